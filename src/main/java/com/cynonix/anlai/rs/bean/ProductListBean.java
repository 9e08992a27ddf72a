package com.cynonix.anlai.rs.bean;

import java.io.Serializable;

/**
 * Products of an order that cannot be had, and why (type).
 */
public class ProductListBean implements Serializable {
	private String[] productNames;
	private int type;

	public String[] getProductNames() {
		return productNames;
	}

	public void setProductNames(String[] productNames) {
		this.productNames = productNames;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
