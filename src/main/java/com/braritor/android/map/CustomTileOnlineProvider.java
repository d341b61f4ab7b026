/*
 * Serves map tiles cut from one reference bitmap whose top-left corner sits on tile
 * (blockCoordinateX, blockCoordinateY) at zoom 18, where one tile spans 256 of its pixels. At zoom
 * 18 and 19 a tile is a direct square crop of the reference. At zoom 15 to 17 the whole reference
 * is scaled down so one tile spans 256 px, the overlapping part is cut out, and partial pieces are
 * padded onto a copy of backBitmap. Other zooms, and tiles that don't overlap the image, return
 * null. The two constructors fill separate fields: getTile uses the bitmaps and block coordinates,
 * while readTileImage, getTileFilename and saveMyBitmap use tilePath.
 */
package com.braritor.android.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;

import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CustomTileOnlineProvider implements TileProvider {
	/**
	 * Chunk size used by readTileImage when copying a tile file into memory.
	 */
	public static final int BUFFER_SIZE = 16 * 1024;
	
	private static final int TILE_WIDTH = 256;
	private static final int TILE_HEIGHT = 256;
	
	private String tilePath;
	
	private Bitmap bitmap;	//已知正确坐标的切图
	private Bitmap backBitmap;	//白色背景图
	private int blockCoordinateX;	//已知数据的X切图块
	private int blockCoordinateY;	//已知数据的Y切图块
	
	
	public CustomTileOnlineProvider(Bitmap bitmap,Bitmap backBitmap,int blockCoordinateX,int blockCoordinateY){
		this.bitmap = bitmap;
		this.backBitmap = backBitmap;
		this.blockCoordinateX = blockCoordinateX;
		this.blockCoordinateY = blockCoordinateY;
		
	}

	/** Tiles read from files under tilePath (see readTileImage), for CustomTileProvider. */
	CustomTileOnlineProvider(String tilePath){
		this.tilePath = tilePath;
	}

	
	@Override
	public final Tile getTile(int x, int y, int zoom) {
		// Asks for a collection before each tile, because every call allocates new bitmaps.
		System.gc();
		Bitmap cutBitmap = null;	//截图
		Bitmap bufferBitmap = null;	//首次剪切缓冲图片。ps:有效的切图块，如果区块的px大于1px,该值不为空
		//单个图块所需像素
		int pixelSkip = (int) (TILE_WIDTH * Math.pow(2, 18 - zoom));
		Tile tile = null;
		
		//判断缩放级别
		//当Zoom为19时，对图块进行切割
		if(zoom == 19 && x-blockCoordinateX*2 >= 0 && y-blockCoordinateY*2 >= 0 && (x-blockCoordinateX*2)*pixelSkip+pixelSkip <= bitmap.getWidth() && (y-blockCoordinateY*2)*pixelSkip+pixelSkip <= bitmap.getHeight()){
			// Zoom 19 has twice as many tiles per axis, so the origin tile is blockCoordinateX*2.
			// For example, blockCoordinateX 100 and x 203 crop from 3*128 = 384 to 512, which must
			// fit within the width.
			cutBitmap = null;
			try {
				cutBitmap = Bitmap.createBitmap(bitmap, (x-blockCoordinateX*2)*pixelSkip, (y-blockCoordinateY*2)*pixelSkip, pixelSkip, pixelSkip, null, false);
			} catch (Exception e) {
				Log.i("erro", "erro");
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			// For PNG the quality argument has no effect, so the tile bytes are lossless.
			cutBitmap.compress(Bitmap.CompressFormat.PNG, 10, baos); 
			tile = new Tile(TILE_WIDTH, TILE_HEIGHT, baos.toByteArray());
		}else if(zoom == 18 && x-blockCoordinateX >= 0 && y-blockCoordinateY >= 0 && (x-blockCoordinateX)*pixelSkip+pixelSkip <= bitmap.getWidth() && (y-blockCoordinateY)*pixelSkip+pixelSkip <= bitmap.getHeight()){
			cutBitmap = null;
			try {
				cutBitmap = Bitmap.createBitmap(bitmap, (x-blockCoordinateX)*pixelSkip, (y-blockCoordinateY)*pixelSkip, pixelSkip, pixelSkip, null, false);
			} catch (Exception e) {
				Log.i("erro", "erro");
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			cutBitmap.compress(Bitmap.CompressFormat.PNG, 10, baos); 
			tile = new Tile(TILE_WIDTH, TILE_HEIGHT, baos.toByteArray());
		}else if(zoom == 15 || zoom == 16 || zoom == 17){
			
			//压缩的比例
			double scale = 256.0/pixelSkip;
			
			// A tile's offset from the reference origin, in tiles of this zoom, can be fractional.
			// For example, blockCoordinateX 101 at zoom 17 gives x - 50.5.
			double x1 = x - blockCoordinateX*1.0*Math.pow(2, zoom-18);	//缩放后x轴的图块差距
			double y1 = y - blockCoordinateY*1.0*Math.pow(2, zoom-18);	//缩放后y轴的图块差距
			
			//判断需要截取的图片是否在基准图片的范围内
			if(!(x1 <= -1) && !(y1 <= -1) && !(x1*pixelSkip >= bitmap.getWidth()) && !(y1*pixelSkip >= bitmap.getHeight())){
				
				if(x == 26788 && y == 13461){
					Log.i("", "");
				}
				// The scaled copy is rebuilt on every call and recycled once the padded tile has
				// been encoded.
				Bitmap compressBitmap = compressBitmap(bitmap, pixelSkip);
				
				cutBitmap = null;	//截图
				//以基准图左上角为坐标系原点。计算的是所需点的x坐标
				double pixelSkip_X = (x - blockCoordinateX*1.0*Math.pow(2, zoom-18))*pixelSkip*scale;
				//以基准图左上角为坐标系原点。计算的是所需点的y坐标
				double pixelSkip_Y = (y - blockCoordinateY*1.0*Math.pow(2, zoom-18))*pixelSkip*scale;
				//图片的原始宽度
				double picWth = pixelSkip*scale;
				//图片的原始高度
				double picHgh = pixelSkip*scale;
				//需要截取图片的x坐标
				if(pixelSkip_X < 0){
					// A tile that starts left of the image keeps only its overlap. With an offset
					// of -128, for example, the width becomes 256 - 128 = 128 and the crop starts
					// at 0.
					picWth = (int) (pixelSkip*scale + pixelSkip_X);
					pixelSkip_X = 0;
				}else if(( compressBitmap.getWidth() - pixelSkip_X ) < pixelSkip*scale){
					// A tile running past the right edge is clipped to the pixels that are left in
					// the scaled image.
					picWth = (int) (compressBitmap.getWidth() - pixelSkip_X);
				}
				
				//需要截取图片的y坐标
				if(pixelSkip_Y < 0){
					picHgh = (int) (pixelSkip*scale + pixelSkip_Y);
					pixelSkip_Y = 0;
				}else if(( compressBitmap.getHeight() - pixelSkip_Y ) < pixelSkip*scale){
					picHgh = (int) (compressBitmap.getHeight() - pixelSkip_Y);
				}
				
				int cutX = (int) pixelSkip_X;
				int cutY = (int) pixelSkip_Y;
				int cutW = (int) picWth;
				int cutH = (int) picHgh;
				try {
					cutBitmap = Bitmap.createBitmap(compressBitmap, cutX, cutY, cutW, cutH, null, false);
				} catch (Exception e) {
					Log.i("erro", "erro");
				}
				
				//切出的图块为完整的256px正方形且在基准图内时直接返回，否则绘制到白色背景上
				if(cutBitmap.getWidth()==TILE_WIDTH && cutBitmap.getHeight()==TILE_HEIGHT){
					// The offsets are recomputed here because any negative offset was already
					// clamped to 0 above.
					if(	!(( x - blockCoordinateX*1.0*Math.pow(2, zoom-18))*pixelSkip*scale < 0) && !((y - blockCoordinateY*1.0*Math.pow(2, zoom-18))*pixelSkip*scale < 0) ){
						ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
						cutBitmap.compress(Bitmap.CompressFormat.PNG, 10, baos); 
						tile = new Tile(TILE_WIDTH, TILE_HEIGHT, baos.toByteArray());
						return tile;
				}
			}
				
				int startX = 0;
				int startY = 0;
				//判断是x,y是同时小于0还是只有X小于0或只有Y小于0
				if(x1 < 0){
					// Negates the negative offset to get the drawing position on the background.
					// For example, -128 places the clipped piece at x = 128, so its right edge
					// lines up with the tile's right edge.
					startX = (int) ((x - blockCoordinateX*1.0*Math.pow(2, zoom-18))*pixelSkip*scale);
					startX=startX*(-1);
				}
				if(y1 < 0){
					startY = (int) ((y - blockCoordinateY*1.0*Math.pow(2, zoom-18))*pixelSkip*scale);
					startY=startY*(-1);
				}
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bufferBitmap = createBitmap(cutBitmap, startX, startY, pixelSkip);
					bufferBitmap.compress(Bitmap.CompressFormat.PNG, 10, baos);
					// The encoded bytes are already in baos, so both intermediate bitmaps can be
					// recycled before the Tile is built.
					if (bufferBitmap != null && !bufferBitmap.isRecycled()){
						bufferBitmap.recycle();
					}
					if (compressBitmap != null && !compressBitmap.isRecycled()){
						compressBitmap.recycle();
					}
					System.gc();// 提醒系统及时回收
					tile = new Tile(TILE_WIDTH, TILE_HEIGHT, baos.toByteArray());
					
				} catch (Exception e) {
					Log.i("erro", "erro");
				}
			}
		}
		
		return tile;
	}
	
	/**
	 * @param watermark 添加水印的图片
	 * @param x 所需图片的x坐标
	 * @param y 所需图片的y坐标
	 * @param pixelSkip 需要截取图片的大小
	 * @return
	 */
	private Bitmap createBitmap(Bitmap watermark,int x,int y,int pixelSkip){
	    Matrix m = new Matrix();
	    // The two factors cancel to 1 for these power-of-two pixelSkip values, so the result keeps
	    // backBitmap's own size. The piece is then drawn onto a mutable copy at (x, y).
	    float sx = (float) (pixelSkip/256.0*( 256.0/pixelSkip )); 
	    float sy = (float) (pixelSkip/256.0*( 256.0/pixelSkip ));
	    m.postScale(sx, sy);
	    Bitmap bit = null;
	    try {
		    bit = Bitmap.createBitmap(backBitmap.copy(Bitmap.Config.ARGB_8888, true), 0, 0, backBitmap.getWidth(), backBitmap.getHeight(), m, true);
	    } catch (Exception e) {
			Log.i("erro", "erro");
		}
	    
	    Canvas can = new Canvas(bit);
	    if(watermark!= null){
	    	try {
	    		can.drawBitmap(watermark, x, y, null);
			} catch (Exception e) {
				Log.i("erro", "erro");
			}
	    }
	    can.save(Canvas.ALL_SAVE_FLAG);
	    can.restore();
	    return bit;
	}
	
	/**
	 * 对返回的图片进行压缩处理
	 * @param bitmap
	 * @param pixelSkip	:原图块像素
	 * @return
	 */
	private Bitmap compressBitmap(Bitmap bitmap,int pixelSkip){
		Bitmap newBitmap = null;
		Matrix matrix = new Matrix();
		// Shrinks the whole reference so that pixelSkip source pixels become 256. For example, at
		// zoom 16 a 2048 px wide reference becomes 512 px wide.
		matrix.postScale( 256.0f/pixelSkip, 256.0f/pixelSkip);
		try {
			newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (Exception e) {
			Log.i("erro", "erro");
		}
	
		return newBitmap;
	}
	
	/**
	 * 判断文件是否存在，然后对图片进行读取
	 * @param x
	 * @param y
	 * @param zoom
	 * @return
	 */
	byte[] readTileImage(int x, int y, int zoom) {
		// The file bytes are returned as they are, copied in BUFFER_SIZE chunks. Returns null when
		// the file is missing, or on an IOException or OutOfMemoryError. Both streams are closed
		// in the finally block, and any errors from closing are ignored.
		File tileFile = new File( getTileFilename(x, y, zoom));
		if (tileFile.exists() ) {
			InputStream fileInputStream = null;
			ByteArrayOutputStream byteArrayOutputStream = null;
			try {
				byteArrayOutputStream = new ByteArrayOutputStream();
				fileInputStream = new FileInputStream( tileFile );
				byte[] tmpbuffer = new byte[ BUFFER_SIZE ];
				int bytesRead = 0;
				while ((bytesRead = fileInputStream.read( tmpbuffer, 0, BUFFER_SIZE )) != -1) {
					byteArrayOutputStream.write( tmpbuffer, 0, bytesRead );
				}
				byteArrayOutputStream.flush();
				return byteArrayOutputStream.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e1) {
				e1.printStackTrace();
			} finally {
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (Exception e2) {
					}
				}
				if (byteArrayOutputStream != null) {
					try {
						byteArrayOutputStream.close();
					} catch (Exception e3) {
					}
				}
			}
		}
		return null;
	}
		
	private String getTileFilename(int x, int y, int zoom) {
		StringBuilder sb = new StringBuilder();
		// Integer halving maps tiles 2n and 2n+1 to the same file. For example, tilePath "t/",
		// zoom 17, x 101 and y 50 give "t/17/50_25.png". No separator is added after tilePath, so
		// it must end with one.
		sb.append( tilePath ).append( zoom ).append( '/' ).append(x / 2).append( '_' ).append(y / 2).append( ".png" ); 
		return sb.toString();
	}

	@Override
	public int getTileHeight() {
		return TILE_HEIGHT;
	}

	@Override
	public int getTileWidth() {
		return TILE_WIDTH;
	}
	
	public void saveMyBitmap(String bitName,Bitmap mBitmap){
		// Writes to tilePath + bitName + ".png". A failed createNewFile is ignored, because
		// opening the stream creates the file anyway. If the stream can't be opened, nothing is
		// written.
		File f = new File(tilePath+ bitName + ".png" );
		try {
			f.createNewFile();
		} catch (IOException e) {
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
}



}
