/*
 * Binds nearby CompanyBean entries into rows showing name, distance, delivery fee, minimum order,
 * tip, promotion button, a signal icon chosen from the delivery rate, and comment and sales
 * grades. Each bind first hides or resets the conditional views and then applies the bean, because
 * rows are recycled through ViewHolder. The promotion button and the signal icon both open the
 * shared NearMsgPopWindow, each with its own text and a different second argument to PopShow.
 * Exceptions thrown while binding are caught, so a row may be returned partly filled.
 */
package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.view.NearMsgPopWindow;

import java.util.List;

/**
 *  首页附近获取的厂商list
 *
 */
public class ComNearAdapter extends ArrayAdapter<CompanyBean> {
	
	private LayoutInflater mInflater;
	private Context mContext;
	private PreferencesHelper preferences;
	private ListView mListView;
	//导入提示弹框类
    private NearMsgPopWindow msgPop;
	
	public ComNearAdapter(
			Context context,
			List<CompanyBean> arraylist, 
			ListView listView) {
		
		super(context, 0, arraylist);
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		preferences = new PreferencesHelper(mContext,"userInfo");
		mListView = listView;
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
				convertView = mInflater.inflate(R.layout.com_place_item, null);
				
				holder.textName = (TextView) convertView.findViewById(R.id.text_name);
				holder.tv_nottime = (TextView) convertView.findViewById(R.id.tv_nottime);
				holder.textTime = (TextView) convertView.findViewById(R.id.text_time);
				holder.text_send = (TextView) convertView.findViewById(R.id.text_send);//配送费
				holder.text_matchtosend = (TextView) convertView.findViewById(R.id.text_matchtosend);//满多少元
				holder.ll_match = (LinearLayout) convertView.findViewById(R.id.ll_match);//整个layout
				holder.ll_distance = (LinearLayout) convertView.findViewById(R.id.ll_distance);//距离
				holder.text_beizhu = (TextView) convertView.findViewById(R.id.text_beizhu);//备注
				holder.ll_sendtitle = (LinearLayout) convertView.findViewById(R.id.ll_sendtitle);//配送费layout
				holder.text_sendtitle = (TextView) convertView.findViewById(R.id.text_sendtitle);
				holder.text_sendtitle2 = (TextView) convertView.findViewById(R.id.text_sendtitle2);
				holder.img_hours = (ImageView) convertView.findViewById(R.id.img_hours);
				holder.img_morning = (ImageView) convertView.findViewById(R.id.img_morning);
				holder.img_noon = (ImageView) convertView.findViewById(R.id.img_noon);
				holder.img_afternoonTea = (ImageView) convertView.findViewById(R.id.img_afternoonTea);
				holder.img_night= (ImageView) convertView.findViewById(R.id.img_night);
				holder.btn_sales = (Button)convertView.findViewById(R.id.btn_sales);
				holder.tv_comment = (TextView)convertView.findViewById(R.id.tv_comment);
				holder.tv_sale = (TextView)convertView.findViewById(R.id.tv_sale);
				holder.iv_signal = (ImageView)convertView.findViewById(R.id.iv_signal);//信号
				holder.iv_mask = (ImageView)convertView.findViewById(R.id.iv_mask);//遮罩
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			CompanyBean objbean = getItem(position);

			try {
				// "-1.0" is compared as text and shows the unknown-distance string. Other values
				// are parsed: those under 10000 are shown through CommonWM.changeIntOrDouble with
				// "m" appended, and those of 10000 or more as ">10km", so "12000" gives ">10km".
				if( objbean.getDistance().equals("-1.0")){
						holder.textTime.setText(mContext.getResources().getString(R.string.ComNearAdapter_DistanceUn));
				}else if ( Double.valueOf( objbean.getDistance() )    < 10000){
					holder.textTime.setText(CommonWM.changeIntOrDouble( Double.valueOf( objbean.getDistance() ) ) +"m" );
				}else{
					holder.textTime.setText(">10km" );
				}
			} catch (Exception e) {
				// A distance that does not parse, such as "abc", is shown raw with "m" appended,
				// giving "abcm".
				holder.textTime.setText(objbean.getDistance()+"m" );
			}
			
			holder.textName.setText(objbean.getCompanyName());
			
			// Both fee views start hidden, and exactly one is made visible below: the free text
			// for the exact string "0", otherwise the fee title layout with the currency unit and
			// price.
			holder.ll_sendtitle.setVisibility(View.GONE);
			holder.text_send.setVisibility(View.GONE);
			if(objbean.getSendPrice().equals("0")){
				holder.text_send.setVisibility(View.VISIBLE);	
				holder.text_send.setText(mContext.getResources().getString(R.string.free));
			}else{
				holder.ll_sendtitle.setVisibility(View.VISIBLE);
				holder.text_sendtitle2.setText(objbean.getCurrencyUom() +objbean.getSendPrice());	
			}
			
			holder.ll_match.setVisibility(View.VISIBLE);
			// Start fee and start copies are parsed as numbers. Start fee "0" with copies "3"
			// shows "3" plus the BN string, both zero hides the block, and a nonzero fee shows the
			// currency unit and fee.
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
				// The selected state is set only when a tip exists and is cleared otherwise, so a
				// recycled row does not keep it.
				holder.text_beizhu.setSelected(false);
			}else{
				holder.text_beizhu.setText(objbean.getAppTips());
				holder.text_beizhu.setSelected(true);
			}
			
			
			holder.btn_sales.setVisibility(View.GONE);
			// TagLevel must return a non-empty label for the button to show, so an empty tag
			// string or an unknown id leaves it hidden.
			if(objbean.getNewTagIds() != null){
				if (!objbean.getNewTagIds().equals("")) {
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
			
			// The second argument to PopShow is 2 here against 1 for the promotion button, and the
			// popup text is replaced on each click.
			holder.iv_signal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					msgPop.setContent(mContext.getResources().getString(R.string.Near_NetWork));
					msgPop.PopShow(v, 2);
				}
			});
			
		     holder.tv_nottime.setVisibility(View.GONE);
		     holder.ll_distance.setVisibility(View.GONE);
		     holder.iv_mask.setVisibility(View.GONE);
		     
		     // An in-service time of 0 shows the not-in-time label and the mask and leaves the
		     // signal icon's background as it was. Otherwise, delivery rates 0 to 3 each choose
		     // one of four drawables, and other rates set none.
		     if(objbean.getIn_service_time() == 0){
					holder.tv_nottime.setVisibility(View.VISIBLE);
					holder.iv_mask.setVisibility(View.VISIBLE);
				}else{
					if(objbean.getDeliverly_rate() == 0){
						holder.iv_signal.setBackgroundResource(R.drawable.comment_places_zero);
					}
					if(objbean.getDeliverly_rate() == 1){
						holder.iv_signal.setBackgroundResource(R.drawable.comment_places_one);
					}
					if(objbean.getDeliverly_rate() == 2){
						holder.iv_signal.setBackgroundResource(R.drawable.comment_places_two);
					}
					if(objbean.getDeliverly_rate() == 3){
						holder.iv_signal.setBackgroundResource(R.drawable.comment_places_three);
					}
				}
		     
		     // score and sales are converted to short labels by CommentLevel and SaleLevel; an
		     // unmatched value gives an empty label.
		     holder.tv_comment.setText(CommentLevel(objbean.getScore()));
		     holder.tv_sale.setText(SaleLevel(objbean.getSales()));
		    } catch (Exception e) {
		    	e.toString();
			}
		return convertView;
	}
	
	public final class ViewHolder {
		public LinearLayout ll_sendtitle;
		public LinearLayout ll_distance;
		public TextView tv_nottime;
		public TextView textName;
		public TextView tv_comment;
		public TextView tv_sale;
		public TextView textTime;
		public TextView text_send;
		public TextView text_matchtosend;
		public TextView text_beizhu;
		public TextView text_sendtitle;
		public TextView text_sendtitle2;
		public LinearLayout ll_match;
		public ImageView img_morning;
		public ImageView img_noon ;
		public ImageView img_afternoonTea;
		public ImageView img_night;
		public ImageView img_hours;
		public ImageView iv_mask;
		public ImageView iv_signal;
		public Button btn_sales;
	}
	
	/**
	 * Exact "220", "221" and "222" give ProductDetailsA, B and C; anything else gives the empty
	 * string.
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
	
	/**
	 * Scores at or below 2.5 give "C". Above that, only the exact values 3, 3.5, 4, 4.5 and 5 map
	 * to C+, B, B+, A and A+, so 2.8 or 3.2 give the empty string.
	 */
	public String CommentLevel(float comment) {
		String level = "";
		if (comment <= 2.5) {
			level = "C";
		} else if (comment == 3) {
			level = "C+";
		} else if (comment == 3.5) {
			level = "B";
		} else if (comment == 4) {
			level = "B+";
		} else if (comment == 4.5) {
			level = "A";
		} else if (comment == 5) {
			level = "A+";
		}
		return level;
	}
	
	/**
	 * Only 1, 2 and 3 map to the poor, medium and good strings; 0 or any other value gives the
	 * empty string.
	 */
	public String SaleLevel(int sale) {
		String level = "";
		if(sale == 1){
			level = mContext.getResources().getString(R.string.Near_NetSaleTypePoor);
		}else if(sale == 2){
			level = mContext.getResources().getString(R.string.Near_NetSaleTypeMedium);
		}else if(sale == 3){
			level = mContext.getResources().getString(R.string.Near_NetSaleTypeGood);
		}
		return level;
	}

}
