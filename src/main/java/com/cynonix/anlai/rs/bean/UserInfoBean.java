/*
 * Holds a user profile whose name, gender, email, invitation code and raw answer are fixed by the
 * constructor; integral alone has a setter and stays null until it is called.
 */
package com.cynonix.anlai.rs.bean;

import java.io.Serializable;

/**
 * The user's profile; values are as the server sent them, "null" included.
 */
public class UserInfoBean implements Serializable {
	private String name;
	private int gender;
	private String email;
	private String invitationCode;
	private String integral;
	private String json;// whole answer

	/**
	 * Arguments come in the order name, gender, email, json, invitationCode, not in field order;
	 * swapping the last two strings still compiles.
	 */
	public UserInfoBean(String name, int gender, String email, String json, String invitationCode) {
		this.name = name;
		this.gender = gender;
		this.email = email;
		this.json = json;
		this.invitationCode = invitationCode;
	}

	public String getName() {
		return name;
	}

	public int getGender() {
		return gender;
	}

	public String getEmail() {
		return email;
	}

	public String getInvitationCode() {
		return invitationCode;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}
}
