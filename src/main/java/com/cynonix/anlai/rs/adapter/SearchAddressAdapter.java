/*
 * Fills TwoLineAdapter rows with a search hit: the place name on top and its address below.
 */
package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.rs.bean.GpsListBean;

import java.util.List;

/**
 * Address search hits: place name and address.
 */
public class SearchAddressAdapter extends TwoLineAdapter<GpsListBean> {

	public SearchAddressAdapter(Context context, List<GpsListBean> list, ListView listView) {
		super(context, list, listView);
	}

	@Override
	protected void setTexts(GpsListBean bean, TextView txt_title, TextView txt_sub) {
		txt_title.setText(bean.getName());
		txt_sub.setText(bean.getAddress());
	}
}
