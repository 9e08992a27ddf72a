/*
 * Holds one delivery address with its contact name, phone, city, coordinates and delivery range.
 * It moves the address between a server JSONObject (jsonObjectToBean) and a local database row
 * (BeanToDB to ContentValues, DBToBean from a Cursor). The two paths cover different fields. JSON
 * sets postalAddressId and isDefault but not customerId or the selected-city fields. The database
 * row carries customerId, selectCity, selectCityId, currentTimeMillis and nearCityName but not
 * postalAddressId or isDefault. getName/setName and getDefault/setDefault are second names for
 * toName and isDefault.
 */
package com.cynonix.anlai.rs.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址实体类
 * 
 */
public class AddressBean implements Serializable
{
    // customerId;
    private int customerId;

    /**
     * Stored and restored only through the database row; neither the JSON path nor the
     * constructors set it.
     */
    private long currentTimeMillis;

    // 选择的城市
    private String selectCity;

    // 选择的城市ID
    private int selectCityId;

    // 回调商圈
    private String nearCityName;

    // 城市
    private String City;

    // 地址String
    private String address;

    // 配送范围
    private String maxDistance;

    // 电话号
    private String mobilePhone;

    // 收货人
    private String toName;

    // 是默认
    private String isDefault;

    private String SUCCESS;

    // 纬度
    private double latitude;

    // 经度
    private double longitude;

    // 邮政地址Id
    private int postalAddressId;

    private String type;

    private int status;

    /**
     * Copies only keys that are present and not JSON null, so absent keys keep the bean's current
     * values. A present key of the wrong type makes getDouble or getInt throw JSONException. The
     * address arrives under the key adeeressPart6, and the city under lower-case city.
     */
    public void jsonObjectToBean(JSONObject jobj) throws JSONException
    {

        if (!jobj.isNull("adeeressPart6"))
        {
            setAddress(jobj.getString("adeeressPart6"));
        }
        if (!jobj.isNull("maxDistance"))
        {

            setMaxDistance(jobj.getString("maxDistance"));
        }
        if (!jobj.isNull("mobilePhone"))
        {
            setMobilePhone(jobj.getString("mobilePhone"));
        }
        if (!jobj.isNull("toName"))
        {
            setToName(jobj.getString("toName"));

        }

        if (!jobj.isNull("isDefault"))
        {
            setIsDefault(jobj.getString("isDefault"));
        }

        if (!jobj.isNull("longitude"))
        {
            setLongitude(jobj.getDouble("longitude"));
        }

        if (!jobj.isNull("latitude"))
        {
            setLatitude(jobj.getDouble("latitude"));
        }

        if (!jobj.isNull("postalAddressId"))
        {
            setPostalAddressId(jobj.getInt("postalAddressId"));
        }

        if (!jobj.isNull("city"))
        {
            setCity(jobj.getString("city"));
        }

    }

    /**
     * Builds a row of twelve columns. The column names, including the capitalised City, must match
     * what DBToBean reads back. postalAddressId, isDefault, type, status and SUCCESS are not
     * written.
     */
    public ContentValues BeanToDB() throws JSONException
    {
        ContentValues values = new ContentValues();
        values.put("customerId", getCustomerId());
        values.put("toName", getToName());
        values.put("mobilePhone", getMobilePhone());
        values.put("City", getCity());
        values.put("address", getAddress());
        values.put("selectCity", getSelectCity());
        values.put("selectCityId", getSelectCityId());
        values.put("currentTimeMillis", getCurrentTimeMillis());
        values.put("latitude", getLatitude());
        values.put("longitude", getLongitude());
        values.put("nearCityName", getNearCityName());
        values.put("maxDistance", getMaxDistance());
        return values;

    }

    /**
     * Reads the same twelve columns from the cursor's current row. The cursor must be positioned
     * on a row and expose every one of these names, since getColumnIndex returns -1 for a missing
     * name.
     */
    public void DBToBean(Cursor cur)
    {
        setCustomerId(cur.getInt(cur.getColumnIndex("customerId")));
        setToName(cur.getString(cur.getColumnIndex("toName")));
        setMobilePhone(cur.getString(cur.getColumnIndex("mobilePhone")));
        setCity(cur.getString(cur.getColumnIndex("City")));
        setAddress(cur.getString(cur.getColumnIndex("address")));
        setSelectCity(cur.getString(cur.getColumnIndex("selectCity")));
        setSelectCityId(cur.getInt(cur.getColumnIndex("selectCityId")));
        setCurrentTimeMillis(cur.getLong(cur.getColumnIndex("currentTimeMillis")));
        setLatitude(cur.getDouble(cur.getColumnIndex("latitude")));
        setLongitude(cur.getDouble(cur.getColumnIndex("longitude")));
        setNearCityName(cur.getString(cur.getColumnIndex("nearCityName")));
        setMaxDistance(cur.getString(cur.getColumnIndex("maxDistance")));

    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getNearCityName()
    {
        return nearCityName;
    }

    public void setNearCityName(String nearCityName)
    {
        this.nearCityName = nearCityName;
    }

    public String getSUCCESS()
    {
        return SUCCESS;
    }

    public String getMobilePhone()
    {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone)
    {
        this.mobilePhone = mobilePhone;
    }

    public void setSUCCESS(String sUCCESS)
    {
        SUCCESS = sUCCESS;
    }

    public long getCurrentTimeMillis()
    {
        return currentTimeMillis;
    }

    public void setCurrentTimeMillis(long currentTimeMillis)
    {
        this.currentTimeMillis = currentTimeMillis;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    /**
     * Leaves latitude and longitude at 0.0 and every field not passed here at its default.
     */
    public AddressBean(int postalAddressId, int customerId, String toName, String mobilePhone, String isDefault,
            String City, String address)
    {
        this.postalAddressId = postalAddressId;
        this.customerId = customerId;
        this.toName = toName;
        this.mobilePhone = mobilePhone;
        this.isDefault = isDefault;
        this.City = City;
        this.address = address;

    }

    /**
     * Same as the seven-argument form, plus the two coordinates.
     */
    public AddressBean(int postalAddressId, int customerId, String toName, String mobilePhone, String isDefault,
            String City, String address, double latitude, double longitude)
    {
        this.postalAddressId = postalAddressId;
        this.customerId = customerId;
        this.toName = toName;
        this.mobilePhone = mobilePhone;
        this.isDefault = isDefault;
        this.City = City;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Empty bean, for filling through jsonObjectToBean, DBToBean or the setters.
     */
    public AddressBean()
    {
    }

    public int getSelectCityId()
    {
        return selectCityId;
    }

    public void setSelectCityId(int selectCityId)
    {
        this.selectCityId = selectCityId;
    }

    public String getSelectCity()
    {
        return selectCity;
    }

    public void setSelectCity(String selectCity)
    {
        this.selectCity = selectCity;
    }

    public int getPostalAddressId()
    {
        return postalAddressId;
    }

    public void setPostalAddressId(int postalAddressId)
    {
        this.postalAddressId = postalAddressId;
    }

    public int getCustomerId()
    {
        return customerId;
    }

    public void setCustomerId(int customerId)
    {
        this.customerId = customerId;
    }

    public String getIsDefault()
    {
        return isDefault;
    }

    public void setIsDefault(String isDefault)
    {
        this.isDefault = isDefault;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * Second name for getIsDefault; both read the same field.
     */
    public String getDefault()
    {
        return isDefault;
    }

    /**
     * Second name for setIsDefault; both write the same field.
     */
    public void setDefault(String isDefault)
    {
        this.isDefault = isDefault;
    }

    /**
     * Second name for getToName; both read toName.
     */
    public String getName()
    {
        return toName;
    }

    /**
     * Second name for setToName; both write toName.
     */
    public void setName(String toName)
    {
        this.toName = toName;
    }

    public String getCity()
    {
        return City;
    }

    /**
     * Writes the field City, which BeanToDB stores and DBToBean reads under the column City.
     */
    public void setCity(String city)
    {
        City = city;
    }

    public String getToName()
    {
        return toName;
    }

    public void setToName(String toName)
    {
        this.toName = toName;
    }

    public String getMaxDistance()
    {
        return maxDistance;
    }

    public void setMaxDistance(String maxDistance)
    {
        this.maxDistance = maxDistance;
    }

}
