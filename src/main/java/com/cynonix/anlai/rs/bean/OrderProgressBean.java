/*
 * Holds one step of an order's progress: a numeric state, its display text and a date text. The
 * fields are package-private, so classes in this package can read them directly.
 */
package com.cynonix.anlai.rs.bean;

public class OrderProgressBean {

	int orderState;
	String strOrderState;
	String strOrderState_Date;
	public int getOrderState() {
		return orderState;
	}
	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}
	public String getStrOrderState() {
		return strOrderState;
	}
	public void setStrOrderState(String strOrderState) {
		this.strOrderState = strOrderState;
	}
	public String getStrOrderState_Date() {
		return strOrderState_Date;
	}
	public void setStrOrderState_Date(String strOrderState_Date) {
		this.strOrderState_Date = strOrderState_Date;
	}
	
}
