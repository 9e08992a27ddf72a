/*
 * Entry activity whose behavior comes entirely from WechatHandlerActivity.
 */
package com.cynonix.anlai.rs.wxapi;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

}
