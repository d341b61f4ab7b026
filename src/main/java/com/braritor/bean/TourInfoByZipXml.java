/*
 * Top-level holder that groups the aider list, the point list and the image list. Its getters
 * return the stored references directly, so each stays null until its setter is called, unlike the
 * lazy list getters inside those wrappers.
 */
package com.braritor.bean;

/**
 * 导览地图资源xml
 * 
 *
 */
public class TourInfoByZipXml {

	private AiderListByZipMap aiderListByZipMap;	//[可选] 导览辅助
	private DataListByZipMap dataListByZipMap;  	//[可选]，各热点坐标，即TourDataByZipMap
	private ImglistByZipMap imglistByZipMap;    	//[必选]，导览热点图信息
	
	public AiderListByZipMap getAiderListByZipMap() {
		return aiderListByZipMap;
	}
	public void setAiderListByZipMap(AiderListByZipMap aiderListByZipMap) {
		this.aiderListByZipMap = aiderListByZipMap;
	}
	public DataListByZipMap getDataListByZipMap() {
		return dataListByZipMap;
	}
	public void setDataListByZipMap(DataListByZipMap dataListByZipMap) {
		this.dataListByZipMap = dataListByZipMap;
	}
	public ImglistByZipMap getImglistByZipMap() {
		return imglistByZipMap;
	}
	public void setImglistByZipMap(ImglistByZipMap imglistByZipMap) {
		this.imglistByZipMap = imglistByZipMap;
	}
	
	
}
