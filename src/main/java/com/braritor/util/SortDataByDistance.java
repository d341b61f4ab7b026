/*
 * Orders DataByZipMap objects by ascending getDistance(), returning -1, 0 or 1; as a raw
 * Comparator it casts both arguments, so any other type throws ClassCastException.
 */
package com.braritor.util;

import com.braritor.bean.DataByZipMap;

import java.util.Comparator;

/**
 * 
 * @ClassName: SortDataByDistance
 * @Description: 排序DataByZipMap中的距离，利用实现Comparator接口
 */
public class SortDataByDistance implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		DataByZipMap d1 = (DataByZipMap) lhs;
		DataByZipMap d2 = (DataByZipMap) rhs;
		//根据距离的大小来排序
		if (d1.getDistance() > d2.getDistance()) {
			return 1;
		}
		return d1.getDistance() < d2.getDistance() ? -1 : 0;
	}


}
