/*
 * Shows a hint bubble as a PopupWindow beneath an anchor view, its text chosen from three string
 * resources by the iWhere code. The constructor inflates the layout, sets the text through init,
 * builds the window and makes the back and menu keys dismiss it; showing() then displays it as a
 * dropdown raised over the anchor, and a tap on the bubble or closemenu() hides it.
 */
package com.cynonix.anlai.rs.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.commond.CommonUtil;

public class PopFristLearnBottom {
	private Window window = null;
	private PopupWindow pw;
	private TextView text_name;
	private Context mContext;
	private int intWhere = 1;
	View view;
	View parentview1 ;
   Display display;

	public PopFristLearnBottom(Context context, View parentview,
			int iWhere) {
        parentview1 = parentview ;
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.fragment_firstlearnbottom,
				null);
		// Must be set before init, which reads it to choose the text.
		intWhere = iWhere;
		init();
		view.setFocusableInTouchMode(true);
		
		// The cast needs an Activity context and throws ClassCastException otherwise.
		display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		
		// Code 1 makes the popup as wide as its content; any other code fills the width. The
		// height is 80 passed through CommonUtil.convertDipOrPx.
		if (iWhere == 1) {
			pw = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					CommonUtil.convertDipOrPx(mContext, 80));
		}
		else {
			pw = new PopupWindow(view, LayoutParams.FILL_PARENT,
					CommonUtil.convertDipOrPx(mContext, 80));
		}

		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.update();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back and menu both dismiss but return false, so the key event is still passed
				// on.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					pw.setFocusable(false);
					pw.dismiss();
					return false;
				} else if (keyCode == KeyEvent.KEYCODE_MENU) {
					pw.setFocusable(false);
					pw.dismiss();
					return false;
				}
				return false;
			}
		});
	}

	public void showing() {
		// Skips the show when the window is already on screen.
		if (isShowing() == false) {
				// The negative y offset lifts the popup so it overlaps the bottom of the anchor.
				pw.showAsDropDown(parentview1,0,-CommonUtil.convertDipOrPx(mContext, 20));
		}

	}

	private void init() {
		text_name = (TextView) view.findViewById(R.id.text_header);
		// Codes other than 1, 2 and 3 leave text_header with the text from the layout.
		if (intWhere  == 1) {
			text_name.setText(mContext.getResources().getString(
					R.string.appinfo_home_50));
		}else if(intWhere == 2){
			text_name.setText(mContext.getResources().getString(
					R.string.appinfo_succuse_64));
		}else if(intWhere == 3){
			text_name.setText(mContext.getResources().getString(
					R.string.appinfo_succuse_65));
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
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
