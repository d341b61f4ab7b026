/*
 * Holds one parsed spot response: Gson fills TourDate with the spot's SpotData and PhotoList with
 * its photos, matching JSON keys to these field names.
 */
package com.braritor.android.attractions;

import java.util.ArrayList;

public class ScenicSpot {
	private SpotData TourDate;
	private ArrayList<SpotPhoto> PhotoList;
	
	public SpotData getTourDate() {
		return TourDate;
	}

	public void setTourDate(SpotData tourDate) {
		TourDate = tourDate;
	}

	public ArrayList<SpotPhoto> getPhotoList() {
		return PhotoList;
	}

	public void setPhotoList(ArrayList<SpotPhoto> photoList) {
		PhotoList = photoList;
	}

	
}
