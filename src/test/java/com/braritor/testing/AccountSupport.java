/*
 * Helpers for tests that need accounts: unique e-mail addresses, and registration by a direct POST
 * to the server's api/User call.
 */
package com.braritor.testing;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

/** Test accounts registered through the stand-in server (which keeps them in memory). */
public final class AccountSupport {
	/**
	 * Shared by every caller in the JVM; increments are atomic across threads.
	 */
	private static final AtomicInteger count = new AtomicInteger();

	private AccountSupport() {
	}

	/** A new e-mail address no test has registered yet. */
	public static String newEmail() {
		// Combines nanoTime with a JVM-wide counter, so two calls in the same nanosecond still
		// differ.
		return "tester" + System.nanoTime() + "_" + count.incrementAndGet() + "@example.com";
	}

	/** Registers an account through the server's register call; fails unless the server accepts it. */
	public static void register(String nickName, String email, String password) throws IOException {
		// Parameters travel in the query string of a POST with no body. The name and email are
		// URL-encoded; the password is appended as given.
		String url = TestSupport.server().url() + "api/User?userName=" + URLEncoder.encode(nickName, "UTF-8")
				+ "&email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + password
				+ "&confirmPassword=" + password;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		conn.setRequestMethod("POST");
		// getInputStream throws IOException on an error HTTP status, which is how a refused
		// registration fails the caller. A successful body is read fully and discarded.
		try (InputStream in = conn.getInputStream()) {
			in.readAllBytes();
		} finally {
			conn.disconnect();
		}
	}
}
