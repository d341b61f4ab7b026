/*
 * Drives the main screen's update button against the version the test server reports. setUp reads
 * api/Version directly with Gson, so the expected version code and APK size come from the same
 * answer the app gets. Each test then sets the installed versionCode relative to that value
 * through the Robolectric package manager shadow before clicking. A lower code should end in an
 * update dialog, a download and an install intent. An equal code should end in a toast, with no
 * dialog and no started activity.
 */
package com.braritor.main.guilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.braritor.android.checkupdates.Version;
import com.braritor.testing.TestSupport;
import com.braritor.util.UpdateDialog;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Menu 检查更新 against the server's latest version. */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTest {
	private Version latest;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		String url = TestSupport.server().url() + "api/Version";
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Five-second timeouts stop a stalled server from hanging setUp.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		try (InputStreamReader in = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
			latest = new Gson().fromJson(in, Version.class);
		}
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void installedVersion(int versionCode) {
		// Rewrites the versionCode in the package info Robolectric keeps for the app's own
		// package, so later reads through the activity's PackageManager see this value.
		PackageInfo info = shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName());
		info.setLongVersionCode(versionCode);
	}

	@Test
	public void newerVersionIsDownloadedAndOffered() {
		// One below the server's code, for example server 5 and installed 4, so the server's
		// version counts as newer.
		installedVersion(latest.getVersionCode() - 1);
		main.findViewById(R.id.jcqxBtnLayout).performClick();

		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		// The progress layout is checked straight after the OK click, before waiting for the
		// download.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_progress_layout).getVisibility());

		// The download counts as finished once the install activity has been started.
		TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertTrue(apk.length() > 0);
		// The downloaded file is named after parent_app_name with an .apk suffix.
		assertEquals(main.getString(R.string.parent_app_name) + ".apk", apk.getName());
		String size = latest.getApkSize() + "M";
		// Progress reads downloaded/total in megabytes with an M suffix. Once the download is done
		// both sides equal apkSize, for example 12M/12M.
		assertEquals(size + "/" + size, ((TextView) dialog.findViewById(R.id.updateprogress_text)).getText());
	}

	@Test
	public void sameVersionGivesToast() {
		installedVersion(latest.getVersionCode());
		main.findViewById(R.id.jcqxBtnLayout).performClick();

		TestSupport.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// instanceof on null is false, so this also passes when no dialog was shown at all.
		assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}
}
