/*
 * Shows a paged list of attractions whose request URL carries parentId, loading each page from the
 * server as JSON and adding it to alist, which the adapter displays. onCreateView calls init for
 * the services and the empty list, then initView binds the views and sends the first page through
 * initRefresh. A header pull or the refresh button reloads from page 1, and a footer pull raises
 * pageIndex and asks for the next page. onResponse or onErrorResponse then updates alist,
 * pageIndex and the refresh indicator. Tapping an item stores its id on the application object and
 * opens AttractionDetailActivity, and onStop cancels the requests tagged with TAG.
 */
package com.braritor.android.attractions;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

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

public class Fragment_jddq extends Fragment implements Response.Listener<String>,
        Response.ErrorListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private ARoadTourismApp app;
    /**
     * Shared with the adapter and only changed in place with clear and addAll, so the adapter
     * keeps showing this same list; it is never null after init.
     */
    private ArrayList<Attractions> alist;
    private HttpService httpService;
    private AttractionListAdapter adapter;
    private PullToRefreshListView mRefreshListView;
    private NetworkConnect connect;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One-based number of the page to ask for next; raised before a footer request and set back by
     * onResponse or onErrorResponse.
     */
    int pageIndex = 1;
    int pageSize = 20;
    int parentId = 59;
    /**
     * Tags every request this fragment sends so onStop can cancel them together.
     */
    private String TAG = Fragment_jddq.class.getName();
    private ImageButton refreshbutton;
    private View error_load_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jddq, container, false);
        init();
        initView(view);
        return view;
    }

    private void init() {
        app = (ARoadTourismApp) getActivity().getApplicationContext();
        httpService = HttpService.newInstance(getActivity());
        connect = NetworkConnect.newInstance(httpService);
        alist = new ArrayList<Attractions>();
    }

    private void initView(View view) {
        error_load_layout = view.findViewById(R.id.error_load_layout);
        refreshbutton = (ImageButton) view.findViewById(R.id.refreshbutton);
        mRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.pull_refresh_list);
        // The adapter is built before initRefresh sends the first request, so it exists when
        // onResponse notifies it.
        adapter = new AttractionListAdapter(getActivity(), alist, app,
                imageLoader);
        initRefresh();
        mRefreshListView.setAdapter(adapter);
        mRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(getActivity(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);

                        // The header is shown on a pull from the top, which reloads page 1;
                        // otherwise the pull came from the bottom and asks for the next page, e.g.
                        // page 2 after the 20 items of page 1.
                        if (mRefreshListView.isHeaderShown()) {
                            initRefresh();
                        } else {
                            pageIndex++;
                            sendRequest();
                        }
                    }
                });
        mRefreshListView.setOnItemClickListener(this);
        // Image loading keeps running during a normal scroll and pauses only while the list
        // flings.
        mRefreshListView.setOnScrollListener(new PauseOnScrollListener(
                imageLoader, false, true));
        refreshbutton.setOnClickListener(this);
    }

    private void initRefresh() {
        pageIndex = 1;
        sendRequest();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos,
            long id) {
        // Taking the item through the AdapterView's adapter rather than from alist keeps the
        // position matched with the rows the list shows, including any header rows.
        Attractions attractions = (Attractions) adapterView.getAdapter()
                .getItem(pos);
        // The id goes on the application object, not into the intent; only the "from" extra
        // travels with the intent.
        app.setSiteid(attractions.getId());
        Intent it = new Intent();
        // 表示从父景区列表进入详细页
        it.putExtra("from", "parent");
        it.setClass(getActivity(), AttractionDetailActivity.class);
        getActivity().startActivity(it);
    }

    private void sendRequest() {
        // Both coordinates are rounded half-up to 8 decimals before being put into the URL, e.g.
        // 110.123456789 becomes 110.12345679. getY is sent as lat and getX as lng.
        BigDecimal bx = new BigDecimal(app.getX());
        double lng = bx.setScale(8, BigDecimal.ROUND_HALF_UP).doubleValue();
        BigDecimal by = new BigDecimal(app.getY());
        double lat = by.setScale(8, BigDecimal.ROUND_HALF_UP).doubleValue();
        String url = connect.getAtrractionsURL(pageSize, pageIndex, lat, lng,
                parentId);
        // The fragment is both the success and the error listener, and the tag ties the request to
        // the cancel in onStop.
        connect.get(Request.Method.GET, url, this, this, TAG);
    }

    @Override
    public void onResponse(String response) {
        error_load_layout.setVisibility(View.GONE);
        // The anonymous TypeToken subclass keeps the generic type List<Attractions>, which a plain
        // class literal would lose.
        Type listType = new TypeToken<List<Attractions>>() {
        }.getType();
        Gson gson = new Gson();
        // A null or empty result leaves the current list as it is, and a body that is not JSON is
        // handled as a failed request.
        ArrayList<Attractions> list;
        try {
            // For a List type Gson builds an ArrayList, so the result fits the ArrayList variable.
            list = gson.fromJson(response, listType);
        } catch (JsonSyntaxException e) {
            onErrorResponse(new VolleyError(e));
            return;
        }
        if (list != null && list.size() > 0) {
            // Page 1 replaces everything listed, so a header pull after three pages leaves only
            // the new 20 items instead of adding them to the old 60.
            if (pageIndex == 1) {
                alist.clear();
                alist.addAll(list);
            } else {
                alist.addAll(list);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (pageIndex > 1) {
            // An empty later page is asked for again by the next footer pull.
            pageIndex--;
        }
        // Ends the pull animation; the JSON error path returns early because onErrorResponse does
        // this itself.
        mRefreshListView.onRefreshComplete();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A failed later page leaves the items already listed on screen; the error layout only
        // covers an empty list.
        if (alist == null || alist.size() == 0) {
            error_load_layout.setVisibility(View.VISIBLE);
        }
        // The page counter goes back to the pages listed: the next footer pull asks again for a
        // failed page, and after a failed header pull not for a page already listed.
        pageIndex = Math.max(1, (alist.size() + pageSize - 1) / pageSize);
        mRefreshListView.onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.refreshbutton:
            initRefresh();
            break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This page name pairs with onPageStart in onResume for the analytics session.
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onStop() {
        // Requests are cancelled before super so no response for a stopped fragment reaches its
        // views.
        httpService.cancelRequests(TAG);
        super.onStop();
    }

}
