/*
 * A plain mutable bean holding a store's name and address as two strings, both null until set and
 * readable through their getters.
 */
package com.cynonix.anlai.rs.bean;

import java.io.Serializable;

/**
 * A store of a company.
 */
public class StoreAddressBean implements Serializable {
	private String storeName;
	private String storeAddress;

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}
}
