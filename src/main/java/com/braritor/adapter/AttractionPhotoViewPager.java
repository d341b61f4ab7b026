/*
 * Binds the shared photo pager to AttractionPhotoDetailActivity, so tapping a page opens that
 * activity with the attraction photo list and the tapped position.
 */
package com.braritor.adapter;

import android.content.Context;
import android.view.View;

import com.braritor.android.attractions.AttractionPhoto;
import com.braritor.android.attractions.AttractionPhotoDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点详情顶部的照片翻页。
 */
public class AttractionPhotoViewPager extends PhotoViewPager {

	public AttractionPhotoViewPager(Context context, List<View> views,
			ArrayList<AttractionPhoto> photos) {
		super(context, views, photos, AttractionPhotoDetailActivity.class);
	}
}
