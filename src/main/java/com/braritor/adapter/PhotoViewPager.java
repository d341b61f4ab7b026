/*
 * Base of the header photo pagers. It shows caller-built views, one per page. A tap stores the
 * whole photo list in the application object and starts the detail activity given at construction,
 * with extra pos set to the tapped page. The page count comes from views while pos indexes photos,
 * so the two lists must line up by position.
 */
package com.braritor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.braritor.main.guilin.ARoadTourismApp;

import java.util.List;

/**
 * 景点详情和景区页顶部的照片翻页；点一张照片把照片列表交给应用并全屏打开它。
 */
class PhotoViewPager extends PagerAdapter {
	private Context context;
	private List<View> views;
	private List<?> photos;
	private Class<?> detailActivity;

	PhotoViewPager(Context context, List<View> views, List<?> photos,
			Class<?> detailActivity) {
		this.context = context;
		this.views = views;
		this.photos = photos;
		this.detailActivity = detailActivity;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Each view is added directly without detaching it, so it must not already have a parent
		// when the pager asks for its page.
		View view = views.get(position);
		container.addView(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ARoadTourismApp) context.getApplicationContext()).setPhotoargument(photos);
				Intent it = new Intent(context, detailActivity);
				it.putExtra("pos", position);
				context.startActivity(it);
			}
		});
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
