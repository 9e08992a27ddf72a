/*
 * Wraps one phone identifier string; no serialVersionUID is declared, so Java computes the default
 * one.
 */
package com.cynonix.anlai.rs.bean;

import java.io.Serializable;

public class PhoneStateBean  implements Serializable{
	/**手机唯一id*/
	private String phoneImei;

	public String getPhoneImei() {
		return phoneImei;
	}

	public void setPhoneImei(String phoneImei) {
		this.phoneImei = phoneImei;
	}

}
