package com.braritor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braritor.http.util.NetworkConnect;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import stubs.tourapi.TourServer;

/** Shared by the tests: the stand-in server on a free loopback port, and waiting for answers. */
public final class TestSupport {
	private static TourServer server;

	private TestSupport() {
	}

	/** Starts the stand-in server once per sandbox and points the app at it. */
	public static TourServer server() {
		if (server == null) {
			try {
				// Port 0 lets the system pick a free port.
				server = TourServer.start(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		// The host is set again on every call, not only the first, so a test after one that used
		// silent() gets the server back.
		NetworkConnect.host = server.url();
		return server;
	}

	/** A loopback socket that takes requests and never answers; the app is pointed at it. */
	public static ServerSocket silent() throws IOException {
		// Connections to this socket are queued by the system although nothing accepts or reads
		// them, so the app's request waits until its own timeout.
		ServerSocket silent = new ServerSocket(0);
		NetworkConnect.host = "http://127.0.0.1:" + silent.getLocalPort() + "/";
		return silent;
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs what has been posted to the main looper, such as results handed over
			// from background threads, before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
