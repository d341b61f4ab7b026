/*
 * Reads one tour map's data.xml into infoByZipXml and sorts it by heat, reads text files as UTF-8,
 * and decodes downsampled images from storage. The fields hold the map, list, share popup and
 * audio state used around these helpers. onCreate sets no layout; it only resets the state flags
 * through initSetUp, so the flags have known values before any other method reads them.
 */
package com.braritor.android.map;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.braritor.adapter.ChidMapListAdatper;
import com.braritor.bean.DataByZipMap;
import com.braritor.bean.TourInfoByZipXml;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.util.PullXmlParserUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class AMapBaseMapViewActivity extends Activity{
	MapView mapView;
	AMap aMap;
	ListView listView;
	ImageButton menu;
	TextView name_text_bottomView;
    ImageButton locationBtn;
    audioPlayBtn audioPlayBtn_bottomView;
    //-----------------自己创建的---------------------
    
    //自己创建的变量
    boolean isAutoPlay;
    
    
    List<DataByZipMap> sortByDisData;
    ImageButton select_btn;
    RelativeLayout openlist_view;
    RelativeLayout openlistview;
    ImageView arr;
    ListView map_listview;
    ListView childs_attraction_listview;
    ChidMapListAdatper chidMapListAdatper;
    TextView distance_text;
    TextView jy;
    TourInfoByZipXml infoByZipXml;
    ImageButton cancel;
    
    
    
  //分享界面声明的全局变量
    View root = null;	//分享界面的树图
	PopupWindow popup = null;//弹出框（可以抽象放到构造器中）
	LinearLayout show_shareview;
	TextView sharewxpyq,sharewx,sharesina,shareQQ,shareqzone;
	TextView shareMap;
	
	View root2 = null;
	PopupWindow popup2 = null;//弹出框（可以抽象放到构造器中）
	
	//---------------------------------------------
	
	//定义播放地图组件以及判断点位描述文件是否正在播放
	MediaPlayer mediaPlayer;
	boolean isPlay;
	
	
	boolean isSong = false;
	boolean isShare = false;
	
	boolean isShowHot;//判断是否显示精品
    boolean isShowOther;//判断是否显示其他
    boolean isShowAider;
    
    boolean isLocationing;//判断是否正在定位
    boolean isHandLocation;//判断是都手动定位
    
    String playingMp3Url = "";
    
    AudioManager audioManager = null;
    MyExpBtn myExpBtn;
    audioPlayBtn myPlayBtn;
    
    List<String> lstFile = new ArrayList<String>();
    
    /**
     * 初始化状态标志
     */
    private void initSetUp(){
    	// Auto-play and playback start off and every show flag starts on. Locating is assumed to
    	// be in progress from the start, with manual locating off.
    	this.isAutoPlay = false;
    	this.isShowHot = true;
    	this.isShowOther = true;
    	this.isShowAider = true;
    	this.isPlay = false;
    	this.isLocationing = true;
    	this.isHandLocation = false;
    	
    }

  

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSetUp();
    }


    /**
     * Builds the path NEWFILEPATH + mapName + "/data.xml", so mapName "x" reads NEWFILEPATH +
     * "x/data.xml". A missing file or a parse error is only logged. In that case infoByZipXml
     * keeps its earlier value, which is null on a first call.
     */
    public void initDataByXml(String mapName){
    	//读取xml文件
    	try {
			//获取xml目录路径
			String xmlpath = ARoadTourismApp.NEWFILEPATH + mapName + "/data.xml";
			File xmlfile = new File(xmlpath);
			InputStream inputStream = new FileInputStream( xmlfile );
			//解析xml文件
			PullXmlParserUtil pullXmlParserUtil = new PullXmlParserUtil();
			try {
				infoByZipXml = pullXmlParserUtil.parse( inputStream );
			} finally {
				// The finally block closes the stream even when parse throws, before the outer
				// catch logs the error.
				inputStream.close();
			}
			// If parse returns null, this call throws and the error is logged by the catch below,
			// so the sort is skipped and infoByZipXml stays null.
			Log.e("呵呵呵", String.valueOf(infoByZipXml.getDataListByZipMap().getDataByZipMaps().size()));
			//按热度排序
			infoByZipXml.getDataListByZipMap().sortDatatByHot();
		} catch (Exception e) {
			Log.e("呵呵呵", String.valueOf(e.getMessage()));
		}

    }
    
    /**
     * Sizes the buffer from available(), fills it with one read and decodes it as UTF-8. Any
     * exception is logged. An empty result, from an empty file or a failure, is turned into a
     * single space below.
     */
    public String readFileSdcard(String fileName){
    	String res="";
    	try{
    		FileInputStream fin = new FileInputStream(fileName);
    		int length = fin.available();
    		byte [] buffer = new byte[length];
    		fin.read(buffer);
    		res = EncodingUtils.getString(buffer, "UTF-8");
    		fin.close();
    	}catch(Exception e){
    		e.printStackTrace();
    		Log.e("异常catch", "异常catch");
    	}
    	if(res.equals("")){
    		res=" ";
    	}
		return res;
    }
    
   /**
    * 从SDK中获得图片
    * @param strPath
    * @return
    */
   public Bitmap getImageFromSDKFile(String strPath){
		// Opens the file and decodes it with inSampleSize 3, which asks for a subsampled image to
		// save memory. Returns null when the file can't be opened, because that IOException is
		// caught, and also when decodeStream can't decode the data.
		File iconFile = new File(strPath);
		InputStream is;
		Bitmap bitmap = null;
		try {
			is = new FileInputStream( iconFile );
			BitmapFactory.Options opt =new BitmapFactory.Options();
			opt.inJustDecodeBounds = false;
			opt.inSampleSize = 3;
			bitmap = BitmapFactory.decodeStream( is, null, opt );
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
    
}
