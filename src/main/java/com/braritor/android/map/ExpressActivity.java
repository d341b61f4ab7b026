/*
 * Shows the URL passed in the "exp_url" intent extra in a WebView with JavaScript on and UTF-8 as
 * the default text encoding. On destroy it clears the cache, disk files included, and blanks the
 * page.
 */
package com.braritor.android.map;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.braritor.main.guilin.R;

public class ExpressActivity extends Activity{
	private  WebView webview;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expressactivity);
		webview = (WebView)findViewById(R.id.exp_webview);
		//设置可以支持js脚本
		webview.getSettings().setJavaScriptEnabled(true);
		 webview.getSettings().setDefaultTextEncodingName("utf-8");
		url = super.getIntent().getStringExtra("exp_url");
		loadUrl(url);
	}
	public void loadUrl(String url){
		// Skips loading while webview is still null, before onCreate has assigned it.
		if(webview !=null)
			webview.loadUrl(url);
	}
	@Override
	protected void onDestroy(){
		webview.clearCache(true);
		webview.loadUrl("about:blank");
		super.onDestroy();
	}
	

}
