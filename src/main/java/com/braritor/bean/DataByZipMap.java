/*
 * Mutable holder for one guide attraction, filled through setters. Audio has two URLs, mp3url and
 * mp3urlNew, each with its own getter. showWord and mp3name can be set but not read back here.
 */
package com.braritor.bean;

import java.util.ArrayList;

/**
 * 导览景点（data.xml 中的 data 结点）
 * 
 *
 */
public class DataByZipMap {

	private String id;
	private String name;
	private boolean hot;
	private boolean showWord;
	private String mp3name;
	private String mp3url;
	private String mp3urlNew;
	private String pic;
	private String ttyurl;
	/**
	 * x and y are plain doubles with no unit conversion here; they stay 0.0 until set.
	 */
	private double x;
	private double y;
	private String introduce;
	private ArrayList<Thirdinfo> thirdinfos;//子景点
	private double distance;//离当前位置的距离（米）

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isHot() {
		return hot;
	}
	public void setHot(boolean hot) {
		this.hot = hot;
	}
	public void setShowWord(boolean showWord) {
		this.showWord = showWord;
	}
	public void setMp3name(String mp3name) {
		this.mp3name = mp3name;
	}
	public String getMp3url() {
		return mp3url;
	}
	public void setMp3url(String mp3url) {
		this.mp3url = mp3url;
	}
	public String getMp3urlNew() {
		return mp3urlNew;
	}
	public void setMp3urlNew(String mp3urlNew) {
		this.mp3urlNew = mp3urlNew;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getTtyurl() {
		return ttyurl;
	}
	public void setTtyurl(String ttyurl) {
		this.ttyurl = ttyurl;
	}
	public double getX() {
		return x;
	}
	public void setX(double x) {
		this.x = x;
	}
	public double getY() {
		return y;
	}
	public void setY(double y) {
		this.y = y;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	/**
	 * The list is created on first call and the same list is returned afterwards, so callers never
	 * get null. With no setter, adding to this returned list is the only way to fill it.
	 */
	public ArrayList<Thirdinfo> getThirdinfos() {
		if (thirdinfos == null) {
			thirdinfos = new ArrayList<Thirdinfo>();
		}
		return thirdinfos;
	}
	public double getDistance() {
		return distance;
	}
	/**
	 * distance keeps whatever value is set; nothing in this class computes it.
	 */
	public void setDistance(double distance) {
		this.distance = distance;
	}
	
}
