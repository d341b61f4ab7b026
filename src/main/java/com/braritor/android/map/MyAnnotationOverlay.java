/*
 * Shows a Baidu map popup describing a tourist spot when its marker is tapped or the spot is
 * selected, and lets the user switch the popup between the spot and its sub-attractions.
 * onTap(index) and onSelect fill the same shared views from one DataByZipMap: the shortened name,
 * the image URL, the audio and experience buttons, the introduction text and the child list. Both
 * then show the popup at the spot's coordinates. Both store that DataByZipMap in a field that
 * onItemClick reads when row 0 is chosen, so a tap or selection must come first. A tap on the map
 * itself hides the popup.
 */
package com.braritor.android.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braritor.adapter.ChidMapListAdatper;
import com.braritor.bean.DataByZipMap;
import com.braritor.bean.Thirdinfo;
import com.braritor.bean.TourInfoByZipXml;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;

import java.util.ArrayList;

public class MyAnnotationOverlay extends ItemizedOverlay implements
		AdapterView.OnItemClickListener {

	/**
	 * Layout view passed to showPopup each time a spot is displayed.
	 */
	private View viewCache = null;
	private TextView popupText = null;
	private PopupOverlay pop = null;
	private audioPlayBtn myPlayBtn = null;
	private MyExpBtn myExpBtn = null;
	private MapImageView pop_img = null;
	MapView mMapView = null;
	private TextView popupIntroduceText = null;
	ListView childs_attraction_listview = null;
	private Context context;
	/**
	 * 使用图片加载器
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private TourInfoByZipXml byZipXml;

	/**
	 * Rebuilt with the chosen spot's Thirdinfo list on each tap or selection that has children,
	 * with this overlay as the list's item click listener.
	 */
	private ChidMapListAdatper chidMapListAdatper;

	/**
	 * Spot last shown by onTap(index) or onSelect; onItemClick reads it for list row 0, and it
	 * stays null until one of those runs.
	 */
	DataByZipMap dataByZipMap;

	/**
	 * Sets only the marker and map; the context, popup views and source data stay null.
	 */
	public MyAnnotationOverlay(Drawable mark, MapView mMapView) {
		super(mark, mMapView);
	}

	/**
	 * Keeps references to views the caller owns; each tap or selection writes into these same
	 * views rather than creating new ones.
	 */
	public MyAnnotationOverlay(Drawable mark, final MapView mMapView,
			TourInfoByZipXml xml, View viewCache, TextView popupText,
			TextView popupIntroduceText, final audioPlayBtn myPlayBtn,
			final MyExpBtn myExpBtn, final PopupOverlay pop,
			final MapImageView pop_img, Context context, final ListView childs_attraction_listview) {
		super(mark, mMapView);
		this.mMapView = mMapView;
		this.context = context;
		this.byZipXml = xml;
		this.popupText = popupText;
		this.viewCache = viewCache;
		this.pop = pop;
		this.myPlayBtn = myPlayBtn;
		this.myExpBtn = myExpBtn;
		this.pop_img = pop_img;
		this.popupIntroduceText = popupIntroduceText;
		this.childs_attraction_listview = childs_attraction_listview;
	}

	/**
	 * Runs for map taps; it hides any open popup and returns false so the tap is not reported as
	 * handled.
	 */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		if (pop != null)
			pop.hidePop();
		return false;
	}

	@Override
	protected boolean onTap(int index) {
		// Every item in this overlay must be a MyOverlayItem or the cast throws; an item without a
		// DataByZipMap changes nothing, yet the tap still returns true.
		OverlayItem item = getItem(index);
		MyOverlayItem myOverlayItem = (MyOverlayItem) item;
		if (myOverlayItem.getDataByZipMap() != null) {
			dataByZipMap = myOverlayItem.getDataByZipMap();
			String name = dataByZipMap.getName();
			// Names longer than 8 characters keep their first 7 plus "...": a 10-character name
			// shows 7 characters and the dots, while an 8-character name shows in full.
			if (name.length() > 8) {
				String finalname = name.substring(0, 7) + "...";
				popupText.setText(finalname);
			} else
				popupText.setText(name);
			ARoadTourismApp app = (ARoadTourismApp) context
					.getApplicationContext();
			// Pixel size of the popup image slot, passed to whichever image server helper builds
			// the URL.
			int width = context.getResources().getDimensionPixelOffset(
					R.dimen.map_alert_imgwidth);
			int height = context.getResources().getDimensionPixelOffset(
					R.dimen.map_alert_imgheight);
			pop_img.setImgid(dataByZipMap.getId());
			pop_img.setImgpic(dataByZipMap.getPic());
			String url = dataByZipMap.getPic();
			// The pic value must be non-null and at least 4 characters long, or substring throws.
			// Values starting with "http" go whole to getImageServer. All others take the
			// getOldImageServer prefix.
			String prefix = url.substring(0, 4);
			Log.d("debug",prefix);
			String imgurl = "";
			if(prefix.equals("http")){
				imgurl = app.getImageServer(url, width, height, 0);
			}else{
				imgurl = app.getOldImageServer(width, height)+ dataByZipMap.getPic();
			}
			imageLoader.displayImage(imgurl, pop_img, app.getOptions());
			ArrayList<Thirdinfo> thirdinfos = dataByZipMap.getThirdinfos();
			// With no sub-attractions the list is hidden; otherwise a new adapter over the parent
			// spot and its Thirdinfo entries is set, and row clicks go to onItemClick.
			if (thirdinfos == null || thirdinfos.size() == 0) {
				childs_attraction_listview.setVisibility(View.GONE);
			} else {
				childs_attraction_listview.setVisibility(View.VISIBLE);
				chidMapListAdatper = new ChidMapListAdatper(context,
						thirdinfos, dataByZipMap);
				childs_attraction_listview.setAdapter(chidMapListAdatper);
				childs_attraction_listview
						.setOnItemClickListener(MyAnnotationOverlay.this);
			}
			myPlayBtn.setMp3Url(dataByZipMap.getMp3urlNew());
			// The play image appears only for a non-empty audio path other than exactly "audio/";
			// null, "" and "audio/" all get the no-audio image.
			if (dataByZipMap.getMp3urlNew() != null
					&& !dataByZipMap.getMp3urlNew().equals("")
					&& !dataByZipMap.getMp3urlNew().equals("audio/")) {
				myPlayBtn.setBackgroundResource(R.drawable.bofang_map);
			} else {
				myPlayBtn.setBackgroundResource(R.drawable.audio_no_img);
			}
			myPlayBtn.setTourName(dataByZipMap.getName());
			myExpBtn.setExpUrl(dataByZipMap.getTtyurl());
			if (dataByZipMap.getTtyurl() != null
					&& !dataByZipMap.getTtyurl().equals("")) {
				myExpBtn.setBackgroundResource(R.drawable.experiencebtn_map);
			} else {
				myExpBtn.setBackgroundResource(R.drawable.viewpath_no_img);
			}
			String introduceStr = dataByZipMap.getIntroduce();
			// A single space, not empty text, stands in for a missing introduction.
			if (TextUtils.isEmpty(introduceStr)) {
				popupIntroduceText.setText(" ");
			} else {
				popupIntroduceText.setText(introduceStr);
			}

			Log.i("点击索引", String.valueOf(index));
			// Coordinates are scaled by 1E6 and truncated to int, getY first and getX second, so a
			// value of 25.5 becomes 25500000.
			GeoPoint pt = new GeoPoint(
					(int) (dataByZipMap.getY() * 1E6), (int) (dataByZipMap
							.getX() * 1E6));

			pop.showPopup(viewCache, pt, 32);
			// Recentering after the popup puts the tapped spot in the middle of the map.
			mMapView.getController().setCenter(pt);
		}
		return true;
	}

	/**
	 * Fills the popup as a marker tap does, but from a given DataByZipMap and without recentering
	 * the map; data must be non-null with a name and a pic, or the calls below throw.
	 */
	public void onSelect(DataByZipMap data) {
		dataByZipMap = data;
		String name = data.getName();
		if (name.length() > 8) {
			String finalname = name.substring(0, 7) + "...";
			popupText.setText(finalname);
		} else
			popupText.setText(name);
		ARoadTourismApp app = (ARoadTourismApp) context
				.getApplicationContext();
		int width = context.getResources().getDimensionPixelOffset(
				R.dimen.map_alert_imgwidth);
		int height = context.getResources().getDimensionPixelOffset(
				R.dimen.map_alert_imgheight);
		pop_img.setImgid(data.getId());
		pop_img.setImgpic(data.getPic());
		String url = dataByZipMap.getPic();
		String prefix = url.substring(0, 4);
		Log.d("debug",prefix);
		String imgurl = "";
		if(prefix.equals("http")){
			imgurl = app.getImageServer(url, width, height, 0);
		}else{
			imgurl = app.getOldImageServer(width, height)+ dataByZipMap.getPic();
		}
		imageLoader.displayImage(imgurl, pop_img, app.getOptions());
		myPlayBtn.setMp3Url(data.getMp3urlNew());

		myPlayBtn.setTourName(data.getName());
		if (data.getMp3urlNew() != null && !data.getMp3urlNew().equals("")&& !data.getMp3urlNew().equals("audio/")) {
			myPlayBtn.setBackgroundResource(R.drawable.bofang_map);
		} else {
			myPlayBtn.setBackgroundResource(R.drawable.audio_no_img);
		}
		myExpBtn.setExpUrl(data.getTtyurl());

		if (data.getTtyurl() != null && !data.getTtyurl().equals("")) {
			myExpBtn.setBackgroundResource(R.drawable.experiencebtn_map);
		} else {
			myExpBtn.setBackgroundResource(R.drawable.viewpath_no_img);
		}
		ArrayList<Thirdinfo> thirdinfos = data.getThirdinfos();
		if (thirdinfos == null || thirdinfos.size() == 0) {
			childs_attraction_listview.setVisibility(View.GONE);
		} else {
			childs_attraction_listview.setVisibility(View.VISIBLE);
			chidMapListAdatper = new ChidMapListAdatper(context, thirdinfos,
					data);
			childs_attraction_listview.setAdapter(chidMapListAdatper);
			childs_attraction_listview
					.setOnItemClickListener(MyAnnotationOverlay.this);
		}
		String introduceStr = data.getIntroduce();
		if (TextUtils.isEmpty(introduceStr)) {
			popupIntroduceText.setText(" ");
		} else {
			popupIntroduceText.setText(introduceStr);
		}

		Log.i("点击索引", String.valueOf(data));
		GeoPoint pt = new GeoPoint((int) (data.getY() * 1E6),
				(int) (data.getX() * 1E6));

		pop.showPopup(viewCache, pt, 32);

	}

	/**
	 * Row 0 stands for the parent spot held in dataByZipMap and plays its getMp3url audio; every
	 * other row reads a Thirdinfo from the adapter. Only the name, audio button and introduction
	 * change; the image, experience button and map position stay as they were.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String name;
		String playurl;
		String playname;
		String introduceStr;
		if (position == 0) {
			name = dataByZipMap.getName();
			playurl = dataByZipMap.getMp3url();
			playname = dataByZipMap.getName();
			introduceStr = dataByZipMap.getIntroduce();
		} else {
			Thirdinfo data = (Thirdinfo) parent.getAdapter().getItem(position);
			name = data.getTitle();
			playurl = data.getMp3url();
			playname = data.getMp3name();
			introduceStr = data.getIntroduce();
		}
		if (name.length() > 8) {
			String finalname = name.substring(0, 7) + "...";
			popupText.setText(finalname);
		} else
			popupText.setText(name);
		myPlayBtn.setMp3Url(playurl);
		myPlayBtn.setTourName(playname);
		// Here a null or empty URL is the only no-audio case; the "audio/" check used for whole
		// spots is not applied.
		if (TextUtils.isEmpty(playurl)) {
			myPlayBtn.setBackgroundResource(R.drawable.audio_no_img);
		} else {
			myPlayBtn.setBackgroundResource(R.drawable.bofang_map);
		}
		if (TextUtils.isEmpty(introduceStr)) {
			popupIntroduceText.setText(" ");
		} else {
			popupIntroduceText.setText(introduceStr);
		}
	}

}
