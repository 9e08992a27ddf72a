/*
 * Shows a product's large picture, name, description and memo in a full-screen popup centred on
 * the parent view. The constructor stores the texts and URL, inflates the layout, lays it out in
 * init(), then shows it at once. closemenu(), a tap on ll_all, and the back or menu key dismiss
 * it. init() sizes the content box to 85% of the screen width and loads the picture through
 * AsyncImageLoader, showing a placeholder until a drawable is available. It hides parts whose
 * value is the literal string "null". The description and memo must be non-null, because equals is
 * called on them.
 */
package com.cynonix.anlai.rs.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.commond.AsyncImageLoader;
import com.cynonix.anlai.rs.commond.AsyncImageLoader.ImageCallback;

/*
 * 商品大图弹窗
 */
public class PopProductLargeView {

	private Context mContext;

	private TextView textName,textDes,tv_memo;

	private String name, des,remark,productLargeUrl;
	private LinearLayout ll_all,ll_pop;
	private ImageView img_product_large,
			iv_line,img_product_line;
	/**
	 * Screen size in pixels, read in init(). Only the width drives the 85% sizes, and the height
	 * is never read.
	 */
	private int width, height;

	private AsyncImageLoader asyncImageLoader;
	View view;
	private PopupWindow pw;
	View parentview1;
	ViewGroup.LayoutParams img_Product_Params,ll_Pop_Params;

	public PopProductLargeView(Context context,String productLUrl,
			View parentview, String names, String product_des, String memo) {
		this.parentview1 = parentview;
		mContext = context;

		this.des = product_des;
		this.name = names;
		this.remark = memo;
		this.productLargeUrl=productLUrl;
		asyncImageLoader = new AsyncImageLoader();
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.pop_product_large,
				null);
		init();
		view.setFocusableInTouchMode(true);
		pw = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.showAtLocation(parentview1, Gravity.CENTER, 0, 0);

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

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
		ll_pop = (LinearLayout) view.findViewById(R.id.ll_pop);
		textName = (TextView) view.findViewById(R.id.text_head);
		textDes = (TextView) view.findViewById(R.id.text_des);
		tv_memo = (TextView) view.findViewById(R.id.tv_memo);
		iv_line = (ImageView) view.findViewById(R.id.iv_line);
		img_product_large = (ImageView) view.findViewById(R.id.img_product_large);
		img_product_line = (ImageView) view.findViewById(R.id.img_product_line);
		
		ll_Pop_Params=ll_pop.getLayoutParams();
		// The content box is 85% of the screen width; for example, 1080 px gives (int)(1080 ×
		// 0.85) = 918 px.
		ll_Pop_Params.width=(int) (width*0.85);
		ll_pop.setLayoutParams(ll_Pop_Params);
		img_product_large.setVisibility(View.GONE);
		img_product_line.setVisibility(View.GONE);
		// The URL counts as present only if it is non-null and contains no "null" substring
		// anywhere. Otherwise the picture stays hidden and the divider image is shown instead.
		if(productLargeUrl!=null&&productLargeUrl.indexOf("null")<0){
			Log.v("productLargeUrl", productLargeUrl);
			img_product_large.setVisibility(View.VISIBLE);
			// The returned drawable is applied straight away below: null shows the placeholder,
			// and the callback later replaces it when a drawable arrives.
			Drawable cachedImage = asyncImageLoader.loadDrawable(productLargeUrl,
					null, img_product_large, new ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl, ImageView imageView) {
							if (img_product_large != null) {

								// A loaded drawable becomes the background, and the view is
								// resized to a square 85% of the screen width. A null drawable
								// puts the placeholder back.
								if (imageDrawable != null) {
									img_Product_Params = img_product_large
											.getLayoutParams();
									// The source image is cleared so the placeholder is not drawn
									// on top of the new background.
									img_product_large
											.setImageDrawable(null);
									img_product_large
											.setBackgroundDrawable(imageDrawable);
									img_product_large
											.setLayoutParams(new LinearLayout.LayoutParams(
													(int) (width * 0.85),
													(int) (width * 0.85)));
								} else {
									img_product_large
											.setImageResource(R.drawable.bg_photo_liebiao);
									img_product_large
											.setBackgroundResource(0);
								}
							}
						}
					});

			// With no cached image, the placeholder is shown as the source and the background is
			// cleared, until the callback delivers the picture.
			if (cachedImage == null) {
				img_product_large
						.setImageResource(R.drawable.bg_photo_liebiao);
				img_product_large.setBackgroundResource(0);
			} else {
				img_product_large
						.setBackgroundDrawable(cachedImage);
			}
		}else{
			img_product_line.setVisibility(View.VISIBLE);
		}
		
		
		textName.setText(name);

		// A description of exactly "null" shows empty text. The box becomes an 85%-width square
		// only when the URL counts as present, using the same check as the one above.
		if (des.equals("null")) {
			des = des.replace("null", "");
			textDes.setText(des);
			if(productLargeUrl!=null&&productLargeUrl.indexOf("null")<0){
				ll_Pop_Params.width=(int) (width*0.85);
				ll_Pop_Params.height=(int) (width*0.85);
			}else{
				ll_Pop_Params.width=(int) (width*0.85);
				ll_Pop_Params.height=LayoutParams.WRAP_CONTENT;
				// In this branch the picture is hidden, and the box height wraps its content so it
				// does not keep a square shape.
				img_product_large.setVisibility(View.GONE);
			}
			ll_pop.setLayoutParams(ll_Pop_Params);
		} else {
			// Any other description, including an empty one, is shown as given. The box keeps the
			// 85% width set earlier and its layout height.
			textDes.setText(des);
		}

		ll_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closemenu();
			}

		});
		// The divider and memo start visible, and they are hidden together only when the memo is
		// exactly "null".
		iv_line.setVisibility(View.VISIBLE);
		tv_memo.setVisibility(View.VISIBLE);
		if (remark.equals("null")) {
			iv_line.setVisibility(View.GONE);
			tv_memo.setVisibility(View.GONE);
		} else {
			tv_memo.setText(remark);
		}

	}

	public void closemenu() {
		pw.dismiss();
	}

}
