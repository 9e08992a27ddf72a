/*
 * Holds the reply to an SMS code request (status and message) or to a code check (succuss and the
 * customer fields). The full constructor is used for a checked code and copies succuss into
 * status. The empty constructor is used with the setters for a code request.
 */
package com.cynonix.anlai.rs.bean;

import java.io.Serializable;

/**
 * Result of asking for an SMS code (status, message) or of checking it (succuss and the
 * customer data).
 */
public class AuthenticationCodeBean implements Serializable {
	private String isInvitationCode;
	private String isRegister;
	private int status;
	private String message;
	private int succuss;// 1 ok, 10 bad invitation code
	private long customerId;
	private String name;
	private int gender;
	private String ispostalAddress;
	private String email;
	private String phone;

	/**
	 * Leaves the numbers at 0 and the strings null until the setters fill them.
	 */
	public AuthenticationCodeBean() {
	}

	public AuthenticationCodeBean(int succuss, long customerId, String name, int gender,
			String ispostalAddress, String email, String phone, String isRegister) {
		this.succuss = succuss;
		// status copies succuss, so getStatus and getSuccuss agree for a bean built here; message
		// stays null.
		this.status = succuss;
		this.customerId = customerId;
		this.name = name;
		this.gender = gender;
		this.ispostalAddress = ispostalAddress;
		this.email = email;
		this.phone = phone;
		this.isRegister = isRegister;
	}

	public void setIsInvitationCode(String isInvitationCode) {
		this.isInvitationCode = isInvitationCode;
	}

	public String getIsRegister() {
		return isRegister;
	}

	public void setIsRegister(String isRegister) {
		this.isRegister = isRegister;
	}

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

	public int getSuccuss() {
		return succuss;
	}

	public long getCustomerId() {
		return customerId;
	}

	public String getName() {
		return name;
	}

	public int getGender() {
		return gender;
	}

	public String getIspostalAddress() {
		return ispostalAddress;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}
}
