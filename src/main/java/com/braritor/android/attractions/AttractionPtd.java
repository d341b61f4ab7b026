/*
 * Read-only model of an attraction's detail. Every field has a getter and none has a setter, so
 * the values arrive only through deserialization. Boolean getters keep the JSON key after the is
 * prefix, as in isIsNeedKey.
 */
package com.braritor.android.attractions;

/**
 * 景点详情（SingleRequest的Ptd）。字段名即JSON键，Gson按名读取。
 */
public class AttractionPtd {
	/**
	 * A missing Id reads as 0, the int default.
	 */
	private int Id;
	private String Name;
	private String Foreword;
	private String Introduction;
	private String ShareTemplate;//分享模板
	/**
	 * Missing boolean keys read as false, Java's default for the field.
	 */
	private boolean HasQuestion;//是否有题目
	private boolean IsNeedKey;//导游是否需要密钥
	private String ViewPath;//体验游地址
	private boolean IsAMapZip;//是否有离线导游包
	private boolean IsExitesExperience;//是否有体验游
	private String AMapZipSize;//导游包大小，如"12.5MB"
	private String AMapZipUrl;//导游包地址
	/**
	 * StarLevel, TicketsPrice and the text fields after them are held as Strings; no parsing or
	 * formatting happens in this class.
	 */
	private String StarLevel;
	private String TicketsPrice;
	private String TourType;
	private String HotSeason;
	private String OpenTime;
	private String Address;
	private String NewMp3Url;//语音介绍

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getForeword() {
		return Foreword;
	}

	public String getIntroduction() {
		return Introduction;
	}

	public String getShareTemplate() {
		return ShareTemplate;
	}

	public boolean isHasQuestion() {
		return HasQuestion;
	}

	public boolean isIsNeedKey() {
		return IsNeedKey;
	}

	public String getViewPath() {
		return ViewPath;
	}

	public boolean isIsAMapZip() {
		return IsAMapZip;
	}

	public boolean isIsExitesExperience() {
		return IsExitesExperience;
	}

	public String getAMapZipSize() {
		return AMapZipSize;
	}

	public String getAMapZipUrl() {
		return AMapZipUrl;
	}

	public String getStarLevel() {
		return StarLevel;
	}

	public String getTicketsPrice() {
		return TicketsPrice;
	}

	public String getTourType() {
		return TourType;
	}

	public String getHotSeason() {
		return HotSeason;
	}

	public String getOpenTime() {
		return OpenTime;
	}

	public String getAddress() {
		return Address;
	}

	public String getNewMp3Url() {
		return NewMp3Url;
	}
}
