/*
 * Shows two pages in a ViewPager, Fragment_jddq then Fragment_wdjq, under a strip of text tabs
 * with a sliding underline image. The starting page comes from a one-based index string held by
 * the application object, which the left menu sets before it swaps this fragment in. Each page
 * change recolours the tabs, animates the underline and sets how far the sliding menu can be
 * dragged out. The view is reported to analytics under "MainScreen" between onResume and onPause.
 */
package com.braritor.main.guilin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braritor.android.attractions.Fragment_jddq;
import com.braritor.android.myarea.Fragment_wdjq;
import com.braritor.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 首页：景点大全、我的景区
 */
public class Fragment_souye extends Fragment{
	/**
	 * Owned by MainActivity; reach it through getSlidingMenu() rather than this field.
	 */
	protected SlidingMenu mSlidingMenu;
	private TextView txywtj;
	private TextView txwdqq;
	private TextView txddjd;
	private ImageView ivBottomLine;
	private int screenW;
	private int position_one;
	private int position_two;
	private ViewPager mPager;
	/**
	 * Set from the one-based stored index in init, but onPageSelected later stores the zero-based
	 * page position here.
	 */
	int currentitem = 0;//页卡标识
	private ArrayList<Fragment> fragmentsList;
	private ARoadTourismApp app;
	
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		
		 // The application context must be an ARoadTourismApp, or this cast throws
		 // ClassCastException.
		 app = (ARoadTourismApp) getActivity().getApplicationContext();
		 
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_souye, container, false);
		
		init(view);

		return view;
	}
	
	/**
	 * Never changed in this class, so the underline's base left margin stays 0 and animations
	 * supply its offset.
	 */
	private int x = 0; 

	/**
	 * 初始化控件
	 */
	 private void init(View view) {
		fragmentsList = new ArrayList<Fragment>();
		Fragment_jddq jddqfragment = new Fragment_jddq();
		Fragment_wdjq wdjqfragment = new Fragment_wdjq();
		fragmentsList.add(jddqfragment);//景点大全
		fragmentsList.add(wdjqfragment);//我的景区
		
		// 获取屏幕像素
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		//偏移位置(点击对应的按钮，预留空间)
		position_one = screenW / 2;
		position_two = position_one * 2;
		
		txywtj = (TextView) view.findViewById(R.id.txywtj);
		txddjd = (TextView) view.findViewById(R.id.txddjd);
		txwdqq = (TextView) view.findViewById(R.id.txwdqq);

		mPager = (ViewPager) view.findViewById(R.id.mPager);
		ivBottomLine = (ImageView) view.findViewById(R.id.iv_bottom_line);

		int[] location = new int[2];
	 
		// Gives the underline and all three labels a width of half the screen so the underline
		// spans exactly one tab.
		LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(screenW/2,LinearLayout.LayoutParams.MATCH_PARENT);
		ivBottomLine.setLayoutParams(lp2);
		txywtj.setLayoutParams(lp2);
		txddjd.setLayoutParams(lp2);
		txwdqq.setLayoutParams(lp2);
		ivBottomLine.getLocationOnScreen(location);

		// Page positions are zero-based: txddjd opens page 0 and txwdqq opens page 1.
		txddjd.setOnClickListener(new MyOnClickListener(0));
		txwdqq.setOnClickListener(new MyOnClickListener(1));
		
		// A child fragment manager is used because the pages are nested inside this fragment.
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
		
		// Defaults to "1", the first page, when the application holds no index; parseInt throws
		// NumberFormatException on a non-numeric value.
		String index = "1";
		String n  = app.getViewpageIndex();
		if(!TextUtils.isEmpty(n)){
			index = n;
		}
		
		
		currentitem = Integer.parseInt(index);
		// The stored index is one-based, so "1" shows page 0 and "2" shows page 1.
		mPager.setCurrentItem(currentitem-1);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenW/2,LinearLayout.LayoutParams.WRAP_CONTENT);
        // The page listener is attached only after this point, so these branches set the first tab
        // colours, underline position and touch mode themselves.
        if (currentitem == 0 ) {
            params.leftMargin = x;
            ivBottomLine.setLayoutParams(params);
            txywtj.setTextColor(getResources().getColor(R.color.titlebg));
    		txddjd.setTextColor(getResources().getColor(R.color.black));
    		txwdqq.setTextColor(getResources().getColor(R.color.black));
    		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);//第一个页卡，菜单可以全屏被拉出
		} else if(currentitem == 1){
			params.leftMargin = 0;
			ivBottomLine.setLayoutParams(params);

			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);//第一个页卡，菜单可以全屏被拉出
			txywtj.setTextColor(getResources().getColor(R.color.black));
    		txddjd.setTextColor(getResources().getColor(R.color.titlebg));
    		txwdqq.setTextColor(getResources().getColor(R.color.black));
		} else if(currentitem == 2){
			// Index 2 means the second page, so the underline starts shifted one tab width to the
			// right.
			params.leftMargin = position_one;
            ivBottomLine.setLayoutParams(params);
			// Margin mode lets the menu open only from the screen edge, leaving horizontal swipes
			// to the pager on the second page.
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);//第二个页卡,菜单不能全屏被拉出
			txywtj.setTextColor(getResources().getColor(R.color.black));
    		txddjd.setTextColor(getResources().getColor(R.color.black));
    		txwdqq.setTextColor(getResources().getColor(R.color.titlebg));
		}
        
		
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			public void onPageSelected(int position) {
				android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenW/2,LinearLayout.LayoutParams.WRAP_CONTENT);
	            // Resets the underline to margin x so the translate animation below supplies the
	            // whole offset.
	            params.leftMargin = x;
	            ivBottomLine.setLayoutParams(params);
				Animation animation = null;
				switch (position) {
				case 0:
					// Slides the underline from 540 back to 0 when screenW is 1080.
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					txddjd.setTextColor(getResources().getColor(R.color.titlebg));
					txwdqq.setTextColor(getResources().getColor(R.color.black));
					getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);//第一个页卡，菜单可以全屏被拉出
					break;
				case 1:
					animation = new TranslateAnimation(0, position_one, 0, 0);
					txywtj.setTextColor(getResources().getColor(R.color.black));
					txddjd.setTextColor(getResources().getColor(R.color.black));
					txwdqq.setTextColor(getResources().getColor(R.color.titlebg));
					getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);//第二个页卡,菜单不能全屏被拉出
					break;
				}
				currentitem = position;
				// Fill-after keeps the underline at the animation's end point, since its layout
				// margin stays at x.
				animation.setFillAfter(true);// True:图片停在动画结束位置 
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
			}
		});
	}

	// Class内部类，用于ViewPager中的点击事件
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Zero-based ViewPager page to show on click.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mPager.setCurrentItem(index);// 设置ViewPager页面显示位置
		}
	};

	public SlidingMenu getSlidingMenu() {

		// Only works while hosted by MainActivity; any other host throws ClassCastException.
		return ((MainActivity) getActivity()).getSlidingMenu();
	}

	@Override
	public void onPause() {
		
		super.onPause();

		
		// Ends the "MainScreen" page session that onResume started.
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 通过页面名称Key来手动统计页面(activity)
	}
}
