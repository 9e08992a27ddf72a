package com.cynonix.anlai.rs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The discounts a company offers. Gson fills it, so the field names are the JSON keys. type 1
 * takes result off the total, 2 adds it; conditions is the amount the cart must reach.
 */
public class CompanyDiscountsBean implements Serializable {
	private int type;
	private long conditions;
	private String name;
	private List<DiscountsBean> discountList;
	private int discountsTimes;// how many may be chosen
	private int discountsSelectTimes;

	public int getType() {
		return type;
	}

	public long getConditions() {
		return conditions;
	}

	public String getName() {
		return name;
	}

	public List<DiscountsBean> getDiscountList() {
		return discountList;
	}

	public int getDiscountsTimes() {
		return discountsTimes;
	}

	public void setDiscountsTimes(int discountsTimes) {
		this.discountsTimes = discountsTimes;
	}

	public void setDiscountsSelectTimes(int discountsSelectTimes) {
		this.discountsSelectTimes = discountsSelectTimes;
	}
}
