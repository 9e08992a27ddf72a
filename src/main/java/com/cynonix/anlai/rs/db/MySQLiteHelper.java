/*
 * Caches server data in the SQLite file my.db and turns it back into beans: restaurants and their
 * city mapping, menus with combo parts and sync times, city lists, the province-city-district
 * cascade, recent places, one user address, and a cart spread over four tables keyed by myOrderId.
 * getInstance must run first, since it stores the writable handle in the static db field that the
 * instance methods query. Most methods wrap their work in a transaction, log exceptions and return
 * what was built so far. SelectShoppingCom first runs ToOneShoppingCom, which merges carts written
 * by InsertShoppingCom into an open cart of the same company and time.
 */
package com.cynonix.anlai.rs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cynonix.anlai.rs.bean.AddressBean;
import com.cynonix.anlai.rs.bean.AssocBean;
import com.cynonix.anlai.rs.bean.AssocGroupBean;
import com.cynonix.anlai.rs.bean.CayOneBean;
import com.cynonix.anlai.rs.bean.CayTwoBean;
import com.cynonix.anlai.rs.bean.CityBean;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.bean.GetCityBean;
import com.cynonix.anlai.rs.bean.GetDistrictBean;
import com.cynonix.anlai.rs.bean.GetProvinceBean;
import com.cynonix.anlai.rs.bean.ProductBean;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Combines the open-helper callbacks with all the queries and writes. The data methods use the
 * static db handle, not the handle given to onCreate or onUpgrade, except the methods that take a
 * SQLiteDatabase argument.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {
	/**
	 * Single shared helper, created by the first getInstance call; later calls return it and
	 * ignore their context argument.
	 */
	private static MySQLiteHelper instance = null;
	/**
	 * Writable handle shared by the helper methods. It is set nowhere but getInstance, so a helper
	 * made with the public constructor alone finds it null until getInstance has run.
	 */
	private static SQLiteDatabase db = null;
	/**
	 * Log tag built from the class name, used by onCreate and the city and district methods; the
	 * other methods log under "debug" or not at all.
	 */
	private String TAG = MySQLiteHelper.class.getName();

	public MySQLiteHelper(Context context) {
		// Opens the file my.db at schema version 27. Raising this number makes Android call
		// onUpgrade on the next open, and onUpgrade drops and rebuilds most tables.
		super(context, "my.db", null, 27);
	}

	/**
	 * Returns the shared helper, building it on first use and opening the writable database; the
	 * context of that first call is the one the helper keeps.
	 */
	public static MySQLiteHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MySQLiteHelper(context);
			// The first getWritableDatabase call creates or opens my.db and runs onCreate or
			// onUpgrade as the stored version requires.
			db = instance.getWritableDatabase();
		}

		// Tries again when the handle is still null, so the data methods have a handle once this
		// returns normally.
		if (db == null) {
			db = instance.getWritableDatabase();
		}

		return instance;
	}

	/**
	 * Builds all eighteen tables when my.db is new, and again at the end of onUpgrade. Most use
	 * CREATE TABLE IF NOT EXISTS, so tables that onUpgrade keeps survive untouched. The three
	 * cascade tables use a plain CREATE inside try blocks, where an existing table throws and is
	 * skipped. Keys matter downstream: NewProduct.productId, NewAssoc.assocId,
	 * NewAssocGroup.assocGroupId and NewCategory.categoryId are primary keys, so inserting a
	 * stored id again fails for that row. The cart tables have no key and are matched only through
	 * myOrderId filters.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// 1-1.创建本地数据库 餐馆
		db.execSQL("CREATE TABLE IF NOT EXISTS NewRestaurant (id integer primary key, companyId long, recommendSeq integer,deliveryFeeFree integer,startFee double,startCopies integer,meetAmountReduced double,reducedAmount double,name VARCHAR,status VARCHAR,description VARCHAR,deleteFlag VARCHAR,imagePath VARCHAR,deliveryFee VARCHAR,showModel VARCHAR,currencyUom VARCHAR,preServedStartTime VARCHAR,preServedEndTime VARCHAR,companyType VARCHAR,isCol integer,normalWait integer,busyWait integer,sysTime long,apiTagNames VARCHAR,apiTagIds VARCHAR,appTips VARCHAR,appTips2 VARCHAR, newTagIds VARCHAR, newTagNames VARCHAR, score float, sales integer, cityId integer);");
		// 1-2.创建本地数据库 餐馆&城市主键对应
		db.execSQL("CREATE TABLE IF NOT EXISTS NewRestaurantByCity (id integer primary key,cityId integer,companyId long);");
		// 1-3.创建本次城市时间 产品分类 特制分类 产品更新时间 并存储allTime
		db.execSQL("CREATE TABLE IF NOT EXISTS NewResTime (id integer primary key, companyId long, allTime long,productTime VARCHAR,assocTime VARCHAR,assocGroupTime VARCHAR,categoryTime VARCHAR);");

		// 1-4.创建本次城市菜单产品
		db.execSQL("CREATE TABLE IF NOT EXISTS NewProduct (productId integer primary key,sortCode integer,productChName VARCHAR,productTypeId VARCHAR,smallImageUrl VARCHAR,productEnName VARCHAR,productDesc VARCHAR,status VARCHAR,description VARCHAR,deleteFlag VARCHAR,minPrice VARCHAR,maxPrice VARCHAR,price VARCHAR,isContains VARCHAR,priceUnit VARCHAR,companyId long,categoryId integer,largeImageUrl VARCHAR,remark VARCHAR, outOfStock VARCHAR);");
		// 1-5.创建本次城市菜单菜品单品表
		db.execSQL("CREATE TABLE IF NOT EXISTS NewAssoc (assocId integer primary key,quantity VARCHAR,seq integer,productAssocGroupId integer,isDefault VARCHAR,status VARCHAR,description VARCHAR,deleteFlag VARCHAR,price VARCHAR,assocName VARCHAR,propertyType VARCHAR,toProductId integer,productId integer, companyId long);");
		// 1-6.创建本次城市菜单菜品特制分类表
		db.execSQL("CREATE TABLE IF NOT EXISTS NewAssocGroup (assocGroupId integer primary key,assocGroupName VARCHAR,assocGroupQty integer,seq integer,status VARCHAR,description VARCHAR,deleteFlag VARCHAR,isShow VARCHAR,isRepeat VARCHAR,productId integer, companyId long);");
		// 1-7.创建本次城市菜单菜品分类表
		db.execSQL("CREATE TABLE IF NOT EXISTS NewCategory (categoryId integer primary key,categoryTypeId VARCHAR,categoryCode VARCHAR,categoryName VARCHAR,comments VARCHAR,seq integer,status VARCHAR,description VARCHAR,deleteFlag VARCHAR,companyId long,primaryParentCategoryId VARCHAR,comments1 VARCHAR);");

		// 2-1.创建本地数据库 购物车商户中间表
		db.execSQL("CREATE TABLE IF NOT EXISTS NewShoppingCom (myOrderId long,isChoose integer,totalNumber double,companyId long,recommendSeq integer,deliveryFeeFree integer,startFee double,startCopies integer,meetAmountReduced double,reducedAmount double,name VARCHAR,status VARCHAR,description VARCHAR,deleteFlag VARCHAR,imagePath VARCHAR,deliveryFee VARCHAR,showModel VARCHAR,currencyUom VARCHAR,preServedStartTime VARCHAR,preServedEndTime VARCHAR,companyType VARCHAR,isCol integer,normalWait VARCHAR,busyWait VARCHAR,whatTime long,isBackOff integer);");
		// 2-2.创建本地数据库 购物车产品中间表
		db.execSQL("CREATE TABLE IF NOT EXISTS NewShoppingPro (myOrderId long,number integer,amount double,productId integer,productChName VARCHAR,productTypeId VARCHAR,smallImageUrl VARCHAR,productEnName VARCHAR,productDesc VARCHAR,status VARCHAR,description VARCHAR,minPrice VARCHAR,maxPrice VARCHAR,price VARCHAR,isContains VARCHAR,priceUnit VARCHAR,companyId long,categoryId VARCHAR,categoryName VARCHAR);");
		// 2-3.创建本地数据库 购物车产品单品表
		db.execSQL("CREATE TABLE IF NOT EXISTS NewShoppingAssoc (myOrderId long,assocId integer,quantity VARCHAR,seq integer,productAssocGroupId integer,isDefault VARCHAR,status VARCHAR,description VARCHAR,deleteFlag VARCHAR,price VARCHAR,assocName VARCHAR,propertyType VARCHAR,toProductId integer,productId integer);");
		// 2-4.创建本地数据库 购物车产品特制分类表
		db.execSQL("CREATE TABLE IF NOT EXISTS NewShoppingAssocGroup (myOrderId long,assocGroupId integer,assocGroupName VARCHAR,assocGroupQty integer,seq integer,status VARCHAR,description VARCHAR,deleteFlag VARCHAR,isShow VARCHAR,isRepeat VARCHAR,productId integer);");

		// 3-1.创建本地数据库 地址中的三级联动
		String strSqlGetProvince = "create table GetProvince(_id integer primary key autoincrement,provinceId integer,countryId integer,status integer,name varchar,deleteFlag varchar)";
		// GetProvince has no IF NOT EXISTS, so execSQL throws when the table already exists;
		// catching that lets the remaining tables still be created.
		try {
			db.execSQL(strSqlGetProvince);
		} catch (Exception ex) {
			// Only this failure is logged; the GetCity and GetDistrict failures below pass
			// silently.
			Log.d(TAG, ex.toString().trim());
		}
		// 3-2.创建本地数据库 地址中的三级联动
		String strSqlGetCity = "create table GetCity(_id integer primary key autoincrement,cityId integer,provinceId integer,status integer,cityCode integer,name varchar,deleteFlag varchar)";
		try {
			// GetCity rows link to provinces by provinceId, which SelectCity checks against
			// GetProvince with a subquery.
			db.execSQL(strSqlGetCity);
		} catch (Exception ex) {
		}
		// 3-3.创建本地数据库 地址中的三级联动
		String strSqlGetDistrict = "create table GetDistrict(_id integer primary key autoincrement,districtId integer,cityId integer,status integer,name varchar,deleteFlag varchar)";
		try {
			// GetDistrict rows link to cities by cityId, which SelectDistrict checks the same way
			// against GetCity.
			db.execSQL(strSqlGetDistrict);
		} catch (Exception ex) {
		}

		// 4-1.创建热门商户
		db.execSQL("CREATE TABLE IF NOT EXISTS CompanyHot (companyId long,seq integer,companyName varchar,cityId varchar);");

		// 5-1.创建历史记录
		db.execSQL("CREATE TABLE IF NOT EXISTS NearHistory (currentTimeMillis long,addr varchar,city varchar,latitude double,longitude double);");

		// 6-1.创建开通城市列表
		db.execSQL("CREATE TABLE IF NOT EXISTS CityList (cityId varchar,cityName varchar,seq integer);");

		// 7-1.创建用户默认地址
		db.execSQL("CREATE TABLE IF NOT EXISTS UserAddress (customerId integer, toName varchar, mobilePhone varchar,  City varchar, address varchar, selectCity varchar, selectCityId integer, currentTimeMillis long, latitude double, longitude double, nearCityName varchar, maxDistance varchar);");
	}

	/**
	 * Runs when the stored version is below 27. It drops fifteen tables, all four cart tables
	 * among them, so an upgrade empties the cart, and then rebuilds through onCreate.
	 * NewRestaurantByCity, CompanyHot and NearHistory are not dropped, and onCreate creates them
	 * only when they are missing, so their rows and their column layout carry over.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		db.execSQL("DROP TABLE IF EXISTS CityList");
		db.execSQL("DROP TABLE IF EXISTS NewRestaurant");
		db.execSQL("DROP TABLE IF EXISTS NewProduct");
		db.execSQL("DROP TABLE IF EXISTS NewAssoc");
		db.execSQL("DROP TABLE IF EXISTS NewAssocGroup");
		db.execSQL("DROP TABLE IF EXISTS NewCategory");
		db.execSQL("DROP TABLE IF EXISTS NewResTime");
		db.execSQL("DROP TABLE IF EXISTS GetProvince");
		db.execSQL("DROP TABLE IF EXISTS GetCity");
		db.execSQL("DROP TABLE IF EXISTS GetDistrict");
		db.execSQL("DROP TABLE IF EXISTS NewShoppingCom");
		db.execSQL("DROP TABLE IF EXISTS NewShoppingPro");
		db.execSQL("DROP TABLE IF EXISTS NewShoppingAssoc");
		db.execSQL("DROP TABLE IF EXISTS NewShoppingAssocGroup");
		db.execSQL("DROP TABLE IF EXISTS UserAddress");

		onCreate(db);
	}

	/**
	 * Empties the city-to-company map by dropping and recreating it on whichever handle it is
	 * given. InsertRestaurantByCity calls it before opening its own transaction, so the table is
	 * already empty when that transaction begins.
	 */
	public static void delResbyCity(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS NewRestaurantByCity");
		db.execSQL("CREATE TABLE IF NOT EXISTS NewRestaurantByCity (id integer primary key,cityId integer,companyId long);");

	}
	/**
	 * Empties CityList the same way, by drop and recreate; InsertCityList calls it before opening
	 * its transaction.
	 */
	public static void delCityList(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS CityList");
		db.execSQL("CREATE TABLE IF NOT EXISTS CityList (cityId varchar,cityName varchar,seq integer);");
	}

	/**
	 * Reads one restaurant by companyId with no status or deleteFlag filter. Each matching row is
	 * passed to DBCursorToBean on the same bean; with no match the bean comes back as
	 * CompanyBean's constructor made it. SelectThisRestaurant calls this while its own transaction
	 * is open, and Android nests the inner begin/end pair inside the outer one.
	 */
	public CompanyBean SelectSingleRestaurant(long CompanyId) {
		Cursor cur = null;
		CompanyBean bean = new CompanyBean();
		db.beginTransaction();
		try {
			cur = db.rawQuery("SELECT * FROM NewRestaurant where companyId="
							+ CompanyId, null);
			while (cur.moveToNext()) {
				bean.DBCursorToBean(cur);
			}
			return bean;
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
			return bean;
		} finally {
			if (cur != null) {
				cur.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * Lists a city's hot restaurants one page at a time. The join keeps only companies in
	 * CompanyHot for this city, ordered by their seq. The subquery keeps only companies mapped to
	 * the city in NewRestaurantByCity, and the filters require deleteFlag NO, status 1 and
	 * companyType 2. page is 1-based: page "2" and count "10" give LIMIT 10 OFFSET 10. A page or
	 * count that is not a number throws inside the try, and the empty list comes back.
	 */
	public List<CompanyBean> SelectRestaurant(String page, String count,
			int cityId) {
		Cursor cur = null;
		List<CompanyBean> companyBeans = new ArrayList<CompanyBean>();
		db.beginTransaction();
		try {
			cur = db.rawQuery(
							"SELECT nr.* FROM NewRestaurant nr "
									+ " join CompanyHot ch on nr.companyId=ch.companyId and ch.cityId = '"
									+ cityId
									+ "' "
									+ "where nr.deleteFlag = 'NO' and nr.status = '1'  and nr.companyType = '2' "
									+ "and nr.companyId in (SELECT companyId FROM NewRestaurantByCity where cityId = '"
									+ cityId
									+ "') "
									+ "order by ch.seq "
									+ "LIMIT '"
									+ Integer.valueOf(count)
									+ "' OFFSET '"
									+ (Integer.valueOf(page) - 1)
									* Integer.valueOf(count) + "'", null);
			while (cur.moveToNext()) {
				// 当前城市下的开通餐馆
				CompanyBean companyBean = new CompanyBean();
				companyBean.DBCursorToBean(cur);
				companyBeans.add(companyBean);
			}

			return companyBeans;
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
			return companyBeans;
		} finally {
			if (cur != null) {
				cur.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * Marks a restaurant as a favorite (isCol 1) or not on every NewRestaurant row with its
	 * companyId. It also stamps sysTime with the current time, which SelectColRestaurant sorts on,
	 * newest first. The same bean is returned.
	 */
	public CompanyBean ColRestaurant(CompanyBean companyBean, int isCol) {
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("isCol", isCol);
			values.put("sysTime", System.currentTimeMillis());
			db.update("NewRestaurant", values, "companyId = ?",
					new String[] { companyBean.getCompanyId() });
			values.clear();
			db.setTransactionSuccessful();
			db.endTransaction();
			// The bean's isCol changes only after the update and endTransaction complete, so after
			// an exception the caller's bean keeps its old value.
			companyBean.setIsCol(isCol);
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			if (db != null) {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
			ex.toString();
		}
		return companyBean;
	}

	/**
	 * Pages through the city's favorites. It uses the same filters and city mapping as
	 * SelectRestaurant but without the CompanyHot join, keeps rows with isCol 1, and orders by
	 * sysTime descending, so the restaurant most recently marked by ColRestaurant comes first.
	 * Page 1 with count 20 gives LIMIT 20 OFFSET 0.
	 */
	public List<CompanyBean> SelectColRestaurant(String page, String count,
			int cityId) {
		Cursor cur = null;
		List<CompanyBean> companyBeans = new ArrayList<CompanyBean>();
		try {
			db.beginTransaction();
			cur = db.rawQuery("SELECT * FROM NewRestaurant where deleteFlag = 'NO' and status = '1'  and companyType = '2' "
									+ "and companyId in (SELECT companyId FROM NewRestaurantByCity where cityId = '"
									+ cityId
									+ "') "
									+ "and isCol = '1' ORDER BY  sysTime  DESC LIMIT '"
									+ Integer.valueOf(count)
									+ "' OFFSET '"
									+ (Integer.valueOf(page) - 1)
									* Integer.valueOf(count) + "'", null);
			while (cur.moveToNext()) {
				// 当前城市下收藏的开通餐馆
				CompanyBean companyBean = new CompanyBean();
				companyBean.DBCursorToBean(cur);
				companyBeans.add(companyBean);
			}

			return companyBeans;
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
			return companyBeans;
		} finally {
			if (cur != null) {
				cur.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * Returns one active restaurant (deleteFlag NO, status 1, companyType 2). When no local row
	 * passes those filters, it fetches the company from the server, stores it in NewRestaurant and
	 * rereads it through SelectSingleRestaurant. The HTTP request runs on the calling thread while
	 * this transaction is open, so the call blocks until the server answers or the request fails.
	 * Any failure in that block leaves the empty bean in place.
	 */
	public CompanyBean SelectThisRestaurant(String companyId, int cityId) {
		Cursor cur = null;
		CompanyBean companyBean = new CompanyBean();
		try {
			db.beginTransaction();
			cur = db.rawQuery("SELECT * FROM NewRestaurant where deleteFlag = 'NO' and status = '1'  and companyType = '2' "
									+ "and companyId = ?",
							new String[] { companyId });
			while (cur.moveToNext()) {
				companyBean.DBCursorToBean(cur);
			}
			// 本地没有时从服务器获取并写入本地
			if (companyBean.getCompanyId() == null
					|| companyBean.getCompanyId().equals("")) {
				// The query string is appended to GlobalVariable.getCompanyInfo as is, for example
				// cityId=3&companyId=88, so that base value has to end where parameters may start.
				String urlPath = GlobalVariable.getCompanyInfo + "cityId="
						+ cityId + "&companyId=" + companyId;
				try {
					HttpGet httpRequest = new HttpGet(urlPath);
					DefaultHttpClient httpClient = new DefaultHttpClient();
					// 取得HttpResponse
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					// 若状态码为200就表示成功返回
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						// 取出回应字符串
						String builder = EntityUtils.toString(httpResponse
								.getEntity());
						// The body must be an object holding data.company. A missing key throws
						// JSONException, which the inner catch takes, and the empty bean is
						// returned.
						JSONObject obj = new JSONObject(builder.toString());
						JSONObject jsonData = obj.getJSONObject("data");
						JSONObject jsonObjectCom = jsonData
								.getJSONObject("company");
						CompanyBean ComBean = new CompanyBean();
						// JSONObjectToDB supplies the server's columns; the three puts after it
						// fill columns that exist only locally.
						ContentValues values = ComBean
								.JSONObjectToDB(jsonObjectCom);
						// A fetched restaurant starts with sysTime 0 and isCol 0, so it is not a
						// favorite until ColRestaurant marks it.
						values.put("sysTime", 0);
						values.put("isCol", 0);
						values.put("cityId", cityId);
						// id is an integer primary key left out of the values, so SQLite assigns
						// it.
						db.insert("NewRestaurant", null, values);
						// Long.valueOf throws for a non-numeric companyId. The inner catch then
						// leaves the bean empty even though the row was already inserted.
						companyBean = SelectSingleRestaurant(Long
								.valueOf(companyId));
					}
				} catch (Exception e) {
					e.getStackTrace();
				}
			}
			return companyBean;
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
			return companyBean;
		} finally {
			if (cur != null) {
				cur.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}

	}

	/**
	 * Finds an active restaurant by exact name and returns its companyId as text. With several
	 * matches the last row read wins; with none, or on an error, the result is "-1".
	 */
	public String SelectCompanyId(String CompanyName) {
		Cursor cur = null;
		int currencyUom = -1;
		try {
			db.beginTransaction();
			cur = db.rawQuery("SELECT * FROM NewRestaurant where name = ?"
							+ " and status=1 and deleteFlag='NO'",
							new String[] { CompanyName });
			while (cur.moveToNext()) {
				currencyUom = cur.getInt(cur.getColumnIndex("companyId"));
			}
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
		} finally {
			if (cur != null) {
				cur.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return String.valueOf(currencyUom);
	}

	/**
	 * Returns the name of the active restaurant with this companyId, or "" when none matches; the
	 * last row read wins if several match.
	 */
	public String SelectCompanyName(int CompanyId) {
		Cursor cur = null;
		String currencyUom = "";
		try {
			db.beginTransaction();
			cur = db.rawQuery(
							"SELECT * FROM NewRestaurant where companyId = '"
									+ CompanyId
									+ "' and status=1 and deleteFlag='NO'",
							null);
			while (cur.moveToNext()) {
				currencyUom = cur.getString(cur.getColumnIndex("name"));
			}
			return currencyUom;
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
			return currencyUom;
		} finally {
			if (cur != null) {
				cur.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * Replaces the whole city-to-company map with the pairs in strjson, a JSON array such as
	 * [{"companyId":88,"cityId":3}]. delResbyCity empties the table first, for all cities and not
	 * only those in the array. Returns false when the text is not an array or an element lacks
	 * either key, since getLong and getInt throw.
	 */
	public boolean InsertRestaurantByCity(String strjson) {
		boolean istrue = false;
		delResbyCity(db);
		db.beginTransaction();
		try {
			JSONArray jsonArray = new JSONArray(strjson);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("companyId", jsonObject.getLong("companyId"));
				values.put("cityId", jsonObject.getInt("cityId"));
				// The nullColumnHack "id" only matters for empty values, which cannot occur here
				// because both keys are put on every pass.
				db.insert("NewRestaurantByCity", "id", values);
				values.clear();
			}
			return true;
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
			return istrue;
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	// 写入热门商户: replaces the city's rows
	public void InsertCompanyHot(int cityId, JSONArray jsonArray) {
		// The delete and the inserts share this transaction, and setTransactionSuccessful is
		// reached only when every element parses. A bad element therefore rolls the table back to
		// the city's previous hot list.
		db.beginTransaction();
		try {
			// cityId goes into a varchar column, so 21 is stored as the text "21"; the delete here
			// and SelectRestaurant's join both compare against that text.
			db.delete("CompanyHot", "cityId = ?", new String[] { String.valueOf(cityId) });
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("companyId", jsonObject.getLong("companyId"));
				// seq sets the display order, since SelectRestaurant sorts by ch.seq.
				values.put("seq", jsonObject.getInt("seq"));
				values.put("companyName", jsonObject.getString("companyName"));
				values.put("cityId", cityId);
				db.insert("CompanyHot", null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
		} finally {
			db.endTransaction();
		}
	}

	// 写入产品信息
	public boolean InsertProduct(JSONArray jsonArray) {
		// Adds one NewProduct row per element of jsonArray. The opt methods do not throw on a
		// missing key: text fields become "" and productId becomes 0. A JSON null reads back as
		// the text "null", which SelectOneCompanyProduct later shows as "0" for minPrice and
		// maxPrice. Because productId is the primary key, an element whose product is already
		// stored makes db.insert return -1, and the loop goes on. DeleteProduct for the company
		// has to run first to refresh its products.
		boolean istrue = false;
		try {
			db.beginTransaction();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("productId", jsonObject.optInt("productId"));
				values.put("productChName", jsonObject.optString("productChName"));
				values.put("productTypeId", jsonObject.optString("productTypeId"));
				values.put("smallImageUrl", jsonObject.optString("smallImageUrl"));
				values.put("largeImageUrl", jsonObject.optString("largeImageUrl"));
				values.put("productEnName", jsonObject.optString("productEnName"));
				values.put("productDesc", jsonObject.optString("productDesc"));
				values.put("status", jsonObject.optString("status"));
				values.put("deleteFlag", jsonObject.optString("deleteFlag"));
				values.put("description", jsonObject.optString("description"));
				values.put("minPrice", jsonObject.optString("minPrice"));
				values.put("maxPrice", jsonObject.optString("maxPrice"));
				values.put("price", jsonObject.optString("price"));
				values.put("isContains", jsonObject.optString("isContains"));
				// A JSON null sortCode arrives as the text "null" and is stored as 0, which sorts
				// the product ahead of any positive code in the menu queries.
				if(!"null".equals(jsonObject.optString("sortCode"))){
					values.put("sortCode", jsonObject.optInt("sortCode"));
				}else{
					values.put("sortCode", 0);
				}
				// Only the priceUnit value "39" maps to "$"; every other value, a missing one
				// included, is stored as "￥".
				if (jsonObject.optString("priceUnit").equals("39")) {
					values.put("priceUnit", "$");
				} else {
					values.put("priceUnit", "￥");
				}
				// companyId is written as text into the long column. That column's numeric
				// affinity stores digit strings as integers, so companyId = ? lookups with string
				// arguments still match.
				values.put("companyId", jsonObject.optString("companyId"));
				values.put("categoryId", jsonObject.optString("categoryId"));
				values.put("remark", jsonObject.optString("remark"));
				values.put("outOfStock", jsonObject.optString("outOfStock"));
				db.insert("NewProduct", null, values);
				values.clear();
			}
			// true is returned even if some inserts failed on a duplicate key, since db.insert
			// reports that with -1 and does not throw.
			return true;
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
			return istrue;
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	// 删除更新旧数据
	public boolean DeleteProduct(String companyId) {
		// Deletes all of a company's products so InsertProduct can write fresh rows without
		// primary key clashes; returns true once the statement has run.
		boolean istrue = false;
		try {
			db.beginTransaction();
			db.execSQL("DELETE FROM NewProduct WHERE companyId=?",
					new Object[] { companyId });
			istrue = true;
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return istrue;
	}

	// 写入菜单信息
	public boolean InsertCategory(JSONArray jsonArray) {
		// Adds one NewCategory row per element. Unlike InsertProduct it uses the strict get
		// methods, so any missing key throws and the method returns false. categoryId is the
		// primary key, so a category already stored is not inserted again.
		boolean istrue = false;
		try {
			db.beginTransaction();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("categoryId", jsonObject.getInt("categoryId"));
				values.put("categoryTypeId",
						jsonObject.getString("categoryTypeId"));
				values.put("categoryCode", jsonObject.getString("categoryCode"));
				values.put("categoryName", jsonObject.getString("categoryName"));
				values.put("comments", jsonObject.getString("comments"));
				// getString turns a JSON null into the text "null"; such a category gets seq 0 and
				// sorts first.
				if (jsonObject.getString("seq").equals("null")) {
					values.put("seq", 0);
				} else {
					values.put("seq", jsonObject.getInt("seq"));
				}
				values.put("status", jsonObject.getString("status"));
				values.put("description", jsonObject.getString("description"));
				values.put("deleteFlag", jsonObject.getString("deleteFlag"));
				values.put("companyId", jsonObject.getString("companyId"));
				// A JSON null parent is stored as the text "null". SelectOneCompanyProduct finds
				// top-level categories by exactly that text, and finds child categories by the
				// parent's categoryId.
				values.put("primaryParentCategoryId",
						jsonObject.getString("primaryParentCategoryId"));
				// comments1 holds the serve-time text that SelectOneCompanyProduct passes to
				// CommonWM.sureTimeBack.
				values.put("comments1", jsonObject.getString("comments1"));
				db.insert("NewCategory", null, values);
				values.clear();
			}
			return true;
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
			return istrue;
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	// 删除更新旧数据
	public boolean DeleteCategory(String companyId) {
		// Clears a company's categories before fresh ones are written, since categoryId is the
		// primary key and InsertCategory would otherwise fail on ids already stored.
		boolean istrue = false;
		try {
			db.beginTransaction();
			db.execSQL("DELETE FROM NewCategory WHERE companyId=?",
					new Object[] { companyId });
			istrue = true;
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return istrue;
	}

	/**
	 * Returns the company's sync record from NewResTime: productTime, assocTime, assocGroupTime,
	 * categoryTime and allTime. If the company has no row yet, it writes one holding
	 * GlobalVariable.DefaultupdateTime for the four times and 0 for allTime, and returns those
	 * same values. The result is null only when an exception hits before any bean is built, such
	 * as in the query.
	 */
	public CompanyBean InsertResTime(String companyId) {
		Cursor cur = null;
		CompanyBean companyBean = null;
		try {
			db.beginTransaction();
			cur = db.rawQuery("SELECT * FROM NewResTime where  companyId = ?",
							new String[] { companyId });
			// If duplicate rows exist, the last row read supplies the values.
			while (cur.moveToNext()) {
				companyBean = new CompanyBean();
				companyBean.setProductTime(cur.getString(cur.getColumnIndex("productTime")));
				companyBean.setAssocTime(cur.getString(cur.getColumnIndex("assocTime")));
				companyBean.setAssocGroupTime(cur.getString(cur.getColumnIndex("assocGroupTime")));
				companyBean.setCategoryTime(cur.getString(cur.getColumnIndex("categoryTime")));
				companyBean.setAllTime(cur.getLong(cur.getColumnIndex("allTime")));
			}
			// 没有记录时写入默认更新时间
			if (companyBean == null) {
				companyBean = new CompanyBean();
				companyBean.setProductTime(GlobalVariable.DefaultupdateTime);
				companyBean.setAssocTime(GlobalVariable.DefaultupdateTime);
				companyBean.setAssocGroupTime(GlobalVariable.DefaultupdateTime);
				companyBean.setCategoryTime(GlobalVariable.DefaultupdateTime);
				companyBean.setAllTime(0);
				ContentValues values = new ContentValues();
				values.put("companyId", companyId);
				values.put("productTime",
						GlobalVariable.DefaultupdateTime);
				values.put("assocTime", GlobalVariable.DefaultupdateTime);
				values.put("assocGroupTime", GlobalVariable.DefaultupdateTime);
				values.put("categoryTime", GlobalVariable.DefaultupdateTime);
				values.put("allTime", 0);
				// Storing the defaults means the next call finds this row, and UpdateResTime and
				// UpdateResTimeWithAllTime have a row to change.
				db.insert("NewResTime", null, values);
				values.clear();
			}
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
		} finally {
			if (cur != null) {
				cur.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return companyBean;
	}

	/**
	 * Overwrites all five sync values on the company's row. When no row exists the update matches
	 * nothing and true still comes back, so InsertResTime must have created the row first.
	 */
	public boolean UpdateResTime(String companyId, String productTime,
			String assocTime, String assocGroupTime, String categoryTime,
			long allTime) {
		boolean istrue = false;
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("productTime", productTime);
			values.put("assocTime", assocTime);
			values.put("assocGroupTime", assocGroupTime);
			values.put("categoryTime", categoryTime);
			values.put("allTime", allTime);
			db.update("NewResTime", values, "companyId = ?",
					new String[] { companyId });
			values.clear();
			istrue = true;
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return istrue;
	}

	// 只更新allTime
	public boolean UpdateResTimeWithAllTime(String companyId, long allTime) {
		// Needs the row from InsertResTime, just as UpdateResTime does; an update that matches no
		// row still returns true.
		boolean istrue = false;
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("allTime", allTime);
			db.update("NewResTime", values, "companyId = ?",
					new String[] { companyId });
			values.clear();
			istrue = true;
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return istrue;
	}

	/**
	 * Builds a company's menu as a tree. Top-level categories, whose primaryParentCategoryId is
	 * the text "null", each hold their child categories, and each child holds its active products;
	 * every level is in seq or sortCode order. Only products filed under a child category are
	 * read. A child category with no products is dropped, and so is a top-level category with no
	 * kept children. toProductBeans carries the cart's current picks and must not be null; pass an
	 * empty list when the cart is empty.
	 */
	public List<CayOneBean> SelectOneCompanyProduct(String companyId,
			String timeHour, String timeMinute, List<ProductBean> toProductBeans) {
		Cursor cur = null;
		List<CayOneBean> cayOneBeans = new ArrayList<CayOneBean>();
		try {
			cur = db.rawQuery("SELECT * FROM NewCategory where  deleteFlag = 'NO' and status = '1' and primaryParentCategoryId = 'null' and companyId = ? "
									+ "order by seq ", new String[] { companyId });
			db.beginTransaction();
			while (cur.moveToNext()) {
				// 一级分类
				CayOneBean cayOneBean = new CayOneBean();
				cayOneBean.setCayOneId(cur.getString(cur
						.getColumnIndex("categoryId")));
				cayOneBean.setCayOneName(cur.getString(cur
						.getColumnIndex("categoryName")));
				cayOneBean.setServeTime(cur.getString(cur
						.getColumnIndex("comments1")));
				// The flag comes from CommonWM.sureTimeBack, given the category's serve time from
				// comments1 and the caller's hour and minute.
				cayOneBean.setBool(CommonWM.sureTimeBack(cur.getString(cur
						.getColumnIndex("comments1")), timeHour,
						timeMinute));
				cayOneBean.setIsChoose(0);

				// Children are found by the parent's categoryId, so the query reaches only two
				// levels of categories.
				Cursor curTwo = db.rawQuery(
						"SELECT * FROM NewCategory where  deleteFlag = 'NO' and status = '1' and primaryParentCategoryId = ? "
								+ "order by seq ",
						new String[] { cur.getString(cur.getColumnIndex("categoryId")) });
				List<CayTwoBean> cayTwoBeans = new ArrayList<CayTwoBean>();
				while (curTwo.moveToNext()) {
					CayTwoBean cayTwoBean = new CayTwoBean();
					cayTwoBean.setCayTwoId(curTwo.getString(curTwo
							.getColumnIndex("categoryId")));
					cayTwoBean.setCayTwoName(curTwo.getString(curTwo
							.getColumnIndex("categoryName")));
					cayTwoBean.setServeTime(curTwo.getString(curTwo
							.getColumnIndex("comments1")));
					cayTwoBean.setBool(CommonWM.sureTimeBack(curTwo.getString(
							curTwo.getColumnIndex("comments1")),
							timeHour, timeMinute));
					cayTwoBean.setIsChoose(0);

					// Products are matched on the child's categoryId and need deleteFlag NO and
					// status 1.
					Cursor curPro = db
							.rawQuery(
									"SELECT * FROM NewProduct where deleteFlag = 'NO' and status = '1' "
											+ "and categoryId = ? order by sortCode",
									new String[] { cayTwoBean.getCayTwoId() });
					List<ProductBean> productBeans = new ArrayList<ProductBean>();
					while (curPro.moveToNext()) {
						ProductBean productBean = new ProductBean();
						productBean.setProductId(curPro.getString(curPro
								.getColumnIndex("productId")));
						productBean.setProductName(curPro.getString(curPro
								.getColumnIndex("productChName")));
						productBean.setProductPrice(curPro.getString(curPro
								.getColumnIndex("price")));
						productBean.setProductTypeId(curPro.getString(curPro
								.getColumnIndex("productTypeId")));
						productBean.setMinPrice(curPro.getString(curPro
								.getColumnIndex("minPrice")));
						// A price stored as the text "null" by InsertProduct, or a SQL NULL, is
						// shown as "0".
						if (productBean.getMinPrice() == null
								|| productBean.getMinPrice().equals("null")) {
							productBean.setMinPrice("0");
						}
						productBean.setMaxPrice(curPro.getString(curPro
								.getColumnIndex("maxPrice")));
						if (productBean.getMaxPrice() == null
								|| productBean.getMaxPrice().equals("null")) {
							productBean.setMaxPrice("0");
						}
						productBean.setNumber(0);
						productBean.setAmount(0);
						productBean.setPriceUnit(curPro.getString(curPro
								.getColumnIndex("priceUnit")));
						productBean.setProductUrl(curPro.getString(curPro
								.getColumnIndex("smallImageUrl")));
						productBean.setProductLargeUrl(curPro.getString(curPro
								.getColumnIndex("largeImageUrl")));
						productBean.setDescription(curPro.getString(curPro
								.getColumnIndex("description")));
						productBean.setRemark(curPro.getString(curPro
								.getColumnIndex("remark")));
						productBean.setRemark(curPro.getString(curPro
								.getColumnIndex("remark")));
						productBean.setOutOfStock(curPro.getString(curPro
								.getColumnIndex("outOfStock")));
						productBean.setCayOneId(cayOneBean.getCayOneId());
						productBean.setCayTwoId(cayTwoBean.getCayTwoId());
						productBean.setCayTwoName(cayTwoBean.getCayTwoName());
						if (curPro.getString(curPro.getColumnIndex("productTypeId")).equals("2")) {
						}
						// 带入购物车中已选的数量
						if (toProductBeans.size() > 0) {
							// A cart entry with the same productId copies its number and amount
							// onto the menu product and adds its number to the child category's
							// count. For example, a cart entry with number 2 for product 101 shows
							// 2 on that product and raises its category count by 2. A combo,
							// productTypeId "2", also takes the chosen parts, so the menu shows
							// the cart's picks.
							for (int i = 0; i < toProductBeans.size(); i++) {
								if (toProductBeans.get(i).getProductId()
										.equals(productBean.getProductId())) {
									productBean
											.setAmount(toProductBeans.get(i)
													.getAmount());
									productBean.setNumber(toProductBeans
											.get(i).getNumber());
									cayTwoBean.setNumber(cayTwoBean.getNumber()
											+ productBean.getNumber());
									if (curPro.getString(
											curPro.getColumnIndex("productTypeId"))
											.equals("2")) {
										productBean
												.setAssocGroupBeans(toProductBeans
														.get(i)
														.getAssocGroupBeans());
									}
								}
							}
						}
						// Menu products start out not in edit mode; SelectShoppingCom sets the
						// cart's products to true.
						productBean.setBoolEdit(false);
						productBeans.add(productBean);
					}
					if (curPro != null) {
						curPro.close();
					}
					// Only a child category with at least one product is kept, and only then does
					// it get its product list.
					if (productBeans.size() > 0) {
						cayTwoBean.setProductBeans(productBeans);
					}
					if (productBeans.size() > 0) {
						cayTwoBeans.add(cayTwoBean);
					}
				}
				if (curTwo != null) {
					curTwo.close();
				}
				// Likewise, a top-level category is kept only when at least one of its children
				// survived.
				if (cayTwoBeans.size() > 0) {
					cayOneBean.setCayTwoBeans(cayTwoBeans);
				}
				if (cayTwoBeans.size() > 0) {
					cayOneBeans.add(cayOneBean);
				}
			}
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
		} finally {
			if (cur != null) {
				cur.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return cayOneBeans;
	}

	/**
	 * Returns a company's active products as a flat list in sortCode order, with no category data
	 * and no cart counts. Combos, productTypeId "2", get their groups from
	 * SelectPackage(productId, 1), so each default part has the group quantity times 1 and every
	 * other part 0. minPrice and maxPrice are left as stored, including the text "null". If the
	 * first query throws, null comes back instead of a list.
	 */
	public List<ProductBean> SelectOneProduct(String companyId) {
		Cursor curPro = null;
		List<ProductBean> productBeans = null;
		try {
			curPro = db.rawQuery(
							"SELECT * FROM NewProduct where deleteFlag = 'NO' and status = '1' and companyId = ? "
									+ "order by sortCode", new String[] { companyId });
			productBeans = new ArrayList<ProductBean>();
			db.beginTransaction();
			while (curPro.moveToNext()) {
				ProductBean productBean = new ProductBean();
				productBean.setProductId(curPro.getString(curPro
						.getColumnIndex("productId")));
				productBean.setProductName(curPro.getString(curPro
						.getColumnIndex("productChName")));
				productBean.setProductPrice(curPro.getString(curPro
						.getColumnIndex("price")));
				productBean.setProductTypeId(curPro.getString(curPro
						.getColumnIndex("productTypeId")));
				productBean.setMinPrice(curPro.getString(curPro
						.getColumnIndex("minPrice")));
				productBean.setMaxPrice(curPro.getString(curPro
						.getColumnIndex("maxPrice")));
				productBean.setNumber(0);
				productBean.setAmount(0);
				productBean.setPriceUnit(curPro.getString(curPro
						.getColumnIndex("priceUnit")));
				productBean.setProductUrl(curPro.getString(curPro
						.getColumnIndex("smallImageUrl")));
				productBean.setDescription(curPro.getString(curPro
						.getColumnIndex("description")));
				productBean.setRemark(curPro.getString(curPro
						.getColumnIndex("remark")));

				if (curPro.getString(curPro.getColumnIndex("productTypeId"))
						.equals("2")) {
					// SelectPackage opens and ends its own transaction, which Android nests inside
					// the one begun above.
					productBean
							.setAssocGroupBeans(SelectPackage(
									curPro.getString(curPro
											.getColumnIndex("productId")), 1));
				}

				productBean.setBoolEdit(false);
				productBeans.add(productBean);
			}
			if (curPro != null) {
				curPro.close();
			}
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return productBeans;
	}

	// 套餐加入购物车
	public void InsertShoppingPackage(SQLiteDatabase db, long myOrderId,
			String productId, int number) {
		// Copies a combo's visible groups and their active parts from the menu tables into the
		// cart tables under myOrderId, working on the handle passed in. A part flagged isDefault
		// "Y" gets assocGroupQty times number, and any other part gets 0. For example, a group
		// with quantity 2 ordered 3 times gives each default part 6. Groups are read with the same
		// filters as SelectPackage(productId, number), so the cart matches what the menu showed.
		Cursor curAssocGroup = null;
		try {
			db.beginTransaction();
			curAssocGroup = db.rawQuery("SELECT * FROM NewAssocGroup where isShow = '1' and deleteFlag = 'NO' and status = '1' and productId = ? "
									+ "order by seq ", new String[] { productId });
			while (curAssocGroup.moveToNext()) {
				ContentValues values = new ContentValues();
				values.put("myOrderId", myOrderId);
				values.put(
						"assocGroupId",
						curAssocGroup.getInt(curAssocGroup
								.getColumnIndex("assocGroupId")));
				values.put("assocGroupName", curAssocGroup.getString(curAssocGroup
								.getColumnIndex("assocGroupName")));
				values.put("assocGroupQty", curAssocGroup.getString(curAssocGroup
								.getColumnIndex("assocGroupQty")));
				values.put("seq", curAssocGroup.getInt(curAssocGroup.getColumnIndex("seq")));
				values.put("status", curAssocGroup.getString(curAssocGroup
								.getColumnIndex("status")));
				values.put("description", curAssocGroup.getString(curAssocGroup
								.getColumnIndex("description")));
				values.put("deleteFlag", curAssocGroup.getString(curAssocGroup
								.getColumnIndex("deleteFlag")));
				values.put("isShow", curAssocGroup.getString(curAssocGroup
								.getColumnIndex("isShow")));
				values.put("isRepeat", curAssocGroup.getString(curAssocGroup
								.getColumnIndex("isRepeat")));
				values.put("productId", curAssocGroup.getString(curAssocGroup
								.getColumnIndex("productId")));
				db.insert("NewShoppingAssocGroup", null, values);
				values.clear();

				// Parts belong to the group whose assocGroupId equals their productAssocGroupId.
				Cursor curAssoc = db.rawQuery(
						"SELECT * FROM NewAssoc where  deleteFlag = 'NO' and status = '1' and productAssocGroupId = '"
								+ curAssocGroup.getInt(curAssocGroup
										.getColumnIndex("assocGroupId")) + "' "
								+ "order by seq ", null);
				while (curAssoc.moveToNext()) {
					ContentValues valuesAssoc = new ContentValues();
					valuesAssoc.put("myOrderId", myOrderId);
					valuesAssoc.put("assocId",
							curAssoc.getInt(curAssoc.getColumnIndex("assocId")));
					if (curAssoc.getString(
							curAssoc.getColumnIndex("isDefault")).equals("Y")) {
						valuesAssoc.put(
								"quantity",
								curAssocGroup.getInt(curAssocGroup
										.getColumnIndex("assocGroupQty"))
										* number);
					} else {
						valuesAssoc.put("quantity", 0);
					}
					valuesAssoc
							.put("seq",
									curAssoc.getInt(curAssoc
											.getColumnIndex("seq")));
					valuesAssoc.put("productAssocGroupId", curAssoc
							.getString(curAssoc
									.getColumnIndex("productAssocGroupId")));
					valuesAssoc.put("isDefault",
							curAssoc.getString(curAssoc
									.getColumnIndex("isDefault")));
					valuesAssoc.put("status",
							curAssoc.getString(curAssoc.getColumnIndex("status")));
					valuesAssoc.put(
							"deleteFlag",
							curAssoc.getString(curAssoc
									.getColumnIndex("deleteFlag")));
					valuesAssoc.put(
							"description",
							curAssoc.getString(curAssoc
									.getColumnIndex("description")));
					valuesAssoc.put("price",
							curAssoc.getString(curAssoc.getColumnIndex("price")));
					valuesAssoc.put(
							"assocName",
							curAssoc.getString(curAssoc
									.getColumnIndex("assocName")));
					valuesAssoc.put(
							"description",
							curAssoc.getString(curAssoc
									.getColumnIndex("description")));
					valuesAssoc.put(
							"propertyType",
							curAssoc.getString(curAssoc
									.getColumnIndex("propertyType")));
					valuesAssoc.put("toProductId", curAssoc.getString(curAssoc
									.getColumnIndex("toProductId")));
					valuesAssoc.put("productId", curAssoc.getString(curAssoc
									.getColumnIndex("productId")));
					db.insert("NewShoppingAssoc", null, valuesAssoc);
				}
				if (curAssoc != null) {
					curAssoc.close();
				}
			}
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
		} finally {
			if (curAssocGroup != null) {
				curAssocGroup.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * Keeps a cart: its NewShoppingCom row is made once, flagged isBackOff 1 so that the cart tab
	 * merges it into an open cart of the same company and time, then UpdateShoppingCom fills it.
	 */
	public boolean InsertShoppingCom(CompanyBean companyBean) {
		// INSERT ... SELECT ... WHERE NOT EXISTS writes the header only when no row has this
		// myOrderId, so a repeat call for the same cart keeps its row and its current isBackOff
		// value. The statement runs outside UpdateShoppingCom's transaction. If that later fails,
		// the header stays with no products and a zero total, and ToOneShoppingCom deletes such a
		// flagged row.
		db.execSQL("INSERT INTO NewShoppingCom (myOrderId, companyId, whatTime, isBackOff) SELECT ?, ?, ?, 1"
				+ " WHERE NOT EXISTS (SELECT 1 FROM NewShoppingCom WHERE myOrderId = ?)", new Object[] {
				companyBean.getMyOrderId(), companyBean.getCompanyId(), companyBean.getWhatTime(), companyBean.getMyOrderId() });
		return UpdateShoppingCom(companyBean);
	}

	/**
	 * Rewrites one cart inside a single transaction. It updates the header's company, price and
	 * total fields, deletes every product, group and part row of myOrderId, and then inserts the
	 * bean's products and, for combos, their chosen groups and parts. It only updates the header
	 * and never inserts one, so the row from InsertShoppingCom must already exist. Any exception
	 * rolls all of it back and returns false.
	 */
	public boolean UpdateShoppingCom(CompanyBean companyBean) {
		boolean istrue = false;
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("companyId", companyBean.getCompanyId());
			values.put("name", companyBean.getCompanyName());
			values.put("imagePath", companyBean.getCompanyUrl());
			values.put("isChoose", companyBean.getIsChoose());
			values.put("totalNumber", companyBean.getTotalNumber());
			values.put("myOrderId", companyBean.getMyOrderId());
			values.put("deliveryFee", companyBean.getSendPrice());
			values.put("currencyUom", companyBean.getCurrencyUom());
			values.put("startFee", companyBean.getStartFee());
			values.put("startCopies", companyBean.getStartCopies());
			values.put("deliveryFeeFree", companyBean.getCompanyFree());
			values.put("meetAmountReduced", companyBean.getMeetAmountReduced());
			values.put("reducedAmount", companyBean.getReducedAmount());
			db.update("NewShoppingCom", values, "myOrderId = '"
							+ companyBean.getMyOrderId() + "'", null);
			values.clear();
			// Clearing all detail rows first lets the loop below write the cart as the bean now
			// holds it, so products and parts the user removed disappear.
			db.execSQL("DELETE FROM NewShoppingPro WHERE myOrderId = '"
					+ companyBean.getMyOrderId() + "'");
			db.execSQL("DELETE FROM NewShoppingAssocGroup WHERE myOrderId = '"
					+ companyBean.getMyOrderId() + "'");
			db.execSQL("DELETE FROM NewShoppingAssoc WHERE myOrderId = '"
					+ companyBean.getMyOrderId() + "'");

			// getProductBeans must not be null; a null list throws here and the whole rewrite
			// rolls back.
			for (int i = 0; i < companyBean.getProductBeans().size(); i++) {
				ContentValues valuesPro = new ContentValues();
				valuesPro.put("productId", companyBean.getProductBeans().get(i)
						.getProductId());
				valuesPro.put("productChName", companyBean.getProductBeans()
						.get(i).getProductName());
				valuesPro.put("smallImageUrl", companyBean.getProductBeans()
						.get(i).getProductUrl());
				valuesPro.put("minPrice", companyBean.getProductBeans().get(i)
						.getMinPrice());
				valuesPro.put("maxPrice", companyBean.getProductBeans().get(i)
						.getMaxPrice());
				valuesPro.put("price", companyBean.getProductBeans().get(i)
						.getProductPrice());
				valuesPro.put("productTypeId", companyBean.getProductBeans()
						.get(i).getProductTypeId());
				valuesPro.put("priceUnit", companyBean.getProductBeans().get(i)
						.getPriceUnit());
				valuesPro.put("myOrderId", companyBean.getMyOrderId());
				valuesPro.put("number", companyBean.getProductBeans().get(i)
						.getNumber());
				valuesPro.put("description", companyBean.getProductBeans()
						.get(i).getDescription());
				valuesPro.put("categoryId", companyBean.getProductBeans()
						.get(i).getCayTwoId());
				valuesPro.put("categoryName", companyBean.getProductBeans()
						.get(i).getCayTwoName());
				// Line amount is price times number, for example "12.5" and 3 give 37.5. A
				// non-numeric price throws here, the deletes above are rolled back, and the
				// method returns false.
				valuesPro.put(
						"amount",
						Double.valueOf(companyBean.getProductBeans().get(i)
								.getProductPrice())
								* Double.valueOf(companyBean.getProductBeans()
										.get(i).getNumber()));
				db.insert("NewShoppingPro", null, valuesPro);
				// A combo keeps the parts the user chose, with their quantities, from the assoc
				// group beans held by the product.
				if (companyBean.getProductBeans().get(i).getProductTypeId()
						.equals("2") && companyBean.getProductBeans().get(i).getAssocGroupBeans() != null) {
					List<AssocGroupBean> groups = companyBean.getProductBeans().get(i).getAssocGroupBeans();
					for (int g = 0; g < groups.size(); g++) {
						// Group seq is the group's position in the bean's list. isShow, deleteFlag
						// and status are fixed to '1', 'NO' and '1' so that
						// SelectPackage(myOrderId, productId) reads the rows back.
						db.execSQL("INSERT INTO NewShoppingAssocGroup (myOrderId, assocGroupId, assocGroupName, assocGroupQty, seq, isRepeat, productId, isShow, deleteFlag, status)"
								+ " VALUES (?, ?, ?, ?, ?, ?, ?, '1', 'NO', '1')", new Object[] { companyBean.getMyOrderId(), groups.get(g).getAssocGroupId(),
								groups.get(g).getAssocGroupName(), groups.get(g).getAssocGroupQty(), g, groups.get(g).getIsRepeat(),
								companyBean.getProductBeans().get(i).getProductId() });
						for (int a = 0; a < groups.get(g).getAssocBeans().size(); a++) {
							AssocBean assoc = groups.get(g).getAssocBeans().get(a);
							// Each part keeps the quantity the user chose. Its seq is its position
							// in the group, and productAssocGroupId ties it to the group row
							// written just above.
							db.execSQL("INSERT INTO NewShoppingAssoc (myOrderId, assocId, assocName, isDefault, price, productAssocGroupId, productId, quantity, description, toProductId, seq, deleteFlag, status)"
									+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'NO', '1')", new Object[] { companyBean.getMyOrderId(), assoc.getAssocId(),
									assoc.getAssocName(), assoc.getIsDefault(), assoc.getPrice(), groups.get(g).getAssocGroupId(),
									companyBean.getProductBeans().get(i).getProductId(), assoc.getQuantity(), assoc.getDescription(), assoc.getToProductId(), a });
						}
					}
				}
				valuesPro.clear();
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
			return istrue;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Lists the carts shown for a city. ToOneShoppingCom runs first inside this transaction, so
	 * newly written carts are merged or cleaned before anything is read. Only carts whose company
	 * is mapped to the city in NewRestaurantByCity are read, newest myOrderId first. Each company
	 * bean is rebuilt by SelectThisRestaurant, which may fetch from the server, and then takes the
	 * cart's id, total, whatTime and isChoose. A cart with a zero total or no products left is
	 * skipped here but not deleted.
	 */
	public List<CompanyBean> SelectShoppingCom(int cityId) {
		Cursor curCom = null;
		List<CompanyBean> companyBeans = new ArrayList<CompanyBean>();
		try {
			db.beginTransaction();
			ToOneShoppingCom(db);
			curCom = db.rawQuery("SELECT * FROM NewShoppingCom where companyId in (SELECT companyId FROM NewRestaurantByCity where cityId = '"
									+ cityId + "') order by myOrderId DESC",
					null);
			while (curCom.moveToNext()) {
				CompanyBean companyBean = new CompanyBean();
				companyBean.setCompanyId(curCom.getString(curCom
						.getColumnIndex("companyId")));
				// This call replaces the bean, so the cart fields are set after it. When the
				// company is neither active locally nor fetched, an empty bean still carries the
				// cart fields.
				companyBean = SelectThisRestaurant(companyBean.getCompanyId(),
						cityId);
				companyBean.setMyOrderId(curCom.getLong(curCom
						.getColumnIndex("myOrderId")));
				companyBean.setTotalNumber(curCom.getDouble(curCom
						.getColumnIndex("totalNumber")));
				companyBean.setWhatTime(curCom.getLong(curCom
						.getColumnIndex("whatTime")));
				companyBean.setIsChoose(curCom.getInt(curCom
						.getColumnIndex("isChoose")));

				Cursor curPro = db.rawQuery("SELECT * FROM NewShoppingPro where myOrderId = '"
										+ curCom.getLong(curCom
												.getColumnIndex("myOrderId"))
										+ "'", null);

				List<ProductBean> productBeans = new ArrayList<ProductBean>();
				while (curPro.moveToNext()) {
					ProductBean productBean = new ProductBean();
					productBean.setProductId(curPro.getString(curPro
							.getColumnIndex("productId")));
					productBean.setProductName(curPro.getString(curPro
							.getColumnIndex("productChName")));
					productBean.setProductPrice(curPro.getString(curPro
							.getColumnIndex("price")));
					productBean.setMinPrice(curPro.getString(curPro
							.getColumnIndex("minPrice")));
					productBean.setMaxPrice(curPro.getString(curPro
							.getColumnIndex("maxPrice")));
					productBean.setProductTypeId(curPro.getString(curPro
							.getColumnIndex("productTypeId")));
					productBean.setPriceUnit(curPro.getString(curPro
							.getColumnIndex("priceUnit")));
					productBean.setProductUrl(curPro.getString(curPro
							.getColumnIndex("smallImageUrl")));
					productBean.setDescription(curPro.getString(curPro
							.getColumnIndex("description")));
					productBean.setMyOrderId(curPro.getLong(curPro
							.getColumnIndex("myOrderId")));
					productBean.setNumber(curPro.getInt(curPro
							.getColumnIndex("number")));
					productBean.setAmount(curPro.getDouble(curPro
							.getColumnIndex("amount")));
					productBean.setCayTwoId(curPro.getString(curPro
							.getColumnIndex("categoryId")));
					productBean.setCayTwoName(curPro.getString(curPro
							.getColumnIndex("categoryName")));
					// Only products with a positive number are shown; combos among them get the
					// stored choices through SelectPackage(myOrderId, productId).
					if (curPro.getInt(curPro.getColumnIndex("number")) > 0) {
						if (curPro.getString(
								curPro.getColumnIndex("productTypeId"))
								.equals("2")) {
							productBean
									.setAssocGroupBeans(SelectPackage(
											curPro.getLong(curPro
													.getColumnIndex("myOrderId")),
											curPro.getString(curPro
													.getColumnIndex("productId"))));
						}
						// Cart products are marked editable, unlike the menu products from
						// SelectOneCompanyProduct.
						productBean.setBoolEdit(true);
						productBeans.add(productBean);
					}
				}
				if (curPro != null) {
					curPro.close();
				}
				companyBean.setProductBeans(productBeans);
				if (companyBean.getTotalNumber() > 0 && productBeans.size() > 0) {
					companyBeans.add(companyBean);
				}
			}
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
		} finally {
			if (curCom != null) {
				curCom.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return companyBeans;
	}

	// 取当天是否与购物车时间有重复
	public void ToOneShoppingCom(SQLiteDatabase db) {
		// Handles every cart still flagged isBackOff 1, newest first, on the handle passed in and
		// inside the caller's transaction. It rebuilds each flagged cart with its products of
		// positive number and their stored parts. A cart with a positive total and at least one
		// such product goes to OneShoppingTime for merging; otherwise only its NewShoppingCom row
		// is deleted.
		Cursor curCom = null;
		try {
			curCom = db.rawQuery("SELECT * FROM NewShoppingCom where isBackOff = '1' order by myOrderId DESC ", null);
			while (curCom.moveToNext()) {
				CompanyBean companyBean = new CompanyBean();
				companyBean.setCompanyId(curCom.getString(curCom.getColumnIndex("companyId")));
				companyBean.setCompanyName(curCom.getString(curCom.getColumnIndex("name")));
				companyBean.setCompanyUrl(curCom.getString(curCom
						.getColumnIndex("imagePath")));
				companyBean.setMyOrderId(curCom.getLong(curCom
						.getColumnIndex("myOrderId")));
				companyBean.setTotalNumber(curCom.getDouble(curCom
						.getColumnIndex("totalNumber")));
				companyBean.setWhatTime(curCom.getInt(curCom
						.getColumnIndex("whatTime")));
				companyBean.setCurrencyUom(curCom.getString(curCom
						.getColumnIndex("currencyUom")));
				companyBean.setSendPrice(curCom.getString(curCom
						.getColumnIndex("deliveryFee")));
				companyBean.setStartFee(curCom.getString(curCom
						.getColumnIndex("startFee")));
				companyBean.setStartCopies(curCom.getString(curCom
						.getColumnIndex("startCopies")));
				companyBean.setCompanyFree(curCom.getString(curCom
						.getColumnIndex("deliveryFeeFree")));
				companyBean.setDescription(curCom.getString(curCom
						.getColumnIndex("description")));
				companyBean.setMeetAmountReduced(curCom.getDouble(curCom
						.getColumnIndex("meetAmountReduced")));
				companyBean.setReducedAmount(curCom.getDouble(curCom
						.getColumnIndex("reducedAmount")));

				Cursor curPro = db.rawQuery("SELECT * FROM NewShoppingPro where myOrderId = '"
										+ curCom.getLong(curCom
												.getColumnIndex("myOrderId"))
										+ "'", null);

				List<ProductBean> productBeans = new ArrayList<ProductBean>();
				while (curPro.moveToNext()) {
					ProductBean productBean = new ProductBean();
					productBean.setProductId(curPro.getString(curPro
							.getColumnIndex("productId")));
					productBean.setProductName(curPro.getString(curPro
							.getColumnIndex("productChName")));
					productBean.setProductPrice(curPro.getString(curPro
							.getColumnIndex("price")));
					productBean.setMinPrice(curPro.getString(curPro
							.getColumnIndex("minPrice")));
					productBean.setMaxPrice(curPro.getString(curPro
							.getColumnIndex("maxPrice")));
					productBean.setPriceUnit(curPro.getString(curPro
							.getColumnIndex("priceUnit")));

					productBean.setProductTypeId(curPro.getString(curPro
							.getColumnIndex("productTypeId")));
					productBean.setDescription(curPro.getString(curPro
							.getColumnIndex("description")));
					productBean.setProductUrl(curPro.getString(curPro
							.getColumnIndex("smallImageUrl")));
					productBean.setMyOrderId(curPro.getLong(curPro
							.getColumnIndex("myOrderId")));
					productBean.setNumber(curPro.getInt(curPro
							.getColumnIndex("number")));
					productBean.setAmount(curPro.getDouble(curPro
							.getColumnIndex("amount")));
					productBean.setCayTwoId(curPro.getString(curPro
							.getColumnIndex("categoryId")));
					productBean.setCayTwoName(curPro.getString(curPro
							.getColumnIndex("categoryName")));
					// Unlike SelectShoppingCom, parts are loaded here for every product. A
					// non-combo just gets an empty group list, which keeps getAssocGroupBeans
					// non-null for OneShoppingTime's loops.
					if (curPro.getInt(curPro.getColumnIndex("number")) > 0) {
						productBean
								.setAssocGroupBeans(SelectPackage(
										curPro.getLong(curPro
												.getColumnIndex("myOrderId")),
										curPro.getString(curPro
												.getColumnIndex("productId"))));
						productBeans.add(productBean);
					}
				}
				if (curPro != null) {
					curPro.close();
				}
				companyBean.setProductBeans(productBeans);
				if (companyBean.getTotalNumber() > 0 && productBeans.size() > 0) {
					OneShoppingTime(db, companyBean);
				} else {
					// 删除
					db.execSQL("DELETE FROM NewShoppingCom WHERE myOrderId='"
							+ companyBean.getMyOrderId() + "'");
				}
			}
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
		} finally {
			if (curCom != null) {
				curCom.close();
			}
		}
	}

	/**
	 * Merges a flagged cart into any open cart (isBackOff 0) with the same companyId and whatTime.
	 * For each match, the totals are added and the flagged header is deleted. Each flagged product
	 * is then either added onto the open cart's row for that product or moved across with its
	 * groups and parts, and the flagged cart's leftover detail rows are deleted. With no match,
	 * the flagged cart becomes open itself. For example, an open total of 3 and a flagged total of
	 * 2 give 5.
	 */
	public CompanyBean OneShoppingTime(SQLiteDatabase db,
			CompanyBean companyBean) {
		Cursor curCom = null;
		List<ProductBean> productBeans = new ArrayList<ProductBean>();

		try {
			boolean boolAddCom = false;
			// whatTime is bound as text; the numeric affinity of the whatTime column lets it still
			// match the stored number.
			curCom = db.rawQuery("SELECT * FROM NewShoppingCom where companyId = ?"
							+ " and whatTime = ?"
							+ " and isBackOff = '0' order by myOrderId DESC ",
					new String[] { companyBean.getCompanyId(),
							String.valueOf(companyBean.getWhatTime()) });
			while (curCom.moveToNext()) {
				boolAddCom = true;
				ContentValues values = new ContentValues();
				values.put("totalNumber", (companyBean.getTotalNumber() + curCom
						.getInt(curCom.getColumnIndex("totalNumber"))));
				db.update(
						"NewShoppingCom",
						values,
						"myOrderId = '" + curCom.getLong(curCom.getColumnIndex("myOrderId")) + "'",
						null);
				// 删除原购物车记录
				db.execSQL("DELETE FROM NewShoppingCom WHERE myOrderId='"
						+ companyBean.getMyOrderId() + "'");
				// 清空并计算新增数量
				values.clear();
				// The flagged cart's products are copied into the local list afresh for each
				// matching open cart.
				productBeans.clear();
				productBeans.addAll(companyBean.getProductBeans());
				boolean boolAdd = false;
				for (int i = 0; i < productBeans.size(); i++) {
					Cursor curPro = db
							.rawQuery(
									"SELECT * FROM NewShoppingPro where productId = ? "
											+ "and myOrderId = ?",
									new String[] {
											productBeans.get(i).getProductId(),
											String.valueOf(curCom.getLong(curCom
													.getColumnIndex("myOrderId"))) });
					while (curPro.moveToNext()) {
						// 新增产品数量和价格
						boolAdd = true;
						ContentValues valuesPro = new ContentValues();
						valuesPro
								.put("number",
										(productBeans.get(i).getNumber() + curPro
												.getInt(curPro
														.getColumnIndex("number"))));
						// amount adds the same way as number: a product with number 1 and amount
						// 12.5 in the open cart, plus number 2 and amount 25.0 from the flagged
						// cart, ends at 3 and 37.5. The open cart keeps its own category fields.
						valuesPro
								.put("amount",
										(productBeans.get(i).getAmount() + curPro
												.getDouble(curPro
														.getColumnIndex("amount"))));
						valuesPro
								.put("categoryId",
										curPro.getString(curPro
												.getColumnIndex("categoryId")));
						valuesPro
								.put("categoryName",
										curPro.getString(curPro
												.getColumnIndex("categoryName")));
						db.update(
								"NewShoppingPro",
								valuesPro,
								"productId = ? and myOrderId = ?",
								new String[] { curPro.getString(curPro.getColumnIndex("productId")),
										curPro.getString(curPro.getColumnIndex("myOrderId")) });
						// 新增单品
						if (productBeans.get(i).getProductTypeId().equals("2")) {
							// For a combo, each chosen part's quantity is added onto the open
							// cart's row with the same assocId; for example 2 plus 1 gives 3.
							for (int j = 0; j < productBeans.get(i)
									.getAssocGroupBeans().size(); j++) {
								for (int m = 0; m < productBeans.get(i)
										.getAssocGroupBeans().get(j)
										.getAssocBeans().size(); m++) {
									Cursor curAssoc = db.rawQuery("SELECT * FROM NewShoppingAssoc where assocId = '"
															+ productBeans.get(i).getAssocGroupBeans().get(j).getAssocBeans().get(m).getAssocId()
															+ "' and "
															+ "myOrderId = '"
															+ curCom.getLong(curCom.getColumnIndex("myOrderId"))
															+ "'", null);
									while (curAssoc.moveToNext()) {
										ContentValues assocPro = new ContentValues();
										assocPro.put(
												"quantity",
												productBeans.get(i)
														.getAssocGroupBeans().get(j).getAssocBeans()
														.get(m).getQuantity()
														+ curAssoc
																.getInt(curAssoc
																		.getColumnIndex("quantity")));
										db.update(
												"NewShoppingAssoc",
												assocPro,
												"assocId = ? and myOrderId = ?",
												new String[] { String.valueOf(productBeans.get(i).getAssocGroupBeans().get(j).getAssocBeans().get(m).getAssocId()),
														String.valueOf(curCom.getLong(curCom.getColumnIndex("myOrderId"))) });
									}
									if (curAssoc != null) {
										curAssoc.close();
									}
								}
							}
						}
						valuesPro.clear();

					}
					if (curPro != null) {
						curPro.close();
					}
					// boolAdd stays false only when the open cart has no row for this product. The
					// product is then inserted under the open cart's myOrderId with the flagged
					// cart's number and amount, and its chosen parts move with it.
					if (!boolAdd) {
						ContentValues valuesPro = new ContentValues();
						valuesPro.put("productId", companyBean
								.getProductBeans().get(i).getProductId());
						valuesPro.put("productChName", companyBean
								.getProductBeans().get(i).getProductName());
						valuesPro.put("smallImageUrl", companyBean
								.getProductBeans().get(i).getProductUrl());
						valuesPro.put("minPrice", companyBean.getProductBeans()
								.get(i).getMinPrice());
						valuesPro.put("maxPrice", companyBean.getProductBeans()
								.get(i).getMaxPrice());
						valuesPro.put("price", companyBean.getProductBeans()
								.get(i).getProductPrice());
						valuesPro.put("priceUnit", companyBean
								.getProductBeans().get(i).getPriceUnit());
						valuesPro.put("productTypeId", companyBean
								.getProductBeans().get(i).getProductTypeId());
						valuesPro.put("myOrderId", 
								curCom.getLong(curCom.getColumnIndex("myOrderId")));
						valuesPro.put("number", companyBean.getProductBeans()
								.get(i).getNumber());
						valuesPro.put("amount", companyBean.getProductBeans()
								.get(i).getAmount());
						valuesPro.put("description", companyBean
								.getProductBeans().get(i).getDescription());
						valuesPro.put("categoryId", companyBean
								.getProductBeans().get(i).getCayTwoId());
						valuesPro.put("categoryName", companyBean
								.getProductBeans().get(i).getCayTwoName());
						db.insert("NewShoppingPro", null, valuesPro);
						// Moving the product's group and part rows to the open cart's myOrderId
						// must come before the deletes below, which would otherwise remove them
						// with the rest of the flagged cart.
						for (String table : new String[] { "NewShoppingAssocGroup", "NewShoppingAssoc" }) {
							db.execSQL("UPDATE " + table + " SET myOrderId = ? WHERE myOrderId = ? AND productId = ?", new Object[] {
									curCom.getLong(curCom.getColumnIndex("myOrderId")), companyBean.getMyOrderId(), companyBean.getProductBeans().get(i).getProductId() });
						}
						valuesPro.clear();
					}
					// Reset so the next product starts out as not yet found in the open cart.
					boolAdd = false;
				}
				// 删除原购物车中的产品和单品
				db.execSQL("DELETE FROM NewShoppingPro WHERE myOrderId='"
						+ companyBean.getMyOrderId() + "'");
				db.execSQL("DELETE FROM NewShoppingAssocGroup WHERE myOrderId='"
						+ companyBean.getMyOrderId() + "'");
				db.execSQL("DELETE FROM NewShoppingAssoc WHERE myOrderId='"
						+ companyBean.getMyOrderId() + "'");
			}
			// With no matching open cart, clearing isBackOff turns this cart into the open one
			// that later carts of the same company and time merge into. It also keeps
			// ToOneShoppingCom from processing it again.
			if (!boolAddCom) {
				ContentValues values = new ContentValues();
				values.put("isBackOff", 0);
				db.update("NewShoppingCom", values, "myOrderId = '"
								+ companyBean.getMyOrderId() + "'", null);
			}
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
		} finally {
			if (curCom != null) {
				curCom.close();
			}
		}
		return companyBean;
	}

	/**
	 * Reads a combo's visible groups and active parts from the menu tables, both in seq order. A
	 * part flagged isDefault "Y" gets assocGroupQty times number, and other parts get 0; with
	 * group quantity 1 and number 1, each default part gets 1. It opens its own transaction on the
	 * shared handle, nested when a caller already holds one.
	 */
	public List<AssocGroupBean> SelectPackage(String productId, int number) {
		Cursor curAssocGroup = null;
		List<AssocGroupBean> assocGroupBeans = new ArrayList<AssocGroupBean>();
		try {
			db.beginTransaction();
			curAssocGroup = db.rawQuery("SELECT * FROM NewAssocGroup where  isShow = '1' and deleteFlag = 'NO' and status = '1' and productId = ? "
									+ "order by seq ", new String[] { productId });
			while (curAssocGroup.moveToNext()) {
				AssocGroupBean assocGroupBean = new AssocGroupBean();
				assocGroupBean.setAssocGroupId(curAssocGroup.getInt(curAssocGroup
								.getColumnIndex("assocGroupId")));
				assocGroupBean.setAssocGroupName(curAssocGroup
						.getString(curAssocGroup
								.getColumnIndex("assocGroupName")));
				assocGroupBean.setAssocGroupQty(curAssocGroup.getInt(curAssocGroup
						.getColumnIndex("assocGroupQty")));
				assocGroupBean.setIsRepeat(curAssocGroup.getString(curAssocGroup
								.getColumnIndex("isRepeat")));
				assocGroupBean.setProductId(curAssocGroup.getInt(curAssocGroup
								.getColumnIndex("productId")));
				Cursor curAssoc = db.rawQuery(
						"SELECT * FROM NewAssoc where  deleteFlag = 'NO' and status = '1' and productAssocGroupId = '"
								+ curAssocGroup.getInt(curAssocGroup
										.getColumnIndex("assocGroupId")) + "' "
								+ "order by seq ", null);
				List<AssocBean> assocBeans = new ArrayList<AssocBean>();
				while (curAssoc.moveToNext()) {
					AssocBean assocBean = new AssocBean();
					assocBean.setAssocId(curAssoc.getInt(curAssoc
							.getColumnIndex("assocId")));
					assocBean.setAssocName(curAssoc.getString(curAssoc
							.getColumnIndex("assocName")));
					assocBean.setIsDefault(curAssoc.getString(curAssoc
							.getColumnIndex("isDefault")));
					assocBean.setPrice(curAssoc.getString(curAssoc
							.getColumnIndex("price")));
					assocBean.setDescription(curAssoc.getString(curAssoc
							.getColumnIndex("description")));
					assocBean.setProductAssocGroupId(curAssoc.getInt(curAssoc
									.getColumnIndex("productAssocGroupId")));
					assocBean.setProductId(curAssoc.getInt(curAssoc
							.getColumnIndex("productId")));
					if (curAssoc.getString(
							curAssoc.getColumnIndex("isDefault")).equals("Y")) {
						assocBean
								.setQuantity(curAssocGroup.getInt(curAssocGroup
										.getColumnIndex("assocGroupQty"))
										* number);
					} else {
						assocBean.setQuantity(0);
					}
					assocBean.setToProductId(curAssoc.getInt(curAssoc
							.getColumnIndex("toProductId")));
					assocBeans.add(assocBean);
				}
				if (curAssoc != null) {
					curAssoc.close();
				}
				// number here counts the group's parts, for example 4 parts give 4; it is not a
				// quantity.
				assocGroupBean.setNumber(assocBeans.size());
				assocGroupBean.setAssocBeans(assocBeans);
				assocGroupBeans.add(assocGroupBean);
			}
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
		} finally {
			if (curAssocGroup != null) {
				curAssocGroup.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return assocGroupBeans;
	}

	/**
	 * Reads the groups and parts stored for one cart and product, with the quantities saved by
	 * UpdateShoppingCom or InsertShoppingPackage rather than defaults. Rows must have isShow '1',
	 * deleteFlag 'NO' and status '1', which both writers provide. It opens no transaction of its
	 * own and runs within whatever transaction the caller holds.
	 */
	public List<AssocGroupBean> SelectPackage(long myOrderId, String productId) {
		Cursor curAssocGroup = null;
		List<AssocGroupBean> assocGroupBeans = new ArrayList<AssocGroupBean>();
		try {
			curAssocGroup = db.rawQuery("SELECT * FROM NewShoppingAssocGroup where isShow = '1' and deleteFlag = 'NO' and status = '1' and productId = ?"
									+ " and myOrderId = ? "
									+ "order by seq ",
									new String[] { productId, String.valueOf(myOrderId) });
			while (curAssocGroup.moveToNext()) {
				AssocGroupBean assocGroupBean = new AssocGroupBean();
				assocGroupBean.setMyOrderId(curAssocGroup.getLong(curAssocGroup
						.getColumnIndex("myOrderId")));
				assocGroupBean.setAssocGroupId(curAssocGroup.getInt(curAssocGroup
								.getColumnIndex("assocGroupId")));
				assocGroupBean.setAssocGroupName(curAssocGroup
						.getString(curAssocGroup
								.getColumnIndex("assocGroupName")));
				assocGroupBean.setAssocGroupQty(curAssocGroup.getInt(curAssocGroup
						.getColumnIndex("assocGroupQty")));
				assocGroupBean.setIsRepeat(curAssocGroup.getString(curAssocGroup
								.getColumnIndex("isRepeat")));
				assocGroupBean.setProductId(curAssocGroup.getInt(curAssocGroup
								.getColumnIndex("productId")));
				// Parts are matched on both the group id and the cart id, so the same combo in two
				// carts stays separate.
				Cursor curAssoc = db.rawQuery(
						"SELECT * FROM NewShoppingAssoc where  deleteFlag = 'NO' and status = '1' and productAssocGroupId = '"
								+ curAssocGroup.getInt(curAssocGroup
										.getColumnIndex("assocGroupId"))
								+ "' and myOrderId = '" + myOrderId
								+ "' "
								+ "order by seq ", null);
				List<AssocBean> assocBeans = new ArrayList<AssocBean>();
				while (curAssoc.moveToNext()) {
					AssocBean assocBean = new AssocBean();
					assocBean.setMyOrderId(curAssoc.getLong(curAssoc
							.getColumnIndex("myOrderId")));
					assocBean.setAssocId(curAssoc.getInt(curAssoc
							.getColumnIndex("assocId")));
					assocBean.setAssocName(curAssoc.getString(curAssoc
							.getColumnIndex("assocName")));
					assocBean.setIsDefault(curAssoc.getString(curAssoc
							.getColumnIndex("isDefault")));
					assocBean.setPrice(curAssoc.getString(curAssoc
							.getColumnIndex("price")));
					assocBean.setProductAssocGroupId(curAssoc.getInt(curAssoc
									.getColumnIndex("productAssocGroupId")));
					assocBean.setProductId(curAssoc.getInt(curAssoc
							.getColumnIndex("productId")));
					assocBean.setQuantity(curAssoc.getInt(curAssoc
							.getColumnIndex("quantity")));
					assocBean.setDescription(curAssoc.getString(curAssoc
							.getColumnIndex("description")));
					assocBean.setToProductId(curAssoc.getInt(curAssoc
							.getColumnIndex("toProductId")));
					assocBeans.add(assocBean);
				}
				if (curAssoc != null) {
					curAssoc.close();
				}
				assocGroupBean.setNumber(assocBeans.size());
				assocGroupBean.setAssocBeans(assocBeans);
				assocGroupBeans.add(assocGroupBean);
			}
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
		} finally {
			if (curAssocGroup != null) {
				curAssocGroup.close();
			}
		}
		return assocGroupBeans;
	}

	/**
	 * Removes one cart from all four cart tables; each DELETE runs on its own, with no enclosing
	 * transaction here.
	 */
	public void DeleteShopping(long myOrderId) {
		db.execSQL("DELETE FROM NewShoppingCom WHERE myOrderId='" + myOrderId
				+ "'");
		db.execSQL("DELETE FROM NewShoppingPro WHERE myOrderId='" + myOrderId
				+ "'");
		db.execSQL("DELETE FROM NewShoppingAssocGroup WHERE myOrderId='"
				+ myOrderId + "'");
		db.execSQL("DELETE FROM NewShoppingAssoc WHERE myOrderId='" + myOrderId
				+ "'");
	}

	// 写入省信息
	public boolean InsertProvince(String ArrayJson) {
		// Adds one GetProvince row per element of the JSON array text. It uses the strict get
		// methods, so a missing key or a value that cannot be read as a number ends the loop and
		// returns false.
		boolean istrue = false;
		db.beginTransaction();
		try {
			JSONArray jsonArray = new JSONArray(ArrayJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("provinceId", jsonObject.getInt("provinceId"));
				values.put("countryId", jsonObject.getInt("countryId"));
				values.put("status", jsonObject.getInt("status"));
				values.put("name", jsonObject.getString("name"));
				values.put("deleteFlag", jsonObject.getString("deleteFlag"));
				db.insert("GetProvince", null, values);
				values.clear();
			}
			return true;
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
			return istrue;
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	// 更新省信息
	public boolean UpdateProvince(String ArrayJson) {
		// Adds rows with db.insert exactly as InsertProvince does; nothing already stored is
		// changed or removed.
		boolean istrue = false;
		db.beginTransaction();
		try {
			JSONArray jsonArray = new JSONArray(ArrayJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("provinceId", jsonObject.getInt("provinceId"));
				values.put("countryId", jsonObject.getInt("countryId"));
				values.put("status", jsonObject.getInt("status"));
				values.put("name", jsonObject.getString("name"));
				values.put("deleteFlag", jsonObject.getString("deleteFlag"));
				db.insert("GetProvince", null, values);
				values.clear();
			}
			return true;
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
			return istrue;
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	// 读取省信息
	public List<GetProvinceBean> SelectProvince() {
		// Loads the whole cascade in one call. Each active province gets SelectCity, which in turn
		// gives each city SelectDistrict, so 2 provinces with 3 cities each take 1 + 2 + 6 = 9
		// queries. It opens no transaction.
		Cursor cur = null;
		List<GetProvinceBean> provinceBeans = new ArrayList<GetProvinceBean>();
		try {
			cur = db.rawQuery("SELECT * FROM GetProvince where deleteFlag = 'NO' and status = '1' ", null);
			while (cur.moveToNext()) {
				GetProvinceBean provinceBean = new GetProvinceBean();
				provinceBean.setProvinceId(cur.getInt(cur.getColumnIndex("provinceId")));
				provinceBean.setCountryId(cur.getInt(cur.getColumnIndex("countryId")));
				provinceBean.setStatus(cur.getInt(cur.getColumnIndex("status")));
				provinceBean.setDeleteFlag(cur.getString(cur.getColumnIndex("deleteFlag")));
				provinceBean.setProvinceName(cur.getString(cur.getColumnIndex("name")));
				List<GetCityBean> getCityBeans = new ArrayList<GetCityBean>();
				getCityBeans = SelectCity(cur.getString(cur.getColumnIndex("provinceId")));
				provinceBean.setCityBeans(getCityBeans);
				provinceBeans.add(provinceBean);
			}
			cur.close();
			return provinceBeans;
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
			return provinceBeans;
		}
	}

	// 写入城市信息
	public boolean InsertCity(String ArrayJson) {
		// Uses the lenient opt methods, so a missing number becomes 0 and a missing name becomes
		// "" instead of ending the batch.
		boolean istrue = false;
		db.beginTransaction();
		try {
			JSONArray jsonArray = new JSONArray(ArrayJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("cityId", jsonObject.optInt("cityId"));
				values.put("provinceId", jsonObject.optInt("provinceId"));
				values.put("status", jsonObject.optInt("status"));
				values.put("cityCode", jsonObject.optInt("cityCode"));
				values.put("name", jsonObject.optString("name"));
				values.put("deleteFlag", jsonObject.optString("deleteFlag"));
				db.insert("GetCity", null, values);
				values.clear();
			}
			return true;
		} catch (Exception ex) {
			Log.d(TAG + "---InsertCity", ex.toString());
			ex.toString();
			return istrue;
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	// 更新城市信息
	public boolean UpdateCity(String ArrayJson) {
		// Also inserts and does not replace, but with the strict get methods, so a missing key
		// returns false.
		boolean istrue = false;
		db.beginTransaction();
		try {
			JSONArray jsonArray = new JSONArray(ArrayJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("cityId", jsonObject.getInt("cityId"));
				values.put("provinceId", jsonObject.getInt("provinceId"));
				values.put("status", jsonObject.getInt("status"));
				values.put("cityCode", jsonObject.getInt("cityCode"));
				values.put("name", jsonObject.getString("name"));
				values.put("deleteFlag", jsonObject.getString("deleteFlag"));
				db.insert("GetCity", null, values);
				values.clear();
			}
			return true;
		} catch (Exception ex) {
			Log.d(TAG + "---UpdateCity", ex.toString());
			ex.toString();
			return istrue;
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	// 读取城市信息
	public List<GetCityBean> SelectCity(String ProvinceId) {
		// Returns a province's active cities, each with its active districts; the subquery keeps
		// only cities whose provinceId is present in GetProvince.
		Cursor cur = null;
		List<GetCityBean> getCityBeans = new ArrayList<GetCityBean>();
		try {
			cur = db.rawQuery("SELECT * FROM GetCity where deleteFlag = 'NO' and status = '1' "
									+ "and provinceId in(select provinceId from GetProvince where provinceId=?)",
									new String[] { ProvinceId });
			while (cur.moveToNext()) {
				GetCityBean getCityBean = new GetCityBean();
				getCityBean.setCityId(cur.getInt(cur.getColumnIndex("cityId")));
				getCityBean.setProvinceId(cur.getInt(cur.getColumnIndex("provinceId")));
				getCityBean.setStatus(cur.getInt(cur.getColumnIndex("status")));
				getCityBean.setCityCode(cur.getInt(cur.getColumnIndex("cityCode")));
				getCityBean.setDeleteFlag(cur.getString(cur.getColumnIndex("deleteFlag")));
				getCityBean.setCityName(cur.getString(cur.getColumnIndex("name")));
				List<GetDistrictBean> getDistrictBeans = new ArrayList<GetDistrictBean>();
				getDistrictBeans = SelectDistrict(String.valueOf(cur.getInt(cur.getColumnIndex("cityId"))));
				getCityBean.setDistrictBeans(getDistrictBeans);
				getCityBeans.add(getCityBean);
			}
			cur.close();
			return getCityBeans;
		} catch (Exception ex) {
			Log.d(TAG + "---SelectCity", ex.toString());
			ex.toString();
			return getCityBeans;
		}
	}

	// 写入县信息
	public boolean InsertDistrict(String ArrayJson) {
		// Lenient like InsertCity: missing ids and status become 0.
		boolean istrue = false;
		db.beginTransaction();
		try {
			JSONArray jsonArray = new JSONArray(ArrayJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("districtId", jsonObject.optInt("districtId"));
				values.put("cityId", jsonObject.optInt("cityId"));
				values.put("status", jsonObject.optInt("status"));
				values.put("name", jsonObject.optString("name"));
				values.put("deleteFlag", jsonObject.optString("deleteFlag"));
				db.insert("GetDistrict", null, values);
				values.clear();
			}
			return true;
		} catch (Exception ex) {
			Log.d(TAG + "---InsertDistrict", ex.toString());
			ex.toString();
			return istrue;
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	// 更新县信息
	public boolean UpdateDistrict(String ArrayJson) {
		// Same lenient insert as InsertDistrict; stored rows are not changed.
		boolean istrue = false;
		db.beginTransaction();
		try {
			JSONArray jsonArray = new JSONArray(ArrayJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("districtId", jsonObject.optInt("districtId"));
				values.put("cityId", jsonObject.optInt("cityId"));
				values.put("status", jsonObject.optInt("status"));
				values.put("name", jsonObject.optString("name"));
				values.put("deleteFlag", jsonObject.optString("deleteFlag"));
				db.insert("GetDistrict", null, values);
				values.clear();
			}
			return true;
		} catch (Exception ex) {
			Log.d(TAG + "---UpdateDistrict", ex.toString());
			ex.toString();
			return istrue;
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	// 读取县信息
	public List<GetDistrictBean> SelectDistrict(String CityId) {
		// Returns a city's active districts; the subquery requires the cityId to be present in
		// GetCity.
		Cursor cur = null;
		List<GetDistrictBean> getDistrictBeans = new ArrayList<GetDistrictBean>();
		try {
			cur = db.rawQuery(
					"SELECT * FROM GetDistrict where deleteFlag = 'NO' and status = '1' "
							+ "and cityId in(select cityId from GetCity where cityId=?)",
							new String[] { CityId });
			while (cur.moveToNext()) {
				GetDistrictBean getDistrictBean = new GetDistrictBean();
				getDistrictBean.setDistrictId(cur.getInt(cur.getColumnIndex("districtId")));
				getDistrictBean.setCityId(cur.getInt(cur.getColumnIndex("cityId")));
				getDistrictBean.setStatus(cur.getInt(cur.getColumnIndex("status")));
				getDistrictBean.setDistrictName(cur.getString(cur.getColumnIndex("name")));
				getDistrictBean.setDeleteFlag(cur.getString(cur.getColumnIndex("deleteFlag")));
				getDistrictBeans.add(getDistrictBean);
			}
			cur.close();
			return getDistrictBeans;
		} catch (Exception ex) {
			Log.d(TAG + "---SelectDistrict", ex.toString());
			ex.toString();
			return getDistrictBeans;
		}
	}

	/**
	 * Records a chosen place at the head of the recent list. It looks for the same address text
	 * among the three newest entries only, deletes that older entry, and then inserts the place
	 * with the current time. With history A, B, C newest first, adding B again gives B, A, C. An
	 * address beyond the newest three is not found and is stored a second time.
	 */
	public boolean InsertNearHistroy(AddressBean addressBean) {
		Cursor cur = null;
		boolean istrue = false;
		try {
			db.beginTransaction();
			cur = db.rawQuery("SELECT * FROM NearHistory ORDER BY  currentTimeMillis  DESC LIMIT '3' OFFSET '0'", null);
			boolean bool = false;
			String currentTimeMillis = "";
			while (cur.moveToNext()) {
				if (addressBean.getAddress().equals(cur.getString(cur.getColumnIndex("addr")))) {
					bool = true;
					currentTimeMillis = cur.getString(cur.getColumnIndex("currentTimeMillis"));
					break;
				}
			}
			// 已存在相同地址时先删除旧记录
			if (bool) {
				// Deleting by timestamp removes every row that shares that millisecond.
				db.delete("NearHistory", "currentTimeMillis=?", new String[] { String.valueOf(currentTimeMillis) });
			}

			ContentValues values = new ContentValues();
			values.put("currentTimeMillis", System.currentTimeMillis());
			values.put("addr", addressBean.getAddress());
			values.put("city", addressBean.getCity());
			values.put("latitude", addressBean.getLatitude());
			values.put("longitude", addressBean.getLongitude());
			db.insert("NearHistory", null, values);
			values.clear();
			return true;
		} catch (Exception ex) {
			ex.toString();
			return istrue;
		} finally {
			if (cur != null) {
				cur.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * Returns at most the three newest places; the city column fills both city and nearCityName.
	 */
	public List<AddressBean> SelectNearHistory() {
		Cursor cur = null;
		List<AddressBean> addressBeans = new ArrayList<AddressBean>();
		try {
			db.beginTransaction();
			cur = db.rawQuery("SELECT * FROM NearHistory ORDER BY  currentTimeMillis  DESC LIMIT '3' OFFSET '0'", null);
			while (cur.moveToNext()) {
				AddressBean addressBean = new AddressBean();
				addressBean.setAddress(cur.getString(cur.getColumnIndex("addr")));
				addressBean.setNearCityName(cur.getString(cur.getColumnIndex("city")));
				addressBean.setCity(cur.getString(cur.getColumnIndex("city")));
				addressBean.setLatitude(cur.getDouble(cur.getColumnIndex("latitude")));
				addressBean.setLongitude(cur.getDouble(cur.getColumnIndex("longitude")));
				addressBeans.add(addressBean);
			}
		} catch (Exception ex) {
			ex.toString();
		} finally {
			if (cur != null) {
				cur.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return addressBeans;
	}
	
	/**
	 * Replaces the open-city list with the array's cityId, cityName and seq values. delCityList
	 * empties the table first, outside the transaction begun next. A missing key throws and the
	 * method returns false.
	 */
	public boolean InsertCityList(JSONArray jsonArray) {
		boolean istrue = false;
		try {
			delCityList(db);
			db.beginTransaction();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("cityId", jsonObject.getString("cityId"));
				values.put("cityName", jsonObject.getString("cityName"));
				values.put("seq", jsonObject.getInt("seq"));
				db.insert("CityList", null, values);
				values.clear();
			}
			return true;
		} catch (Exception ex) {
			ex.toString();
			return istrue;
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	
	/**
	 * Returns the open cities in seq order.
	 */
	public List<CityBean> SelectCityList() {
		Cursor cur = null;
		List<CityBean> cityBeans = new ArrayList<CityBean>();
		try {
			db.beginTransaction();
			cur = db.rawQuery("SELECT * FROM CityList order by seq", null);
			while (cur.moveToNext()) {
				CityBean cityBean = new CityBean();
				cityBean.setCityId(cur.getString(cur.getColumnIndex("cityId")));
				cityBean.setCityName(cur.getString(cur.getColumnIndex("cityName")));
				cityBeans.add(cityBean);
			}
		} catch (Exception ex) {
			ex.toString();
		} finally {
			if (cur != null) {
				cur.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return cityBeans;
	}
	
	/**
	 * Keeps a single saved address: all rows are deleted and the bean's values inserted in one
	 * transaction. BeanToDB runs before the delete, so if it throws, the old address is still
	 * there.
	 */
	public boolean InsertUserAddress(AddressBean addressBean) {
		boolean istrue = false;
		try {
			db.beginTransaction();
			ContentValues values = addressBean.BeanToDB();
			db.execSQL("DELETE FROM UserAddress");
			db.insert("UserAddress", null, values);
			values.clear();
			istrue = true;
		} catch (Exception ex) {
			ex.toString();
			return false;
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return istrue;
	}
	
	/**
	 * Fills one bean from the saved address. With no row it comes back as AddressBean's
	 * constructor made it, and with several rows the last one read wins.
	 */
	public AddressBean SelectUserAddress() {
		Cursor cur = null;
		AddressBean bean = new AddressBean();
		db.beginTransaction();
		try {
			cur = db.rawQuery("SELECT * FROM UserAddress", null);
			while (cur.moveToNext()) {
				bean.DBToBean(cur);
			}
			return bean;
		} catch (Exception ex) {
			Log.d("debug", ex.toString());
			ex.toString();
			return bean;
		} finally {
			if (cur != null) {
				cur.close();
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
}
