/*
 * Keeps one Volley request queue for the whole application, built on first use from the
 * application context and replaced only when that context changes. Every URL is passed through
 * encodeNonAscii by the HurlStack rewriter before the connection opens. Requests carry a tag, so
 * cancelRequests can drop a whole group at once.
 */
package com.braritor.http.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;

/**
 * 网络请求队列：整个应用共用一个Volley RequestQueue，请求按tag取消
 */
public class HttpService {
	public static final String DEFAULT_HTTP_TAG = "VolleyHttpService";
	/**
	 * Shared single instance, read and replaced only inside the synchronized newInstance.
	 */
	private static HttpService httpService;
	private Context context;
	private RequestQueue requestQueue;

	private HttpService(Context context) {
		this.context = context;
		requestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
			@Override
			public String rewriteUrl(String url) {
				return encodeNonAscii(url);
			}
		}));
	}

	// 与Android自带的HttpURLConnection一样，把地址中的中文和空格按UTF-8编码后再发送
	static String encodeNonAscii(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			// UTF-8 bytes of non-ASCII characters all have the high bit set, so as signed Java
			// bytes they are negative. b & 0xff turns them back into 0–255 for the hex: é is the
			// bytes C3 A9 and becomes %C3%A9, and a space becomes %20. ASCII bytes, including an
			// existing %, pass through unchanged.
			if (b < 0 || b == ' ') {
				sb.append(String.format("%%%02X", b & 0xff));
			} else {
				sb.append((char) b);
			}
		}
		return sb.toString();
	}

	// 每个应用只建一个队列
	public static synchronized HttpService newInstance(Context context) {
		// Keeping only the application context means no activity is held for the life of the
		// queue.
		Context app = context.getApplicationContext();
		// The identity check returns the same queue for every later call from the same app. A
		// different context stops the old queue first, so its threads do not keep running beside
		// the new one.
		if (httpService == null || httpService.context != app) {
			if (httpService != null) {
				httpService.requestQueue.stop();
			}
			httpService = new HttpService(app);
		}
		return httpService;
	}

	public void addToRequestQueue(Request request, String tag) {
		request.setTag(tag);
		requestQueue.add(request);
	}

	/**
	 * Volley matches tags by reference, so pass the same String object that was given to
	 * addToRequestQueue. DEFAULT_HTTP_TAG is the tag used by the requests added in this code.
	 */
	public void cancelRequests(String tag) {
		requestQueue.cancelAll(tag);
	}
}
