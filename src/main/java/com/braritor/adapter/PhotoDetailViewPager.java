/*
 * Base of the full-screen photo pagers. Subclasses supply the image path for each position. This
 * class creates a fresh ImageView for every page, loads it through the ImageLoader singleton, and
 * removes it when the pager drops the page, so no view is shared between pages. The page count
 * follows the size of the photos list.
 */
package com.braritor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braritor.main.guilin.ARoadTourismApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 全屏查看景点或景区照片的翻页，每页一张按屏宽缩放的照片。
 */
abstract class PhotoDetailViewPager extends PagerAdapter {
	private Context context;
	private List<?> photos;
	private ARoadTourismApp app;

	PhotoDetailViewPager(Context context, List<?> photos, ARoadTourismApp app) {
		this.context = context;
		this.photos = photos;
		this.app = app;
	}

	/** 第position张照片的地址 */
	abstract String getNewPath(int position);

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		int width = app.getWindowWidth();
		String imgurl = app.getImageServer(getNewPath(position),
				width, (width * 450) / 640, 0);
		ImageLoader.getInstance().displayImage(imgurl, image, app.getOptions());
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
