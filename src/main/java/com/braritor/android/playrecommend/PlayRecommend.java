/*
 * Read-only, with no setters. A missing Id reads as 0 and missing strings read as null.
 */
package com.braritor.android.playrecommend;

/**
 * Gson model for one news item of api/News. Field names are the JSON keys.
 */
public class PlayRecommend {
	private int Id;
	private String Title;
	private String NewPic;
	private String Review;// 概述

	public int getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getNewPic() {
		return NewPic;
	}

	public String getReview() {
		return Review;
	}
}
