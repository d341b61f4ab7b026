/*
 * Holds the fields of one spot with getters and setters and no other logic. The field names start
 * with capitals, so Gson's default naming maps them only to JSON keys spelled exactly the same
 * way.
 */
package com.braritor.android.attractions;

public class SpotData {
	
	private int Id;//景点ID
	private String Name;//景点名称
	private String Pic;//景点配图
	private String Foreword;//景点描述
	private String IsExitesExperience;//景点是否有经典经历
	private String Hits;//点击数
	/**
	 * The scale type is kept as a String here, while Attractions.getScaleType returns an int.
	 */
	private String ScaleType;//数据级别
	private String ShareTemplate;//分享模板
	private String IsMapZip;//是否有离线地图
	private boolean HasQuestion;
	
	public boolean isHasQuestion()
	{
		return HasQuestion;
	}
	public void setHasQuestion(boolean hasQuestion)
	{
		HasQuestion = hasQuestion;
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
	public String getIsExitesExperience() {
		return IsExitesExperience;
	}
	public void setIsExitesExperience(String isExitesExperience) {
		IsExitesExperience = isExitesExperience;
	}
	public String getHits() {
		return Hits;
	}
	public void setHits(String hits) {
		Hits = hits;
	}
	public String getScaleType() {
		return ScaleType;
	}
	public void setScaleType(String scaleType)
	{
		ScaleType = scaleType;
	}
	public String getShareTemplate()
	{
		return ShareTemplate;
	}
	public void setShareTemplate(String shareTemplate)
	{
		ShareTemplate = shareTemplate;
	}
	public String getIsMapZip()
	{
		return IsMapZip;
	}
	public void setIsMapZip(String isMapZip)
	{
		IsMapZip = isMapZip;
	}
	

}
