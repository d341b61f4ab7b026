/*
 * Holds the points for a map and derives two views of them: sortDatatByHot splits them into hot
 * and non-hot lists, and sortByDistance returns them ordered by distance from a given position.
 * The split lists stay null until sortDatatByHot runs, and both views hold the same objects as the
 * main list.
 */
package com.braritor.bean;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.braritor.util.SortDataByDistance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * [可选]，各热点坐标
 * 
 *
 */
public class DataListByZipMap {

	private List<DataByZipMap> dataByZipMaps;
	private List<DataByZipMap> hotDataList;//热点景点列表
	private List<DataByZipMap> noHotDataList;//非热点景点列表
	
	public List<DataByZipMap> getHotDataList() {
		return hotDataList;
	}

	public void setHotDataList(List<DataByZipMap> hotDataList) {
		this.hotDataList = hotDataList;
	}

	public List<DataByZipMap> getNoHotDataList() {
		return noHotDataList;
	}

	public void setNoHotDataList(List<DataByZipMap> noHotDataList) {
		this.noHotDataList = noHotDataList;
	}

	public List<DataByZipMap> getDataByZipMaps() {
		if(dataByZipMaps == null){
			dataByZipMaps = new ArrayList<DataByZipMap>();
		}
		return dataByZipMaps;
	}

	public void setDataByZipMaps(List<DataByZipMap> dataByZipMaps) {
		this.dataByZipMaps = dataByZipMaps;
	}

	
	
	/**
	 * 将景点的热点和非热点放到两个list里面
	 */
	public void sortDatatByHot() {
		// Fresh lists on every call, so repeated calls replace earlier results instead of adding
		// duplicates; a null main list leaves both lists empty.
		hotDataList = new ArrayList<DataByZipMap>();
		noHotDataList = new ArrayList<DataByZipMap>();
		if (dataByZipMaps != null) {
			for(int i=0 ; i< dataByZipMaps.size() ; i++){
				DataByZipMap dataByZipMap = dataByZipMaps.get(i);
				if(dataByZipMap.isHot()){
					hotDataList.add(dataByZipMap);
				} else {
					noHotDataList.add(dataByZipMap);
				}
			}
		}
	}
	
	/**
	 * 根据距离对景点排序
	 * @param geoPoint
	 * @return List<DataByZipMap>
	 */
	public List<DataByZipMap> sortByDistance(LatLng geoPoint){
        // 按距离排序
        List<DataByZipMap> sortByDisData = new ArrayList<DataByZipMap>();
        // Reads the field directly, not through the lazy getter, so the main list must already be
        // set before this runs.
        for (int i = 0; i < dataByZipMaps.size(); i++) {
            DataByZipMap dataByZipMap = dataByZipMaps.get(i);
            // getY is passed as latitude and getX as longitude, and the computed distance is
            // written back onto each shared point before sorting.
            double dis = AMapUtils.calculateLineDistance(geoPoint, new LatLng(dataByZipMap.getY(), dataByZipMap.getX()));
            dataByZipMap.setDistance(dis);
            sortByDisData.add(dataByZipMap);
        }
        Collections.sort(sortByDisData, new SortDataByDistance());
		return sortByDisData;
	}
}
