/*
 * Drives the order confirmation screen, from reading the cart to submitting the order. onCreate
 * reads the account's phone, name, customer id and city from preferences, and the company, store
 * and discounts from the intent extras. It keeps only products with a quantity above zero and
 * serialises them and the discounts to JSON. init, listener and textLan then bind the views, show
 * the total and fill in the address, either from the local database or from an AddressTask server
 * request. btn_ok validates the contact fields and runs SubmitOrder. onResume reads the public
 * static date_now, hour_now, minute_now and sysmiliStr to show a reserved delivery time. It also
 * uses the entrance string to decide what to refresh after a child screen closes.
 */
package com.cynonix.anlai.rs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.bean.AddressBean;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.bean.CompanyDiscountsBean;
import com.cynonix.anlai.rs.bean.OrderTotalBean;
import com.cynonix.anlai.rs.bean.ProductBean;
import com.cynonix.anlai.rs.bean.ProductListBean;
import com.cynonix.anlai.rs.commond.AsyncImageLoader;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.commond.TrackingEventCommond;
import com.cynonix.anlai.rs.db.MySQLiteHelper;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.utils.Session;
import com.cynonix.anlai.rs.view.PopMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OrderTotalActivity extends BaseActivity implements View.OnClickListener {

	// 确认订单
	private Button btn_back, btn_ok;
	private ImageView iv_company, img_No_field, img_Yes_field, img_OnOff,
			img_Yes_DeliveryTime, img_No_DeliveryTime, img_address_error,
			img_per_error, img_phone_error;
	private LinearLayout ll_detal, ll_editor_address, ll_select_address,
			ll_Yes_field, ll_No_field, ll_Yes_DeliveryTime, ll_No_DeliveryTime;
	private EditText edt_OrderTotal_Note, edt_OrderTotal_Tips;
	private TextView textNum, txt_address_name, txt_address_phoneNumer,
			txt_address_Detailed, text_name, txt_Yes_field, txt_No_field,
			txt_Yes_DeliveryTime, txt_No_DeliveryTime;
	private AddressBean addressBean;
	private PopMenu popMenu;
	private Context mContext;
	private String productJson = "";// 商品json
	private String callPhone, name, cityName;
	private long customerId;
	private PreferencesHelper preferencesHelper;
	private Handler mHandler = new Handler();
	/**
	 * Delay in milliseconds between retries of the root-layout size check in textLan's runnable.
	 */
	private int detchTime = 5;
	/**
	 * "N" or "Y"; img_OnOff toggles it, and it is sent as params[5] of SubmitOrder.
	 */
	private String needInvoice = "N";
	public String orderId, phoneNumer, Counties, contactPerson, comments, Name;
	private AsyncImageLoader asyncImageLoader;
	private List<ProductBean> productBeans = new ArrayList<ProductBean>();
	MySQLiteHelper myDB;
	private CompanyBean companyBean;
	private CompanyDiscountsBean companyDiscountsBean;
	public static double douLongitude = 0, douLatitude = 0;
	/**
	 * selectAddress sets selectAddr false; onResume copies GlobalVariable.orderAddressBean only if
	 * it is true on return. isRegional holds the last checkAddress result and gates submission.
	 */
	public static boolean selectAddr = false, isRegional = true,
			NewTotalAddressNO = false;
	/**
	 * "0" when no server address is in use; otherwise the id of the default address found by
	 * AddressTask. Sent as params[13].
	 */
	public static String postalAddressId = String.valueOf(0);
	/**
	 * Coordinates of the chosen address, sent as params[14] and params[15].
	 */
	public static double longitude = 0, latitude = 0;
	/**
	 * Records which child screen was opened so onResume knows what to refresh. onResume resets it
	 * to "" on every path.
	 */
	public String entrance = "";
	/**
	 * CheckState mirrors needInvoice ("Y" when true). isAddressNoNull is not reassigned anywhere
	 * in this class, so isRegional follows the name and phone checks only.
	 */
	private boolean CheckState = false, isNameNoNull = true,
			isPhoneNoNull = true, isAddressNoNull = true;
	/**
	 * Reservation date, hour and minute. onResume builds a delivery time only when all three are
	 * non-null and non-empty; back, btn_back, ll_No_DeliveryTime and delyuyue clear them.
	 */
	public static String date_now, hour_now, minute_now;
	/**
	 * Base time in milliseconds to which onResume adds the hour and minute offsets.
	 */
	public static Long sysmiliStr;
	/**
	 * "YES" or "NO" from the two field options; passed to SubmitOrder.
	 */
	public String field38 = "NO";
	private String storeId = "";
	/**
	 * "" means as soon as possible; otherwise a formatted time whose "_" is shown as a line break.
	 */
	public String strEstimatedDeliveryTime;// 送达时间
	private String discountJson = null;
	/**
	 * Passed to HttpPostJson.getAddress; it stays 0 in this class.
	 */
	private int cf = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.order_total);
		setActivity(this);
		mContext = this;

		// The "userInfo" preferences supply the account phone, name, customer id and selected city
		// used below and in SubmitOrder.
		preferencesHelper = new PreferencesHelper(mContext, "userInfo");
		myDB = MySQLiteHelper.getInstance(mContext);
		// Clears any reservation time left from an earlier visit, both in preferences and in the
		// static fields.
		delyuyue();
		asyncImageLoader = new AsyncImageLoader();

		callPhone = preferencesHelper.getString("phone", "");
		name = preferencesHelper.getString("name", "");
		customerId = preferencesHelper.getLong("customerId", 0);
		cityName = preferencesHelper.getString("SelectCity", "");

		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			companyBean = (CompanyBean) mBundle.getSerializable("companyBean");
			storeId = mBundle.getString("storeId");

			// The address starts from the local database. If both a last-order name and phone were
			// saved after a successful order, they replace the stored ones. name and callPhone are
			// replaced too, because textLan displays those rather than the bean's fields.
			addressBean = myDB.SelectUserAddress();
			if (!preferencesHelper.getString("lastOrderName", "").equals("")
					&& !preferencesHelper.getString("lastOrderPhone", "")
							.equals("")) {
				addressBean.setName(preferencesHelper.getString("lastOrderName",
						""));
				addressBean
						.setMobilePhone(preferencesHelper.getString(
								"lastOrderPhone", ""));
				name = addressBean.getName();
				callPhone = addressBean.getMobilePhone();
			}

			companyDiscountsBean = (CompanyDiscountsBean) mBundle
					.getSerializable("companyDiscountsBean");

			// Keeps only products with a positive quantity; for quantities 2, 0 and 1, two
			// products stay. The company's list is replaced before potMealJson runs, so the JSON
			// carries only ordered items.
			for (int i = 0; i < companyBean.getProductBeans().size(); i++) {
				if (companyBean.getProductBeans().get(i).getNumber() > 0) {
					productBeans.add(companyBean.getProductBeans().get(i));
				}
			}
			// The delivery time is reset in both the field and preferences, so init shows the "as
			// soon as possible" state.
			strEstimatedDeliveryTime = "";
			preferencesHelper.setString("strEstimatedDeliveryTime", "");
			companyBean.setProductBeans(productBeans);
			productJson = CommonWM.potMealJson(companyBean);
			discountJson = CommonWM.getDiscountsJson(companyDiscountsBean);
		}
		// init must run first because textLan and checkAddress read and write the views it binds.
		init();
		listener();
		textLan();

		checkAddress();

	}

	private void init() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		textNum = (TextView) findViewById(R.id.textNum);
		ll_detal = (LinearLayout) findViewById(R.id.ll_detal);
		ll_select_address = (LinearLayout) findViewById(R.id.ll_select_address);
		ll_editor_address = (LinearLayout) findViewById(R.id.ll_editor_address);
		ll_Yes_field = (LinearLayout) findViewById(R.id.ll_Yes_field);
		ll_No_field = (LinearLayout) findViewById(R.id.ll_No_field);
		ll_Yes_DeliveryTime = (LinearLayout) findViewById(R.id.ll_Yes_DeliveryTime);
		ll_No_DeliveryTime = (LinearLayout) findViewById(R.id.ll_No_DeliveryTime);

		iv_company = (ImageView) findViewById(R.id.iv_company);
		img_OnOff = (ImageView) findViewById(R.id.img_OnOff);
		img_Yes_field = (ImageView) findViewById(R.id.img_Yes_field);
		img_No_field = (ImageView) findViewById(R.id.img_No_field);
		img_Yes_DeliveryTime = (ImageView) findViewById(R.id.img_Yes_DeliveryTime);
		img_No_DeliveryTime = (ImageView) findViewById(R.id.img_No_DeliveryTime);
		img_address_error = (ImageView) findViewById(R.id.img_address_error);
		img_per_error = (ImageView) findViewById(R.id.img_per_error);
		img_phone_error = (ImageView) findViewById(R.id.img_phone_error);
		text_name = (TextView) findViewById(R.id.text_name);
		txt_Yes_DeliveryTime = (TextView) findViewById(R.id.txt_Yes_DeliveryTime);
		txt_Yes_field = (TextView) findViewById(R.id.txt_Yes_field);
		txt_No_field = (TextView) findViewById(R.id.txt_No_field);
		txt_No_DeliveryTime = (TextView) findViewById(R.id.txt_No_DeliveryTime);
		txt_address_name = (TextView) findViewById(R.id.txt_address_name);
		txt_address_Detailed = (TextView) findViewById(R.id.txt_address_Detailed);
		txt_address_phoneNumer = (TextView) findViewById(R.id.txt_address_phoneNumer);

		edt_OrderTotal_Note = (EditText) findViewById(R.id.edt_OrderTotal_Note);
		edt_OrderTotal_Tips = (EditText) findViewById(R.id.edt_OrderTotal_Tips);
		// Chooses which delivery option looks checked. A reserved time uses 14 in the default
		// scaled unit; the "as soon as possible" label uses 18 dip. Checked text is orange
		// (0xFFFF9900), unchecked is grey (0xFF999999).
		if (!strEstimatedDeliveryTime.equals("")) {
			img_No_DeliveryTime
					.setImageResource(R.drawable.type_multiple_unchecked);
			img_Yes_DeliveryTime
					.setImageResource(R.drawable.type_multiple_checked);
			txt_Yes_DeliveryTime.setText(strEstimatedDeliveryTime.replace("_",
					"\n"));
			txt_Yes_DeliveryTime.setTextSize(14);
			txt_Yes_DeliveryTime.setTextColor(0xFFFF9900);
			txt_No_DeliveryTime.setTextColor(0xFF999999);
		} else {
			img_Yes_DeliveryTime
					.setImageResource(R.drawable.type_multiple_unchecked);
			img_No_DeliveryTime
					.setImageResource(R.drawable.type_multiple_checked);
			txt_Yes_DeliveryTime.setText(getResources().getString(
					R.string.as_soon_as_possible));
			txt_Yes_DeliveryTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			txt_Yes_DeliveryTime.setTextColor(0xFF999999);
			txt_No_DeliveryTime.setTextColor(0xFFFF9900);
		}
	}

	private void listener() {
		btn_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		ll_detal.setOnClickListener(this);
		ll_editor_address.setOnClickListener(this);
		ll_select_address.setOnClickListener(this);
		ll_Yes_field.setOnClickListener(this);
		ll_No_field.setOnClickListener(this);
		ll_Yes_DeliveryTime.setOnClickListener(this);
		ll_No_DeliveryTime.setOnClickListener(this);
		img_OnOff.setOnClickListener(this);
	}

	private void textLan() {

		if (companyBean.getReducedAmount() != 0d
				&& companyBean.getTotalNumber() >= companyBean
						.getMeetAmountReduced()) {
			if (!companyBean.getCompanyFree().equals("0")
					&& companyBean.getTotalNumber() >= Double
							.valueOf(companyBean.getCompanyFree())) {
				textNum.setText(companyBean.getCurrencyUom()
						+ CommonWM.changeIntOrDouble(CommonWM
								.changeDouble(companyBean.getTotalNumber()
										- companyBean.getReducedAmount())));
			} else {
				textNum.setText(companyBean.getCurrencyUom()
						+ CommonWM.changeIntOrDouble(CommonWM
								.changeDouble(companyBean.getTotalNumber()
										- companyBean.getReducedAmount()
										+ Double.valueOf(companyBean
												.getSendPrice()))));
			}
		} else {
			if (!companyBean.getCompanyFree().equals("0")
					&& companyBean.getTotalNumber() >= Double
							.valueOf(companyBean.getCompanyFree())) {
				textNum.setText(companyBean.getCurrencyUom()
						+ CommonWM.changeIntOrDouble(CommonWM
								.changeDouble(companyBean.getTotalNumber())));
			} else {
				textNum.setText(companyBean.getCurrencyUom()
						+ CommonWM.changeIntOrDouble(CommonWM
								.changeDouble(companyBean.getTotalNumber()
										+ Double.valueOf(companyBean
												.getSendPrice()))));
			}
		}
		// The total shown is the company's total amount, rounded by changeDouble, formatted by
		// changeIntOrDouble and prefixed with the currency unit.
		textNum.setText(companyBean.getCurrencyUom()
				+ CommonWM.changeIntOrDouble(CommonWM
						.changeDouble(companyBean.getTotalAmount())));

		// A literal "null" string from the bean is treated like a missing reminder and clears the
		// tips box.
		if (companyBean.getKindlyReminder() == null
				|| companyBean.getKindlyReminder().equals("null")) {
			edt_OrderTotal_Tips.setText("");
		} else {
			edt_OrderTotal_Tips.setText(mContext.getResources().getString(
					R.string.TipAndRemind)
					+ ":" + companyBean.getKindlyReminder());
		}
		// loadDrawable returns a cached image at once, or null while it loads. The callback sets
		// the logo when the download finishes, and no_pic fills the gap until then.
		Drawable cachedImage = asyncImageLoader.loadDrawable(
				GlobalVariable.UrlRes + companyBean.getCompanyUrl() + ".png",
				null, iv_company, new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl, ImageView imageView) {
						if (iv_company != null && imageDrawable != null) {
							iv_company.setBackgroundDrawable(imageDrawable);
						}
					}
				});
		if (cachedImage == null) {
			iv_company.setBackgroundResource(R.drawable.no_pic);
		} else {
			iv_company.setBackgroundDrawable(cachedImage);
		}

		text_name.setText(companyBean.getCompanyName());

		// With a stored address, the server address id is reset to "0" and the name and phone come
		// from preferences or the last order.
		if (addressBean != null) {
			postalAddressId = String.valueOf(0);
			txt_address_name.setText(name);
			txt_address_phoneNumer.setText(callPhone);

			// Only when both the global order address and city are empty are the stored bean's
			// address, city and coordinates used; otherwise the globals win. A blank nearCityName
			// keeps the preference city.
			if (GlobalVariable.orderAddress.equals("")
					&& GlobalVariable.orderCity.equals("")) {
				txt_address_Detailed.setText(addressBean.getAddress());
				if (addressBean.getNearCityName() != null
						&& !addressBean.getNearCityName().equals("")) {
					cityName = addressBean.getNearCityName();
				}
				longitude = addressBean.getLongitude();
				latitude = addressBean.getLatitude();
			} else {
				txt_address_Detailed.setText(GlobalVariable.orderAddress);
				cityName = GlobalVariable.orderCity;
				longitude = GlobalVariable.orderLongitude;
				latitude = GlobalVariable.orderLatitude;
			}

		} else {
			// 等待根布局完成测量后再显示加载框并获取地址
			Runnable showPopWindowRunnable = new Runnable() {
				@Override
				public void run() {
					// PopMenu is anchored to ll_root, so it waits until the root has a size. Until
					// then the runnable reposts itself every detchTime ms; after that it shows the
					// loading popup and starts AddressTask.
					View parentView = (View) findViewById(R.id.ll_root);
					if (parentView != null && parentView.getWidth() > 0
							&& parentView.getHeight() > 0) {
						popMenu = new PopMenu(mContext,
								findViewById(R.id.ll_root), mContext
										.getResources().getString(
												R.string.Loading));
						new AddressTask().execute();
					} else {
						mHandler.postDelayed(this, detchTime);
					}
				}
			};
			mHandler.post(showPopWindowRunnable);
		}

		// Re-evaluates the error icons and isRegional with the names and phone just written.
		checkAddress();

	}

	private void delyuyue() {
		// 预计送达时间-赋值
		preferencesHelper.setString("hour_now", "");
		preferencesHelper.setString("minute_now", "");
		preferencesHelper.setString("date_now", "");
		preferencesHelper.setLong("timemilli", 0);
		date_now = "";
		hour_now = "";
		minute_now = "";
	}

	public static void showAlertDialog(Context context, String title,
			String message) {
		// Builds and shows a dialog with a title, a message and one button whose listener does
		// nothing beyond the default dismiss.
		Dialog ad = null;
		if (ad == null) {
			ad = new AlertDialog.Builder(context).setTitle(title)
					.setMessage(message)
					.setNegativeButton(R.string.positive_button, // 确定按钮
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
		}
		ad.show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event (repeat count 0) clears the reservation statics and closes
		// the screen; repeated events go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			strEstimatedDeliveryTime = "";
			date_now = "";
			hour_now = "";
			minute_now = "";
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.btn_back: // 返回
			strEstimatedDeliveryTime = "";
			date_now = "";
			hour_now = "";
			minute_now = "";
			finish();
			break;

		case R.id.btn_ok:// 提交
			// Name is the account name from preferences, while contactPerson is the name displayed
			// in the address block.
			Name = preferencesHelper.getString("name", "");
			phoneNumer = txt_address_phoneNumer.getText().toString().trim();
			Counties = txt_address_Detailed.getText().toString().trim();
			contactPerson = txt_address_name.getText().toString().trim();
			orderId = String.valueOf(companyBean.getMyOrderId());
			comments = edt_OrderTotal_Note.getText().toString().trim();

			// The "btn_ok" source makes CheckFormat show a toast for empty fields.
			if (CheckFormat(phoneNumer, Counties, contactPerson, "btn_ok")) {

				if (isRegional) {
					// A showing popup means an address load or an earlier submit is still running,
					// so the tap is ignored to avoid sending the order twice.
					if (popMenu != null && popMenu.isShowing()) {
						break;
					}
					popMenu = new PopMenu(mContext, findViewById(R.id.ll_root),
							mContext.getResources().getString(R.string.Loading));
					// SubmitOrder reads these by index: 0 account phone, 1 contact phone, 2
					// account name, 3 address, 4 empty, 5 invoice flag, 6 customer id, 7 city, 8
					// product JSON, 9 order id, 10 contact, 11 note, 12 version, 13 address id,
					// 14–15 coordinates, 16 store id.
					new SubmitOrder().execute(new String[] { callPhone,
							phoneNumer, Name, Counties,
							"",
							needInvoice, String.valueOf(customerId), cityName,
							productJson, orderId, contactPerson, comments,
							"2.7.1(P)",
							postalAddressId, String.valueOf(longitude),
							String.valueOf(latitude), storeId });
				} else {
					CommonWM.showToast(mContext,
							mContext.getString(R.string.point_input));
				}
			}

			break;

		case R.id.ll_detal: // POT详情
			intent.setClass(mContext, ToOrderDetailActivity.class);
			bundle.putSerializable("companyBean", companyBean);
			bundle.putSerializable("companyDiscountsBean", companyDiscountsBean);
			intent.putExtras(bundle);
			startActivity(intent);
			// onResume only resets this value, so returning from the details screen refreshes
			// nothing but checkAddress.
			entrance = "ll_detal";
			break;
		case R.id.ll_select_address:
			// 选择地址
			selectAddress();
			break;
		case R.id.ll_editor_address: // 编辑地址
			selectAddress();
			break;

		case R.id.ll_Yes_field: // 有 田
			// The two field options act as a radio pair: each tap checks one, greys the other and
			// sets field38.
			img_No_field.setImageResource(R.drawable.type_multiple_unchecked);
			txt_No_field.setTextColor(0xFF999999);
			img_Yes_field.setImageResource(R.drawable.type_multiple_checked);
			txt_Yes_field.setTextColor(0xFFFF9900);
			field38 = "YES";
			break;

		case R.id.ll_No_field: // 无 田
			img_Yes_field.setImageResource(R.drawable.type_multiple_unchecked);
			txt_Yes_field.setTextColor(0xFF999999);
			img_No_field.setImageResource(R.drawable.type_multiple_checked);
			txt_No_field.setTextColor(0xFFFF9900);
			field38 = "NO";
			break;

		case R.id.ll_No_DeliveryTime:
			// Returns to "as soon as possible" by clearing the stored time and the statics, so the
			// next onResume does not rebuild a reserved time.
			img_Yes_DeliveryTime
					.setImageResource(R.drawable.type_multiple_unchecked);
			img_No_DeliveryTime
					.setImageResource(R.drawable.type_multiple_checked);
			txt_No_DeliveryTime.setTextColor(0xFFFF9900);
			txt_Yes_DeliveryTime.setTextColor(0xFF999999);
			txt_Yes_DeliveryTime.setText(getResources().getString(
					R.string.as_soon_as_possible));
			strEstimatedDeliveryTime = "";
			date_now = "";
			hour_now = "";
			minute_now = "";

			txt_Yes_DeliveryTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			break;

		// 预约送达
		case R.id.ll_Yes_DeliveryTime:
			// The option is marked checked right away. The time text changes only in onResume,
			// once the date screen (opened with boolOrder true) has set date_now, hour_now and
			// minute_now.
			img_No_DeliveryTime
					.setImageResource(R.drawable.type_multiple_unchecked);
			img_Yes_DeliveryTime
					.setImageResource(R.drawable.type_multiple_checked);
			txt_No_DeliveryTime.setTextColor(0xFF999999);
			txt_Yes_DeliveryTime.setTextColor(0xFFFF9900);

			Intent intent2 = new Intent(mContext,
					ChooseDateToDingCanActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putBoolean("boolOrder", true);
			intent2.putExtras(mBundle);
			startActivity(intent2);
			break;

		case R.id.img_OnOff:// 增票
			// Flips the invoice checkbox; CheckState and needInvoice always change together.
			if (CheckState) {
				img_OnOff.setImageResource(R.drawable.type_multiple_unchecked);
				needInvoice = "N";
				CheckState = false;
			} else {
				img_OnOff.setImageResource(R.drawable.type_multiple_checked);
				needInvoice = "Y";
				CheckState = true;
			}

			break;

		default:
			break;
		}
	}

	private void selectAddress() {
		// The currently displayed name and phone are written into addressBean before it is handed
		// over through the Session under "addressBean". selectAddr is cleared so that onResume
		// applies only a selection made after this point.
		Intent intent = new Intent(mContext, DeliveryAddressModification.class);
		addressBean.setName(txt_address_name.getText()
				.toString().trim());
		addressBean.setMobilePhone(txt_address_phoneNumer
				.getText().toString().trim());
		Session.getSession().put("addressBean", addressBean);
		startActivity(intent);
		entrance = "ll_else_loginSelectAddress";
		selectAddr = false;

	}

	public boolean CheckFormat(String phoneNumer, String disctict,
			String contactPerson, String from) {
		// Returns true only when all three values are non-empty. All empty shows the "input"
		// toast; some empty shows "point_input". For example, a phone "1", an empty address and
		// contact "A" give false with the point_input toast. The "ll_select_address" source
		// returns false without any toast.
		boolean boolpd = false;
		if (contactPerson.length() == 0 && phoneNumer.length() == 0
				&& disctict.length() == 0) {
			if (from.equals("ll_select_address")) {
				boolpd = false;
			} else {
				CommonWM.showToast(mContext,
						mContext.getString(R.string.input));
				return false;
			}
		} else {
			if (contactPerson.length() == 0 || phoneNumer.length() == 0
					|| disctict.length() == 0) {
				if (from.equals("ll_select_address")) {
					boolpd = false;
				} else {
					CommonWM.showToast(mContext,
							mContext.getString(R.string.point_input));
					return false;
				}

			} else {
				boolpd = true;// 都有内容
			}
		}
		return boolpd;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Any loading popup left from before the screen was paused is closed.
		CommonWM.closePop(popMenu);
		// 预计送达时间
		if (date_now != null && !date_now.equals("") && hour_now != null
				&& !hour_now.equals("") && minute_now != null
				&& !minute_now.equals("")) {
			// Delivery time = sysmiliStr + hour × 3,600,000 + minute × 60,000 ms. For example,
			// hour "2" and minute "30" add 9,000,000 ms before getTimeMillisToOrder formats the
			// result.
			strEstimatedDeliveryTime = CommonWM
					.getTimeMillisToOrder(sysmiliStr
							+ Long.valueOf(hour_now) * 60 * 60 * 1000
							+ Long.valueOf(minute_now) * 60 * 1000);
			txt_Yes_DeliveryTime.setTextSize(14);
			txt_Yes_DeliveryTime.setText(strEstimatedDeliveryTime.replace("_",
					"\n"));// 时间
		}

		if (entrance.equals("ll_else_loginNewTotalAddress")) {

			// A popup that is already showing is reused; a new one is created only otherwise.
			// AddressTask then reloads the default address from the server.
			if (popMenu == null || !popMenu.isShowing()) {
				popMenu = new PopMenu(this, findViewById(R.id.ll_root),
						getResources().getString(R.string.Loading));
			}
			new AddressTask().execute();
			entrance = "";
		} else if (entrance.equals("ll_else_loginSelectAddress")) {
			// The selection is copied into both the views and a fresh addressBean; the bean's city
			// fills nearCityName too.
			if (selectAddr) {
				txt_address_name
						.setText(GlobalVariable.orderAddressBean.getName());
				txt_address_Detailed.setText(GlobalVariable.orderAddressBean
						.getAddress());
				txt_address_phoneNumer
						.setText(GlobalVariable.orderAddressBean
								.getMobilePhone());
				addressBean = new AddressBean();
				addressBean.setName(GlobalVariable.orderAddressBean.getName());
				addressBean.setCity(GlobalVariable.orderAddressBean.getCity());
				addressBean.setNearCityName(GlobalVariable.orderAddressBean
						.getCity());
				addressBean.setAddress(GlobalVariable.orderAddressBean
						.getAddress());
				addressBean.setMobilePhone(GlobalVariable.orderAddressBean
						.getMobilePhone());
				addressBean.setLongitude(GlobalVariable.orderAddressBean
						.getLongitude());
				addressBean.setLatitude(GlobalVariable.orderAddressBean
						.getLatitude());
				entrance = "";

			} else {
				entrance = "";
			}

		} else {
			entrance = "";
		}
		// Runs on every resume, so the error icons and isRegional follow whatever address is now
		// displayed.
		checkAddress();
	}

	private void checkAddress() {
		// An empty name or phone shows its error icon, clears its flag, and so makes isRegional
		// false.
		if (txt_address_name.getText().toString().trim().length() == 0) {
			img_per_error.setVisibility(View.VISIBLE);
			isNameNoNull = false;
		} else {
			img_per_error.setVisibility(View.GONE);
			isNameNoNull = true;
		}
		if (txt_address_phoneNumer.getText().toString().trim().length() == 0) {
			img_phone_error.setVisibility(View.VISIBLE);
			isPhoneNoNull = false;
		} else {
			img_phone_error.setVisibility(View.GONE);
			isPhoneNoNull = true;
		}
		if (isNameNoNull && isPhoneNoNull && isAddressNoNull) {
			isRegional = true;
		} else {
			isRegional = false;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Closes the loading popup while the screen is not in the foreground.
		CommonWM.closePop(popMenu);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down, CommonWM decides whether the focused view's keyboard should be
		// hidden. The event then continues through normal dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (CommonWM.isShouldHideInput(v, ev)) {
				CommonWM.cancelKey(v.getWindowToken(), mContext);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/***********************************************************
	 *************************** 异步加载 *****************************
	 ********************************************************/

	/**
	 * 获取住址
	 */
	class AddressTask extends AsyncTask<String, String, List<AddressBean>> {

		@Override
		protected List<AddressBean> doInBackground(String... params) {
			// The customer id defaults to -3 when the preference is missing. An IOException leaves
			// the empty list, which onPostExecute handles like "no addresses".
			List<AddressBean> addressBeans = new ArrayList<AddressBean>();
			try {
				addressBeans = HttpPostJson
						.getAddress(GlobalVariable.GetAddress, String
								.valueOf(preferencesHelper.getLong("customerId",
										-3)), cf);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return addressBeans;
		}

		@Override
		protected void onPostExecute(List<AddressBean> result) {
			CommonWM.closePop(popMenu);
			if (result != null && result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					// Each entry whose default flag is "YES" fills the views, the address id,
					// coordinates, preferences and a new addressBean; if several are "YES", the
					// last one wins. If none is, only checkAddress runs.
					if (result.get(i).getDefault().equals("YES")) {
						postalAddressId = String.valueOf(result.get(i)
								.getPostalAddressId());
						txt_address_name.setText(result.get(i).getName());
						preferencesHelper.setString("OrderTotalCounties",
								result.get(i).getAddress().toString());
						txt_address_Detailed.setText(result.get(i).getAddress()
								.toString());
						txt_address_phoneNumer.setText(result.get(i)
								.getMobilePhone());
						preferencesHelper.setString("DefaultName", result.get(i)
								.getName());
						preferencesHelper.setString("DefaultPhone", result
								.get(i).getMobilePhone());
						preferencesHelper.setString("DefaultCity", result
								.get(i).getCity().toString());
						preferencesHelper.setString("DefaultAddress", result
								.get(i).getAddress().toString());
						preferencesHelper.setInt("PostalAddressId", result
								.get(i).getPostalAddressId());
						preferencesHelper.setString("isPostalAddress", "YES");
						longitude = result.get(i).getLongitude();
						latitude = result.get(i).getLatitude();

						addressBean = new AddressBean();
						addressBean.setName(result.get(i).getName());
						addressBean.setCity(result.get(i).getCity());
						addressBean.setAddress(result.get(i).getAddress());
						addressBean.setMobilePhone(result.get(i)
								.getMobilePhone());
						addressBean.setLongitude(result.get(i).getLongitude());
						addressBean.setLatitude(result.get(i).getLatitude());
						addressBean.setPostalAddressId(result.get(i)
								.getPostalAddressId());
					}
				}
			} else {
				// With no addresses, the name and phone fall back to the account values from
				// preferences, and the address id is "0".
				postalAddressId = String.valueOf(0);
				txt_address_name.setText(name);
				txt_address_phoneNumer.setText(callPhone);
				preferencesHelper.setString("isPostalAddress", "");
			}
			checkAddress();
		}
	}

	public class SubmitOrder extends
			AsyncTask<String, Process, List<OrderTotalBean>> {
		@Override
		protected List<OrderTotalBean> doInBackground(String... params) {
			// The tracking event is sent before the request. Any exception is logged and leaves an
			// empty list, which onPostExecute reports as commitFail.
			TrackingEventCommond.ToOrder(mContext, callPhone);
			List<OrderTotalBean> orderTotalBeans = new ArrayList<OrderTotalBean>();
			try {
				// Beside the params, the request carries fixed values "24", "", "YES" and "4",
				// plus field38, the delivery time, discountJson, the company's cloud uid and the
				// device IMEI.
				orderTotalBeans = HttpPostJson
						.SubmitOrder(GlobalVariable.SumbitOrder, params[0],
								params[1], params[2], params[3],
								"24", "",
								params[11], // 备注
								"YES",
								field38, // 田
								params[5], // 是否需要发票
								"4",
								strEstimatedDeliveryTime, // 预约时间
								params[6], params[7], params[8], // 用户customerId,所在城市,订单内容
								params[9], params[10], // 订单id, 联系人
								params[12],// 当前软件版本
								params[13],// 地址id
								params[14],// 地址坐标
								params[15],// 地址坐标
								params[16], // 商店ID
								params[4], discountJson, String
										.valueOf(companyBean
												.getBaiduCloudUid()),
								CommonWM.getPhoneState(mContext)
										.getPhoneImei());
			} catch (Exception e) {
				Log.v("OrderTotal", e.toString());
			}
			return orderTotalBeans;
		}

		@Override
		protected void onPostExecute(List<OrderTotalBean> result) {
			if (result != null && result.size() > 0) {
				// Status 1 is success, 2 a failed commit, 3 a server message or a product problem,
				// and 4 a cancelled order.
				if (result.get(0).getStatus() == 1) {
					CommonWM.closePop(popMenu);
					// The contact used is saved so the next onCreate can prefill it. The
					// reservation and global address state are cleared, the order screen opens,
					// this order's cart rows are deleted and the screen closes.
					preferencesHelper.setString("lastOrderName",
							addressBean.getName());
					preferencesHelper.setString("lastOrderPhone",
							addressBean.getMobilePhone());

					delyuyue();
					preferencesHelper.setString("OrderTotalCounties", "");
					preferencesHelper.setInt("selectAddressId", -1);
					GlobalVariable.orderAddress = "";
					GlobalVariable.orderCity = "";
					GlobalVariable.orderLongitude = 0;
					GlobalVariable.orderLatitude = 0;
					Intent intent = new Intent(mContext, OrderActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putInt("OrderTotalDetail",
							GlobalVariable.OrderTotalDetail);
					intent.putExtras(mBundle);
					startActivity(intent);
					myDB.DeleteShopping(companyBean.getMyOrderId());
					OrderTotalActivity.this.finish();
				} else if (result.get(0).getStatus() == 2) {
					CommonWM.closePop(popMenu);
					CommonWM.showToast(mContext,
							mContext.getString(R.string.commitFail));
				} else if (result.size() != 0 && result.get(0).getStatus() == 3
						&& result.get(0).getMessage() != null
						&& !result.get(0).getMessage().equals("")
						&& !result.get(0).getMessage().equals("null")) {
					CommonWM.closePop(popMenu);
					CommonWM.showToast(mContext, result.get(0).getMessage());
				} else if (result.size() != 0 && result.get(0).getStatus() == 3) {
					// 商品名称拼装数组
					CommonWM.closePop(popMenu);
					String[] str;
					String message = "";
					String message2 = "";
					String word = "";
					boolean boolPd = false;
					try {
						for (int i = 0; i < result.get(0)
								.getProductListBeans().size(); i++) {
							str = result.get(0).getProductListBeans().get(i)
									.getProductNames();
							if (result.get(0).getProductListBeans().get(i)
									.getType() == 3) {
								message2 = getResources().getString(
										R.string.time_to_bid);
							} else if (result.get(0).getProductListBeans()
									.get(i).getType() == 5) {
								message2 = getResources().getString(
										R.string.product_Stock_Out);
							} else if (result.get(0).getProductListBeans()
									.get(i).getType() == 4) {
								boolPd = false;
								CommonWM.showToast(mContext,
										mContext.getString(R.string.noProducts));
								break;
							} else if (result.get(0).getProductListBeans()
									.get(i).getType() == 6) {
								boolPd = false;
								CommonWM.showToast(mContext,
										mContext.getString(R.string.noStore));
								break;
							} else if (result.get(0).getProductListBeans()
									.get(i).getType() == 7) {
								boolPd = false;
								CommonWM.showToast(mContext,
										mContext.getString(R.string.CalParError));
								break;
							} else if (result.get(0).getProductListBeans()
									.get(i).getType() == 8) {
								boolPd = false;
								CommonWM.showToast(mContext,
										mContext.getString(R.string.chatHotline));
								break;
							} else if (result.get(0).getProductListBeans()
									.get(i).getType() == 9) {
								boolPd = false;
								CommonWM.showToast(mContext,
										mContext.getString(R.string.noReserve));
								break;
							} else if (result.get(0).getProductListBeans()
									.get(i).getType() == 10) {
								boolPd = false;
								CommonWM.showToast(mContext,
										mContext.getString(R.string.time_to_bid));
								break;
							}
							message = "";
							for (int j = 0; j < str.length; j++) {
								boolPd = true;
								message = str[j] + "，" + message;
							}
							if (message.length() > 0) {
								word = word
										+ message.substring(0, message.length() - 1);
							}
							word = word + message2;
						}
					} catch (Exception e) {
					}
					// The dialog appears only if the last list processed had names and no stopping
					// type was met.
					if (boolPd) {
						showAlertDialog(
								mContext,
								getResources().getString(R.string.Suggestions),
								word);
					}
				} else if (result.get(0).getStatus() == 4) {
					CommonWM.closePop(popMenu);
					// The cancellation is tracked, then a toast tells the user the order was
					// cancelled.
					TrackingEventCommond.ToOrderCancelOut(mContext, callPhone);
					CommonWM.showToast(mContext,
							mContext.getString(R.string.orderCance));
				}
			} else {
				CommonWM.closePop(popMenu);
				CommonWM.showToast(mContext,
						mContext.getString(R.string.commitFail));
			}
			super.onPostExecute(result);
		}
	}
}
