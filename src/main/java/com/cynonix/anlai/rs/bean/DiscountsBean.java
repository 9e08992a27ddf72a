package com.cynonix.anlai.rs.bean;

import java.io.Serializable;

/**
 * One discount of a CompanyDiscountsBean (Gson: field names are the JSON keys). selected is
 * kept on the client.
 */
public class DiscountsBean implements Serializable {
	private String discountId;
	private String discountContent;
	private long result;
	private int number;
	private boolean selected;

	public String getDiscountId() {
		return discountId;
	}

	public String getDiscountContent() {
		return discountContent;
	}

	public long getResult() {
		return result;
	}

	public int getNumber() {
		return number;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
