/*
 * Offers sort options in a screen-wide popup dropped below an anchor view, highlights the current
 * option, and reports the user's pick through RankOnItemClick. The constructor inflates the
 * layout, binds the rows in init(), and builds the popup with dismiss, key and touch handlers.
 * showing(orderString) restyles the rows via loading() and then displays the popup. A choice
 * passes the row's visible label with a code from "1" to "4". Cancel, back, menu, outside touches
 * and every dismiss pass two empty strings. Because a row tap also dismisses, the callback gets
 * both the pick and an empty pair. setOnItemClick must be called first, since the handlers call
 * the callback without a null check.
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
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.commond.CommonWM;

// 排序点击弹窗
public class PopRankView {

	private Window window = null;
	private boolean boolArea = false;
	private Context mContext;
	View view;
	Display display;
	private PopupWindow pw;
	View parentview1;

	private LinearLayout ll_near, ll_qisong, ll_bottom, ll_comment, ll_price,
			ll_sales,ll_near_back,ll_qisong_back,ll_comment_back,ll_sales_back;
	private RankOnItemClick rankOnItemClick;
	
	/**
	 * These labels play two roles: loading() matches their text against the current order, and the
	 * row taps send that same text back as the rank name.
	 */
	private TextView text_near,text_qisong,text_comment,text_sales;

	public PopRankView(Context context, View parentview) {
		this.parentview1 = parentview;
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.pop_ordercommend_rank,
				null);
		init();
		view.setFocusableInTouchMode(true);
		display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		// Width is the display width in pixels, and height fills the parent.
		pw = new PopupWindow(view, display.getWidth(),
				LayoutParams.FILL_PARENT);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(false);
		pw.setFocusable(true);
		pw.update();
		// Runs on every dismiss, including closemenu() and each row tap, and always reports an
		// empty pair.
		pw.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				rankOnItemClick.rankOnItemClick("", "");
			}
		});
		view.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					rankOnItemClick.rankOnItemClick("", "");
					pw.dismiss();
				} else if (keyCode == KeyEvent.KEYCODE_MENU) {
					rankOnItemClick.rankOnItemClick("", "");
					pw.dismiss();
				}
				return false;
			}
		});
		pw.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// When CommonWM.inRangeOfView reports a touch outside the inflated view, an empty
				// pair is reported. Returning false leaves the touch for the popup to handle.
				if (!CommonWM.inRangeOfView(view, event)) {
					rankOnItemClick.rankOnItemClick("", "");
				}
				return false;
			}
		});

	}


	// 显示排序类型
	public void showing(String orderString) {
		// loading() runs before the popup is shown, so it opens with the current option already
		// highlighted.
		loading(orderString);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(false);
		pw.setFocusable(true);
		pw.update();
		pw.showAsDropDown(parentview1, 0, 0);
	}


	// 加载排序类型
	private void loading(String orderRankStr) {
		// All four rows are reset to the unselected colours first, so an option highlighted on a
		// previous show does not stay highlighted.
		text_near.setTextColor(mContext.getResources().getColor(R.color.text_light));
		text_qisong.setTextColor(mContext.getResources().getColor(R.color.text_light));
		text_comment.setTextColor(mContext.getResources().getColor(R.color.text_light));
		text_sales.setTextColor(mContext.getResources().getColor(R.color.text_light));
		ll_near_back.setBackgroundResource(R.color.bg_gray_ll_rank);
		ll_qisong_back.setBackgroundResource(R.color.bg_gray_ll_rank);
		ll_comment_back.setBackgroundResource(R.color.bg_gray_ll_rank);
		ll_sales_back.setBackgroundResource(R.color.bg_gray_ll_rank);
		// 离我最近按钮
		if(orderRankStr.equals(text_near.getText().toString())){
			text_near.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
			ll_near_back.setBackgroundResource(R.drawable.border_ll_gray3);	
		}else if(orderRankStr.equals(text_qisong.getText().toString())){//起送配送
			text_qisong.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
			ll_qisong_back.setBackgroundResource(R.drawable.border_ll_gray3);
		}else if(orderRankStr.equals(text_comment.getText().toString())){//评价最高
			text_comment.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
			ll_comment_back.setBackgroundResource(R.drawable.border_ll_gray3);
		}else if(orderRankStr.equals(text_sales.getText().toString())){//销量最高
			text_sales.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
			ll_sales_back.setBackgroundResource(R.drawable.border_ll_gray3);
		}
		
	}

	// 初始化
	private void init() {
		ll_near = (LinearLayout) view.findViewById(R.id.ll_near);
		ll_qisong = (LinearLayout) view.findViewById(R.id.ll_qisong);
		
		ll_near_back = (LinearLayout) view.findViewById(R.id.ll_near_back);
		ll_qisong_back = (LinearLayout) view.findViewById(R.id.ll_qisong_back);
		ll_comment_back = (LinearLayout) view.findViewById(R.id.ll_comment_back);
		ll_sales_back = (LinearLayout) view.findViewById(R.id.ll_sales_back);

		ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
		ll_price = (LinearLayout) view.findViewById(R.id.ll_price);
		ll_sales = (LinearLayout) view.findViewById(R.id.ll_sales);

		text_near = (TextView) view.findViewById(R.id.txt_near);
		text_qisong= (TextView) view.findViewById(R.id.txt_qisong);
		text_comment = (TextView) view.findViewById(R.id.txt_comment);
		text_sales = (TextView) view.findViewById(R.id.txt_sales);

		// 离我最近
		ll_near.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				// Code "1" goes with the nearest label, "2" with the delivery-threshold label, "3"
				// with the rating label and "4" with the sales label.
				rankOnItemClick.rankOnItemClick(text_near.getText().toString(),"1");
			}

		});
		//起送配送
		ll_qisong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				rankOnItemClick.rankOnItemClick(text_qisong.getText().toString(), "2");
			}

		});
		
		//取消
		ll_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				// Cancel reports an empty pair, the same value the dismiss listener sends.
				rankOnItemClick.rankOnItemClick("", "");
			}

		});
		//评价最高
		ll_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				rankOnItemClick.rankOnItemClick(text_comment.getText().toString(), "3");
			}

		});
		//销量最高
		ll_sales.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				rankOnItemClick.rankOnItemClick(text_sales.getText().toString(), "4");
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
	public interface RankOnItemClick {
		/**
		 * rankname is the tapped label's text and rank its code from "1" to "4". Both are empty
		 * for cancel, keys, outside touches and dismiss.
		 */
		public void rankOnItemClick(String rankname, String rank);
	}

	public void setOnItemClick(RankOnItemClick rankonitemclick) {
		this.rankOnItemClick = rankonitemclick;
	}

}
