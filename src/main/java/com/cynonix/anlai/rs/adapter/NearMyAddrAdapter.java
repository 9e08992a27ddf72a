/*
 * Fills TwoLineAdapter rows with a saved address: the name and phone on the first line and the
 * address on the second.
 */
package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.rs.bean.AddressBean;

import java.util.List;

/**
 * The user's saved delivery addresses: name, phone and address.
 */
public class NearMyAddrAdapter extends TwoLineAdapter<AddressBean> {

	public NearMyAddrAdapter(Context context, List<AddressBean> list, ListView listView) {
		super(context, list, listView);
	}

	@Override
	protected void setTexts(AddressBean bean, TextView txt_title, TextView txt_sub) {
		// The name and phone are joined by two spaces.
		txt_title.setText(bean.getName() + "  " + bean.getMobilePhone());
		txt_sub.setText(bean.getAddress());
	}
}
