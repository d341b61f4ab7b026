/*
 * A compound view: a pager of photos above a row of page indicators. The constructors all inflate
 * the same layout and add a GridView backed by GridAdapter to category_layout. SetData builds up
 * to six ImageViews, loads each photo URL from the application object through ImageLoader, and
 * gives them to a new pager adapter. When a page is selected, its index goes to the grid adapter
 * through noticeData.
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
import com.braritor.adapter.GridAdapter;
import com.braritor.adapter.SpotPhotoViewPager;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;

import java.util.ArrayList;
import java.util.List;

public class SpotPhotoListView extends RelativeLayout {

	ViewPager viewPager;
	GridAdapter gridAdapter;
	int imagewidth;
	RelativeLayout.LayoutParams lp;
	private ARoadTourismApp app;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The width of one indicator column, in pixels.
	 */
	private final int COLUMNWIDTH_PX = 22;
	List<View> views = new ArrayList<View>();
	/**
	 * The number of pages and indicators. It starts at 6 and SetData only lowers it, so a later
	 * call with more photos keeps the lower value.
	 */
	int count = 6;

	public SpotPhotoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SpotPhotoListView(Context context) {
		super(context);
		init();
	}

	public SpotPhotoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		app = (ARoadTourismApp) getContext().getApplicationContext();
		LayoutInflater.from(getContext()).inflate(R.layout.spot_photo_listview, this, true);
		gridAdapter = new GridAdapter(getContext(),count);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// 页码指示栏：一行小格，宽度随图片数变化
		GridView category = new GridView(getContext());
		category.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// init runs before SetData, so the row is always 22 × 6 = 132 px wide whatever the later
		// count is.
		int width = COLUMNWIDTH_PX * count;
		category.setColumnWidth(COLUMNWIDTH_PX);
		// With a fixed column width, AUTO_FIT fits as many columns as the 132 px allow, about six.
		category.setNumColumns(GridView.AUTO_FIT);
		category.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		category.setLayoutParams(params);
		category.setAdapter(gridAdapter);
		LinearLayout layView = (LinearLayout) findViewById(R.id.category_layout);
		layView.addView(category);
	}

	private ViewPager.OnPageChangeListener pagerlChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Only a settled selection updates the indicators. Scrolling between pages does not.
			gridAdapter.noticeData(position);
		}

	};

	public void SetData(ArrayList<SpotPhoto> list) {
		// The list must not be null, and it must hold at least count photos, or list.get fails
		// below.
		if (list.size() < 6) {
			count = list.size();
		}
		gridAdapter.setCount(count);
		// A later response replaces the pages instead of adding to them.
		views.clear();
		for (int i = 0; i < count; i++) {
			ImageView image = new ImageView(getContext());
			imagewidth = app.getWindowWidth();
			// The height keeps a 640:450 ratio to the window width. A 1080 px window gives 1080 ×
			// 450 / 640 = 759 px after integer division.
			lp = new RelativeLayout.LayoutParams(imagewidth, imagewidth * 450 / 640);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			image.setLayoutParams(lp);
			SpotPhoto photo = list.get(i);
			// The width asked of the image server comes from a dimension resource, separate from
			// the on-screen width set above.
			int imageWidth = getResources().getDimensionPixelOffset(R.dimen.advs_item_imgWidth);
			String imgurl = app.getImageServer(photo.getNewPath(), imageWidth, 0, 0);
			imageLoader.displayImage(imgurl, image, app.getOptions());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			views.add(image);
		}
		// A new pager adapter is built on each call, and the page listener is added after it, so
		// the grid gets selections from the current pages.
		viewPager.setAdapter(new SpotPhotoViewPager(getContext(), views, list));
		viewPager.setOnPageChangeListener(pagerlChangeListener);
		gridAdapter.notifyDataSetChanged();
	}

}
