/*
 * Checks two tile sources for the map. CustomTileOnlineProvider cuts 256-pixel tiles out of one
 * base bitmap anchored at a zoom-18 tile position. At zoom 18 and 19 it returns the cut as is, at
 * zoom 15 to 17 a scaled copy drawn on the background bitmap, and null outside the base or outside
 * zooms 15 to 19. CustomTileProvider serves tile files from an installed guide folder. Every tile
 * comes back as encoded image bytes, which decode turns back into a Bitmap so single pixels can be
 * compared.
 */
package com.braritor.android.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.amap.api.maps.model.Tile;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.testing.GuideSupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Tiles cut from one base picture; and the guide's tile layer read from its folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomTileOnlineProviderTest {

	/** A base two zoom-18 tiles wide and one and a half high: the left tile red, the right one blue. */
	private static CustomTileOnlineProvider provider(int blockX, int blockY) {
		// With blockX 1000 the 512 by 384 base fully covers zoom-18 columns 1000 and 1001, but
		// only one and a half rows from blockY; the null cases below rely on this.
		Bitmap base = Bitmap.createBitmap(512, 384, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(base);
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		canvas.drawRect(0, 0, 256, 384, paint);
		paint.setColor(Color.BLUE);
		canvas.drawRect(256, 0, 512, 384, paint);
		// The background is pure white, so any pixel outside the scaled base reads as Color.WHITE.
		Bitmap back = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		back.eraseColor(Color.WHITE);
		return new CustomTileOnlineProvider(base, back, blockX, blockY);
	}

	private static Bitmap decode(Tile tile) {
		return BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
	}

	@Test
	public void zoom18And19TilesAreCutFromTheBase() {
		CustomTileOnlineProvider p = provider(1000, 2000);
		Bitmap left = decode(p.getTile(1000, 2000, 18));
		assertEquals(256, left.getWidth());
		assertEquals(Color.RED, left.getPixel(10, 10));
		assertEquals(Color.BLUE, decode(p.getTile(1001, 2000, 18)).getPixel(10, 10));
		// Column 1002 starts at base pixel 512, which is past the right edge.
		assertNull(p.getTile(1002, 2000, 18));
		assertNull("only half a tile is left below", p.getTile(1000, 2001, 18));
		// At zoom 19 each tile covers 128 base pixels and the base starts at column 2000. Column
		// 2003 therefore covers base x 384 to 512, inside the blue half, and is returned unscaled
		// at 128 wide.
		Bitmap quarter = decode(p.getTile(2003, 4000, 19));
		assertEquals(128, quarter.getWidth());
		assertEquals(Color.BLUE, quarter.getPixel(10, 10));
		assertNull(p.getTile(1999, 4000, 19));
	}

	@Test
	public void zoom15To17TilesAreScaledAndPartialOnesDrawnOnTheBackground() {
		CustomTileOnlineProvider p = provider(1000, 2000);
		// Zoom-17 tile 500,1000 covers zoom-18 tiles 1000 to 1001 by 2000 to 2001. The base is
		// halved to 256 by 192 and drawn at the top left, so row 220 lies below it.
		Bitmap half = decode(p.getTile(500, 1000, 17));
		assertEquals(256, half.getHeight());
		assertEquals(Color.RED, half.getPixel(10, 10));
		assertEquals(Color.BLUE, half.getPixel(200, 10));
		assertEquals("below the base", Color.WHITE, half.getPixel(10, 220));
		// At zoom 16 the base shrinks to 128 by 96: x 0 to 64 is red, 64 to 128 is blue, and
		// anything beyond is background.
		Bitmap quarter = decode(p.getTile(250, 500, 16));
		assertEquals(Color.RED, quarter.getPixel(10, 10));
		assertEquals(Color.BLUE, quarter.getPixel(100, 10));
		assertEquals(Color.WHITE, quarter.getPixel(200, 10));
		// With blockX 1001 the base starts at zoom-17 pixel 128, so its red half lands at x 128 to
		// 192.
		Bitmap shifted = decode(provider(1001, 2000).getTile(500, 1000, 17));
		assertEquals("the base starts half a tile in", Color.WHITE, shifted.getPixel(10, 10));
		assertEquals(Color.RED, shifted.getPixel(200, 10));
		assertNull(p.getTile(502, 1000, 17));
		// Zoom 14 and zoom 20 fall outside the handled range even though the tile positions match
		// the base.
		assertNull(p.getTile(500, 1000, 14));
		assertNull(p.getTile(4000, 8000, 20));
	}

	@Test
	public void tilesOneLeftOrAboveTheBaseAreNull() {
		CustomTileOnlineProvider p = provider(1000, 2000);
		assertNull(p.getTile(499, 1000, 17));
		assertNull(p.getTile(500, 999, 17));
	}

	@Test
	public void aSmallSquareBaseIsDrawnOnAFullWhiteTile() {
		Bitmap base = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
		base.eraseColor(Color.RED);
		Bitmap back = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		back.eraseColor(Color.WHITE);
		// at zoom 15 the base is an eighth of its size: 64 px in the tile's corner
		Bitmap tile = decode(new CustomTileOnlineProvider(base, back, 1000, 2000).getTile(125, 250, 15));
		assertEquals(256, tile.getWidth());
		assertEquals(256, tile.getHeight());
		assertEquals(Color.RED, tile.getPixel(10, 10));
		assertEquals(Color.WHITE, tile.getPixel(100, 100));
	}

	@Test
	public void guideTilesComeFromItsFolder() throws Exception {
		((ARoadTourismApp) RuntimeEnvironment.getApplication()).renamefile();
		File folder = GuideSupport.install(GuideSupport.GUIDE);
		CustomTileProvider tiles = new CustomTileProvider(folder.getPath() + "/");
		byte[] file = Files.readAllBytes(new File(folder, "18/105693_56023.png").toPath());
		// Both requested tiles halve, rounding down, to 105693 and 56023, the numbers in the file
		// name, and get that file's bytes unchanged. Column 211390 halves to 105695, where the
		// test expects no tile.
		assertArrayEquals(file, tiles.getTile(211387, 112046, 18).data);
		assertArrayEquals(file, tiles.getTile(211386, 112047, 18).data);
		assertNull(tiles.getTile(211390, 112046, 18));
	}
}
