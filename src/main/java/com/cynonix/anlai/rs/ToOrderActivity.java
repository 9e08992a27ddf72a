/*
 * Shows a company's cart before checkout: the logo and name, an expandable list of ordered
 * products, the price lines and an optional list of discounts fetched from the server. Quantity
 * changes from the product adapter and discount toggles from the discount adapter both go through
 * updateProductList. It rewrites the counts on companyBean and posts a code to the handler, which
 * refreshes the list and reruns total, totalAmuout and setDis as that code requires. Pressing OK
 * checks the minimum fee and copies, then CheckOrder asks the server whether the order can proceed
 * and opens the order summary or the login screen. Several views, the adapter, the context and
 * discountNumber are public static, so they are shared across instances, and onCreate resets
 * position and discountNumber.
 */
package com.cynonix.anlai.rs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.adapter.CompanyDiscountsAdapter;
import com.cynonix.anlai.rs.adapter.ToOrderAdapter;
import com.cynonix.anlai.rs.bean.AddressBean;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.bean.CompanyDiscountsBean;
import com.cynonix.anlai.rs.bean.OrderTotalBean;
import com.cynonix.anlai.rs.commond.AsyncImageLoader;
import com.cynonix.anlai.rs.commond.CommonUtil;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.db.MySQLiteHelper;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.view.PopMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ToOrderActivity extends BaseActivity {
	private static ExpandableListView listview;
	private ImageView iv_company, iv_group;
	public static TextView text_name, text_product, text_send, text_total, txt_GroupName;
	private LinearLayout ll_back, ll_group, ll_yuyue, ll_nosendprice;
	private Button btn_ok, btn_back;
	private AddressBean addressBean;
	private PopMenu popMenu;
	private AsyncImageLoader asyncImageLoader;
	public static ToOrderAdapter toOrderAdapter;
	public static int position = 0;
	public static MySQLiteHelper myDB;
	private PreferencesHelper preferencesHelper;
	private TextView text_yuyue;
	public static TextView text_nosendprice;
	public static long myOrderId = 0;
	private String storeId = "", estimatedDeliveryTime = "";
	public static Context mContext;
	private static CommonWM commonWM;
	private Handler mHandler = new Handler();
	/**
	 * Delay in milliseconds between the layout checks in onCreate, used with postDelayed.
	 */
	private int detchTime = 5;// 检测视图是否就绪的时间间隔
	private LinearLayout layout_discounts, ll_scroll;// 优惠多选列表
	private ListView list_discount;
	private CompanyDiscountsAdapter companyDiscountsAdapter;
	private CompanyDiscountsBean companyDiscountsBean = new CompanyDiscountsBean();
	private List<CompanyDiscountsBean> companyDiscountsBeans = new ArrayList<CompanyDiscountsBean>();
	public CompanyBean companyBean;
	private double totalAmount = 0.00;// 总金额
	/**
	 * Static count of selected discounts. setDis and the discount-click callback raise it, and
	 * deselecting or the back key lowers it. setDis auto-selects only while discountsTimes is
	 * greater than it.
	 */
	public static int discountNumber = 0;// 已选优惠数量
	private int discountSelectTimes = 0;// 优惠选择个数
	/**
	 * Taken from the server result in getDiscounts; with no fetched discounts it stays 0, so
	 * setDis never auto-selects.
	 */
	private int discountsTimes = 0;// 可选优惠数量
	/**
	 * Message codes pick how much is refreshed: 0 redraws the list, recomputes the totals and lets
	 * setDis auto-select; 2 redraws and shows the stored discounted total; 4 recomputes and shows
	 * the totals without redrawing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				toOrderAdapter.notifyDataSetChanged();
				CommonUtil.setListViewHeightBasedOnChildren(listview);
				total();// 重新计算总价
				totalAmuout();
				// setDis ends by sending code 4, and code 4 does not call setDis again, so the
				// chain stops after one extra pass.
				setDis(companyDiscountsBean);
				break;
			// Sent by onNewIntent; it shows companyBean's stored total amount without recomputing
			// it first.
			case 2:
				toOrderAdapter.notifyDataSetChanged();
				CommonUtil.setListViewHeightBasedOnChildren(listview);
				totalAmuout();
				break;
			case 3:
				total();// 重新计算总价
				break;
			case 4:
				total();// 重新计算总价
				totalAmuout();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.to_order_activity);
		setActivity(this);
		mContext = this;
		// These fields are static, so values left by a previous instance would otherwise carry
		// over.
		position = 0;
		discountNumber = 0;
		myDB = MySQLiteHelper.getInstance(mContext);
		preferencesHelper = new PreferencesHelper(mContext, "userInfo");
		
		commonWM = new CommonWM(mContext);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			companyBean = (CompanyBean) bundle.getSerializable("companyBean");
			addressBean = (AddressBean) bundle.getSerializable("addressBean");
			storeId = bundle.getString("storeId");
			// The intent must carry companyBean, because init and loadDate dereference it even
			// when there are no extras.
			myOrderId = companyBean.getMyOrderId();// 读取以前购物车的商品,store表id
		}
		// init must come first, since loadDate uses asyncImageLoader and the views and listener
		// uses both adapters.
		init();
		loadDate();
		listener();
		int groupCount = listview.getCount();
		// Every group is expanded here; the group-click listener consumes clicks, so groups cannot
		// be collapsed afterwards.
		for (int i = 0; i < groupCount; i++) {
			listview.expandGroup(i);
		}
		CommonUtil.setListViewHeightBasedOnChildren(listview);
		// PopMenu is anchored to the scroll view, so this retries every detchTime milliseconds
		// until the view has a nonzero size. Then it shows the loading popup and starts
		// getDiscounts, whose onPostExecute closes the popup.
		Runnable showPopWindowRunnable = new Runnable() {
			public void run() {
				View view = ToOrderActivity.this.findViewById(R.id.scrollView);
				if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
					popMenu = new PopMenu(mContext, ToOrderActivity.this
							.findViewById(R.id.scrollView), mContext
							.getResources().getString(
									R.string.pop_message_loading));
					new getDiscounts().execute();
				} else {
					mHandler.postDelayed(this, detchTime);
				}
			}
		};

		mHandler.post(showPopWindowRunnable);
	}

	private void init() {
		listview = (ExpandableListView) findViewById(R.id.listview_shopcar);
		listview.setGroupIndicator(null);// 设置分组图片为null
		listview.setSelector(R.drawable.listview_selector_bg);
		// 加入价格区
		iv_company = (ImageView) findViewById(R.id.iv_company);
		iv_group = (ImageView) findViewById(R.id.iv_group);
		text_name = (TextView) findViewById(R.id.txt_company_name);
		text_product = (TextView) findViewById(R.id.txt_small_price);
		text_send = (TextView) findViewById(R.id.txt_send);
		text_total = (TextView) findViewById(R.id.txt_total);
		text_yuyue = (TextView) findViewById(R.id.txt_yuyue);
		text_nosendprice = (TextView) findViewById(R.id.txt_no_send_price);
		
		txt_GroupName = (TextView) findViewById(R.id.txt_groupName);

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_group = (LinearLayout) findViewById(R.id.ll_group);
		ll_yuyue = (LinearLayout) findViewById(R.id.ll_yuyue);
		ll_nosendprice = (LinearLayout) findViewById(R.id.ll_no_send_price);
		ll_scroll = (LinearLayout) findViewById(R.id.ll_scroll);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_back = (Button) findViewById(R.id.btn_back);
		// Formats the stored appointment time; the stored value is 0 when no appointment was
		// chosen.
		estimatedDeliveryTime = CommonWM.getTimeMillisToOrder(preferencesHelper
				.getLong("timemilli", 0));
		// The adapter gets grouped data built from companyBean's product list, while quantity
		// callbacks index that product list directly.
		toOrderAdapter = new ToOrderAdapter(mContext,
				CommonWM.ExListViewLoadData(this.companyBean.getProductBeans()),
				listview);
		listview.setAdapter(toOrderAdapter);// 价格加入listview
		asyncImageLoader = new AsyncImageLoader();
		layout_discounts = (LinearLayout) findViewById(R.id.layout_discounts);
		list_discount = (ListView) findViewById(R.id.list_discount);
		// The discount adapter is bound to companyDiscountsBeans, which getDiscounts refills with
		// a single bean when the server returns discounts.
		companyDiscountsAdapter = new CompanyDiscountsAdapter(mContext,
				companyDiscountsBeans, list_discount, companyBean,txt_GroupName);
		list_discount.setAdapter(companyDiscountsAdapter);
		CommonUtil.setListViewHeightBasedOnChildren(listview);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent may replace the cart, so the extras, header, adapter and totals are all
		// rebuilt, as in onCreate.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			companyBean = (CompanyBean) bundle.getSerializable("companyBean");
			addressBean = (AddressBean) bundle.getSerializable("addressBean");
			storeId = bundle.getString("storeId");
			myOrderId = companyBean.getMyOrderId();// 读取以前购物车的商品,store表id
		}
		loadDate();
		if (toOrderAdapter != null) {
			toOrderAdapter = null;
		}
		toOrderAdapter = new ToOrderAdapter(mContext,
				CommonWM.ExListViewLoadData(this.companyBean.getProductBeans()),
				listview);
		listview.setAdapter(toOrderAdapter);// 价格加入listview
		int newGroupCount = listview.getCount();
		for (int i = 0; i < newGroupCount; i++) {
			listview.expandGroup(i);
		}
		// The listener set in listener() was attached to the discarded adapter, so the new adapter
		// needs its own; a failing update is swallowed.
		toOrderAdapter
				.setToOrderOnItemClick(new ToOrderAdapter.ToOrderOnItemClick() {
					@Override
					public void ToOrderonItemClick(int g, int c) {
						try {
							updateProductList(g, c, 0);
						} catch (Exception e) {
							e.toString();
						}

					}
				});

		handler.sendEmptyMessage(2);
		CommonUtil.setListViewHeightBasedOnChildren(listview);
	}

	// 加载店名地址等属性
	private void loadDate() {
		// 图片加载
		Drawable cacheImage = asyncImageLoader.loadDrawable(
				GlobalVariable.UrlRes + this.companyBean.getCompanyUrl()
						+ ".png", null, iv_company,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl, ImageView imageView) {
						if (iv_company != null && imageDrawable != null) {
							iv_company.setBackgroundDrawable(imageDrawable);
						}
					}
				});
		// loadDrawable returns a cached drawable at once, or null. In that case the default logo
		// shows until the callback sets the downloaded one.
		if (cacheImage == null) {
			iv_company.setBackgroundResource(R.drawable.store_logo);
		} else {
			iv_company.setBackgroundDrawable(cacheImage);
		}
		text_name.setText(this.companyBean.getCompanyName());
		// Computes the price lines for the freshly loaded company.
		total();// 计算价格
	}

	private void yuyue() {
		String hour_now = preferencesHelper.getString("hour_now", "");
		String minute_now = preferencesHelper.getString("minute_now", "");
		String date_now = preferencesHelper.getString("date_now", "");
		long timemilli = preferencesHelper.getLong("timemilli", 0);
		// A stored timemilli of 0 means no appointment, so the row is hidden and its text cleared.
		if (0 == timemilli) {
			ll_yuyue.setVisibility(View.GONE);
			text_yuyue.setText("");
		} else {
			ll_yuyue.setVisibility(View.VISIBLE);
			text_yuyue.setText(mContext.getResources().getString(
					R.string.to_order_appointment)
					+ " "
					+ date_now
					+ " "
					+ hour_now
					+ ":"
					+ minute_now);
		}
	}

	private void listener() {

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishes the possibly edited cart in GlobalVariable.ToOrderCompanyBean before
				// closing; the back key does the same.
				GlobalVariable.ToOrderCompanyBean = null;
				GlobalVariable.ToOrderCompanyBean = companyBean;
				finish();
			}
		});

		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GlobalVariable.ToOrderCompanyBean = null;
				GlobalVariable.ToOrderCompanyBean = companyBean;
				// Opens the company menu with the current cart without finishing this activity.
				Intent intent = new Intent(mContext, CompanyMenuActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("companyBean", companyBean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				// Returning true marks the click as handled, so the list never collapses the
				// groups expanded in onCreate.
				return true;
			}
		});

		ll_group.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the discount list and swaps the group icon to match its new visibility.
				if (list_discount.getVisibility() == View.GONE) {
					iv_group.setBackgroundResource(R.drawable.ic_group_select);
					list_discount.setVisibility(View.VISIBLE);
				} else {
					iv_group.setBackgroundResource(R.drawable.ic_group_normal);
					list_discount.setVisibility(View.GONE);
				}
			}
		});

		// g is the quantity change and c the index into companyBean's product list. Code 0
		// requests a full refresh, and an exception from a bad index is swallowed.
		toOrderAdapter
				.setToOrderOnItemClick(new ToOrderAdapter.ToOrderOnItemClick() {
					@Override
					public void ToOrderonItemClick(int g, int c) {
						try {
							updateProductList(g, c, 0);
						} catch (Exception e) {
							e.toString();
						}

					}
				});

		// 检查是否需要登录
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 是否达到起送次数和价格
				if (companyBean.getTotalNumber() > 0
						&& companyBean.getTotalNumber() >= Double
								.valueOf(companyBean.getStartFee())) {
					// An empty startCopies means no minimum count; otherwise Integer.valueOf
					// parses it. For example, with startCopies "2" and 1 item in the cart, the
					// toast asks for 2 copies.
					if (companyBean.getStartCopies().equals("") || companyBean.getNumber() >= Integer.valueOf(companyBean
							.getStartCopies())) {
						// Starts a check only when no popup is showing, so repeated taps do not
						// queue extra requests.
						if (popMenu == null || !popMenu.isShowing()) {
							popMenu = new PopMenu(mContext, ToOrderActivity.this
									.findViewById(R.id.scrollView), mContext
									.getResources().getString(
											R.string.pop_message_loading));
								new CheckOrder().execute();
							}
						} else {
							CommonWM.showToast(mContext, mContext.getResources()
									.getString(R.string.can_not_order)
									+ companyBean.getStartCopies()
									+ mContext.getResources().getString(
											R.string.copid)
									+ mContext.getResources().getString(
											R.string.is_can_order));
						}
				} else {
						// Reached when the total is 0 or below the start fee. With startFee "20"
						// and a total of 15, the toast names the currency and 20. A total of 0
						// with a start fee of 0 or less gets the other toast.
						if (companyBean.getTotalNumber() < Double
								.valueOf(companyBean.getStartFee())) {
							CommonWM.showToast(
									mContext,
									mContext.getResources().getString(
											R.string.can_not_order)
											+ companyBean.getCurrencyUom()
											+ companyBean.getStartFee()
											+ mContext.getResources().getString(
													R.string.is_can_order));
					} else {
								CommonWM.showToast(
										mContext,
										mContext.getResources().getString(
												R.string.in_warn_number));
					}
				}

			}
		});

		// 选中了优惠
		companyDiscountsAdapter
				.setDiscountsOnItemClick(new CompanyDiscountsAdapter.DiscountsOnItemClick() {

					@Override
					public void DiscountsOnItemClick(int g, int c) {
						// g is 1 to select entry c and -1 to deselect it. Any other value changes
						// nothing, but the totals are still recomputed with code 4.
						if (g == 1) {
							companyDiscountsBean.getDiscountList().get(c).setSelected(true);
							discountNumber++;
						} else if (g == -1) {
							companyDiscountsBean.getDiscountList().get(c).setSelected(false);
							discountNumber--;
						}
						updateProductList(0, -1, 4);

					}
				});

	}

	/**
	 * Sends the cart to the server and acts on the status of the first returned entry: 1
	 * continues, 2 shows a toast, and 3 lists the rejected products.
	 */
	public class CheckOrder extends AsyncTask<String, Process, List<OrderTotalBean>> {

		List<OrderTotalBean> orderTotalBeans = null;

		public CheckOrder() {
			super();
		}

		@Override
		protected List<OrderTotalBean> doInBackground(String... params) {

			try {
				// Any exception leaves orderTotalBeans null, which onPostExecute treats as a
				// silent failure after closing the popup.
				orderTotalBeans = HttpPostJson
						.CheckOrder(
								GlobalVariable.CheckOrder,
								CommonWM.getTimeMillisToOrder(preferencesHelper
										.getLong("timemilli", 0)),
								CommonWM.potMealJson(ToOrderActivity.this.companyBean));
			} catch (Exception e) {

			}

			return orderTotalBeans;
		}

		protected void onPostExecute(List<OrderTotalBean> orderTotalBeans) {

			// 关闭进度提示框
			CommonWM.closePop(popMenu);

			// 请求失败时没有结果
			if (orderTotalBeans == null) {
				super.onPostExecute(orderTotalBeans);
				return;
			}
			
			boolean showbox = false;
			if (orderTotalBeans.size() != 0
					&& orderTotalBeans.get(0).getStatus() == 1) {
				// 选完优惠跳转相应界面
				Bundle bundle = new Bundle();
				// A failed discount fetch leaves no bean; an empty one sends no discounts.
				if (companyDiscountsBean == null) {
					companyDiscountsBean = new CompanyDiscountsBean();
				}
				if (preferencesHelper.getBoolean("isLogin", false)) {
					
					Intent intent = new Intent(mContext, OrderTotalActivity.class);
					bundle.putSerializable("companyBean", companyBean);
					// Counts the selected discounts and stores that count on the bean, so the
					// summary screen receives it with the bean.
					discountSelectTimes = 0;
					if (companyDiscountsBean != null
							&& companyDiscountsBean.getDiscountList() != null) {
						for (int i = 0; i < companyDiscountsBean
								.getDiscountList().size(); i++) {
							if (companyDiscountsBean.getDiscountList().get(i).isSelected()) {
								discountSelectTimes++;
							}
						}
					}
					companyDiscountsBean
							.setDiscountsSelectTimes(discountSelectTimes);
					bundle.putSerializable("companyDiscountsBean",
							companyDiscountsBean);
					bundle.putSerializable("addressBean", addressBean);
					bundle.putString("storeId", storeId);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					// The login screen gets the same cart extras plus NewLoginFrom; the selected
					// count is not computed on this path.
					Intent intent = new Intent(mContext, UserLogin.class);
					bundle.putSerializable("companyBean", companyBean);
					bundle.putSerializable("companyDiscountsBean",
							companyDiscountsBean);
					bundle.putSerializable("addressBean", addressBean);
					bundle.putString("storeId", storeId);
					bundle.putInt("NewLoginFrom", GlobalVariable.NewToOrder);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
			} else if (orderTotalBeans.size() != 0
					&& orderTotalBeans.get(0).getStatus() == 2) {
				CommonWM.showToast(mContext, mContext.getString(R.string.in_bt_array));
			} else if (orderTotalBeans.size() != 0
					&& orderTotalBeans.get(0).getStatus() == 3) {

				// For status 3, each product-list entry adds its product names and a suffix to
				// messageContent, and the total is shown in one dialog.
				String messageContent = "";
				String nProductName = "";
				String fb = "";

				for (int a = 0; a < orderTotalBeans.get(0).getProductListBeans()
						.size(); a++) {

					String[] productNames = orderTotalBeans.get(0)
							.getProductListBeans().get(a).getProductNames();

					// Types 3 and 5 set the suffix. Types 4 and 6 to 10 show a toast, clear
					// showbox and stop the loop, so no dialog appears. Any other type keeps the
					// suffix left by an earlier entry.
					if (orderTotalBeans.get(0).getProductListBeans().get(a)
							.getType() == 3) {
						fb = getResources().getString(R.string.tang_pack);
					} else if (orderTotalBeans.get(0).getProductListBeans()
							.get(a).getType() == 5) {
						fb = getResources().getString(R.string.general_pack);
					} else if (orderTotalBeans.get(0).getProductListBeans()
							.get(a).getType() == 4) {
						CommonWM.showToast(mContext, mContext.getString(R.string.teat_pack));
						showbox = false;
						break;
					} else if (orderTotalBeans.get(0).getProductListBeans()
							.get(a).getType() == 6) {
						CommonWM.showToast(mContext, mContext.getString(R.string.favor_pack));
						showbox = false;
						break;
					} else if (orderTotalBeans.get(0).getProductListBeans()
							.get(a).getType() == 7) {
						CommonWM.showToast(mContext, mContext.getString(R.string.sale_pack));
						showbox = false;
						break;
					} else if (orderTotalBeans.get(0).getProductListBeans()
							.get(a).getType() == 8) {
						CommonWM.showToast(mContext, mContext.getString(R.string.add_pack));
						showbox = false;
						break;
					} else if (orderTotalBeans.get(0).getProductListBeans()
							.get(a).getType() == 9) {
						CommonWM.showToast(mContext, mContext.getString(R.string.dc_add_pack));
						showbox = false;
						break;
					} else if (orderTotalBeans.get(0).getProductListBeans()
							.get(a).getType() == 10) {
						CommonWM.showToast(mContext, mContext.getString(R.string.tang_pack));
						showbox = false;
						break;
					}

					nProductName = "";
					for (int x = 0; x < productNames.length; x++) {
						showbox = true;
						// Each name is put in front of the previous ones, so ["A","B"] becomes
						// "B，A，", and the trailing comma is removed below.
						nProductName = productNames[x] + "，" + nProductName;// 取得商品名称，拼成字符串
					}
					if (nProductName.length() > 0) {
						nProductName = nProductName.substring(0,nProductName.length() - 1);// 去掉最后一个逗号
					}
					messageContent += nProductName;// 将商品名称连接起来
					messageContent += fb;
				}

				// The dialog appears only if at least one name was collected and the loop was not
				// stopped by one of the toast types.
				if (showbox) {
					OrderTotalActivity.showAlertDialog(
							mContext,
							getResources().getString(
									R.string.submission_order_failed),
							messageContent);

				}

			}

			super.onPostExecute(orderTotalBeans);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * 修改商品数量并重新计算商品总数和总价，然后发送消息刷新界面
	 */

	private void updateProductList(int g, int c, int Message) {
		// g为数量增减，c为商品位置；g为0或c小于0时不修改商品
		if (g != 0 && c >= 0) {
			// The amount is recomputed from the product price string. For example, price "12.5"
			// with number 2 and g 1 gives number 3 and amount 37.5.
			companyBean.getProductBeans().get(c)
					.setNumber(companyBean.getProductBeans().get(c).getNumber() + g);
			companyBean.getProductBeans().get(c)
					.setAmount(Double.valueOf(companyBean.getProductBeans().get(c)
							.getProductPrice()) * companyBean.getProductBeans().get(c).getNumber());
		}

		// 循环所有商品
		int number_time = 0;// 购物车中产品的个数
		double total_amount = 0;// 商品总价
		// Sums the amounts and numbers of every product, unchanged ones included, so the cart
		// totals always match the list.
		for (int i = 0; i < companyBean.getProductBeans().size(); i++) {

			total_amount = total_amount + companyBean.getProductBeans().get(i).getAmount();// 重新计算总价
			number_time = number_time + companyBean.getProductBeans().get(i).getNumber();// 商品数量

		}
		companyBean.setNumber(number_time);
		companyBean.setTotalNumber(total_amount);
		// The Message argument is the handler code: 0 for a full refresh and 4 for totals only.
		handler.sendEmptyMessage(Message);

	}

	/**
	 * 取得总价等数字
	 */
	public void total() {
		// 加入价格运算
		text_send.setText(companyBean.getCurrencyUom() + companyBean.getSendPrice());// 配送费用和起送费用
		// total() fills the delivery, subtotal and total lines, then derives the discounted amount
		// from the total it just displayed.
		text_product.setText(companyBean.getCurrencyUom()
				+ CommonWM.changeIntOrDouble(CommonWM.changeDouble(companyBean.getTotalNumber())));
		// 满多少减多少
		if (companyBean.getReducedAmount() != 0 && companyBean.getTotalNumber() >= companyBean.getMeetAmountReduced()) {
				// 如果是根据总价来选免费，判断点菜总价，不根据免费类型来判断
				if (companyBean.getCompanyFree() != null) {
					// A reduction applies when the subtotal reaches meetAmountReduced. Delivery is
					// added unless companyFree is nonzero and reached. For example, subtotal 50,
					// reduction 5 at 40, companyFree "60" and sendPrice "3" give 50-5+3 = 48.
					if (!companyBean.getCompanyFree().equals("0")
							&& companyBean.getTotalNumber() >= Double.valueOf(companyBean.getCompanyFree())) {
						text_total.setText(companyBean.getCurrencyUom()
								+ CommonWM.changeIntOrDouble(CommonWM.changeDouble(companyBean.getTotalNumber()
										- companyBean.getReducedAmount())));
					} else {
						text_total
								.setText(companyBean.getCurrencyUom()
										+ CommonWM
												.changeIntOrDouble(CommonWM
														.changeDouble(companyBean.getTotalNumber() - companyBean.getReducedAmount()
																+ Double.valueOf(companyBean.getSendPrice()))));
					}
				} else {
					// With no companyFree value the total shows "0", which the parse below turns
					// into 0.
					text_total.setText("0");
				}
		} else {
				// 如果是根据总价来选免费，判断点菜总价，不根据免费类型来判断
				if (companyBean.getCompanyFree() != null) {

					// Same rule without the reduction: subtotal 50 with companyFree "40" shows 50,
					// while companyFree "0" always adds the send price.
					if (!companyBean.getCompanyFree().equals("0")
							&& companyBean.getTotalNumber() >= Double
									.valueOf(companyBean.getCompanyFree())) {
						text_total.setText(companyBean.getCurrencyUom()
								+ CommonWM.changeIntOrDouble(CommonWM
										.changeDouble(companyBean.getTotalNumber())));
					} else {
						text_total
								.setText(companyBean.getCurrencyUom()
										+ CommonWM
												.changeIntOrDouble(CommonWM
														.changeDouble(companyBean.getTotalNumber()
																+ Double.valueOf(companyBean.getSendPrice()))));
					}
				} else {
					text_total.setText("0");
				}
		}
		// 判断是否有优惠
		totalAmount = Double.valueOf(text_total.getText().toString().trim()
				.replace(companyBean.getCurrencyUom(), ""));
		// The total is read back from the view text with the currency removed, then discountsPrice
		// adjusts it and the result is stored on companyBean.
		companyBean.setTotalAmount(discountsPrice(totalAmount));// 设置优惠过后的总价格
	}

	public void totalAmuout() {
		// Shows the discounted total stored by total() and redraws the discount list so its
		// selection marks match.
		text_total.setText(companyBean.getCurrencyUom()
				+ CommonWM.changeIntOrDouble(CommonWM.changeDouble(companyBean.getTotalAmount())));
		companyDiscountsAdapter.notifyDataSetChanged();
	}

	private double discountsPrice(double TotalAmount) {
		// 优惠条件判断，计算优惠后的价格
		double discountsPrice = 0.00;
		// Type and conditions come from the bean, and each selected entry's result is counted when
		// the total reaches conditions. Type 1 subtracts: 48 with two selected results of 5 and 3
		// gives 40. Type 2 adds: 48 with result 5 gives 53. Other types leave the total unchanged.
		if (companyDiscountsBean != null
				&& companyDiscountsBean.getDiscountList() != null) {
			for (int i = 0; i < companyDiscountsBean.getDiscountList().size(); i++) {
				if (companyDiscountsBean.getDiscountList().get(i).isSelected()) {
					int type = companyDiscountsBean.getType();
					long conditions = companyDiscountsBean.getConditions();
					long result = companyDiscountsBean.getDiscountList().get(i)
							.getResult();
					if (TotalAmount >= conditions) {
						if (type == 1) {
							discountsPrice = discountsPrice + result;
						} else if (type == 2) {
							discountsPrice = discountsPrice - result;
						}
					}
				}
			}
		}
		return TotalAmount - discountsPrice;
	}

	/**
	 * 点击返回按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Publishes the cart, lowers discountNumber and closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GlobalVariable.ToOrderCompanyBean = null;
			GlobalVariable.ToOrderCompanyBean = companyBean;
			discountNumber--;
			finish();
		}
		// Returns true for every key, so keys other than back are consumed as well.
		return true;
	}

	public class getDiscounts extends
			AsyncTask<String, ProgressBar, CompanyDiscountsBean> {

		@Override
		protected CompanyDiscountsBean doInBackground(String... params) {

			// Assigns the shared field on the worker thread, so a null result also clears any
			// earlier bean.
			companyDiscountsBean = HttpPostJson.GetDiscounts(
					GlobalVariable.getDiscounts,
					companyBean.getCompanyId(),
					CommonWM.getPhoneState(mContext).getPhoneImei());

			return companyDiscountsBean;
		}

		@Override
		protected void onPostExecute(CompanyDiscountsBean result) {
			CommonWM.closePop(popMenu);
			// A null result or a null list leaves the discount layout as it was; an empty list
			// hides it.
			if (result != null && result.getDiscountList() != null) {
				if (result.getDiscountList().size() > 0) {
					layout_discounts.setVisibility(View.VISIBLE);
					companyDiscountsBean = result;
					companyDiscountsBeans.clear();
					companyDiscountsBeans.add(companyDiscountsBean);
					companyDiscountsAdapter.notifyDataSetChanged();
					// The server's allowed number of selections caps auto-selection in setDis.
					discountsTimes = result.getDiscountsTimes();
					CommonUtil.setListViewHeightBasedOnChildren(list_discount);
					// May auto-select the first discount and then recompute the totals.
					setDis(companyDiscountsBean);
				} else {
					layout_discounts.setVisibility(View.GONE);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	// 选择优惠
	private void setDis(CompanyDiscountsBean mBeans) {
		
		// Only the first entry is ever auto-selected, and only while the cap allows. Types 3 and 4
		// ignore conditions; other types need the subtotal to reach conditions. The totals are
		// recomputed whenever the list is non-empty, even when nothing was selected.
		if (mBeans != null
				&& mBeans.getDiscountList() != null && mBeans.getDiscountList().size() > 0) {
				// 类型3、4以外需满足优惠条件
				if (mBeans.getType() != 3 && mBeans.getType() != 4) {
					if (companyBean.getTotalNumber() >= mBeans.getConditions()) {
						if (discountsTimes > discountNumber
								&& !mBeans.getDiscountList().get(0)
										.isSelected()) {
							// Both callers pass companyDiscountsBean itself, so marking the
							// field's entry marks mBeans too.
							companyDiscountsBean.getDiscountList().get(0)
									.setSelected(true);
							discountNumber++;
						}
					}
				} else {
					// 类型3、4不判断优惠条件
					if (!mBeans.getDiscountList().get(0).isSelected()
							&& discountsTimes > discountNumber) {
						companyDiscountsBean.getDiscountList().get(0)
								.setSelected(true);
						discountNumber++;
					}
				}
			// 设置优惠
			updateProductList(0, -1, 4);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		yuyue();
		// Applies a package edit left in GlobalVariable. The size check keeps the stored position
		// below the list length.
		if (GlobalVariable.PackageEditProductBean != null
				&& companyBean.getProductBeans().size() > GlobalVariable.PackageEditPosition) {
			companyBean.getProductBeans().set(
					GlobalVariable.PackageEditPosition,
					GlobalVariable.PackageEditProductBean);
			CommonWM.ExListViewLoadData(companyBean.getProductBeans());
			// Code 0 redraws the list and recomputes everything for the replaced product.
			updateProductList(0, -1, 0);
			// Clearing the globals ensures the edit is applied once, not on every later resume.
			GlobalVariable.PackageEditPosition = -1;
			GlobalVariable.PackageEditProductBean = null;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
