/*
 * Shows a paged list of attractions that belong to the site whose id is held on the application
 * object. Each request also sends the stored coordinates, rounded to two decimals. Page 1 is
 * requested at start, and again by a header pull or the refresh button, and it replaces the list.
 * A footer pull asks for the next page and appends it. alist is shared with the adapter and
 * changed in place. pageIndex holds the page last asked for and is pulled back when a request
 * fails or returns nothing. Pending requests are cancelled in onStop.
 */
package com.braritor.android.attractions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.braritor.adapter.AttractionListAdapter;
import com.braritor.http.util.HttpService;
import com.braritor.http.util.NetworkConnect;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SpotAttractionListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, Response.Listener<String>,
		Response.ErrorListener {

	ARoadTourismApp app;
	private AttractionListAdapter adapter;
	private PullToRefreshListView mRefreshListView;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * This is the same list instance the adapter was built with. It is cleared and filled in
	 * place, then notifyDataSetChanged is called, so it must not be replaced by a new list.
	 */
	ArrayList<Attractions> alist;
	/**
	 * pageIndex starts at 1. The starting parentId is overwritten by each sendRequest before it is
	 * used.
	 */
	int pageIndex = 1, pageSize = 20, parentId = 21;
	
	private NetworkConnect connect;
	private HttpService httpService;
	private String TAG = SpotAttractionListActivity.class.getName();

	private View error_load_layout;
	private ImageButton cancel,refreshbutton;
	
	private TextView ivTitleName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sportattractionpage);
		init();

	}

	private void init() {
		
		error_load_layout=findViewById(R.id.error_load_layout);
		refreshbutton=(ImageButton)findViewById(R.id.refreshbutton);
		refreshbutton.setOnClickListener(this);
		
		String titleName = getIntent().getStringExtra("cityName");
		ivTitleName = (TextView)findViewById(R.id.ivTitleName);
		ivTitleName.setText(titleName + "景点");
		
		app = (ARoadTourismApp)getApplication().getApplicationContext();
		// 请求
		httpService = HttpService.newInstance(this);
		connect = NetworkConnect.newInstance(httpService);

		cancel = (ImageButton) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);

		mRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// 初始化
		alist = new ArrayList<Attractions>();
		adapter = new AttractionListAdapter(this, alist,app, imageLoader);
		
		mRefreshListView.setAdapter(adapter);
		
		// The list was created empty just above, so the first page is always requested here.
		if (alist == null || alist.size() == 0) {
			initRefresh();
		}
		mRefreshListView.setOnItemClickListener(this);
		
		// The second and third arguments are pauseOnScroll and pauseOnFling, so image loading
		// pauses only while the list is flung.
		mRefreshListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
		
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Pulling the header reloads from the first page, the footer loads the next page
				if (mRefreshListView.isHeaderShown())
				{
					initRefresh();
				}
				else
				{
					// The counter moves forward before the request is sent. onResponse or
					// onErrorResponse pull it back if that page brings nothing.
					pageIndex++;
					sendRequest();
				}
			}
		});

	}
	
	/**
	 * Setting pageIndex to 1 is what makes onResponse clear the list instead of appending to it.
	 */
	public void initRefresh(){
		pageIndex = 1;
		sendRequest();
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		
		Attractions attractions = (Attractions) adapterView.getAdapter().getItem(pos);
		
		int type = attractions.getScaleType();
		
		app.setArgument(attractions);
		app.setSiteid(attractions.getId());
		switch(type)
		{
			case 1:						//子景点
				Intent it = new Intent();
				it.putExtra("from", "child");
				it.putExtra("pic", attractions.getPic());
				it.setClass(this, AttractionDetailActivity.class);
		        startActivity(it);
				break;
			case 2:						//父景点
				Intent it2 = new Intent();
				it2.putExtra("from", "parent");
				it2.setClass(this, AttractionDetailActivity.class);
		        startActivity(it2);
				break;
			default:
				Intent it3 = new Intent(this, ScenicSpotActivity.class);
				startActivity(it3);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.refreshbutton:
			initRefresh();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SpotAttractionListActivity"); 
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SpotAttractionListActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	private void sendRequest() {
		// The site id is read from the application object on every request, not once, so it
		// follows the latest setSiteid.
		parentId = app.getSiteid();//父亲ID
		// Rounding is half-up to two places, so a coordinate of 25.2761 is sent as 25.28.
		BigDecimal by=new BigDecimal(app.getY());
		double lat = by.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		BigDecimal bx = new BigDecimal(app.getX());
		double lng = bx.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		String url = connect.getSpotAttractionsURL(pageSize, pageIndex, lat, lng, parentId);
		connect.get(Request.Method.GET, url, this, this, TAG);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The error layout, which holds the refresh button, appears only when nothing is listed
		// yet. With pageSize 20, 45 listed items set pageIndex to (45+19)/20 = 3. An empty list
		// gives max(1, 0) = 1.
		if (alist == null || alist.size() == 0)
		{
			error_load_layout.setVisibility(View.VISIBLE);
		}
		// The page counter goes back to the pages listed: the next footer pull asks again for a
		// failed page, and after a failed header pull not for a page already listed.
		pageIndex = Math.max(1, (alist.size() + pageSize - 1) / pageSize);
		mRefreshListView.onRefreshComplete();
	}

	@Override
	public void onResponse(String response) {
		
		// The error layout is hidden on any answer, even one that parses to no items.
		error_load_layout.setVisibility(View.GONE);
		
		Type listType = new TypeToken<List<Attractions>>() {
		}.getType();
		Gson gson = new Gson();
		// A body that is not JSON is handled as a failed request.
		ArrayList<Attractions> list;
		try {
			list = gson.fromJson(response, listType);
		} catch (JsonSyntaxException e) {
			onErrorResponse(new VolleyError(e));
			return;
		}
		// A null result (empty body) and an empty list are handled alike, and the shown list stays
		// as it was.
		if (list != null && list.size() > 0) {
			// Page 1 replaces the whole list, so a header pull never shows duplicates of the
			// earlier items.
			if (pageIndex == 1) {
				alist.clear();
				alist.addAll(list);
			} else {
				alist.addAll(list);
			}
			adapter.notifyDataSetChanged();
		} else if (pageIndex > 1) {
			// An empty later page is asked for again by the next footer pull.
			pageIndex--;
		}
		// The pull spinner is stopped on every path. The parse-failure path stops it through
		// onErrorResponse.
		mRefreshListView.onRefreshComplete();
	}
	
	@Override
	protected void onStop() {
		// Volley does not deliver answers for cancelled requests, so no callback reaches these
		// views after the screen stops.
		httpService.cancelRequests(TAG);
		super.onStop();
	}

}
