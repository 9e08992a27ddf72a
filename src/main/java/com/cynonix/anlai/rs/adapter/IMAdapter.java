/*
 * Renders a chat-style list of IMBean messages, one row per message, where each row holds two
 * alternative bubble layouts and a time header. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag. It shows one bubble or the other from the message's sender flag, and
 * hides the time header when the previous message gives the same CommonWM.getYearToTalk value. The
 * adapter reads its own reference to the list passed in, which is the same list ArrayAdapter
 * holds, so it can look at the neighbouring item. Rows cannot be selected because isEnabled
 * returns false for every position.
 */
package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.bean.IMBean;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.utils.KYDateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class IMAdapter extends ArrayAdapter<IMBean>
{

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Replaced in the constructor by the caller's list; getView indexes it directly at position
	 * and position-1 to compare neighbouring messages.
	 */
	private List<IMBean>  imBeans = new ArrayList<IMBean>();
	ListView mListView;
	public IMAdapter(Context context,List<IMBean> imList,ListView mListView)
	{
		super(context, 0, imList);
		mContext = context;
		// Fetched once here and reused by every getView call to inflate rows.
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListView = mListView;
		imBeans  = imList;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Inflation and findViewById run only for a new row; a recycled row brings its holder back
		// through getTag, so the lookups are not repeated on scrolling.
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.rs_rs_im_detail_item, null);
			holder.text_detail_my = (TextView)convertView.findViewById(R.id.rs_rs_im_my_detail);
			holder.text_detail_mm = (TextView)convertView.findViewById(R.id.rs_rs_im_mm_detail);
			holder.text_time = (TextView)convertView.findViewById(R.id.rs_rs_im_time);
			holder.ll_time = (LinearLayout)convertView.findViewById(R.id.ll_rs_me_time);
			holder.ll_mm   = (LinearLayout)convertView.findViewById(R.id.ll_rs_im_mm);
			holder.ll_my   = (LinearLayout)convertView.findViewById(R.id.ll_rs_im_my);
			holder.head_progressBar = (ProgressBar)convertView.findViewById(R.id.head_progressBar);
			holder.tv_time_mm = (TextView)convertView.findViewById(R.id.tv_time_mm);
			holder.tv_time_my = (TextView)convertView.findViewById(R.id.tv_time_my);
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		IMBean objbean = getItem(position);
		// The first message always shows its header. Each later message compares getYearToTalk of
		// its own time with that of the previous message: equal strings hide the header, so a run
		// of messages that give the same string shares the header shown on the first of them.
		if(position == 0){
			holder.ll_time.setVisibility(View.VISIBLE);
		}else {
			 String t1= CommonWM.getYearToTalk(imBeans.get(position-1).getImTime());
			 String t2= CommonWM.getYearToTalk(imBeans.get(position).getImTime());
			    // Both branches set visibility explicitly, because a recycled row would otherwise
			    // keep the header state of the item it showed before.
			    if(t1.equals(t2)){
			    	holder.ll_time.setVisibility(View.GONE);
			    }else {
			    	holder.ll_time.setVisibility(View.VISIBLE);
				}
		}
		 
		holder.text_time.setText(CommonWM.getHourToTalk(objbean.getImTime()));
		// Both bubbles receive the same text and time; only one of them is made visible below, so
		// a recycled row is correct whichever sender the new item has.
		holder.text_detail_my.setText(objbean.getImDetail());
		holder.text_detail_mm.setText(objbean.getImDetail());
		 
		holder.tv_time_mm.setText(KYDateTimeUtil.CutTimeWithHourMin(imBeans.get(position).getImTime()));
		
		holder.tv_time_my.setText(KYDateTimeUtil.CutTimeWithHourMin(imBeans.get(position).getImTime()));
		
		// getImWhos must be non-null here, since equals is called on it. A value of "0" shows the
		// mm layout and resets its text view to wrap content in both directions; any other value
		// shows the my layout.
		if(objbean.getImWhos().equals("0"))
		{
			holder.ll_mm.setVisibility(View.VISIBLE);
			holder.ll_my.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.text_detail_mm.setLayoutParams(lp);
		}else 
		{
			holder.ll_mm.setVisibility(View.GONE);
			holder.ll_my.setVisibility(View.VISIBLE);	 
		}
		
		// getIsSend of "0" shows the progress bar; any other value hides it, again set on both
		// paths so recycling leaves no stale spinner.
		if(objbean.getIsSend().equals("0"))
		{
			holder.head_progressBar.setVisibility(View.VISIBLE);
		}else 
		{
			holder.head_progressBar.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	/**
	 * Child views of one inflated row, stored as the row's tag so that later binds skip the
	 * lookups.
	 */
	public final class ViewHolder
	{
		public TextView			text_detail_mm;
		public TextView			text_detail_my;
		public TextView			text_time;
		public LinearLayout		ll_time;
		public LinearLayout		ll_my;
		public LinearLayout		ll_mm;
		public ProgressBar  	head_progressBar;
		public TextView			tv_time_mm;
		public TextView			tv_time_my;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
