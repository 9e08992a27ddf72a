/*
 * Shows CompanyBean entries with a name, prices, a time, a tip text, a remotely loaded picture and
 * a collect toggle button. getView recycles rows through a ViewHolder, formats amounts by
 * prefixing getCurrencyUom, and asks AsyncImageLoader for the picture. The picture's URL is set as
 * the ImageView tag, so the load callback can find in mListView the row that still shows that URL.
 * A tap on the toggle passes the row position to the MyColComOnItemClick listener, which must be
 * registered with setMyColComOnItemClick before any button is tapped, since onClick calls it
 * without a null check.
 */
package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.commond.AsyncImageLoader;
import com.cynonix.anlai.rs.commond.GlobalVariable;

import java.util.List;

public class MyColComAdapter extends ArrayAdapter<CompanyBean>
{
	private Context mContext;
	private LayoutInflater mInflater;
	ListView mListView;
	/**
	 * Created once in the constructor and used for the image request of every row.
	 */
	private AsyncImageLoader asyncImageLoader;
	public MyColComAdapter(Context context,List<CompanyBean> companyBeans,ListView mListView)
	{
		super(context, 0, companyBeans);
		mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListView = mListView;
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Views are inflated and looked up only for a new row; recycled rows reuse the holder kept
		// in their tag.
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.rs_list_item, null);
			holder.imagePhoto = (ImageView)convertView.findViewById(R.id.rs_rs_listview_item_photo);
		    holder.textName = (TextView)convertView.findViewById(R.id.rs_rs_listview_item_name);
			holder.textFree = (TextView)convertView.findViewById(R.id.rs_rs_item_free);
			holder.textNum = (TextView)convertView.findViewById(R.id.rs_rs_listview_item_consume);		 
			holder.textTime= (TextView)convertView.findViewById(R.id.rs_rs_item_preareTime);
			holder.text_send=(TextView)convertView.findViewById(R.id.rs_rs_listview_item_send); 
			holder.btn_col = (Button)convertView.findViewById(R.id.btn_rs_title_add);
			holder.text_beizhu = (TextView)convertView.findViewById(R.id.text_rs_im);
			holder.text_sendtitle = (TextView)convertView.findViewById(R.id.rs_rs_item_send);
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		CompanyBean objbean = getItem(position);
		holder.textName.setText(objbean.getCompanyName());
		// The amount is plain string concatenation of unit and value, so a unit "$" and a value
		// "5" show "$5".
		holder.textNum.setText(objbean.getCurrencyUom()+objbean.getCompanyFree());
		holder.textTime.setText(objbean.getCompanyPreTime());
		
		// A send price of exactly "0" hides the send title and shows the rs_home_radio_shipping
		// string in place of an amount. Any other value shows the title and unit plus price, for
		// example "$" and "3" give "$3". getSendPrice must be non-null, since equals is called on
		// it.
		if(objbean.getSendPrice().equals("0"))
		{
			holder.text_sendtitle.setVisibility(View.GONE);
			holder.text_send.setText(mContext.getResources().getString(R.string.rs_home_radio_shipping));
		}else 
		{
			holder.text_sendtitle.setVisibility(View.VISIBLE);
			holder.text_send.setText(objbean.getCurrencyUom()+objbean.getSendPrice());
		}
		
		// The tag matches the URL passed to loadDrawable. findViewWithTag in the callback compares
		// with equals, so once a row has been rebound to another company its tag differs, and a
		// late image for the old URL is not drawn into it.
		holder.imagePhoto.setTag(GlobalVariable.UrlRes+objbean.getCompanyUrl()+".png");
		
	      // The text is reset on every bind, so a recycled row never keeps the previous company's
	      // tip.
	      if(objbean.getAppTips().equals("")){
	    		holder.text_beizhu.setText("");
	    	}else {
				holder.text_beizhu.setText(objbean.getAppTips());
			}
	      // A non-null return is drawn at once; on null the placeholder below is shown and
	      // imageLoaded is left to set the picture later.
	      Drawable cachedImage = asyncImageLoader.loadDrawable(GlobalVariable.UrlRes+objbean.getCompanyUrl()+".png", null,holder.imagePhoto,
					new AsyncImageLoader.ImageCallback() {
				      public void imageLoaded(Drawable imageDrawable, String imageUrl,ImageView imageView) 
				      {
					   ImageView imageViewByTag = null;  
					   imageViewByTag = (ImageView) mListView.findViewWithTag(imageUrl);  
					   
					   // Skips the update when no visible row still carries this URL or when
					   // loading produced no drawable.
					   if (imageViewByTag != null && imageDrawable!= null) {   
					   imageViewByTag.setBackgroundDrawable(imageDrawable);   
				      } 
				      }
				   }); 
	      if (cachedImage == null) {
	          //if there is no data in the cache
	    	  holder.imagePhoto.setBackgroundResource(R.drawable.rs_gbimg);
	      } else {
	          holder.imagePhoto.setBackgroundDrawable(cachedImage);
	      }
	      
	      // An isCol of 1 shows the collected background; any other value shows the uncollected
	      // one.
	      if(objbean.getIsCol()==1)
			{
				holder.btn_col.setBackgroundResource(R.drawable.rs_col);
			}else 
			{
				holder.btn_col.setBackgroundResource(R.drawable.rs_nocol);
			}
			// The position goes into the button's tag and is read back in onClick, so a recycled
			// button reports the item it shows now. A new listener replaces the old one on each
			// bind.
			holder.btn_col.setTag(position);
			holder.btn_col.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int PositionThis = (Integer)v.getTag();
					myColComonItemclick.MyColComonItemClick(PositionThis);
				}	
				
			});
		return convertView;
	}
	
	private MyColComOnItemClick myColComonItemclick;
	public void setMyColComOnItemClick(MyColComOnItemClick myColComonItemclick){
		this.myColComonItemclick = myColComonItemclick;
	}

	/**
	 * Receives the list position of the row whose collect button was tapped.
	 */
	public interface MyColComOnItemClick {
		void MyColComonItemClick(int PositionThis);
	}
	/**
	 * Cached child views of one row, stored as its tag.
	 */
	public final class ViewHolder
	{
		public ImageView		imagePhoto;
		public TextView			textName;
		public TextView			textFree;
		public TextView			textNum;
		public TextView			textTime;
		public TextView			text_send;
		public Button btn_col;
		public TextView			text_beizhu;
		public TextView			text_sendtitle;
	}

}
