/*
 * Shows a paged list of recommended items fetched over HTTP, with pull-to-refresh and an advs
 * header at the top. A pull down, or a tap on the refresh button, reloads page 1 and refreshes the
 * header; a pull up asks for the next page. Each reply is parsed with Gson and merged into the
 * list that the application object hands out, which the adapter reads directly, so
 * notifyDataSetChanged shows the change. Requests carry TAG so onStop can drop them together.
 * Tapping an item opens PlayRecommendItemActivity with that item's id.
 */
package com.braritor.android.playrecommend;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.braritor.adapter.PlayRecommendListAdapter;
import com.braritor.http.util.HttpService;
import com.braritor.http.util.NetworkConnect;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;
import com.braritor.util.NetUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Fragment_ywtj extends Fragment implements Response.Listener<String>, Response.ErrorListener,AdapterView.OnItemClickListener, View.OnClickListener{
	
	private PlayRecommendListAdapter adapter;
	/**
	 * The same list object returned by app.getPArrayList() and given to the adapter, so it is
	 * changed in place with clear and addAll and never replaced.
	 */
	private ArrayList<PlayRecommend>Newslist;
	private ListView actualListView;
	private ARoadTourismApp app;
	private PullToRefreshListView mRefreshListView;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One-based page counter: initRefresh sets it to 1, a pull up adds one, and a failed request
	 * above page 1 takes one back.
	 */
	int pageIndex=1;
	int pageSize=10;
	int parentId=21;
	public AdvsListView advsListView;
	private TextView tost;
	private View error_load_layout;
	private ImageButton refreshbutton;
	private HttpService httpService;
	private NetworkConnect connect;
	private SharedPreferences sp;
	private View advView;
	
	/**
	 * Marks every request sent from sendRequest so onStop can cancel all of them with one call.
	 */
	private String TAG=Fragment_ywtj.class.getName();


	@Override
	public void onStop() {
		httpService.cancelRequests(TAG);
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// sp must be set before init() runs, because init reads the "fistalert" flag from it.
		sp= getActivity().getSharedPreferences("Check_info", Activity.MODE_PRIVATE);
		View view = inflater.inflate(R.layout.fragment_ywtj, container, false);
		initView(view);
		// init must come after initView, since it uses actualListView, advsListView and adapter,
		// which are created there.
		init();
		return view;
	}
	private void initView(View view) {
		app = (ARoadTourismApp) getActivity().getApplicationContext();
		httpService = HttpService.newInstance(getActivity());
		connect = NetworkConnect.newInstance(httpService);
		Newslist = app.getPArrayList();
		tost = (TextView) view.findViewById(R.id.tost_text);
		error_load_layout = view.findViewById(R.id.error_load_layout);
		refreshbutton = (ImageButton) view.findViewById(R.id.refreshbutton);
		mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		// Inflated with no parent so it can be added as a list header below.
		advView = View.inflate(getActivity(), R.layout.advs_layout, null);
		adapter = new PlayRecommendListAdapter(Newslist, getActivity(),app,imageLoader);
		advsListView = (AdvsListView) advView.findViewById(R.id.advs_list_view);
		mRefreshListView.setOnItemClickListener(this);
		refreshbutton.setOnClickListener(this);
		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A shown header means the user pulled down, which restarts from page 1; otherwise
				// it was a pull up and the next page is asked for, e.g. pageIndex 2 becomes 3.
				if (mRefreshListView.isHeaderShown()) {
					initRefresh();
				} else {
					pageIndex++;
					sendRequest();
				}
			}
		});

		mRefreshListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
		actualListView = mRefreshListView.getRefreshableView();
		// The header is added here, before init() calls setAdapter, which older ListView versions
		// require.
		actualListView.addHeaderView(advView);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	private void init() {
		initRefresh();
		actualListView.setAdapter(adapter);
		// The flag is true only until the first run, which writes false, so later launches read
		// false.
		boolean isfirst=sp.getBoolean("fistalert", true);
		if(isfirst)
		{
			sp.edit().putBoolean("fistalert", false).commit();
		}
	}
	private void initRefresh() {
		// Besides the header refresh, this resets paging so the reply to sendRequest replaces the
		// list instead of appending to it.
		advsListView.Refresh();
		pageIndex=1;
		sendRequest();
	}
	private void sendRequest(){
		// The fragment is both the success and the error listener, so every reply goes to
		// onResponse or onErrorResponse.
		String url=connect.getNewsURL(parentId, pageIndex, pageSize) ;
		connect.get(Request.Method.GET, url, this, this, TAG);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refreshbutton:
			initRefresh();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Positions count the advs header, so the item is taken from the parent's adapter, which
		// accounts for that offset, rather than from adapter.
		PlayRecommend playRecommend = (PlayRecommend) parent.getAdapter().getItem(pos);
		Intent it = new Intent(getActivity(),PlayRecommendItemActivity.class);
		it.putExtra("newId", playRecommend.getId());
		it.setClass(getActivity(), PlayRecommendItemActivity.class);
		getActivity().startActivity(it);
	}


	@Override
	public void onErrorResponse(VolleyError error) {
		// The error layout appears only when nothing is on screen. With items already loaded, they
		// stay. Either way the refresh indicator stops, and a failed pull-up's page is asked for
		// again by the next one.
		if(pageIndex>1){
			pageIndex--;
		}
		if(Newslist==null||Newslist.size()==0)
		{
			error_load_layout.setVisibility(View.VISIBLE);
		}
		mRefreshListView.onRefreshComplete();
	}

	@Override
	public void onResponse(String response) {
		// Any reply hides the error layout before parsing; a parse failure below can show it
		// again.
		error_load_layout.setVisibility(View.GONE);
		Type listType = new TypeToken<List<PlayRecommend>>() {
		}.getType();
		Gson gson = new Gson();
		ArrayList<PlayRecommend>lists;
		try {
			lists= gson.fromJson(response, listType);
		} catch (JsonSyntaxException e) {
			// Malformed JSON goes down the network-error path; the null error is never read there.
			onErrorResponse(null);
			return;
		}
		// Page 1 replaces the contents; later pages append, e.g. a second page of 10 items takes
		// the list from 10 to 20.
		if(pageIndex==1){
			if(!NetUtil.isNetConnected(app)){
				showtost();
			}
		    Newslist.clear();
		    Newslist.addAll(lists);
		}else{
			Newslist.addAll(lists);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		mRefreshListView.onRefreshComplete();
	
	}

	public void onPause(){
		super.onPause();
		//友盟统计，在页面结束的时候调用
		MobclickAgent.onPageEnd("MainScreen");
	}
	
	public void onResume(){
		//友盟统计，在页面开始的时候调用
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}
	private void showtost(){
		 tost.setVisibility(View.VISIBLE);
		 // The background loop raises count to 100, 200, then 300, sleeping 1000 ms after each of
		 // the first two, so the banner hides about two seconds later in onPostExecute on the UI
		 // thread.
		 new AsyncTask<Void, Void, Void>(){

				@Override
				protected void onPostExecute(Void result) {
					tost.setVisibility(View.GONE);
				}

				@Override
				protected Void doInBackground(Void... params) {
					int count = 0;
					while (true) {
						count += 100;
						if (count >= 300) {
							return null;
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

				
			}.execute(null, null, null);
	}
}
