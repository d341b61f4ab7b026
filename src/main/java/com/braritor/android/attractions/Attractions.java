/*
 * Holds one attraction as the list screen reads it with Gson from a JSON array. The field names
 * keep their capitalized spelling, and Gson's default naming uses them directly as JSON keys, so
 * renaming a field changes which key fills it. The @Expose marks take effect only with a Gson
 * built to skip unmarked fields. The list screen uses a plain new Gson(), which reads every field.
 */
package com.braritor.android.attractions;

import com.google.gson.annotations.Expose;

public class Attractions {
	/**
	 * AttractionChildListActivity stores this id as the application's site id when the row is
	 * tapped.
	 */
	@Expose
	private int Id;
	@Expose
	private String Name;
	/**
	 * Passed to the next screen as the pic extra when the row is tapped.
	 */
	@Expose
	private String Pic;
	@Expose
	private String Foreword;
	/**
	 * A key missing from the JSON leaves this false, and int fields such as Hits at 0, since Gson
	 * then keeps the Java defaults.
	 */
	@Expose
	private boolean IsExitesExperience;
	@Expose
	private int Hits;
	@Expose
	private int ScaleType;
	@Expose
	private String ShareTemplate;
	@Expose
	private boolean IsMapZip;
	@Expose
	private String X;
	@Expose
	private String Y;
	@Expose
	private String Z;
	@Expose
	private int Zoom;
	@Expose
	private boolean IsRecommend;
	@Expose
	private boolean HasQuestion;
	@Expose
	private String NewPic;

	public String getNewPic() {
		return NewPic;
	}

	public void setNewPic(String newPic) {
		NewPic = newPic;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPic() {
		return Pic;
	}

	public void setPic(String pic) {
		Pic = pic;
	}

	public String getForeword() {
		return Foreword;
	}

	public void setForeword(String foreword) {
		Foreword = foreword;
	}

	public boolean isIsExitesExperience() {
		return IsExitesExperience;
	}

	public void setIsExitesExperience(boolean isExitesExperience) {
		IsExitesExperience = isExitesExperience;
	}

	public int getHits() {
		return Hits;
	}

	public void setHits(int hits) {
		Hits = hits;
	}

	public int getScaleType() {
		return ScaleType;
	}

	public void setScaleType(int scaleType) {
		ScaleType = scaleType;
	}

	public String getShareTemplate() {
		return ShareTemplate;
	}

	public void setShareTemplate(String shareTemplate) {
		ShareTemplate = shareTemplate;
	}

	public boolean isIsMapZip() {
		return IsMapZip;
	}

	public void setIsMapZip(boolean isMapZip) {
		IsMapZip = isMapZip;
	}

	public String getX() {
		return X;
	}

	public void setX(String x) {
		X = x;
	}

	public String getY() {
		return Y;
	}

	public void setY(String y) {
		Y = y;
	}

	public String getZ() {
		return Z;
	}

	public void setZ(String z) {
		Z = z;
	}

	public int getZoom() {
		return Zoom;
	}

	public void setZoom(int zoom) {
		Zoom = zoom;
	}

	public boolean isIsRecommend() {
		return IsRecommend;
	}

	public void setIsRecommend(boolean isRecommend) {
		IsRecommend = isRecommend;
	}

	public boolean isHasQuestion() {
		return HasQuestion;
	}

	public void setHasQuestion(boolean hasQuestion) {
		HasQuestion = hasQuestion;
	}

}
