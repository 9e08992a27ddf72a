package com.cynonix.anlai.rs.adapter;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.rs.bean.AssocBean;

import java.util.List;

/**
 * Content of a package in the cart: each chosen item with its quantity and group.
 */
public class PopPackageAdapter extends TwoLineAdapter<AssocBean> {

	public PopPackageAdapter(Context context, List<AssocBean> list, ListView listView) {
		super(context, list, listView);
	}

	@Override
	protected void setTexts(AssocBean bean, TextView txt_title, TextView txt_sub) {
		txt_title.setText(bean.getAssocName() + " x" + bean.getQuantity());
		txt_sub.setText(bean.getAssocGroupName());
	}
}
