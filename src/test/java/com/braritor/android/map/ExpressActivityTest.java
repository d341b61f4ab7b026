/*
 * Follows the experience button from an attraction detail to ExpressActivity. The detail page
 * builds the experience URL from the server host and the site id set on the application, then
 * passes it as the exp_url extra. ExpressActivity loads exactly that URL into its WebView.
 */
package com.braritor.android.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.braritor.android.attractions.AttractionDetailActivity;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;
import com.braritor.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 体验游 on the detail of 象鼻山景区 (61) opens ExpressActivity, which loads the experience page. */
@RunWith(RobolectricTestRunner.class)
public class ExpressActivityTest {

	@Test
	public void experienceButtonLoadsTheExperiencePage() {
		String host = TestSupport.server().url();
		((ARoadTourismApp) RuntimeEnvironment.getApplication()).setSiteid(61);
		AttractionDetailActivity detail = Robolectric.buildActivity(AttractionDetailActivity.class,
				new Intent().putExtra("from", "parent")).setup().get();
		View tiyanyou = detail.findViewById(R.id.tiyanyou);
		// The button is not visible right after setup, so the test polls until it is before
		// clicking.
		TestSupport.waitFor(() -> tiyanyou.getVisibility() == View.VISIBLE);
		tiyanyou.performClick();
		Intent it = shadowOf(detail).getNextStartedActivity();
		assertEquals(ExpressActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(host + "api/Experience/61", it.getStringExtra("exp_url"));

		// The started intent is reused as is, so the URL reaching the WebView is the one the
		// detail page chose.
		ExpressActivity express = Robolectric.buildActivity(ExpressActivity.class, it).setup().get();
		WebView web = (WebView) express.findViewById(R.id.exp_webview);
		assertEquals(host + "api/Experience/61", shadowOf(web).getLastLoadedUrl());
	}
}
