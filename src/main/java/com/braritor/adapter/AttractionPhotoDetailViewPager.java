/*
 * Supplies the base full-screen pager with each attraction photo's NewPath. It keeps its own typed
 * reference to the same list it hands to the superclass, so both read the same entries.
 */
package com.braritor.adapter;

import android.content.Context;

import com.braritor.android.attractions.AttractionPhoto;
import com.braritor.main.guilin.ARoadTourismApp;

import java.util.ArrayList;

/**
 * 全屏查看景点照片的翻页。
 */
public class AttractionPhotoDetailViewPager extends PhotoDetailViewPager {
	private ArrayList<AttractionPhoto> photos;

	public AttractionPhotoDetailViewPager(Context context,
			ArrayList<AttractionPhoto> photos, ARoadTourismApp app) {
		super(context, photos, app);
		this.photos = photos;
	}

	@Override
	String getNewPath(int position) {
		return photos.get(position).getNewPath();
	}
}
