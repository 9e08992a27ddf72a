/*
 * Fills TwoLineAdapter rows with a store: the store name on top and its address below.
 */
package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.rs.bean.StoreAddressBean;

import java.util.List;

/**
 * Stores of a company: name and address.
 */
public class StoreListAdapter extends TwoLineAdapter<StoreAddressBean> {

	public StoreListAdapter(Context context, List<StoreAddressBean> list, ListView listView) {
		super(context, list, listView);
	}

	@Override
	protected void setTexts(StoreAddressBean bean, TextView txt_title, TextView txt_sub) {
		txt_title.setText(bean.getStoreName());
		txt_sub.setText(bean.getStoreAddress());
	}
}
