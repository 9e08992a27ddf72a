/*
 * Holds one store's listing data and converts it among three forms: server JSON, a local database
 * row, and the ContentValues used to write that row. jsonObjectToBean fills fields straight from
 * JSON, JSONObjectToDB turns the same kind of JSON into column values, and DBCursorToBean reads
 * those columns back, so the column names in the last two must match. Both readers build the
 * display hours in companyPreTime and fall back to defaults such as "0" for start fee and start
 * copies. Most other fields are set only by callers through the plain accessors.
 */
package com.cynonix.anlai.rs.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, so when an instance is serialized every non-transient field must be serializable
 * too, including commentObject and each element of the productBeans list.
 */
public class CompanyBean implements Serializable{
	private double overall_comment;//店铺评分
	private int deliverly_rate;
	private String companyName;//公司名称
	private String companyFree;
	/**
	 * Filled only by the two readers: "start-end" from the first five characters of each preserved
	 * time, or "24小时" when either time is missing or too short.
	 */
	private String companyPreTime;//配送时间
	private String advertisement;
	private String companyUrl;//头像路径
	private String companyId;//公司id
	private String startCopies;
	private String distance;//距离
	private String companyImage;//图片
	private String description;//描述
	private String newTagIds;//新标签id
	private String newTagNames;//新标签名
	/**
	 * Kept as text. Both readers replace a missing or empty value with "0", and the JSON reader
	 * also replaces the literal text "null".
	 */
	private String startFee;//门槛
	/**
	 * Holds a display symbol, not a code: the JSON "unit" text as given, "$" for the currency code
	 * "39", or "￥" otherwise.
	 */
	private String currencyUom;//币种
	private String showModel;//显示模式
	private double meetAmountReduced;//满多少减
	private double reducedAmount;//减多少
	private String apiTagIds;//标签id
	private String apiTagNames;//标签名
	private String appTips;
	private String appTips2;//标签2
	private String sendPrice;//配送费
	private int signed;
	private int isCol;//是否收藏
	private int isBackOff;//是否回退
	private long myOrderId;
	private String activeInfo;
	private String guanggaoId;
	private double totalAmount;
	private double totalNumber;
	private int number;
	private String assocTime;
	private String assocGroupTime;
	private String categoryTime;
	private int sales;//销量
	private String productTime;
	/**
	 * Starts as "0", so getCommentCount returns a number string even if nothing sets it.
	 */
	private String commentCount = "0";//评论
	private float score;//评分
	private String adImg;//广告图
	private CommentBean commentObject;//评论
	private long allTime;
	private long whatTime;
	private List<ProductBean> productBeans;//商品
	private int isChoose;
	private String storeId;//商店id
	private String storeName;//商店名
	private String storeAddress;//商店地址
	/**
	 * Raw start of the service hours as received. After a complete read, both readers leave ""
	 * instead of null, so string methods can be called on it.
	 */
	private String preServedStartTime;
	private String preServedEndTime;
	private long baiduCloudUid;
	private int busyWait;
	private String showServiceTime;//显示配送时间
	/**
	 * Starts at 0; nothing in this class changes it except setStoreCount.
	 */
	private int storeCount = 0;//商店个数
	private int in_service_time;
	private int isVirtual;
	private String kindlyReminder;//温馨提示
	/**
	 * Copies each key that is present and non-null in jobj onto this bean; fields for absent keys
	 * keep their current values. Defaults are applied afterwards. Where two keys feed one field,
	 * the later key wins: imagePath over imgUrl, and appTips over recommend. Any exception in the
	 * outer block ends parsing silently, for example a non-numeric "meetAmountReduced" making
	 * Double.valueOf throw. The fields after that point, and the defaults below, then stay as they
	 * were.
	 */
	public void jsonObjectToBean(JSONObject jobj){
		try {
			if(!jobj.isNull("companyId")) this.setCompanyId(jobj.getString("companyId"));
			if(!jobj.isNull("name")) this.setCompanyName(jobj.getString("name"));
			if(!jobj.isNull("imgUrl")) this.setCompanyUrl(jobj.getString("imgUrl"));
			if(!jobj.isNull("adImg")) this.setAdImg(jobj.getString("adImg"));
			if(!jobj.isNull("imagePath")) this.setCompanyUrl(jobj.getString("imagePath"));
			if(!jobj.isNull("storeName")) this.setStoreName(jobj.getString("storeName"));
			if(!jobj.isNull("newTagNames")) this.setNewTagNames(jobj.getString("newTagNames"));
			if(!jobj.isNull("storeDistance")) this.setDistance(jobj.getString("storeDistance"));
			if(!jobj.isNull("startFee")) this.setStartFee(jobj.getString("startFee"));
			if(!jobj.isNull("startCopies")) this.setStartCopies(jobj.getString("startCopies"));
			if(!jobj.isNull("newTagIds")) this.setNewTagIds(jobj.getString("newTagIds"));
			if(!jobj.isNull("storeId")) this.setStoreId(jobj.getString("storeId"));
			if(!jobj.isNull("recommend")) this.setAppTips(jobj.getString("recommend"));
			if(!jobj.isNull("appTips")) this.setAppTips(jobj.getString("appTips"));
			if(!jobj.isNull("appTips2")) this.setAppTips2(jobj.getString("appTips2"));
			if(!jobj.isNull("deliveryFee")) this.setSendPrice(jobj.getString("deliveryFee"));
			// The "unit" text is used as given. Otherwise currencyUom "39" becomes "$", and
			// anything else, including a missing key, becomes "￥", so a parse that reaches this
			// point never leaves currencyUom null.
			if(!jobj.isNull("unit")) this.setCurrencyUom(jobj.getString("unit"));//币种
			else if(!jobj.isNull("currencyUom") && jobj.getString("currencyUom").equals("39")){
				this.setCurrencyUom("$");	
			}else{
				this.setCurrencyUom("￥");	
			}
			if(!jobj.isNull("description")) this.setDescription(jobj.getString("description"));
			if(!jobj.isNull("preServedStartTime")) this.setPreServedStartTime(jobj.getString("preServedStartTime"));
			if(!jobj.isNull("preServedEndTime")) this.setPreServedEndTime(jobj.getString("preServedEndTime"));
			if(!jobj.isNull("deliveryFeeFree")) this.setCompanyFree(jobj.getString("deliveryFeeFree"));
			if(!jobj.isNull("showModel")) this.setShowModel(jobj.getString("showModel"));
			// Parsed from the string form, so both numeric and quoted values work: "8.5" gives
			// 8.5, while "abc" throws NumberFormatException into the outer catch.
			if(!jobj.isNull("meetAmountReduced")) this.setMeetAmountReduced(Double.valueOf(jobj.getString("meetAmountReduced")));
			if(!jobj.isNull("reducedAmount")) this.setReducedAmount(Double.valueOf(jobj.getString("reducedAmount")));
			if(!jobj.isNull("apiTagIds")) this.setApiTagIds(jobj.getString("apiTagIds"));
			if(!jobj.isNull("apiTagNames")) this.setApiTagNames(jobj.getString("apiTagNames"));
			if(!jobj.isNull("newTagIds")) this.setNewTagIds(jobj.getString("newTagIds"));
			if(!jobj.isNull("newTagNames")) this.setNewTagNames(jobj.getString("newTagNames"));
			if(!jobj.isNull("score")) this.setScore(Float.valueOf(jobj.getString("score")));
			if(!jobj.isNull("sales")) this.setSales(jobj.getInt("sales"));
			if(!jobj.isNull("kindlyReminder")) this.setKindlyReminder(jobj.optString("kindlyReminder"));
			// Ensures the start fee is never null or empty after parsing: null, "" and the text
			// "null" all become "0".
			if(this.getStartFee() == null || this.getStartFee().equals("") || this.getStartFee().equals("null"))
				this.setStartFee("0");
			if(this.getStartCopies() == null ||this.getStartCopies().equals("") || this.getStartCopies().equals("null")){
				this.setStartCopies("0");	
			}
			// Description and the reminder below become "" instead of null or the text "null", so
			// display code gets an empty string.
			if(this.getDescription() == null || this.getDescription().equals("") || this.getDescription().equals("null"))
				this.setDescription("");
			if(this.getKindlyReminder() == null || this.getKindlyReminder().equals("") || this.getKindlyReminder().equals("null"))
				this.setKindlyReminder("");
			// Inner try, so a failure while building the hours label affects only companyPreTime
			// and not the rest of the bean.
			try {
				if(this.getPreServedStartTime() != null && !this.getPreServedStartTime().equals("") 
						&& this.getPreServedEndTime() != null && !this.getPreServedEndTime().equals("")){
					// Example: "08:30:00" and "21:00:00" give "08:30-21:00". A value shorter than
					// five characters makes substring throw, and the catch below uses "24小时"
					// instead.
					this.setCompanyPreTime(this.getPreServedStartTime().substring(0, 5) + "-" + this.getPreServedEndTime().substring(0, 5));
				}else{
					this.setCompanyPreTime("24小时");
				}
				// Null times become "" only after the label is built; the label check above must
				// see the original nulls.
				if(this.getPreServedStartTime() == null){
					this.setPreServedStartTime("");;
				}
				if(this.getPreServedEndTime() == null){
					this.setPreServedEndTime("");;
				}
			} catch (Exception e) {
				this.setCompanyPreTime("24小时");
			}
		} catch (Exception e) {
			
		}
	}
	/**
	 * Reads the row cur is positioned on, using the column names written by JSONObjectToDB. Unlike
	 * the JSON reader, it assigns each listed column unconditionally, so a null column value
	 * replaces the field. Only the hours, start fee and start copies fall back to defaults.
	 */
	public void DBCursorToBean(Cursor cur){
		this.setCompanyId(cur.getString(cur.getColumnIndex("companyId")));
		this.setCompanyName(cur.getString(cur.getColumnIndex("name")));
		try {
			// Same label rule as jsonObjectToBean. When both times are non-empty, the label is
			// their first five characters joined by "-". Otherwise, or if substring throws, it is
			// "24小时".
			if(cur.getString(cur.getColumnIndex("preServedStartTime")) != null &&
					cur.getString(cur.getColumnIndex("preServedEndTime")) != null && 
					!cur.getString(cur.getColumnIndex("preServedStartTime")).equals("")
					&& !cur.getString(cur.getColumnIndex("preServedEndTime")).equals("")){
				this.setCompanyPreTime(cur.getString(cur.getColumnIndex("preServedStartTime")).substring(0, 5) + "-" + 
						cur.getString(cur.getColumnIndex("preServedEndTime")).substring(0, 5));
			}else{
				this.setCompanyPreTime("24小时");
			}
		} catch (Exception e) {
			this.setCompanyPreTime("24小时");
		}
		if(cur.getString(cur.getColumnIndex("preServedStartTime")) != null && 
				!cur.getString(cur.getColumnIndex("preServedStartTime")).equals("")){
			this.setPreServedStartTime(cur.getString(cur.getColumnIndex("preServedStartTime")));	
		}
		else{
			this.setPreServedStartTime("");
		}
		if(cur.getString(cur.getColumnIndex("preServedEndTime")) != null && 
				!cur.getString(cur.getColumnIndex("preServedEndTime")).equals("")){
			this.setPreServedEndTime(cur.getString(cur.getColumnIndex("preServedEndTime")));	
		}
		else{
			this.setPreServedEndTime("");
		}
		this.setCompanyUrl(cur.getString(cur.getColumnIndex("imagePath")));
		this.setCompanyFree(cur.getString(cur.getColumnIndex("deliveryFeeFree")));
		this.setSendPrice(cur.getString(cur.getColumnIndex("deliveryFee")));
		// Reads the stored symbol directly, because JSONObjectToDB already turned the code into
		// "$" or "￥".
		this.setCurrencyUom(cur.getString(cur.getColumnIndex("currencyUom")));
		if(cur.getString(cur.getColumnIndex("startFee")) != null && 
				!cur.getString(cur.getColumnIndex("startFee")).equals(""))
			this.setStartFee(cur.getString(cur.getColumnIndex("startFee")));
		else this.setStartFee("0");
		if(cur.getString(cur.getColumnIndex("startCopies")) != null && 
				!cur.getString(cur.getColumnIndex("startCopies")).equals("")){
			this.setStartCopies(cur.getString(cur.getColumnIndex("startCopies")));	
		}else{
			this.setStartCopies("0");
		}
		// Only the literal text "null" maps to "". JSONObjectToDB stores a JSON null description
		// through getString, which yields that text.
		if(!cur.getString(cur.getColumnIndex("description")).equals("null")){
			this.setDescription(cur.getString(cur.getColumnIndex("description")));
		}else{
			this.setDescription("");
		}
		this.setShowModel(cur.getString(cur.getColumnIndex("showModel")));
		this.setMeetAmountReduced(cur.getDouble(cur.getColumnIndex("meetAmountReduced")));
		this.setReducedAmount(cur.getDouble(cur.getColumnIndex("reducedAmount")));
		this.setIsCol(cur.getInt(cur.getColumnIndex("isCol")));
		this.setApiTagIds(cur.getString(cur.getColumnIndex("apiTagIds")));
		this.setApiTagNames(cur.getString(cur.getColumnIndex("apiTagNames")));
		this.setAppTips(cur.getString(cur.getColumnIndex("appTips")));
		this.setAppTips2(cur.getString(cur.getColumnIndex("appTips2")));
		this.setNewTagIds(cur.getString(cur.getColumnIndex("newTagIds")));
		this.setNewTagNames(cur.getString(cur.getColumnIndex("newTagNames")));
		this.setScore(cur.getFloat(cur.getColumnIndex("score")));
		this.setSales(cur.getInt(cur.getColumnIndex("sales")));
	}
	/**
	 * Builds the column values for one store row from server JSON, which DBCursorToBean reads back
	 * later. Keys read with getString, getLong, getDouble or getInt are required: a missing one
	 * throws JSONException to the caller and nothing is returned. startCopies, score and sales are
	 * skipped when absent or null. The tag and tip keys are stored as "" when absent or null.
	 */
	public ContentValues JSONObjectToDB(JSONObject jobj)throws JSONException{
		ContentValues cv = new ContentValues();
		cv.put("companyId",jobj.getLong("companyId"));
		cv.put("name", jobj.getString("name"));
		cv.put("status", jobj.getString("status"));
		cv.put("description",jobj.getString("description"));
		cv.put("deleteFlag", jobj.getString("deleteFlag"));
		cv.put("deliveryFee", jobj.getString("deliveryFee"));
		cv.put("imagePath",jobj.getString("imagePath"));
		cv.put("showModel",jobj.getString("showModel"));
		// A recommendSeq given as the text "null" stores 0. Otherwise getInt must parse it, so "3"
		// stores 3.
		if(jobj.getString("recommendSeq").equals("null"))
			cv.put("recommendSeq",0);
		else cv.put("recommendSeq",jobj.getInt("recommendSeq"));
		// Converts the currency code to a display symbol before storage: "39" becomes "$", and any
		// other value becomes "￥".
		if(jobj.getString("currencyUom").equals("39")){
			cv.put("currencyUom","$");	
		}else{
			cv.put("currencyUom","￥");	
		}
		// getDouble stores startFee as a number; a non-numeric value throws JSONException.
		cv.put("startFee",jobj.getDouble("startFee"));
		if(!jobj.isNull("startCopies")){
			cv.put("startCopies",jobj.getInt("startCopies"));	
		}
		cv.put("deliveryFeeFree",jobj.getString("deliveryFeeFree"));
		cv.put("meetAmountReduced",jobj.getString("meetAmountReduced"));
		cv.put("reducedAmount",jobj.getString("reducedAmount"));
		cv.put("preServedStartTime",jobj.getString("preServedStartTime"));
		cv.put("preServedEndTime",jobj.getString("preServedEndTime"));
		cv.put("normalWait",jobj.getString("normalWait"));
		cv.put("busyWait",jobj.getString("busyWait"));
		cv.put("companyType",jobj.getString("companyType"));
		// optString yields "" for an absent key and "null" for a JSON null. This and the next five
		// checks store "" in both cases, so these columns never hold the text "null".
		if ("null".equals(jobj.optString("apiTagIds"))) {
			cv.put("apiTagIds", "");
		} else {
			cv.put("apiTagIds", jobj.optString("apiTagIds"));
		}
		if ("null".equals(jobj.optString("apiTagNames"))) {
			cv.put("apiTagNames", "");
		} else {
			cv.put("apiTagNames", jobj.optString("apiTagNames"));
		}
		if ("null".equals(jobj.optString("appTips"))) {
			cv.put("appTips", "");
		} else {
			cv.put("appTips", jobj.optString("appTips"));
		}
		if ("null".equals(jobj.optString("appTips2"))) {
			cv.put("appTips2", "");
		} else {
			cv.put("appTips2", jobj.optString("appTips2"));
		}
		if (!"null".equals(jobj.optString("newTagIds"))
				&& jobj.optString("newTagIds") != null) {
			cv.put("newTagIds", jobj.optString("newTagIds"));
		} else {
			cv.put("newTagIds", "");
		}
		if (!"null".equals(jobj.optString("newTagNames"))
				&& jobj.optString("newTagNames") != null) {
			cv.put("newTagNames",jobj.optString("newTagNames"));
		}else{
			cv.put("newTagNames","");
		}
		// score and sales go into the values only when present and non-null; otherwise the columns
		// are left out of the returned values.
		if(!jobj.isNull("score"))
			cv.put("score", jobj.optString("score"));
		if(!jobj.isNull("sales")){
			cv.put("sales", jobj.optString("sales"));
		}
		cv.put("companyType", jobj.getString("companyType"));
		return cv;
	}
	public double getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}
	public void setStoreCount(int storeCount) {
		this.storeCount = storeCount;
	}
	public int getStoreCount() {
		return storeCount;
	}
	public String getStoreAddress() {
		return storeAddress;
	}
	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
	public CommentBean getCommentObject() {
		return commentObject;
	}
	public void setCommentObject(CommentBean commentObject) {
		this.commentObject = commentObject;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public int getSigned() {
		return signed;
	}
	public void setSigned(int signed) {
		this.signed = signed;
	}
	public String getAdvertisement() {
		return advertisement;
	}
	public void setAdvertisement(String advertisement) {
		this.advertisement = advertisement;
	}
	public String getCompanyImage() {
		return companyImage;
	}
	public void setCompanyImage(String companyImage) {
		this.companyImage = companyImage;
	}
	public String getActiveInfo() {
		return activeInfo;
	}
	public void setActiveInfo(String activeInfo) {
		this.activeInfo = activeInfo;
	}
	public String getAppTips2() {
		return appTips2;
	}
	public void setAppTips2(String appTips2) {
		this.appTips2 = appTips2;
	}
	public String getAppTips() {
		return appTips;
	}
	public void setAppTips(String appTips) {
		this.appTips = appTips;
	}
	public String getShowModel() {
		return showModel;
	}
	public void setShowModel(String showModel) {
		this.showModel = showModel;
	}
	public long getAllTime() {
		return allTime;
	}
	public void setAllTime(long allTime) {
		this.allTime = allTime;
	}
	/**
	 * Returned as text. After either reader has run, it is "0" rather than null or empty when no
	 * fee was given.
	 */
	public String getStartFee() {
		return startFee;
	}
	public void setStartFee(String startFee) {
		this.startFee = startFee;
	}
	public String getApiTagIds() {
		return apiTagIds;
	}
	public void setApiTagIds(String apiTagIds) {
		this.apiTagIds = apiTagIds;
	}
	public String getApiTagNames() {
		return apiTagNames;
	}
	public void setApiTagNames(String apiTagNames) {
		this.apiTagNames = apiTagNames;
	}
	public long getWhatTime() {
		return whatTime;
	}
	public void setWhatTime(long whatTime) {
		this.whatTime = whatTime;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getBusyWait() {
		return busyWait;
	}
	public void setBusyWait(int busyWait) {
		this.busyWait = busyWait;
	}
	/**
	 * 0.0 until a reader or a caller sets it. The JSON reader parses it from text, and the cursor
	 * reader reads it as a double.
	 */
	public double getMeetAmountReduced() {
		return meetAmountReduced;
	}
	public void setMeetAmountReduced(double meetAmountReduced) {
		this.meetAmountReduced = meetAmountReduced;
	}
	public double getReducedAmount() {
		return reducedAmount;
	}
	public void setReducedAmount(double reducedAmount) {
		this.reducedAmount = reducedAmount;
	}
	/**
	 * Returns a symbol such as "$" or "￥" or the JSON "unit" text, not a currency code.
	 */
	public String getCurrencyUom() {
		return currencyUom;
	}
	public void setCurrencyUom(String currencyUom) {
		this.currencyUom = currencyUom;
	}
	public String getGuanggaoId() {
		return guanggaoId;
	}
	public void setGuanggaoId(String guanggaoId) {
		this.guanggaoId = guanggaoId;
	}
	public int getIsBackOff() {
		return isBackOff;
	}
	public void setIsBackOff(int isBackOff) {
		this.isBackOff = isBackOff;
	}
	public long getMyOrderId() {
		return myOrderId;
	}
	public void setMyOrderId(long myOrderId) {
		this.myOrderId = myOrderId;
	}
	public double getTotalNumber() {
		return totalNumber;
	}
	public void setTotalNumber(double totalNumber) {
		this.totalNumber = totalNumber;
	}
	public String getProductTime() {
		return productTime;
	}
	public void setProductTime(String productTime) {
		this.productTime = productTime;
	}
	public String getAssocTime() {
		return assocTime;
	}
	public void setAssocTime(String assocTime) {
		this.assocTime = assocTime;
	}
	public String getAssocGroupTime() {
		return assocGroupTime;
	}
	public void setAssocGroupTime(String assocGroupTime) {
		this.assocGroupTime = assocGroupTime;
	}
	public String getCategoryTime() {
		return categoryTime;
	}
	public void setCategoryTime(String categoryTime) {
		this.categoryTime = categoryTime;
	}
	public String getSendPrice() {
		return sendPrice;
	}
	public void setSendPrice(String sendPrice) {
		this.sendPrice = sendPrice;
	}
	/**
	 * Returns the list itself, not a copy, so changes made through it show in this bean. It is
	 * null until setProductBeans is called.
	 */
	public List<ProductBean> getProductBeans() {
		return productBeans;
	}
	public void setProductBeans(List<ProductBean> productBeans) {
		this.productBeans = productBeans;
	}
	public int getIsChoose() {
		return isChoose;
	}
	public void setIsChoose(int isChoose) {
		this.isChoose = isChoose;
	}
	public int getIsCol() {
		return isCol;
	}
	public void setIsCol(int isCol) {
		this.isCol = isCol;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCompanyFree() {
		return companyFree;
	}
	public void setCompanyFree(String companyFree) {
		this.companyFree = companyFree;
	}
	/**
	 * Returns the label built by the readers, for example "08:30-21:00" or "24小时". It is null
	 * until a reader reaches that step or a caller sets it.
	 */
	public String getCompanyPreTime() {
		return companyPreTime;
	}
	public void setCompanyPreTime(String companyPreTime) {
		this.companyPreTime = companyPreTime;
	}
	public String getCompanyUrl() {
		return companyUrl;
	}
	public void setCompanyUrl(String companyUrl) {
		this.companyUrl = companyUrl;
	}
	public String getStartCopies() {
		return startCopies;
	}
	public void setStartCopies(String startCopies) {
		this.startCopies = startCopies;
	}
	public String getNewTagIds() {
		return newTagIds;
	}
	public void setNewTagIds(String newTagIds) {
		this.newTagIds = newTagIds;
	}
	public String getNewTagNames() {
		return newTagNames;
	}
	public void setNewTagNames(String newTagNames) {
		this.newTagNames = newTagNames;
	}
	/**
	 * Comes from the JSON "sales" key via getInt or from the cursor's sales column; 0 when neither
	 * supplied it.
	 */
	public int getSales() {
		return sales;
	}
	public void setSales(int sales) {
		this.sales = sales;
	}
	/**
	 * Comes from the JSON "score" key via Float.valueOf or from the cursor's score column; 0 when
	 * neither supplied it.
	 */
	public float getScore() {
		return score;
	}
	public void setScore(float score) {
		this.score = score;
	}
	public int getDeliverly_rate() {
		return deliverly_rate;
	}
	public void setDeliverly_rate(int deliverly_rate) {
		this.deliverly_rate = deliverly_rate;
	}
	public int getIn_service_time() {
		return in_service_time;
	}
	public void setIn_service_time(int in_service_time) {
		this.in_service_time = in_service_time;
	}
	public long getBaiduCloudUid() {
		return baiduCloudUid;
	}
	public void setBaiduCloudUid(long baiduCloudUid) {
		this.baiduCloudUid = baiduCloudUid;
	}
	public double getOverall_comment() {
		return overall_comment;
	}
	public void setOverall_comment(double overall_comment) {
		this.overall_comment = overall_comment;
	}
	/**
	 * Raw value as received, not trimmed to five characters; "" rather than null after a complete
	 * read.
	 */
	public String getPreServedStartTime() {
		return preServedStartTime;
	}
	public void setPreServedStartTime(String preServedStartTime) {
		this.preServedStartTime = preServedStartTime;
	}
	public String getPreServedEndTime() {
		return preServedEndTime;
	}
	public void setPreServedEndTime(String preServedEndTime) {
		this.preServedEndTime = preServedEndTime;
	}
	public int getIsVirtual() {
		return isVirtual;
	}
	public void setIsVirtual(int isVirtual) {
		this.isVirtual = isVirtual;
	}
	public String getShowServiceTime() {
		return showServiceTime;
	}
	public void setShowServiceTime(String showServiceTime) {
		this.showServiceTime = showServiceTime;
	}
	public String getAdImg() {
		return adImg;
	}
	public void setAdImg(String adImg) {
		this.adImg = adImg;
	}
	/**
	 * The JSON reader turns null, "" and the text "null" into "". The cursor reader never sets
	 * this field.
	 */
	public String getKindlyReminder() {
		return kindlyReminder;
	}
	public void setKindlyReminder(String kindlyReminder) {
		this.kindlyReminder = kindlyReminder;
	}
}
