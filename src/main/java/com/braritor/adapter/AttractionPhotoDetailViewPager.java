package com.braritor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braritor.android.attractions.AttractionPhoto;
import com.braritor.main.guilin.ARoadTourismApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 全屏查看景点照片的翻页，每页一张按屏宽缩放的照片。
 */
public class AttractionPhotoDetailViewPager extends PagerAdapter {
	private Context context;
	private ArrayList<AttractionPhoto> photos;
	private ARoadTourismApp app;

	public AttractionPhotoDetailViewPager(Context context,
			ArrayList<AttractionPhoto> photos, ARoadTourismApp app) {
		this.context = context;
		this.photos = photos;
		this.app = app;
	}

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
		String imgurl = app.getImageServer(photos.get(position).getNewPath(),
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
