/*
 * Feeds a Gallery with ad banners, one full-width image per ADBean. Each image is loaded
 * asynchronously by its URL. The view is tagged with that URL so the load callback can find it in
 * the Gallery. The error_512 drawable is shown while no image is cached.
 */
package com.cynonix.anlai.rs.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.bean.ADBean;
import com.cynonix.anlai.rs.commond.AsyncImageLoader;

import java.util.List;

public class HomeGalleryAdapter extends ArrayAdapter<ADBean>{
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Gallery searched by URL tag when an image finishes loading.
	 */
	Gallery mGallery;
	
	AsyncImageLoader asyncImageLoader;
	
	public HomeGalleryAdapter(Context context, List<ADBean> list,
			Gallery gallery) { 
		super(context,  0, list);
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mGallery=gallery;
		
		asyncImageLoader = new AsyncImageLoader();
	}
	  
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	 public class ViewHolder {  
		 public ImageView iv_image;
	 }  
	  
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// mContext must be an Activity for the cast; the display is used for the banner size.
		WindowManager wm = ((Activity) mContext).getWindowManager();
		Display d = wm.getDefaultDisplay();
		
		ViewHolder holder;
		if ( convertView == null ) {
			holder = new ViewHolder();
			convertView = mInflater.inflate (R.layout.adapter_home_gallery, null);
			holder.iv_image = (ImageView) convertView.findViewById (R.id.iv_image);
			// The banner is full display width, with a height of 0.3125 of that width truncated to
			// int. For example, 1080 wide gives 337.5, so the height is 337. The size is set only
			// when a view is inflated, so recycled views keep it.
			holder.iv_image.setLayoutParams (new LinearLayout.LayoutParams (d.getWidth(), (int)(d.getWidth()*0.3125)));
			// FIT_XY stretches the picture to that fixed size whatever its own aspect ratio.
			holder.iv_image.setScaleType (ImageView.ScaleType.FIT_XY);
			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ADBean adBean=getItem(position);
		// The tag is set before loading, so the callback's findViewWithTag only matches a view
		// still showing this ad.
		holder.iv_image.setTag(adBean.getUrl());
		
		Drawable cachedImage = asyncImageLoader.loadDrawable (adBean.getUrl(), null, holder.iv_image, new AsyncImageLoader.ImageCallback () {
					@Override
					public void imageLoaded (Drawable imageDrawable, String imageUrl, ImageView imageView)
					{
						ImageView imageViewByTag = (ImageView)mGallery.findViewWithTag(imageUrl);
						if (imageViewByTag!=null && imageDrawable!=null)
						{
							imageViewByTag.setBackgroundDrawable(imageDrawable);
						}
					}
				});
		
		// A null return leaves error_512 in place until the callback sets the loaded image on the
		// view that still carries this URL.
		if (cachedImage == null) {
			holder.iv_image.setBackgroundResource(R.drawable.error_512);
		}
		else {
			holder.iv_image.setBackgroundDrawable(cachedImage);
		}
		
		return convertView;
	}
 
}
