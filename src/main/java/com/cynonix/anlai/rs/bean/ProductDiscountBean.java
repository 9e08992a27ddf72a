/*
 * A plain mutable bean for one fee or discount line, with an int type code, a name, a unit price
 * as text, and a currency that can be set but not read back.
 */
package com.cynonix.anlai.rs.bean;

import java.io.Serializable;

/**
 * Fee or discount line of an order; itemType 3 delivery fee, 4 exemption.
 */
public class ProductDiscountBean implements Serializable {
	/**
	 * Reads 0 when unset, which matches neither listed code.
	 */
	private int itemType;
	private String itemName;
	private String unitPrice;
	private String currencyUom;

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public void setCurrencyUom(String currencyUom) {
		this.currencyUom = currencyUom;
	}
}
