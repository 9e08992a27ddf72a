/*
 * Shows the items, totals, discounts, comment and shop logo of one order, selected by the header
 * id passed in the intent. onResume waits for the root layout to have a size, shows a loading
 * popup and starts OrderListDetailTask. The task fills the static views and the static product
 * list, and it expands all product groups. The views, adapter, context and header id are static so
 * that the static task and the static handler can reach them. sendEmptyMessage(0) reloads through
 * the most recently created instance's fields.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.adapter.DiscountInfoAdapter;
import com.cynonix.anlai.rs.adapter.OrderListDetailAdapter;
import com.cynonix.anlai.rs.bean.OrderListDetailBean;
import com.cynonix.anlai.rs.bean.ProductBean;
import com.cynonix.anlai.rs.bean.ProductDiscountBean;
import com.cynonix.anlai.rs.commond.AsyncImageLoader;
import com.cynonix.anlai.rs.commond.CommonUtil;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.db.MySQLiteHelper;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.view.DiscountLayout;
import com.cynonix.anlai.rs.view.PopMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

// 订单详情列表页面
public class OrderListDetailActivity extends Activity {

	/**
	 * True between onResume and onPause; other code can read it to check whether this screen is
	 * showing.
	 */
	public static boolean flag_activity;// activity 是否可显示

	/**
	 * Static view references are reassigned by each new instance's init, so the task always
	 * updates the latest screen.
	 */
	private static TextView txt_companyName; // 商家名称

	static ImageView img_company; // 商家图标

	private TextView txt_IM;// 在线聊天

	private static TextView txt_orderMeals,txt_exemption, txt_orderDelivery, txt_orderEstimated,
			txt_orderExemption;

	private Button btn_back;

	private Bundle bundle;

	private static ExpandableListView mListView;

	private static List<ProductBean> productBeans;// 商品列表
	private static OrderListDetailAdapter orderListDetailAdapter;
	private static Context mContext;

	private View footView;

	private static OrderListDetailBean orderListDetailBean; // 订单详情对象
	/**
	 * Taken from the order passed in the extras; without extras it keeps the value from an earlier
	 * instance.
	 */
	private static int headerId; // 头部ID

	private static AsyncImageLoader asyncImageLoader; // 异步加载商家图标

	MySQLiteHelper db;// 数据库
	PreferencesHelper preferencesHelper;

	private static LinearLayout layout_comment,discoutn_layout;// 评论
	private static TextView comments;
	private static DiscountLayout layout_discoutnInfo; // 优惠
	private static PopMenu popMenu;// 弹窗
	private int postsion = 0;
	private static LinearLayout ll_delivery,ll_exemption;
	private Handler mHandler = new Handler();
	/**
	 * Delay in milliseconds between checks for a laid-out root view.
	 */
	private int detchTime = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.p_orderlist_detailmain);
		mContext = this;
		asyncImageLoader = new AsyncImageLoader();
		preferencesHelper = new PreferencesHelper(mContext, "userInfo");
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			orderListDetailBean = (OrderListDetailBean) bundle
					.getSerializable("orderListDetailBean");
			// The serialized order must be present whenever extras exist, since getHeaderId is
			// called on it without a null check.
			headerId = orderListDetailBean.getHeaderId();
		}
		db = MySQLiteHelper.getInstance(mContext);
		init();
		listener();
	}

	private void init() {

		txt_companyName = (TextView) findViewById(R.id.txt_companyName);
		img_company = (ImageView) findViewById(R.id.img_company);
		txt_orderEstimated = (TextView) findViewById(R.id.txt_orderEstimated);
		btn_back = (Button) findViewById(R.id.btn_back);
		txt_IM = (TextView) findViewById(R.id.txt_IM);

		// The footer layout holds the comment, discount list and amount rows, which are shown
		// below the product groups.
		footView = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.p_orderlist_detailitem, null);

		layout_comment = (LinearLayout) footView
				.findViewById(R.id.layout_comment);

		comments = (TextView) footView.findViewById(R.id.comments);
		layout_discoutnInfo = (DiscountLayout) footView
				.findViewById(R.id.layout_discoutnInfo);
		discoutn_layout=(LinearLayout)footView.findViewById(R.id.discoutn_layout);
		txt_orderMeals =(TextView)footView.findViewById(R.id.txt_orderMeals);
		txt_orderDelivery =(TextView)footView.findViewById(R.id.txt_orderDelivery);
		txt_orderExemption = (TextView)footView.findViewById(R.id.txt_orderExemption);// 折扣餐金额
		txt_exemption =(TextView)footView.findViewById(R.id.txt_exemption);
		
		ll_delivery = (LinearLayout)footView.findViewById(R.id.ll_delivery);
		ll_exemption = (LinearLayout)footView.findViewById(R.id.ll_exemption);
		
		// Both rows stay hidden unless the loaded order has a discount item of type 3 or 4.
		ll_delivery.setVisibility(View.GONE);
		ll_exemption.setVisibility(View.GONE);
		mListView = (ExpandableListView) findViewById(R.id.listview);
		productBeans = new ArrayList<ProductBean>();
		orderListDetailAdapter = new OrderListDetailAdapter(mContext,
				productBeans, mListView);
		// The footer is added before setAdapter, as ListView expects.
		mListView.addFooterView(footView);
		mListView.setGroupIndicator(null);
		mListView.setSelector(R.drawable.list_selector);
		mListView.setAdapter(orderListDetailAdapter);
		// Sizes the list to its content; it runs again after data arrives and groups expand.
		CommonUtil.setListViewHeightBasedOnChildren(mListView);
	}

	private void listener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		txt_IM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, IMActivity.class);
				Bundle bundle = new Bundle();
				// The header id is passed to the chat screen as the string extra "orderId".
				bundle.putString("orderId", String.valueOf(headerId));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// Returning true consumes group clicks, so groups expanded after loading cannot be
				// collapsed.
				return true;
			}
		});
	}

	/**
	 * 查询订单商品明细
	 * */
	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
		flag_activity = true;
		if (preferencesHelper.getBoolean("isLogin", false)) {
			// Retries every detchTime ms until ll_main has a nonzero size; only then are the
			// loading popup and the request created.
			final Runnable showPopWindowRunnable = new Runnable() {
				@Override
				public void run() {

					View view = OrderListDetailActivity.this
							.findViewById(R.id.ll_main);
					if (view != null && view.getWidth() > 0
							&& view.getHeight() > 0) {
						popMenu = new PopMenu(
								mContext,
								OrderListDetailActivity.this
										.findViewById(R.id.ll_main),
								mContext.getResources().getString(
										R.string.loading));
						new OrderListDetailTask().execute();
					} else {
						mHandler.postDelayed(this, detchTime);
					}

				}
			};
			mHandler.post(showPopWindowRunnable);
		}

	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
		// Closes the loading popup when leaving the screen, even if the request is still running.
		CommonWM.closePop(popMenu);
		flag_activity = false;
	}

	/**
	 * Static, so other screens can trigger a reload through sendEmptyMessage without holding an
	 * instance.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only what == 0 starts a reload; this path starts the request without creating a new
			// loading popup.
			case 0:
				new OrderListDetailTask().execute();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 发送 handler
	 * */
	public static void sendEmptyMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	/**
	 * 订单商品查询
	 * */
	static class OrderListDetailTask extends
			AsyncTask<String, String, OrderListDetailBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected OrderListDetailBean doInBackground(String... parms) {
			// A failed request reaches onPostExecute as null.
			OrderListDetailBean orderListDetailBean = null;
			try {
				orderListDetailBean = HttpPostJson.GetOrderListDetail(mContext,
						GlobalVariable.orderListDetail, headerId);
				Log.v("---", new StringBuilder(
						String.valueOf(GlobalVariable.orderListDetail))
						.append("headerId=").append(headerId).toString());
			} catch (Exception e) {
			}
			return orderListDetailBean;
		}

		@Override
		protected void onPostExecute(OrderListDetailBean result) {
			// Closes the loading popup on success and on failure.
			CommonWM.closePop(popMenu);
			List<ProductBean> mproductBeans;
			MySQLiteHelper db = MySQLiteHelper.getInstance(mContext);
			// The product list is cleared before the null check, so a failed request also drops
			// the old items from the data.
			productBeans.clear();
			if (result != null) {
				mproductBeans = new ArrayList<ProductBean>();
				// The currency prefix comes directly before the amount: currency "X" and amount
				// 12.5 give "X12.5".
				txt_orderMeals.setText(new StringBuilder(String.valueOf(result.getCurrencyUom())).append(result.getAmount()).toString());
				txt_companyName.setText(result.getCompanyName());
				// An empty comment hides the comment row; any other text is shown.
				if(result.getComments().equals("")){
					layout_comment.setVisibility(View.GONE);
				}else{
					comments.setText(new StringBuilder(String.valueOf(result
							.getComments())).toString());
					layout_comment.setVisibility(View.VISIBLE);
				}

				// 优惠信息
				if (result.getHeaderDiscountList() != null
						&& result.getHeaderDiscountList().size() != 0) {
					discoutn_layout.setVisibility(View.VISIBLE);
					DiscountInfoAdapter infoAdapter = new DiscountInfoAdapter(
							mContext,
							result.getHeaderDiscountList());
					layout_discoutnInfo.setAdapter(infoAdapter);
				} else {
					discoutn_layout.setVisibility(View.GONE);
				}

				// The total amount is parsed with Double.valueOf and formatted by
				// CommonWM.changeIntOrDouble before the currency prefix is added.
				txt_orderEstimated.setText(new StringBuilder(String
						.valueOf(result.getCurrencyUom())).append(
						CommonWM.changeIntOrDouble(Double.valueOf(result.getTotalAmout()))).toString());

				/** 获取图片 **/
				Drawable cacheImage = asyncImageLoader.loadDrawable(
						new StringBuilder(String.valueOf(GlobalVariable.UrlRes))
								.append(result
										.getCompanyImageUrl()).append(".png")
								.toString(), null, img_company,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl, ImageView imageView) {
								if (img_company != null && imageDrawable != null) {
									img_company
											.setBackgroundDrawable(imageDrawable);
								}
							}
						});

				// Until the callback delivers the image, the default logo is shown.
				if (cacheImage == null) {
					img_company.setBackgroundResource(R.drawable.default_logo);
				} else {
					img_company.setBackgroundDrawable(cacheImage);
				}
				List<ProductDiscountBean> discountBeans = result.getDiscountBeans();
				// An item of type 3 shows the delivery row and one of type 4 the exemption row.
				// Checking for 8 (View.GONE) makes each row switch on only once.
				for(int j=0;j<discountBeans.size();j++){
					if(discountBeans.get(j).getItemType()==3&&ll_delivery.getVisibility()==8){
						ll_delivery.setVisibility(View.VISIBLE);
					}else if(discountBeans.get(j).getItemType()==4&&ll_exemption.getVisibility()==8){
						ll_exemption.setVisibility(View.VISIBLE);
					}
					if(discountBeans.get(j).getItemType()==3){
						txt_orderDelivery.setText(new StringBuilder(String.valueOf(result.getCurrencyUom())).append(String.valueOf(discountBeans.get(j).getUnitPrice())).toString());
					}else if(discountBeans.get(j).getItemType()==4){
						// For type 4, the row shows the item's name and hides the amount text.
						txt_exemption.setText(discountBeans.get(j).getItemName());
						txt_orderExemption.setVisibility(View.GONE);
					}
				}
				
				// The fetched order replaces the static one, so later use sees the fresh data.
				orderListDetailBean = result;
				productBeans.addAll(orderListDetailBean.getProductBeans());
				orderListDetailAdapter.notifyDataSetChanged();
				int groupCount = orderListDetailAdapter.getGroupCount();
				// Every group is expanded; together with the consumed group clicks, all products
				// stay visible.
				for (int i = 0; i < groupCount; i++) {
					mListView.expandGroup(i);
				}
				// The height is measured again after expansion so that every expanded child is
				// included.
				CommonUtil.setListViewHeightBasedOnChildren(mListView);
			}
			super.onPostExecute(result);
		}
	}
}
