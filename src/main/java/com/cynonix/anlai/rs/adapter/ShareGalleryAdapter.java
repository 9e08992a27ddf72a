/*
 * Binds ADBean entries to a Gallery as full-width banner images, loaded asynchronously from each
 * bean's URL. A default share image shows until the load callback finds the view whose tag still
 * equals that URL and sets the drawable on it.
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
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.bean.ADBean;
import com.cynonix.anlai.rs.commond.AsyncImageLoader;
import com.cynonix.anlai.rs.commond.AsyncImageLoader.ImageCallback;

import java.util.List;

public class ShareGalleryAdapter extends ArrayAdapter<ADBean>
{

	private Context mContext;
	private LayoutInflater mInflater;
	AsyncImageLoader asyncImageLoader;
	Gallery mGallery;

	public ShareGalleryAdapter(Context context, List<ADBean> arraylist,Gallery gallery) {

		super(context, 0, arraylist);
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mGallery=gallery;
		asyncImageLoader = new  AsyncImageLoader();	
	}
	
	/**
	 * Every item reports id 0.
	 */
	public long getItemId(int pos)
	{
		return 0;
	}

	public View getView(final int Position, View convertView, ViewGroup parent) {
		
		// The context must be an Activity so the display width can be read from its window
		// manager.
		WindowManager wm = ((Activity)mContext).getWindowManager();  
		Display d = wm.getDefaultDisplay();
		
		final ViewHolder holder;
		if (convertView == null) 
		{
			holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.stand_share_item, null);
			holder.iv_image=(ImageView)convertView.findViewById(R.id.iv_picture);
			// The height is 0.203125 times the display width and is set only when a view is
			// inflated, e.g. 1080 px wide gives (int)219.375 = 219 px.
			holder.iv_image.setLayoutParams(new LinearLayout.LayoutParams(d.getWidth(), (int)(d.getWidth()*0.203125)));
			holder.iv_image.setScaleType(ScaleType.FIT_XY);  
			convertView.setTag(holder);
			
		}
		else		
		holder=(ViewHolder) convertView.getTag();		
		final ADBean adBean=getItem(Position);
		
		// The bean's URL is used as given, with no prefix or suffix, both as the tag and as the
		// load address.
		holder.iv_image.setTag(adBean.getUrl());
		
			Drawable cachedImage = asyncImageLoader.loadDrawable(adBean.getUrl(),null ,holder.iv_image,new ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl,ImageView imageView) {	
					// Only a view in mGallery whose tag still equals this URL receives the
					// drawable, so a view recycled for another banner keeps its own image.
					ImageView imageViewByTag = (ImageView) mGallery.findViewWithTag(imageUrl);
					if (imageViewByTag != null&&(imageDrawable!=null) ){				  
						imageViewByTag.setBackgroundDrawable(imageDrawable);
					}
				}
			});
			if (cachedImage == null)
			{
				holder.iv_image.setBackgroundResource(R.drawable.default_share);//没有图片显示默认图片
			}
			else
			{
				holder.iv_image.setBackgroundDrawable(cachedImage);//有图片显示图片
			}		
		return convertView;		
	 }
	 public final class ViewHolder{
			public	ImageView iv_image;	
			
		   }
	
}
