/*
 * Runs a phone-number login screen where the user requests a verification code, enters it (plus an
 * optional invitation code) and is then routed onward according to the origin code passed in the
 * launch extras. Input is checked by senseNull, the code request runs in the GetCode AsyncTask,
 * and the login check runs on a plain background thread. Results, countdown ticks and countdown
 * resets all arrive as messages to one Handler on the UI thread. A static Timer drives the resend
 * countdown kept in GlobalVariable.randomCount, so a running countdown outlives this activity. The
 * boolclick flag decides whether the get-code button may fire.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.NumberKeyListener;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.bean.AddressBean;
import com.cynonix.anlai.rs.bean.AuthenticationCodeBean;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.bean.CompanyDiscountsBean;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.commond.TrackingEventCommond;
import com.cynonix.anlai.rs.commond.UdpSocketFunction;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.service.PushNoficationService;
import com.cynonix.anlai.rs.view.PopMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UserLogin extends Activity implements View.OnClickListener{
	private String TAG = UserLogin.class.getName();
	private Context mContext;
	private PreferencesHelper preferencesHelper;
	private Button btn_userLogin,btn_Stroll,btn_getsVerification,btn_back; 
	private EditText edt_phoneNumer,edt_verificationNumer;
	/**
	 * One Intent instance is reused for every navigation from this screen; each path calls
	 * setClass on it before startActivity.
	 */
	private Intent intent = new Intent();
	/**
	 * Static, so there is one timer for all instances of this activity. Run cancels it before
	 * replacing it, so only one countdown ticks at a time.
	 */
	private static Timer mTimer = null;
	private Bundle bundle;
	private String phoneNumer = "";
	private String contactPerson = "";
	private String matchingCity = "";
	private String SelectCityName,city="";
	/**
	 * True when the get-code button may send a new request. It is cleared when a request is sent
	 * and set again when the countdown resets (message 3) or login succeeds.
	 */
	private boolean boolclick = false;
	private double longitude=0.0;
    private double latitude=0.0;
    private ImageView img_moblie,img_key,img_invitationCode;
    private CheckBox cb_xieyi;
    private TextView text_xieyi;
    /**
     * Origin code from the launch extras. It stays 0 when there are no extras, and getInt also
     * gives 0 if the key is missing. It decides Stroll/back visibility, back-key behaviour and
     * where a successful login goes.
     */
    public int NewLoginFrom;
	public LinearLayout line_userlogin_accout,line_userlogin_invitationCode;
    private AddressBean addressBean;
    private CompanyBean companyBean;
    private CompanyDiscountsBean companyDiscountsBean;
    private String storeId="";
    private EditText edt_invitationCode;
    private PopMenu popMenu;
    CommonWM commonWM;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_user_login);
		mContext=this;
		commonWM=new CommonWM(mContext);
		preferencesHelper=new PreferencesHelper(mContext, "userInfo");
		// Either value may be null. Both are read again by the Stroll button and by first-login
		// routing to choose between the main tabs and the city list.
		SelectCityName=preferencesHelper.getString("SelectCity", null);
		matchingCity=preferencesHelper.getString("matchingCity", null);
		bundle = this.getIntent().getExtras();
		if(bundle!=null){
			NewLoginFrom=bundle.getInt("NewLoginFrom");
			// Launched from ordering: the phone number and contact person come from the extras,
			// and the phone is prefilled into the input in init.
			if(NewLoginFrom==GlobalVariable.NewOrderLogin){
				phoneNumer=bundle.getString("PhoneNumer");
				longitude=bundle.getDouble("longitude");
				latitude=bundle.getDouble("latitude");
				phoneNumer = bundle.getString("PhoneNumer");
				contactPerson = bundle.getString("contactPerson");
			}else {
				// Launched on the way to an order: the three beans and storeId are kept so they
				// can be handed to OrderTotalActivity after login succeeds.
				if(NewLoginFrom==GlobalVariable.NewToOrder){
					companyBean=(CompanyBean) bundle.getSerializable("companyBean"); 
					companyDiscountsBean=(CompanyDiscountsBean)bundle.getSerializable("companyDiscountsBean");
					addressBean=(AddressBean)bundle.getSerializable("addressBean");
					storeId =bundle.getString("storeId");
				}
			}
			
		}
		// init must run first because both following methods use the views it looks up.
		init();
		OnFocusChangeListener();
		Listener();
	}
		
	//登录的初始化
	private void init() {
		line_userlogin_accout=(LinearLayout) findViewById(R.id.line_userlogin_accout);
		line_userlogin_invitationCode=(LinearLayout) findViewById(R.id.line_userlogin_invitationCode);
		edt_phoneNumer=(EditText) findViewById(R.id.edt_phoneNumer);
		edt_verificationNumer=(EditText) findViewById(R.id.edt_verificationNumer);
		edt_invitationCode=(EditText) findViewById(R.id.edt_invitationCode);
		// Prefill either the number passed in for ordering or the last number that successfully
		// received a code, which GetCode.onPostExecute saves as "initialPhone".
		if(NewLoginFrom==GlobalVariable.NewOrderLogin){ //当处于下单位置
			edt_phoneNumer.setText(phoneNumer);
		}else {
			edt_phoneNumer.setText(preferencesHelper.getString("initialPhone", ""));
		}
		img_moblie = (ImageView)findViewById(R.id.img_moblie);
		img_key = (ImageView)findViewById(R.id.img_key);
		img_invitationCode=(ImageView) findViewById(R.id.img_invitationCode);
		// The icon reflects whether the field has text; when prefilled, the cursor is moved to the
		// end.
		if(edt_phoneNumer.length()==0){
			img_moblie.setBackgroundResource(R.drawable.edit_id_icon);
		}else{
			edt_phoneNumer.setSelection(edt_phoneNumer.length());
			img_moblie.setBackgroundResource(R.drawable.edit_id_icon_sel);
		}
		btn_userLogin=(Button) findViewById(R.id.btn_userLogin);
		btn_Stroll=(Button)findViewById(R.id.btn_Stroll);
		btn_getsVerification=(Button) findViewById(R.id.btn_getsVerification);
		btn_back=(Button) findViewById(R.id.btn_back);//return
		cb_xieyi=(CheckBox) findViewById(R.id.cb_xieyi);
		text_xieyi = (TextView) findViewById(R.id.text_xieyi);//text
		/**
		 * stroll的显示与隐藏
		 */
		if(NewLoginFrom==GlobalVariable.NewPersonal||NewLoginFrom==GlobalVariable.NewOrderLogin
				||NewLoginFrom==GlobalVariable.NewAddress||NewLoginFrom==GlobalVariable.NewLoginFrom
				||NewLoginFrom==GlobalVariable.NewOrderListLogin
				||NewLoginFrom==GlobalVariable.NewIM||NewLoginFrom==GlobalVariable.NewNearLogin
				||NewLoginFrom==GlobalVariable.NewShare||NewLoginFrom==GlobalVariable.NewToOrder
				||NewLoginFrom==GlobalVariable.NewMy){
			// For these origins Stroll is hidden and back is shown. Any other origin, including 0
			// and NewLog, keeps the layout's default visibility.
			btn_Stroll.setVisibility(View.GONE);
			btn_back.setVisibility(View.VISIBLE);
		}
		
		/**
		 * 验证是否在倒计时
		 */
		if(GlobalVariable.randomCount==99&&GlobalVariable.randomCount!=0){
			boolclick=true;
		}else{
			Run();
			boolclick=false;
		}
		/**
		 * 设置点击事件生效
		 */
		text_xieyi.setMovementMethod(LinkMovementMethod.getInstance());    
		CharSequence text = text_xieyi.getText();    
		if (text instanceof Spannable) {        
			int end = text.length();  
			Spannable sp = (Spannable) text_xieyi.getText(); 
			URLSpan[] urls = sp.getSpans(16, end, URLSpan.class);        
			SpannableStringBuilder style = new SpannableStringBuilder(text);    
			style.clearSpans();//should clear old spans
			for(URLSpan url : urls){        
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());         
				style.setSpan(myURLSpan, sp.getSpanStart(url),sp.getSpanEnd(url),                      
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			}       
			text_xieyi.setText(style); 
		}
	}

	/**
	 * 输入框的输入限制与图标切换
	 */
	private void OnFocusChangeListener() {
		// Only the ten digits are accepted, so letters and symbols typed or pasted into the phone
		// field are filtered out.
		edt_phoneNumer.setKeyListener(new NumberKeyListener() {
			@Override
			protected char[] getAcceptedChars() {
				return new char[] {'1','2','3','4','5','6','7','8','9','0' };
			}

			@Override
			public int getInputType() {
				return android.text.InputType.TYPE_CLASS_PHONE; // 限制只能输入数字
			}
		});
		// Switches the phone icon between its empty and filled drawables as text is added or
		// removed.
		edt_phoneNumer.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()==0){
					img_moblie.setBackgroundResource(R.drawable.edit_id_icon);
				}else{
					img_moblie.setBackgroundResource(R.drawable.edit_id_icon_sel);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		edt_verificationNumer.setKeyListener(new NumberKeyListener() {
			@Override
			protected char[] getAcceptedChars() {
				return new char[] {'1','2','3','4','5','6','7','8','9','0' };
			}

			@Override
			public int getInputType() {
				return android.text.InputType.TYPE_CLASS_PHONE; // 限制只能输入数字
			}
		});
		// Same icon switching for the verification-code field.
		edt_verificationNumer.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()==0){
					img_key.setBackgroundResource(R.drawable.edit_key_icon);
				}else{
					img_key.setBackgroundResource(R.drawable.edit_key_icon_sel);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		edt_invitationCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()==0){
					img_invitationCode.setBackgroundResource(R.drawable.sex_woman_icon);
				}else{
					img_invitationCode.setBackgroundResource(R.drawable.sex_woman_icon);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	  
	/**
	 * All four buttons share this activity's onClick, which dispatches on view id.
	 */
	private void Listener(){
		btn_userLogin.setOnClickListener(this);
		btn_Stroll.setOnClickListener(this);
		btn_getsVerification.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}
	
	/**
	 * Keeps the link colour but drops the underline. A click opens XieYiActivity.
	 */
	private class MyURLSpan extends ClickableSpan { 
		private String mUrl;      
		MyURLSpan(String url) { 
			mUrl = url;       
			}      
			@Override    
			public void updateDrawState(TextPaint ds) {             
			ds.setColor(ds.linkColor);        
				ds.setUnderlineText(false);      
			}       
		@Override      
		public void onClick(View widget) {        
			Intent intent = new Intent(mContext, XieYiActivity.class);
			startActivity(intent);
        } 
	}
	@Override
	public void onClick(View v) {
		// The three inputs are read once, before the switch, so every branch and the login thread
		// see the same trimmed values.
		String PhoneNumber			= edt_phoneNumer.getText().toString().trim();
		String Code 					= edt_verificationNumer.getText().toString().trim();
		String invitationCode			= edt_invitationCode.getText().toString().trim();
		
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
		break;
		case R.id.btn_userLogin://登录
			// Login needs a network connection, the agreement box ticked, valid input, and no
			// loading popup already showing. The popup check stops a second tap from starting a
			// second request.
			if (commonWM.isConnectingToInternet()) {
				if(cb_xieyi.isChecked()){
					if(senseNull(PhoneNumber,Code,false) && (popMenu == null || popMenu.isShowing() == false)){
						popMenu = new PopMenu(mContext, findViewById(R.id.layout_all), mContext.getResources().getString(R.string.loading));
						// The check-code request runs off the UI thread after a 500 ms pause and
						// posts its list as message 1. On any exception an empty message 1 is
						// sent, so obj is null and the handler only closes the popup.
						new Thread(new Runnable(){
							@Override
							public void run(){
								try{
									Thread.sleep(500);
									Message message=handler.obtainMessage();
									List<AuthenticationCodeBean> checkCodeBeanAll= new ArrayList<AuthenticationCodeBean>();
									TrackingEventCommond.ToRegister(mContext,PhoneNumber);
									checkCodeBeanAll= HttpPostJson.checkCode(GlobalVariable.CheckCode,PhoneNumber,Code,"4",invitationCode,CommonWM.getApplicationMetaData(mContext));
									message.obj=checkCodeBeanAll;
				                    message.what=1;
				                    message.sendToTarget();
			            		}catch(Exception e){ handler.sendEmptyMessage(1); }
			            	} 
			            }).start();
					}
				}else{
					CommonWM.showToast(mContext, mContext.getString(R.string.register_clause_prompt));
				}
			}else {
				CommonWM.showAlertDialog(mContext, getResources().getString(R.string.tip), getResources().getString(R.string.noNetWork));
			}
		break;
		case R.id.btn_Stroll://慢慢逛
			// Browsing without login: a non-empty matchingCity goes straight to the main tabs.
			// Otherwise the main tabs open if a city was selected, or else the city list with
			// From=UserLogin. The screen finishes in every case.
			if(matchingCity!=null&&!matchingCity.equals("")){
				PushNoficationService.IntentToMainTabActivity(mContext);
			}else{
				if(SelectCityName!=null){
					intent.setClass(mContext, MainTabActivity.class);
				}
		        else{
					intent.setClass(mContext, CityListActivity.class);
					if(bundle==null) bundle=new Bundle();
					bundle.putString("From", "UserLogin");
					intent.putExtras(bundle);
				}
				startActivity(intent);	
			}
			finish();
		break;
		case R.id.btn_getsVerification://获取验证码			
			// Only the phone is validated (flag true). This runs before the network check, so an
			// invalid number shows its toast even when offline.
			boolean phoneValid=senseNull(PhoneNumber,Code,true);
			System.out.println(TAG+":"+phoneValid);//获取验证码
			/**
			 * 点击"获取验证码"按钮获取验证码
			 */
			if (commonWM.isConnectingToInternet()) {
				// Disables the button and starts the countdown before sending the request. If
				// GetCode fails it posts message 3, which ends the countdown early and re-enables
				// the button.
				if(phoneValid&& boolclick == true){
					boolclick=false;
					btn_getsVerification.setFocusable(boolclick);
					btn_getsVerification.setBackgroundDrawable(getResources().getDrawable(R.drawable.sell_input_button_on));
					Run();
					new GetCode().execute();
				}
			}else {
				CommonWM.showAlertDialog(mContext, getResources().getString(R.string.tip), getResources().getString(R.string.noNetWork));
			}
		break;
		}
	}
	//启动定时器操作
	private void Run() {
		// On the first call mTimer is still null, so cancel throws and the empty catch lets
		// creation continue.
		try{
			mTimer.cancel();
		}catch (Exception e){}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(GlobalVariable.randomCount!=1){//不是为1秒的时候
					GlobalVariable.randomCount--;
					sendMsg(2);//改变text
				}else{//等于1秒的时候
					GlobalVariable.randomCount=99;
					sendMsg(3);
				}
			}
		}, 1000, 1000);
	}
	/**
	 * Posts a fresh message with the given code; it is called from the timer thread and from
	 * GetCode's UI callback.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
	   //倒计时
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				//判断登录
				case 1:
					List<AuthenticationCodeBean> checkCodeBeans = (List)msg.obj;
					// The loading popup is closed before the result is inspected, including when
					// obj is null after a failed request.
					CommonWM.closePop(popMenu);
					if(checkCodeBeans!=null&&checkCodeBeans.size()>0){
						for (int i = 0; i < checkCodeBeans.size(); i++) {
							// Each element is handled in turn: 1 means success, 10 means a bad
							// invitation code, and anything else means a login error, each with
							// its own toast.
							if(checkCodeBeans.get(i).getSuccuss()==1){
								boolclick=true;
								CommonWM.showToast(mContext, mContext.getString(R.string.loginSuccess));
								GlobalVariable.Login=true;
								GlobalVariable.IsRefreshMainPage=true;
								// Login state and profile fields are saved to the "userInfo"
								// preferences. A name equal to the string "null" is stored as
								// empty.
								preferencesHelper.setBoolean("isLogin", GlobalVariable.Login);
								preferencesHelper.setLong("customerId", checkCodeBeans.get(i).getCustomerId());
								if (checkCodeBeans.get(i).getName()!=null&&!checkCodeBeans.get(i).getName().equals("null")) {
									preferencesHelper.setString("name",checkCodeBeans.get(i).getName());
								} else
									preferencesHelper.setString("name","");
								preferencesHelper.setInt("gender", checkCodeBeans.get(i).getGender());
								preferencesHelper.setString("isPostalAddress", checkCodeBeans.get(i).getIspostalAddress());
								preferencesHelper.setString("isRegister", checkCodeBeans.get(i).getIsRegister());
								preferencesHelper.setString("email", checkCodeBeans.get(i).getEmail());
								preferencesHelper.setString("phone", checkCodeBeans.get(i).getPhone());
								
								// The UDP socket is set up here, and the stored customerId is sent
								// for IM on a separate thread. This is skipped when the id is 0.
								UdpSocketFunction.InitSocket();
								new Thread(new Runnable() {//发送IM
									@Override
									public void run() {
										if(preferencesHelper.getLong("customerId", 0)!=0){
											UdpSocketFunction.SendMyIpPort(String.valueOf(preferencesHelper.getLong("customerId", 0)));
											GlobalVariable.customerIdForIM = preferencesHelper.getLong("customerId", 0);
										}
									}
								}).start();
								//登录后保存个推ID
								HttpPostJson.SaveGexinInfo(GlobalVariable.saveGexinInfo,preferencesHelper.getString("pushClientID", null),preferencesHelper.getLong("customerId", 0)+"" ,preferencesHelper.getString("SelectCity", null),GlobalVariable.beginVersionCode+"","android");
								// Routing by origin: some origins just finish and return to the
								// caller, while others first open a follow-up screen. NewLog
								// (first login) uses the same city logic as the Stroll button.
								if(NewLoginFrom == GlobalVariable.NewLoginFrom){
									finish();
								}
								else if(NewLoginFrom == GlobalVariable.NewLog){//第一次登录
									if(matchingCity!=null&&!matchingCity.equals("")){
										PushNoficationService.IntentToMainTabActivity(mContext);
									}else{
										if(SelectCityName!=null)
											intent.setClass(mContext, MainTabActivity.class);
								        else{
											intent.setClass(mContext, CityListActivity.class);
											bundle.putString("From", "UserLogin");
											intent.putExtras(bundle);
										}
										startActivity(intent);	
									}
									finish();
								}else if(NewLoginFrom == GlobalVariable.NewPersonal){//用户信息
									intent.setClass(mContext, Setting_PersonalInformation.class);
									startActivity(intent);
									finish();
								}else if(NewLoginFrom == GlobalVariable.NewAddress){//收货地址
									intent.setClass(mContext, Setting_Address.class);
									startActivity(intent);
									finish();
								}else if(NewLoginFrom==GlobalVariable.NewIM){
									intent.setClass(mContext, IMActivity.class);
									startActivity(intent);
									finish();
								}else if(NewLoginFrom == GlobalVariable.NewOrderListLogin){
									finish();
								}else if(NewLoginFrom == GlobalVariable.NewNearLogin){
									finish();
								}else if(NewLoginFrom == GlobalVariable.NewShare){
									intent.setClass(mContext, ShareFriendsActivity.class);
									startActivity(intent);
									finish();
								}else if(NewLoginFrom == GlobalVariable.NewToOrder){
									intent.setClass(mContext, OrderTotalActivity.class);
									// This local bundle shadows the field and carries the beans
									// received at launch on to OrderTotalActivity.
									Bundle bundle=new Bundle();
									bundle.putSerializable("companyBean", companyBean);
									bundle.putSerializable("companyDiscountsBean", companyDiscountsBean);
									bundle.putSerializable("addressBean", addressBean);
									bundle.putString("storeId",storeId);
									intent.putExtras(bundle);
									startActivity(intent);
									finish();
								}else if(NewLoginFrom==GlobalVariable.NewMy){
									finish();
								}
								GlobalVariable.IsRefreshMainPage=true; //通知首页刷新 ~
							}else if(checkCodeBeans.get(i).getSuccuss()==10){
									CommonWM.showToast(mContext, mContext.getString(R.string.invitationCodeError));
							}else{
								CommonWM.showToast(mContext, mContext.getString(R.string.loginError));
							}
						};
					}
					break;
				case 2://time
					// Shows the button label with the remaining seconds on a second line, for
					// example "(42s)".
					btn_getsVerification.setText(getResources().getString(R.string.code_text)+"\n"+ "(" + GlobalVariable.randomCount + "s)");
					break;
				case 3://再次获取验证码
					// Ends the countdown: the button is re-enabled and restyled, the shared count
					// is set back to idle, and the timer is cancelled. This is reached either from
					// the timer or early from a failed GetCode.
					boolclick=true;
					GlobalVariable.randomCount = 99;
					mTimer.cancel();
					btn_getsVerification.setFocusable(boolclick);
					btn_getsVerification.setText(getResources().getString(R.string.code_text));
					btn_getsVerification.setBackgroundDrawable(getResources().getDrawable(R.drawable.sell_button));
					break;
				default:
					break;
				}
			}
		};
	/**
	 * get code
	 *
	 */
	class GetCode extends AsyncTask<String, String, AuthenticationCodeBean> {
        @Override  
        protected AuthenticationCodeBean doInBackground(String... params) {
        	AuthenticationCodeBean codeBean= new AuthenticationCodeBean();
        	final String phoneNumer=edt_phoneNumer.getText().toString().trim();
        	TrackingEventCommond.ToRandom(mContext,phoneNumer);
        	try {
        		codeBean=HttpPostJson.getCode(mContext,GlobalVariable.AuthenticationCode,phoneNumer, CommonWM.getPhoneState(mContext).getPhoneImei());
        		Log.v("GetCodeUrl", GlobalVariable.AuthenticationCode);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return codeBean;
		}  
        @Override  
        protected void onPostExecute(AuthenticationCodeBean authenticationCodeBean) {  
        	if(authenticationCodeBean!=null){
            	if(authenticationCodeBean.getStatus()==1){
            		CommonWM.showToast(mContext, mContext.getString(R.string.sendCode));
            		preferencesHelper.setString("initialPhone", edt_phoneNumer.getText().toString().trim());
            	}else {
            		CommonWM.showToast(mContext, CommonWM.isChinaOrNot(mContext, authenticationCodeBean.getMessage()));
            		sendMsg(3);
            	}
            }
            else {
            	sendMsg(3);
    		}
        }
        @Override  
        protected void onPreExecute() {  
            super.onPreExecute();  
        }
    } 
	/**
	 * 判断非空和手机号是否合格
	 * @param phoneNumer 手机号
	 * @param Code 验证码
	 * @param flag 为true时只校验手机号（获取验证码）
	 * @return 校验是否通过
	 */
	public boolean senseNull(String phoneNumer,String Code,boolean flag) {
		boolean success=false;
		if(phoneNumer.length()==0){
			CommonWM.showToast(mContext,mContext.getString(R.string.phoneNumerNull));
		}else if(phoneNumer.length()>11){
			CommonWM.showToast(mContext, mContext.getString(R.string.phoneNumerMax));
		}else if(phoneNumer.length()<8){
			CommonWM.showToast(mContext, mContext.getString(R.string.phoneNumerMix));
		}else if(phoneNumer.length()==8&&!(phoneNumer.startsWith("6")||phoneNumer.startsWith("8")||phoneNumer.startsWith("9")||phoneNumer.startsWith("5"))){//正好为8位
			CommonWM.showToast(mContext,mContext.getString(R.string.pleaseSubmitPhoneNumber));
		}else if(phoneNumer.length()==11&&!(phoneNumer.startsWith("13")||phoneNumer.startsWith("14")||phoneNumer.startsWith("15")||phoneNumer.startsWith("18")||phoneNumer.startsWith("17"))){//11位手机号
			CommonWM.showToast(mContext,mContext.getString(R.string.pleaseSubmitPhoneNumber));
		}else if(phoneNumer.length()<11&&phoneNumer.length()>8)//极为糟糕的电话号码
			CommonWM.showToast(mContext, mContext.getString(R.string.pleaseSubmitPhoneNumber));
		else if(Code.length()==0&&!flag){
			CommonWM.showToast(mContext, mContext.getString(R.string.verificationNumerNull));
		}else if(Code.length()<4&&!flag){//小于4位
			CommonWM.showToast(mContext, mContext.getString(R.string.verificationNumerMix));
		}else if(Code.length()>4&&!flag){
			CommonWM.showToast(mContext, mContext.getString(R.string.verificationNumerMax));
		}else
		{
			success=true;
		}
		return success;
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(UserLogin.this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The loading popup is closed when the screen leaves the foreground so it is not left
		// showing over another window.
		CommonWM.closePop(popMenu);
		MobclickAgent.onPause(UserLogin.this);
	}
	/** 侦听返回键的点击  */
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back is consumed in both branches. For the listed origins it simply finishes; otherwise
        // it defers to MainTabActivity.promptExit. Other keys get the default handling.
        boolean flag = true;  
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	/**
        	 *判断是否从下单界面跳过去的，位置
        	 */
        	if(NewLoginFrom == GlobalVariable.NewPersonal||NewLoginFrom==GlobalVariable.NewOrderLogin
        					||NewLoginFrom==GlobalVariable.NewAddress//收货地址
        					||NewLoginFrom==GlobalVariable.NewLoginFrom
        					||NewLoginFrom==GlobalVariable.NewOrderListLogin
        					||NewLoginFrom==GlobalVariable.NewIM
        					||NewLoginFrom==GlobalVariable.NewNearLogin
        					||NewLoginFrom==GlobalVariable.NewShare
        					||NewLoginFrom==GlobalVariable.NewToOrder
        					||NewLoginFrom==GlobalVariable.NewMy){
				this.finish();
        	}else{
				MainTabActivity.promptExit(mContext);
			}
		}else{  
            flag = super.onKeyDown(keyCode, event);  
        }  
        return flag;  
    } 
	/**
	 * 隐藏键盘
	 */
	@Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {  
        // On touch down, the keyboard is hidden when CommonWM.isShouldHideInput says so for the
        // focused view. The event is always passed on afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {  
            View v = getCurrentFocus();  
            if (CommonWM.isShouldHideInput(v, ev)) {  
                CommonWM.cancelKey(v.getWindowToken(), mContext);   
            }  
        }  
        return super.dispatchTouchEvent(ev);  
    } 
}
