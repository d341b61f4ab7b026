/*
 * Shows the child attractions of the current site as a list and opens a detail screen for the one
 * tapped. onCreate binds the views, then init builds the HTTP helpers and calls initRefresh, which
 * requests the list for the site id held by the application object, with this activity as both
 * success and error listener. onResponse fills the ListView or shows loadView, and onErrorResponse
 * shows the error layout. The adapter field also serves as the sign that a list has loaded.
 */
package com.braritor.android.attractions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.braritor.adapter.AttractionChildListAdapter;
import com.braritor.http.util.HttpService;
import com.braritor.http.util.NetworkConnect;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;
import com.braritor.util.LoadView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AttractionChildListActivity extends Activity implements
		Response.Listener<String>, Response.ErrorListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ImageButton cancel;
	private String TAG = AttractionChildListActivity.class.getName();
	private ListView clid_listview;
	/**
	 * Stays null until a non-empty list arrives, so onRestart can tell whether a fetch is still
	 * needed.
	 */
	private AttractionChildListAdapter adapter;
	private ARoadTourismApp app;
	private View error_load_layout;
	private LoadView loadView;
	private NetworkConnect connect;
	private HttpService httpService;
	private ImageButton refreshbutton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attractionchildpage);
		initView();
		init();
	}

	private void initView() {
		error_load_layout = findViewById(R.id.error_load_layout);
		refreshbutton = (ImageButton) findViewById(R.id.refreshbutton);
		loadView = (LoadView) findViewById(R.id.loadview);
		// app carries the site id shared between screens: initRefresh reads it and onItemClick
		// overwrites it.
		app = (ARoadTourismApp) getApplication().getApplicationContext();
		cancel = (ImageButton) findViewById(R.id.cancel);
		clid_listview = (ListView) findViewById(R.id.clid_listview);
		((TextView) findViewById(R.id.ivTitleName)).setText(getResources()
				.getString(R.string.ywxm));
	}

	private void init() {
		// init must follow initView, because it attaches listeners to refreshbutton and cancel,
		// which initView looks up.
		httpService = HttpService.newInstance(this);
		connect = NetworkConnect.newInstance(httpService);
		refreshbutton.setOnClickListener(this);
		cancel.setOnClickListener(this);
		initRefresh();
	}

	private void initRefresh() {
		// The id is read from app on each call, so a refresh after onItemClick has changed it
		// requests the list for that newer id.
		int siteid = app.getSiteid();
		String url = connect.getAttractionClidURL(siteid);
		connect.get(Request.Method.GET, url, this, this, TAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.refreshbutton:
			// Sends the same request again; error_load_layout stays visible until a response
			// arrives, since only onResponse hides it.
			initRefresh();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View v, int pos,
			long id) {
		// This listener is set only after onResponse has built an adapter, so the item is the
		// parsed Attractions object for that row.
		Attractions attractions = (Attractions) adapterview.getAdapter()
				.getItem(pos);
		// The tapped attraction's id replaces the shared site id before the next screen starts, so
		// later reads of app.getSiteid, including initRefresh here, get the child's id.
		app.setSiteid(attractions.getId());
		Intent it = new Intent();
		// The keys from and pic are plain strings, so whatever reads this intent must use the same
		// spellings.
		it.putExtra("from", "child");
		it.putExtra("pic", attractions.getPic());
		it.setClass(this, AttractionDetailActivity.class);
		startActivity(it);

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		error_load_layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResponse(String response) {
		// Gson builds an ArrayList for a List type, so the cast-free assignment holds. A null or
		// empty result keeps the list untouched and shows loadView. A body that is not JSON is
		// handled as a failed request.
		error_load_layout.setVisibility(View.GONE);
		Type listType = new TypeToken<List<Attractions>>() {
		}.getType();
		Gson gson = new Gson();
		ArrayList<Attractions> list;
		try {
			list = gson.fromJson(response, listType);
		} catch (JsonSyntaxException e) {
			onErrorResponse(new VolleyError(e));
			return;
		}
		// For example, a body of [] parses to an empty list and a body of null to a null list, and
		// both take the else branch.
		if (list != null && list.size() > 0) {
			// Each successful response builds a new adapter, replacing the earlier rows rather
			// than adding to them.
			adapter = new AttractionChildListAdapter(this, list, app);
			clid_listview.setAdapter(adapter);
			clid_listview.setOnItemClickListener(this);
			loadView.setVisibility(View.GONE);
		} else {
			loadView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AttractionChildListActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AttractionChildListActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		// TAG is the same tag that initRefresh passes to connect.get. onRestart sends the fetch
		// again when no list had come.
		httpService.cancelRequests(TAG);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (adapter == null) {
			initRefresh();
		}
	}

}
