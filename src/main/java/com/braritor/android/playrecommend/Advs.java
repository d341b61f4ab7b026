/*
 * Gson data holder for one advertisement; its field names match the JSON keys, and AdvsListView
 * loads NewPic as each banner image.
 */
package com.braritor.android.playrecommend;

import com.google.gson.annotations.Expose;

public class Advs {
	@Expose
	private String NewPic;
	@Expose
	private String Link;// 链接地址
	/**
	 * Stays -1 when the JSON has no Id, since Gson builds the object through its default
	 * constructor.
	 */
	@Expose
	private int Id = -1;// 链接地址id
	@Expose
	private String Title;//广告标题
	@Expose
	private String Teview;//广告概述
	/**
	 * Not read by AdvsListView, which uses NewPic instead.
	 */
	@Expose
	private String Pic;
	@Expose
	private int Type;//广告类型

	public String getNewPic() {
		return NewPic;
	}

	public void setNewPic(String newPic) {
		NewPic = newPic;
	}

	public String getLink() {
		return Link;
	}

	public void setLink(String link) {
		Link = link;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getTeview() {
		return Teview;
	}

	public void setTeview(String teview) {
		Teview = teview;
	}

	public String getPic() {
		return Pic;
	}

	public void setPic(String pic) {
		Pic = pic;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}
}
