// Stands in for a ShareSDK share platform; share sends nothing and reports success.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_SHARE = 9;

	private final String mName;
	private PlatformActionListener mListener;

	Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/**
	 * The listener runs inside this call, before share returns, and gets an empty result map;
	 * ShareSDK itself reports later, once the platform has handled the share.
	 */
	public void share(ShareParams params) {
		if (mListener != null) {
			mListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {

		private final HashMap<String, String> mParams = new HashMap<String, String>();

		public void setTitle(String title) {
			mParams.put("title", title);
		}

		public String getTitle() {
			return mParams.get("title");
		}

		public void setTitleUrl(String titleUrl) {
			mParams.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			mParams.put("text", text);
		}

		public String getText() {
			return mParams.get("text");
		}

		public void setImagePath(String imagePath) {
			mParams.put("imagePath", imagePath);
		}

		public void setImageUrl(String imageUrl) {
			mParams.put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			mParams.put("url", url);
		}

		public String getUrl() {
			return mParams.get("url");
		}

		public void setComment(String comment) {
			mParams.put("comment", comment);
		}

		public void setSite(String site) {
			mParams.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			mParams.put("siteUrl", siteUrl);
		}

		public void setAddress(String address) {
			mParams.put("address", address);
		}

		public void setFilePath(String filePath) {
			mParams.put("filePath", filePath);
		}

		public void setVenueName(String venueName) {
			mParams.put("venueName", venueName);
		}

		public void setVenueDescription(String venueDescription) {
			mParams.put("venueDescription", venueDescription);
		}
	}
}
