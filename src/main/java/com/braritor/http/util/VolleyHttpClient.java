/*
 * Builds a GET GsonRequest for a server path and queues it on the shared HttpService under the
 * default tag. On success the listener receives the response parsed into the given class.
 */
package com.braritor.http.util;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * 用GsonRequest请求服务器上的路径，结果解析为指定的类
 */
public class VolleyHttpClient {
	private HttpService httpService;

	private VolleyHttpClient(HttpService httpService) {
		this.httpService = httpService;
	}

	public static VolleyHttpClient newInstance(HttpService httpService) {
		return new VolleyHttpClient(httpService);
	}

	public void get(String path, Class clazz, Response.Listener listener,
			Response.ErrorListener errorListener) {
		// host以"/"结尾，路径开头的"/"不再重复
		String url = NetworkConnect.host + (path.startsWith("/") ? path.substring(1) : path);
		GsonRequest request = new GsonRequest(Request.Method.GET, url, clazz,
				listener, errorListener);
		httpService.addToRequestQueue(request, HttpService.DEFAULT_HTTP_TAG);
	}
}
