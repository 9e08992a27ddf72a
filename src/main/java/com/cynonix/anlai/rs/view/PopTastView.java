/*
 * Shows a full-width dropdown popup below a parent view, with six category rows, highlights the
 * row whose label matches a given string, and reports picks through a TastOnItemClick callback.
 * The constructor inflates the layout, binds its widgets with init, builds the PopupWindow and
 * wires every listener. After that, showing restyles the rows with loading and then displays the
 * popup. A row click sends its label and a fixed id from "0" to "5". Back, menu, outside touches,
 * ll_layout and any dismissal send two empty strings.
 */
package com.cynonix.anlai.rs.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.commond.CommonWM;

public class PopTastView {

	private Window window = null;
	private LinearLayout ll_layout;
	private LinearLayout ll_all;// 全部
	private LinearLayout ll_food;// 美食
	private LinearLayout ll_hanbao;// 汉堡
	private LinearLayout ll_rihan;// 日韩
	private LinearLayout ll_zhongxi;// 中西
	private LinearLayout ll_tianpin;//甜品
	private TextView text_all;// 全部
	private TextView text_food;// 美食
	private TextView text_hanbao;// 汉堡
	private TextView text_rihan;// 日韩
	private TextView text_zhongxi;// 中西
	private TextView text_tianpin;//甜品
	private ImageView iv_all;
	private ImageView iv_food;
	private ImageView iv_hanbao;
	private ImageView iv_rihan;
	private ImageView iv_zhongxi;
	private ImageView iv_tianpin;
	private PopupWindow pw;
	private Context mContext;// 上下文
	Display display;
	View view;
	View parentview1;
	/**
	 * Every listener below calls this without a null check, so setOnItemClick must run before the
	 * popup is shown or dismissed.
	 */
	private TastOnItemClick tastOnItemClick;

	public void setOnItemClick(TastOnItemClick tastOnItemClick) {
		this.tastOnItemClick = tastOnItemClick;
	}

	/**
	 * Receives the chosen row's label and id string, or two empty strings when the popup closes
	 * without a choice.
	 */
	public interface TastOnItemClick {
		public void orderOnItemClick(String name, String id);
	}

	@SuppressWarnings("deprecation")
	public PopTastView(final Context context, View parentview) {
		parentview1 = parentview;
		mContext = context;
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mLayoutInflater.inflate(R.layout.poptastview, null);
		init();
		view.setFocusableInTouchMode(true);
		view.setFocusable(true);
		// The cast means the context must be an Activity, or this throws ClassCastException. The
		// popup width is the display width in pixels.
		display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		pw = new PopupWindow(view, display.getWidth(),
				LayoutParams.MATCH_PARENT);
		// The background drawable lets outside touches and the back key reach the PopupWindow, so
		// it can dismiss itself.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.update();
		// Runs on every dismissal, including the ones the row clicks trigger. Those clicks call
		// dismiss first, so the callback receives ("", "") and then the row's label and id.
		pw.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				tastOnItemClick.orderOnItemClick("", "");
			}

		});
		// Back and menu each report a cancel and then dismiss, which reports empty strings a
		// second time through onDismiss. Returning true consumes every key, including those not
		// handled here.
		view.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					tastOnItemClick.orderOnItemClick("", "");
					pw.dismiss();
				} else if (keyCode == KeyEvent.KEYCODE_MENU) {
					tastOnItemClick.orderOnItemClick("", "");
					pw.dismiss();
				}
				return true;
			}
		});
		pw.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside the popup's content reports a cancel. Returning false leaves the
				// event to the PopupWindow's own handling.
				if (!CommonWM.inRangeOfView(view, event)) {
					tastOnItemClick.orderOnItemClick("", "");
				}
				return false;
			}
		});
		// 设置各个控件的点击响应
		ll_all.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pw.dismiss();
				tastOnItemClick.orderOnItemClick(text_all.getText().toString(),
						"0");

			}
		});
		ll_food.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
				tastOnItemClick.orderOnItemClick(text_food.getText()
						.toString(), "4");

			}
		});
		ll_rihan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
				tastOnItemClick.orderOnItemClick(text_rihan.getText()
						.toString(), "3");

			}
		});
		ll_hanbao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
				tastOnItemClick.orderOnItemClick(text_hanbao.getText()
						.toString(), "2");

			}
		});
		ll_tianpin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
				tastOnItemClick.orderOnItemClick(text_tianpin.getText()
						.toString(), "5");

			}
		});
		ll_zhongxi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
				tastOnItemClick.orderOnItemClick(text_zhongxi.getText()
						.toString(), "1");

			}
		});
		// Clicking ll_layout itself counts as a cancel.
		ll_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();
				tastOnItemClick.orderOnItemClick("", "");
			}
		});
	}

	@SuppressWarnings("deprecation")
	public void showing(String orderString) {
		loading(orderString);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(false);
		pw.setFocusable(true);
		pw.update();
		pw.showAsDropDown(parentview1, 0, 0);

	}

	/**
	 * Resets all six rows to black text and unselected icons, then highlights only the first row
	 * whose label equals orderString, with white text and its selected icon. For example, passing
	 * text_food's label highlights the food row, while a string that matches no label leaves every
	 * row unselected.
	 */
	private void loading(String orderString) {
		text_all.setTextColor(mContext.getResources().getColor(
				R.color.blackfont));
		text_food.setTextColor(mContext.getResources().getColor(
				R.color.blackfont));
		text_hanbao.setTextColor(mContext.getResources().getColor(
				R.color.blackfont));
		text_rihan.setTextColor(mContext.getResources().getColor(
				R.color.blackfont));
		text_tianpin.setTextColor(mContext.getResources().getColor(
				R.color.blackfont));
		text_zhongxi.setTextColor(mContext.getResources().getColor(
				R.color.blackfont));
		iv_all.setBackgroundResource(R.drawable.type_unselect);
		iv_food.setBackgroundResource(R.drawable.mx_unselect);
		iv_hanbao.setBackgroundResource(R.drawable.hb_unselect);
		iv_rihan.setBackgroundResource(R.drawable.rh_unselect);
		iv_tianpin.setBackgroundResource(R.drawable.tp_unselect);
		iv_zhongxi.setBackgroundResource(R.drawable.zx_unselect);
		if (orderString.equals(text_all.getText().toString())) {
			text_all.setTextColor(mContext.getResources().getColor(
					R.color.white));
			iv_all.setBackgroundResource(R.drawable.type_select);
		} else if (orderString.equals(text_food.getText().toString())) {
			text_food.setTextColor(mContext.getResources().getColor(
					R.color.white));
			iv_food.setBackgroundResource(R.drawable.mx_select);
		} else if (orderString.equals(text_hanbao.getText().toString())) {
			text_hanbao.setTextColor(mContext.getResources().getColor(
					R.color.white));
			iv_hanbao.setBackgroundResource(R.drawable.hb_select);
		} else if (orderString.equals(text_rihan.getText().toString())) {
			text_rihan.setTextColor(mContext.getResources().getColor(
					R.color.white));
			iv_rihan.setBackgroundResource(R.drawable.rh_select);
		} else if (orderString.equals(text_tianpin.getText().toString())) {
			text_tianpin.setTextColor(mContext.getResources().getColor(
					R.color.white));
			iv_tianpin.setBackgroundResource(R.drawable.tp_select);
		} else if (orderString.equals(text_zhongxi.getText().toString())) {
			text_zhongxi.setTextColor(mContext.getResources().getColor(
					R.color.white));
			iv_zhongxi.setBackgroundResource(R.drawable.zx_select);
		}

	}

	/** 初始化控件 */
	private void init() {
		// Must run after inflation, because it searches view. Each id must exist in the layout, or
		// the later setOnClickListener and setTextColor calls throw NullPointerException.
		ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);
		ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
		ll_food = (LinearLayout) view.findViewById(R.id.ll_food);
		ll_hanbao = (LinearLayout) view.findViewById(R.id.ll_hanbao);
		ll_rihan = (LinearLayout) view.findViewById(R.id.ll_rihan);
		ll_zhongxi = (LinearLayout) view.findViewById(R.id.ll_zhongxi);
		ll_tianpin = (LinearLayout) view.findViewById(R.id.ll_tianpin);
		text_all = (TextView) view.findViewById(R.id.text_all);
		text_food = (TextView) view.findViewById(R.id.text_food);
		text_hanbao = (TextView) view.findViewById(R.id.text_hanbao);
		text_rihan = (TextView) view.findViewById(R.id.text_rihan);
		text_zhongxi = (TextView) view.findViewById(R.id.text_zhongxi);
		text_tianpin= (TextView) view.findViewById(R.id.text_tianpin);
		iv_all = (ImageView) view.findViewById(R.id.iv_all);
		iv_food = (ImageView) view.findViewById(R.id.iv_food);
		iv_hanbao = (ImageView) view.findViewById(R.id.iv_hanbao);
		iv_rihan = (ImageView) view.findViewById(R.id.iv_rihan);
		iv_zhongxi = (ImageView) view.findViewById(R.id.iv_zhongxi);
		iv_tianpin = (ImageView) view.findViewById(R.id.iv_tianpin);
	}

	/** 关闭菜单 */
	public void closemenu() {
		// Dismissing fires onDismiss, so the callback also receives two empty strings here.
		pw.dismiss();
	}

	public boolean isShowing() {
		return pw.isShowing();
	}

}
