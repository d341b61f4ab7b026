/*
 * Binds the shared photo pager to SpotPhotoDetailActivity, so a tap opens it with the spot photo
 * list and the tapped position.
 */
package com.braritor.adapter;

import android.content.Context;
import android.view.View;

import com.braritor.android.attractions.SpotPhoto;
import com.braritor.android.attractions.SpotPhotoDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 景区页顶部的照片翻页。
 */
public class SpotPhotoViewPager extends PhotoViewPager {

	public SpotPhotoViewPager(Context context, List<View> views,
			ArrayList<SpotPhoto> photos) {
		super(context, views, photos, SpotPhotoDetailActivity.class);
	}
}
