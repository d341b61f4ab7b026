/*
 * Shows one text section of a scenic spot, fetched from the server. onCreate reads siteid and name
 * from the intent, titles the page with name, and sends the request at once. A response fills the
 * content; a failure swaps the loading view for an error layout whose refresh button sends the
 * request again. Requests carry the class name as their tag, so onStop can cancel them, and
 * onRestart resends when no text had arrived.
 */
package com.braritor.android.attractions;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braritor.http.util.HttpService;
import com.braritor.http.util.NetworkConnect;
import com.braritor.main.guilin.R;
import com.braritor.util.LoadView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 景区的一个栏目（特色介绍、主要交通……）：extras "siteid"、"name"，内容向服务器请求。
 */
public class SpotOtherActivity extends Activity implements View.OnClickListener,
		Response.Listener<String>, Response.ErrorListener {

	private int siteid;
	private String name;
	private TextView content;
	private LoadView loadView;
	private View error_load_layout;
	private HttpService httpService;
	private NetworkConnect connect;
	private String TAG = SpotOtherActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spot_other);
		// A missing siteid becomes 0 and is sent as is.
		siteid = getIntent().getIntExtra("siteid", 0);
		name = getIntent().getStringExtra("name");
		((TextView) findViewById(R.id.ivTitleName)).setText(name);
		content = (TextView) findViewById(R.id.spot_other_content);
		loadView = (LoadView) findViewById(R.id.loadview);
		error_load_layout = findViewById(R.id.error_load_layout);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.refreshbutton).setOnClickListener(this);
		httpService = HttpService.newInstance(this);
		connect = NetworkConnect.newInstance(httpService);
		sendRequest();
	}

	private void sendRequest() {
		String encoded;
		try {
			// name is placed in the URL, so it is percent-encoded first. Java guarantees UTF-8
			// support, so the fallback to the raw name is not reached in practice.
			encoded = URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encoded = name;
		}
		connect.get(Request.Method.GET, connect.getSpotOtherURL(siteid, encoded), this, this, TAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.refreshbutton:
			// The error layout hides and the loading view returns before the retry, so the loading
			// view shows until onResponse or onErrorResponse hides it.
			error_load_layout.setVisibility(View.GONE);
			loadView.setVisibility(View.VISIBLE);
			sendRequest();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(String response) {
		loadView.setVisibility(View.GONE);
		error_load_layout.setVisibility(View.GONE);
		content.setText(response);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		loadView.setVisibility(View.GONE);
		error_load_layout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStop() {
		// Cancelling by TAG drops the requests sent with this activity's tag, so their callbacks
		// do not reach a stopped screen.
		httpService.cancelRequests(TAG);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The request cancelled in onStop is sent again when no text had come.
		if (content.length() == 0) {
			sendRequest();
		}
	}
}
