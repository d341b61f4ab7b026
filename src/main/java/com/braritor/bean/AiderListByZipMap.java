/*
 * Holds AiderByZipMap entries; the getter creates an empty list on first read, so it never returns
 * null.
 */
package com.braritor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * [可选] 导览辅助
 * 
 *
 */
public class AiderListByZipMap {

	private List<AiderByZipMap> aiderByZipMaps;

	public List<AiderByZipMap> getAiderByZipMaps() {
		if(aiderByZipMaps == null){
			aiderByZipMaps = new ArrayList<AiderByZipMap>();
		}
		return aiderByZipMaps;
	}

	public void setAiderByZipMaps(List<AiderByZipMap> aiderByZipMaps) {
		this.aiderByZipMaps = aiderByZipMaps;
	}
	
	
}
