/*
 * Builds relative request paths for the tour web API and sends string requests through a shared
 * HttpService queue. Each path builder only formats a query string; get prefixes it with host and
 * queues it under a tag that can later be used to cancel it. The HttpService sits in a static
 * field, so every instance shares it, and creating a new instance replaces it for all of them.
 */
package com.braritor.http.util;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 请求接口
 * 
 */
public class NetworkConnect {
	/**
	 * Ends with a slash because most path builders return paths without a leading one, giving host
	 * plus path a single separator.
	 */
	public static String host = "http://webapi.tour.example:5580/";
	private static HttpService httpService;

	public NetworkConnect(HttpService httpService) {
		NetworkConnect.httpService = httpService;

	}

	// 用static声明该方法，方便用类名就能够调用该方法
	public static NetworkConnect newInstance(HttpService httpService) {
		// A null service yields null rather than an instance, so callers must check the result
		// before use.
		if (httpService != null) {
			return new NetworkConnect(httpService);
		} else {
			return null;
		}
	}

	/*
	 * 下面是添加请求方法，为得到不同发方法
	 */
	public void get(int postOrGet, String URL, Response.Listener<String> listener,
					Response.ErrorListener errorListener,String TAG) {
		// Despite its name, any Volley method code can be passed in, and the response arrives as a
		// String.
		StringRequest request = new StringRequest(postOrGet, host + URL, listener, errorListener);
		httpService.addToRequestQueue(request, TAG);
	}

	/**
	 * 得到广告URL
	 * 
	 * @param count
	 * @param siteId
	 * @param p
	 * @return
	 */
	public String getAdvsURL(int count, int siteId, int p) {
		// For example count 5, siteId 1 and p 0 give api/Advs?count=5&siteId=1&p=0.
		return "api/Advs?count=" + count + "&siteId=" + siteId + "&p=" + p;
	}

	/**
	 * 得到景点里的新闻、促销消息URL
	 * 
	 * @param siteId
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @about api/News?siteId=1&pageIndex=0&pageSize=5
	 * @usage siteID为景点ID，pageIndex,pageSize和要求的信息数量有关
	 */
	public String getNewsURL(int siteId, int pageIndex, int pageSize) {
		return "api/News?siteId=" + siteId + "&pageIndex=" + pageIndex
				+ "&pageSize=" + pageSize;
	}

	/**
	 * 通过景点的ID得到景点分类URL
	 * 
	 * @param id
	 * @return
	 * @about api/TourData?tid=0
	 */
	public String getAttractionClidURL(int id) {
		return "api/TourData?tid=" + id;
	}

	/**
	 * 得到可点击的景点的详细信息URL
	 * 
	 * @param sid
	 * @param count
	 * @return
	 * @about api/SingleRequest?sid=1&count=1
	 */
	public String getAttractionDetailURL(int sid, int count) {
        Log.d("debug","api/SingleRequest?sid=" + sid + "&count=" + count);
		return "api/SingleRequest?sid=" + sid + "&count=" + count;
	}

	/**
	 * 根据id 得到景点的评论
	 * 
	 * @param lid
	 * @param pageSize
	 * @param pageIndex
	 * @return
	 */

	public String getCommentsURL(int lid, int pageSize, int pageIndex) {
		return "api/Comments?lid=" + lid + "&pageSize=" + pageSize
				+ "&pageIndex=" + pageIndex;
	}

	/**
	 * 景点界面显示的景点URL
	 * 
	 * @return
	 */

	public String getAtrractionsURL(int pageSize, int pageIndex, double lat,
			double lng, int parentId) {
		// The doubles are appended with Java's default number formatting, so a latitude of 30.5
		// becomes lat=30.5.
		return "api/TourData?pageSize=" + pageSize + "&pageIndex=" + pageIndex
				+ "&lat=" + lat + "&lng=" + lng + "&parentId=" + parentId;
	}

	/**
	 * 得到景点里面游乐的URL
	 * 
	 * @param siteid
	 * @param count
	 * @return
	 */
	public String getScenicSpotURL(int siteid, int count) {
		return "api/SingleRequest?lid=" + siteid + "&count=" + count;
	}

	/**
	 * 得到搜索的URL
	 * 
	 * @param count
	 * @param keyword
	 * @return
	 */
	public String getSearchDataURL(int count, String keyword) {
		return "api/TourData?count=" + count + "&keyword=" + keyword;
	}

	/**
	 * 景点下的某个景点的下载对应景点的URL
	 * 
	 * @param pageSize
	 * @param pageIndex
	 * @param lat
	 * @param lng
	 * @param parentId
	 * @return
	 */
	public String getSpotAttractionsURL(int pageSize, int pageIndex,
			double lat, double lng, int parentId) {
		return "api/TourData?pageSize=" + pageSize + "&pageIndex=" + pageIndex
				+ "&lat=" + lat + "&lng=" + lng + "&parentId=" + parentId;
	}

	/**
	 * 景点除了自己的还有在改景点的扩展
	 * 
	 * @param id
	 * @param name
	 * @return
	 */
	public String getSpotOtherURL(int id, String name) {
		return "api/TourData/" + id + "?name=" + name;
	}

	/**
	 * 第三方帐号的登陆
	 * 
	 * @param id
	 * @param openId
	 * @param nickName
	 * @return
	 */
	public String getThirdloginURL(String id, String openId, String nickName) {
		// openId and nickName go through encode, so spaces become plus signs and non-ASCII text
		// becomes percent-escaped UTF-8 bytes.
		return "api/User/" + id + "?openId=" + encode(openId) + "&nickName=" + encode(nickName);
	}

	/**
	 * 登录
	 * 
	 * @param name
	 * @param password
	 * @return
	 */
	public String getloginURL(String name, String password) {
		return "api/User?email=" + encode(name) + "&password=" + encode(password);
	}

	/**
	 * 得到问卷调查的题目
	 * 
	 * @return
	 */
	public String getQuestionURL(int locationId) {
		return "api/Questions/" + locationId;
	}

	/**
	 * 得到问卷调查之后的最终结果
	 * 
	 * @return
	 */
	public String getQuestionEndURL(String nickName, int locationId,
			int masks, String accountId) {
		String URL;
		// TextUtils.isEmpty treats null and empty text alike, so either one drops the accountId
		// parameter; with locationId 3, masks 7 and no account id the path ends
		// &locationId=3&masks=7.
		if (!TextUtils.isEmpty(accountId)) {
			URL = "api/Questions?name=" + encode(nickName) + "&locationId="
					+ locationId + "&masks=" + masks + "&accountId="
					+ accountId;
		} else {
			URL = "api/Questions?name=" + encode(nickName) + "&locationId="
					+ locationId + "&masks=" + masks;
		}
		return URL;
	}
	
	/**
	 * 查询参数按UTF-8做URL编码
	 */
	public static String encode(String value) {
		try {
			// UTF-8 is a charset every Java platform must support, so the fallback that returns
			// the raw value is not expected to run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Unlike most builders, these key paths begin with a slash, which then follows the trailing
	 * slash of host.
	 */
	public String getDecideKeyURL(String key) {
		return "/api/Key?key=" + key;
	}
	
	public String getCheckKeyURL(String key,int id) {
		return "/api/Key?key=" + key + "&locationId="+id;
	}

}
