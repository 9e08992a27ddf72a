/*
 * Wraps every server call the app makes, using Apache HttpClient GET requests or URL-encoded POST
 * forms, and turns the JSON replies (org.json, and Gson once) into bean objects. Most methods
 * build the query string by plain concatenation, open a new DefaultHttpClient, act only on status
 * 200 and catch every exception internally. On any failure they return whatever they had built so
 * far: an empty list, an empty bean, null, false or "". Several methods also write to SQLite
 * through MySQLiteHelper, keep sync timestamps in the "userInfo" preferences, or change shared
 * GlobalVariable fields such as cityBean, LoginId and SvrIpPort. Some calls chain: order
 * submission saves or updates the address first, and the per-company product loaders sync products
 * and then categories before reading the local tables.
 */
package com.cynonix.anlai.rs.net;

import android.content.Context;
import android.text.Html;
import android.util.Log;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.IMActivity;
import com.cynonix.anlai.rs.bean.ADBean;
import com.cynonix.anlai.rs.bean.AddressBean;
import com.cynonix.anlai.rs.bean.AssocBean;
import com.cynonix.anlai.rs.bean.AssocGroupBean;
import com.cynonix.anlai.rs.bean.AuthenticationCodeBean;
import com.cynonix.anlai.rs.bean.CayOneBean;
import com.cynonix.anlai.rs.bean.CayTwoBean;
import com.cynonix.anlai.rs.bean.CityBean;
import com.cynonix.anlai.rs.bean.CommentBean;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.bean.CompanyDiscountsBean;
import com.cynonix.anlai.rs.bean.GetProvinceBean;
import com.cynonix.anlai.rs.bean.GpsListBean;
import com.cynonix.anlai.rs.bean.HeaderDiscount;
import com.cynonix.anlai.rs.bean.IMBean;
import com.cynonix.anlai.rs.bean.JsonBean;
import com.cynonix.anlai.rs.bean.MainPageBean;
import com.cynonix.anlai.rs.bean.NearStoreBean;
import com.cynonix.anlai.rs.bean.OrderListDetailBean;
import com.cynonix.anlai.rs.bean.OrderProgressBean;
import com.cynonix.anlai.rs.bean.OrderTotalBean;
import com.cynonix.anlai.rs.bean.ProductBean;
import com.cynonix.anlai.rs.bean.ProductDiscountBean;
import com.cynonix.anlai.rs.bean.ProductListBean;
import com.cynonix.anlai.rs.bean.StoreAddressBean;
import com.cynonix.anlai.rs.bean.UserInfoBean;
import com.cynonix.anlai.rs.commond.CommonUtil;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.commond.UdpSocketFunction;
import com.cynonix.anlai.rs.db.MySQLiteHelper;
import com.cynonix.anlai.rs.utils.KYDateTimeUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * http请求类
 * 
 */
public class HttpPostJson {

	/**
	 * Shared across all calls and reassigned to a new "userInfo" PreferencesHelper by GetUserInfo
	 * and by the province, city and district sync methods before each use. Any other code that
	 * reads it must run after one of those methods.
	 */
	private static PreferencesHelper preferences;

	/**
	 * Parameter names sent on the wire, as query keys or form field names. Changing one of these
	 * strings changes the request the server receives.
	 */
	private static String syncDate = "syncDate";// 同步时间
	private static String contactNo = "contactNo";// 电话
	private static String checkcode = "checkCode";// 验证码
	private static String CUSTOMERID = "customerId";

	/**
	 * Form field names shared by SaveAddress and UpdateAddress. Both methods post the same
	 * spelling, so a change here affects both requests.
	 */
	private static String POSTALADDRESSID = "postalAddressId";
	private static String ADEERESSPART6 = "adeeressPart6";
	private static String ADEERESSPART4 = "adeeressPart4";
	private static String MOBILEPHONE = "mobilePhone";
	private static String TONAME = "toName";
	private static String LONGITUDE = "longitude";
	private static String LATITUDE = "latitude";
	/**
	 * Copied from GlobalVariable once, when this class is initialised. If
	 * GlobalVariable.DefaultupdateTime is reassigned later, this field keeps the old value.
	 */
	private static String DefaultupdateTime=GlobalVariable.DefaultupdateTime;

	/**
	 * 通用GET请求，返回gzip解压后的内容
	 */
	public static String httpGetWithUrl(String urlPath) {
		// "" is the failure value. Callers such as getMainPageBean and GetCompanyStoreInfo test
		// for it before parsing.
		String strObject = "";
		try {

			HttpGet httpRequest = new HttpGet(urlPath);
			// The body is always read through GZIPInputStream below, so the server must answer
			// gzip-compressed. A plain reply fails the gzip header check, lands in the catch, and
			// the method returns "".
			httpRequest.addHeader("accept-encoding", "gzip,deflate");
			HttpClient httpclient = new DefaultHttpClient();
			// Connection timeout of 10000 ms, that is 10 seconds, for establishing the connection.
			// No read timeout is set here, so a slow body can still block the caller.
			httpclient.getParams().setParameter(
					"http.connection.timeout", 10000);
			HttpResponse httpResponse = httpclient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				// The compressed stream is drained in 4096-byte chunks into a growing buffer. The
				// finally block closes the gzip stream even when a read throws partway.
				ByteArrayBuffer bt = new ByteArrayBuffer(4096);
				HttpEntity he = httpResponse.getEntity();
				GZIPInputStream gis = new GZIPInputStream(he.getContent());
				try {
					byte[] tmp = new byte[4096];
					int l;
					while ((l = gis.read(tmp)) != -1) {
						bt.append(tmp, 0, l);
					}
				} finally {
					gis.close();
				}

				// The bytes are decoded as UTF-8 only after the whole body is read. A multi-byte
				// character split across two 4096-byte chunks is therefore still decoded
				// correctly.
				strObject = new String(bt.toByteArray(), "utf-8");
			}
		} catch (Exception e) {
			e.getStackTrace();
		}

		return strObject;
	}
	
	/**
	 * 通用获取城市列表方法 * * @return
	 */
	public static List<CityBean> getListCity(String urlPath, Context mContext)
			throws IOException {
		
		// Refreshes the city cache. The server list is written into SQLite, then read back, and
		// the read-back rows replace the shared GlobalVariable.cityBean contents.
		try {
			MySQLiteHelper mSQLiteHelper = MySQLiteHelper.getInstance(mContext);

			Log.e("getListCity urlPath", "urlPath ==" + urlPath);
			HttpGet httpRequest = new HttpGet(urlPath);
			CommonWM.Logwrite(urlPath);
			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse httpResponse = httpclient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				CommonWM.Logwrite("成功");
				// 获得相应对象
				String strObject = EntityUtils.toString(httpResponse
						.getEntity());
		
				JSONObject jsonObject = new JSONObject(strObject);

				int successID = jsonObject.getInt("status");

				if (successID == 1) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					// InsertCityList runs before SelectCityList so that the list read back already
					// contains the rows just received. A reply with status other than 1 leaves
					// both the table and the shared list unchanged.
					mSQLiteHelper.InsertCityList(jsonArray);
					List<CityBean> cities = mSQLiteHelper.SelectCityList();
					// the screens read this list on the main thread meanwhile
					synchronized (GlobalVariable.cityBean) {
						GlobalVariable.cityBean.clear();
						GlobalVariable.cityBean.addAll(cities);
					}

				}
			} else {
				// On a non-200 reply the shared list is refilled from whatever SQLite already
				// holds, so the screens still get the last cached cities.
				List<CityBean> cities = mSQLiteHelper.SelectCityList();
				synchronized (GlobalVariable.cityBean) {
					GlobalVariable.cityBean.clear();
					GlobalVariable.cityBean.addAll(cities);
				}
			}
		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		// Returns the shared GlobalVariable.cityBean object itself, not a copy. Later refreshes
		// change what the caller holds, so iteration should use the same lock taken above.
		return GlobalVariable.cityBean;
	}

	// 获取首页数据
	public static MainPageBean getMainPageBean(String urlPath, Context mContext,
			String cityId,String longitude,String latitude,String requestKey)
			throws IOException {
		
		MainPageBean mainPageBean = new MainPageBean();
		// Values are appended without URL encoding, so urlPath must already end with "?" or "&".
		// For example, cityId "1", longitude "120.1", latitude "30.2" and requestKey "k" add
		// "cityId=1&longitude=120.1&latitude=30.2&requestKey=k&poiType=2".
		String paramUrlPath = urlPath+"cityId="+cityId+"&longitude="+longitude+"&latitude="+latitude+"&requestKey="+requestKey+"&poiType=2";
		try {

			Log.e("getMainPageBean urlPath", "urlPath ==" + paramUrlPath);
			CommonWM.Logwrite(paramUrlPath);
			
			// Goes through httpGetWithUrl, so this endpoint must reply gzip-compressed. An empty
			// string means the request failed, and the MainPageBean is then returned with no field
			// set.
			String strObject = HttpPostJson.httpGetWithUrl(paramUrlPath);
			if (!strObject.equals("")) {
				CommonWM.Logwrite("成功");
				JSONObject jsonObject = new JSONObject(strObject);
				
				JSONObject dataJsonObject = jsonObject.getJSONObject("data");
				
				// getJSONArray throws if any of the five keys is missing or is not an array. The
				// setters run only after every array has been parsed, so any parse failure returns
				// a completely empty bean, never a half-filled one.
				JSONArray nearStoreJsonArray = dataJsonObject.getJSONArray("NEARSTORE");
				JSONArray topSaleJsonArray = dataJsonObject.getJSONArray("TOPSALE");
				JSONArray choicenessJsonArray = dataJsonObject.getJSONArray("CHOICENESS");
				JSONArray recommendJsonArray = dataJsonObject.getJSONArray("RECOMMEND");
				JSONArray businessConfigJsonArray = dataJsonObject.getJSONArray("BUSINESSCONFIG");
				
				NearStoreBean nearStoreBean = new NearStoreBean();
				// Only the first NEARSTORE entry is used. An empty array leaves a freshly
				// constructed NearStoreBean in the result.
				if(nearStoreJsonArray.length()>=1){
					JSONObject nsObject = nearStoreJsonArray.getJSONObject(0);
					nearStoreBean.jsonObjectToBean(nsObject);
				}
				
				
				List<NearStoreBean> topSaleBeans = new ArrayList<NearStoreBean>();
				for(int i=0;i<topSaleJsonArray.length();i++){
					JSONObject tsObject = topSaleJsonArray.getJSONObject(i);
					NearStoreBean topSaleBean = new NearStoreBean();
					topSaleBean.jsonObjectToBean(tsObject);
					topSaleBeans.add(topSaleBean);
				}
				
				List<CompanyBean> choicenessBeans = new ArrayList<CompanyBean>();
				for(int i=0;i<choicenessJsonArray.length();i++){
					JSONObject ceObject = choicenessJsonArray.getJSONObject(i);
					CompanyBean choicenessBean = new CompanyBean();
					choicenessBean.jsonObjectToBean(ceObject);
					choicenessBeans.add(choicenessBean);
				}
				
				List<CompanyBean> recommendBeans = new ArrayList<CompanyBean>();
				for(int i=0;i<recommendJsonArray.length();i++){
					JSONObject reObject = recommendJsonArray.getJSONObject(i);
					CompanyBean recommendBean = new CompanyBean();
					recommendBean.jsonObjectToBean(reObject);
					recommendBeans.add(recommendBean);
				}
				
				List<ADBean> businessConfigBeans = new ArrayList<ADBean>();
				for(int i=0;i<businessConfigJsonArray.length();i++){
					JSONObject boObject = businessConfigJsonArray.getJSONObject(i);
					ADBean bcBean = new ADBean();
					bcBean.jsonObjectToBean(boObject);
					businessConfigBeans.add(bcBean);
				}
				
				mainPageBean.setNearStoreBean(nearStoreBean);
				mainPageBean.setTopSaleBeans(topSaleBeans);
				mainPageBean.setChoicenessBeans(choicenessBeans);
				mainPageBean.setRecommendBeans(recommendBeans);
				mainPageBean.setBusinessConfigBeans(businessConfigBeans);
				
			}
		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		return mainPageBean;
	}

	// 获取验证码
	public static AuthenticationCodeBean getCode(Context mContext, String urlPath,
			String PhoneNumer, String imei) throws IOException {
		AuthenticationCodeBean CodeBean = new AuthenticationCodeBean();
		// For example, PhoneNumer "123" and imei "abc" append "contactNo=123&appKey=abc" to
		// urlPath. Neither value is URL-encoded.
		String url = urlPath + contactNo + "=" + PhoneNumer + "&appKey" + "="
				+ imei;
		Log.v("-----", url);
		try {

			HttpGet httpRequest = new HttpGet(url);
			CommonWM.Logwrite(url);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpRequest);
			// 判断是否请求成功
			if (response.getStatusLine().getStatusCode() == 200) {
				CommonWM.Logwrite("成功");
				// 获得相应对象
				String strObject = EntityUtils.toString(response.getEntity());
				Log.v("-----", strObject);
				JSONObject jsonObject = new JSONObject(strObject);

				// optInt returns 0 when status is missing or not numeric. That takes the else
				// branch and records status 0 with the server message.
				int successID = jsonObject.optInt("status");

				if (successID == 1) {
					// optJSONObject returns null when data is absent. The optString call on it
					// then throws a NullPointerException, which is caught, and the bean comes back
					// with no status or message set.
					JSONObject dataJsonObject = jsonObject.optJSONObject("data");
					String isInvitationCode = dataJsonObject
							.optString("isInvitationCode");
					String isRegister = dataJsonObject.optString("isRegister");
					CodeBean.setIsInvitationCode(isInvitationCode);
					CodeBean.setIsRegister(isRegister);
					CodeBean.setStatus(successID);
					CodeBean.setMessage(jsonObject.optString("message"));
				} else {
					CodeBean.setStatus(successID);
					CodeBean.setMessage(jsonObject.optString("message"));
				}

			}

		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		return CodeBean;
	}

	// 验证验证码

	public static List<AuthenticationCodeBean> checkCode(String urlPath, String PhoneNumer,
			String Code, String WayId, String invitationCode, String channel)
			throws IOException {
		// The result holds either zero beans (request failed or threw) or exactly one bean built
		// from the reply.
		List<AuthenticationCodeBean> ACodeBean = new ArrayList<AuthenticationCodeBean>();

		try {
			HttpPost httpRequest = new HttpPost(urlPath);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(contactNo, PhoneNumer));
			params.add(new BasicNameValuePair(checkcode, Code));
			params.add(new BasicNameValuePair("registerWayId", WayId));
			params.add(new BasicNameValuePair("invitationCode", invitationCode));
			params.add(new BasicNameValuePair("channel", channel));
			// 参数中含验证码，不写入日志
			CommonWM.Logwrite(urlPath);
			try {
				// 发出HTTP请求
				httpRequest.setHeader("Range", "bytes=");
				// The five fields are sent as a UTF-8 URL-encoded form body, so non-ASCII
				// invitation codes or channels reach the server correctly encoded.
				httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpRequest);
				if (response.getStatusLine().getStatusCode() == 200) {
					CommonWM.Logwrite("成功");
					int status = 0;
					long customerId = 0;
					String name = null;
					int gender = 0;
					String ispostalAddress = null;
					String email = null;
					String mobile = null;
					String isRegister = null;

					// 获得相应对象
					ACodeBean.clear();
					String strObject = EntityUtils.toString(response.getEntity());
					JSONObject jsonObject = new JSONObject(strObject);
					ACodeBean.clear();
					Log.v("CheckCode", strObject);
					// Only status 1 with a data object fills the customer fields. Any other status
					// still adds one bean, carrying the status code with zero ids and null
					// strings.
					status = jsonObject.optInt("status");
					if (status == 1) {
						JSONObject dataJsonObject = jsonObject
								.optJSONObject("data");
						if (dataJsonObject != null) {
							customerId = dataJsonObject.optInt("customerId");
							name = dataJsonObject.optString("name");
							gender = dataJsonObject.optInt("gender");
							ispostalAddress = dataJsonObject.optString("ispostalAddress");
							email = dataJsonObject.optString("email");
							mobile = dataJsonObject.optString("mobile");
							isRegister = dataJsonObject.optString("isRegister");
						}

					}
					
					ACodeBean.add(new AuthenticationCodeBean(
							status, customerId, name, gender,
							ispostalAddress, email, mobile, isRegister));
					// The global login id is overwritten on every 200 reply. A rejected code or
					// missing data sets it to 0.
					GlobalVariable.LoginId=customerId;
				}
			} catch (Exception e) {
				e.getStackTrace();
			}

		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}
		return ACodeBean;
	}

	// 获取地址

	public static List<AddressBean> getAddress(String urlPath, String customerId,
			int cf) throws IOException {

		List<AddressBean> list = new ArrayList<AddressBean>();
		// For example, customerId "42" and cf 1 append "customerId=42&cf=1".
		String url = urlPath + CUSTOMERID + "=" + customerId + "&cf=" + cf;

		Log.e("获取地址", url);
		try {

			HttpGet httpRequest = new HttpGet(url);
			CommonWM.Logwrite(url);
			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse httpResponse = httpclient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				CommonWM.Logwrite("成功");
				list.clear();
				// 获得相应对象
				String strObject = EntityUtils.toString(httpResponse
						.getEntity());
				JSONObject jsonObject = new JSONObject(strObject);

				list.clear();

				int status = jsonObject.optInt("status");
				if (status == 1) {

					// optJSONArray returns null when data is missing. The length() call then
					// throws, which is caught, and an empty list is returned.
					JSONArray dataJsonArray = jsonObject.optJSONArray("data");

					for (int i = 0; i < dataJsonArray.length(); i++) {

						JSONObject dataJSONObject = dataJsonArray
								.optJSONObject(i);
						String isDefault = dataJSONObject.optString("isDefault");
						// replace removes every occurrence of the text "null", not just a whole
						// null value. A JSON null, which optString renders as "null", therefore
						// becomes "".
						String name = dataJSONObject.optString("toName").replace(
								"null", "");
						String phone = dataJSONObject
								.optString("mobilePhone").replace("null", "");
						// The two address parts are joined without a separator. For example, "Main
						// St 5" and "Room 2" give "Main St 5Room 2", and a null part4 contributes
						// "".
						String adeeressPart6 = dataJSONObject.optString(
								"adeeressPart6").replace("null", "")
								+ dataJSONObject.optString("adeeressPart4")
										.replace("null", "");
						String city = dataJSONObject.optString("city").replace(
								"null", "");
						// getInt here and getDouble below are strict. A missing postalAddressId,
						// latitude or longitude throws, ends the loop, and the addresses parsed
						// before it are still returned.
						int postalAddressId = dataJSONObject
								.getInt("postalAddressId");

						list.add(new AddressBean(postalAddressId, 0, name,
								phone, isDefault, city, adeeressPart6));
						// list.get(i) is the bean just added, because exactly one bean is appended
						// per iteration. SelectCityId records its index in the list.
						list.get(i).setSelectCity("NO");
						list.get(i).setSelectCityId(i);
						list.get(i).setLatitude(dataJSONObject.getDouble("latitude"));
						list.get(i).setLongitude(dataJSONObject.getDouble("longitude"));

					}
				}
			}
		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		return list;
	}

	// 根据选择的城市，获取餐厅列表
	public static boolean getCompanyByCity(String urlPath, Context mContext)
			throws IOException {
		boolean boolGet = false;
		MySQLiteHelper sqHelper = MySQLiteHelper.getInstance(mContext);

		try {
			HttpGet httpRequest = new HttpGet(urlPath);
			CommonWM.Logwrite(urlPath);
			HttpClient httpclient = new DefaultHttpClient();
			// Same 10-second connection timeout as httpGetWithUrl.
			httpclient.getParams().setParameter(
					"http.connection.timeout", 10000);

			HttpResponse httpResponse = httpclient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				CommonWM.Logwrite("成功");
				// 获得相应对象
				String strObject = EntityUtils.toString(httpResponse
						.getEntity());
				JSONObject jsonObject = new JSONObject(strObject.toString());

				// The raw "data" text is handed to InsertRestaurantByCity. The method reports true
				// only if that insert returns without throwing.
				sqHelper.InsertRestaurantByCity(jsonObject.getString("data"));
				boolGet = true;
			}
		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		return boolGet;
	}

	// 获取推荐的餐厅 (CompanyHot) and caches each one's info
	public static void getCompanyHot(String urlPath, Context mContext, int cityId) {
		MySQLiteHelper sqHelper = MySQLiteHelper.getInstance(mContext);
		try {
			// cityId is appended to the query string, but the log line below records only urlPath
			// without it.
			HttpGet httpRequest = new HttpGet(urlPath + "cityId=" + cityId);
			CommonWM.Logwrite(urlPath);
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				JSONArray jsonArray = new JSONObject(EntityUtils.toString(httpResponse
						.getEntity())).getJSONArray("data");
				// The hot list is stored first. SelectThisRestaurant is then called for each
				// entry's companyId. A missing companyId makes getString throw, stops the loop,
				// and the error is only logged.
				sqHelper.InsertCompanyHot(cityId, jsonArray);
				for (int i = 0; i < jsonArray.length(); i++) {
					sqHelper.SelectThisRestaurant(jsonArray.getJSONObject(i)
							.getString("companyId"), cityId);
				}
			}
		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
		}
	}

	// 获取产品列表
	public static String getProduct(String urlPath, Context mContext,
			String companyId,String storeId, String productTime) throws IOException {
		MySQLiteHelper sqHelper = MySQLiteHelper.getInstance(mContext);
		// rTime starts as the caller's stored time and is returned unchanged on any failure. The
		// caller then saves the same timestamp back, and the next call retries from it.
		String rTime = productTime;
		// For example, productTime "T", companyId "5" and storeId "9" append
		// "syncDate=T&companyId=5&storeId=9".
		String paramUrl = urlPath + syncDate + "=" + rTime + "&companyId=" + companyId+"&storeId="+storeId;

		try {

			HttpGet httpRequest = new HttpGet(paramUrl);
			CommonWM.Logwrite(paramUrl);
			httpRequest.addHeader("accept-encoding", "gzip,deflate");
			HttpClient httpClient = new DefaultHttpClient();

			HttpResponse response = httpClient.execute(httpRequest);

			if (response.getStatusLine().getStatusCode() == 200) {
				CommonWM.Logwrite("成功");

				// 获得相应对象
				ByteArrayBuffer bt = new ByteArrayBuffer(4096);
				HttpEntity he = response.getEntity();
				// The reply must be gzip-compressed, as in httpGetWithUrl. Otherwise the
				// GZIPInputStream constructor throws and the old time is returned.
				GZIPInputStream gis = new GZIPInputStream(he.getContent());
				byte[] tmp = new byte[4096];
				int l;
				while ((l = gis.read(tmp)) != -1) {
					bt.append(tmp, 0, l);
				}
				gis.close();

				String strObject = new String(bt.toByteArray(), "utf-8");

				JSONObject jsonObject = new JSONObject(strObject.toString());

				// A non-empty insert array replaces the company's whole product table: all its
				// rows are deleted, then the new ones inserted. An empty array leaves the cache as
				// it is.
				if (jsonObject.getJSONArray("insert").length() > 0) {
					sqHelper.DeleteProduct(companyId);
					sqHelper.InsertProduct(jsonObject.getJSONArray("insert"));
				}

				// The server time becomes the return value even when nothing was inserted. The
				// caller stores it as the syncDate for the next request.
				rTime = jsonObject.getString("time");
			}

		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}
		return rTime;
	}

	public static String getCategory(String urlPath, Context mContext,
			String companyId, String categoryTime) throws IOException {
		MySQLiteHelper sqHelper = MySQLiteHelper.getInstance(mContext);
		// Same incremental scheme as getProduct. The caller's categoryTime is sent and returned
		// unchanged on failure, but this endpoint is read as plain text, not gzip.
		String rTime = categoryTime;
		String paramUrl = urlPath + syncDate + "=" + rTime + "&companyId="
				+ companyId;

		try {
			HttpGet httpRequest = new HttpGet(paramUrl);
			CommonWM.Logwrite(paramUrl);
			HttpClient httpClient = new DefaultHttpClient();

			HttpResponse response = httpClient.execute(httpRequest);
			// 判断是否请求成功
			if (response.getStatusLine().getStatusCode() == 200) {
				CommonWM.Logwrite("成功");
				// 获得相应对象
				String strObject = EntityUtils.toString(response.getEntity());
				JSONObject jsonObject = new JSONObject(strObject.toString());

				// A non-empty insert array replaces all of the company's categories. An empty
				// array keeps the cached ones.
				if (jsonObject.getJSONArray("insert").length() > 0) {
					sqHelper.DeleteCategory(companyId);
					sqHelper.InsertCategory(jsonObject.getJSONArray("insert"));
				}
				rTime = jsonObject.getString("time");
			}

		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}
		return rTime;
	}

	// 获取单个饭厅的产品列表
	public static List<CayOneBean> getOneCampayProduct(Context mContext,
			String companyId, String storeId,
			String timeHour, String timeMinute,
			List<ProductBean> productBeans) {

		// Syncs products and categories for one company, reads them back grouped by category, and
		// reorders the groups around the requested time of day. Each group's in-service
		// sub-category is moved to the front, and the first in-service group is moved to the front
		// too.
		List<CayOneBean> cayOneBeans = new ArrayList<CayOneBean>();
		CompanyBean companyBean = new CompanyBean();
		MySQLiteHelper sqHelper = MySQLiteHelper.getInstance(mContext);

		try {
			// InsertResTime supplies the company row holding the last product and category sync
			// times. Those times are passed to getProduct and getCategory so that only changes
			// since then are requested.
			companyBean = sqHelper.InsertResTime(companyId);

			String pTime = getProduct(
					GlobalVariable.productUrl, mContext, companyId,
					storeId, companyBean.getProductTime());

			String cTime = getCategory(
					GlobalVariable.categoryUrl, mContext, companyId,
					companyBean.getCategoryTime());

			// Both new sync times and the current time in milliseconds are stored. This must
			// follow both fetches, because each fetch returns the time to save.
			sqHelper.UpdateResTime(companyId, pTime, "", "", cTime,
					System.currentTimeMillis());

			// The grouped list is read from SQLite after the sync, so it reflects the rows just
			// inserted.
			cayOneBeans = sqHelper.SelectOneCompanyProduct(
					companyId, timeHour, timeMinute, productBeans);

			// For example, timeHour "12" and timeMinute "30" give "12:30:00", which is checked
			// against each serve-time range.
			String mTime = timeHour + ":" + timeMinute + ":00";

			List<CayOneBean> allCayOneBeans = new ArrayList<CayOneBean>();
			boolean allCay = false;

			// The list is rotated rather than filtered. Items before the first one in service are
			// collected, removed from the front, then appended at the end. For example,
			// sub-categories A(08:00-10:00), B(11:00-14:00) and C(17:00-20:00) at 12:30 become B,
			// C, A.
			for (int i = 0; i < cayOneBeans.size(); i++) {
				LinkedList<CayTwoBean> oneCayTwoBeans = new LinkedList<CayTwoBean>();
				boolean allTwo = false;

				for (int j = 0; j < cayOneBeans.get(i).getCayTwoBeans().size(); j++) {
					String[] s;

					// A missing serve time, null or the text "null", is treated as the whole day
					// "00:00-23:59", so that item counts as in service at any time.
					if (cayOneBeans.get(i).getCayTwoBeans().get(j)
							.getServeTime() == null
							|| cayOneBeans.get(i).getCayTwoBeans().get(j)
									.getServeTime().equals("null")) {
						cayOneBeans.get(i).getCayTwoBeans().get(j)
								.setServeTime("00:00-23:59");
					}

					// The range must contain a "-". Otherwise s[1] throws, the catch ends
					// processing, and the list is returned as reordered so far.
					s = cayOneBeans.get(i).getCayTwoBeans().get(j)
							.getServeTime().split("-");
					allTwo = KYDateTimeUtil.TimeRangeWithTarget(s[0], s[1], mTime);
					if (allTwo == false) {
						oneCayTwoBeans.add(cayOneBeans.get(i).getCayTwoBeans()
								.get(j));
						allTwo = false;
					} else {
						// The first j items are exactly the ones already copied into
						// oneCayTwoBeans. Removing index 0 j times drops them from the front
						// before they are re-added at the end.
						for (int k = 0; k < j; k++) {
							cayOneBeans.get(i).getCayTwoBeans().remove(0);
						}
						break;
					}
				}

				// If no sub-category matched, allTwo is false and the collected copies are
				// discarded, so the original order stays.
				if (allTwo) {
					cayOneBeans.get(i).getCayTwoBeans().addAll(oneCayTwoBeans);
				}
				
				// The item now at the front, the in-service one when a match was found, is marked
				// as chosen.
				if(cayOneBeans.get(i).getCayTwoBeans().size()>0){
					cayOneBeans.get(i).getCayTwoBeans().get(0).setIsChoose(1);
				}

				String[] s;

				if (cayOneBeans.get(i).getServeTime() == null
						|| cayOneBeans.get(i).getServeTime().equals("null")) {
					cayOneBeans.get(i).setServeTime("00:00-23:59");
				}

				s = cayOneBeans.get(i).getServeTime().split("-");
				// The same rotation is applied to the categories, using each category's own serve
				// time.
				allCay = KYDateTimeUtil.TimeRangeWithTarget(s[0], s[1], mTime);
				if (allCay == false) {
					allCayOneBeans.add(cayOneBeans.get(i));
					allCay = false;
				} else {
					// Removing the first i categories and breaking also ends the outer loop.
					// Categories after the first in-service one therefore keep their
					// sub-categories in stored order, with none marked chosen by this loop.
					for (int k = 0; k < i; k++) {
						cayOneBeans.remove(0);
					}
					break;
				}
			}

			if (allCay) {
				cayOneBeans.addAll(allCayOneBeans);
			}
			
			if(cayOneBeans.size()>0){
				cayOneBeans.get(0).setIsChoose(1);
			}
			
			// When no category is returned, UpdateResTimeWithAllTime is called with 0L for this
			// company.
			if(cayOneBeans.size()<=0){
				sqHelper.UpdateResTimeWithAllTime(companyId,0L);
			}

		} catch (Exception e) {
			e.getStackTrace();
		}

		return cayOneBeans;
	}

	// 获取单个饭厅的产品列表
	public static List<ProductBean> getOneCampayProduct(
			Context mContext, String companyId, String storeId) {

		// Runs the same product-then-category sync as the overload above, then returns the
		// company's products as a flat list with no time-of-day reordering.
		List<ProductBean> products = new ArrayList<ProductBean>();
		CompanyBean companyBean = new CompanyBean();
		MySQLiteHelper sqHelper = MySQLiteHelper.getInstance(mContext);

		try {
			companyBean = sqHelper.InsertResTime(companyId);

			String pTime = getProduct(
					GlobalVariable.productUrl, mContext, companyId,
					storeId, companyBean.getProductTime());

			String cTime = getCategory(
					GlobalVariable.categoryUrl, mContext, companyId,
					companyBean.getCategoryTime());

			sqHelper.UpdateResTime(companyId, pTime, "", "", cTime,
					System.currentTimeMillis());

			products = sqHelper.SelectOneProduct(companyId);

		} catch (Exception e) {
			e.getStackTrace();
		}

		return products;
	}

	// 获取用户个人信息

	public static List<UserInfoBean> GetUserInfo(Context mContext, String urlPath,
			String CustomerId) throws IOException {
		// Reassigns the shared static preferences before writing the user name into it.
		preferences=new PreferencesHelper(mContext, "userInfo");
		
		List<UserInfoBean> userInfoBeans = new ArrayList<UserInfoBean>();

		String url = urlPath + CUSTOMERID + "=" + CustomerId;

		try {

			HttpGet httpRequest = new HttpGet(url);
			CommonWM.Logwrite(url);
			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse httpResponse = httpclient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				CommonWM.Logwrite("成功");
				userInfoBeans.clear();
				// 获得相应对象
				String strObject = EntityUtils.toString(httpResponse
						.getEntity());
				JSONObject jsonObject = new JSONObject(strObject);

				userInfoBeans.clear();

				int status = jsonObject.getInt("status");
				if (status == 1) {

					JSONObject dataJsonObject = jsonObject.optJSONObject("data");

					String name = dataJsonObject.optString("name");
					// The name is saved in preferences as soon as it is read, before the remaining
					// fields are parsed. A later parse failure still leaves it stored.
					preferences.setString("UserName", name);
					int gender = dataJsonObject.optInt("gender");
					String email = dataJsonObject.optString("email");
					String invitationCode = dataJsonObject.optString("invitationCode");
					String integral=dataJsonObject.optString("integral");

					// The whole raw response text is passed as the fourth constructor argument,
					// together with the parsed fields.
					UserInfoBean infoBean = new UserInfoBean(name, gender,
							email, strObject, invitationCode);
					infoBean.setIntegral(integral);
					userInfoBeans.add(infoBean);

				}
			}
		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		return userInfoBeans;
	}

	// 更新省份信息
	public static String GetProvince(Context mContext, String urlPath,
			String Date) throws IOException {
		// Reads the province sync time from preferences. The Date parameter does not affect the
		// request.
		preferences=new PreferencesHelper(mContext, "userInfo");
		String updatetime=preferences.getString("provinceTime", "");
		// An empty stored time, as on first run, falls back to DefaultupdateTime, so the first
		// sync asks for everything since that default.
		if(updatetime.equals("")){
			updatetime=DefaultupdateTime;
		}
		String url = urlPath + syncDate + "=" + updatetime;
		MySQLiteHelper sqHelper = MySQLiteHelper.getInstance(mContext);

		try {

			HttpGet httpRequest = new HttpGet(url);
			CommonWM.Logwrite(url);
			HttpClient httpClient = new DefaultHttpClient();

			HttpResponse response = httpClient.execute(httpRequest);

			if (response.getStatusLine().getStatusCode() == 200) {
				CommonWM.Logwrite("成功");
				// 获得相应对象
				String strObject = EntityUtils.toString(response.getEntity());

				JSONObject jsonObject = new JSONObject(strObject.toString());

				// Inserts are applied before updates. Both use getString, so a reply missing
				// either key throws before the new time is saved, and the next call repeats the
				// same window.
				sqHelper.InsertProvince(jsonObject.getString("insert"));
				sqHelper.UpdateProvince(jsonObject.getString("update"));

				preferences.setString("provinceTime", jsonObject.getString("time"));
			}

		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		// Returns the time that was sent, not the new one from the server. The new one is only in
		// preferences.
		return updatetime;
	}

	// 更新城市信息
	public static String GetCity(Context mContext, String urlPath, String Date)
			throws IOException {
		preferences=new PreferencesHelper(mContext, "userInfo");
		// Same scheme as GetProvince, using the "cityTime" preference key.
		String updatetime=preferences.getString("cityTime", "");
		if(updatetime.equals("")){
			updatetime=DefaultupdateTime;
		}
		String url = urlPath + syncDate + "=" + updatetime;
		MySQLiteHelper sqHelper = MySQLiteHelper.getInstance(mContext);

		try {

			HttpGet httpRequest = new HttpGet(url);
			CommonWM.Logwrite(url);
			HttpClient httpClient = new DefaultHttpClient();

			HttpResponse response = httpClient.execute(httpRequest);

			if (response.getStatusLine().getStatusCode() == 200) {
				CommonWM.Logwrite("成功");
				// 获得相应对象
				String strObject = EntityUtils.toString(response.getEntity());

				JSONObject jsonObject = new JSONObject(strObject.toString());

				sqHelper.InsertCity(jsonObject.getString("insert"));
				sqHelper.UpdateCity(jsonObject.getString("update"));

				preferences.setString("cityTime", jsonObject.getString("time"));
			}

		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		return updatetime;
	}

	// 更新区域信息
	public static String GetDistrict(Context mContext, String urlPath,
			String Date) throws IOException {
		preferences=new PreferencesHelper(mContext, "userInfo");
		// Same scheme as GetProvince, using the "districtTime" preference key.
		String updatetime=preferences.getString("districtTime", "");
		if(updatetime.equals("")){
			updatetime=DefaultupdateTime;
		}
		String url = urlPath + syncDate + "=" + updatetime;
		MySQLiteHelper sqHelper = MySQLiteHelper.getInstance(mContext);

		try {

			HttpGet httpRequest = new HttpGet(url);
			CommonWM.Logwrite(url);
			HttpClient httpClient = new DefaultHttpClient();

			HttpResponse response = httpClient.execute(httpRequest);

			if (response.getStatusLine().getStatusCode() == 200) {
				CommonWM.Logwrite("成功");
				// 获得相应对象
				String strObject = EntityUtils.toString(response.getEntity());

				JSONObject jsonObject = new JSONObject(strObject.toString());

				sqHelper.InsertDistrict(jsonObject.getString("insert"));
				sqHelper.UpdateDistrict(jsonObject.getString("update"));

				preferences.setString("districtTime", jsonObject.getString("time"));
			}

		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		return updatetime;
	}

	// 查询省市区
	public static List<GetProvinceBean> SelectAllProvince(Context mContext)
			throws IOException {
		List<GetProvinceBean> getProvinceBeans = new ArrayList<GetProvinceBean>();
		MySQLiteHelper sqHelper = MySQLiteHelper.getInstance(mContext);

		try {

			// Provinces, cities and districts are synced in that order, then provinces are read
			// from SQLite. Each sync catches its own errors, so the read still returns the cached
			// rows when offline.
			GetProvince(mContext, GlobalVariable.Province,DefaultupdateTime);
			
			GetCity(mContext, GlobalVariable.City,DefaultupdateTime);
			
			GetDistrict(mContext,GlobalVariable.District,DefaultupdateTime);

			getProvinceBeans = sqHelper.SelectProvince();

		} catch (Exception e) {
			e.getStackTrace();
		}

		return getProvinceBeans;
	}

	// 保存地址

	public static AddressBean SaveAddress(String urlPath, String adeeressPart6,
			String adeeressPart4, String city, int customerId,
			String mobilePhone, String toName, double longitude,
			double latitude) {
		// The returned bean always exists. Its fields stay at their constructed defaults when the
		// request fails, and SubmitOrder reads postalAddressId from it either way.
		AddressBean addressBean = new AddressBean();

		try {
			HttpPost httpRequest = new HttpPost(urlPath);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(ADEERESSPART6, adeeressPart6));
			params.add(new BasicNameValuePair(ADEERESSPART4, adeeressPart4));
			params.add(new BasicNameValuePair("city", city));
			params.add(new BasicNameValuePair(CUSTOMERID, String
					.valueOf(customerId)));
			params.add(new BasicNameValuePair(MOBILEPHONE, mobilePhone));
			params.add(new BasicNameValuePair(TONAME, toName));
			params.add(new BasicNameValuePair(LONGITUDE, String
					.valueOf(longitude)));
			params.add(new BasicNameValuePair(LATITUDE, String
					.valueOf(latitude)));
			CommonWM.Logwrite(urlPath + params.toString());
			try {
				// 发出HTTP请求
				httpRequest.setHeader("Range", "bytes=");
				httpRequest
						.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpRequest);

				if (response.getStatusLine().getStatusCode() == 200) {
					CommonWM.Logwrite("成功");
					// 获得相应对象
					String strObject = EntityUtils.toString(response.getEntity());

					JSONObject jsonObject = new JSONObject(strObject.toString());

					// The server message is stored through setSUCCESS, and the status is stored
					// alongside it, before the data block is parsed.
					addressBean.setSUCCESS(jsonObject.optString("message"));
					addressBean.setStatus(jsonObject.optInt("status"));
					JSONObject dataJsonObject = jsonObject.optJSONObject("data");
					if (dataJsonObject != null) {
						addressBean.setPostalAddressId(dataJsonObject
								.optInt("postalAddressId"));
						addressBean.setCustomerId(dataJsonObject
								.optInt("customerId"));
						addressBean.setName(dataJsonObject.optString("toName"));
						addressBean.setMobilePhone(dataJsonObject
								.optString("mobilePhone"));
						addressBean.setIsDefault(dataJsonObject
								.optString("isDefault"));
						addressBean.setAddress(dataJsonObject
								.optString("adeeressPart6"));
						addressBean.setLongitude(dataJsonObject
								.optDouble("longitude"));
						addressBean.setLatitude(dataJsonObject
								.optDouble("latitude"));
						// A JSON null city, which optString renders as "null", is stored as "".
						// Other fields keep optString's raw text.
						if (dataJsonObject.optString("city").equals("null")) {
							addressBean.setCity("");
						} else {
							addressBean.setCity(dataJsonObject.optString("city"));
						}
					}
				}

			} catch (Exception e) {
				Log.v("SavaAddress1", e.toString());
			}

		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			Log.v("SavaAddress2", e.toString());
		}

		return addressBean;
	}

	// 更新地址
	public static AddressBean UpdateAddress(String urlPath,int postalAddressId,
			String adeeressPart6, String adeeressPart4, String city,
			String mobilePhone, String toName, double longitude,
			double latitude) {
		// Stays null if the request throws before the reply is parsed, or if the server answers
		// with a non-200 status.
		AddressBean addressBean = null;

		try {
			HttpPost httpRequest = new HttpPost(urlPath);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(POSTALADDRESSID, String.valueOf(postalAddressId)));
			params.add(new BasicNameValuePair(ADEERESSPART6, adeeressPart6));
			params.add(new BasicNameValuePair(ADEERESSPART4, adeeressPart4));
			params.add(new BasicNameValuePair("city", city));
			params.add(new BasicNameValuePair(MOBILEPHONE, mobilePhone));
			params.add(new BasicNameValuePair(TONAME, toName));
			params.add(new BasicNameValuePair(LONGITUDE, String
					.valueOf(longitude)));
			params.add(new BasicNameValuePair(LATITUDE, String
					.valueOf(latitude)));
			CommonWM.Logwrite(urlPath + params.toString());
			try {
				// 发出HTTP请求
				httpRequest.setHeader("Range", "bytes=");
				httpRequest
						.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpRequest);

				if (response.getStatusLine().getStatusCode() == 200) {
					CommonWM.Logwrite("成功");
					// 获得相应对象
					String strObject = EntityUtils.toString(response.getEntity());
					System.out.println("updateAddress:"+strObject);

					JSONObject jsonObject = new JSONObject(strObject.toString());
					addressBean=new AddressBean();
					addressBean.setSUCCESS(jsonObject.optString("message"));
					addressBean.setStatus(jsonObject.optInt("status"));
					JSONObject dataJsonObject = jsonObject.optJSONObject("data");
					if (dataJsonObject != null) {
						addressBean.setPostalAddressId(dataJsonObject
								.optInt("postalAddressId"));
						addressBean.setCustomerId(dataJsonObject
								.optInt("customerId"));
						addressBean.setName(dataJsonObject.optString("toName"));
						addressBean.setMobilePhone(dataJsonObject
								.optString("mobilePhone"));
						addressBean.setIsDefault(dataJsonObject
								.optString("isDefault"));
						addressBean.setAddress(dataJsonObject
								.optString("adeeressPart6"));
						addressBean.setLongitude(dataJsonObject
								.optDouble("longitude"));
						addressBean.setLatitude(dataJsonObject
								.optDouble("latitude"));
						if (dataJsonObject.optString("city").equals("null")) {
							addressBean.setCity("");
						} else {
							addressBean.setCity(dataJsonObject.optString("city"));
						}
					}
				}else{
					// A non-200 reply returns null. SubmitOrder calls getPostalAddressId on this
					// result directly, so that case ends its order submission with an empty list.
					return null;
				}

			} catch (Exception e) {
				Log.e("SavaAddress1", e.toString());
				
			}

		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			Log.e("SavaAddress2", e.toString());
		}

		return addressBean;
	}

	// 获取广告页面
	public static List<ADBean> getGuangGao(String urlPath, int cityId,String businessRefType)
			throws IOException {
		List<ADBean> adBeans = new ArrayList<ADBean>();
		JSONArray jsonArray;
		
		try {
			// For example, cityId 3 and businessRefType "1" append "cityId=3&businessRefType=1" to
			// urlPath.
			HttpGet httpRequest = new HttpGet(urlPath+"cityId="+cityId+"&businessRefType="+businessRefType);
			CommonWM.Logwrite(urlPath+"cityId="+cityId+"&businessRefType="+businessRefType);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				CommonWM.Logwrite("成功");
				String strObject = EntityUtils.toString(httpResponse
						.getEntity());
				JSONObject jsonObject = new JSONObject(strObject.toString());

				// The data array is read as text and parsed again. Fields read with getString are
				// required: a missing adId, url or similar key ends the loop, keeping the ads
				// parsed so far.
				jsonArray = new JSONArray(jsonObject.getString("data"));
				
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);

					ADBean adBean = new ADBean();
					adBean.setAdId(jsonObject2.getString("adId"));
					adBean.setCityId(jsonObject2.getString("cityId"));
					adBean.setCityName(jsonObject2.getString("cityName"));
					adBean.setRefId(jsonObject2.getString("refId"));
					adBean.setRefType(jsonObject2.getString("refType"));
					adBean.setSeq(jsonObject2.getString("seq"));
					adBean.setUrl(jsonObject2.getString("url"));
					adBean.setHtmlUrl(jsonObject2.optString("htmlUrl"));
					adBean.setDesc(jsonObject2.optString("desc"));
					adBeans.add(adBean);
				}
			}
		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		return adBeans;
	}

	// 提交订单
	
	
	public static List<OrderTotalBean> SubmitOrder(
			String url, String callPhone, String contactPhone, String customerName,
			String deliveryAddress, String paymentMethod, String invoiceHeader,
			String comments, String needTableware, String field38,
			String needInvoice, String orderWayId,
			String strEstimatedDeliveryTime, String customerId, String City,
			String productJson, String shoppingCarId, String contactPerson,
			String appVer, String postalAddressId,String longitude,String latitude,
			String storeId,String field39,String discountJson,String baiduCloudId,String appKey)

			throws IOException {
		
		// Saves or updates the delivery address first, then posts the order. It returns a list
		// with one OrderTotalBean describing the reply, or an empty list when the address step or
		// the request fails.
		List<OrderTotalBean> orderTotalBeans = new ArrayList<OrderTotalBean>();
		List<ProductListBean> productListBeans =new ArrayList<ProductListBean>();
		AddressBean addressBean = new AddressBean();
		String addressId = "";
		try {
			// The postalAddressId "0" marks an address not yet stored on the server, so it is
			// created with SaveAddress. Any other id updates the existing one with the same
			// values.
			if (postalAddressId.equals("0")) {
				addressBean = SaveAddress(
						GlobalVariable.Address_Save, deliveryAddress, "", City,
						Integer.valueOf(customerId).intValue(), contactPhone,
						contactPerson, Double.valueOf(longitude).doubleValue(),
						Double.valueOf(latitude).doubleValue());
				 
				addressId = String.valueOf(addressBean.getPostalAddressId());
			} else {
				// Integer.valueOf and Double.valueOf throw on non-numeric input, and UpdateAddress
				// may return null. Any of these reaches the outer catch, and an empty list is
				// returned without posting the order.
				addressId = String
						.valueOf(UpdateAddress(GlobalVariable.updateAddress,
								Integer.valueOf(postalAddressId).intValue(), deliveryAddress, "",
								City,contactPhone, contactPerson,
								Double.valueOf(longitude).doubleValue(),
								Double.valueOf(latitude).doubleValue())
								.getPostalAddressId());
			}

			// A saved address whose postalAddressId is 0 stops the submission, and no order
			// request is sent.
			if (!addressId.equals("0")) {

				HttpPost httpRequest = new HttpPost(url);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("callPhone", callPhone));
				params.add(new BasicNameValuePair("contactPhone", contactPhone));
				params.add(new BasicNameValuePair("customerName", customerName));
				params.add(new BasicNameValuePair("deliveryAddress",deliveryAddress));
				params.add(new BasicNameValuePair("field39",field39));

				params.add(new BasicNameValuePair("paymentMethod", paymentMethod));
				params.add(new BasicNameValuePair("invoiceHeader",invoiceHeader));
				params.add(new BasicNameValuePair("comments", comments));
				params.add(new BasicNameValuePair("needTableware", needTableware));
				params.add(new BasicNameValuePair("field38", field38));

				params.add(new BasicNameValuePair("needInvoice", needInvoice));
				params.add(new BasicNameValuePair("orderWayId", orderWayId));
				params.add(new BasicNameValuePair("estimatedDeliveryTime",strEstimatedDeliveryTime));
				params.add(new BasicNameValuePair("customerId", customerId));
				params.add(new BasicNameValuePair("city", City));

				params.add(new BasicNameValuePair("productJson", productJson));
				params.add(new BasicNameValuePair("shoppingCarId", shoppingCarId));
				params.add(new BasicNameValuePair("contactPerson",contactPerson));
				params.add(new BasicNameValuePair("appVer", appVer));
				// Coordinates pass through CommonWM.changeIntOrDouble before sending. The address
				// calls above received the raw doubles instead.
				params.add(new BasicNameValuePair("longitude", CommonWM.changeIntOrDouble(Double.valueOf(longitude))));

				params.add(new BasicNameValuePair("latitude", CommonWM.changeIntOrDouble(Double.valueOf(latitude))));
				params.add(new BasicNameValuePair("postalAddressId", addressId));
				params.add(new BasicNameValuePair("storeId", storeId));
				params.add(new BasicNameValuePair("discountJson", discountJson));
				params.add(new BasicNameValuePair("baiduCloudId", baiduCloudId));
				params.add(new BasicNameValuePair("appKey", appKey));
				CommonWM.Logwrite(url + params.toString());
				try {
					// 发出HTTP请求
					httpRequest.setHeader("Range", "bytes=");
					httpRequest.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(httpRequest);

					if (response.getStatusLine().getStatusCode() == 200) {
						CommonWM.Logwrite("成功");
						// 获得相应对象
						String strObject = EntityUtils.toString(response
								.getEntity());
						JSONObject jsonObject = new JSONObject(strObject
								.toString());
						Log.v("response", strObject);

						OrderTotalBean orderTotalBean = new OrderTotalBean();
						orderTotalBeans.clear();
						orderTotalBean
								.setStatus(jsonObject.getInt("status"));
						// Status 1 takes the order time from the top-level "time" and the company,
						// code and header id from data. A missing data object throws in the inner
						// catch and leaves the list empty.
						if (orderTotalBean.getStatus() == 1) {
							JSONObject dataJsonObject = jsonObject.optJSONObject("data");

							orderTotalBean.setOrderTime(jsonObject.optString("time"));
							orderTotalBean.setCompanyName(dataJsonObject
									.optString("companyName"));
							orderTotalBean.setOrderCode(dataJsonObject.optString("orderCode"));
							orderTotalBean.setHeaderId(dataJsonObject.optInt("headerId"));
						} else if (orderTotalBean.getStatus() == 3) {
							JSONObject dataJsonObject = jsonObject.optJSONObject("data");
							JSONArray productlistArray = null;
							if(dataJsonObject!=null){
								productlistArray = dataJsonObject.optJSONArray("productList");
							}
							productListBeans.clear();
							if(productlistArray!=null){
								
								for(int i=0;i<productlistArray.length();i++){
									JSONObject pro = productlistArray.optJSONObject(i);
									// Each entry must carry a productNames array. A missing one
									// throws, stops parsing in the inner catch, and the list comes
									// back empty.
									JSONArray numberArray = pro.optJSONArray("productNames");
									String[] str = new String[numberArray.length()];
									for(int j=0;j<numberArray.length();j++){
										str[j]=numberArray.getString(j);
									}
									int type = pro.optInt("type");
									ProductListBean productListBean = new ProductListBean();
									productListBean.setProductNames(str);
									productListBean.setType(type);
									productListBeans.add(productListBean);
								}
								orderTotalBean.setProductListBeans(productListBeans);
							}else{
								String message = jsonObject.optString("message");
								orderTotalBean.setMessage(message);
							}
							
						}
						// For statuses other than 1 and 3, the bean holds only the status code. It
						// is still added, so callers must read getStatus.
						orderTotalBeans.add(orderTotalBean);
					}

				} catch (Exception e) {
					e.getStackTrace();
				}
			} else {
				// Returns the empty list without posting when the address step yielded id 0.
				return orderTotalBeans;
			}
		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		return orderTotalBeans;

	}

	// 订单前验证
	public static List<OrderTotalBean> CheckOrder(String url,
			String strEstimatedDeliveryTime, String productJson)
			throws IOException {
		
		List<OrderTotalBean> orderTotalBeans = new ArrayList<OrderTotalBean>();
		List<ProductListBean> productListBeans =new ArrayList<ProductListBean>();
		try {
			HttpPost httpRequest = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("estimatedDeliveryTime",
					strEstimatedDeliveryTime));
			params.add(new BasicNameValuePair("productJson", productJson));
			CommonWM.Logwrite(url + params.toString());
			try {
				// 发出HTTP请求
				httpRequest.setHeader("Range", "bytes=");
				httpRequest
						.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpRequest);

				if (response.getStatusLine().getStatusCode() == 200) {
					CommonWM.Logwrite("成功");
					// 获得相应对象
					String strObject = EntityUtils.toString(response
							.getEntity());
					JSONObject jsonObject = new JSONObject(strObject.toString());

					OrderTotalBean orderTotalBean = new OrderTotalBean();

					orderTotalBeans.clear();

					orderTotalBean.setStatus(jsonObject.getInt("status"));
					// Status 1 returns immediately with a single bean holding only the status.
					if (orderTotalBean.getStatus() == 1) {
						orderTotalBeans.add(orderTotalBean);
						return orderTotalBeans;
					} else if (orderTotalBean.getStatus() == 3) {
						JSONObject dataJsonObject = jsonObject.optJSONObject("data");
						JSONArray productlistArray = dataJsonObject.optJSONArray("productList");
						
						try{
							productListBeans.clear();
							for(int i=0;i<productlistArray.length();i++){
								JSONObject pro = productlistArray.optJSONObject(i);
								JSONArray numberArray = pro.optJSONArray("productNames");
								String[] str = new String[numberArray.length()];
								for(int j=0;j<numberArray.length();j++){
									str[j]=numberArray.getString(j);
								}
								int type = pro.optInt("type");
								ProductListBean productListBean = new ProductListBean();
								productListBean.setProductNames(str);
								productListBean.setType(type);
								productListBeans.add(productListBean);
							}
							orderTotalBean.setProductListBeans(productListBeans);
						}catch(Exception e){
							e.getStackTrace();
							return orderTotalBeans;
						}
					}
					orderTotalBeans.add(orderTotalBean);
				}

			} catch (Exception e) {
				e.getStackTrace();
			}

		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		return orderTotalBeans;

	}

	// 保存用户个人信息

	public static boolean SaveUserInfo(String url, String customerId,
			String email, String gender, String name, String iphoneToken)
			throws IOException {
		boolean boolSave = false;

		try {
			HttpPost httpRequest = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("customerId", customerId));
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("gender", gender));
			params.add(new BasicNameValuePair("name", name));
			params.add(new BasicNameValuePair("iphoneToken", iphoneToken));
			CommonWM.Logwrite(url + params.toString());
			try {
				// 发出HTTP请求
				httpRequest.setHeader("Range", "bytes=");
				httpRequest
						.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpRequest);

				if (response.getStatusLine().getStatusCode() == 200) {
					CommonWM.Logwrite("成功");
					// 获得相应对象
					String strObject = EntityUtils.toString(response
							.getEntity());

					JSONObject jsonObject = new JSONObject(strObject.toString());

					Log.v("ss", strObject);
					// Success means the message is exactly "SUCCESS", compared case-sensitively. A
					// missing message key throws and leaves the result false.
					if (jsonObject.getString("message").equals("SUCCESS")) {
						boolSave = true;
					}
				}

			} catch (Exception e) {
				e.getStackTrace();
			}

		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		return boolSave;
	}

	// 提交评论

	public static String SaveComment(String url, String customerId,
			String companyId, String headerId, String comments, String score)
			throws IOException {
		String reStr = "";
		try {
			HttpPost httpRequest = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("customerId", customerId));
			params.add(new BasicNameValuePair("companyId", companyId));
			params.add(new BasicNameValuePair("headerId", headerId));
			params.add(new BasicNameValuePair("comments", comments));
			params.add(new BasicNameValuePair("score", score));
			CommonWM.Logwrite(url + params.toString());
			try {
				// 发出HTTP请求
				httpRequest.setHeader("Range", "bytes=");
				httpRequest
						.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpRequest);

				if (response.getStatusLine().getStatusCode() == 200) {
					CommonWM.Logwrite("成功");
					// 获得相应对象
					String strObject = EntityUtils.toString(response
							.getEntity());

					JSONObject jsonObject = new JSONObject(strObject.toString());

					Log.v("ss", strObject);
					// Returns the server message text. A failed request or a reply without a
					// message yields "".
					reStr = jsonObject.getString("message");

				}

			} catch (Exception e) {
				e.getStackTrace();
			}

		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		return reStr;
	}

	// 订单列表
	public static List<OrderListDetailBean> GetOrderList(Context mContext,
			String urlPath, String customerId, String pageNo, String pageSize)
			throws IOException {
		MySQLiteHelper db = MySQLiteHelper.getInstance(mContext);
		// Stays null unless a 200 reply parses as JSON. A parsed reply with status other than 1
		// returns an empty list. A failure partway through the entries returns the ones already
		// added.
		List<OrderListDetailBean> orderListDetailBeans = null;

		String url = urlPath + CUSTOMERID + "=" + customerId + "&pageNo="
				+ pageNo + "&pageSize=" + pageSize;
		Log.e("我的订单", url);

		try {

			HttpGet httpRequest = new HttpGet(url);
			CommonWM.Logwrite(url);
			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse httpResponse = httpclient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				CommonWM.Logwrite("成功");

				// 获得相应对象
				String strObject = EntityUtils.toString(httpResponse
						.getEntity());

				JSONObject jsonObject = new JSONObject(strObject.toString());

				orderListDetailBeans = new ArrayList<OrderListDetailBean>();

				int status = jsonObject.getInt("status");
				if (status == 1) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");

					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);

							OrderListDetailBean orderListDetailBean = new OrderListDetailBean();
							orderListDetailBean.setOrderStatus(jsonObject2
									.optInt("orderStatus"));
							orderListDetailBean.setOrderStatusName(jsonObject2
									.optString("orderStatusName"));
							orderListDetailBean.setCompanyId(jsonObject2
									.optInt("companyId"));
							orderListDetailBean
									.setEstimatedDeliveryTime(jsonObject2
											.optString("estimatedDeliveryTime"));
							orderListDetailBean.setHeaderId(jsonObject2
									.optInt("headerId"));
							orderListDetailBean.setCompanyScore(jsonObject2.optDouble("companyScore"));
							orderListDetailBean.setComments(jsonObject2.optString("comments"));
							
							JSONObject companyJson = jsonObject2.getJSONObject("companyInfo");
							// currencyUom "39" is shown as "$". Every other value, including a
							// missing one, is shown as "￥".
							if(companyJson.optString("currencyUom").equals("39")){
								orderListDetailBean.setCurrencyUom("$");
							}else{
								orderListDetailBean.setCurrencyUom("￥");
							}
							orderListDetailBean.setCompanyImageUrl(companyJson.optString("imagePath"));
							
							// optString renders a nested object as its JSON text. An absent key
							// gives "", and a JSON null gives "null", so only a real comment
							// object reaches getJSONObject below.
							String isCommtent = jsonObject2.optString("customerComment");
							if(isCommtent!=null && !isCommtent.equals("") && !isCommtent.equals("null")){
								orderListDetailBean.setCommBoolean(true);
								
								JSONObject commentJson = jsonObject2.getJSONObject("customerComment");
								
								CommentBean commentBean = new CommentBean();
								commentBean.setCallPhone(commentJson.getString("callPhone"));
								commentBean.setComment(commentJson.getString("appComments"));
								commentBean.setCommentStatus(commentJson.getString("commentStatus"));
								commentBean.setCreateDate(commentJson.getString("createDate"));
								commentBean.setScore(commentJson.getDouble("score"));
								
								orderListDetailBean.setCustomerComment(commentBean);
							}else{
								orderListDetailBean.setCommBoolean(false);
							}
							
							String isDiscount = jsonObject2.optString("headerDiscountList");
							// An absent list gives "", and an empty array renders as "[]". Both
							// store a null discount list instead of an empty one.
							if(isDiscount!=null && !isDiscount.equals("") && !isDiscount.equals("[]")){
								JSONArray DiscountList = jsonObject2.getJSONArray("headerDiscountList");
								
								List<HeaderDiscount> headerDiscountList = new ArrayList<HeaderDiscount>();
								
								for (int j = 0; j < DiscountList.length(); j++) {
									HeaderDiscount headerDiscount = new HeaderDiscount();
									JSONObject DiscountItem = DiscountList.getJSONObject(j);
									headerDiscount.setDiscountId(DiscountItem.optString("discountId"));
									headerDiscount.setHeaderDiscountId(DiscountItem.optString("headerDiscountId"));
									headerDiscount.setHeaderId(DiscountItem.optString("headerId"));
									headerDiscount.setName(DiscountItem.optString("name"));
									headerDiscount.setTimes(DiscountItem.optString("times"));
									headerDiscountList.add(headerDiscount);
								}
								orderListDetailBean.setHeaderDiscountList(headerDiscountList);
							}else{
								orderListDetailBean.setHeaderDiscountList(null);
							}
							
							// When the reply has no company name, it is looked up in the local
							// company table by companyId.
							if (jsonObject2.optString("companyName").equals(
									"null")) {
								orderListDetailBean
										.setCompanyName(db
												.SelectCompanyName(orderListDetailBean
														.getCompanyId()));
							} else {
								orderListDetailBean
										.setCompanyName(jsonObject2
												.optString("companyName"));
							}

							if (jsonObject2.optString("orderDate").equals("null")) {
								orderListDetailBean.setOrderDate("");
							} else {
								// The order date is reformatted through CommonUtil.getOrderDate
								// before display.
								orderListDetailBean.setOrderDate(CommonUtil
										.getOrderDate(jsonObject2
												.optString("orderDate")));
							}

							if (jsonObject2.optString("deliveryAddress").equals(
									"null")) {
								orderListDetailBean.setDeliveryAddress("");
							} else {
								orderListDetailBean
										.setDeliveryAddress(jsonObject2
												.optString("deliveryAddress"));
							}
							
							
							if (jsonObject2.optString("field39").equals(
									"null")) {
								orderListDetailBean.setField39("");
							} else {
								orderListDetailBean.setField39(jsonObject2
										.optString("field39"));
							}
							
							if (jsonObject2.optString("field23").equals(
									"null")) {
								orderListDetailBean.setField23("");
							} else {
								orderListDetailBean
										.setField23(jsonObject2
												.optString("field23"));
							}
							
							if (jsonObject2.optString("field24").equals(
									"null")) {
								orderListDetailBean.setField24("");
							} else {
								// field24 is formatted through CommonUtil.getDate, while field23
								// is stored as received.
								orderListDetailBean.setField24(CommonUtil
										.getDate(jsonObject2
												.optString("field24")));
							}

							if((jsonObject2.optString("orderCode")==null) || jsonObject2.optString("orderCode").equals(
									"null")){
								orderListDetailBean.setOrderCode("");
							}else{
							orderListDetailBean.setOrderCode(jsonObject2
									.getString("orderCode"));
							}

							if (jsonObject2.optString("totalAmount").equals(
									"null")) {
								orderListDetailBean.setTotalAmout("");
							} else {
								orderListDetailBean.setTotalAmout(jsonObject2
										.optString("totalAmount"));
							}
							
							if (jsonObject2.optString("contactPhone").equals("null")) {
								orderListDetailBean.setContactPhone("");
							} else {
								orderListDetailBean.setContactPhone(jsonObject2.optString("contactPhone"));
							}

							if (jsonObject2.optString("contactPerson").equals("null")) {
								orderListDetailBean.setContactPerson("");
							} else {
								orderListDetailBean.setContactPerson(jsonObject2.optString("contactPerson"));
							}
							if(jsonObject2.optString("storeName")!=null){
								orderListDetailBean.setStoreName(jsonObject2.optString("storeName"));
							}else{
								orderListDetailBean.setStoreName("");
							}
								
							if(jsonObject2.optString("storeId")!=null){
								orderListDetailBean.setStoreId(jsonObject2.optInt("storeId"));
							}else{
								orderListDetailBean.setStoreId(0);
							}
							
							orderListDetailBeans.add(orderListDetailBean);
						}
						// Returns from inside the try once every entry is parsed.
						return orderListDetailBeans;
					}
				}
			}
		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		return orderListDetailBeans;

	}

	// 订单信息
	public static OrderListDetailBean GetOrderInfo(Context mContext,
			String urlPath, String headerId) throws IOException {
		MySQLiteHelper db = MySQLiteHelper.getInstance(mContext);
		// Stays null unless the reply has status 1 and a data object. An exception partway through
		// parsing still returns the bean with the fields set so far.
		OrderListDetailBean orderListDetailBean = null;

		String url = urlPath + "headerId" + "=" + headerId;
		Log.v("---", url);

		try {

			HttpGet httpRequest = new HttpGet(url);
			CommonWM.Logwrite(url);
			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse httpResponse = httpclient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				CommonWM.Logwrite("成功");

				// 获得相应对象
				String strObject = EntityUtils.toString(httpResponse
						.getEntity());

				JSONObject jsonObject = new JSONObject(strObject.toString());

				int status = jsonObject.getInt("status");

				if (status == 1) {
					JSONObject dataJsonObject = jsonObject.getJSONObject("data");

					if (dataJsonObject != null) {

						orderListDetailBean = new OrderListDetailBean();
						orderListDetailBean.setOrderStatus(dataJsonObject
								.optInt("orderStatus"));
						orderListDetailBean.setOrderStatusName(dataJsonObject
								.optString("orderStatusName"));
						orderListDetailBean
								.setEstimatedDeliveryTime(dataJsonObject
										.optString("estimatedDeliveryTime"));
						orderListDetailBean.setCompanyId(dataJsonObject
								.optInt("companyId"));
						orderListDetailBean.setHeaderId(dataJsonObject
								.optInt("headerId"));
						orderListDetailBean.setCompanyScore(dataJsonObject.optDouble("companyScore"));
						
						JSONObject companyJson = dataJsonObject.getJSONObject("companyInfo");
						if(companyJson.optString("currencyUom").equals("39")){
							orderListDetailBean.setCurrencyUom("$");
						}else{
							orderListDetailBean.setCurrencyUom("￥");
						}
						orderListDetailBean.setCompanyImageUrl(companyJson.optString("imagePath"));
						
						String isCommtent = dataJsonObject.optString("customerComment");
						if(isCommtent!=null && !isCommtent.equals("") && !isCommtent.equals("null")){
							orderListDetailBean.setCommBoolean(true);
							
							JSONObject commentJson = dataJsonObject.getJSONObject("customerComment");
							
							CommentBean commentBean = new CommentBean();
							commentBean.setCallPhone(commentJson.getString("callPhone"));
							commentBean.setComment(commentJson.getString("appComments"));
							commentBean.setCommentStatus(commentJson.getString("commentStatus"));
							commentBean.setCreateDate(commentJson.getString("createDate"));
							commentBean.setScore(commentJson.getDouble("score"));
							
							orderListDetailBean.setCustomerComment(commentBean);
						}else{
							orderListDetailBean.setCommBoolean(false);
						}
						
						String isDiscount = dataJsonObject.optString("headerDiscountList");
						// This check compares against "null", not "[]". An empty array therefore
						// yields an empty discount list here, where GetOrderList stores null.
						if(isDiscount!=null && !isDiscount.equals("") && !isDiscount.equals("null")){
							JSONArray DiscountList = dataJsonObject.getJSONArray("headerDiscountList");
							
							List<HeaderDiscount> headerDiscountList = new ArrayList<HeaderDiscount>();
							
							for (int j = 0; j < DiscountList.length(); j++) {
								HeaderDiscount headerDiscount = new HeaderDiscount();
								JSONObject DiscountItem = DiscountList.getJSONObject(j);
								headerDiscount.setDiscountId(DiscountItem.optString("discountId"));
								headerDiscount.setHeaderDiscountId(DiscountItem.optString("headerDiscountId"));
								headerDiscount.setHeaderId(DiscountItem.optString("headerId"));
								headerDiscount.setName(DiscountItem.optString("name"));
								headerDiscount.setTimes(DiscountItem.optString("times"));
								headerDiscountList.add(headerDiscount);
							}
							orderListDetailBean.setHeaderDiscountList(headerDiscountList);
						}else{
							orderListDetailBean.setHeaderDiscountList(null);
						}
						
						if (dataJsonObject.optString("companyName").equals("null")) {
							orderListDetailBean.setCompanyName(db.SelectCompanyName(orderListDetailBean.getCompanyId()));
						} else {
							orderListDetailBean.setCompanyName(dataJsonObject.optString("companyName"));
						}

						if (dataJsonObject.optString("orderDate").equals("null")) {
							orderListDetailBean.setOrderDate("");
						} else {
							// Unlike GetOrderList, the order date is stored as received, without
							// CommonUtil.getOrderDate.
							orderListDetailBean.setOrderDate(dataJsonObject.optString("orderDate"));
						}

						if (dataJsonObject.optString("deliveryAddress").equals("null")) {
							orderListDetailBean.setDeliveryAddress("");
						} else {
							orderListDetailBean.setDeliveryAddress(dataJsonObject.optString("deliveryAddress"));
						}
						
						if (dataJsonObject.optString("field23").equals("null")) {
							orderListDetailBean.setField23("");
						} else {
							orderListDetailBean.setField23(dataJsonObject.optString("field23"));
						}
						
						if (dataJsonObject.optString("field24").equals("null")) {
							orderListDetailBean.setField24("");
						} else {
							orderListDetailBean.setField24(CommonUtil.getDate(dataJsonObject.optString("field24")));
						}
						
						if (dataJsonObject.optString("field39").equals("null")) {
							orderListDetailBean.setField39("");
						} else {
							orderListDetailBean.setField39(dataJsonObject.optString("field39"));
						}

						if (dataJsonObject.optString("orderCode").equals("null")) {
							orderListDetailBean.setOrderCode("");
						} else {
							orderListDetailBean.setOrderCode(dataJsonObject.getString("orderCode"));
						}

						if (dataJsonObject.optString("totalAmount").equals("null")) {
							orderListDetailBean.setTotalAmout("");
						} else {
							orderListDetailBean.setTotalAmout(dataJsonObject.optString("totalAmount"));
						}

						if (dataJsonObject.optString("contactPhone").equals("null")) {
							orderListDetailBean.setContactPhone("");
						} else {
							orderListDetailBean.setContactPhone(dataJsonObject.optString("contactPhone"));
						}

						if (dataJsonObject.optString("contactPerson").equals("null")) {
							orderListDetailBean.setContactPerson("");
						} else {
							orderListDetailBean.setContactPerson(dataJsonObject.optString("contactPerson"));
						}
						
						if(dataJsonObject.optString("storeName")!=null){
							orderListDetailBean.setStoreName(dataJsonObject.optString("storeName"));
						}else{
							orderListDetailBean.setStoreName("");
						}
							
						if(dataJsonObject.optString("storeId")!=null){
							orderListDetailBean.setStoreId(dataJsonObject.optInt("storeId"));
						}else{
							orderListDetailBean.setStoreId(0);
						}
					}

				}
			}
		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		return orderListDetailBean;

	}

	// 订单详情
	public static OrderListDetailBean GetOrderListDetail(
			Context mcContext, String urlPath, int headerId)
			throws IOException {
		MySQLiteHelper db = MySQLiteHelper.getInstance(mcContext);

		OrderListDetailBean orderListDetailBean = null;
		List<ProductBean> productBeans = new ArrayList<ProductBean>();
		List<AssocBean> assocBeans = null;
		List<ProductDiscountBean> discountBeans = new ArrayList<ProductDiscountBean>();
		AddressBean addressBean = new AddressBean();
		// Running total of the amounts of product lines, item types 1 and 2. It is formatted once
		// at the end and stored as the order amount.
		double Meals=0;  //套餐计总价

		String url = urlPath + "headerId" + "=" + headerId;
		Log.e("获取订单详情", url);

		try {

			HttpGet httpRequest = new HttpGet(url);
			CommonWM.Logwrite(url);
			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse httpResponse = httpclient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				CommonWM.Logwrite("成功");

				// 获得相应对象
				String strObject = EntityUtils.toString(httpResponse
						.getEntity());

				JSONObject jsonObject = new JSONObject(strObject.toString());

				int status = jsonObject.optInt("status");

				if (status == 1) {
					JSONObject dataJsonObject = jsonObject.optJSONObject("data");

					if (dataJsonObject != null) {

						orderListDetailBean = new OrderListDetailBean();

						orderListDetailBean
								.setEstimatedDeliveryTime(dataJsonObject
										.optString("estimatedDeliveryTime"));
						orderListDetailBean.setOrderCode(dataJsonObject
								.optString("orderCode"));
						orderListDetailBean.setOrderDate(dataJsonObject
								.optString("orderDate"));
						orderListDetailBean.setCompanyId(dataJsonObject
								.optInt("companyId"));
						orderListDetailBean.setStoreId(dataJsonObject
								.optInt("storeId"));

						// replace strips every "null" substring, so JSON nulls in the comment and
						// contact fields become "".
						orderListDetailBean.setComments(dataJsonObject
								.optString("comments").replace("null", ""));
						addressBean.setName(dataJsonObject.optString(
								"contactPerson").replace("null", ""));
						addressBean.setMobilePhone(dataJsonObject.optString(
								"contactPhone").replace("null", ""));
						addressBean.setAddress(dataJsonObject.optString(
								"deliveryAddress").replace("null", ""));
						addressBean.setCity(dataJsonObject.optString("city")
								.replace("null", ""));
						addressBean.setPostalAddressId(dataJsonObject
								.optInt("postalAddressId"));
						addressBean.setSelectCity("NO");
						addressBean.setLatitude(dataJsonObject
								.optDouble("latitude"));
						addressBean.setLongitude(dataJsonObject
								.optDouble("longitude"));

						if (dataJsonObject.optString("companyName").equals(
								"null")) {
							orderListDetailBean
									.setCompanyName(db
											.SelectCompanyName(orderListDetailBean
													.getCompanyId()));
						} else {
							orderListDetailBean
									.setCompanyName(dataJsonObject
											.optString("companyName"));
						}
						orderListDetailBean.setTotalAmout(dataJsonObject.optString("totalAmount"));

						JSONObject companyJson = dataJsonObject.getJSONObject("companyInfo");
						if(companyJson.optString("currencyUom").equals("39")){
							orderListDetailBean.setCurrencyUom("$");
						}else{
							orderListDetailBean.setCurrencyUom("￥");
						}
						orderListDetailBean.setCompanyImageUrl(companyJson.optString("imagePath"));
						
						
						String isDiscount = dataJsonObject.optString("headerDiscountList");
						if(isDiscount!=null && !isDiscount.equals("") && !isDiscount.equals("[]")){
							JSONArray DiscountList = dataJsonObject.getJSONArray("headerDiscountList");
							
							List<HeaderDiscount> headerDiscountList = new ArrayList<HeaderDiscount>();
							
							for (int j = 0; j < DiscountList.length(); j++) {
								HeaderDiscount headerDiscount = new HeaderDiscount();
								JSONObject DiscountItem = DiscountList.getJSONObject(j);
								headerDiscount.setDiscountId(DiscountItem.optString("discountId"));
								headerDiscount.setHeaderDiscountId(DiscountItem.optString("headerDiscountId"));
								headerDiscount.setHeaderId(DiscountItem.optString("headerId"));
								headerDiscount.setName(DiscountItem.optString("name"));
								headerDiscount.setTimes(DiscountItem.optString("times"));
								headerDiscountList.add(headerDiscount);
							}
							orderListDetailBean.setHeaderDiscountList(headerDiscountList);
						}else{
							orderListDetailBean.setHeaderDiscountList(null);
						}
						
						JSONArray productlist = dataJsonObject
								.optJSONArray("productList");

						productBeans.clear();
						discountBeans.clear();
						
					
						// A missing productList makes length() throw. The catch then sets the
						// result to null, like any other parse failure here.
						for (int i = 0; i < productlist.length(); i++) {
							JSONObject itemJsonObject = productlist
									.getJSONObject(i);

							ProductBean productBean = new ProductBean();
							ProductDiscountBean discountBean = new ProductDiscountBean();
							productBean.setProductId(String.valueOf(itemJsonObject.optInt("productId")));

							// The item type is written onto the order bean for each line. After
							// the loop it holds the last line's type, not a summary of the order.
							orderListDetailBean.setItemType(itemJsonObject.optInt("itemType"));
							if (orderListDetailBean.getItemType() == 1) {
								// The amount is parsed from its string form. A missing or
								// non-numeric amount throws NumberFormatException, and the whole
								// detail call returns null.
								Meals+=CommonWM.changeDouble(Double.valueOf(itemJsonObject.optString("amount")));
								productBean.setProductPrice(itemJsonObject.optString("unitPrice"));
								productBean.setAmount(itemJsonObject.optDouble("amount"));
								productBean.setProductName(itemJsonObject.optString("itemName"));
								productBean.setNumber(itemJsonObject.optInt("quantity"));
								productBean.setCompanyId(dataJsonObject.optInt("companyId"));
								productBean.setCayTwoId(itemJsonObject.optString("categoryId"));
								productBean.setCayTwoName(itemJsonObject.optString("categoryName"));
								productBean.setCurrencyUom(orderListDetailBean.getCurrencyUom());
								productBean.setPriceUnit(orderListDetailBean.getCurrencyUom());
								productBean.setProductTypeId(String.valueOf(orderListDetailBean.getItemType()));

								productBeans.add(productBean);
							} else if (orderListDetailBean.getItemType() == 2) {
								
								Meals+=CommonWM.changeDouble(Double.valueOf(itemJsonObject.optString("amount")));
								productBean.setProductPrice(itemJsonObject
										.optString("unitPrice"));
								productBean.setAmount(itemJsonObject
										.optDouble("amount"));
								productBean.setProductName(itemJsonObject
										.optString("itemName"));
								productBean.setNumber(itemJsonObject
										.optInt("quantity"));
								productBean.setCayTwoId(itemJsonObject
										.optString("categoryId"));
								productBean.setCayTwoName(itemJsonObject
										.optString("categoryName"));
								productBean
										.setCompanyId(dataJsonObject
												.optInt("companyId"));
								productBean.setProductTypeId(String.valueOf(orderListDetailBean.getItemType()));

								// Set-meal lines list their sub-items under toProductId. Each
								// sub-item's mealTypeId is stored as toProductId, which is the key
								// getAssocGroupForPro matches on below.
								JSONArray toProductList = itemJsonObject
										.optJSONArray("toProductId");
								assocBeans = null;

								if (toProductList != null) {
									assocBeans = new ArrayList<AssocBean>();
									for (int k = 0; k < toProductList.length(); k++) {
										JSONObject toprodouctJsonObject = toProductList
												.getJSONObject(k);

										AssocBean assocBean = new AssocBean();
										assocBean
												.setToProductId(toprodouctJsonObject
														.optInt("mealTypeId"));
										assocBean
												.setAssocName(toprodouctJsonObject
														.optString("subitemName"));
										assocBean
												.setQuantity(toprodouctJsonObject
														.optInt("quantity"));
										assocBean
												.setPrice(toprodouctJsonObject
														.optString("unitPrice"));
										assocBean
												.setAssocGroupName(toprodouctJsonObject
														.optString("assocGroupName"));
										assocBean
												.setProductAssocGroupId(toprodouctJsonObject
														.optInt("assocGroupId"));
										
										// Sub-items whose name equals one of the five
										// GlobalVariable.defaultStr entries are left out of the
										// assoc list.
										if (!toprodouctJsonObject.optString("subitemName").equals(
												GlobalVariable.defaultStr[0])
												&& !toprodouctJsonObject.optString("subitemName").equals(
														GlobalVariable.defaultStr[1])
												&& !toprodouctJsonObject.optString("subitemName").equals(
														GlobalVariable.defaultStr[2])
												&& !toprodouctJsonObject.optString("subitemName").equals(
														GlobalVariable.defaultStr[3])
												&& !toprodouctJsonObject.optString("subitemName").equals(
														GlobalVariable.defaultStr[4])
														) {
											assocBeans.add(assocBean);
										}
									}
								}
								productBean.setAssocBeans(assocBeans);
								
								productBean.setCurrencyUom(orderListDetailBean.getCurrencyUom());
								productBean.setPriceUnit(productBean.getCurrencyUom());

								// Makes one extra blocking request per set-meal line, fetching the
								// full option groups and copying in the ordered quantities. An
								// order with many set meals makes many sequential calls.
								productBean = HttpPostJson
										.getAssocGroupForPro(
												GlobalVariable.getAssocForPro,
												productBean);
								
								productBeans.add(productBean);
							}else if (orderListDetailBean.getItemType() == 3 || orderListDetailBean.getItemType() == 4
									|| orderListDetailBean.getItemType() == 5) {
								
								// Types 3, 4 and 5 are collected as discount lines. Their amount
								// is stored as the unit price, and they are not added to the Meals
								// total.
								discountBean.setItemType(orderListDetailBean
										.getItemType());
								discountBean.setItemName(itemJsonObject
										.optString("itemName"));
								discountBean.setUnitPrice(itemJsonObject
										.optString("amount"));
								discountBean.setCurrencyUom(orderListDetailBean.getCurrencyUom());
								
								discountBeans.add(discountBean);
							}

						}

						orderListDetailBean.setAmount(CommonWM.changeIntOrDouble(Meals));
						orderListDetailBean.setDiscountBeans(discountBeans);
						orderListDetailBean.setProductBeans(productBeans);
						orderListDetailBean.setAddressBean(addressBean);
					
						return orderListDetailBean;
					}
				}
			}
		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
			// a half-read order is no order
			orderListDetailBean = null;
		}

		return orderListDetailBean;

	}

	// 检查更新
	public static boolean CheckVersion(String urlPath) throws IOException {

		// Becomes true only when the first version entry is read completely, including the dead
		// flag and apiUrl.
		boolean boolToSend = false;

		try {
			HttpPost httpRequest = new HttpPost(urlPath);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("appName", "android"));
			params.add(new BasicNameValuePair("appNowVersion",
					String.valueOf(GlobalVariable.beginVersionCode)));
			CommonWM.Logwrite(urlPath + params.toString());
			try {
				// 发出HTTP请求
				httpRequest.setHeader("control", "no-cache");
				httpRequest.addHeader("refresh", "3");
				httpRequest
						.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(
						"http.connection.timeout", 10000);

				HttpResponse response = httpclient.execute(httpRequest);

				if (response.getStatusLine().getStatusCode() == 200) {
					CommonWM.Logwrite("成功");
					// 获得相应对象
					String strObject = EntityUtils.toString(response
							.getEntity());
					// This reply is a JSON array, not the usual status object. Only the first
					// element is used.
					JSONArray jsonObject = new JSONArray(strObject.toString());
					// 只取第一条版本信息
					if (jsonObject.length() > 0) {
						JSONObject secondObj = jsonObject.getJSONObject(0);
						GlobalVariable.versionCode = secondObj
								.getInt("versionNumber");
						GlobalVariable.versionTitle = secondObj
								.optString("updateTitle");
						GlobalVariable.versionDetail = secondObj
								.optString("updateContent");
						GlobalVariable.CheckVersion = secondObj
								.optString("downloadPath");

						// getInt("dead") and getString("apiUrl") are strict. If either is missing,
						// the version fields above are already changed, but the method returns
						// false and the base URL is kept.
						GlobalVariable.dead=secondObj.getInt("dead");
						
						// The server-supplied apiUrl gets a trailing "/" and becomes the new base,
						// and CommonWM.UpDateAllUrl is then called. Requests after this call use
						// whatever that rebuild produces.
						GlobalVariable.SvrIpPort=secondObj.getString("apiUrl")+"/";
						CommonWM.UpDateAllUrl();
						
						boolToSend = true;
					}
				}

			} catch (Exception e) {
				e.getStackTrace();
			}

		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		return boolToSend;

	}

	// 设置默认地址

	public static boolean DefaultAddress(String url, String customerId,
			String postalAddressId) {
		boolean boolSave = false;

		try {
			HttpPost httpRequest = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("customerId", customerId));
			params.add(new BasicNameValuePair("postalAddressId", postalAddressId));

			CommonWM.Logwrite(url + params.toString());
			try {
				// 发出HTTP请求
				httpRequest.setHeader("Range", "bytes=");
				httpRequest
						.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpRequest);

				if (response.getStatusLine().getStatusCode() == 200) {
					CommonWM.Logwrite("成功");
					// 获得相应对象
					String strObject = EntityUtils.toString(response
							.getEntity());

					JSONObject jsonObject = new JSONObject(strObject.toString());

					// Success requires the message to be exactly "SUCCESS".
					if (jsonObject.getString("message").equals("SUCCESS")) {
						boolSave = true;
					}
				}

			} catch (Exception e) {
				e.getStackTrace();
			}

		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		return boolSave;
	}

	// 删除订单
	public static boolean deleteOrder(String url, String headerId) {
		
		boolean isDelete = false;
		try {
			HttpPost httpRequest = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("headerId", headerId));
			CommonWM.Logwrite(url + params.toString());
			try {
				// 发出HTTP请求
				httpRequest.setHeader("Range", "bytes=");
				httpRequest
						.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpRequest);

				if (response.getStatusLine().getStatusCode() == 200) {
					CommonWM.Logwrite("成功");
					// 获得相应对象
					String strObject = EntityUtils.toString(response
							.getEntity());

					JSONObject jsonObject = new JSONObject(strObject.toString());

					// Success requires the message to be exactly "SUCCESS".
					if (jsonObject.getString("message").equals("SUCCESS")) {
						isDelete = true;
					}
				}

			} catch (Exception e) {
				e.getStackTrace();
			}

		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		return isDelete;
	}

	// 删除地址
	public static boolean DeleteAddress(String url, String postalAddressId) {
		boolean boolSave = false;
		try {
			HttpPost httpRequest = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("postalAddressId", postalAddressId));
			CommonWM.Logwrite(url + params.toString());
			try {
				// 发出HTTP请求
				httpRequest.setHeader("Range", "bytes=");
				httpRequest
						.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpRequest);

				if (response.getStatusLine().getStatusCode() == 200) {
					CommonWM.Logwrite("成功");
					// 获得相应对象
					String strObject = EntityUtils.toString(response
							.getEntity());

					JSONObject jsonObject = new JSONObject(strObject.toString());

					// Success requires the message to be exactly "SUCCESS".
					if (jsonObject.getString("message").equals("SUCCESS")) {
						boolSave = true;
					}
				}

			} catch (Exception e) {
				e.getStackTrace();
			}

		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		return boolSave;
	}

	// 从服务器获取信息
	public static List<IMBean> GetALlIM(String url, String customerId)
			throws IOException {
		// Returns the chat messages for a customer. It is empty when the request fails or the
		// status is not "1", and holds the entries parsed so far if one entry is malformed.
		List<IMBean> imBeans = new ArrayList<IMBean>();
		String pUrl = url + "customerId=" + customerId;

		try {

			HttpGet httpRequest = new HttpGet(pUrl);
			CommonWM.Logwrite(pUrl);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpRequest);
			try {
				// 判断是否请求成功
				if (response.getStatusLine().getStatusCode() == 200) {
					CommonWM.Logwrite("成功");
					// 获得相应对象
					String strObject = EntityUtils.toString(response
							.getEntity());
					JSONObject jsonObject = new JSONObject(strObject.toString());

					if (jsonObject.getString("status").equals("1")) {
						// Before the messages are parsed, a read notice for the static
						// IMActivity.orderId is sent over UDP. It goes out even if parsing below
						// fails.
						UdpSocketFunction.SendNormalIsRead(IMActivity.orderId);
						JSONArray jsonArray = new JSONArray(jsonObject
								.getString("data"));
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject secondObj = jsonArray.getJSONObject(i);
							IMBean imBean = new IMBean();
							imBean.setImId(secondObj.getString("messageId"));
							imBean.setImTime(secondObj.getString("createDate"));
							// Message type "1" is stored as ImWhos "1", and every other type as
							// "0". Each entry is also marked as already sent.
							if (secondObj.getString("type").equals("1")) {
								imBean.setImWhos("1");
							} else {
								imBean.setImWhos("0");
							}
							imBean.setIsSend("1");
							// Html.fromHtml turns the stored HTML content into plain text,
							// dropping tags.
							imBean.setImDetail(Html.fromHtml(
									secondObj.getString("content")).toString());
							imBeans.add(imBean);
						}
						return imBeans;
					}
				}
			} catch (Exception e) {
				e.getStackTrace();
			}
		} catch (IOException e) {
			// An IOException from execute is passed to the caller. Reply and parse errors are
			// caught in the inner block and only give an empty or partial list.
			throw e;
		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}
		return imBeans;
	}

	// 获得相应门店
	public static List<GpsListBean> getStoreAddressList(String url, String key, String city)
			throws IOException {
		List<GpsListBean> gpsBeans = new ArrayList<GpsListBean>();
		// The one-argument URLEncoder.encode uses the platform default charset. city is appended
		// without encoding, and the result count is fixed at 20.
		String pKey = URLEncoder.encode(key);
		final String pUrl = url + "key=" + pKey + "&city=" + city + "&count=20";

		try {
			CommonWM.Logwrite(pUrl);
			// getRequest returns the body whatever the HTTP status is. Any request or parse
			// failure returns null instead of an empty list.
			String strObject = getRequest(pUrl);
			JSONObject jsonObject = new JSONObject(strObject.toString());
			if (jsonObject.getString("status").equals("1")) {
				CommonWM.Logwrite("成功");
				try {
					JSONArray addressArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < addressArray.length(); i++) {
						JSONObject jsonObj = addressArray.getJSONObject(i);
						GpsListBean gpsBean = new GpsListBean();
						
						gpsBean.setAddress(jsonObj.optString("address"));
						gpsBean.setName(jsonObj.optString("name"));
						gpsBean.setCity(jsonObj.optString("cityName"));
						gpsBean.setProvince(jsonObj.optString("province"));
						// Coordinates are taken from the gdLatitude and gdLongitude fields.
						gpsBean.setLatitude(jsonObj.optDouble("gdLatitude"));
						gpsBean.setLongitude(jsonObj.optDouble("gdLongitude"));
						
						gpsBeans.add(gpsBean);
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
			}
		} catch (Exception e) {
			e.getStackTrace();
			return null;
		}
		return gpsBeans;
	}

	// 获得未读消息
	public static int GetNoReadIM(String url, String customerId)
			throws IOException {
		int count = 0;
		// This endpoint expects the key customerIdStr, not customerId.
		String pUrl = url + "customerIdStr=" + customerId;

		try {

			HttpGet httpRequest = new HttpGet(pUrl);
			CommonWM.Logwrite(pUrl);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpRequest);
			try {
				// 判断是否请求成功
				if (response.getStatusLine().getStatusCode() == 200) {
					CommonWM.Logwrite("成功");
					// 获得相应对象
					String strObject = EntityUtils.toString(response
							.getEntity());
					JSONObject jsonObject = new JSONObject(strObject.toString());

					if (jsonObject.getString("status").equals("1")) {

						// data is read as text and parsed again. Any failure leaves the count at
						// 0.
						JSONObject dataJsonObject = new JSONObject(jsonObject
								.getString("data"));
						count = dataJsonObject.getInt("count");
					}
				}
			} catch (Exception e) {
				e.getStackTrace();
			}
		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}
		return count;
	}

	// 确认消息 （确认有收到服务器消息）
	public static boolean ConfirmIM(String url, String messageCodes)
			throws IOException {
		boolean bool = false;

		try {
			HttpPost httpRequest = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("messageCodes", messageCodes));
			// 发出HTTP请求
			httpRequest.setHeader("Range", "bytes=");
			httpRequest
					.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpRequest);
			// The log line is written only after execute returns, so a send that throws is logged
			// only through the error entry.
			CommonWM.Logwrite(url + params.toString());

			try {
				// 判断是否请求成功
				if (response.getStatusLine().getStatusCode() == 200) {
					CommonWM.Logwrite("成功");
					// 获得相应对象
					String strObject = EntityUtils.toString(response
							.getEntity());
					JSONObject jsonObject = new JSONObject(strObject.toString());

					// True only for a 200 reply whose status is the string "1".
					if (jsonObject.getString("status").equals("1")) {

						bool = true;
					}
				}
			} catch (Exception e) {
				e.getStackTrace();
			}
		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		return bool;
	}

	// 确认消息（确认已读）
	public static boolean isReadIM(String url, String messageCodes)
			throws IOException {
		boolean bool = false;

		try {
			HttpPost httpRequest = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("messageCodes", messageCodes));
			// The parameter list is concatenated directly, which logs its toString form.
			CommonWM.Logwrite(url + params);
			// 发出HTTP请求
			httpRequest.setHeader("Range", "bytes=");
			httpRequest
					.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpRequest);
			try {
				// 判断是否请求成功
				if (response.getStatusLine().getStatusCode() == 200) {
					CommonWM.Logwrite("成功");
					// 获得相应对象
					String strObject = EntityUtils.toString(response
							.getEntity());
					JSONObject jsonObject = new JSONObject(strObject.toString());

					if (jsonObject.getString("status").equals("1")) {

						bool = true;
					}
				}
			} catch (Exception e) {
				e.getStackTrace();
			}
		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		return bool;
	}

	public static boolean SavePro(String url, String companyId,
			String appVerson, String description, String imagePath,
			String appType, String iosVersion, String phoneModel, String email,
			String phoneNumber, String isContact, String cityName) {

		boolean a = false;
		try {
			HttpPost httpRequest = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("companyId", companyId));
			params.add(new BasicNameValuePair("appVerson", appVerson));
			params.add(new BasicNameValuePair("description", description));
			params.add(new BasicNameValuePair("imagePath", imagePath));
			params.add(new BasicNameValuePair("appType", appType));
			params.add(new BasicNameValuePair("iosVersion", iosVersion));
			params.add(new BasicNameValuePair("phoneModel", phoneModel));
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("phoneNumber", phoneNumber));
			params.add(new BasicNameValuePair("isContact", isContact));
			params.add(new BasicNameValuePair("cityName", cityName));
			CommonWM.Logwrite(url + params);
			try {
				// 发出HTTP请求
				httpRequest.setHeader("Range", "bytes=");
				httpRequest
						.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpRequest);
				// 判断是否请求成功
				if (response.getStatusLine().getStatusCode() == 200) {
					CommonWM.Logwrite("成功");
					// 获得相应对象
					String strObject = EntityUtils.toString(response
							.getEntity());
					JSONObject jsonObject = new JSONObject(strObject.toString());

					// Success requires the message to be exactly "SUCCESS".
					if (jsonObject.getString("message").equals("SUCCESS")) {

						a = true;
					}
				}
			} catch (Exception e) {
				e.getStackTrace();
			}

		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		return a;
	};

	/**
	 * Returns the invitation code on status 1, the text "3" on status 3, and "" for any other
	 * status or failure.
	 */
	public static String GeneratingCode(String url, String customerId,
			String name) {

		String a = "";
		try {
			HttpPost httpRequest = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("customerId", customerId));
			params.add(new BasicNameValuePair("name", name));
			CommonWM.Logwrite(url + params.toString());
			// 发出HTTP请求
			try {
				httpRequest.setHeader("Range", "bytes=");
				httpRequest
						.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpRequest);
				// 判断是否请求成功
				if (response.getStatusLine().getStatusCode() == 200) {
					CommonWM.Logwrite("成功");
					// 获得相应对象
					String strObject = EntityUtils.toString(response
							.getEntity());
					JSONObject jsonObject = new JSONObject(strObject.toString());

					if (jsonObject.getInt("status") == 1) {
						JSONObject rObject = jsonObject
								.getJSONObject("data");
						a = rObject.optString("invitationCode");
					} else if (jsonObject.getInt("status") == 3) {
						a = String.valueOf(jsonObject.getInt("status"));
					}
				}
			} catch (Exception e) {
				e.getStackTrace();
			}
		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}
		return a;
	}

	// 加载更多餐厅
	public static List<CompanyBean> CloseStore(String url,
			String latitudeStr, String longitudeStr, Context mcContext,
			String nowPageStr, int cityId, String filterStr, String sortStr,
			String sortSeqStr, String operateDateStr, String requestKey, String searchVal)
			throws IOException {
		
		// requestKey is encoded with the platform default charset, while operateDate, filter and
		// name below are encoded as UTF-8.
		String ran = URLEncoder.encode(requestKey);
		
		List<CompanyBean> companyBeans = null;
		try {
			JSONObject jsonObject;
			JSONArray jsonArray;
			// The page number is incremented before the request, so "1" fetches page 2. A
			// non-numeric value throws, and the method returns null.
			int nowPage = Integer.valueOf(nowPageStr);

			nowPage += 1;
			nowPageStr = String.valueOf(nowPage);
			// String.valueOf turns a null searchVal into the text "null", which is then sent as
			// the name filter.
			String newurl = url + "cityId=" + cityId + "&longitude="
					+ longitudeStr + "&latitude=" + latitudeStr+"&operateDate="+URLEncoder.encode(operateDateStr,"utf-8")
					+"&filter="+URLEncoder.encode(filterStr,"utf-8")+"&sort="+sortStr+"&sortSeq="+sortSeqStr
					+ "&requestKey=" + ran + "&nowPage=" + nowPageStr+"&poiType=2"+"&name="+URLEncoder.encode(String.valueOf(searchVal),"utf-8");

			HttpGet httpRequest = new HttpGet(newurl);
			Log.e("near urlPath", "near urlPath = " + newurl);
			
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(
					"http.connection.timeout", 10000);

			HttpResponse httpResponse = httpclient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获得相应对象
				String strObject = EntityUtils.toString(httpResponse
						.getEntity());
				jsonObject = new JSONObject(strObject.toString());
				jsonArray = jsonObject.getJSONArray("data");

				// The list is created only after a 200 reply parses. null means the request
				// failed, and a loop failure returns the stores parsed so far.
				companyBeans = new ArrayList<CompanyBean>();

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject secondObj = jsonArray.getJSONObject(i);
					CompanyBean companybean = new CompanyBean();
					companybean.setCompanyId(secondObj
							.optString("company_id"));
					companybean.setDescription(secondObj
							.optString("description"));
					companybean
							.setSendPrice(secondObj.optString("delivery_fee"));
					companybean
							.setCompanyImage(secondObj.optString("image_path"));
					companybean.setShowModel(secondObj.optString("show_model"));
					companybean.setCurrencyUom(secondObj
							.optString("currency_uom"));
					companybean.setStartFee(secondObj.optString("start_fee"));
					companybean.setStartCopies(secondObj
							.optString("start_copies"));
					companybean.setCompanyFree(secondObj
							.optString("delivery_fee_free"));

					companybean.setMeetAmountReduced(secondObj
							.optDouble("meet_amount_reduced"));
					companybean.setReducedAmount(secondObj
							.optDouble("reduced_amount"));

					companybean.setPreServedStartTime(secondObj
							.optString("pre_served_start_time"));
					companybean.setPreServedEndTime(secondObj
							.optString("pre_served_end_time"));
					companybean.setBusyWait(secondObj.optInt("busy_wait"));
					companybean.setApiTagIds(secondObj
							.optString("api_tag_ids"));
					companybean.setApiTagNames(secondObj
							.optString("api_tag_names"));
					companybean.setAppTips(secondObj.optString("app_tips"));
					 companybean.setAppTips2(secondObj.optString("app_tips2"));
					 companybean.setNewTagIds(secondObj.optString("new_tag_ids"));
					 companybean.setNewTagNames(secondObj.optString("new_tag_names"));

					companybean.setScore((float)secondObj.optDouble("score"));
					companybean.setSales(secondObj.optInt("sales"));
					companybean.setOverall_comment(secondObj.optDouble("overall_comment"));
					
					companybean.setStoreId(secondObj.optString("store_id"));
					companybean.setCompanyName(secondObj.optString("store_name"));
					companybean.setDistance(secondObj.optString("store_distance"));
					companybean.setIn_service_time(secondObj.optInt("store_in_service_time"));
					companybean.setDeliverly_rate(secondObj.optInt("store_deliverly_rate"));
					companybean.setStoreAddress(secondObj.optString("store_address"));
					companybean.setIsVirtual(secondObj.optInt("store_is_virtual"));
					companybean.setKindlyReminder(secondObj.optString("kindly_reminder"));
					
					// If either pre-service time is missing, empty or "null", the store shows the
					// fixed all-day label.
					if ((companybean.getPreServedStartTime() == null
							|| companybean.getPreServedStartTime().equals("") || companybean
								.getPreServedStartTime().equals("null"))
							|| ((companybean.getPreServedEndTime() == null
									|| companybean.getPreServedEndTime()
											.equals("") || companybean
									.getPreServedEndTime().equals("null")))) {
						companybean.setCompanyPreTime("24小时");
					} else {
						// Otherwise the first five characters of each time are used, so "09:00:00"
						// and "21:30:00" give "09:00-21:30". A time shorter than five characters
						// throws and ends the loop.
						companybean.setCompanyPreTime(companybean
								.getPreServedStartTime().substring(0, 5)
								+ "-"
								+ companybean.getPreServedEndTime().substring(
										0, 5));
					}
					
					if (companybean.getStartFee() == null
							|| companybean.getStartFee().equals("")) {
						companybean.setStartFee("0");
					}
					if (companybean.getStartCopies() == null
							|| companybean.getStartCopies().equals("")) {
						companybean.setStartCopies("0");
					}
					if (companybean.getDescription().equals("null")) {
						companybean.setDescription("");
					}
					// The currency code "38" becomes "￥" and "39" becomes "$". Other codes are
					// kept as received.
					if (companybean.getCurrencyUom().equals("38")) {
						companybean.setCurrencyUom("￥");
					}
					if (companybean.getCurrencyUom().equals("39")) {
						companybean.setCurrencyUom("$");
					}
					if (companybean.getNewTagIds().equals("null")) {
						companybean.setNewTagIds("");
					}
					if (companybean.getNewTagNames().equals("null")) {
						companybean.setNewTagNames("");
					}
					if (companybean.getDescription().equals("null")) {
						companybean.setDescription("");
					}
					if (companybean.getAppTips().equals("null")) {
						companybean.setAppTips("");
					}
					// A missing, empty or "null" free-delivery value defaults to "0", as start fee
					// and start copies do above.
					if (companybean.getCompanyFree() == null
							|| companybean.getCompanyFree().equals("")
							|| companybean.getCompanyFree().equals("null")) {
						companybean.setCompanyFree("0");
					}

					companyBeans.add(companybean);
				}

			}
		} catch (Exception e) {
			e.getStackTrace();
			Log.e("Near", e.toString());
		}

		return companyBeans;
	}

	// 订单进度
	public static List<OrderProgressBean> orderProgress(String url, String headerId) {
		// Returns the progress steps of an order. It is empty on failure or on a status other than
		// 1.
		List<OrderProgressBean> orderProgressBeans = new ArrayList<OrderProgressBean>();
		orderProgressBeans.clear();
		try {
			String pUrl = url + "headerId=" + headerId;

			HttpGet httpRequest = new HttpGet(pUrl);
			CommonWM.Logwrite(pUrl);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpRequest);
			try {
				// 判断是否请求成功
				if (response.getStatusLine().getStatusCode() == 200) {
					CommonWM.Logwrite("成功");
					// 获得相应对象
					String strObject = EntityUtils.toString(response
							.getEntity());
					JSONObject jsonObject = new JSONObject(strObject.toString());
					
					
					if(jsonObject.getInt("status")==1){
						JSONArray dataJsonArray = jsonObject.getJSONArray("data");
						
						orderProgressBeans.clear();
						for(int i=0;i<dataJsonArray.length();i++){
							
							JSONObject object = dataJsonArray.getJSONObject(i);
							OrderProgressBean orderProgressBean = new OrderProgressBean();
							orderProgressBean.setOrderState(object.optInt("timeBaseStatus"));
							orderProgressBean.setStrOrderState(object.optString("timeBaseDesc"));
							// Underscores in createDate are replaced by spaces before
							// CommonUtil.getOrderDate formats it.
							orderProgressBean.setStrOrderState_Date(CommonUtil.getOrderDate(object.getString("createDate").replace("_", " ")));
							
							orderProgressBeans.add(orderProgressBean);
						}
						return orderProgressBeans;
					}
				}
			} catch (Exception e) {
				e.getStackTrace();
			}
		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}
		return orderProgressBeans;
	}

	// CompanyInfo
	public static CompanyBean GetCompanyInfo(String url,
			CompanyBean bean, int cityId, String customerId) throws IOException {

		// Fills in the bean passed in and returns that same object. On failure it comes back with
		// only the fields set before the error.
		try {
			String httpUrl = url + "companyId=" + bean.getCompanyId() + "&cityId="
					+ cityId + "&customerId=" + customerId;

			HttpGet httpRequest = new HttpGet(httpUrl);
			
			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse httpResponse = httpclient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strObject = EntityUtils.toString(httpResponse
						.getEntity());

				JSONObject jsonObject = new JSONObject(strObject.toString());

				JSONObject rObject = jsonObject.getJSONObject("data");
				JSONObject companyObject = rObject.getJSONObject("company");

				// commentCount, activeInfo, signed, advertisement and companyImage are read
				// strictly. A missing key stops parsing and skips the store and comment fields
				// below.
				bean.setCommentCount(rObject.getString("commentCount"));
				bean.setActiveInfo(rObject.getString("activeInfo"));
				bean.setSigned(companyObject.getInt("signed"));
				bean.setAdvertisement(companyObject.getString("advertisement"));
				bean.setCompanyImage(companyObject.getString("companyImage"));
				bean.setStoreCount(rObject.optInt("storeCount"));
				bean.setStoreAddress(rObject.optString("storeAddress"));
				
				// showServiceTime is stored only when present and not null, otherwise as "".
				if(!rObject.isNull("showServiceTime")){
					bean.setShowServiceTime(rObject.optString("showServiceTime"));
				}else{
					bean.setShowServiceTime("");
				}
				
				bean.setStoreName(rObject.optString("storeName"));

				
				// getString("commentObject") throws when the key is absent. A JSON null gives
				// "null", which stores no comment.
				String comment = rObject.getString("commentObject");
				if(comment !=null && !comment.equals("null")&& !comment.equals("")){
					JSONObject commentJson = rObject.getJSONObject("commentObject");
					
					CommentBean commentBean = new CommentBean();
					commentBean.setCallPhone(commentJson.getString("callPhone"));
					commentBean.setComment(commentJson.getString("appComments"));
					commentBean.setCommentStatus(commentJson.getString("commentStatus"));
					commentBean.setCreateDate(commentJson.getString("createDate"));
					commentBean.setScore(commentJson.getDouble("score"));
					
					bean.setCommentObject(commentBean);
				}else{
					bean.setCommentObject(null);
				}
				
				
			}

		} catch (Exception e) {
			e.getStackTrace();
		}

		return bean;
	}
	
	
	//获取多分店说明页面
	public static CompanyBean GetCompanyStoreInfo(String httpUrl,	String companyId, String storeId)throws IOException {
        CompanyBean bean	= new	CompanyBean();
		try {
			
			String	url =	httpUrl + "companyId="	+	companyId +	"&storeId="	+	storeId;
			
			try	{
				// Uses httpGetWithUrl, so this endpoint must answer gzip-compressed. "" leaves the
				// fresh bean empty.
				String	 strObject	= httpGetWithUrl(url);
				
				if(!strObject.equals("")){
					
					JSONObject	jsonObject	= new JSONObject(strObject);
					JSONObject	jsonData	= jsonObject.getJSONObject("data");
					JSONObject	jsonCompany	= jsonData.getJSONObject("company");
					bean.jsonObjectToBean(jsonCompany);
					bean.setStoreId(jsonData.getString("storeId"));
					bean.setStoreName(jsonData.getString("storeName"));
					bean.setStoreAddress(jsonData.getString("storeAddress"));
					bean.setShowServiceTime(jsonData.getString("showServiceTime"));
					// isServiceTime "YES" sets the in-service flag to 1, and any other value sets
					// it to 0.
					if(jsonData.getString("isServiceTime").equals("YES")){
						bean.setIn_service_time(1);
					}else{
						bean.setIn_service_time(0);
					}
				}
				
				
			} catch (Exception e) {
				e.getStackTrace();
			}
		} catch (Exception e) {
			e.getStackTrace();
		}

		return	bean;
		
	}
	

	// 活动页面
	public static String[] GetActivePage(String url, String customerId, int cityId) {
		// The three slots hold activityCode, url and content. They stay null unless the status is
		// 1 or 3.
		String[] pageStr = new String[3];
		

		try {
			String httpUrl = url + "customerId=" + customerId + "&cityId="
					+ cityId;

			HttpGet httpRequest = new HttpGet(httpUrl);
			CommonWM.Logwrite(httpUrl);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			try {
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					CommonWM.Logwrite("成功");
					String strObject = EntityUtils.toString(httpResponse
							.getEntity());
					JSONObject dataObject = new JSONObject(strObject.toString());

					int status = dataObject.getInt("status");

					if (status == 1) {
						JSONObject jsonDate = dataObject.getJSONObject("data");

						pageStr[0] = jsonDate.getString("activityCode");
						pageStr[1] = jsonDate.getString("url");
						pageStr[2] = jsonDate.getString("content");

					} else if (status == 3) {

						// Status 3 fills all three slots with "3", so callers can detect that
						// status from any one of them.
						pageStr[0] = String.valueOf(status);
						pageStr[1] = String.valueOf(status);
						pageStr[2] = String.valueOf(status);
					}
				}

			} catch (Exception e) {
				e.getStackTrace();

			}

		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}
		return pageStr;

	}

	public static JsonBean SaveGexinInfo(String url, String gexinClientId,
			String customerId, String appCity, String appVersion,
			String appType) {

		// Building the request and sending it are split into two stages. A failure in either
		// returns the bean with whatever fields were set.
		JsonBean bean = new JsonBean();
		HttpPost httpRequest;
		List<NameValuePair> params;
		try {

			httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("gexinClientId", gexinClientId));
			params.add(new BasicNameValuePair("customerId", customerId));
			params.add(new BasicNameValuePair("appCity", appCity));
			params.add(new BasicNameValuePair("appVersion", appVersion));
			params.add(new BasicNameValuePair("appType", appType));
			CommonWM.Logwrite(url + params.toString());
		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			return bean;
		}
		try {
			// 发出HTTP请求
			httpRequest.setHeader("Range", "bytes=");
			httpRequest
					.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpRequest);

			if (response.getStatusLine().getStatusCode() == 200) {
				CommonWM.Logwrite("成功");
				// 获得相应对象
				String strObject = EntityUtils.toString(response.getEntity());
				JSONObject jsonObject = new JSONObject(strObject.toString());

				// All four keys are required. A missing one ends parsing, keeping the fields set
				// before it, and the status is stored as text.
				bean.setStatus(jsonObject.getInt("status") + "");
				bean.setMessage(jsonObject.getString("message"));
				bean.setData(jsonObject.getString("data"));
				bean.setTime(jsonObject.getString("time"));

			}

		} catch (Exception e) {
		}
		return bean;
	}

	//获取评论列表
	public static List<CommentBean> GetCommentList(Context mContext,
			String urlPath, String companyId, String customerId, String pageNo, String pageSize)
			throws IOException {
		MySQLiteHelper.getInstance(mContext);
		List<CommentBean> commentBeans = new ArrayList<CommentBean>();

		String url = urlPath + CUSTOMERID + "=" + customerId
				+ "&companyId=" + companyId + "&pageNo=" + pageNo
				+ "&pageSize=" + pageSize;
		Log.v("---", url);

		try {

			HttpGet httpRequest = new HttpGet(url);
			CommonWM.Logwrite(url);
			HttpClient httpclient = new DefaultHttpClient();

			HttpResponse httpResponse = httpclient.execute(httpRequest);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				CommonWM.Logwrite("成功");

				// 获得相应对象
				String strObject = EntityUtils.toString(httpResponse
						.getEntity());

				JSONObject jsonObject = new JSONObject(strObject.toString());

				int status = jsonObject.getInt("status");

				if (status == 1) {
					
					JSONArray jsonArray = jsonObject.getJSONArray("data");

					// Returns the comments from inside the loop's block. A non-1 status returns
					// the empty list.
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);

							CommentBean commentBean = new CommentBean();
							commentBean.setCallPhone(jsonObject2.optString("callPhone"));
							commentBean.setCommentStatus(jsonObject2.optString("commentStatus"));
							commentBean.setCreateDate(jsonObject2.optString("createDate"));
							commentBean.setComment(jsonObject2.optString("appComments"));
							commentBean.setScore(jsonObject2.optDouble("score"));
							
							commentBeans.add(commentBean);
						}
						return commentBeans;
					}
				}
			}
		} catch (IOException e) {
			// An IOException from the request is passed to the caller, and other failures are
			// logged.
			throw e;
		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		return commentBeans;
	}
	
	//获取分店列表
	
	public static List<StoreAddressBean> GetStoreList(Context mContext,
			String urlPath, String companyId, String cityId, String pageNo, String pageSize)
					throws IOException {
		MySQLiteHelper.getInstance(mContext);
		List<StoreAddressBean> StoreList = new ArrayList<StoreAddressBean>();
		// For example, cityId "2", companyId "5", pageNo "1" and pageSize "10" append
		// "cityId=2&companyId=5&pageNo=1&pageSize=10".
		String url = urlPath +"cityId="+cityId+"&"+ "companyId=" + companyId + "&pageNo=" + pageNo
				+ "&pageSize=" + pageSize;
		Log.v("---", url);
		
		try {
			
			HttpGet httpRequest = new HttpGet(url);
			CommonWM.Logwrite(url);
			HttpClient httpclient = new DefaultHttpClient();
			
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				CommonWM.Logwrite("成功");
				
				// 获得相应对象
				String strObject = EntityUtils.toString(httpResponse
						.getEntity());
				
				JSONObject jsonObject = new JSONObject(strObject.toString());
				
				int status = jsonObject.getInt("status");
				
				if (status == 1) {
					
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							
							StoreAddressBean storeBean = new StoreAddressBean();
							storeBean.setStoreAddress(jsonObject2.optString("storeAddress"));
							storeBean.setStoreName(jsonObject2.optString("storeName"));
							
							StoreList.add(storeBean);
						}
						return StoreList;
					}
				}
			}
		} catch (IOException e) {
			// As in GetCommentList, an IOException is passed to the caller, and other failures
			// return the list built so far.
			throw e;
		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}
		
		return StoreList;
	}
	
	//修改订单状态
	
	public static Boolean changeStatus(Context mcContext,
			String urlPath, String headerId)throws IOException {

		MySQLiteHelper.getInstance(mcContext);
		boolean isTrue = false;
		try {
			HttpPost httpRequest = new HttpPost(urlPath);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("headerId", headerId));
			CommonWM.Logwrite(urlPath + params.toString());
			// 发出HTTP请求
			httpRequest.setHeader("Range", "bytes=");
			httpRequest
					.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

			DefaultHttpClient httpClient = new DefaultHttpClient();

			HttpResponse response = httpClient.execute(httpRequest);

			if (response.getStatusLine().getStatusCode() == 200) {
				CommonWM.Logwrite("成功");

				// 获得相应对象
				String strObject = EntityUtils.toString(response
						.getEntity());

				JSONObject jsonObject = new JSONObject(strObject.toString());
				// True only when the reply's status is 1.
				if (jsonObject.getInt("status") == 1) {
					isTrue = true;
				}

			}

		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}
		return isTrue;
	}
	
	
	//获取优惠页面
		public static CompanyDiscountsBean GetDiscounts(String httpUrl,	String companyId, String appKey) {
			

			// null means the request failed or returned a non-200 status. A 200 reply with a
			// status other than 1 gives a freshly constructed bean. Status 1 gives the Gson-mapped
			// data.
			CompanyDiscountsBean mBeans = null;
			try {

				String url = httpUrl + "companyId=" + companyId +	"&appKey="	+	appKey;

				HttpGet httpRequest = new HttpGet(url);
				CommonWM.Logwrite(url);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				try {
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						mBeans = new CompanyDiscountsBean();
						CommonWM.Logwrite("成功");
						String strObject = EntityUtils.toString(httpResponse.getEntity());
						JSONObject dataObject = new JSONObject(strObject.toString());

						int status = dataObject.getInt("status");
						if (status == 1) {
							JSONObject jsonDate = dataObject.getJSONObject("data");
							
							Gson gson = new Gson();
							// Gson maps the data object's keys onto the bean's fields by name,
							// replacing the bean created above.
							mBeans = gson.fromJson(jsonDate.toString(), CompanyDiscountsBean.class);
							
							// The discount times count is set to 1 on every successfully mapped
							// bean.
							mBeans.setDiscountsTimes(1);
							Log.e("优惠类型:", ""+mBeans.getType());

						}
					}

				} catch (Exception e) {
					e.getStackTrace();
				}

			} catch (Exception e) {
				CommonWM.Logwrite("报错：" + e.toString());
				e.getStackTrace();
			}
			return mBeans;

		}
		
		
	//保存日志
	
	public static void SaveLog(String url, String phone)throws IOException {

		// The log text is read before the request is built.
		String content = CommonWM.ReadTxtFile();
		
		
		try {
			HttpPost httpRequest = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("phone", phone));
			// The version and type are fixed strings, not read from the app.
			params.add(new BasicNameValuePair("version", "2.7.1(P)"));
			params.add(new BasicNameValuePair("type", "android"));
			params.add(new BasicNameValuePair("content", content));
			
			CommonWM.Logwrite(url + params.toString());
			// 发出HTTP请求
			httpRequest.setHeader("Range", "bytes=");
			httpRequest
					.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpRequest);

			if (response.getStatusLine().getStatusCode() == 200) {
			
				// The body is read and discarded. Nothing about the server's answer is returned.
				EntityUtils.toString(response
						.getEntity());
				CommonWM.Logwrite("成功");

			}
		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}
	}
	
	/**
	 * Public entry point for plain GET requests that return the body text. It passes an empty
	 * Seeid and a fresh client to the three-argument version.
	 */
	public static String getRequest(String url) throws Exception {
		System.out.println("--------------------------------------" + url);
		String rec = getRequest(url, "", new DefaultHttpClient(
				new BasicHttpParams()));
		return rec;
	}

	/**
	 * Uses its own client from getNewHttpClient, not the httpclient argument. It returns the body
	 * for any status and wraps any failure in an Exception.
	 */
	protected static String getRequest(String url, String seeid,
			DefaultHttpClient httpclient) throws Exception {
		String result = "";
		HttpGet getMethod = new HttpGet(url);
		HttpClient bClient = getNewHttpClient();

		try {
			// Every request carries this User-Agent and the Seeid header, which is empty when
			// called from the public overload.
			getMethod.setHeader("User-Agent", "Mozilla/4.5");
			getMethod.setHeader("Seeid", seeid);

			HttpResponse resp = bClient.execute(getMethod);

			HttpEntity entity = resp.getEntity();
			// The status line is not checked, so an error page body is returned as if it were the
			// result.
			result =  retrieveInputStream(entity);
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			// The request is aborted and the connection manager shut down even after success. Each
			// client from getNewHttpClient therefore serves exactly one request.
			getMethod.abort();
			bClient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	
	/**
	 * Builds a client speaking HTTP/1.1 with UTF-8 content charset, with http on port 80 and https
	 * on port 443. The connection manager is thread-safe.
	 */
	public static HttpClient getNewHttpClient() {
		try {
			// 使用系统默认的证书与主机名校验
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			org.apache.http.params.HttpParams params = new BasicHttpParams();
			org.apache.http.params.HttpProtocolParams
					.setVersion(params, HttpVersion.HTTP_1_1);
			org.apache.http.params.HttpProtocolParams.setContentCharset(
					params, "UTF-8");
			org.apache.http.conn.scheme.SchemeRegistry registry = new org.apache.http.conn.scheme.SchemeRegistry();
			registry.register(new org.apache.http.conn.scheme.Scheme("http",
					PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new org.apache.http.conn.scheme.Scheme("https",
					sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			// If building the scheme registry or manager throws, a default client is returned
			// instead.
			return new DefaultHttpClient();
		}
	}
	
	protected static String retrieveInputStream(HttpEntity entity) {
		StringBuffer stringBuffer = null;	
		// Content-Length is -1 when unknown, which switches to a 10000-character buffer. Otherwise
		// the buffer is sized from the byte length.
		int length = (int) entity.getContentLength();
		// 长度未知时使用默认缓冲大小
		if(length<0){
			length=10*1000;
		}
		stringBuffer = new StringBuffer(length);
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(
					entity.getContent(), "UTF-8");
			
			char buffer[] = new char[length];
			int count;
			
			// Each read asks for at most length - 1 characters. With Content-Length 2048, a
			// 2048-char buffer is filled up to 2047 chars per call until read returns -1.
			while ((count = inputStreamReader.read(buffer, 0, length - 1)) > 0) {
				stringBuffer.append(buffer, 0, count);
			}
		} catch (IllegalStateException ise) {
			// IllegalStateException from getContent is rethrown unchanged, while an IOException is
			// wrapped in a RuntimeException.
			throw ise;
	
		} catch (IOException ex) {
			throw new RuntimeException(ex);

		} finally {
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException e) {
				}
			}
		}
		return stringBuffer.toString();
	}

	/**
	 * Fetches a product's option groups, gzip-compressed, and fills default quantities for an
	 * order of number items. It returns an empty list on failure.
	 */
	public static List<AssocGroupBean> getAssocGroupForPro(String url,
			Context mContext, String productId, int number) {

		List<AssocGroupBean> assocGroupBeans = new ArrayList<AssocGroupBean>();

		String httpUrl = url + "productId=" + productId;

		try {
			HttpGet httpRequest = new HttpGet(httpUrl);
			CommonWM.Logwrite(httpUrl);
			
			httpRequest.addHeader("accept-encoding", "gzip,deflate");
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				CommonWM.Logwrite("成功");
				
				ByteArrayBuffer bt = new ByteArrayBuffer(4096);
				HttpEntity he = httpResponse.getEntity();
				GZIPInputStream gis = new GZIPInputStream(he.getContent());
				byte[] tmp = new byte[4096];
				int l;
				while ((l = gis.read(tmp)) != -1) {
					bt.append(tmp, 0, l);
				}
				gis.close();

				String strObject = new String(bt.toByteArray(), "utf-8");
				
				JSONObject jsonObject = new JSONObject(strObject.toString());
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonGroup=jsonArray.getJSONObject(i).getJSONObject("group");
					
					AssocGroupBean assocGroupBean = new AssocGroupBean();
					assocGroupBean.setAssocGroupId(jsonGroup.optInt("assocGroupId"));
					assocGroupBean.setAssocGroupName(jsonGroup.optString("assocGroupName"));
					assocGroupBean.setAssocGroupQty(jsonGroup.optInt("assocGroupQty"));
					assocGroupBean.setIsRepeat(jsonGroup.optString("isRepeat"));
					assocGroupBean.setProductId(jsonGroup.optInt("productId"));
					
					JSONArray assocsJson=jsonArray.getJSONObject(i).getJSONArray("assocs");
					
					List<AssocBean> assocBeans=new ArrayList<AssocBean>();
					
					for(int j=0;j<assocsJson.length();j++){
						JSONObject jsonAssoc=assocsJson.getJSONObject(j);
						AssocBean assocBean=new AssocBean();
						assocBean.setAssocId(jsonAssoc.optInt("assocId"));
						assocBean.setAssocName(jsonAssoc.optString("assocName"));
						assocBean.setIsDefault(jsonAssoc.optString("isDefault"));
						assocBean.setPrice(jsonAssoc.optString("price"));
						assocBean.setDescription(jsonAssoc.optString("description"));
						assocBean.setProductAssocGroupId(jsonAssoc.optInt("productAssocGroupId"));
						assocBean.setProductId(jsonAssoc.optInt("productId"));
						// Options marked isDefault "Y" start at the group quantity times the item
						// count, so a group quantity of 2 with number 3 gives 6. All other options
						// start at 0.
						if(jsonAssoc.optString("isDefault").equals("Y")){
							assocBean.setQuantity(jsonGroup.optInt("assocGroupQty")*number);
						}else{
							assocBean.setQuantity(0);
						}
						assocBean.setToProductId(jsonAssoc.optInt("toProductId"));
						
						assocBeans.add(assocBean);
						}
					
					// The group's number is its count of options, not a quantity.
					assocGroupBean.setNumber(assocBeans.size());
					assocGroupBean.setAssocBeans(assocBeans);
					assocGroupBeans.add(assocGroupBean);
				}
				
				return assocGroupBeans;
				
			}

		} catch (Exception e) {
			CommonWM.Logwrite("报错：" + e.toString());
			e.getStackTrace();
		}

		return assocGroupBeans;

	}
	
	
	/**
	 * Same fetch as the overload above, but quantities are copied from the assoc beans already on
	 * the product. The result groups are attached to that product, which is then returned.
	 */
	public static ProductBean getAssocGroupForPro(String url,
			ProductBean productBean)  {
		
			List<AssocGroupBean> assocGroupBeans = new ArrayList<AssocGroupBean>();
			
			String	httpUrl =	url +	"productId="	+	productBean.getProductId();
			
			try	{
				HttpGet	httpRequest	= new	HttpGet(httpUrl);
				CommonWM.Logwrite(httpUrl);
				
				httpRequest.addHeader("accept-encoding",	"gzip,deflate");
				DefaultHttpClient	httpClient	= new	DefaultHttpClient();
				HttpResponse	 response	= httpClient.execute(httpRequest);
				if (response.getStatusLine().getStatusCode()	== 200) {
					CommonWM.Logwrite("成功");
					// 获得相应对象
					ByteArrayBuffer	bt	= new	ByteArrayBuffer(4096);
					HttpEntity	 he	= response.getEntity();
					GZIPInputStream	gis	= new	GZIPInputStream(he.getContent());
					byte[]	tmp	= new	byte[4096];
					int	 l;
					while	((l	= gis.read(tmp))	!= -1)	{
						bt.append(tmp,	0,	l);
					}
					gis.close();
					
					String	 strObject	= new	String(bt.toByteArray(),	"utf-8");
					JSONObject	jsonObject	= new	JSONObject(strObject.toString());
					JSONArray	jsonArray	= jsonObject.getJSONArray("data");
					for (int	i	= 0;	i	<	jsonArray.length();	i++)	{
						JSONObject	jsonGroup	= jsonArray.getJSONObject(i).getJSONObject("group");
						
						AssocGroupBean	assocGroupBean	= new	AssocGroupBean();
						assocGroupBean.setAssocGroupId(jsonGroup.optInt("assocGroupId"));
						assocGroupBean.setAssocGroupName(jsonGroup.optString("assocGroupName"));
						assocGroupBean.setAssocGroupQty(jsonGroup.optInt("assocGroupQty"));
						assocGroupBean.setIsRepeat(jsonGroup.optString("isRepeat"));
						assocGroupBean.setProductId(jsonGroup.optInt("productId"));
						
						JSONArray	assocsJson	= jsonArray.getJSONObject(i).getJSONArray("assocs");
						
						List<AssocBean>	assocBeans	= new	ArrayList<AssocBean>();
						
						for (int	j	= 0;	j	<	assocsJson.length();	j++)	{
							JSONObject	jsonAssoc	= assocsJson.getJSONObject(j);
							AssocBean	assocBean	= new	AssocBean();
							assocBean.setAssocId(jsonAssoc.optInt("assocId"));
							assocBean.setAssocName(jsonAssoc.optString("assocName"));
							assocBean.setIsDefault(jsonAssoc.optString("isDefault"));
							assocBean.setPrice(jsonAssoc.optString("price"));
							assocBean.setDescription(jsonAssoc.optString("description"));
							assocBean.setProductAssocGroupId(jsonAssoc.optInt("productAssocGroupId"));
							assocBean.setProductId(jsonAssoc.optInt("productId"));
							assocBean.setToProductId(jsonAssoc.optInt("toProductId"));
							assocBean.setQuantity(0);
							
							// Options start at 0 and take the quantity of an existing assoc with
							// the same toProductId. If several match, the last one wins.
							if(productBean.getAssocBeans()!=null && productBean.getAssocBeans().size()>0){
								for(int k=0;k<productBean.getAssocBeans().size();k++){
									if(productBean.getAssocBeans().get(k).getToProductId() == assocBean.getToProductId()){
										assocBean.setQuantity(productBean.getAssocBeans().get(k).getQuantity());
									}
								}
							}
							
							assocBeans.add(assocBean);
						}
						
						assocGroupBean.setNumber(assocBeans.size());
						assocGroupBean.setAssocBeans(assocBeans);
						assocGroupBeans.add(assocGroupBean);
					}
					
					
				}
			} catch (Exception e) {
				CommonWM.Logwrite("报错：" + e.toString());
				e.getStackTrace();
				
			}	finally	{
				// The finally block always attaches the groups, even when the request failed, so
				// the product ends up with an empty or partly filled group list rather than its
				// previous one.
				productBean.setAssocGroupBeans(assocGroupBeans);
			}
			
			return productBean;
			
		}
	
}
