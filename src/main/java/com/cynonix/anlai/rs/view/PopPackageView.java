/*
 * Lists the dishes linked to a set meal in a full-screen popup, with the meal name as the heading.
 * The constructor stores the name and list, inflates the layout, fills the heading and binds the
 * list through PopPackageAdapter in init(). It then shows the popup centred on the parent straight
 * away. There is no show method, so each instance appears once, on construction. A tap on ll_all,
 * the back key or the menu key closes it.
 */
package com.cynonix.anlai.rs.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.adapter.PopPackageAdapter;
import com.cynonix.anlai.rs.bean.AssocBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义套餐关联的点击菜
 */
public class PopPackageView {

	private Context mContext;
	private LinearLayout ll_all;
	private ListView listview;
	private PopPackageAdapter popPackageAdapter;
	/**
	 * The empty starting list is replaced by the constructor argument before init() builds the
	 * adapter from it.
	 */
	private List<AssocBean> assocBeans = new ArrayList<AssocBean>();
	
	private TextView textName;
	private String name;
	
	View view;
	private PopupWindow pw;
	View parentview1;


	public PopPackageView(Context context, View parentview, String names,
						  List<AssocBean> assocBeanlist) {
		this.parentview1 = parentview;
		mContext = context;
		// Both the list and the name must be set before init(), which hands the list to the
		// adapter and puts the name in the heading.
		this.assocBeans=assocBeanlist;
		this.name=names;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.pop_package, null);
		init();
		view.setFocusableInTouchMode(true);
		// The popup fills the screen, so closing it depends on ll_all's click handler and the keys
		// rather than on touches outside the window.
		pw = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.showAtLocation(parentview, Gravity.CENTER, 0, 0);

		view.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					pw.setFocusable(false);
					pw.dismiss();
				} else if (keyCode == KeyEvent.KEYCODE_MENU) {
					pw.setFocusable(false);
					pw.dismiss();
				}
				// Returning false lets the key event continue past this listener after the
				// dismiss.
				return false;
			}
		});

	}

	// 初始化
	private void init() {

		listview = (ListView) view.findViewById(R.id.list_pop_package);
		ll_all= (LinearLayout) view.findViewById(R.id.ll_all);
		textName= (TextView) view.findViewById(R.id.text_head);
		//菜品信息
		popPackageAdapter = new PopPackageAdapter(mContext, assocBeans,
				listview);
		listview.setAdapter(popPackageAdapter);
		
		textName.setText(name);
		//关联外面
		ll_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					pw.dismiss();
			}

		});

	}
   

}
