/*
 * Parses the installed sample guide's data.xml and checks the three lists DataUtil fills once
 * getContent has run. Each list is compared through its toString, so both order and count matter.
 * The application's renamefile runs before GuideSupport.install, the same order the map tests use,
 * and the install returns the folder that holds data.xml.
 */
package com.braritor.android.downl;

import static org.junit.Assert.assertEquals;

import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.testing.GuideSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DataUtil reads a downloaded guide's data.xml into its Data, Aider and Img lists. */
@RunWith(RobolectricTestRunner.class)
public class DataUtilTest {

	@Test
	public void getContentFillsTheDataAiderAndImgLists() throws Exception {
		((ARoadTourismApp) RuntimeEnvironment.getApplication()).renamefile();
		File folder = GuideSupport.install(GuideSupport.GUIDE);
		DataUtil util = new DataUtil(new File(folder, "data.xml").getPath());
		util.getContent();

		List<String> names = new ArrayList<String>();
		for (Data data : util.getDataInfo().getDatas()) {
			names.add(data.getName());
		}
		assertEquals("[象鼻山, 水月洞, 普贤塔, 爱情岛]", names.toString());
		Data first = util.getDataInfo().getDatas().get(0);
		assertEquals("101", first.getId());
		assertEquals("true", first.getIsHot());
		// Y carries latitude and X longitude: 25.2668 and 110.2970 are the coordinates the map
		// test expects its camera to centre on for this attraction.
		assertEquals("25.2668", first.getY());
		assertEquals("110.2970", first.getX());
		// The audio path is relative to the guide folder; the map test expects the player's source
		// under that folder's audio directory.
		assertEquals("audio/xiangbishan.wav", first.getMp3urlNew());

		List<String> aiders = new ArrayList<String>();
		for (Aider aider : util.getAiders()) {
			// Joined as type:name so one string checks both fields of every aider in order.
			aiders.add(aider.getType() + ":" + aider.getName());
		}
		assertEquals("[大门:象山景区大门, 停车场:滨江路停车场, 售票点:售票处, 厕所:游客厕所]", aiders.toString());
		assertEquals(1, util.getImgs().size());
		// The single image entry keeps its own relative path and a longitude bound as a string.
		assertEquals("maps/xiangshan.png", util.getImgs().get(0).getUrl());
		assertEquals("110.2945", util.getImgs().get(0).getWsx());
	}
}
