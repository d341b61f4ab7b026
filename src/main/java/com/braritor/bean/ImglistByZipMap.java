/*
 * Holds the ImgByZipMap images; the getter creates an empty list on first read, so it never
 * returns null.
 */
package com.braritor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * [必选]，导览热点图
 * 
 *
 */
public class ImglistByZipMap {

	private List<ImgByZipMap> imgByZipMaps;

	public List<ImgByZipMap> getImgByZipMaps() {
		if(imgByZipMaps == null){
			imgByZipMaps = new ArrayList<ImgByZipMap>();
		}
		return imgByZipMaps;
	}

	public void setImgByZipMaps(List<ImgByZipMap> imgByZipMaps) {
		this.imgByZipMaps = imgByZipMaps;
	}
	
	
}
