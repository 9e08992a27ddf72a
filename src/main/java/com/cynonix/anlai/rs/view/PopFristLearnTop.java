/*
 * Shows a one-line first-use hint as a full-width popup, 80 dp tall, dropped below the given
 * anchor view. The constructor inflates the layout and fills its text in init(), then builds the
 * PopupWindow. showing() displays the popup only when it is not already visible. A tap on the
 * hint, the back key or the menu key dismisses it. The context must be an Activity, because the
 * constructor casts it to read the display.
 */
package com.cynonix.anlai.rs.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.commond.CommonUtil;

/**
 * 顶部首次提示弹窗
 */
public class PopFristLearnTop {

	private Window window = null;
	private Context mContext;
	View view;
	Display display;
	private PopupWindow pw;
	View parentview1;
	private int intWhere=1;

	private TextView text_name;
	/**
	 * intWhere picks the text: only 1 loads the first-learn tip string, and any other value keeps
	 * the text the layout already has.
	 */
	public PopFristLearnTop(Context context, View parentview, int intWhere) {
		this.parentview1 = parentview;
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.pop_first_learn_top,
				null);
		// intWhere must be stored before init() runs, because init() reads it to choose the text.
		this.intWhere=intWhere;
		init();
		view.setFocusableInTouchMode(true);
		display = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		pw = new PopupWindow(view, LayoutParams.FILL_PARENT, CommonUtil.convertDipOrPx(mContext, 80));
		// A background drawable is set so that the outside-touch and focus settings below apply to
		// the popup.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.update();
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
				// Returning false lets the key event go on to other handlers even after the popup
				// has been dismissed.
				return false;
			}
		});

	}

	public void showing() {

		if (!isShowing()) {
			// The vertical offset is 31.25% of the screen width minus the pixel value that
			// convertDipOrPx gives for 60. For example, a 1080 px wide screen gives (int)(1080 ×
			// 0.3125) = 337, and that converted value is subtracted from it.
			pw.showAsDropDown(parentview1, 0, (int)(display.getWidth() * 0.3125) - CommonUtil.convertDipOrPx(mContext,60));
		}
	}

	// 初始化
	private void init() {
		
		text_name= (TextView) view.findViewById(R.id.text_name);
		if(intWhere==1){
			text_name.setText(mContext.getResources().getString(R.string.txt_fristLearnTip));
		}

		
		// 背景区域
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closemenu();
			}
		});

	}

	public void closemenu() {
		pw.dismiss();
	}

	public boolean isShowing() {
		return pw.isShowing();

	}

	

}
