// Stands in for ShareSDK: a fixed set of share platforms that send nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static final Platform[] PLATFORMS = { new Platform("Wechat"), new Platform("WechatMoments"),
			new Platform("SinaWeibo"), new Platform("ShortMessage"), new Platform("Email") };

	// No servers to register with.
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform[] getPlatformList() {
		return PLATFORMS;
	}

	// Null for an unknown name.
	public static Platform getPlatform(String name) {
		for (Platform platform : PLATFORMS) {
			if (platform.getName().equals(name)) {
				return platform;
			}
		}
		return null;
	}
}
