/*
 * Holds an AttractionPtd and a list of AttractionPhoto together, with plain getters and setters
 * that do no checks, so either may be null.
 */
package com.braritor.android.attractions;

import java.util.ArrayList;

public class AttractionDetail {
	AttractionPtd Ptd;
	ArrayList<AttractionPhoto> PhotoList;

	public AttractionPtd getPtd() {
		return Ptd;
	}

	public void setPtd(AttractionPtd ptd) {
		Ptd = ptd;
	}

	public ArrayList<AttractionPhoto> getPhotoList() {
		return PhotoList;
	}

	public void setPhotoList(ArrayList<AttractionPhoto> photoList) {
		PhotoList = photoList;
	}

}
