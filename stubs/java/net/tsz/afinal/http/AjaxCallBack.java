// Stand-in for afinal's AjaxCallBack (net.tsz.afinal.http.AjaxCallBack): what a request reports, on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	/** count: the whole size in bytes; current: the bytes there so far (a resumed part included). */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
