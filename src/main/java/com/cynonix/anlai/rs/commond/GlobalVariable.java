/*
 * Keeps configuration and app state in public static fields that any class reads and writes
 * directly. The URL strings are joined once, when the class first loads, from SvrIpPort, so
 * changing SvrIpPort or SvrPort later does not change them unless they are rebuilt. The int
 * constants are codes passed between screens; the mutable fields hold login, location, order and
 * version state for the running process.
 */
package com.cynonix.anlai.rs.commond;

import java.util.ArrayList;
import java.util.List;

import com.cynonix.anlai.rs.bean.AddressBean;
import com.cynonix.anlai.rs.bean.CityBean;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.bean.ProductBean;

/**
 * Process-wide settings and state. HTTP and the UDP chat server share one port on this machine
 * (system property anlai.port, default 18080). The URL fields start as CommonWM.UpDateAllUrl()
 * builds them, so they work before any version check.
 */
public class GlobalVariable {
	public static int SvrPort = Integer.getInteger("anlai.port", 18080);
	public static String SvrIpPort = "http://127.0.0.1:" + SvrPort + "/";
	/**
	 * Static initializers run in text order, so every URL field must stay below SvrIpPort; Java
	 * rejects a forward reference to it by simple name.
	 */
	public static String CheckVersionUrl = SvrIpPort + "version/check";
	// image bases: base + path + ".png"
	public static String UrlRes = SvrIpPort + "res/logo/";
	public static String UrlResBig = SvrIpPort + "res/big/";
	public static String UrlResProduct = SvrIpPort + "res/product/";
	public static String UrlProduct = SvrIpPort + "res/large/";
	// UDP chat server
	public static String SvrIMIp1 = "127.0.0.1";
	/**
	 * Copies SvrPort's value at class load, so a later assignment to SvrPort does not move it.
	 */
	public static int SvrIMPort1 = SvrPort;
	// APK download path of the last version check
	public static String CheckVersion;

	/**
	 * Most of these URLs end with "?", so callers append key=value text directly; CityList,
	 * Address_Save, saveGexinInfo, saveComment and deleteOrder have no "?".
	 */
	public static String CityList = SvrIpPort + "business/configuration/topCity";
	public static String resUrl = SvrIpPort + "/brand/store/findStore?";
	public static String AuthenticationCode = SvrIpPort + "member/contactno/get?";
	public static String CheckCode = SvrIpPort + "member/contactno/check?";
	public static String resbycityUrl = SvrIpPort + "/brand/company/listids?";
	public static String productUrl = SvrIpPort + "/product/product/sync?";
	public static String assocUrl = SvrIpPort + "/product/assoc/sync?";
	public static String assocGroupUrl = SvrIpPort + "/product/assocGroup/sync?";
	public static String categoryUrl = SvrIpPort + "/product/category/sync?";
	public static String imUrl = SvrIpPort + "/im/message/list?";
	public static String noreadIMUrl = SvrIpPort + "im/message/getNoViewImList?";
	public static String confirmIMUrl = SvrIpPort + "im/message/confirmMessage?";
	public static String isReadIMUrl = SvrIpPort + "im/message/imUpdateStatus?";
	/**
	 * GetInfo and UserInfo hold the same URL text, as do orderListDetail and getOrderInfo;
	 * changing one does not change its twin.
	 */
	public static String GetInfo = SvrIpPort + "member/customer/info?";
	public static String Country = SvrIpPort + "/dictionary/country/sync?";
	public static String Province = SvrIpPort + "/dictionary/province/sync?";
	public static String City = SvrIpPort + "/dictionary/city/sync?";
	public static String District = SvrIpPort + "/dictionary/district/sync?";
	public static String Address_Save = SvrIpPort + "member/address/save";
	public static String GetGuanggaoUrl = SvrIpPort + "business/configuration/appHomeAd?";
	public static String SumbitOrder = SvrIpPort + "order/header/submit?";
	public static String CheckOrder = SvrIpPort + "product/product/checkJson?";
	public static String UserInfo = SvrIpPort + "member/customer/info?";
	public static String SaveInfo = SvrIpPort + "member/customer/save?";
	public static String GetAddress = SvrIpPort + "member/customer/address?";
	public static String HeaderList = SvrIpPort + "order/header/list?";
	public static String orderListDetail = SvrIpPort + "order/header/detail?";
	public static String getDefaultAddress = SvrIpPort + "member/customer/defaultAddress?";
	public static String defaultAddress = SvrIpPort + "member/address/apply?";
	public static String deleteAddress = SvrIpPort + "member/address/delete?";
	public static String updateAddress = SvrIpPort + "member/address/update?";
	public static String proposal = SvrIpPort + "im/proposal/save?";
	public static String generatingCode = SvrIpPort + "/business/configuration/getInvitationCode?";
	public static String getCompanyHot = SvrIpPort + "/business/configuration/companyHotSpots?";
	public static String getOrder = SvrIpPort + "/order/status/getTimeBase?";
	public static String getCompanyInfo = SvrIpPort + "/brand/company/companyInfo?";
	public static String getActivePage = SvrIpPort + "/member/customer/getActivityInvitationCode?";
	public static String saveGexinInfo = SvrIpPort + "/member/customerClient/saveGexinInfo";
	public static String closeStoreToServer = SvrIpPort + "brand/store/findNearStore?";
	public static String recommendStore = SvrIpPort + "/brand/store/recommendStore?";
	public static String getCommentList = SvrIpPort + "member/comment/getCommentList?";
	public static String getStoreList = SvrIpPort + "brand/store/getStoreList?";
	public static String getOrderInfo = SvrIpPort + "order/header/detail?";
	public static String changeHeaderStatus = SvrIpPort + "order/status/changeHeaderStatus?";
	public static String saveComment = SvrIpPort + "member/comment/saveComment";
	public static String deleteOrder = SvrIpPort + "order/header/delete";
	public static String getStoreAddressList = SvrIpPort + "brand/store/getStoreAddressList?";
	public static String getDiscounts = SvrIpPort + "/product/discount/getDiscountList?";
	public static String saveLog = SvrIpPort + "/log/save?";
	public static String getAssocForPro = SvrIpPort + "/product/product/findComboProduct?";

	// where UserLogin was opened from (extra "NewLoginFrom")
	public static final int NewPersonal = 1;
	public static final int NewOrderLogin = 2;
	public static final int NewAddress = 3;
	public static final int NewLoginFrom = 4;
	public static final int NewOrderListLogin = 5;
	public static final int NewIM = 6;
	public static final int NewNearLogin = 7;
	public static final int NewShare = 8;
	public static final int NewToOrder = 9;
	public static final int NewMy = 10;
	public static final int NewLog = 11;// first login
	// tab MainTabActivity opens on
	public static final int NewMainTab = 21;
	public static final int NewOrderList = 22;
	// where CityListActivity was opened from (extra "HomeToCity")
	public static final int HomeToCity = 31;
	public static final int AdviceToCity = 32;
	/**
	 * The codes sit in separate ranges (1 to 11, 21 to 22, 31 to 32, 41, 51, 61 to 62), so every
	 * code here differs from the others.
	 */
	public static final int HomeToChooseAddr = 41;
	public static final int OrderTotalDetail = 51;
	public static final int NewSelectAddress = 61;
	public static final int NewTotalAddress = 62;

	/**
	 * Login and LoginId are separate fields and nothing here keeps them in step; a logout that
	 * clears Login leaves LoginId as it was unless it is also set back to -3.
	 */
	public static boolean Login;
	public static long LoginId = -3;// -3: logged out
	public static long customerIdForIM;
	public static boolean IsRefreshMainPage;
	public static boolean IsRefreshNear = true;// false skips NearActivity's next reload
	public static boolean appIsground;
	public static String LocalCity;
	public static int LocalCityid;
	public static String SelectCity;
	/**
	 * Created once at class load and shared by reference, so edits through either field change the
	 * object every other reader sees, and reassigning a field replaces it for everyone.
	 */
	public static AddressBean addressBean = new AddressBean();
	public static AddressBean orderAddressBean = new AddressBean();
	/**
	 * A mutable ArrayList shared across the process; adding to it changes what every reader sees.
	 */
	public static List<CityBean> cityBean = new ArrayList<CityBean>();
	public static CompanyBean ToOrderCompanyBean;
	public static ProductBean PackageEditProductBean;
	/**
	 * -1 is the starting value and is never a valid list index.
	 */
	public static int PackageEditPosition = -1;
	/**
	 * These address strings start as "" rather than null, so string calls on them do not fail
	 * before the first value is stored; the matching coordinates start at 0.0.
	 */
	public static String orderAddress = "";
	public static String orderCity = "";
	public static double orderLatitude;
	public static double orderLongitude;
	public static String selectAddress = "";
	public static double selectLatitude;
	public static double selectLongitude;
	public static String request_DeviceKey;
	public static int randomCount = 99;// 99: no SMS countdown running
	/**
	 * Start as 0 and null until assigned.
	 */
	public static int versionCode;
	public static String versionTitle;
	public static String versionDetail;
	public static int dead = 0;// 1: update is forced
	public static int widthPixels;
	public static int heightPixels;

	public static int beginVersionCode = 271;// versionCode of this build
	// metres (CommonUtil.getCoordDistance) the fix may be from the saved address before asking
	public static String MaxDistance = "1000";
	// first syncDate, in the server's time format
	public static String DefaultupdateTime = "1970-01-01_00:00:00";
	// combo option names that are not listed in summaries
	public static String[] defaultStr = { "默认", "标准", "正常", "无", "不需要" };
	/**
	 * Two-digit text matters: joining a saved hour and minute with ":" as DianCanReceiver does
	 * turns "11" and "00" into "11:00", which matches its "%02d:%02d" time, while "9" would never
	 * match.
	 */
	public static String[] wucanStr = { "10", "11", "12", "13", "14" };
	/**
	 * Evening hour choices in the same two-digit form.
	 */
	public static String[] wancanStr = { "16", "17", "18", "19", "20", "21" };
	/**
	 * Quarter-hour minutes; a reminder set to "17" and "45" matches only during 17:45.
	 */
	public static String[] minuteStr = { "00", "15", "30", "45" };

	// Umeng event ids
	public static String UMToOrder = "to_order";
	public static String UMToOrderCancelOut = "to_order_cancel_out";
	public static String UMRegister = "register";
	public static String UMRandom = "random_code";
}
