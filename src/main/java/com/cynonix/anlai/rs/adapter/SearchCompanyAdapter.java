/*
 * Fills a list row for each CompanyBean with the company name and store address, and dims rows for
 * companies outside service time. Views are looked up once per inflated row and kept in a
 * ViewHolder in the row's tag.
 */
package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.bean.CompanyBean;

import java.util.List;

public class SearchCompanyAdapter extends ArrayAdapter<CompanyBean>
{

	private Context mContext;
	private LayoutInflater mInflater;


	public SearchCompanyAdapter(Context context, List<CompanyBean> arraylist) {

		super(context, 0, arraylist);
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Any exception during binding is caught and discarded, and convertView is returned as it
		// stands.
		try
		{

	
		if (convertView == null)
		{
			holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.search_company_item, null);
			holder.comName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.text_address=(TextView) convertView.findViewById(R.id.text_address);
			holder.tv_state1=(TextView) convertView.findViewById(R.id.tv_state1);
			holder.tv_state2=(TextView) convertView.findViewById(R.id.tv_state2);
			holder.iv_mask=(ImageView) convertView.findViewById(R.id.iv_mask);
			convertView.setTag(holder);
			
		}else
			holder=(ViewHolder) convertView.getTag();
		CompanyBean objbean = getItem(position);

		// Concatenating with "" turns the value into a String, so a null address shows as the text
		// "null".
		holder.text_address.setText(objbean.getStoreAddress()+"");
		
		holder.comName.setText(objbean.getCompanyName()+"");
		
		// A value of 0 shows the mask and the tv_state1 label; any other value hides both.
		// tv_state2 is not changed here.
		int state=objbean.getIn_service_time();
		if(state==0){
			holder.iv_mask.setVisibility(View.VISIBLE);
			holder.tv_state1.setVisibility(View.VISIBLE);
		}else{
			holder.iv_mask.setVisibility(View.GONE);
			holder.tv_state1.setVisibility(View.GONE);
		}
		
		}catch (Exception e) {
			e.getStackTrace();
		}
		
		
		return convertView;

		}
	 public class ViewHolder{
		
		public	TextView comName,text_address;
		public	TextView tv_state1,tv_state2;
		public  ImageView iv_mask;
		
		   }

}
