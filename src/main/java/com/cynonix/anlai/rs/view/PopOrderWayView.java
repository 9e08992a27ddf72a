/*
 * Offers a choice of order method in a screen-wide popup dropped below an anchor view, and reports
 * back through the OrderOnItemClick callback. The constructor inflates the layout, wires the rows
 * in init(), and builds the popup with dismiss, key and touch handlers. showing() resets the popup
 * flags and then displays it. Every call shown passes three empty strings. Some paths notify more
 * than once: for example, a cancel tap calls the callback directly and again through the dismiss
 * listener. setOnItemClick must be called before any dismiss, key press or touch, because these
 * handlers call the callback without a null check.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.commond.CommonWM;

// 下单方式弹窗
public class PopOrderWayView {

	private Window window = null;
	private boolean boolArea = false;
	private Context mContext;
	View view;
	Display display;
	private PopupWindow pw;
	View parentview1;

	private LinearLayout ll_waimai, ll_ziqu, ll_layout;
	/**
	 * Receives order source, source id and description. It is set only through setOnItemClick.
	 */
	private OrderOnItemClick orderOnItemClick;

	public PopOrderWayView(Context context, View parentview) {
		this.parentview1 = parentview;
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.pop_ordercommend_way,
				null);
		init();
		view.setFocusableInTouchMode(true);
		display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		// Width is the display width in pixels, and height fills the parent.
		pw = new PopupWindow(view, display.getWidth(),
				LayoutParams.FILL_PARENT);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.update();
		// Runs on every dismiss, whether from closemenu(), a row tap, the back key or the menu
		// key.
		pw.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				orderOnItemClick.orderOnItemClick("", "", "");
			}
		});
		view.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					orderOnItemClick.orderOnItemClick("", "", "");
					pw.dismiss();
				} else if (keyCode == KeyEvent.KEYCODE_MENU) {
					orderOnItemClick.orderOnItemClick("", "", "");
					pw.dismiss();
				}
				return false;
			}
		});
		// When CommonWM.inRangeOfView reports a touch outside the inflated view, the callback is
		// notified. Returning false still lets the popup handle the touch itself.
		pw.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!CommonWM.inRangeOfView(view, event)) {
					orderOnItemClick.orderOnItemClick("", "", "");
				}
				return false;
			}
		});

	}

	public void showing() {
		pw.setBackgroundDrawable(new BitmapDrawable());
		// Outside touch is switched off here, replacing the true set in the constructor. The touch
		// interceptor still reports outside touches.
		pw.setOutsideTouchable(false);
		pw.setFocusable(true);
		pw.update();
		pw.showAsDropDown(parentview1, 0, 0);
	}

	// 初始化
	private void init() {
		ll_waimai = (LinearLayout) view.findViewById(R.id.ll_waimai);
		ll_ziqu = (LinearLayout) view.findViewById(R.id.ll_ziqu);
		ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);

		//外卖配送
		ll_waimai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dismiss comes first, so the dismiss listener's empty call happens before
				// this direct one.
				pw.dismiss();
				orderOnItemClick.orderOnItemClick("", "", "");
			}

		});
		//到店自取
		ll_ziqu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}

		});
		//取消
		ll_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				orderOnItemClick.orderOnItemClick("", "", "");
			}

		});
	}

	public void closemenu() {
		pw.dismiss();
	}

	public boolean isShowing() {
		return pw.isShowing();

	}

	// ---------------------------------事件------------------------------------
	// 定义事件的接口对象
	public interface OrderOnItemClick {
		/**
		 * Implementations receive three strings; in this class every call passes empty values.
		 */
		public void orderOnItemClick(String ordersource, String ordersourceid, String orderDescription);
	}

	public void setOnItemClick(OrderOnItemClick orderOnItemClick) {
		this.orderOnItemClick = orderOnItemClick;
	}

}
