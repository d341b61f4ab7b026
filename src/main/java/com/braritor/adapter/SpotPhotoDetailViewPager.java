/*
 * Supplies the base full-screen pager with each spot photo's NewPath, read from its own typed
 * reference to the list it also passes to the superclass.
 */
package com.braritor.adapter;

import android.content.Context;

import com.braritor.android.attractions.SpotPhoto;
import com.braritor.main.guilin.ARoadTourismApp;

import java.util.ArrayList;

/**
 * 全屏查看景区照片的翻页。
 */
public class SpotPhotoDetailViewPager extends PhotoDetailViewPager {
	private ArrayList<SpotPhoto> photos;

	public SpotPhotoDetailViewPager(Context context,
			ArrayList<SpotPhoto> photos, ARoadTourismApp app) {
		super(context, photos, app);
		this.photos = photos;
	}

	@Override
	String getNewPath(int position) {
		return photos.get(position).getNewPath();
	}
}
