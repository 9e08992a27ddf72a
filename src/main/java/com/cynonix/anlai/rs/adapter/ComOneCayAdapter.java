/*
 * Shows first-level menu entries (CayOneBean) as rows of text in a bar and highlights each entry
 * whose isChoose flag is 1. Rows are disabled for ListView clicks, and a tap on a row's bar
 * reports its position through OnItemClick. The highlight changes only when isChoose values change
 * and the rows are rebound.
 */
package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.bean.CayOneBean;

import java.util.List;

/**
 *  一级菜单Adapter
 *
 */
public class ComOneCayAdapter extends ArrayAdapter<CayOneBean> {
	
	private LayoutInflater mInflater;

	private Context mContext;
	ListView mListView;

	private OnItemClick onItemclick;
	
	public ComOneCayAdapter(Context context, List<CayOneBean> arraylist,
			ListView listview) {
		super(context, 0, arraylist);
		this.mContext = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListView = listview;
	}

	/**
	 * Returning false for every position keeps ListView from handling row clicks, leaving
	 * ll_leftbar's listener as the only tap handler.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.com_cay_one_item, null);
			holder.ll_leftbar = (LinearLayout)convertView.findViewById(R.id.ll_leftbar);
			holder.textName = (TextView) convertView.findViewById(R.id.text_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CayOneBean objbean = getItem(position);
        holder.textName.setText(objbean.getCayOneName());
        
        //先设置不被选中的默认样式
        holder.textName.setTextColor(mContext.getResources().getColor(R.color.CayThreeFont));
        holder.ll_leftbar.setBackgroundColor(mContext.getResources().getColor(R.color.CayOnebackColor));
       //选中状态下的样式
        if(objbean.getIsChoose() == 1){
        	holder.textName.setTextColor(mContext.getResources().getColor(R.color.BlueFont3));
	        holder.ll_leftbar.setBackgroundResource(R.drawable.left_item_bg);
        }
        
        // The position is stored as an Integer tag and read back at click time; setOnItemClick
        // must be called before the first tap.
        holder.ll_leftbar.setTag(position);
        holder.ll_leftbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
		    	  onItemclick.onItemClick((Integer)view.getTag());
			}
		});
		return convertView;
	}
	
	public interface OnItemClick {
		void onItemClick(int position);
	}

	public void setOnItemClick(OnItemClick onItemclick) {
		this.onItemclick = onItemclick;
	}

	public final class ViewHolder {
		public TextView textName;
		public LinearLayout ll_leftbar;
	}


}
