/*
 * A mutable bean for one product as it moves from a menu into a cart and an order: identity and
 * names, prices kept as text, a count and a double amount, cayOneId, cayTwoId and cayTwoName, a
 * stock flag, URL strings, notes, and for combos the nested assoc and assoc-group lists.
 * companyId, productLargeUrl and myOrderId can be set but not read back through this class.
 */
package com.cynonix.anlai.rs.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A dish or combo on a menu, in the cart or in an order. productTypeId "1" single, "2" combo;
 * amount is price times number.
 */
public class ProductBean implements Serializable {
	private String productId;
	private String productName;
	/**
	 * Prices are strings; minPrice and maxPrice sit beside productPrice and are set independently,
	 * so nothing keeps one within the range of the others.
	 */
	private String productPrice;
	private String minPrice;
	private String maxPrice;
	private String priceUnit;
	private String currencyUom;
	private int number;
	/**
	 * Set by callers and not derived here: with productPrice "12.50" and number 3 the expected
	 * value is 37.5, and a later setNumber(4) leaves it at 37.5 until setAmount(50.0) is called.
	 */
	private double amount;
	/**
	 * A String, so checks must compare text such as "2"; an unset product has null here rather
	 * than either code.
	 */
	private String productTypeId;
	private int companyId;
	private String cayOneId;
	private String cayTwoId;
	private String cayTwoName;
	private String outOfStock;// "YES": sold out
	private String productUrl;
	private String productLargeUrl;
	private String description;
	private String remark;
	private long myOrderId;
	private boolean boolEdit;// combo already edited
	/**
	 * Two separate combo lists, both null until set and stored by reference, so edits made through
	 * a list a getter returns change this product.
	 */
	private List<AssocBean> assocBeans;
	private List<AssocGroupBean> assocGroupBeans;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public String getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	public String getCurrencyUom() {
		return currencyUom;
	}

	public void setCurrencyUom(String currencyUom) {
		this.currencyUom = currencyUom;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getProductTypeId() {
		return productTypeId;
	}

	public void setProductTypeId(String productTypeId) {
		this.productTypeId = productTypeId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public String getCayOneId() {
		return cayOneId;
	}

	public void setCayOneId(String cayOneId) {
		this.cayOneId = cayOneId;
	}

	public String getCayTwoId() {
		return cayTwoId;
	}

	public void setCayTwoId(String cayTwoId) {
		this.cayTwoId = cayTwoId;
	}

	public String getCayTwoName() {
		return cayTwoName;
	}

	public void setCayTwoName(String cayTwoName) {
		this.cayTwoName = cayTwoName;
	}

	public String getOutOfStock() {
		return outOfStock;
	}

	public void setOutOfStock(String outOfStock) {
		this.outOfStock = outOfStock;
	}

	public String getProductUrl() {
		return productUrl;
	}

	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}

	public void setProductLargeUrl(String productLargeUrl) {
		this.productLargeUrl = productLargeUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setMyOrderId(long myOrderId) {
		this.myOrderId = myOrderId;
	}

	public boolean isBoolEdit() {
		return boolEdit;
	}

	public void setBoolEdit(boolean boolEdit) {
		this.boolEdit = boolEdit;
	}

	public List<AssocBean> getAssocBeans() {
		return assocBeans;
	}

	public void setAssocBeans(List<AssocBean> assocBeans) {
		this.assocBeans = assocBeans;
	}

	public List<AssocGroupBean> getAssocGroupBeans() {
		return assocGroupBeans;
	}

	public void setAssocGroupBeans(List<AssocGroupBean> assocGroupBeans) {
		this.assocGroupBeans = assocGroupBeans;
	}
}
