/*
 * Pages through ad views without end: getCount reports Integer.MAX_VALUE, and each page reuses the
 * view at position % views.size(), so one View object serves many pages. instantiateItem moves
 * that view into the container and tags it with the page number. destroyItem then reads the tag to
 * tell whether the view still belongs to the page being destroyed or has been handed to a newer
 * page.
 */
package com.braritor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.braritor.android.playrecommend.Advs;
import com.braritor.android.playrecommend.PlayRecommendItemActivity;

import java.util.ArrayList;

/**
 * 广告图片的无限循环翻页：第position页显示views[position % 数量]。
 * 点击Id不为-1的广告打开PlayRecommendItemActivity（"newId"）。
 */
public class AdvsViewPagerAdapter extends PagerAdapter {
	private ArrayList<View> views;
	private Context context;
	private ArrayList<Advs> alist;

	public AdvsViewPagerAdapter(ArrayList<View> views, Context context,
			ArrayList<Advs> alist) {
		this.views = views;
		this.context = context;
		this.alist = alist;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 views, pages 0, 3 and 6 all map to index 0, and page 7 maps to index 1. views
		// must not be empty, or the remainder divides by zero.
		final int index = position % views.size();
		View view = views.get(index);
		// A view can still sit in the pager when a later page with the same index is created. It
		// has to be detached first, because a View can have only one parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// alist is read with the same index as views, so entry i of alist describes
				// views.get(i) and the two lists must line up item for item.
				Advs advs = alist.get(index);
				if (advs.getId() != -1) {
					Intent it = new Intent(context, PlayRecommendItemActivity.class);
					it.putExtra("newId", advs.getId());
					context.startActivity(it);
				}
			}
		});
		// The tag holds the newest page that uses this view; destroyItem compares against it.
		view.setTag(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		// A newer page with the same index has taken the view over: it stays, laid out anew for
		// that page.
		if (Integer.valueOf(position).equals(view.getTag())) {
			container.removeView(view);
		} else {
			view.requestLayout();
		}
	}
}
