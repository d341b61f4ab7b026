/*
 * A composite view that joins a ViewPager of photos with a row of grid cells driven by
 * GridAdapter. Construction inflates the layout and builds the grid. setData must come after that,
 * because it uses lp, imagewidth and count from init; it then fills the pager with one ImageView
 * per photo, up to count. The pager's listener passes each selected position to
 * gridAdapter.noticeData, which is how the grid learns the visible page.
 */
package com.braritor.android.attractions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.braritor.adapter.AttractionPhotoViewPager;
import com.braritor.adapter.GridAdapter;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;

import java.util.ArrayList;
import java.util.List;

public class AttractionPhotoListView extends RelativeLayout {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ARoadTourismApp app;
	private ViewPager viewPager;
	private List<View> views;
	/**
	 * Each grid column is 22 pixels wide; with the starting count of 6 the grid is 132 pixels
	 * across.
	 */
	private final int COLUMNWIDTH_PX = 22;
	private int count = 6;
	private GridAdapter gridAdapter;

	public AttractionPhotoListView(Context context) {
		super(context);
		init();
	}

	public AttractionPhotoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AttractionPhotoListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.attraction_photo_listview, this, // 通过getContext()得到当前上下文
				true);
		views = new ArrayList<View>();
		app = (ARoadTourismApp) getContext().getApplicationContext();
		gridAdapter = new GridAdapter(getContext(), count);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		imagewidth = app.getWindowWidth();
		// Page height keeps a 450:640 ratio to the window width; a 720-pixel window gives 720 *
		// 450 / 640 = 506 after integer division.
		lp = new LayoutParams(imagewidth, (imagewidth * 450) / 640);

		GridView category = new GridView(getContext());
		category.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The width is fixed here from the starting count, so a later setData that lowers count
		// leaves the grid at this width.
		int width = COLUMNWIDTH_PX * count;
		category.setColumnWidth(COLUMNWIDTH_PX);
		category.setNumColumns(GridView.AUTO_FIT);
		category.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, LayoutParams.WRAP_CONTENT);
		category.setLayoutParams(params);
		category.setAdapter(gridAdapter);
		LinearLayout layView = (LinearLayout) findViewById(R.id.category_layout);
		layView.addView(category);
	}

	int imagewidth;
	RelativeLayout.LayoutParams lp;

	public void setData(ArrayList<AttractionPhoto> attractionPhotos) {
		// count only shrinks: a list of 3 sets it to 3, and a later list of 8 still gets 3 pages.
		// The list must not be null.
		if (attractionPhotos.size() < count) {
			count = attractionPhotos.size();
		}
		gridAdapter.setCount(count);
		// A later response replaces the pages instead of adding to them.
		views.clear();
		for (int i = 0; i < count; i++) {
			ImageView image = new ImageView(getContext());
			image.setLayoutParams(lp);
			AttractionPhoto attractionPhoto = attractionPhotos.get(i);
			// The width and height passed here are the ones used for lp, so the requested image
			// size equals the page size.
			String imgurl = app.getImageServer(attractionPhoto.getNewPath(),
					imagewidth, (imagewidth * 450) / 640, 0);
			imageLoader.displayImage(imgurl, image, app.getOptions());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			views.add(image);
		}
		viewPager.setAdapter(new AttractionPhotoViewPager(getContext(), views,
				attractionPhotos));
		viewPager.setOnPageChangeListener(pagerlChangeListener);
		// The grid is reset to position 0 before notifyDataSetChanged redraws it, matching the
		// first page of the new adapter.
		gridAdapter.noticeData(0);
		gridAdapter.notifyDataSetChanged();
		viewPager.setLayoutParams(lp);
	}

	private ViewPager.OnPageChangeListener pagerlChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// This fires when a new page becomes selected, not on each scroll frame, so the grid
			// changes only between pages.
			gridAdapter.noticeData(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
}
