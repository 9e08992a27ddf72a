/*
 * Shows the confirmation of a submitted order. onCreate reads the order bean and the amount, name,
 * phone and address strings from the launching Intent's extras. init then fills the text views,
 * and listener wires the buttons, so init has to run first. The "strEstimatedDeliveryTime" entry
 * in the "userInfo" preferences decides whether a delivery-time row is shown, and it is reset to
 * an empty string when the user leaves by OK, the back key or the IM row. Leaving for
 * MainTabActivity also sets its static NewMainTab field to a GlobalVariable value.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.bean.OrderTotalBean;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 提交结算界面
 * 
 */
public class OrderTotalSuccess extends Activity {
	/**
	 * 上下文环境
	 */
	private Context mContext;

	private TextView txt_orderseecss_merchants;// 商家名称
	private TextView txt_orderseecss_code;// 订单编号

	private TextView txt_orderseecss_date;// 订餐时间
	private TextView txt_orderseecss_strdate;// 开始送餐时间

	private TextView txt_orderseecss_contact;// 联系人名称
	private TextView txt_orderseecss_contactphone;// 联系人电话
	private TextView txt_orderseecss_address;// 送货地址
	private TextView txt_totalPrice;// 金额合计

	private Button btn_ok; // 确定按钮
	private Button btn_back; // 返回按钮
	private LinearLayout ll_OrderSuccess_IM;// IM

	/**
	 * Total amount as preformatted text; it goes straight into txt_totalPrice and is never parsed.
	 */
	private String strNum; // 金额合计
	private String strName;// 联系人
	private String strPhone;// 联系电话
	private String strAddress;// 联系地址

	private TextView txt_timeTitle;
	// 当前订单信息的BEAN
	private OrderTotalBean orderTotalBean;// 提交订单的bean

	private Bundle bundle;
	/**
	 * Handle on the "userInfo" preferences, used to read and clear the stored estimated delivery
	 * time.
	 */
	private PreferencesHelper preferencesHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		mContext = OrderTotalSuccess.this;
		setContentView(R.layout.ordertotalsuccess);
		preferencesHelper = new PreferencesHelper(mContext, "userInfo");
		// Expected extras are "orderTotalBean" (Serializable), "Num", "Name", "Phone" and
		// "Address"; without extras these fields stay null.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			orderTotalBean = (OrderTotalBean) bundle
					.getSerializable("orderTotalBean");
			strNum = bundle.getString("Num");
			strName = bundle.getString("Name");
			strPhone = bundle.getString("Phone");
			strAddress = bundle.getString("Address");
		}
		// init must come before listener, because listener attaches handlers to the buttons and
		// row that init looks up.
		init();
		listener();
	}

	/**
	 * 监听
	 */
	private void listener() {
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the stored time makes the next opening of this screen skip the branch
				// in init that reveals the delivery-time row.
				preferencesHelper.setString("strEstimatedDeliveryTime", "");// 初始化
				Intent intent = new Intent(mContext, MainTabActivity.class);
				// OK sets the tab value before starting the activity; btn_back and the back key
				// set it just after. startActivity returns before the target is created, so both
				// orders take effect.
				MainTabActivity.NewMainTab = GlobalVariable.NewOrderList;
				startActivity(intent);
				OrderTotalSuccess.this.finish();
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MainTabActivity.class);
				startActivity(intent);
				MainTabActivity.NewMainTab = GlobalVariable.NewMainTab;
				OrderTotalSuccess.this.finish();
			}
		});

		// The IM row does not finish this screen, so the user can come back to it; the order is
		// identified by its header id, sent as a string under "orderId".
		ll_OrderSuccess_IM.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, IMActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderId",
						String.valueOf(orderTotalBean.getHeaderId()));
				System.out
						.println("orderId:" + orderTotalBean.getHeaderId() + "");
				intent.putExtras(bundle);
				startActivity(intent);
				preferencesHelper.setString("strEstimatedDeliveryTime", "");// 初始化
			}
		});
	}

	/**
	 * 监听实体键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isTrue = false;
		// The back key repeats btn_back's navigation and also clears the stored time. Returning
		// true consumes the key, so the default back handling does not run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(mContext, MainTabActivity.class);
			startActivity(intent);
			MainTabActivity.NewMainTab = GlobalVariable.NewMainTab;
			preferencesHelper.setString("strEstimatedDeliveryTime", "");// 初始化
			OrderTotalSuccess.this.finish();
			isTrue = true;
		} else {
			isTrue = super.onKeyDown(keyCode, event);
		}
		return isTrue;
	}

	/**
	 * 初始化
	 */
	private void init() {
		txt_orderseecss_merchants = (TextView) findViewById(R.id.txt_orderseecss_merchants);
		txt_orderseecss_code = (TextView) findViewById(R.id.txt_orderseecss_code);
		txt_orderseecss_date = (TextView) findViewById(R.id.txt_orderseecss_date);
		txt_orderseecss_contact = (TextView) findViewById(R.id.txt_orderseecss_contact);
		txt_orderseecss_contactphone = (TextView) findViewById(R.id.txt_orderseecss_contactphone);
		txt_orderseecss_address = (TextView) findViewById(R.id.txt_orderseecss_address);
		txt_totalPrice = (TextView) findViewById(R.id.txt_totalPrice);
		txt_timeTitle = (TextView) findViewById(R.id.txt_orderseecss_timetitle);
		txt_orderseecss_strdate = (TextView) findViewById(R.id.txt_orderseecss_strdate);
		// Underscores in the stored value become spaces, so "a_b" is displayed as "a b"; a missing
		// entry yields "".
		String strEstimatedDeliveryTime = preferencesHelper.getString(
				"strEstimatedDeliveryTime", "").replace("_", " ");
		// When the value is empty, the title and time views keep whatever visibility the layout
		// gives them.
		if (!strEstimatedDeliveryTime.equals("")) {
			txt_timeTitle.setVisibility(View.VISIBLE);
			txt_orderseecss_strdate.setVisibility(View.VISIBLE);
			txt_orderseecss_strdate.setText(strEstimatedDeliveryTime);
		}

		btn_back = (Button) findViewById(R.id.top_set_back);
		// The top back button is hidden, which leaves the physical back key (onKeyDown) as the way
		// back.
		btn_back.setVisibility(View.GONE);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		ll_OrderSuccess_IM = (LinearLayout) findViewById(R.id.ll_OrderSuccess_IM);

		txt_orderseecss_merchants.setText(orderTotalBean.getCompanyName());
		txt_orderseecss_code.setText(orderTotalBean.getOrderCode());
		// The order time gets the same underscore-to-space replacement as the delivery time.
		txt_orderseecss_date.setText(orderTotalBean.getOrderTime().replace("_",
				" "));// 日期格式替换成字符串

		txt_orderseecss_contact.setText(strName);
		txt_orderseecss_contactphone.setText(strPhone);
		txt_orderseecss_address.setText(strAddress);
		txt_totalPrice.setText(strNum);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
}
