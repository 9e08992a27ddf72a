/*
 * A plain bean for a generic answer with status, message, data and time, all kept as text; only
 * status can be read back.
 */
package com.cynonix.anlai.rs.bean;

import java.io.Serializable;

/**
 * Plain server answer.
 */
public class JsonBean implements Serializable {
	private String status;
	private String message;
	private String data;
	private String time;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
