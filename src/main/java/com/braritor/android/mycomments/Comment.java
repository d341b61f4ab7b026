/*
 * Read-only holder with no setters. AddTime is kept as the String received and shown as is.
 */
package com.braritor.android.mycomments;

/**
 * 一条评论（api/Comments的数组项），字段名即JSON键。
 */
public class Comment {
	private String NickName;
	private String Content;
	private String AddTime;
	private String UserPhoto;

	public String getNickName() {
		return NickName;
	}

	public String getContent() {
		return Content;
	}

	public String getAddTime() {
		return AddTime;
	}

	public String getUserPhoto() {
		return UserPhoto;
	}
}
