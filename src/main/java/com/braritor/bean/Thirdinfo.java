/*
 * Mutable holder for one sub-attraction with four String fields, each with a getter and setter.
 * ChidMapListAdatper shows its title for every row after the first.
 */
package com.braritor.bean;

/**
 * 子景点（data 结点下的 thirdinfo 结点）
 * 
 *
 */
public class Thirdinfo {

	private String title;
	private String mp3url;
	private String introduce;
	private String mp3name;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMp3url() {
		return mp3url;
	}
	public void setMp3url(String mp3url) {
		this.mp3url = mp3url;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public String getMp3name() {
		return mp3name;
	}
	public void setMp3name(String mp3name) {
		this.mp3name = mp3name;
	}
	
}
