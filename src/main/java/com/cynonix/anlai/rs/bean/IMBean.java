/*
 * Holds one instant-message record as five string fields with plain getters and setters and no
 * validation, so any field may be null until it is set.
 */
package com.cynonix.anlai.rs.bean;

import java.io.Serializable;

public class IMBean implements Serializable {
	private String imId;
	private String imTime;
	private String isSend; // 消息发送状态
	private String imWhos;
	private String imDetail;

	public String getImId() {
		return imId;
	}

	public void setImId(String imId) {
		this.imId = imId;
	}

	public String getImTime() {
		return imTime;
	}

	public void setImTime(String imTime) {
		this.imTime = imTime;
	}

	/**
	 * The status is returned as a string, not a boolean, so callers compare text values.
	 */
	public String getIsSend() {
		return isSend;
	}

	public void setIsSend(String isSend) {
		this.isSend = isSend;
	}

	public String getImWhos() {
		return imWhos;
	}

	public void setImWhos(String imWhos) {
		this.imWhos = imWhos;
	}

	public String getImDetail() {
		return imDetail;
	}

	public void setImDetail(String imDetail) {
		this.imDetail = imDetail;
	}

}
