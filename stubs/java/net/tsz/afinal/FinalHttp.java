// Stand-in for afinal's FinalHttp (net.tsz.afinal.FinalHttp): downloads a URL to a file on a worker thread.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;

public class FinalHttp {
	/**
	 * Downloads url into target; with isResume an existing part of target is kept and the rest asked for with a
	 * Range header. The callback hears on the main thread.
	 */
	public HttpHandler download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
		HttpHandler handler = new HttpHandler(url, new File(target), isResume, callBack);
		new Thread(handler, "FinalHttp download").start();
		return handler;
	}
}
