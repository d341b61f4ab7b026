/*
 * Lists comments for one id in a pull-to-refresh list, 20 per page, through Volley and Gson. A
 * header pull reloads page one and replaces the list; a footer pull moves to the next page and
 * appends. Parse failures go through the same path as network failures, and that path resets the
 * page counter from the number of comments listed. setLid must be called before the view is
 * created, since init sends the first request straight away.
 */
package com.braritor.android.attractions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braritor.adapter.AttractionCommentAdapter;
import com.braritor.android.mycomments.Comment;
import com.braritor.http.util.HttpService;
import com.braritor.http.util.NetworkConnect;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Fragment_Spot_Comment extends Fragment implements Response.Listener<String>, Response.ErrorListener{

	private HttpService httpService;
	private NetworkConnect connect;
	private PullToRefreshListView mRefreshListView;
	private AttractionCommentAdapter adapter;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The adapter holds this same list; it is only cleared and added to, never reassigned.
	 */
	private ArrayList<Comment> alist;
	private int lid; 
	
	private RelativeLayout nopinglun;	
	
	ARoadTourismApp app;
	
	/**
	 * One-based page number put into each request URL.
	 */
	int pageIndex = 1;
	int pageSize = 20;
	/**
	 * Marks each request sent here so that onStop can cancel them.
	 */
	private String TAG = Fragment_Spot_Comment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spot_comment, container, false);
        init(view);
        return view;
    }

	private void init(View view) {
		nopinglun=(RelativeLayout) view.findViewById(R.id.error_pinlun);
	app = (ARoadTourismApp) getActivity().getApplicationContext();
		httpService = HttpService.newInstance(getActivity());
		connect = NetworkConnect.newInstance(httpService);
		
		mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		alist = new ArrayList<Comment>();
		adapter = new AttractionCommentAdapter(alist, getActivity(),app,imageLoader);
		if(alist == null || alist.size() == 0){
			// Requests page one at once; the reply fills the list later through onResponse.
			initRefresh();
			mRefreshListView.setAdapter(adapter);
		}
		

		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Do work to refresh the list here.
				if (mRefreshListView.isHeaderShown()) {
					initRefresh();
				} else {
					// Footer pull asks for the page after the current one; an empty reply steps it
					// back in onResponse.
					pageIndex++;
					sendRequest();
				}
			}
		});
	}
	
	public void setLid(int lid){
		this.lid = lid;
	}

	
	public void initRefresh(){
		pageIndex = 1;
		sendRequest();
	}



	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen");
    }

	private void sendRequest() {
		
		// The URL is built from lid, pageSize and pageIndex, so lid must already be set.
		String url = connect.getCommentsURL(lid, pageSize, pageIndex);
		connect.get(Request.Method.GET, url, this, this, TAG);
		
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		// The empty-state view appears only when nothing has been listed.
		if(alist == null || alist.size() == 0){
			nopinglun.setVisibility(View.VISIBLE);
		}
		// The page counter goes back to the pages listed: the next footer pull asks again for a
		// failed page, and after a failed header pull not for a page already listed.
		pageIndex = Math.max(1, (alist.size() + pageSize - 1) / pageSize);
		mRefreshListView.onRefreshComplete();
	}

	@Override
	public void onResponse(String response) {
		// Hidden before parsing. If parsing fails, onErrorResponse shows it again when the list is
		// empty.
		nopinglun.setVisibility(View.GONE);
		Type listType = new TypeToken<List<Comment>>() {}.getType();
		Gson gson = new Gson();
		
		// Gson builds an ArrayList for this List type. An empty reply yields null, and the list is
		// then left as it was. A body that is not JSON is handled as a failed request.
		ArrayList<Comment> list;
		try {
			list = gson.fromJson(response, listType);
		} catch (JsonSyntaxException e) {
			// onErrorResponse also ends the refresh, so returning here avoids completing it a
			// second time.
			onErrorResponse(new VolleyError(e));
			return;
		}
		if(list != null){
			if(list.size() > 0){
				// Page 1 replaces the list; for example, a fresh page of 20 after a header pull
				// leaves 20, not 40.
				if(pageIndex == 1){
					alist.clear();
					alist.addAll(list);
				}else{
					alist.addAll(list);
				}
				adapter.notifyDataSetChanged();
			}
		}
		// An empty later page is asked for again by the next footer pull.
		if((list == null || list.size() == 0) && pageIndex > 1){
			pageIndex--;
		}
		
		// Ends the pull animation whether or not anything was added.
		mRefreshListView.onRefreshComplete();
	}
	
	@Override
	public void onStop() {
		// Cancelled before super.onStop so that late replies do not reach the callbacks.
		httpService.cancelRequests(TAG);
		super.onStop();
	}

}
