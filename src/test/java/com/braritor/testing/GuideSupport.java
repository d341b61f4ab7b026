package com.braritor.testing;

import com.braritor.android.attractions.AttractionDetailActivity;
import com.braritor.main.guilin.ARoadTourismApp;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Puts a guide from the stand-in server into NEWFILEPATH/<name>/ as the detail screen's download does. */
public final class GuideSupport {
	public static final String GUIDE = "象鼻山景区";

	private GuideSupport() {
	}

	public static File install(String name) throws Exception {
		File zip = new File(ARoadTourismApp.NEWFILEPATH + name + ".zip");
		// Creates NEWFILEPATH if it is absent, since Files.copy below fails without the parent
		// directory.
		zip.getParentFile().mkdirs();
		// Guide names such as GUIDE are Chinese, so the name is encoded as UTF-8 before it goes
		// into the URL.
		URL url = new URL(TestSupport.server().url() + "api/Guide/" + URLEncoder.encode(name, "UTF-8") + ".zip");
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		// The 5 s limits on connecting and reading make a stalled server fail the test instead of
		// hanging it.
		c.setConnectTimeout(5000);
		c.setReadTimeout(5000);
		try (InputStream in = c.getInputStream()) {
			Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		AttractionDetailActivity.unZip(zip.getPath(), ARoadTourismApp.NEWFILEPATH + name);
		zip.delete();
		return new File(ARoadTourismApp.NEWFILEPATH + name);
	}
}
