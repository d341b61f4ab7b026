/*
 * Volley request that decodes the response body with Gson into the Type given at construction and
 * hands the result to the listener. The shorter constructors chain into the full one, passing null
 * for headers and params, and the url-only form defaults to GET. When headers or params are null,
 * the superclass defaults are returned instead.
 */
package com.braritor.http.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 实现将Json字符串转换为Java实体类
 * 
 *
 */
public class GsonRequest extends Request {
    private final Gson gson = new Gson();
    private final Map<String,String> headers;
    private final Response.Listener listener;
    private Map<String, String> params;
    private String url;
    private Type listType;

    public GsonRequest(int postOrGet, String url, Type listType ,Response.Listener listener,
                       Response.ErrorListener errorListener){
        this(postOrGet, url, listType, null, listener, errorListener);
    }

    public GsonRequest(int postOrGet, String url, Type listType, Map<String,String> params,
                       Response.Listener listener, Response.ErrorListener errorListener){
        this(postOrGet, url, listType, null, params, listener, errorListener);
    }

    /**
     * 构造方法,默认是get请求
     * 
     * @param url
     * @param listType
     * @param listener
     * @param errorListener
     */
    public GsonRequest(String url,Type listType ,Response.Listener listener,
                        Response.ErrorListener errorListener){
        this(Request.Method.GET, url, listType, listener, errorListener);
    }

    public GsonRequest(int postOrGet, String url, Type listType, Map<String, String> headers,
                        Map<String, String> params, Response.Listener listener, Response.ErrorListener errorListener) {
        // The error listener is kept by the superclass, which calls it for network failures and
        // for the ParseError produced below.
        super(postOrGet, url, errorListener);
        this.headers = headers;
        this.listener = listener;
        this.url = url;
        this.params = params;
        this.listType = listType;
    }

    @Override
    public Map<String,String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }
    
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params != null ? params : super.getParams();
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the bytes with the charset named in the response headers, so the JSON text
            // matches the encoding the server declared.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The cache entry is built from the response headers, so Volley's cache follows what
            // the server sent.
            return Response.success(gson.fromJson(jsonString, listType), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception je) {
            return Response.error(new ParseError(je));
        }
    }


    @Override
    protected void deliverResponse(Object response) {
        // With no listener the parsed result is dropped without notice.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

}
