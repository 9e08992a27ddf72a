/*
 * Holds one customer comment: the text, the creation date as given, the caller's phone and a
 * score.
 */
package com.cynonix.anlai.rs.bean;

import java.io.Serializable;

/**
 * A customer comment with its score (0 to 5).
 */
public class CommentBean implements Serializable {
	private String callPhone;
	private String comment;
	private String commentStatus;
	private String createDate;
	/**
	 * The score is a double, so fractional values are kept.
	 */
	private double score;

	public String getCallPhone() {
		return callPhone;
	}

	public void setCallPhone(String callPhone) {
		this.callPhone = callPhone;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCommentStatus(String commentStatus) {
		this.commentStatus = commentStatus;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}
}
