/*
 * A plain holder whose fields, including id, downltime and IsNeedKey, are all Strings; its getters
 * and setters store and return values unchanged and do no checks.
 */
package com.braritor.android.attractions;

public class DownlAttractionDetail {
	private String id;
	private String downltime;
	private String name;
	private String Foreword;
	private String ImageUrl;	
	private String path;
	/**
	 * Kept as text, not a boolean, so the code that uses it decides how to read it as yes or no.
	 */
	private String IsNeedKey;
	
	public String getIsNeedKey() {
		return IsNeedKey;
	}

	public void setIsNeedKey(String isNeedKey) {
		IsNeedKey = isNeedKey;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDownltime() {
		return downltime;
	}

	public void setDownltime(String downltime) {
		this.downltime = downltime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getForeword() {
		return Foreword;
	}

	public void setForeword(String foreword) {
		Foreword = foreword;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
