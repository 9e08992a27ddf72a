/*
 * Adapts a caller-owned list of cities to rows that each show one city name. A recycled row is
 * reused and only its text is set again.
 */
package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.bean.CityBean;

import java.util.List;

/**
 * Opened cities, one name per row.
 */
public class CityAdapter extends ArrayAdapter<CityBean> {

	ListView mListView;
	private LayoutInflater mInflater;

	public CityAdapter(Context context, List<CityBean> list, ListView listView) {
		// Resource 0 is passed because getView inflates item_city itself.
		super(context, 0, list);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when nothing can be recycled. The name is set on every call,
		// because a reused row still shows the previous city.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_city, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt_city_name)).setText(getItem(position).getCityName());
		return convertView;
	}
}
