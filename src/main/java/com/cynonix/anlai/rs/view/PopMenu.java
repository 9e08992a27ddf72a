/*
 * Shows a small 80×80 loading box with a looping frame animation and a caption, centred over the
 * given parent view. The constructor inflates the layout, starts the animation and sets the
 * caption in init(), then creates the popup and shows it at once. There is no separate show
 * method, so every instance is visible as soon as it is built. closemenu() removes it, and the
 * back or menu key also dismisses it.
 */
package com.cynonix.anlai.rs.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.commond.CommonUtil;

/**
 * 自定义Loading图片等待框
 * 
 */
public class PopMenu {

	private Context mContext;
	private TextView text_loading;
	private ImageView iv_loading;
	View view;
	private PopupWindow pw;
	View parentview1;
	AnimationDrawable animationDrawable_n;
	/**
	 * Caption text for the box. It must be assigned before init() runs, because init() copies it
	 * into the label.
	 */
	private String loadingStr="";

	public PopMenu(Context context, View parentview,String loadStr) {
		this.parentview1 = parentview;
		this.loadingStr=loadStr;
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.pop_loading_menu,
				null);
		init();
		pw = new PopupWindow(view, CommonUtil.convertDipOrPx(mContext, 80), CommonUtil.convertDipOrPx(mContext, 80));
		pw.showAtLocation(parentview, Gravity.CENTER, 0, 0);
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
				return false;
			}
		});

	}

	public boolean isShowing() {
		return pw.isShowing();

	}

	// 初始化
	private void init() {

		text_loading= (TextView) view.findViewById(R.id.text_loading);
		iv_loading= (ImageView) view.findViewById(R.id.iv_loading);
		animnormal();
		text_loading.setText(loadingStr);
		
	}

	public void closemenu() {
		pw.dismiss();
	}


	/* 默认加载动画 */
	private void animnormal() {
		// loading_bg must be a frame-animation resource, because the background is cast to
		// AnimationDrawable below and the cast throws on any other drawable type.
		iv_loading.setBackgroundResource(R.anim.loading_bg);
		// 4>,得到AnimationDrawable对象，然后启动动画
		Drawable drawable = iv_loading.getBackground();
		animationDrawable_n = (AnimationDrawable) drawable;
		// Turning off one-shot makes the frames repeat until the popup is dismissed, rather than
		// stopping on the last frame.
		animationDrawable_n.setOneShot(false);
		animationDrawable_n.start();
	}

}
