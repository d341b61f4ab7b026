/*
 * Shows one recommended item as a web page, chosen by the "newId" extra that the list screen
 * sends. The page loads only when NetUtil reports a connection; otherwise the error layout is
 * shown, and its refresh button tries again. The inner WebChromeClient reports load progress to
 * the progress bar.
 */
package com.braritor.android.playrecommend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.braritor.main.guilin.R;
import com.braritor.util.NetUtil;
import com.umeng.analytics.MobclickAgent;

public class PlayRecommendItemActivity extends Activity implements android.view.View.OnClickListener{
	private WebView playcommend_webview;
	private int newid;
	private ImageButton cancel;
	private ProgressBar web_progressbar;
	private View error_load_layout;
	private ImageButton refreshbutton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		setContentView(R.layout.playrecommend_list_item_content);
		// When the extra is missing this is 0, and it still goes into the URL.
		newid = getIntent().getIntExtra("newId",0);
		web_progressbar = (ProgressBar)findViewById(R.id.web_progressbar);
		error_load_layout = findViewById(R.id.error_load_layout);
		refreshbutton = (ImageButton) findViewById(R.id.refreshbutton);
		refreshbutton.setOnClickListener(this);
		playcommend_webview = (WebView)findViewById(R.id.playcommend_webview);
		playcommend_webview.getSettings().setJavaScriptEnabled(true);
		// This is the inner class below, not the platform one, so progress updates reach
		// web_progressbar.
		playcommend_webview.setWebChromeClient(new WebChromeClient());		
		cancel =(ImageButton) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		sendRequest();
	}
	
	private void sendRequest() {
		// The connection is checked on every attempt, so the refresh button can recover once the
		// network comes back.
		if(NetUtil.isNetConnected(this)){
			error_load_layout.setVisibility(View.GONE);
			String url = "http://www.tourapp.example/webpage/news.htm?id="+newid;
			playcommend_webview.loadUrl(url);
		}else{
			error_load_layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 进度条
	 */
	public class WebChromeClient extends android.webkit.WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			web_progressbar.setProgress(newProgress);
			// Hidden at 100; a later load that starts below 100, such as after refresh, shows the
			// bar again.
			if(newProgress==100){
				web_progressbar.setVisibility(View.GONE);
			}
			else if(web_progressbar.getVisibility()==View.GONE){
				web_progressbar.setVisibility(View.VISIBLE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cancel:
			finish();
			break;
		case R.id.refreshbutton:
			sendRequest();
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Clears the cache and loads a blank page before the activity is destroyed, so the current
		// page stops.
		playcommend_webview.clearCache(true);
		playcommend_webview.loadUrl("about:blank"); 
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计，在页面结束的时候调用
		MobclickAgent.onPageEnd("PlayRecommendItemActivity"); 
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计，在页面开始的时候调用
		MobclickAgent.onPageStart("PlayRecommendItemActivity"); 
		MobclickAgent.onResume(this);
	}
}
