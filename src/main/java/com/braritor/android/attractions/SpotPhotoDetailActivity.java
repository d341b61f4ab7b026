/*
 * Shows the photos stored on the application object in a full-screen pager. It opens at the index
 * given by the "pos" extra and shows a "current/count" counter that changes as pages scroll. The
 * count is at most 6, or the number of photos when there are fewer.
 */
package com.braritor.android.attractions;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.braritor.adapter.SpotPhotoDetailViewPager;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SpotPhotoDetailActivity extends Activity implements ViewPager.OnPageChangeListener{

	private TextView num_currentitem;
	ViewPager viewPager;
	List<View> views = new ArrayList<View>();
	int imagewidth;
	/**
	 * The denominator of the counter: it starts at 6 and is lowered to the list size when the list
	 * is shorter.
	 */
	int count = 6;
	RelativeLayout.LayoutParams lp;
	int pos = 0;
	private ARoadTourismApp app;
	private ArrayList<SpotPhoto> list;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		
	}
	
	void init(){
		setContentView(R.layout.spot_photo_detail);
		app = (ARoadTourismApp) getApplication().getApplicationContext();
		pos =getIntent().getIntExtra("pos", 0);//记录点击时图片的位置
		// The photo list must be set on the application object before this screen starts, and it
		// must be an ArrayList for the cast to succeed.
		list = (ArrayList<SpotPhoto>) app.getPhotoargument();
		num_currentitem = (TextView) findViewById(R.id.num_currentitem);
		if(list.size() < 6){
			count = list.size();
		}
		// For example, pos 2 with 10 photos shows "3/6", and pos 0 with 4 photos shows "1/4".
		num_currentitem.setText((pos+1)+"/"+count);
		viewPager = (ViewPager) findViewById(R.id.mPager);
		viewPager.setAdapter(new SpotPhotoDetailViewPager(SpotPhotoDetailActivity.this, list, app));
		
		// The listener is added only after the jump to pos, so the jump itself does not update the
		// counter.
		viewPager.setCurrentItem(pos);
		viewPager.setOnPageChangeListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SpotPhotoDetailActivity"); 
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SpotPhotoDetailActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// This fires during drags as well as on settling, with position being the leftmost visible
		// page. Dragging from page 3 back toward page 2 already shows 2.
		num_currentitem.setText((position+1)+"/"+count);
	}

	@Override
	public void onPageSelected(int position) {
		
	}
}
