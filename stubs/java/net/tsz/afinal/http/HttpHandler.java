// Stand-in for afinal's HttpHandler (net.tsz.afinal.http.HttpHandler): one running download that can be stopped.
// Once stopped it writes nothing more and reports nothing more.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler implements Runnable {
	private static final int TIMEOUT = 15000;
	private static final int RANGE_NOT_SATISFIABLE = 416;

	private final String url;
	private final File target;
	private final boolean resume;
	private final AjaxCallBack<File> callBack;
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile boolean stop;

	public HttpHandler(String url, File target, boolean resume, AjaxCallBack<File> callBack) {
		this.url = url;
		this.target = target;
		this.resume = resume;
		this.callBack = callBack;
	}

	public void stop() {
		stop = true;
	}

	public boolean isStop() {
		return stop;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			long start = resume && target.exists() ? target.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			// 416: nothing is left past what the file holds, so it is whole.
			if (code != RANGE_NOT_SATISFIABLE) {
				if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("HTTP " + code);
				}
				if (code == HttpURLConnection.HTTP_OK) {
					start = 0;
				}
				final long count = start + conn.getContentLengthLong();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(target, start > 0);
				try {
					byte[] buf = new byte[8192];
					long current = start;
					for (int n; (n = in.read(buf)) > 0;) {
						if (stop) {
							return;
						}
						out.write(buf, 0, n);
						current += n;
						final long now = current;
						post(new Runnable() {
							public void run() {
								callBack.onLoading(count, now);
							}
						});
					}
				} finally {
					out.close();
					in.close();
				}
			}
			post(new Runnable() {
				public void run() {
					callBack.onSuccess(target);
				}
			});
		} catch (final IOException e) {
			post(new Runnable() {
				public void run() {
					callBack.onFailure(e, e.getMessage());
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void post(final Runnable report) {
		main.post(new Runnable() {
			public void run() {
				if (!stop) {
					report.run();
				}
			}
		});
	}
}
