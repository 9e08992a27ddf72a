/*
 * A LinearLayout that renders one inflated row per CompanyBean without an adapter.
 * notifyDataSetChanged removes all rows, copies the list into mCompanyBeans and builds each row:
 * name, price, time, delivery fee, a minimum-order line, a tips line, a logo loaded through
 * AsyncImageLoader and a sale-tag button. Tapping a row opens CompanyMenuActivity with that bean;
 * tapping the tag button shows a message in the shared NearMsgPopWindow. An exception in one row
 * is logged and the loop continues with the next.
 */
package com.cynonix.anlai.rs.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynonix.anlai.rs.CompanyMenuActivity;
import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.commond.AsyncImageLoader;
import com.cynonix.anlai.rs.commond.GlobalVariable;

import java.util.ArrayList;
import java.util.List;

public class MainPageRecommendLayout extends LinearLayout {

	private Context mContext;
	private LayoutInflater mlayoutInflater;
	/**
	 * Copy of the last list given to notifyDataSetChanged; row click listeners index into it by
	 * position.
	 */
	private List<CompanyBean> mCompanyBeans;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * One popup instance shared by every row's tag button.
	 */
	private NearMsgPopWindow msgPop;

	public MainPageRecommendLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public MainPageRecommendLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}
	/**
	 * Called from both constructors, so the list, inflater, loader and popup exist before
	 * notifyDataSetChanged runs.
	 */
	private void init() {
		mCompanyBeans = new ArrayList<CompanyBean>();
		mlayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		asyncImageLoader = new AsyncImageLoader();
		msgPop = new NearMsgPopWindow(mContext);
	}

	public void notifyDataSetChanged(List<CompanyBean> companyBeans) {
		removeAllViews();
		mCompanyBeans.clear();
		// addAll copies the references into this list, so later changes to the caller's list do
		// not shift the beans the click listeners read.
		mCompanyBeans.addAll(companyBeans);
		for (int i = 0; i < companyBeans.size(); i++) {
			ViewHolder holder;
			// The catch covers each row separately; an exception after addView leaves that row on
			// screen with only the fields set so far.
			try {
				holder = new ViewHolder();
				final View mView = mlayoutInflater.inflate(
						R.layout.adapter_mainpagerecommleft, null);
				holder.ll_mainpagebg = (RelativeLayout) mView
						.findViewById(R.id.ll_mainpagebg);
				holder.imagePhoto = (ImageView) mView
						.findViewById(R.id.image_mainpagerecommleftphoto);
				holder.img_morning = (ImageView) mView
						.findViewById(R.id.img_morning);
				holder.img_noon = (ImageView) mView
						.findViewById(R.id.img_noon);
				holder.img_afternoonTea = (ImageView) mView
						.findViewById(R.id.img_afternoonTea);
				holder.img_night = (ImageView) mView
						.findViewById(R.id.img_night);
				holder.img_hours = (ImageView) mView
						.findViewById(R.id.img_hours);
				holder.textName = (TextView) mView
						.findViewById(R.id.text_mainpagerecommleftcompanyname);
				holder.textFree = (TextView) mView
						.findViewById(R.id.text_mainpagerecommleftcompanyfree);
				holder.textNum = (TextView) mView
						.findViewById(R.id.text_mainpagerecommleftnum);
				holder.textTime = (TextView) mView
						.findViewById(R.id.text_mainpagerecommleftcompanypretime);
				holder.text_send = (TextView) mView
						.findViewById(R.id.text_mainpagerecommleftsend);
				holder.text_matchtosend = (TextView) mView
						.findViewById(R.id.text_matchtosend);
				holder.ll_match = (RelativeLayout) mView
						.findViewById(R.id.ll_match);
				holder.text_beizhu = (TextView) mView
						.findViewById(R.id.text_beizhu);
				holder.text_sendtitle = (TextView) mView
						.findViewById(R.id.text_sendtitle);
				/**
				 * 有没优惠信息
				 */
				holder.btn_sales = (Button) mView
						.findViewById(R.id.btn_sales);

				addView(mView);

				// Reading the params after addView matters if ll_mainpagebg is the inflated root:
				// inflating with a null parent leaves it without params until addView supplies
				// LinearLayout ones. The 10px bottom margin spaces the rows.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.ll_mainpagebg
						.getLayoutParams();
				params.setMargins(0, 0, 0, 10);
				holder.ll_mainpagebg.setLayoutParams(params);

				holder.textName.setText(mCompanyBeans.get(i).getStoreName());
				holder.textNum.setText(mCompanyBeans.get(i).getCurrencyUom()
						+ mCompanyBeans.get(i).getCompanyFree());

				holder.textTime
						.setText(mCompanyBeans.get(i).getCompanyPreTime());

				// A send price of exactly "0" hides the fee title and shows the send_fast_ string;
				// any other value, such as "5", shows the currency unit followed by the price.
				if (mCompanyBeans.get(i).getSendPrice().equals("0")) {
					holder.text_sendtitle.setVisibility(View.GONE);
					holder.text_send.setText("");
					holder.text_send.setText(mContext.getResources().getString(
							R.string.send_fast_));
				} else {
					holder.text_sendtitle.setVisibility(View.VISIBLE);
					holder.text_send.setText(mCompanyBeans.get(i)
							.getCurrencyUom() + mCompanyBeans.get(i).getSendPrice());
				}
				// A non-zero start fee shows currency plus fee; otherwise a non-zero start-copies
				// count shows the count plus the sendfee_piece suffix; both zero hide the line.
				// Example: fee "0" and copies "3" show "3" followed by that suffix. Double.valueOf
				// throws on null or non-numeric text.
				holder.ll_match.setVisibility(View.VISIBLE);
				if (Double.valueOf(mCompanyBeans.get(i).getStartFee()) == 0) {
					if (Double.valueOf(mCompanyBeans.get(i).getStartCopies()) == 0) {
						holder.ll_match.setVisibility(View.GONE);
					} else {
						holder.text_matchtosend.setText(mCompanyBeans.get(i)
								.getStartCopies()
								+ mContext.getResources().getString(
										R.string.sendfee_piece));
					}
				} else {
					holder.text_matchtosend.setText(mCompanyBeans.get(i)
							.getCurrencyUom()
							+ mCompanyBeans.get(i).getStartFee());
				}
				if((mCompanyBeans.get(i).getAppTips() != null)&&!mCompanyBeans.get(i).getAppTips().equals("")){
					holder.text_beizhu.setText(mCompanyBeans.get(i).getAppTips());
					holder.text_beizhu.setSelected(true);
				}else{
					holder.text_beizhu.setText("");
					holder.text_beizhu.setSelected(false);
				}
				// The tag is the same URL passed to loadDrawable, so the callback can find this
				// ImageView with findViewWithTag inside this row's view.
				holder.imagePhoto.setTag(GlobalVariable.UrlRes+ companyBeans.get(i).getCompanyUrl() + ".png");
				Drawable cachedImage = asyncImageLoader.loadDrawable(
						GlobalVariable.UrlRes
								+ companyBeans.get(i).getCompanyUrl() + ".png",
						null, holder.imagePhoto,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl, ImageView imageView) {
								// The callback sets the image only if a view in this row still
								// carries the loaded URL as its tag and the drawable is non-null.
								ImageView imageViewByTag = (ImageView) mView
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null
										&& imageDrawable != null) {
									imageViewByTag
											.setBackgroundDrawable(imageDrawable);
								}
							}
						});
				// A non-null return is used at once; null shows no_photo until the callback
				// replaces it.
				if (cachedImage == null) {
					holder.imagePhoto
							.setBackgroundResource(R.drawable.no_photo);
				} else {
					holder.imagePhoto.setBackgroundDrawable(cachedImage);
				}

				/**
				 * 优惠信息
				 */
				holder.btn_sales.setVisibility(View.GONE);
				if((companyBeans.get(i).getNewTagIds() != null)&&!companyBeans.get(i).getNewTagIds().equals("")
						&&!companyBeans.get(i).getNewTagIds().equals(null)){
					/**
					 * 220:优惠券;221:满减;222:折扣
					 */
					holder.btn_sales.setText(TagLevel(companyBeans.get(i).getNewTagIds()));
					if(!holder.btn_sales.getText().equals("")){
						holder.btn_sales.setVisibility(View.VISIBLE);
					}
				}
				// A final copy of i lets the listener fetch this row's bean when tapped.
				final int iPosition = i;
				mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						/**
						 * 进入商家
						 */
						Intent intent = new Intent(mContext,
								CompanyMenuActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("companyBean",
								mCompanyBeans.get(iPosition));
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
				holder.btn_sales.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Every tag button shows the same juancanwenhao string, not text from its
						// tag; position type 1 places the popup below the button.
						msgPop.setContent(mContext.getResources().getString(R.string.juancanwenhao));
						msgPop.PopShow(v, 1);
					}
				});
			} catch (Exception e) {
				Log.e("首页 catch exception", "exception == " + e);
			}
		}
	}
	/**
	 * Returns a label only for the exact ids "220", "221" or "222" and "" for anything else; the
	 * only caller passes a non-null, non-empty id.
	 */
	public String TagLevel(String NewTagId){
		String level = "" ;
		if(NewTagId.equals("220")){ //优惠券
			level = mContext.getResources().getString(R.string.sale_type_yhj);
		}else if(NewTagId.equals("221")){ //满减
			level = mContext.getResources().getString(R.string.sale_type_mj);
		}else if(NewTagId.equals("222")){ //折扣
			level = mContext.getResources().getString(R.string.sale_type_zk);
		}
		return level ;
	}

	/**
	 * Filled for each row but not stored on the view, so it lives only for one pass of the loop.
	 */
	public final class ViewHolder {
		public ImageView imagePhoto;
		public ImageView img_morning,img_noon,img_afternoonTea,img_night,img_hours;
		public TextView textName;
		public TextView textFree;
		public TextView textTime;
		public TextView textNum;
		public TextView text_matchtosend;
		public TextView text_send;
		public TextView text_beizhu;
		public TextView text_sendtitle;
		public RelativeLayout ll_match;
		public RelativeLayout ll_mainpagebg;
		public Button btn_sales;
	}
}
