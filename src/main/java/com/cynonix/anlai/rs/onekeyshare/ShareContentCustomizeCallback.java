/*
 * Callback that receives a ShareSDK Platform and the ShareParams for it.
 */
package com.cynonix.anlai.rs.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 快捷分享操作的定制界面接口
 */
public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
