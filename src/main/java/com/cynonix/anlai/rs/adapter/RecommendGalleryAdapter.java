/*
 * Binds the advertisement image of each CompanyBean to a Gallery, with each item an ImageView
 * sized to the full screen width. Images load through AsyncImageLoader, and a default picture
 * shows until a loaded drawable is matched back to its view by URL tag.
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
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.commond.AsyncImageLoader;
import com.cynonix.anlai.rs.commond.AsyncImageLoader.ImageCallback;
import com.cynonix.anlai.rs.commond.GlobalVariable;

import java.util.List;

public class RecommendGalleryAdapter extends ArrayAdapter<CompanyBean>
{

	private Context mContext;
	private LayoutInflater mInflater;
	AsyncImageLoader asyncImageLoader;
	Gallery mGallery;

	public RecommendGalleryAdapter(Context context, List<CompanyBean> arraylist,Gallery gallery) {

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

	public View getView(final  int Position, View convertView, ViewGroup parent) {
		
		// The context must be an Activity, since the screen width is read from its window manager
		// on every call.
		WindowManager wm = ((Activity)mContext).getWindowManager();  
		Display d = wm.getDefaultDisplay();
		ViewHolder holder;
		if (convertView == null) 
		{
			holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.company_recommend_item, null);
			holder.iv_image=(ImageView)convertView.findViewById(R.id.iv_picture);
			// Sizing happens only when a view is inflated: full display width, with a height of
			// 0.3125 times that width, e.g. 1080 px wide gives (int)337.5 = 337 px high.
			holder.iv_image.setLayoutParams(new LinearLayout.LayoutParams(d.getWidth(), (int)(d.getWidth()*0.3125)));  			
			holder.iv_image.setScaleType(ScaleType.FIT_XY);  
			convertView.setTag(holder);
			
		}
		else		
		holder=(ViewHolder) convertView.getTag();		
			
		CompanyBean companyBean=getItem(Position);
	
		// The address is built from UrlResBig, the bean's adImg and a ".png" suffix.
		String imageUrl=GlobalVariable.UrlResBig+companyBean.getAdImg()+".png";
		// Tagging with the URL lets the callback find the view through mGallery; a recycled view
		// carries a new tag, so a late image for its old item is not applied.
		holder.iv_image.setTag(imageUrl);
			Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,null ,holder.iv_image, new ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl,ImageView imageView) {	
					ImageView imageViewByTag = (ImageView) mGallery.findViewWithTag(imageUrl);
					
					if (imageViewByTag != null&&(imageDrawable!=null) ){				  
					imageViewByTag.setBackgroundDrawable(imageDrawable);
					}
				}
			});
			if (cachedImage == null)
			{
				holder.iv_image.setBackgroundResource(R.drawable.advertisement_example);//没有图片显示默认图片
			}
			else
			{
				holder.iv_image.setBackgroundDrawable(cachedImage);//有图片显示图片
			}	
		
		return convertView;		
	 }
	 public class ViewHolder{
			public	ImageView iv_image;		
		   }


}
