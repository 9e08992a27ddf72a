/*
 * Shows a shop's detail screen from the CompanyBean passed in the starting Intent under
 * "companyBean". onCreate binds views in init, sets click handlers in listener and fills the
 * fields the bean already holds in textLoad, then starts ThisComTask. That task fetches the
 * remaining shop data from the server and, when the result carries activity info, fills the detail
 * part through muchInfo. The favourite button flips the static CompanyMenuActivity.isCol before
 * ColTask writes it to the local database, and ColTask's result then confirms or restores that
 * flag. Both tasks replace the companyBean field from a background thread.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.commond.AsyncImageLoader;
import com.cynonix.anlai.rs.commond.CommonUtil;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.db.MySQLiteHelper;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.umeng.analytics.MobclickAgent;

/**
 * 店铺信息界面
 */
public class CompanyInfoActivity extends Activity {
	private Context mContext;
	private CompanyBean companyBean;
	private Button btn_col;// 收藏按钮
	private Button btn_back;
	private TextView text_title;
	private TextView text_active;// 活动
	private TextView text_detail;// 详细信息
	private TextView text_time;// 配送时间
	private TextView text_send;// 配送费
	private TextView tv_companyName;//商家不同类型显示的名称不一样（起送金额和起送份数）
	private TextView text_qisong;// 起送份数
	private TextView addressName;// 地址名称
	private TextView addressInfo;// 地址信息
	private TextView tv_addressHint;// 地址提示语

	private TextView text_name;// 商家名字
	private TextView text_guanggao;// 公告
	private TextView tv_commentCount;// 评论数量
	private TextView tv_Nothing;// 没有最新评论

	private TextView cellphone;// 电话号码
	private TextView createDate;// 评论时间
	private TextView comment;// 评论内容

	private ImageView iv_start1;// 最新评论星级
	private ImageView iv_start2;
	private ImageView iv_start3;
	private ImageView iv_start4;
	private ImageView iv_start5;

	/**
	 * Star row for the shop's overall score, filled in muchInfo only when the score is non-zero.
	 */
	public ImageView iv_start2_1;// 商家评论总星
	public ImageView iv_start2_2;
	public ImageView iv_start2_3;
	public ImageView iv_start2_4;
	public ImageView iv_start2_5;

	private LinearLayout scoreLayout;
	private LinearLayout ll_comment;// 评论界面
	private ImageView iv_company;// 商家图片-略缩图
	private ImageView iv_company_big_yes;// 商家图片-已签约
	private ImageView iv_company_big_no;// 商家图片-未签约
	private LinearLayout ll_company_big;

	private LinearLayout ll_address;// 地址总布局LinearLayout
	private LinearLayout layout_comCount;// 商家中心按钮布局LinearLayout

	private LinearLayout ll_active;

	private PreferencesHelper preferencesHelper;
	private AsyncImageLoader asyncImageLoader;
	MySQLiteHelper mySQLiteHelper;
	/**
	 * The window manager and display are kept so init can size the two large shop images to the
	 * screen width.
	 */
	WindowManager wm;
	Display display;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_company_info);
		mContext = this;
		wm = ((Activity) mContext).getWindowManager();
		display = wm.getDefaultDisplay();
		preferencesHelper = new PreferencesHelper(mContext, "userInfo");
		asyncImageLoader = new AsyncImageLoader();
		mySQLiteHelper = MySQLiteHelper.getInstance(mContext);

		// Every later step reads companyBean, so it must be set here before init, textLoad and the
		// tasks run.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {// 获取数据
			companyBean = (CompanyBean) bundle.getSerializable("companyBean");
		}

		// init must come first because listener and textLoad use the views it looks up;
		// ThisComTask starts last so its result finds the views ready.
		init();
		listener();
		textLoad();
		new ThisComTask().execute();
	}

	private void textLoad() {
		text_name.setText(companyBean.getCompanyName());
		// The fee is compared as text, so only the exact string "0" shows the free label; "5"
		// shows getCurrencyUom() followed by "5".
		if (companyBean.getSendPrice().equals("0")) {
			text_send.setText(mContext
					.getResources().getString(R.string.free_com));
		} else {
			text_send.setText(companyBean.getCurrencyUom()
					+ companyBean.getSendPrice());
		}
		// These defaults (start_count label and "0" plus count_fen) stay only when neither branch
		// below matches; e.g. startFee "0" and startCopies "3" keep the start_count label and show
		// "3" plus count_fen.
		tv_companyName.setText(mContext.getResources().getString(R.string.start_count));
		text_qisong.setText("0"+mContext.getResources().getString(R.string.count_fen));
		//起送金额(startFee)>0显示起送金额，否则显示起送份数
		if(Double.valueOf(companyBean.getStartFee())>0){
			tv_companyName.setText(mContext.getResources().getString(R.string.start_money));
			text_qisong.setText(companyBean.getCurrencyUom()+companyBean.getStartFee());
		}else if(!companyBean.getStartCopies().equals("")&&Integer.valueOf(companyBean.getStartCopies())>0){
			text_qisong.setText(companyBean.getStartCopies()+mContext.getResources().getString(R.string.count_fen));
		}

		// The static flag is synced with the bean here so the first tap on the favourite button
		// toggles from the shop's real state.
		if (companyBean.getIsCol() == 0) {
			btn_col.setBackgroundResource(R.drawable.btn_collect);
			CompanyMenuActivity.isCol = 0;
		} else {
			btn_col.setBackgroundResource(R.drawable.btn_collected);
			CompanyMenuActivity.isCol = 1;
		}

		// Thumbnail URL is UrlRes + companyUrl + ".png"; loadDrawable returns a cached drawable at
		// once or null, and the callback sets the image later once it is loaded.
		String imgUrl = GlobalVariable.UrlRes + companyBean.getCompanyUrl()
				+ ".png";
		Drawable cacheImage = asyncImageLoader.loadDrawable(imgUrl, null,
				iv_company, new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl, ImageView imageView) {
						if (iv_company != null) {
							if (imageDrawable != null) {
								iv_company.setBackgroundDrawable(imageDrawable);
							}
						}
					}
				});

		// On a cache miss the default_add picture shows until the callback replaces it.
		if (cacheImage == null) {
			iv_company.setBackgroundResource(R.drawable.default_add);
		} else {
			iv_company.setBackgroundDrawable(cacheImage);
		}
	}

	/**
	 * 商家详情信息加载
	 */
	private void muchInfo() {
		// replace strips every literal "null" text from server strings, including any inside
		// longer text, so absent values show as empty.
		text_active.setText(companyBean.getActiveInfo().replace("null", ""));
		text_detail.setText(companyBean.getDescription().replace("null", ""));
		text_guanggao.setText(companyBean.getAdvertisement().replace("null", ""));
		text_time.setText(companyBean.getAppTips2().replace("null", ""));// 配送方式
		// A missing count comes through as "null" and is shown as "(0)".
		tv_commentCount.setText("(" + companyBean.getCommentCount().replace("null", "0") + ")");
		
		// Three layouts by store count: under 1 hides the address block; exactly 1 shows that
		// store's name and address and hides the count row; over 1 shows a hint such as
		// available_address + 3 + count_address and makes the block open the address list.
		if (companyBean.getStoreCount()<1) {//没有店铺地址
			ll_address.setVisibility(View.GONE);
		}else if (companyBean.getStoreCount()==1) {//一个店铺地址
			ll_address.setVisibility(View.VISIBLE);
			layout_comCount.setVisibility(View.GONE);
			addressName.setVisibility(View.VISIBLE);
			addressInfo.setVisibility(View.VISIBLE);
			addressName.setText(companyBean.getStoreName());
			addressInfo.setText(companyBean.getStoreAddress());
		}else if (companyBean.getStoreCount()>1) {//多个店铺地址
			ll_address.setVisibility(View.VISIBLE);
			layout_comCount.setVisibility(View.VISIBLE);
			addressName.setVisibility(View.GONE);
			addressInfo.setVisibility(View.GONE);
			tv_addressHint.setText(mContext.getResources().getString(R.string.available_address)+
					companyBean.getStoreCount()+
					mContext.getResources().getString(R.string.count_address));
			// Only the multi-store case gets a click handler; the activity passes companyId so the
			// list can load that shop's stores.
			ll_address.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							mContext,
							AddressListActivity.class);
					intent.putExtra("companyId", companyBean.getCompanyId());
					startActivity(intent);
				}
			});
			
		}

		// A score of 0 leaves the overall stars as the layout draws them.
		if (companyBean.getScore() != 0) {
			CommonUtil.setImgStar(iv_start2_1, iv_start2_2, iv_start2_3,
					iv_start2_4, iv_start2_5, companyBean.getScore());
		}

		// With a latest comment present, its phone, date, text and stars replace the "no comment"
		// text; otherwise only that text shows.
		if (companyBean.getCommentObject() != null) {
			tv_Nothing.setVisibility(View.GONE);
			scoreLayout.setVisibility(View.VISIBLE);

			cellphone.setText(companyBean.getCommentObject().getCallPhone()
					.replace("null", ""));
			createDate.setText(companyBean.getCommentObject()
					.getCreateDate().replace("null", ""));
			comment.setText(companyBean.getCommentObject().getComment()
					.replace("null", ""));
			CommonUtil.setImgStar(iv_start1, iv_start2, iv_start3, iv_start4,
					iv_start5, companyBean.getCommentObject().getScore());
		} else {
			tv_Nothing.setVisibility(View.VISIBLE);
			scoreLayout.setVisibility(View.GONE);
		}

		// Tapping the comment area opens the full comment list, passing the shop's id and name.
		ll_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, CommentListActivity.class);
				intent.putExtra("companyId", companyBean.getCompanyId());
				intent.putExtra("companyName", companyBean.getCompanyName());
				startActivity(intent);
			}
		});

		// Signed shops show the view that receives the big picture below; others show the other
		// picture view.
		if (companyBean.getSigned() == 1) {
			iv_company_big_yes.setVisibility(View.VISIBLE);
			iv_company_big_no.setVisibility(View.GONE);
		} else {
			iv_company_big_yes.setVisibility(View.GONE);
			iv_company_big_no.setVisibility(View.VISIBLE);
		}
		// Both rows are made visible first, then hidden again when their text came back empty
		// after the "null" stripping above.
		text_detail.setVisibility(View.VISIBLE);
		ll_active.setVisibility(View.VISIBLE);
		if (text_active.getText().equals("")) {
			ll_active.setVisibility(View.GONE);
		}
		if (text_detail.getText().equals("")) {
			text_detail.setVisibility(View.GONE);
		}
		//加载大图
		String imgUrl = GlobalVariable.UrlResBig
				+ companyBean.getCompanyImage() + ".png";
		Drawable cacheImage = asyncImageLoader.loadDrawable(imgUrl, null,
				iv_company_big_yes, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl, ImageView imageView) {
						if (iv_company_big_yes != null) {
							if (imageDrawable != null) {
								iv_company_big_yes.setBackgroundDrawable(imageDrawable);
							}
						}
					}
				});

		if (cacheImage == null) {
			iv_company_big_yes.setBackgroundResource(R.drawable.img_moren_big);
		} else {
			iv_company_big_yes.setBackgroundDrawable(cacheImage);
		}

	}

	private void init() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_col = (Button) findViewById(R.id.btn_colCom);
		addressName = (TextView) findViewById(R.id.text_address);
		addressInfo = (TextView) findViewById(R.id.text_address_info);
		tv_addressHint = (TextView) findViewById(R.id.tv_addressHint);
		
		text_title = (TextView) findViewById(R.id.textview1);
		text_name = (TextView) findViewById(R.id.text_companyName);
		text_guanggao = (TextView) findViewById(R.id.text_guanggao);
		text_time = (TextView) findViewById(R.id.text_time);
		text_send = (TextView) findViewById(R.id.text_sendPrice);
		tv_companyName=(TextView) findViewById(R.id.tv_companyName);
		text_qisong = (TextView) findViewById(R.id.text_qisong);
		text_active = (TextView) findViewById(R.id.text_active);
		text_detail = (TextView) findViewById(R.id.text_detail);

		iv_company_big_no = (ImageView) findViewById(R.id.iv_company_big_no);
		iv_company_big_yes = (ImageView) findViewById(R.id.iv_company_big);

		tv_commentCount = (TextView) findViewById(R.id.text_commentCount);
		tv_Nothing = (TextView) findViewById(R.id.text_Nothing);
		cellphone = (TextView) findViewById(R.id.text_name);
		createDate = (TextView) findViewById(R.id.text_createDate);
		comment = (TextView) findViewById(R.id.text);
		iv_start1 = (ImageView) findViewById(R.id.iv_star1);
		iv_start2 = (ImageView) findViewById(R.id.iv_star2);
		iv_start3 = (ImageView) findViewById(R.id.iv_star3);
		iv_start4 = (ImageView) findViewById(R.id.iv_star4);
		iv_start5 = (ImageView) findViewById(R.id.iv_star5);

		iv_start2_1 = (ImageView) findViewById(R.id.iv_star2_1);
		iv_start2_2 = (ImageView) findViewById(R.id.iv_star2_2);
		iv_start2_3 = (ImageView) findViewById(R.id.iv_star2_3);
		iv_start2_4 = (ImageView) findViewById(R.id.iv_star2_4);
		iv_start2_5 = (ImageView) findViewById(R.id.iv_star2_5);
		scoreLayout = (LinearLayout) findViewById(R.id.scoreLayout);
		

		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		iv_company = (ImageView) findViewById(R.id.iv_company);
		ll_address = (LinearLayout)findViewById(R.id.layout_addres);
		layout_comCount = (LinearLayout)findViewById(R.id.layout_comCount);
		
		ll_active = (LinearLayout) findViewById(R.id.ll_active);
		ll_company_big=(LinearLayout) findViewById(R.id.ll_company_big);
		//设置宽和高
		iv_company_big_yes.setLayoutParams(new LinearLayout.LayoutParams(display.getWidth(),
				(int) (display.getWidth()*0.5468)));
		iv_company_big_no.setLayoutParams(new LinearLayout.LayoutParams(display.getWidth(),
				(int) (display.getWidth()*0.5468)));
	}

	/**
	 * 设置监听事件
	 */
	private void listener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_col.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is flipped before the task starts because ColTask reads it as the
				// wanted state; ColTask's result then confirms it or restores the old one.
				if (CompanyMenuActivity.isCol == 0) {// 添加或取消收藏
					CompanyMenuActivity.isCol = 1;
				} else {
					CompanyMenuActivity.isCol = 0;
				}
				new ColTask().execute();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Writes the favourite flag to the local database on a background thread and updates the
	 * button and static flag with the result.
	 */
	class ColTask extends AsyncTask<String, String, CompanyBean> {

		@Override
		protected CompanyBean doInBackground(String... params) {
			// The result replaces the activity's bean; if the call throws, the old bean is kept
			// and null is returned.
			try {
				// The favourite flag lives on the local restaurant row: fetch the row first if it is not cached yet.
				mySQLiteHelper.SelectThisRestaurant(companyBean.getCompanyId(), preferencesHelper.getInt("SelectCityId", 0));
				// 获取收藏结果
				companyBean = mySQLiteHelper.ColRestaurant(companyBean,
						CompanyMenuActivity.isCol);
			} catch (Exception e) {
				return null;
			}
			return companyBean;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(CompanyBean company) {
			try {
				// Set even on failure, so the favourites screen reloads its list either way.
				ColActivity.boolrefresh = true;
				// On failure the bean was not replaced, so its isCol still holds the state before
				// the tap and the static flag is put back to it.
				if (company == null) {
					CompanyMenuActivity.isCol = CompanyInfoActivity.this.companyBean.getIsCol();
					return;
				}
				// The field is read instead of the parameter; on success they hold the same
				// object. A value other than 0 or 1 leaves the button and flag unchanged.
				if (CompanyInfoActivity.this.companyBean.getIsCol() == 0) {
					btn_col.setBackgroundResource(R.drawable.btn_collect);
					CommonWM.showToast(mContext,
							mContext.getString(R.string.tip_cancel_success));
					CompanyMenuActivity.isCol = 0;
				} else if (CompanyInfoActivity.this.companyBean.getIsCol() == 1) {
					btn_col.setBackgroundResource(R.drawable.btn_collected);
					CommonWM.showToast(mContext,
							mContext.getString(R.string.tip_col_success));
					CompanyMenuActivity.isCol = 1;
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获取商家额外信息
	 */
	class ThisComTask extends AsyncTask<String, String, CompanyBean> {

		@Override
		protected CompanyBean doInBackground(String... params) {
			try {
				// On an exception companyBean keeps the bean it had before, and that bean is still
				// returned.
				companyBean = HttpPostJson.GetCompanyInfo(
						GlobalVariable.getCompanyInfo, companyBean,
						preferencesHelper.getInt("SelectCityId", 0), String.valueOf(preferencesHelper.getLong("customerId", -1)));
			} catch (Exception e) {
				e.toString();
			}
			return companyBean;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(CompanyBean company) {
			try {
				// A non-null activity info is taken as a sign the server data arrived; any
				// exception thrown while filling the views is swallowed, leaving the rest of the
				// detail part unfilled.
				if (companyBean.getActiveInfo()!= null) {
					muchInfo();
				}
			} catch (Exception e) {
			}
		}
	}
}
