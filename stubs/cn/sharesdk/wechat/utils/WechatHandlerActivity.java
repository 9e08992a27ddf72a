// Stands in for ShareSDK's WeChat callback activity; no WeChat app talks to it here.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
}
