/*
 * Shows a paged list of comments for one id in a pull-to-refresh list, fetching 20 per page
 * through Volley and parsing the JSON reply with Gson. A header pull restarts at page one and
 * replaces the list, while a footer pull raises the page counter and appends. The fragment is both
 * success and error listener, and both callbacks end the refresh animation. setLid must be called
 * before the view is created, because init sends the first request at once with the current id.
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
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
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

public class Fragment_Child_Comment extends Fragment implements Response.Listener<String>, Response.ErrorListener{

	private HttpService httpService;
	private NetworkConnect connect;
	private PullToRefreshListView mRefreshListView;
	private AttractionCommentAdapter adapter;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared with the adapter: the code only clears and adds to this list and never replaces it,
	 * so the adapter keeps reading the same object.
	 */
	private ArrayList<Comment> alist;
	private int lid; 
	
	private RelativeLayout nopinglun;	
	
	ARoadTourismApp app;
	
	/**
	 * One-based page number sent in the URL. It moves with each pull and is stepped back when a
	 * later page fails or comes back empty.
	 */
	int pageIndex = 1;
	int pageSize = 20;
	/**
	 * Tags every request sent here, so that onStop can cancel them by the same value.
	 */
	private String TAG = Fragment_Child_Comment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child_comment, container, false);
        init(view);
        return view;
    }

	private void init(View view) {
		// The cast requires the application object to be an ARoadTourismApp.
		app = (ARoadTourismApp) getActivity().getApplicationContext();
		httpService = HttpService.newInstance(getActivity());
		connect = NetworkConnect.newInstance(httpService);
		nopinglun=(RelativeLayout) view.findViewById(R.id.error_pinlun);
		mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		alist = new ArrayList<Comment>();
		adapter = new AttractionCommentAdapter(alist, getActivity(),app,imageLoader);
		if(alist == null || alist.size() == 0){
			// The first page is requested right away, and its reply fills alist later through
			// onResponse.
			initRefresh();
			mRefreshListView.setAdapter(adapter);
		}
		

		mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				
				// The label shows the date and time of this pull.
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Do work to refresh the list here.
				if (mRefreshListView.isHeaderShown()) {
					initRefresh();
				} else {
					// Footer pull asks for the next page. For example, after page 1 the URL asks
					// for page 2, and the callbacks undo the step if that page brings nothing.
					pageIndex++;
					sendRequest();
				}
			}
		});
		
		
		
		
		//自行设置是否加载图片
		mRefreshListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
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
		
		// Every request is built from the current lid, pageSize and pageIndex, so all three must
		// be set before this call.
		String url = connect.getCommentsURL(lid, pageSize, pageIndex);
		connect.get(Request.Method.GET, url, this, this, TAG);
		
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
	
	
		// The empty-state view appears only when nothing is listed yet; a failed later page keeps
		// the comments already shown.
		if(alist == null || alist.size() == 0){
			nopinglun.setVisibility(View.VISIBLE);
		}
		// A failed footer pull steps back, so the next pull asks for the same page again.
		if(pageIndex > 1){
			pageIndex--;
		}
		mRefreshListView.onRefreshComplete();
	}

	@Override
	public void onResponse(String response) {
		// Hidden on any reply, even one that brings no comments.
		nopinglun.setVisibility(View.GONE);
		Type listType = new TypeToken<List<Comment>>() {}.getType();
		Gson gson = new Gson();
		
		// Gson builds an ArrayList for a List type, which makes the assignment hold. An empty response
		// string gives null.
		ArrayList<Comment> list = gson.fromJson(response, listType);
		if(list != null){
			if(list.size() > 0){
				// Page 1 replaces the list so a header pull does not duplicate entries. For
				// example, 20 listed plus a fresh page 1 of 20 still gives 20.
				if(pageIndex == 1){
					alist.clear();
					alist.addAll(list);
				}else{
					alist.addAll(list);
				}
				// The adapter is redrawn only when comments were added.
				adapter.notifyDataSetChanged();
			}
		}
		// A footer pull that brings nothing steps back too.
		if((list == null || list.size() == 0) && pageIndex > 1){
			pageIndex--;
		}
		
		mRefreshListView.onRefreshComplete();
	}
	
	@Override
	public void onStop() {
		// Cancelling before super.onStop stops queued replies from reaching these callbacks once
		// the fragment is stopped.
		httpService.cancelRequests(TAG);
		super.onStop();
	}

}
