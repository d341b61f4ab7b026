/*
 * Shows the photos held by the application object in a swipeable pager, opening at the position
 * passed in the intent and keeping a current/total header in step with the pager. init reads pos
 * and the list, caps the header total, then sets the adapter and the listener. The list must
 * already be set on app, because a null list fails at the size check.
 */
package com.braritor.android.attractions;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braritor.adapter.AttractionPhotoDetailViewPager;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AttractionPhotoDetailActivity extends Activity implements
		ViewPager.OnPageChangeListener {

	private ARoadTourismApp app;
	ArrayList<AttractionPhoto> attractionPhotos;
	List<View> views = new ArrayList<View>();
	/**
	 * Upper bound on the header total; init lowers it to the photo count when there are fewer
	 * photos.
	 */
	int count = 6;
	int pos = 0;
	int imagewidth;

	ViewPager viewPager;
	private TextView num_currentitem;
	RelativeLayout.LayoutParams lp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@SuppressWarnings("unchecked")
	void init() {
		setContentView(R.layout.attraction_photo_detaill);
		app = (ARoadTourismApp) getApplication().getApplicationContext();
		pos = getIntent().getIntExtra("pos", 0);
		attractionPhotos = (ArrayList<AttractionPhoto>) app.getPhotoargument();
		num_currentitem = (TextView) findViewById(R.id.num_currentitem);
		// For example, pos 2 with 10 photos shows 3/6, and with 4 photos it shows 3/4.
		if (attractionPhotos.size() < count) {
			count = attractionPhotos.size();
		}
		// 设置页标头
		num_currentitem.setText((pos + 1) + "/" + count);
		viewPager = (ViewPager) this.findViewById(R.id.mPager);
		viewPager.setAdapter(new AttractionPhotoDetailViewPager(this,
				attractionPhotos, app));
		// The listener is attached after setCurrentItem, so the jump to pos never reaches
		// onPageScrolled; the header text set above covers that first page.
		viewPager.setCurrentItem(pos);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Runs on every scroll frame with the page at the left of the view, so the header can
		// change while a swipe is still moving.
		num_currentitem.setText((position + 1) + "/" + count);
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AttractionPhotoDetailActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AttractionPhotoDetailActivity");
		MobclickAgent.onResume(this);
	}

}
