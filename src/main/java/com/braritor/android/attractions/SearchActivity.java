/*
 * A search screen that queries as the user types. After every edit, the box text is URL-encoded
 * and sent as a GET search, and any search still pending under this activity's tag is cancelled
 * first. Gson parses each answer into a list of Attractions, which goes to a new SearchAdapter on
 * the result list. Tapping a result stores it and its id on the application object, then opens a
 * screen chosen by its scale type. The delete button empties the box and the cancel button closes
 * the screen.
 */
package com.braritor.android.attractions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.braritor.adapter.SearchAdapter;
import com.braritor.http.util.HttpService;
import com.braritor.http.util.NetworkConnect;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,Response.Listener<String>,Response.ErrorListener{

	private HttpService httpService;
	private NetworkConnect connect;

	private ListView search_result;

	private EditText edit;// 全局编辑框
	private ImageButton delbtn;// 删除按钮
	
	private Button quxiao;
	
	private SearchAdapter adapter;
	
	/**
	 * Every search is sent under this tag, so cancelRequests in sendRequest drops only this
	 * screen's pending searches.
	 */
	private String TAG = SearchActivity.class.getName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchpage);
		
		init();
	}


	/**
	 * 页面初始化
	 */
	private void init() {
		httpService = HttpService.newInstance(this);
		connect = NetworkConnect.newInstance(httpService);
		
		search_result = (ListView)findViewById(R.id.search_result);

		delbtn = (ImageButton) findViewById(R.id.delbtn);
		delbtn.setOnClickListener(this);
		
		quxiao = (Button)findViewById(R.id.quxiao);
		quxiao.setOnClickListener(this);
		
		edit = (EditText) findViewById(R.id.editchange);
		edit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				String text = s.toString();
				// Emptying the box with the delete button also runs this watcher, which hides the
				// button again.
				if (text.length() > 0)
				{
					// 显示删除按钮
					delbtn.setVisibility(View.VISIBLE);
				}
				else
				{
					delbtn.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// This runs after every edit, including the one made by the delete button, so
				// emptying the box also sends a search with the empty text.
				try {
					String keyword = URLEncoder.encode(s.toString(),"utf-8");
					sendRequest(100, keyword);
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a charset every Java platform must support, so this branch is not
					// expected to run.
					e.printStackTrace();
				}

			}
		});
	}

	// 点击某项
	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int pos, long id)
	{

		// The item comes from the list's adapter, which must hold Attractions objects for this
		// cast to succeed.
		Attractions attractions = (Attractions) adapterview.getAdapter().getItem(pos);
		
		int type = attractions.getScaleType();
		
		((ARoadTourismApp) getApplication().getApplicationContext()).setArgument(attractions);
		((ARoadTourismApp) getApplication().getApplicationContext()).setSiteid(attractions.getId());
		
		// Scale type 1 and 2 both open the detail screen, with "from" set to "child" or "parent".
		// Any other value opens ScenicSpotActivity. In every case the attraction itself travels
		// through the application object, not the Intent.
		switch(type)
		{
			case 1:						//子景点
				Intent it = new Intent();
				it.putExtra("from", "child");
				// Only the child branch passes the picture as an extra.
				it.putExtra("pic", attractions.getPic());
				it.setClass(this, AttractionDetailActivity.class);
		        startActivity(it);
				break;
			case 2:						//父景点
				Intent it2 = new Intent();
				it2.putExtra("from", "parent");
				((ARoadTourismApp) getApplication().getApplicationContext()).setSiteid(attractions.getId());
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
		case R.id.quxiao:
			finish();
			break;
		case R.id.delbtn:
			edit.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name matches the one given to onPageStart in onResume, so the start and end of
		// this page pair up.
		MobclickAgent.onPageEnd("SearchActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchActivity");
		MobclickAgent.onResume(this);
	}
	
	/**********************************************************************************
	 * 网络请求开始
	 **********************************************************************************/
	
	// 请求数据
	private void sendRequest(int count,String keyword) {
		String url=connect.getSearchDataURL(count,keyword);
		// 开始网络请求. A search still under way for an earlier keyword is cancelled, so its answer
		// cannot replace this one's.
		httpService.cancelRequests(TAG);
		connect.get(Request.Method.GET, url, this, this, TAG);
		
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The results of an earlier keyword are cleared and the user is told the search failed.
		search_result.setAdapter(new SearchAdapter(this, null));
		Toast.makeText(this, "搜索失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResponse(String response) {
		// The anonymous TypeToken subclass keeps the generic List<Attractions> type, which erasure
		// would otherwise lose, so Gson builds Attractions elements.
		Type listType = new TypeToken<List<Attractions>>() {}.getType();
		Gson gson = new Gson();
		
		// Gson returns null for an empty body, so alist can be null here and is passed to
		// SearchAdapter as is. A body that is not JSON is handled as a failed search.
		ArrayList<Attractions> alist;
		try {
			alist = gson.fromJson(response, listType);
		} catch (JsonSyntaxException e) {
			onErrorResponse(new VolleyError(e));
			return;
		}
		
		// A new adapter per response, so results are never appended. Only the latest keyword's
		// response arrives, as sendRequest cancels the earlier ones.
		adapter = new SearchAdapter(this, alist);
		search_result.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// Results can only be tapped once the first answer has arrived. Setting the listener again
		// on each later answer changes nothing.
		search_result.setOnItemClickListener(this);
	}
	

	/**********************************************************************************
	 * 网络请求结束
	 **********************************************************************************/
	
	
	
}
