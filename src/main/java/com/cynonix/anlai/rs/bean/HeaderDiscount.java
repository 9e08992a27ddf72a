/*
 * A plain mutable bean linking a discount to an order through three ids; the ids are write-only
 * here, while name and times are the values readers get back.
 */
package com.cynonix.anlai.rs.bean;

import java.io.Serializable;

/**
 * A discount applied to an order.
 */
public class HeaderDiscount implements Serializable {
	private String discountId;
	private String headerDiscountId;
	private String headerId;
	private String name;
	/**
	 * Kept as text, not as a number, exactly as it was set.
	 */
	private String times;

	public void setDiscountId(String discountId) {
		this.discountId = discountId;
	}

	public void setHeaderDiscountId(String headerDiscountId) {
		this.headerDiscountId = headerDiscountId;
	}

	public void setHeaderId(String headerId) {
		this.headerId = headerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}
}
