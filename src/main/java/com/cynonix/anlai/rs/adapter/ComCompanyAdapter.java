/*
 * Binds CompanyBean entries into rows showing name, price text, delivery fee, minimum order, tip
 * text, an optional promotion button, a logo loaded asynchronously, and one icon per recognised
 * delivery tag id. getView recycles rows through ViewHolder and resets each conditional view to
 * its default before applying the bean, so state from a previous row does not carry over. The logo
 * path is built from GlobalVariable.UrlRes, the bean's company URL and ".png", and the same string
 * tags the ImageView so the loader's callback can find the view through mListView. Any exception
 * during binding is caught, and the row is returned as far as it was filled.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.commond.AsyncImageLoader;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.view.NearMsgPopWindow;

import java.util.List;

/**
 *  厂商列表（商圈进入）adapter
 *
 */
public class ComCompanyAdapter extends ArrayAdapter<CompanyBean> {
	
	private LayoutInflater mInflater;

	private Context mContext;
	ListView mListView;
	
	private AsyncImageLoader asyncImageLoader;
	/**
	 * One popup instance is reused for every promotion button click, and each click sets its text
	 * before showing it.
	 */
	private NearMsgPopWindow msgPop;
	
	public ComCompanyAdapter(Context context, List<CompanyBean> arraylist,
			ListView listView) {
		super(context, 0, arraylist);
		
		this.mContext = context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListView = listView;
		this.asyncImageLoader = new AsyncImageLoader();
		this.msgPop = new NearMsgPopWindow(mContext);

	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		try {
			if (convertView == null) {
				holder = new ViewHolder();
				try {
					convertView = mInflater.inflate(R.layout.com_company_item, null);
					
					holder.imagePhoto = (ImageView) convertView.findViewById(R.id.img_photo);
					holder.img_morning = (ImageView) convertView.findViewById(R.id.img_morning);
					holder.img_noon= (ImageView) convertView.findViewById(R.id.img_noon);
					holder.img_afternoonTea = (ImageView) convertView.findViewById(R.id.img_afternoonTea);
					holder.img_night = (ImageView) convertView.findViewById(R.id.img_night);
					holder.img_hours = (ImageView) convertView.findViewById(R.id.img_hours);
					holder.textName = (TextView) convertView.findViewById(R.id.text_name);
					holder.textFree = (TextView) convertView.findViewById(R.id.text_free);
					holder.textNum = (TextView) convertView.findViewById(R.id.text_num);
					holder.textTime = (TextView) convertView.findViewById(R.id.text_time);
					holder.text_send = (TextView)convertView.findViewById(R.id.text_send);
					holder.text_matchtosend = (TextView)convertView.findViewById(R.id.text_matchtosend);
					holder.ll_match = (RelativeLayout)convertView.findViewById(R.id.ll_match);
					holder.text_beizhu = (TextView)convertView.findViewById(R.id.text_beizhu);
					holder.text_sendtitle = (TextView)convertView.findViewById(R.id.text_sendtitle);
					holder.btn_sales = (Button)convertView.findViewById(R.id.btn_sales);
					
					convertView.setTag(holder);
				} catch (Exception e) {
					return convertView;
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			CompanyBean objbean = getItem(position);
			// The tag and background are reset before the new URL is assigned, so until then the
			// view shows the default image and matches no pending load.
			holder.imagePhoto.setTag(null);
			holder.imagePhoto.setBackgroundResource(R.drawable.default_img);
			holder.img_morning.setVisibility(View.GONE);
			holder.img_noon.setVisibility(View.GONE);
			holder.img_afternoonTea.setVisibility(View.GONE);
			holder.img_night.setVisibility(View.GONE);
			holder.img_hours.setVisibility(View.GONE);
			holder.textName.setText(objbean.getCompanyName());
			
			holder.textNum.setText(objbean.getCurrencyUom() + objbean.getCompanyFree());
			holder.textTime.setText(objbean.getCompanyPreTime());
			// Only the exact string "0" counts as free: it hides the fee title and shows the free
			// text. "0.0" or "5" takes the else branch and shows the currency unit followed by the
			// price.
			if(objbean.getSendPrice().equals("0")){
				holder.text_sendtitle.setVisibility(View.GONE);
				holder.text_send.setText("");
				holder.text_send.setText(mContext.getResources().getString(R.string.free));
			}else{
				holder.text_sendtitle.setVisibility(View.VISIBLE);	
				holder.text_send.setText(objbean.getCurrencyUom() +objbean.getSendPrice());
			}
			
			holder.ll_match.setVisibility(View.VISIBLE);
			// Both values are parsed as numbers, so "0" and "0.00" both count as zero. With start
			// fee "0" and start copies "2" the row reads "2" followed by the BN string; with both
			// zero the whole block is hidden; with start fee "15" it reads the currency unit then
			// "15". A value that does not parse throws and ends binding through the outer catch.
			if(Double.valueOf(objbean.getStartFee())== 0){
				if(Double.valueOf(objbean.getStartCopies()) == 0){
					holder.ll_match.setVisibility(View.GONE);
				}else{
					holder.text_matchtosend.setText(objbean.getStartCopies() + mContext.getResources().getString(R.string.BN));
				}
			}else{
				holder.text_matchtosend.setText(objbean.getCurrencyUom() +objbean.getStartFee());
			}

			if(objbean.getAppTips().equals("")){
				holder.text_beizhu.setText("");	
			}else{
				holder.text_beizhu.setText(objbean.getAppTips());
			}
			holder.btn_sales.setVisibility(View.GONE);
			// The button stays hidden unless TagLevel returns a non-empty label, so an unknown id
			// such as "223" or a list like "220,221" shows nothing.
			if(objbean.getNewTagIds() != null){
				if (!objbean.getNewTagIds().equals("")&&!objbean.getNewTagIds().equals(null)) {
					holder.btn_sales.setText(TagLevel(objbean.getNewTagIds()));
					if(!holder.btn_sales.getText().equals("")){
						holder.btn_sales.setVisibility(View.VISIBLE);
					}
				}
			}
			
			holder.btn_sales.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					msgPop.setContent(mContext.getResources().getString(R.string.ProductDetails_SalesWouldYouPlease));
					msgPop.PopShow(v, 1);
				}
			});
			
			//商品图片
			holder.imagePhoto.setTag(GlobalVariable.UrlRes + objbean.getCompanyUrl() + ".png");
			// A non-null return is drawn straight away. Otherwise the default image stays, and the
			// callback later looks up the view by its URL tag. If the view has been recycled for
			// another company, its tag no longer matches and the drawable is not applied.
			Drawable cachedImage = asyncImageLoader.loadDrawable(GlobalVariable.UrlRes + objbean.getCompanyUrl() + ".png",null, holder.imagePhoto,new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable, String imageUrl, ImageView imageView) {
							ImageView imageViewByTag = (ImageView) mListView.findViewWithTag(imageUrl);
							if (imageViewByTag != null && imageDrawable != null){
								imageViewByTag.setBackgroundDrawable(imageDrawable);
							}
						}
					});
			if (cachedImage == null){
				holder.imagePhoto.setBackgroundResource(R.drawable.default_img);
			}else{
				holder.imagePhoto.setBackgroundDrawable(cachedImage);
			}
			
			
			//配送信息
		     String[] tagIds = objbean.getApiTagIds().toString().trim().split(",");
		     holder.img_morning.setVisibility(View.GONE);
		     holder.img_noon.setVisibility(View.GONE);
		     holder.img_afternoonTea.setVisibility(View.GONE);
		     holder.img_night.setVisibility(View.GONE);
		     holder.img_hours.setVisibility(View.GONE);
		     
		     // Each comma-separated id turns on one icon: "10" img_morning, "20" img_noon, "30"
		     // img_afternoonTea, "40" img_night, "60" img_hours. Only the whole string is trimmed,
		     // so "10,20" shows two icons but "10, 20" shows only the first, and other ids are
		     // ignored.
		     for(int i=0;i<tagIds.length;i++){
		    	 if(tagIds[i].equals("10")){
		    		 holder.img_morning.setVisibility(View.VISIBLE);
		    	 }else if(tagIds[i].equals("20")){
		    		 holder.img_noon.setVisibility(View.VISIBLE);
		    	 }else if(tagIds[i].equals("30")){
		    		 holder.img_afternoonTea.setVisibility(View.VISIBLE);
		    	 }else if(tagIds[i].equals("40")){
		    		 holder.img_night.setVisibility(View.VISIBLE);
		    	 }else if(tagIds[i].equals("60")){
		    		 holder.img_hours.setVisibility(View.VISIBLE);
		    	 }
		     }
		     
			} catch (Exception e) {
			}
		return convertView;
	}
	
	public final class ViewHolder {
		public ImageView imagePhoto;
		public ImageView img_morning;
		public ImageView img_noon ;
		public ImageView img_afternoonTea;
		public ImageView img_night;
		public ImageView img_hours;
		public TextView textName;
		public TextView textFree;
		public TextView textNum;
		public TextView textTime;
		public TextView text_send;
		public TextView text_matchtosend;
		public RelativeLayout ll_match;
		public TextView text_beizhu;
		public TextView text_sendtitle;
		public Button btn_sales;
	}
	
	/**
	 * Maps exactly "220", "221" and "222" to the ProductDetailsA, B and C strings; any other
	 * input, including a comma-separated list, returns the empty string.
	 */
	public String TagLevel(String NewTagId){
		String level = "";
		if(NewTagId.equals("220")){
			level = mContext.getResources().getString(R.string.ProductDetailsA);
		}else if(NewTagId.equals("221")){
			level = mContext.getResources().getString(R.string.ProductDetailsB);
		}else if(NewTagId.equals("222")){
			level = mContext.getResources().getString(R.string.ProductDetailsC);
		}
		return level;
	}

}
