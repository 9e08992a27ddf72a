/*
 * Fills TwoLineAdapter rows with a recent location: the address on the first line and its city on
 * the second.
 */
package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.rs.bean.AddressBean;

import java.util.List;

/**
 * Recent locations (address and city) to choose from.
 */
public class NearHistoryAdapter extends TwoLineAdapter<AddressBean> {

	public NearHistoryAdapter(Context context, List<AddressBean> list, ListView listView) {
		super(context, list, listView);
	}

	@Override
	protected void setTexts(AddressBean bean, TextView txt_title, TextView txt_sub) {
		txt_title.setText(bean.getAddress());
		txt_sub.setText(bean.getCity());
	}
}
