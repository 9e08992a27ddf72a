/*
 * Shows one store's menu as a two-level category tree with product lists, tracks how many of each
 * product is picked and the running total, and hands the picks to the ordering screen. Loading is
 * a chain: a runnable waits for layout, ThisComTask fetches store info, and its onPostExecute
 * starts ProductTask, which fetches the category tree. Every quantity change runs AddAndDelTask,
 * whose work all happens on the UI thread, to recount totals and restyle the checkout button.
 * cayOneBeans holds the whole tree, while cayTwoBeans and productBeans are the adapters' lists,
 * refilled from the entry at CurrCayOne and CurrCayTwo. GlobalVariable carries beans between
 * screens, and onResume merges returned beans back into the tree.
 */
package com.cynonix.anlai.rs;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.adapter.ComOneCayAdapter;
import com.cynonix.anlai.rs.adapter.ComTwoCayAdapter;
import com.cynonix.anlai.rs.adapter.ProductAdapter;
import com.cynonix.anlai.rs.bean.CayOneBean;
import com.cynonix.anlai.rs.bean.CayTwoBean;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.bean.ProductBean;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.db.MySQLiteHelper;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.utils.KYDateTimeUtil;
import com.cynonix.anlai.rs.view.PopMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CompanyMenuActivity extends BaseActivity {
	private Context mContext;
	private View mView;
	private TextView text_money, text_total;
	private Button btn_ok, btn_back;
	private ImageView iv_arrow;
	private ListView listview_menu, listview, listview_leftbar;
	private ComTwoCayAdapter comTwoCayAdapter;
	private ComOneCayAdapter comOneCayAdapter;
	private ProductAdapter productAdapter;
	private LinearLayout ll_leftbar, ll_bottom, ll_address, ll_total, ll_title, layout_networkerror;
	private RelativeLayout layout_menu;
	private TextView text_title, text_yingye, tv_addressname;
	/**
	 * Reset to 0 in onCreate, then taken from the intent's bean, and overwritten by ThisComTask
	 * from the local database row.
	 */
	public static int isCol = 0;
	private Button btn_col, btn_reload;

	/**
	 * numTotal is the sum of picked quantities over the whole tree. CurrCayOne and CurrCayTwo
	 * index cayOneBeans and the chosen entry's second-level list; both start at 0, matching
	 * ProductTask, which shows the first entry of each.
	 */
	private int numTotal = 0, CurrCayOne = 0, CurrCayTwo = 0;
	private PreferencesHelper preferences;
	/**
	 * Sum of the amounts of products with a positive number, each rounded to one decimal before
	 * adding; recomputed from zero by AddAndDelTask.
	 */
	private double moneyTotal = 0.00;
	private String timeHour, timeMinute;

	/**
	 * Set by updateTitle from whether getIn_service_time() is 1.
	 */
	public static boolean isServiceTime = true;
	/**
	 * Copied from the shown second-level entry's isBool() whenever its product list is loaded.
	 */
	public static boolean bool = true;
	/**
	 * The full tree. The two lists below are handed to adapters in init(), so afterwards they are
	 * only cleared and refilled, never replaced, or the adapters would keep showing the old lists.
	 */
	private List<CayOneBean> cayOneBeans = new ArrayList<CayOneBean>();
	private List<CayTwoBean> cayTwoBeans = new ArrayList<CayTwoBean>();
	private List<ProductBean> productBeans;
	private CompanyBean companyBean;
	MySQLiteHelper mySQLiteHelper;
	/**
	 * Products carried in by the intent's bean; merged into the tree after each load when no
	 * GlobalVariable bean is waiting.
	 */
	private List<ProductBean> toOrderProductBeans = new ArrayList<ProductBean>();

	private Handler mHandler = new Handler();
	/**
	 * Retry delay in milliseconds, as Handler.postDelayed takes it, while the root view still has
	 * no size.
	 */
	private int detchTime = 5;
	private PopMenu popMenu;

	private String unit = "", storeId = "";
	/**
	 * Reset to "2" in onCreate and replaced by the server's value; "3" or "4" hides the
	 * first-level list in updateTitle.
	 */
	public static String showModel = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_company_menu);
		setActivity(this);
		mContext = this;
		showModel = "2";
		isCol = 0;
		preferences = new PreferencesHelper(mContext, "userInfo");
		mySQLiteHelper = MySQLiteHelper.getInstance(mContext);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// When extras are present the companyBean entry is expected too, since it is
			// dereferenced right away.
			companyBean = (CompanyBean) bundle.getSerializable("companyBean");
			if (companyBean.getProductBeans() != null && companyBean.getProductBeans().size() > 0) {
				toOrderProductBeans.addAll(companyBean.getProductBeans());
			}
			storeId = companyBean.getStoreId();
			unit = companyBean.getCurrencyUom();
			isCol = companyBean.getIsCol();
		}

		// init() must run first: listener() registers callbacks on the adapters that init()
		// creates.
		init();
		listener();

		// Waits until the root view has been laid out before showing the popup and loading data
		showPopWindowRunnable = new Runnable() {
			@Override
			public void run() {
				layout_networkerror.setVisibility(LinearLayout.GONE);
				layout_menu.setVisibility(View.GONE);
				ll_bottom.setVisibility(View.GONE);

				// Width and height stay 0 until the first layout pass, and the popup is anchored
				// to this view, so the load starts only once it is measured.
				if (mView != null && mView.getWidth() > 0 && mView.getHeight() > 0) {
					// A popup that is still showing is reused, so posts from onResume and the
					// reload button do not stack a second one.
					if (popMenu == null || !popMenu.isShowing()) {
						popMenu = new PopMenu(mContext, findViewById(R.id.ll_all), mContext.getResources().getString(R.string.l_pleasewait));
					}
					new ThisComTask().execute();
				} else {
					mHandler.postDelayed(this, detchTime);
				}
			}
		};

	}

	/**
	 * Assigned in onCreate; it is posted from onResume and the reload button, which both run after
	 * onCreate, so it is set by then.
	 */
	Runnable showPopWindowRunnable = null;

	/**
	 * Clock values come from the "hour_now" and "minute_now" preferences when stored, else from
	 * the device clock. With the store in service, the header shows getShowServiceTime() if
	 * non-empty, else getAppTips2() when both pre-served times are non-empty, else it is left
	 * unchanged; out of service it shows the closed text plus getAppTips2().
	 */
	private void updateTitle() {
		text_title.setText(companyBean.getCompanyName());

		if (preferences.getString("hour_now", "") != null && !preferences.getString("hour_now", "").equals("")) {
			timeHour = preferences.getString("hour_now", "");
			timeMinute = preferences.getString("minute_now", "");
		} else {
			Date currdate = KYDateTimeUtil.getCurrentSystemTime();
			timeHour = String.valueOf(currdate.getHours());
			timeMinute = String.valueOf(currdate.getMinutes());
		}

		if (companyBean.getIn_service_time() == 1) {
			isServiceTime = true;
			if (companyBean.getShowServiceTime() != null && !companyBean.getShowServiceTime().equals("")) {
				text_yingye.setText(mContext.getResources().getString(R.string.l_yingye) + companyBean.getShowServiceTime());
			} else if (!companyBean.getPreServedStartTime().equals("") && !companyBean.getPreServedEndTime().equals("")) {
				text_yingye.setText(mContext.getResources().getString(R.string.l_yingye) + companyBean.getAppTips2());
			}
		} else {
			isServiceTime = false;
			text_yingye.setText("(" + mContext.getResources().getString(R.string.l_txtclosehome) + ")" + mContext.getResources().getString(R.string.l_yingye)
					+ companyBean.getAppTips2());
		}
		// Made visible first so that a switch away from model "3" or "4" shows the list again.
		listview_leftbar.setVisibility(View.VISIBLE);
		if (showModel.equals("3") || showModel.equals("4")) {
			listview_leftbar.setVisibility(View.GONE);
		}
	}

	private void init() {
		mView = findViewById(R.id.ll_all);
		btn_col = (Button) findViewById(R.id.btn_col);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		text_title = (TextView) findViewById(R.id.text_title);
		text_yingye = (TextView) findViewById(R.id.text_yinye);
		tv_addressname = (TextView) findViewById(R.id.tv_addressname);
		ll_total = (LinearLayout) findViewById(R.id.ll_total);
		text_money = (TextView) findViewById(R.id.text_money);
		text_total = (TextView) findViewById(R.id.text_total);
		listview_menu = (ListView) findViewById(R.id.listview_menu);
		listview = (ListView) findViewById(R.id.listview);
		ll_leftbar = (LinearLayout) findViewById(R.id.ll_leftbar);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_count);
		layout_networkerror = (LinearLayout) findViewById(R.id.layout_networkerror);
		layout_menu = (RelativeLayout) findViewById(R.id.layout_menu);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		listview_leftbar = (ListView) findViewById(R.id.listview_leftbar);
		btn_reload = (Button) findViewById(R.id.btn_reload);

		// Adapters get the very list objects the listeners later refill.
		productBeans = new ArrayList<ProductBean>();
		productAdapter = new ProductAdapter(mContext, productBeans, listview);
		listview.setAdapter(productAdapter);

		cayTwoBeans = new ArrayList<CayTwoBean>();
		comTwoCayAdapter = new ComTwoCayAdapter(mContext, cayTwoBeans, listview_menu);
		listview_menu.setAdapter(comTwoCayAdapter);

		comOneCayAdapter = new ComOneCayAdapter(mContext, cayOneBeans, listview_leftbar);
		listview_leftbar.setAdapter(comOneCayAdapter);
	}

	private void listener() {
		// Toggles the first-level list and swaps the arrow image to match.
		ll_leftbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listview_leftbar.getVisibility() == View.VISIBLE) {
					listview_leftbar.setVisibility((View.GONE));
					iv_arrow.setBackgroundResource(R.drawable.bg_arrow2);
				} else {
					listview_leftbar.setVisibility((View.VISIBLE));
					iv_arrow.setBackgroundResource(R.drawable.bg_arrow1);
				}
			}
		});

		// Selecting first-level entry 2, for example, sets CurrCayOne to 2 and CurrCayTwo to 0,
		// flags entry 2 chosen and the others not, and loads entry 2's second-level list with its
		// first item chosen and that item's products shown.
		comOneCayAdapter.setOnItemClick(new ComOneCayAdapter.OnItemClick() {
			@Override
			public void onItemClick(int position) {
				CurrCayOne = position;
				CurrCayTwo = 0;
				try { 
					for (int i = 0; i < cayOneBeans.size(); i++) {
						if (i == position) {
							cayOneBeans.get(i).setIsChoose(1);
							cayTwoBeans.clear();
							productBeans.clear();
							if (cayOneBeans.get(i).getCayTwoBeans() != null) {
								cayTwoBeans.addAll(cayOneBeans.get(i).getCayTwoBeans());
								for (int j = 0; j < cayTwoBeans.size(); j++) {
									// The beans are shared with cayOneBeans and keep their flags
									// from an earlier visit, so all are cleared before the first
									// is chosen.
									cayTwoBeans.get(j).setIsChoose(0);
								}
								if (cayTwoBeans.size() > 0)
									cayTwoBeans.get(0).setIsChoose(1);
								if (cayTwoBeans.size() != 0 && cayTwoBeans.get(0).getProductBeans() != null) {
									bool = cayTwoBeans.get(0).isBool();
									productBeans.addAll(cayTwoBeans.get(0).getProductBeans());
								}
							}
						} else {
							cayOneBeans.get(i).setIsChoose(0);
						}
					}
					comOneCayAdapter.notifyDataSetChanged();
					comTwoCayAdapter.notifyDataSetChanged();
					productAdapter.notifyDataSetChanged();
					// Scroll both lists back to the top for the new category.
					if (cayTwoBeans.size() > 0)
						listview_menu.setSelection(0);
					if (productBeans.size() > 0)
						listview.setSelection(0);
				} catch (Exception ex) {
					ex.toString();
				}
			}
		});

		comTwoCayAdapter.setTwoCayOnItemClick(new ComTwoCayAdapter.TwoCayOnItemClick() {
			@Override
			public void TwoCayonItemClick(int position) {
				CurrCayTwo = position;
				productBeans.clear();
				// Reads from the tree, not cayTwoBeans; both hold the same second-level beans, as
				// cayTwoBeans is filled from the tree.
				productBeans.addAll(cayOneBeans.get(CurrCayOne).getCayTwoBeans().get(CurrCayTwo).getProductBeans());
				for (int i = 0; i < cayTwoBeans.size(); i++) {
					if (i == position) {
						cayTwoBeans.get(i).setIsChoose(1);
						if (cayTwoBeans.get(i).getProductBeans() != null) {
							bool = cayTwoBeans.get(i).isBool();
						}
					} else {
						cayTwoBeans.get(i).setIsChoose(0);
					}
				}
				comTwoCayAdapter.notifyDataSetChanged();
				productAdapter.notifyDataSetChanged();
				if (productBeans.size() > 0)
					listview.setSelection(0);
			}
		});

		productAdapter.setProductOnItemClick(new ProductAdapter.ProductOnItemClick() {
			@Override
			public void ProductonItemClick(int type, int position) {
				// type is added to the current number, so it acts as a signed step.
				productBeans.get(position).setNumber(productBeans.get(position).getNumber() + type);
				// Only productTypeId "1" has its amount recomputed here, as price times number: a
				// price of "12.5" with number 3 gives 37.5. Other types keep their current amount.
				if (productBeans.get(position).getProductTypeId().equals("1")) {
					productBeans.get(position).setAmount(Double.valueOf(productBeans.get(position).getProductPrice()) * productBeans.get(position).getNumber());
				}
				// The position travels as a string and AddAndDelTask parses it back.
				new AddAndDelTask().execute(String.valueOf(position));
			}
		});

		btn_col.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as tapping the title bar: opens the store info screen.
				ll_title.performClick();
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears selectAddressId and any order bean waiting in GlobalVariable before
				// closing.
				preferences.setInt("selectAddressId", -1);
				GlobalVariable.ToOrderCompanyBean = null;
				finish();
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GlobalVariable.ToOrderCompanyBean = null;
				GlobalVariable.IsRefreshNear = true;
				// Checkout needs moneyTotal to reach startFee and, when startCopies is non-empty,
				// numTotal to reach it; with startFee "20", startCopies "2", a total of 25.0 and
				// one item, nothing happens. Both values must parse as numbers.
				if (moneyTotal >= Double.valueOf(companyBean.getStartFee()) && (companyBean.getStartCopies().equals("") || numTotal >= Integer.valueOf(companyBean.getStartCopies()))) {
					// myOrderId of 0 makes ToOrderProductTask start a new cart.
					new ToOrderProductTask().execute(companyBean.getMyOrderId() + "");
				}
			}
		});

		ll_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (companyBean != null && companyBean.getCompanyId() != null) {
					Intent intent = new Intent(mContext, CompanyInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("companyBean", companyBean);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		btn_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reruns the whole load chain from the layout check.
				mHandler.post(showPopWindowRunnable);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also resets selectAddressId before finishing; the event still goes to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			preferences.setInt("selectAddressId", -1);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// With the tree loaded, only a bean returned by the order screen is merged; otherwise the
		// load chain starts, and ProductTask does that merge itself.
		if (cayOneBeans.size() > 0 && cayTwoBeans.size() > 0) {
			if (GlobalVariable.ToOrderCompanyBean != null && GlobalVariable.ToOrderCompanyBean.getProductBeans() != null) {
				companyBean = GlobalVariable.ToOrderCompanyBean;
				setBuyListToProduct(companyBean.getProductBeans());
				new AddAndDelTask().execute("-1");
				GlobalVariable.ToOrderCompanyBean = null;
			}
		} else {
			mHandler.post(showPopWindowRunnable);
		}

		// The position refers to productBeans as currently shown; AddAndDelTask then writes the
		// bean into the tree if it belongs to the selected categories. Both globals are reset so
		// the edit applies once.
		if (GlobalVariable.PackageEditProductBean != null && productBeans.size() > GlobalVariable.PackageEditPosition) {
			productBeans.set(GlobalVariable.PackageEditPosition, GlobalVariable.PackageEditProductBean);
			new AddAndDelTask().execute(String.valueOf(GlobalVariable.PackageEditPosition));
			GlobalVariable.PackageEditPosition = -1;
			GlobalVariable.PackageEditProductBean = null;
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Closes the wait popup so it does not stay attached while the activity is paused.
		CommonWM.closePop(popMenu);
	}

	/**
	 * Collects every product with a positive number across the whole tree, in tree order, as the
	 * same objects the tree holds.
	 */
	private List<ProductBean> getBuysList() {
		List<ProductBean> buysList = new ArrayList<ProductBean>();
		for (int i = 0; i < cayOneBeans.size(); i++) {
			for (int j = 0; j < cayOneBeans.get(i).getCayTwoBeans().size(); j++) {
				List<ProductBean> products = cayOneBeans.get(i).getCayTwoBeans().get(j).getProductBeans();
				for (int k = 0; k < products.size(); k++) {
					if (products.get(k).getNumber() > 0) {
						buysList.add(products.get(k));
					}
				}
			}
		}
		return buysList;
	}

	/**
	 * For each tree product, the first cart bean with the same productId takes the tree product's
	 * category ids and price bounds and then replaces it in the tree, so cart quantities and
	 * amounts win. The shown list is then refilled from the current indices.
	 */
	private void setBuyListToProduct(List<ProductBean> pBean) {
		if (pBean != null && pBean.size() > 0) {
			for (int i = 0; i < cayOneBeans.size(); i++) {
				for (int j = 0; j < cayOneBeans.get(i).getCayTwoBeans().size(); j++) {
					List<ProductBean> products = cayOneBeans.get(i).getCayTwoBeans().get(j).getProductBeans();
					for (int k = 0; k < products.size(); k++) {
						for (int n = 0; n < pBean.size(); n++) {
							if (pBean.get(n).getProductId().equals(products.get(k).getProductId())) {
								pBean.get(n).setCayOneId(products.get(k).getCayOneId());
								pBean.get(n).setCayTwoId(products.get(k).getCayTwoId());
								pBean.get(n).setMaxPrice(products.get(k).getMaxPrice());
								pBean.get(n).setMinPrice(products.get(k).getMinPrice());
								products.set(k, pBean.get(n));
								break;
							}
						}
					}
				}
			}
			productBeans.clear();
			productBeans.addAll(cayOneBeans.get(CurrCayOne).getCayTwoBeans().get(CurrCayTwo).getProductBeans());
		}
	}

	/**
	 * Fetches the tree with the device clock's hour and minute and the current productBeans. The
	 * catch returns the empty list, which onPostExecute shows as the network error layout.
	 */
	class ProductTask extends AsyncTask<String, String, List<CayOneBean>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<CayOneBean> doInBackground(String... params) {
			List<CayOneBean> objlist = new ArrayList<CayOneBean>();
			try {
				Date currdate = KYDateTimeUtil.getCurrentSystemTime();
				timeHour = String.valueOf(currdate.getHours());
				timeMinute = String.valueOf(currdate.getMinutes());
				objlist = HttpPostJson.getOneCampayProduct(mContext, companyBean.getCompanyId(), companyBean.getStoreId(), timeHour, timeMinute, productBeans);
			} catch (Exception e) {
			}
			return objlist;
		}

		@Override
		protected void onPostExecute(List<CayOneBean> objlist) {
			try {
				if (objlist.size() > 0) {
					cayOneBeans.clear();
					cayOneBeans.addAll(objlist);
					// Mirrors the first-level listener for entry 0 so the indices at 0 match what
					// is shown.
					if (cayOneBeans.get(0).getCayTwoBeans() != null) {
						cayTwoBeans.clear();
						productBeans.clear();
						if (cayOneBeans.get(0).getCayTwoBeans() != null) {
							cayTwoBeans.addAll(cayOneBeans.get(0).getCayTwoBeans());
							if (cayTwoBeans.size() != 0 && cayTwoBeans.get(0).getProductBeans() != null) {
								bool = cayTwoBeans.get(0).isBool();
								productBeans.addAll(cayOneBeans.get(0).getCayTwoBeans().get(0).getProductBeans());
							}
						}
					}
					layout_menu.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.VISIBLE);
				} else {
					layout_networkerror.setVisibility(LinearLayout.VISIBLE);
				}
				comOneCayAdapter.notifyDataSetChanged();

				// A bean from GlobalVariable takes priority over the intent's products; only one
				// of them is merged. With neither, the lists are just refreshed.
				if (GlobalVariable.ToOrderCompanyBean != null && GlobalVariable.ToOrderCompanyBean.getProductBeans() != null) {
					companyBean = GlobalVariable.ToOrderCompanyBean;
					setBuyListToProduct(companyBean.getProductBeans());
					new AddAndDelTask().execute("-1");
					GlobalVariable.ToOrderCompanyBean = null;
				} else if (toOrderProductBeans.size() > 0) {
					setBuyListToProduct(toOrderProductBeans);
					new AddAndDelTask().execute("-1");
				} else {
					comTwoCayAdapter.notifyDataSetChanged();
					productAdapter.notifyDataSetChanged();
				}
				// The wait popup closes only once the data is in place.
				CommonWM.closePop(popMenu);

			} catch (Exception ex) {
				ex.toString();
			}
		}
	}

	/**
	 * doInBackground only parses the position; all counting runs in onPostExecute on the UI
	 * thread. Position -1 means recount without writing a product back.
	 */
	class AddAndDelTask extends AsyncTask<String, String, ProductBean> {
		@Override
		protected void onPreExecute() {
		}

		private int position = -1;

		@Override
		protected ProductBean doInBackground(String... params) {
			position = Integer.valueOf(params[0]);
			Log.e("AddAndDelTask", "AddAndDelTask");
			return null;
		}

		@Override
		protected void onPostExecute(ProductBean objbean) {
			try {
				// The edited product is written into the tree only if its category ids match the
				// selected first- and second-level entries, so a stale position cannot overwrite
				// another category's slot.
				if (position >= 0 && cayOneBeans.get(CurrCayOne).getCayOneId().equals(productBeans.get(position).getCayOneId()) && cayOneBeans.get(CurrCayOne).getCayTwoBeans().get(CurrCayTwo).getCayTwoId()
						.equals(productBeans.get(position).getCayTwoId())) {
					cayOneBeans.get(CurrCayOne).getCayTwoBeans().get(CurrCayTwo).getProductBeans().set(position, productBeans.get(position));
				}
				numTotal = 0;
				moneyTotal = 0.00;
				for (int i = 0; i < cayOneBeans.size(); i++) {
					for (int j = 0; j < cayOneBeans.get(i).getCayTwoBeans().size(); j++) {
						int CayTwoNumTotal = 0;
						List<ProductBean> products = cayOneBeans.get(i).getCayTwoBeans().get(j).getProductBeans();
						for (int k = 0; k < products.size(); k++) {
							numTotal += products.get(k).getNumber();
							CayTwoNumTotal += products.get(k).getNumber();
							if (products.get(k).getNumber() > 0) {
								double productAmount = Double.valueOf(products.get(k).getAmount());
								// Rounds to one decimal: 12.345 becomes round(123.45) = 123, so
								// 12.3 is added.
								long templ = Math.round(productAmount * 10);
								moneyTotal += templ / 10.0;
								cayOneBeans.get(i).getCayTwoBeans().get(j).getProductBeans().get(k).setAmount(productAmount);
							}
						}
						// Each second-level bean gets the sum of its own products' numbers.
						cayOneBeans.get(i).getCayTwoBeans().get(j).setNumber(CayTwoNumTotal);
					}
				}
				// Refilled so the adapter sees the counts just set.
				cayTwoBeans.clear();
				cayTwoBeans.addAll(cayOneBeans.get(CurrCayOne).getCayTwoBeans());
			} catch (Exception e) {
				e.toString();
			}
			try {
				comTwoCayAdapter.notifyDataSetChanged();
				productAdapter.notifyDataSetChanged();

				// companyBean carries the totals on to ToOrderActivity.
				companyBean.setNumber(numTotal);
				companyBean.setTotalNumber(moneyTotal);

				text_money.setText(unit + CommonWM.changeIntOrDouble(Double.valueOf(CommonWM.changeDouble(moneyTotal))));
				text_total.setText(numTotal + mContext.getResources().getString(R.string.l_g));
				if (numTotal > 0) {
					ll_total.setVisibility(View.VISIBLE);
					btn_ok.setVisibility(View.VISIBLE);
					// Below startFee the button shows the missing amount: startFee 20 and
					// moneyTotal 15.25 give 4.75, then round(47.5) = 48, so 4.8. Above it, a
					// non-empty startCopies of "3" with numTotal 1 shows 2 more needed; otherwise
					// the plain checkout text.
					if (moneyTotal >= Double.valueOf(companyBean.getStartFee())) {
						if (!companyBean.getStartCopies().equals("") && numTotal < Integer.valueOf(companyBean.getStartCopies())) {
							btn_ok.setBackgroundResource(R.drawable.bg_btn_cyan);
							btn_ok.setText(mContext.getResources().getString(R.string.l_jiesuan1) + " " + (Integer.valueOf(companyBean.getStartCopies()) - numTotal)
									+ mContext.getResources().getString(R.string.l_fen) + " " + mContext.getResources().getString(R.string.l_jiesuan2));
						} else {
							btn_ok.setBackgroundResource(R.drawable.bg_btn_red);
							btn_ok.setText(mContext.getResources().getString(R.string.l_jiesuan));
						}
					} else {
						double dMoney = Double.valueOf(companyBean.getStartFee()) - moneyTotal;
						long templ = Math.round(dMoney * 10);
						dMoney = templ / 10.0;
						btn_ok.setBackgroundResource(R.drawable.bg_btn_cyan);
						btn_ok.setText(mContext.getResources().getString(R.string.l_jiesuan1) + " " + unit + CommonWM.changeIntOrDouble(dMoney) + " "
								+ mContext.getResources().getString(R.string.l_jiesuan2));
					}
				} else {
					// INVISIBLE rather than GONE keeps the bottom bar's layout space.
					ll_total.setVisibility(View.INVISIBLE);
					btn_ok.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.toString();
			}
		}
	}

	/**
	 * Fetches store info, then hands on to ProductTask; on a failed fetch company stays null, the
	 * header is not updated, and ProductTask still starts.
	 */
	class ThisComTask extends AsyncTask<String, String, CompanyBean> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected CompanyBean doInBackground(String... params) {
			CompanyBean company = null;
			try {
				company = HttpPostJson.GetCompanyStoreInfo(GlobalVariable.getCompanyInfo, companyBean.getCompanyId(), companyBean.getStoreId());
				// the favourite flag is kept on the local restaurant row, whoever opened the menu
				isCol = mySQLiteHelper.SelectThisRestaurant(company.getCompanyId(), preferences.getInt("SelectCityId", 0)).getIsCol();
			} catch (Exception e) {
				e.toString();
			}
			return company;
		}

		@Override
		protected void onPostExecute(CompanyBean company) {
			try {
				if (company != null && company.getCompanyId() != null) {
					// the server's copy has no favourite flag: keep the local row's
					company.setIsCol(isCol);
					companyBean = company;
					unit = companyBean.getCurrencyUom();
					// showModel must be set before updateTitle, which reads it.
					showModel = companyBean.getShowModel();
					updateTitle();
				}

				timeHour = preferences.getString("hour_now", "");
				timeMinute = preferences.getString("minute_now", "");
				// CheckTime runs only when the store has apiTagIds and a non-zero "timemilli"
				// preference is stored.
				if (company != null && company.getApiTagIds() != null && 0L != preferences.getLong("timemilli", 0L)) {
					CommonWM.CheckTime(company.getApiTagIds(), timeHour, timeMinute);
				}
				new ProductTask().execute();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Saves the picked products as a cart row, then opens ToOrderActivity with the bean and
	 * storeId.
	 */
	class ToOrderProductTask extends AsyncTask<String, String, List<ProductBean>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<ProductBean> doInBackground(String... params) {
			try {
				// params[0] is myOrderId; 0 marks a new cart, which takes the current time in
				// milliseconds as its id, the current total and a whatTime of 1.
				if (Long.valueOf(params[0]) == 0) {
					long sysTime = System.currentTimeMillis();
					companyBean.setMyOrderId(sysTime);
					companyBean.setTotalNumber(moneyTotal);
					companyBean.setWhatTime(1L);
				}
				companyBean.setProductBeans(getBuysList());
				// The cart is kept for the cart tab until its order is submitted.
				mySQLiteHelper.InsertShoppingCom(companyBean);
			} catch (Exception e) {
				e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ProductBean> objlist) {
			// Runs whatever happened in doInBackground, since it always returns null.
			Intent intent = new Intent(mContext, ToOrderActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("companyBean", companyBean);
			bundle.putString("storeId", storeId);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
