/*
 * A plain mutable bean for the answer to an order check or submission: an int status, a message,
 * the order's identity and time, and, when products cannot be supplied, a list of ProductListBean
 * entries that each name products and a reason type.
 */
package com.cynonix.anlai.rs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Result of checking or submitting an order. status 1 ok, 2 failed, 3 message or
 * unavailable products, 4 cancelled.
 */
public class OrderTotalBean implements Serializable {
	/**
	 * A primitive int, so an answer without a status reads as 0, which is none of the listed
	 * outcomes.
	 */
	private int status;
	private String message;
	private String orderTime;
	private String companyName;
	private String orderCode;
	private int headerId;
	/**
	 * Null until set; the same list object is stored and returned.
	 */
	private List<ProductListBean> productListBeans;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public int getHeaderId() {
		return headerId;
	}

	public void setHeaderId(int headerId) {
		this.headerId = headerId;
	}

	public List<ProductListBean> getProductListBeans() {
		return productListBeans;
	}

	public void setProductListBeans(List<ProductListBean> productListBeans) {
		this.productListBeans = productListBeans;
	}
}
