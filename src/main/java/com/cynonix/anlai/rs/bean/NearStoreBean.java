/*
 * Carries a store name and a distance text, filled from a JSON object by jsonObjectToBean and then
 * read through the getters.
 */
package com.cynonix.anlai.rs.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NearStoreBean implements Serializable{
	/*门店购买
	 *附近有用户购买
	 * */
	private static final long serialVersionUID = 1L;
	private String storeName;	  // "storeName": "1号楼",
	private String storeDistance; // "storeDistance": ""
	
	/**
	 * Copies each of the two keys only when it is present and not JSON null, so a value set
	 * earlier survives an absent key. After that, a field that is still null, or holds the text
	 * "null", becomes "". For example, {"storeName":"null"} leaves storeName as "", and {} leaves
	 * both fields as "".
	 */
	public void jsonObjectToBean(JSONObject jobj) throws JSONException {
		if (!jobj.isNull("storeName")) {
			this.setStoreName(jobj.getString("storeName"));
		}
		if (!jobj.isNull("storeDistance")) {
			this.setStoreDistance(jobj.getString("storeDistance"));
		}
		if(this.getStoreName() == null || this.getStoreName().equals("null")){
			this.setStoreName(("")); 
		 }
		if(this.getStoreDistance()== null || this.getStoreDistance().equals("null")){
			this.setStoreDistance(("")); 
		}

	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreDistance() {
		return storeDistance;
	}

	public void setStoreDistance(String storeDistance) {
		this.storeDistance = storeDistance;
	}

}
