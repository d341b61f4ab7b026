/*
 * Wraps the Volley setup and turns request results into Handler messages: success sends what 0
 * carrying the response object, failure sends what 1 with no object. A single shared instance is
 * kept, and each newInstance call points it at the caller's handler so results reach the screen
 * that asked.
 */
package com.braritor.http.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 封装网络请求
 * 
 * 
 */
public class AppDao {

	private static final String LOG = "VOLLEY-SAMPLE";
	private static AppDao appDao;
	public static HttpService httpService;
	public static VolleyHttpClient volleyHttpClient;

	private Handler handler;

	/**
	 * Overwrites the static httpService and volleyHttpClient every time it runs, which affects
	 * every holder of those fields.
	 */
	public AppDao(Context context, Handler handler) {
		// 通过handler拿到消息
		this.handler = handler;
		// 用于请求队列
		httpService = HttpService.newInstance(context);
		// 用于请求什么URL
		volleyHttpClient = VolleyHttpClient.newInstance(httpService);

	}

	// 用static声明该方法，方便用类名就能够调用该方法
	public static AppDao newInstance(Context context, Handler handler) {
		// The context is used only on the first call; later calls reuse the existing instance and
		// the services built from that first context.
		if (appDao == null) {
			appDao = new AppDao(context, handler);
		}
		appDao.handler = handler;// 结果交给这次调用的界面
		return appDao;
	}

	/**
	 * 得到我的json数据源
	 * 
	 * <p>
	 * 描述：此方法可以请求JSON数据源
	 */
	public void GetMyJsonData(final Class clazz) {
		volleyHttpClient.get("/news/?page=1", clazz,
				new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						Log.i(LOG, "加载成功");
						// 将Object类型的response通过消息传递
						Message msg = new Message();
						msg.obj = response;
						msg.what = 0;
						// 通过handler传递消息出去
						handler.sendMessage(msg);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 请求失败，用消息传递失败消息
						Log.i(LOG, "加载失败");
						Message msg = new Message();
						msg.what = 1;
						// 通过handler将消息传递出去
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 强制终止已存在的请求
	 */
	public void stopRequest() {
		// Cancels only the requests that were queued under the default tag.
		httpService.cancelRequests(HttpService.DEFAULT_HTTP_TAG);
		Log.i(HttpService.DEFAULT_HTTP_TAG, "请求被强制退出");
	}

}
