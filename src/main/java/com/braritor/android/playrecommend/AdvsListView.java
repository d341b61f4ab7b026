/*
 * Shows a paged banner of advertisement images with a row of indicator dots. Construction inflates
 * advspage, sets up the image loader and adds a GridView of dots, sized for count, to
 * category_layout. Refresh sends a GET for up to count ads. onResponse parses the JSON into Advs
 * objects, empties the shared page list, builds one ImageView for each ad and hands the pages to
 * the ViewPager at page 100. Paging then lights the dot at the page position modulo the page
 * count, and nothing is shown until Refresh gets a usable reply.
 */
package com.braritor.android.playrecommend;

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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.braritor.adapter.AdvsViewPagerAdapter;
import com.braritor.adapter.GridAdapter;
import com.braritor.http.util.HttpService;
import com.braritor.http.util.NetworkConnect;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**********
 * 广告图片
 */
public class AdvsListView extends RelativeLayout implements
		Response.Listener<String>, Response.ErrorListener {
	private ViewPager viewPager;
	private ARoadTourismApp app;
	private RelativeLayout.LayoutParams lp;
	private ArrayList<View> views;
	private HttpService httpService;
	private NetworkConnect connect;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ArrayList<Advs> alist;
	private GridAdapter gridAdapter;
	/**
	 * Each dot column is 20 px wide, so the dot row is 20 * count = 100 px for five ads.
	 */
	private final int COLUMNWIDTH_PX = 20;
	/**
	 * count is the number of ads requested; one page and one indicator dot are built for each ad
	 * received, at most count.
	 */
	private int imageWidth, count = 5;
	private String TAG = AdvsListView.class.getName();

	public AdvsListView(Context context) {
		super(context);
		init();
	}

	public AdvsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AdvsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void Refresh() {
		String url = connect.getAdvsURL(count, 21, 1);
		// TAG is passed as the request tag; this view receives both the reply and any error.
		connect.get(Request.Method.GET, url, this, this, TAG);
	}

	private void init() {
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(getContext());
		imageLoader.init(config);
		LayoutInflater.from(getContext()).inflate(R.layout.advspage, this,
				true);
		app = ((ARoadTourismApp) getContext().getApplicationContext());
		httpService = HttpService.newInstance(getContext());
		connect = NetworkConnect.newInstance(httpService);
		views = app.getViews();
		imageWidth = app.getWindowWidth();
		// Pages keep a 640:360 ratio at full window width; a 1080 px window gives 1080 * 360 / 640
		// = 607 px after integer division.
		lp = new RelativeLayout.LayoutParams(imageWidth, imageWidth * 360 / 640);
		// Starts with count dots; finalupdate resets the count to the number of pages built.
		gridAdapter = new GridAdapter(getContext(), count);
		GridView category = new GridView(getContext());
		category.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去除默认按压效果
		int width = COLUMNWIDTH_PX * count;
		category.setColumnWidth(COLUMNWIDTH_PX);
		// AUTO_FIT places as many 20 px columns as fit the fixed grid width.
		category.setNumColumns(GridView.AUTO_FIT);
		category.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, LayoutParams.WRAP_CONTENT);
		category.setLayoutParams(params);
		category.setAdapter(gridAdapter);
		LinearLayout layView = (LinearLayout) findViewById(R.id.category_layout);
		layView.addView(category);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}

	@Override
	public void onResponse(String response) {
		// views comes from the application object. It is emptied after parsing, even when the
		// reply then yields no ads; a reply that is not JSON leaves it as it was.
		Type listType = new TypeToken<List<Advs>>() {
		}.getType();
		Gson gson = new Gson();
		try {
			// Gson returns null for an empty reply, which the size check below handles.
			alist = gson.fromJson(response, listType);
		} catch (JsonSyntaxException e) {
			return;
		}
		views.clear();
		if (alist != null && alist.size() > 0) {
			finalupdate();
		}
	}

	private void finalupdate() {
		// One page for each ad received, at most count.
		for (int i = 0; i < count && i < alist.size(); i++) {
			ImageView image = new ImageView(getContext());
			image.setLayoutParams(lp);
			Advs advs = alist.get(i);
			String imgurl = app.getImageServer(advs.getNewPic(), imageWidth,
					imageWidth * 360 / 640, 1);
			imageLoader.displayImage(imgurl, image, app.getOptions());
			// The placeholder background shows behind the image until it loads.
			image.setBackgroundResource(R.drawable.placeholder);
			views.add(image);
		}
		// The dots shown equal the pages built, for example 3 when the server returns three ads.
		gridAdapter.setCount(views.size());
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new AdvsViewPagerAdapter(views, getContext(),
				alist));
		// Page 100 shows ad 100 % views.size(), so that dot is lit below (dot 0 for five ads).
		viewPager.setCurrentItem(100);
		viewPager.setOnPageChangeListener(pagerlChangeListener);
		viewPager.setLayoutParams(lp);
		// views is not empty here because finalupdate runs only for at least one ad, so the modulo
		// cannot divide by zero.
		gridAdapter.noticeData(100 % views.size());
	}

	/**
	 * Only page selection matters; the scroll callbacks do nothing.
	 */
	private ViewPager.OnPageChangeListener pagerlChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			viewPager.setCurrentItem(position);
			// The page position modulo the number of pages gives the dot index. For example, page
			// 103 lights dot 3 of five.
			gridAdapter.noticeData(position % views.size());
		}
	};
}
