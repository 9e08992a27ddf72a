package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.bean.AddressBean;

import java.util.List;

/**
 * The user's saved delivery addresses: name, phone and address.
 */
public class NearMyAddrAdapter extends ArrayAdapter<AddressBean> {

	ListView mListView;
	private LayoutInflater mInflater;

	public NearMyAddrAdapter(Context context, List<AddressBean> list, ListView listView) {
		super(context, 0, list);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = listView;
	}

	private static class ViewHolder {
		TextView txt_title, txt_sub;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_two_line, parent, false);
			holder = new ViewHolder();
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_line_title);
			holder.txt_sub = (TextView) convertView.findViewById(R.id.txt_line_sub);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddressBean bean = getItem(position);
		holder.txt_title.setText(bean.getName() + "  " + bean.getMobilePhone());
		holder.txt_sub.setText(bean.getAddress());
		return convertView;
	}
}
