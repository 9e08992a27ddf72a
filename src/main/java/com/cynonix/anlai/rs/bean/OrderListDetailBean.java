/*
 * A mutable bean gathering what one order screen shows: order identity and status, the company and
 * store, money amounts as text, contact and delivery details, and nested lists of items, fee lines
 * and applied discounts. Every field has a getter and a setter except estimatedDeliveryTime and
 * storeName, which are write-only. Nested objects and lists are stored by reference and start as
 * null, so callers must null-check them before use.
 */
package com.cynonix.anlai.rs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An order with its company, address, items and discounts.
 */
public class OrderListDetailBean implements Serializable {
	private int headerId;
	private String orderCode;
	/**
	 * A primitive int, so an order whose status was never set reads as 0, which matches none of
	 * the listed codes.
	 */
	private int orderStatus;// 12 finished, 18 deletable, 66 to confirm
	private String orderStatusName;
	private String orderDate;
	private String estimatedDeliveryTime;
	private int companyId;
	private String companyName;
	private String companyImageUrl;
	/**
	 * A score like this passed to CommonUtil.setImgStar is rounded to whole stars: 3.5 lights
	 * four, 3.4 lights three.
	 */
	private double companyScore;
	private int storeId;
	private String storeName;
	private String currencyUom;// "$" or "￥"
	/**
	 * totalAmout and amount are strings, so any arithmetic needs parsing first, and a null or
	 * non-numeric value will not parse; the spelling totalAmout is shared by the field and both
	 * accessors, so keep them in step when renaming.
	 */
	private String totalAmout;
	private String amount;
	private String comments;
	private String contactPerson;
	private String contactPhone;
	/**
	 * Plain text kept apart from the structured addressBean below; setting one does not change the
	 * other.
	 */
	private String deliveryAddress;
	private String field23;// "Y": reserved time
	private String field24;// reserved time
	private String field39;
	private boolean commBoolean;// commented
	/**
	 * Null until set, even when commBoolean is true; the two are set independently.
	 */
	private CommentBean customerComment;
	private int itemType;
	/**
	 * Three separate lists: HeaderDiscount entries, the ordered ProductBean items, and
	 * ProductDiscountBean fee or exemption lines. Each getter returns the stored list itself, so
	 * changes made through it show in this bean.
	 */
	private List<HeaderDiscount> headerDiscountList;
	private List<ProductBean> productBeans;
	private List<ProductDiscountBean> discountBeans;
	/**
	 * Null until setAddressBean is called.
	 */
	private AddressBean addressBean;

	public int getHeaderId() {
		return headerId;
	}

	public void setHeaderId(int headerId) {
		this.headerId = headerId;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	/**
	 * Accepts any int; nothing here checks it against the known codes.
	 */
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderStatusName() {
		return orderStatusName;
	}

	public void setOrderStatusName(String orderStatusName) {
		this.orderStatusName = orderStatusName;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public void setEstimatedDeliveryTime(String estimatedDeliveryTime) {
		this.estimatedDeliveryTime = estimatedDeliveryTime;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyImageUrl() {
		return companyImageUrl;
	}

	public void setCompanyImageUrl(String companyImageUrl) {
		this.companyImageUrl = companyImageUrl;
	}

	public double getCompanyScore() {
		return companyScore;
	}

	public void setCompanyScore(double companyScore) {
		this.companyScore = companyScore;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getCurrencyUom() {
		return currencyUom;
	}

	public void setCurrencyUom(String currencyUom) {
		this.currencyUom = currencyUom;
	}

	public String getTotalAmout() {
		return totalAmout;
	}

	public void setTotalAmout(String totalAmout) {
		this.totalAmout = totalAmout;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getDeliveryAddress() {
		return deliveryAddress;
	}

	public void setDeliveryAddress(String deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

	public String getField23() {
		return field23;
	}

	public void setField23(String field23) {
		this.field23 = field23;
	}

	public String getField24() {
		return field24;
	}

	public void setField24(String field24) {
		this.field24 = field24;
	}

	public String getField39() {
		return field39;
	}

	public void setField39(String field39) {
		this.field39 = field39;
	}

	public boolean getCommBoolean() {
		return commBoolean;
	}

	public void setCommBoolean(boolean commBoolean) {
		this.commBoolean = commBoolean;
	}

	public CommentBean getCustomerComment() {
		return customerComment;
	}

	public void setCustomerComment(CommentBean customerComment) {
		this.customerComment = customerComment;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public List<HeaderDiscount> getHeaderDiscountList() {
		return headerDiscountList;
	}

	public void setHeaderDiscountList(List<HeaderDiscount> headerDiscountList) {
		this.headerDiscountList = headerDiscountList;
	}

	public List<ProductBean> getProductBeans() {
		return productBeans;
	}

	public void setProductBeans(List<ProductBean> productBeans) {
		this.productBeans = productBeans;
	}

	public List<ProductDiscountBean> getDiscountBeans() {
		return discountBeans;
	}

	public void setDiscountBeans(List<ProductDiscountBean> discountBeans) {
		this.discountBeans = discountBeans;
	}

	public AddressBean getAddressBean() {
		return addressBean;
	}

	public void setAddressBean(AddressBean addressBean) {
		this.addressBean = addressBean;
	}
}
