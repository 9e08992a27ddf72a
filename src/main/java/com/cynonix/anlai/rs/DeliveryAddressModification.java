/*
 * Lets the user set the delivery contact (name, phone, address) for an order and pick one of their
 * saved addresses. The fields are prefilled from GlobalVariable's order address when one is set,
 * and otherwise from the AddressBean in the session. onCreate runs init, textLan and listener in
 * that order, then posts a runnable that waits for layout, creates the PopMenu and starts
 * AddressTask to load saved addresses from the server into the adapter's list. Confirm validates
 * the fields with CheckFormat, copies them, the coordinates and the trimmed city into
 * GlobalVariable.orderAddressBean, sets OrderTotalActivity.selectAddr and finishes.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.adapter.DeliveryAddressAdapter;
import com.cynonix.anlai.rs.bean.AddressBean;
import com.cynonix.anlai.rs.bean.GpsListBean;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.utils.Session;
import com.cynonix.anlai.rs.view.PopMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeliveryAddressModification extends Activity{
	
	private Context mContext;
	private PreferencesHelper preferencesHelper;
	
	private LinearLayout ll_Editor_Address_Tips;
	private LinearLayout ll_Editor_Address_NameAndPhone,ll_myAddressList;
	private EditText edt_Editor_Address_Name,edt_Editor_Address_PhoneNumer,
		edt_Editor_Address_City;
	private Button btn_back,btn_Editor_Address_Determine;
	
	private String name,phone;//联系人的姓名
	private String address = ""; //联系人地址
	private String SelectCityName; //选择城市
	private AddressBean addressBean;//我的收获地址
	/**
	 * Both coordinates stay 0.0 when no prefill source supplies them, and they reach
	 * orderAddressBean on confirm as they are.
	 */
	private double longitude=0.0;
	private double latitude=0.0;
	
	public static String province,city,distict; //省,市,区,
	/**
	 * City of the current address, set by textLan or by a list pick and trimmed by subCity on
	 * confirm; being static, it keeps its last value after this activity is gone.
	 */
	public static String saveAddressCity="";//保存选择的地址--城市
	private PopMenu popMenu;
	public static boolean isChooseAddr=false;
	
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points to this object, so an older
	 * instance being destroyed cannot wipe a newer one.
	 */
	public static DeliveryAddressModification instance = null;
	
	private boolean firstBool = true;
	private boolean isOrderAddress = false;
	private TextView text_name;
	private Session session = Session.getSession();
	private List<GpsListBean> objItem = new ArrayList<GpsListBean>();
	private ListView lst_myAddress;
	private DeliveryAddressAdapter deliveryAddressAdapter;
	/**
	 * The adapter holds this very list object; AddressTask clears and refills it in place and then
	 * notifies the adapter, so the reference must not be replaced.
	 */
	private List<AddressBean> addressBeans = new ArrayList<AddressBean>();
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		MobclickAgent.onError(this);
		setContentView(R.layout.delievered_address_modification);
		
		instance = this;
		
		mContext = this;
		
		preferencesHelper = new PreferencesHelper(mContext,"userInfo");
		
		SelectCityName = preferencesHelper.getString("SelectCity", null);
		
		if((AddressBean) session.get("addressBean")!=null){
			addressBean = (AddressBean) session.get("addressBean");
		}
		
		// A non-empty global order address switches textLan to take the address, city and
		// coordinates from GlobalVariable instead of the session bean.
		if(GlobalVariable.orderAddress!=null&&!GlobalVariable.orderAddress.equals("")){
			 isOrderAddress = true;
		}
		
		// init must come first, because textLan and listener use the views and the adapter it sets
		// up.
		init();
		textLan();
		listener();
		
		//popmenu调用
		mHandler.post(showPopWindowRunnable);
	}
	
	/**
	 * Delay between the layout checks made by showPopWindowRunnable.
	 */
	private int detchTime = 5;//毫秒
	//popmenu调用
	private Handler mHandler = new Handler();
	// Waits until the background view has been laid out before showing the pop menu and loading addresses
	private Runnable showPopWindowRunnable = new  Runnable() { 
		@Override 
		public void run() { 
			// Before layout, width and height read 0, so the runnable keeps re-posting itself
			// every detchTime ms until both are positive; only then is the PopMenu anchored to the
			// view.
			if( findViewById(R.id.ll_Personal_center_Backgroun)  != null && findViewById(R.id.ll_Personal_center_Backgroun).getWidth() > 0 && findViewById(R.id.ll_Personal_center_Backgroun).getHeight() > 0  ) { 
				popMenu = new PopMenu(mContext, findViewById(R.id.ll_Personal_center_Backgroun),mContext.getResources().getString(R.string.submitOrderUploadData));
				new AddressTask().execute();
				
			} else { 
				mHandler.postDelayed(this, detchTime); 
			} 
		} 
	};
	
	private void init(){
		// Missing preference keys leave these static fields as empty strings, not null.
		province = preferencesHelper.getString("province", "");
		city = preferencesHelper.getString("city", "");
		distict = preferencesHelper.getString("distict", "");
		text_name = (TextView) findViewById(R.id.text_name);
		edt_Editor_Address_Name=(EditText)findViewById(R.id.edt_Editor_Address_Name);
		edt_Editor_Address_PhoneNumer=(EditText)findViewById(R.id.edt_Editor_Address_PhoneNumer);
		edt_Editor_Address_City=(EditText)findViewById(R.id.edt_Editor_Address_City);
		ll_Editor_Address_Tips=(LinearLayout)findViewById(R.id.ll_Editor_Address_Tips);
		ll_Editor_Address_NameAndPhone=(LinearLayout)findViewById(R.id.ll_Editor_Address_NameAndPhone);
		ll_myAddressList=(LinearLayout)findViewById(R.id.ll_myAddressList);
		btn_back=(Button)findViewById(R.id.btn_back);
		btn_Editor_Address_Determine=(Button)findViewById(R.id.btn_Editor_Address_Determine);
		lst_myAddress = (ListView) findViewById(R.id.lst_myAddress);
		
		// The adapter starts with the empty list; rows appear only after AddressTask fills it.
		deliveryAddressAdapter = new DeliveryAddressAdapter(mContext, addressBeans,
				lst_myAddress);
		lst_myAddress.setAdapter(deliveryAddressAdapter);
	}
	
	/**
	 * Only the address source depends on isOrderAddress; name and phone always come from the
	 * session bean and stay empty when there is none.
	 */
	private void textLan(){
		if(isOrderAddress==false){
			if(addressBean!=null){
				// A null or empty bean address leaves address as "", so the address field shows
				// blank.
				if (addressBean.getAddress() != null && !addressBean.getAddress().equals("")) {
					address = addressBean.getAddress().toString().trim();
	            }
				saveAddressCity = addressBean.getCity();
				latitude = addressBean.getLatitude();
				longitude = addressBean.getLongitude();
			}
		}else{
			address = GlobalVariable.orderAddress;
			saveAddressCity = GlobalVariable.orderCity;
			longitude = GlobalVariable.orderLongitude;
			latitude = GlobalVariable.orderLatitude;
		}
		edt_Editor_Address_City.setText(address);
		
		if(addressBean!=null){
			name = addressBean.getName();
			edt_Editor_Address_Name.setText(name);
			
			phone = addressBean.getMobilePhone();
			edt_Editor_Address_PhoneNumer.setText(phone);
		}
	}
	
	private void listener(){
		edt_Editor_Address_Name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				s.length();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		// Limits typing in the phone field to the digits 0-9 and asks for the phone keypad; text
		// put in with setText bypasses this, which is why spaces are still stripped on confirm.
		edt_Editor_Address_PhoneNumer.setKeyListener(new NumberKeyListener() {
            protected char[] getAcceptedChars() {
            char[] numberChars = {'1','2','3','4','5','6','7','8','9','0',         
            };
            return numberChars;
          }

          public int getInputType() {
            return InputType.TYPE_CLASS_PHONE;
          }
        });
		edt_Editor_Address_PhoneNumer.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				s.length();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		edt_Editor_Address_City.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_Editor_Address_Determine.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Spaces are removed from name and phone, but the address is used exactly as
				// typed.
				name = edt_Editor_Address_Name.getText().toString().replace(" ", "");
				phone= edt_Editor_Address_PhoneNumer.getText().toString().replace(" ", "");
				address = edt_Editor_Address_City.getText().toString();

				
				// Taps are ignored while a PopMenu is showing; otherwise a fresh PopMenu is
				// created before validation.
				if(popMenu==null||popMenu.isShowing()==false){
					popMenu = new PopMenu(mContext, findViewById(R.id.ll_Personal_center_Backgroun),mContext.getResources().getString(R.string.submitOrderUploadData));
					if(CheckFormat(name,phone,address)){
						
						GlobalVariable.orderAddressBean.setName(name);
						GlobalVariable.orderAddressBean.setMobilePhone(phone);
						GlobalVariable.orderAddressBean.setAddress(address);
						GlobalVariable.orderAddressBean.setLongitude(longitude);
	            		GlobalVariable.orderAddressBean.setLatitude(latitude);
	            		// City and nearest-city name both receive the same suffix-trimmed city,
	            		// for example "深圳市" becomes "深圳".
	            		GlobalVariable.orderAddressBean.setCity(subCity(saveAddressCity));
	            		GlobalVariable.orderAddressBean.setNearCityName(subCity(saveAddressCity));
						
	            		OrderTotalActivity.selectAddr=true;
	            		
						finish();
					}else{
						// On a failed check the form stays open and only the pop menu is closed.
						CommonWM.closePop(popMenu);
					}
				}
			}
		});
		
		deliveryAddressAdapter.setOnItemClick(new DeliveryAddressAdapter.OnItemClick(){
			@Override
			public void onItemClick(int tag) {
				// The loop acts only at the index equal to tag, so a tag outside the list changes
				// nothing.
				for (int i = 0; i < addressBeans.size(); i++) {
					if (i == tag) {
						AddressBean addressBean = addressBeans.get(tag);
						edt_Editor_Address_Name.setText(addressBean.getName());
						edt_Editor_Address_PhoneNumer.setText(addressBean.getMobilePhone());
						edt_Editor_Address_City.setText(addressBean.getAddress());
						// The picked entry's city and coordinates replace the prefilled ones, so
						// confirm saves them together with the picked name, phone and address.
						saveAddressCity = addressBean.getCity();
						latitude = addressBean.getLatitude();
						longitude = addressBean.getLongitude();
						firstBool=true;
					}
				}
			}
			
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Finishes on the back key but still passes the event to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Cuts the string at the first "市" (for example "广州市" gives "广州") or at "特别行政区"; a string with
	 * neither marker comes back unchanged.
	 */
	private String subCity(String city){
		if(city.indexOf("市")!=-1){
			city = city.substring(0,city.indexOf("市"));
		}else if(city.indexOf("特别行政区")!=-1){
			city = saveAddressCity.substring(0,city.indexOf("特别行政区"));
		}
		return city;
	}
	
	/**
	 * Checks run in order (empty name, empty phone, phone length not 8 or 11, empty address), and
	 * the first failure shows its toast and returns false. An 8-digit number must start with 5, 6,
	 * 8 or 9 and an 11-digit one with 13, 14, 15, 17 or 18; "13912345678" passes, while "12345678"
	 * fails on its first digit.
	 */
	public boolean CheckFormat(String name,String phone,String disctict){
		boolean bRet = false;
		if (name.length() == 0) {
			CommonWM.showToast(mContext,mContext.getString(R.string.delivered_address_name_msg));
		} else if (phone.length() == 0) {
			CommonWM.showToast(mContext,mContext.getString(R.string.delivered_address_phone_msg));
		} else if (phone.length() != 11&&phone.length()!=8) {
			CommonWM.showToast(mContext,mContext.getString(R.string.delivered_address_phone_format_msg));
		}
		else if(disctict.length()==0){
			CommonWM.showToast(mContext,mContext.getString(R.string.delivered_address_address_msg));
		}else{
			if(phone.length()==8){
				// String.subSequence returns a String, so comparing it with string literals
				// through equals works.
				CharSequence s1 = phone.subSequence(0, 1);
				if(s1.equals("6")||s1.equals("8")||s1.equals("9")||s1.equals("5")){
					bRet = true;
				}else{
					CommonWM.showToast(mContext,mContext.getString(R.string.delivered_address_phone_format_msg));
				}
			}else if(phone.length()==11){
				CharSequence s1 = phone.subSequence(0, 2);
				if(s1.equals("13")||s1.equals("14")||s1.equals("15")||s1.equals("18")||s1.equals("17")){
					bRet = true;
				}else{
					CommonWM.showToast(mContext,mContext.getString(R.string.delivered_address_phone_format_msg));
				}
			}else{
				bRet = true;
			}
		}
		return bRet;
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent event){
		//获得当前得到焦点的View  
        if(event.getAction() == MotionEvent.ACTION_DOWN){
		    View v = getCurrentFocus(); 
		    if (CommonWM.isShouldHideInput(v, event)) {  
		        
		        CommonWM.cancelKey(v.getWindowToken(),mContext);
		    }  
        }
	    return super.dispatchTouchEvent(event);
	}
	
	@Override
	protected void onResume() {
		CommonWM.closePop(popMenu);
		
		MobclickAgent.onResume(this);    
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);    
	}
	@Override
	protected void onDestroy() {
		if(instance == this){
			instance = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Loads the customer's saved addresses off the main thread and publishes them to the adapter
	 * on the main thread.
	 */
	class AddressTask extends AsyncTask<String, String, List<AddressBean>> {

		@Override
		protected List<AddressBean> doInBackground(String... params) {
			// If the request throws IOException, this empty list is returned, so onPostExecute
			// shows no rows.
			List<AddressBean> addressBeans = new ArrayList<AddressBean>();
			try {
				addressBeans = HttpPostJson.getAddress(
						GlobalVariable.GetAddress, String.valueOf(preferencesHelper.getLong("customerId",-3)), cf);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return addressBeans;
		}

		protected void onPreExecute() {
			
		}

		@Override
		protected void onPostExecute(List<AddressBean> arrylist) {
			CommonWM.closePop(popMenu);
			
			// The list is cleared before refilling, so an empty or failed result leaves it empty
			// rather than stale.
			addressBeans.clear();
			try {
				if (arrylist.size() > 0 && arrylist != null) {
					for(int i=0;i<arrylist.size();i++){
						// Every entry marked "YES" overwrites the Default* and PostalAddressId
						// preferences, so if several are marked the last one wins. An exception
						// here, such as a null field, skips addAll and leaves the list empty,
						// though preferences already written stay written.
						if(arrylist.get(i).getDefault().equals("YES")){
							preferencesHelper.setString("DefaultName", arrylist.get(i).getName());
							preferencesHelper.setString("DefaultPhone", arrylist.get(i).getMobilePhone());
							preferencesHelper.setString("DefaultCity", arrylist.get(i).getCity().toString());
							preferencesHelper.setString("DefaultAddress", arrylist.get(i).getAddress().toString());
							
							preferencesHelper.setInt("PostalAddressId", arrylist.get(i).getPostalAddressId());
							preferencesHelper.setString("isPostalAddress", "YES");
						}
					}
					addressBeans.addAll(arrylist);
				} 
			} catch (Exception je) {
				je.toString();
			}
			// Runs on every outcome, so the list view always reflects the cleared or refilled
			// list.
			deliveryAddressAdapter.notifyDataSetChanged();
		}
	}
	private int cf = 0;
}
