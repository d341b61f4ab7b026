/*
 * Shows a scenic-area map for the attraction name passed in the intent: a local tile overlay,
 * three marker groups (hot sights, other sights, facilities) and a bottom list sorted by distance
 * from the user. Location fixes from the AMap location proxy reach onLocationChanged, which
 * re-sorts the list, refreshes the bottom bar and may auto-play the nearest sight's audio through
 * the shared MediaPlayer. Camera-finish events, filtered by touch counters that onTouch keeps,
 * decide which markers are visible and whether their icons carry name labels. Info windows and the
 * centred popup are both filled by render, which also stores the attraction that onItemClick reads
 * for row 0. onCreate must run initView before it fills the list and before init, which builds the
 * markers.
 */
package com.braritor.android.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.TileProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braritor.adapter.ChidMapListAdatper;
import com.braritor.android.attractions.AttractionDetailActivity;
import com.braritor.bean.AiderByZipMap;
import com.braritor.bean.DataByZipMap;
import com.braritor.bean.Thirdinfo;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;
import com.braritor.util.DensityUtil;
import com.braritor.util.StrokeText;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.sso.UMWXHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * One object serves as the map's info-window adapter and its marker, map-click, camera, load and
 * touch listener, as its location source and location listener, and as the click handler for every
 * view wired in initView, so onClick must dispatch on view id.
 */
public class AMapShowActivity extends AMapBaseMapViewActivity implements AMap.InfoWindowAdapter,
		AMap.OnMarkerClickListener, AMap.OnMapClickListener, View.OnClickListener, LocationSource,
		AMapLocationListener, AdapterView.OnItemClickListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener,
		AMap.OnMapTouchListener {
	/**
	 * Rebuilt on every render: a 220 by 150 dp box for the popup image.
	 */
	LinearLayout.LayoutParams lp2;
	/**
	 * Rebuilt on every render: 220 dp wide with wrap-content height for the introduction text.
	 */
	LinearLayout.LayoutParams lp3;
	/**
	 * Set by activate and cleared by deactivate; fixes reach the map's location dot only while it
	 * is non-null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Created on the first activate; deactivate destroys and nulls it, so the next activate
	 * subscribes again from scratch.
	 */
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Kept so the text3 toggle can show or hide the tiles without rebuilding the overlay.
	 */
	private TileOverlay tileOverlay;
	/**
	 * Animated marker built in init from six frames; it moves to the user's fix only after the
	 * locate button is pressed.
	 */
	private Marker marker;
	private LinearLayout pop_content_layout;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Attraction most recently passed to render or read in getInfoWindow; onItemClick uses it for
	 * row 0 of the child list.
	 */
	DataByZipMap dataByZipMap;
	/**
	 * Trimmed name from the intent, reused as the folder name under NEWFILEPATH for tiles, audio
	 * and images, and inside share text.
	 */
	String attractionName = "";
	/**
	 * Shared wrap-content params for every marker icon layout built in initOverlay and
	 * iconCreatFactory.
	 */
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * 地图分割item热点集合
	 */
	private ArrayList<Marker> hotItems = null;

	/**
	 * 地图item非热点集合
	 */
	private ArrayList<Marker> otherItems = null;
	/**
	 * 地图辅助item
	 */
	private ArrayList<Marker> aiderItems = null;

	/**
	 * Loop variable of the facility loop in initOverlay, kept as a field so it holds the last
	 * facility read.
	 */
	AiderByZipMap aiderByZipMap;
	private boolean isMove;

	private ARoadTourismApp app;
	/**
	 * Set by render and rewritten by onItemClick when a child row is picked, so it always belongs
	 * to the last rendered view.
	 */
	TextView popupText;
	TextView popupIntroduceText;

	/* 友盟分享 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",
			RequestType.SOCIAL);
	/**
	 * Inflated once in initView and refilled by render whenever a list pick lands on a hidden
	 * marker.
	 */
	View showrender = null;
	/**
	 * Hosts showrender at the centre of the screen; dismissed by map clicks and by new list picks.
	 */
	PopupWindow intermediary = null;// 弹出居中视图
	MapAdapter mapAdapter;
	/**
	 * Touch counters that onTouch increments and onCameraChangeFinish reads to tell a plain
	 * one-finger drag from other camera moves.
	 */
	int down = 0;
	int up = 0;
	int move = 0;
	int pointdown = 0;
	int pointup = 0;
	String TAG = "AMapShowActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base call must come first; the layout must be set before any findViewById in
		// initView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapage_amap);
		// alertGPS receives this activity, so it is called only after the application object is
		// cast.
		app = (ARoadTourismApp) getApplication();
		app.alertGPS(AMapShowActivity.this);
		/* 读取上一个页面传递过来的值 */
		attractionName = getIntent().getStringExtra("name").trim();
		// Runs before anything below reads infoByZipXml, which feeds the list, the camera start
		// point and every marker.
		initDataByXml(attractionName);
		// Needed later by the jy mute toggle and by onDestroy, which unmutes the music stream.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		/**
		 * 配置分享参数
		 */
		mController.getConfig().supportQQPlatform(
				this,
				"www.tourapp.example");

		// Created before init, because initOverlay adds markers to them and onMapClick and the
		// camera handler walk them.
		hotItems = new ArrayList<Marker>();
		otherItems = new ArrayList<Marker>();
		aiderItems = new ArrayList<Marker>();

		// Creates mapAdapter and the bottom-bar text views used on the next lines, so it must
		// precede them.
		initView();
		// 数据没有实现监听 所以这里暂时用name设置底部景点名字
		sortByDisData = infoByZipXml.getDataListByZipMap().getDataByZipMaps();
		// The adapter reads sortByDisData directly, so it is refreshed right after the field is
		// replaced.
		mapAdapter.notifyDataSetChanged();
		// An empty attraction list makes get(0) throw here; init reads the same first element for
		// its camera position.
		name_text_bottomView.setText(sortByDisData.get(0).getName());

		mapView = (MapView) findViewById(R.id.amapView);
		// MapView needs its own lifecycle call with the saved state before init asks it for the
		// map.
		mapView.onCreate(savedInstanceState);
		init();
	}

	/**
	 * 初始化控件及实例
	 */
		private void initView() {
		/*初始化友盟分享参数*/
            mController.getConfig().supportQQPlatform(AMapShowActivity.this,false,
                    "http://www.tourapp.example");
            // The WeChat handler returned here is registered again on the next line, and the
            // Moments platform is set up separately.
            UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(AMapShowActivity.this,
                    "YOUR_WX_APP_ID", "www.tourapp.example");
            mController.getConfig().supportWXPlatform(AMapShowActivity.this, wxHandler);
            mController.getConfig().supportWXCirclePlatform(AMapShowActivity.this,
                    "YOUR_WX_APP_ID", "www.tourapp.example");
            // popup is the layer menu holding four toggles, text1 to text4, each handled in
            // onClick.
            root = getLayoutInflater().inflate(R.layout.pop_map_select, null);
            popup = new PopupWindow(root, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Any touch on the menu's own root dismisses it and is consumed, so taps on the
            // background never fall through.
            root.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                    return true;
                }
            });
            // Outside touches are also accepted, letting the window close when the user taps
            // elsewhere.
            popup.setTouchable(true);
            popup.setOutsideTouchable(true);
            TextView textView1 = (TextView) root.findViewById(R.id.text1);
            textView1.setClickable(true);
            textView1.setOnClickListener(this);
            TextView textView2 = (TextView) root.findViewById(R.id.text2);
            textView2.setClickable(true);
            textView2.setOnClickListener(this);
            TextView textView3 = (TextView) root.findViewById(R.id.text3);
            textView3.setClickable(true);
            textView3.setOnClickListener(this);
            TextView textView4 = (TextView) root.findViewById(R.id.text4);
            textView4.setClickable(true);
            textView4.setOnClickListener(this);
            // popup2 is the function menu with the mute toggle (jy) and the share panel toggle
            // (shareMap).
            root2 = getLayoutInflater().inflate(R.layout.pop_menu_btn, null);
            popup2 = new PopupWindow(root2, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            root2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popup2 != null && popup2.isShowing()) {
                        popup2.dismiss();
                    }
                    return true;
                }
            });
            popup2.setTouchable(true);
            popup2.setOutsideTouchable(true);
            jy = (TextView) root2.findViewById(R.id.jy);
            shareMap = (TextView) root2.findViewById(R.id.shareMap);
            jy.setOnClickListener(this);
            shareMap.setOnClickListener(this);
            // The centred popup uses the same layout as the marker info window, so render can fill
            // either one.
            showrender = getLayoutInflater().inflate(R.layout.map_annotation_view, null);
            intermediary = new PopupWindow(showrender, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            intermediary.setTouchable(true);
            intermediary.setOutsideTouchable(true);
            menu = (ImageButton) findViewById(R.id.menu);
            menu.setOnClickListener(this);
            select_btn = (ImageButton) findViewById(R.id.select_btn);
            select_btn.setOnClickListener(this);
            openlist_view=(RelativeLayout) findViewById(R.id.openlistview);
            openlist_view.setOnClickListener(this);
            cancel = (ImageButton) findViewById(R.id.cancel);
            cancel.setOnClickListener(this);
            arr=(ImageView) findViewById(R.id.arr);
            locationBtn = (ImageButton) findViewById(R.id.dw);
            locationBtn.setOnClickListener(this);
            show_shareview= (LinearLayout) findViewById(R.id.show_shareview);
            shareQQ=(TextView) findViewById(R.id.shareQQ);
            shareqzone=(TextView) findViewById(R.id.shareqzone);
            sharesina=(TextView) findViewById(R.id.sharesina);
            sharewx=(TextView) findViewById(R.id.sharewx);
            sharewxpyq=(TextView) findViewById(R.id.sharewxpyq);
            shareQQ.setOnClickListener(this);
            shareqzone.setOnClickListener(this);
            sharesina.setOnClickListener(this);
            sharewxpyq.setOnClickListener(this);
            sharewx.setOnClickListener(this);

            // 底部UI
            audioPlayBtn_bottomView = (audioPlayBtn) findViewById(R.id.playmusic_bottomview);
            // The bottom-bar button plays the nearest or last chosen sight through audioPlay.
            audioPlayBtn_bottomView.setOnClickListener(this);
            name_text_bottomView = (TextView) findViewById(R.id.tourname_bottomview);
            distance_text = (TextView) findViewById(R.id.distance_text);
            listView = (ListView) findViewById(R.id.map_listview);
            // The bottom list shows sortByDisData; its row clicks go to itemClickListener, while
            // child lists inside popups call this activity's onItemClick.
            mapAdapter = new MapAdapter();
            listView.setAdapter(mapAdapter);
            listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The guard keeps listeners, style and the animated marker from being set twice; the
		// camera move and overlay below run on every call.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMarkerClickListener(this);
			aMap.setInfoWindowAdapter(this);
			aMap.setOnMapClickListener(this);
			aMap.setOnCameraChangeListener(this);
			aMap.setOnMapLoadedListener(this);
			aMap.setOnMapTouchListener(this);
			// Six frames cycled by the marker with a period of 50, giving an animated icon that
			// later tracks the user.
			ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point1));
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point2));
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point3));
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point4));
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point5));
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point6));
			marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icons(giflist)// 设置小蓝点的图标
					.period(50));
			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
			// Accuracy circle: solid stroke, about 20 percent opaque blue fill (alpha 51 of 255),
			// hairline width.
			myLocationStyle.strokeColor(Color.parseColor("#6381db"));// 设置圆形的边框颜色
			myLocationStyle.radiusFillColor(Color.argb(51, 114, 140, 220));// 设置圆形的填充颜色
			myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
			aMap.setMyLocationStyle(myLocationStyle);
			// A fixed angle of 180 at start; a hand-triggered fix later replaces it with the
			// camera bearing.
			aMap.setMyLocationRotateAngle(180);
			// Registering this activity makes the map call activate when location is enabled and
			// deactivate when it is disabled.
			aMap.setLocationSource(this);// 设置定位监听
			// The stock locate button is hidden because the dw button in onClick does the same job
			// by restarting location.
			aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
			// Tilt, rotation and zoom buttons are disabled, so the zoom level changes only by
			// pinch, double tap or code.
			aMap.getUiSettings().setTiltGesturesEnabled(false);
			aMap.getUiSettings().setRotateGesturesEnabled(false);
			aMap.getUiSettings().setZoomControlsEnabled(false);
			// Enabling location here triggers activate, which starts the two-second location
			// requests.
			aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
			// LOCATE mode shows the fix once without following the user around.
			aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		}
		// Starts at zoom 17 on the first attraction; getY is used as latitude and getX as
		// longitude throughout this class.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
				infoByZipXml.getDataListByZipMap().getDataByZipMaps().get(0).getY(),
				infoByZipXml.getDataListByZipMap().getDataByZipMaps().get(0).getX()), 17));
		// Runs after aMap is set, because the overlay and every marker are added to it.
		initOverlay();

	}

	/**
	 * 生成自定义图标，具体是将其它布局转化成可供MarkerOption使用的图标
	 */
	private void initOverlay() {
		// 初始化自定义图层
		TileProvider tileProvider = new CustomTileProvider(ARoadTourismApp.NEWFILEPATH + attractionName + "/");
		// Tiles come from the attraction's local folder; the overlay keeps its own disk cache with
		// a size of 1000.
		tileOverlay = aMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider)
				.diskCacheDir("/storage/topview/cache").diskCacheEnabled(true).diskCacheSize(1000));

		MarkerOptions item;
		// This local shadows the field of the same name, so building markers does not change what
		// onItemClick reads.
		DataByZipMap dataByZipMap;

		/**
		 * 热点景点集合
		 */
		for (int i = 0; i < infoByZipXml.getDataListByZipMap().getHotDataList().size(); i++) {
			// Hot sights get the hot pin image; the loop below does the same for other sights with
			// the plain pin.
			dataByZipMap = infoByZipXml.getDataListByZipMap().getHotDataList().get(i);
			item = new MarkerOptions();
			item.position(new LatLng(dataByZipMap.getY(), dataByZipMap.getX()));
			// Fixed title and snippet; the visible window comes from getInfoWindow, which reads
			// only the attached object.
			item.title("西安市").snippet("西安市：34.341568, 108.940174");
			item.perspective(true);
			item.draggable(false);
			// The icon is a horizontal row of the pin image and a stroked name label, rendered to
			// a bitmap by fromView.
			StrokeText map_lable_text = new StrokeText(this);
			LinearLayout layout = new LinearLayout(this);
			layout.setGravity(Gravity.TOP);
			layout.setLayoutParams(lp);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setPadding(0, 0, 0, 0);
			ImageView img = new ImageView(this);
			img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			img.setImageResource(R.drawable.hotviewport_nosel_map);
			img.setPadding(0, 0, 0, 0);
			layout.addView(img);
			String datamapname = dataByZipMap.getName();
			// Labels keep at most five characters: a seven-character name shows its first five; an
			// empty or null name shows no text.
			if (TextUtils.isEmpty(datamapname)) {
				map_lable_text.setText("");
			} else if (datamapname.length() > 5) {
				String mapname = datamapname.substring(0, 5);
				map_lable_text.setText(mapname);
			} else {
				map_lable_text.setText(datamapname);
			}
			layout.addView(map_lable_text);
			item.icon(BitmapDescriptorFactory.fromView(layout));
			// The anchor sits 7.42 percent from the left at the bottom edge, so the point on the
			// map matches the pin's tip rather than the label.
			item.anchor(0.0742f, 1.0f);
			Marker marker= aMap.addMarker(item);
			// The anchor is set again on the live marker; icon updates in the camera handler
			// repeat the same values.
			marker.setAnchor(0.0742f, 1.0f);
			// The attached sight is what getInfoWindow renders and what the list click matches by
			// name; markers without it get no window.
			marker.setObject(dataByZipMap);
			// Kept so zoom changes can re-icon and show or hide the group in one pass.
			hotItems.add(marker);
		}

		/**
		 * 非热点景点集合
		 */
		for (int i = 0; i < infoByZipXml.getDataListByZipMap().getNoHotDataList().size(); i++) {
			// Same construction as the hot loop, differing only in the plain pin image and the
			// target list.
			dataByZipMap = infoByZipXml.getDataListByZipMap().getNoHotDataList().get(i);
			item = new MarkerOptions();
			item.position(new LatLng(dataByZipMap.getY(), dataByZipMap.getX()));
			item.draggable(false);
			item.title("西安市").snippet("西安市：34.341568, 108.940174");
			item.perspective(true);
			StrokeText map_lable_text = new StrokeText(this);
			LinearLayout layout = new LinearLayout(this);
			layout.setGravity(Gravity.TOP);
			layout.setLayoutParams(lp);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setPadding(0, 0, 0, 0);
			ImageView img = new ImageView(this);
			img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			img.setImageResource(R.drawable.viewport_nosel_map);
			img.setPadding(0, 0, 0, 0);
			layout.addView(img);
			String datamapname = dataByZipMap.getName();
			if (TextUtils.isEmpty(datamapname)) {
				map_lable_text.setText("");
			} else if (datamapname.length() > 5) {
				String mapname = datamapname.substring(0, 5);
				map_lable_text.setText(mapname);
			} else {
				map_lable_text.setText(datamapname);
			}
			layout.addView(map_lable_text);
			item.icon(BitmapDescriptorFactory.fromView(layout));
			item.anchor(0.0742f, 1.0f);
			Marker marker = aMap.addMarker(item);
			marker.setAnchor(0.0742f, 1.0f);
			marker.setObject(dataByZipMap);
			otherItems.add(marker);
		}
		/**
		 * 辅助景点集合
		 */
		for (int i = 0; i < infoByZipXml.getAiderListByZipMap().getAiderByZipMaps().size(); i++) {
			// Facility markers take a fixed icon chosen by exact match of the type text; a type
			// outside the listed values keeps the map's default icon.
			aiderByZipMap = infoByZipXml.getAiderListByZipMap().getAiderByZipMaps().get(i);
			item = new MarkerOptions();
			item.position(new LatLng(aiderByZipMap.getY(), aiderByZipMap.getX()));
			item.draggable(false);
			item.title(aiderByZipMap.getName());
			item.perspective(true);
			// getType is called on each branch, so a facility with a null type throws here.
			if (aiderByZipMap.getType().equals("保卫处")) {
				item.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.anno_baowuchu));
			} else if (aiderByZipMap.getType().equals("餐厅")) {
				item.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.anno_canting));
			} else if (aiderByZipMap.getType().equals("厕所")) {
				item.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.anno_cesuo));
			} else if (aiderByZipMap.getType().equals("出口")) {
				item.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.anno_churukou));
			} else if (aiderByZipMap.getType().equals("商店")) {
				item.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.anno_shangdian));
			} else if (aiderByZipMap.getType().equals("更衣室")) {
				item.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.anno_gengyi));
			} else if (aiderByZipMap.getType().equals("换乘")) {
				item.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.anno_huanche));
			} else if (aiderByZipMap.getType().equals("大门")) {
				item.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.anno_jqdm));
			} else if (aiderByZipMap.getType().equals("客服中心")) {
				item.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.anno_kefu));
			} else if (aiderByZipMap.getType().equals("缆车")) {
				item.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.anno_lanche));
			} else if (aiderByZipMap.getType().equals("码头")) {
				item.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.anno_matou));
			} else if (aiderByZipMap.getType().equals("其他")) {
				item.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.anno_other));
			} else if (aiderByZipMap.getType().equals("入口")) {
				item.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.anno_rukou));
			} else if (aiderByZipMap.getType().equals("售票点")) {
				item.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.anno_shoupiao));
			} else if (aiderByZipMap.getType().equals("停车场")) {
				item.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.anno_tingchechang));
			} else if (aiderByZipMap.getType().equals("干洗")) {
				item.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.anno_xiyi));
			} else if (aiderByZipMap.getType().equals("药店")) {
				item.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.anno_yaodian));
			} else if (aiderByZipMap.getType().equals("医院")) {
				item.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.anno_yiyuan));
			} else if (aiderByZipMap.getType().equals("银行")) {
				item.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.anno_yinhan));
			} else if (aiderByZipMap.getType().equals("澡堂")) {
				item.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.anno_zaotan));
			} else if (aiderByZipMap.getType().equals("租车")) {
				item.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.anno_zuche));
			}

			// Facility markers carry no attached sight, so getInfoWindow returns null for them and
			// list clicks never match them.
			Marker marker = aMap.addMarker(item);
			// The type is stored as the snippet so the camera handler can show only certain
			// facility types at low zoom.
			marker.setSnippet(aiderByZipMap.getType());
			aiderItems.add(marker);
		}

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// MapView and the analytics page timer follow the activity's resume and pause, paired with
		// onPause below.
		mapView.onResume();
        MobclickAgent.onPageStart("AMapShowActivity");
        MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so analytics counts the time this page is in front.
		mapView.onPause();
        MobclickAgent.onPageEnd("AMapShowActivity");
        MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets MapView save its own state into the same bundle it reads in onCreate.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is released before the map is destroyed, so audio stops when the page closes.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Undoes any mute set by the jy toggle, since that mute acts on the device's music stream,
		// not just this page.
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		mapView.onDestroy();
	}

	@Override
	public View getInfoContents(Marker currentMarker) {
		// Returns null; the custom content is built in getInfoWindow.
		return null;
	}

	@Override
	public View getInfoWindow(Marker currentMarker) {
		// A fresh view is inflated for every call. The child list field always refers to the
		// latest rendered view (render sets it too, for the centred popup).
		View infoWindow = getLayoutInflater().inflate(R.layout.map_annotation_view, null);
		childs_attraction_listview=(ListView) infoWindow.findViewById(R.id.childs_attraction_listview);
		// Also updates the shared field, so a later child-list click uses this marker's sight for
		// row 0.
		dataByZipMap = (DataByZipMap) currentMarker.getObject();
		if (dataByZipMap == null) {
			infoWindow = null;
		} else {
			render(dataByZipMap, infoWindow);
		}
		return infoWindow;
	}

	/**
	 * Fills a popup view with one sight's name, picture, introduction, audio and experience
	 * buttons and an optional child list, and repoints the popup fields and buttons at that view
	 * so later clicks and onItemClick edit it.
	 */
	public void render(DataByZipMap dataByZipMap, View view) {
		childs_attraction_listview=(ListView) view.findViewById(R.id.childs_attraction_listview);
		this.dataByZipMap = dataByZipMap;
		popupText = (TextView) view.findViewById(R.id.pop_text);
		popupIntroduceText = (TextView) view.findViewById(R.id.pop_introduce);
		MapImageView pop_img = (MapImageView) view.findViewById(R.id.pop_img);
		// DensityUtil converts dp to pixels for the current screen before the sizes are applied.
		lp2 = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 220),
				DensityUtil.dip2px(this, 150));
		lp3 = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 220), ViewGroup.LayoutParams.WRAP_CONTENT);
		pop_img.setLayoutParams(lp2);
		popupIntroduceText.setLayoutParams(lp3);
		pop_content_layout = (LinearLayout) view.findViewById(R.id.pop_content_layout);
		String name = dataByZipMap.getName();
		// Names longer than eight characters become seven plus an ellipsis: a ten-character name
		// shows its first seven and "..."; an eight-character name is kept whole.
		if (name.length() > 8) {
			String finalname = name.substring(0, 7) + "...";
			popupText.setText(finalname);
		} else {
			popupText.setText(name);
		}
		ARoadTourismApp app = (ARoadTourismApp) getApplicationContext();
		int width = this.getResources()
				.getDimensionPixelOffset(R.dimen.map_alert_imgwidth);
		int height = this.getResources()
				.getDimensionPixelOffset(R.dimen.map_alert_imgheight);
		String imgurl;
		// An empty picture skips loading, leaving the image view as inflated.
		String url = dataByZipMap.getPic();
		if (!TextUtils.isEmpty(url)) {
			// A picture starting with "http" is sized through getImageServer; any other value is
			// appended to the older server base. A non-empty value shorter than four characters
			// makes substring throw.
			if (url.substring(0, 4).equals("http")) {
				imgurl = app.getImageServer(url, width, height, 0);
			} else {
				imgurl = app.getOldImageServer(width, height)
						+ dataByZipMap.getPic();
			}
			// The id and picture path ride on the image view, where the pop_content_layout click
			// reads them back.
			pop_img.setImgid(dataByZipMap.getId());
			pop_img.setImgpic(dataByZipMap.getPic());
			imageLoader.displayImage(imgurl, pop_img, app.getOptions());
		}

		String introduceStr = dataByZipMap.getIntroduce();
		if(TextUtils.isEmpty(introduceStr)){
			// A single space keeps the text view non-empty when there is no introduction.
			popupIntroduceText.setText(" ");
		}else{
			popupIntroduceText.setText(introduceStr);
		}
		pop_content_layout.setOnClickListener(this);
		myPlayBtn = (audioPlayBtn) view.findViewById(R.id.play);
		myPlayBtn.setOnClickListener(this);
		myExpBtn=(MyExpBtn) view.findViewById(R.id.tyy);
		myExpBtn.setOnClickListener(this);
		myPlayBtn.setMp3Url(dataByZipMap.getMp3urlNew());
		// A null, empty or bare "audio/" path counts as no audio, and the button shows the
		// no-audio image; audioPlay applies the same test.
		if (dataByZipMap.getMp3urlNew() != null&&!dataByZipMap.getMp3urlNew().equals("")&&!dataByZipMap.getMp3urlNew().equals("audio/")) {
			myPlayBtn.setImageResource(R.drawable.bofang_map);
		}else{
			myPlayBtn.setImageResource(R.drawable.audio_no_img);
		}
		myPlayBtn.setTourName(dataByZipMap.getName());
		
		myExpBtn.setExpUrl(dataByZipMap.getTtyurl());
		// Only a null or empty experience URL counts as missing; the URL is still stored on the
		// button either way.
		if (dataByZipMap.getTtyurl() != null&&!dataByZipMap.getTtyurl().equals("")) {
			myExpBtn.setImageResource(R.drawable.experiencebtn_map);
		}else{
			myExpBtn.setImageResource(R.drawable.viewpath_no_img);
		}
		/*子景点列表集合*/
		ArrayList<Thirdinfo> thirdinfos=dataByZipMap.getThirdinfos();
		// The child list is hidden when there are no child sights, and guarded against layouts
		// without it.
		if(thirdinfos==null||thirdinfos.size()==0){
			if(childs_attraction_listview!=null){
				childs_attraction_listview.setVisibility(View.GONE);
			}		
		}else{
			if(childs_attraction_listview!=null){
				childs_attraction_listview.setVisibility(View.VISIBLE);
				// The adapter receives the main sight too; onItemClick treats row 0 as that sight.
				chidMapListAdatper=new ChidMapListAdatper(this, thirdinfos, dataByZipMap);
				childs_attraction_listview.setAdapter(chidMapListAdatper);
				childs_attraction_listview.setOnItemClickListener(this);
			}		
		}
	}

	@Override
	public boolean onMarkerClick(Marker clickedMarker) {
		// Returning false leaves default handling to the map, which opens the window built by
		// getInfoWindow.
		return false;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// A map tap closes the bottom list and share panel together, then every marker window and
		// the centred popup.
		if (listView.getVisibility() == View.VISIBLE||show_shareview.getVisibility()==View.VISIBLE) {
			listView.setVisibility(View.GONE);
			show_shareview.setVisibility(View.GONE);
		}
		for (int i = 0; i < hotItems.size(); i++) {
			Marker marker = hotItems.get(i);
			marker.hideInfoWindow();
		}
		for (int i = 0; i < otherItems.size(); i++) {
			Marker marker = otherItems.get(i);
			marker.hideInfoWindow();
		}
		for (int i = 0; i < aiderItems.size(); i++) {
			Marker marker = aiderItems.get(i);
			marker.hideInfoWindow();
		}
		// The centred popup is dismissed too, so a tap clears both ways a sight can be shown.
		intermediary.dismiss();

	}

	/**
	 * 按钮点击事件
	 * 实现view.OnClickListener接口，并重写OnClick(View v)方法
	 */
	@Override
	public void onClick(View v) {
		// Every view wired in initView and render lands here, so each case must match an id set up
		// there.
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.pop_content_layout:
			// v is the content layout; the image view inside it holds the id and picture that
			// render stored.
			MapImageView pop_img = (MapImageView) v.findViewById(R.id.pop_img);
			ARoadTourismApp app = (ARoadTourismApp) getApplication()
					.getApplicationContext();
			// The site id is parsed as an integer, so a non-numeric id throws
			// NumberFormatException before the detail page opens.
			app.setSiteid(Integer.parseInt(pop_img.getImgid()));
			Intent it = new Intent();
			it.putExtra("from", "child");
			it.putExtra("pic", pop_img.getImgpic());
			it.setClass(AMapShowActivity.this, AttractionDetailActivity.class);
			this.startActivity(it);
			break;
		case R.id.play:
			audioPlayBtn playBtn = (audioPlayBtn) v;
			// Uses the same no-audio test as render; a failed prepare clears playingMp3Url so the
			// next tap loads the file again.
			if (playBtn.getMp3Url() != null && !playBtn.getMp3Url().equals("")&&!playBtn.getMp3Url().equals("audio/")) {
				try {
					audioPlay(v);
				} catch (IOException e) {
					e.printStackTrace();
					playingMp3Url = "";
				}
			}
			break;
		case R.id.tyy:
			// Playback is released before the experience page opens, so no URL is current.
			if(mediaPlayer!=null){
				mediaPlayer.release();
				mediaPlayer=null;
				playingMp3Url = "";
			}
			MyExpBtn myExpBtn = (MyExpBtn) v;
			// Only a non-empty experience URL opens the page; the player is released either way.
			if (myExpBtn.getExpUrl() != null&&!myExpBtn.getExpUrl().equals("")){
				Intent intent=new Intent(AMapShowActivity.this, ExpressActivity.class);
				intent.putExtra("exp_url", myExpBtn.getExpUrl());
				startActivity(intent);
			}
			break;
		case R.id.menu:
			// The two menus are exclusive: opening one dismisses the other, and each button swaps
			// its own background to show its state.
			if (popup2.isShowing()) {
				popup2.dismiss();
				menu.setBackgroundResource(R.drawable.multifunction_btnimg_map);
			} else {
				// Anchored under select_btn and shifted 18 dp left.
				popup2.showAsDropDown(select_btn, -DensityUtil.dip2px(this, 18), 0); // 向左偏移18dp
				popup.dismiss();
				menu.setBackgroundResource(R.drawable.fxhov_img);
			}
			break;
		case R.id.select_btn:
			if (popup.isShowing()) {
				popup.dismiss();
				select_btn.setBackgroundResource(R.drawable.select_btnimg_map);
			} else {
				popup.showAsDropDown(select_btn, -DensityUtil.dip2px(this, 24), 0); // 向左偏移24dp
				popup2.dismiss();
				select_btn.setBackgroundResource(R.drawable.dlthov_img);
			}
			break;
		case R.id.dw:
			// Turning location off and on makes the map call deactivate then activate, restarting
			// requests; the flag lets the next fix move the dot and marker.
			aMap.setMyLocationEnabled(false);
			aMap.setMyLocationEnabled(true);
			isHandLocation = true;
			break;
		case R.id.openlistview:
			// The list toggle flips visibility and the arrow image together.
			if (listView.getVisibility() == View.VISIBLE) {
				arr.setImageResource(R.drawable.arrow_down);
				listView.setVisibility(View.GONE);

			} else {
				listView.setVisibility(View.VISIBLE);
				arr.setImageResource(R.drawable.arrow_up);
			}
			break;
		case R.id.playmusic_bottomview:
			try {
				audioPlay(v);
			} catch (IOException e) {
				e.printStackTrace();
				playingMp3Url = "";
			}
			break;
		// text1 toggles auto-play, which updateItelUIAndAudio checks before playing the nearest
		// sight; the compound drawable shows the on or off state.
		case R.id.text1:
			TextView textView1 = (TextView) v;
			if (isAutoPlay) {
				isAutoPlay = false;
				Drawable img = getResources().getDrawable(R.drawable.nosel_btnimg_map);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				textView1.setCompoundDrawables(img, null, null, null);
			} else {
				isAutoPlay = true;
				Drawable img = getResources().getDrawable(R.drawable.sel_btnimg_map);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				textView1.setCompoundDrawables(img, null, null, null);
			}
			Log.i("离我的距离1", String.valueOf(isAutoPlay));
			break;
		// text2 toggles name labels on sight icons; icons rebuilt here use the flag only at zoom
		// 18 or above, while at exactly 17 they stay unlabeled either way.
		case R.id.text2:
			TextView textView2 = (TextView) v;
			if (isShowHot) {
				isShowHot = false;
				Drawable img = getResources().getDrawable(R.drawable.nosel_btnimg_map);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				textView2.setCompoundDrawables(img, null, null, null);
				// When labels are turned off, zoom 18 and above rebuilds every icon without a
				// label; null entries are skipped.
				if (aMap.getCameraPosition().zoom >= 18) {
					for (int i = 0; i < hotItems.size(); i++) {
						if (hotItems.get(i) != null) {
							Marker marker = hotItems.get(i);
							marker.setVisible(true);
							marker.setIcon(BitmapDescriptorFactory.fromView(iconCreatFactory(
									true, false, ((DataByZipMap) marker.getObject()))));
							marker.setAnchor(0.0742f, 1.0f);
						}
					}
					for (int i = 0; i < otherItems.size(); i++) {
						if (otherItems.get(i) != null) {
							Marker marker = otherItems.get(i);
							marker.setVisible(true);
							marker.setIcon(BitmapDescriptorFactory.fromView(iconCreatFactory(
									false, false, ((DataByZipMap) marker.getObject()))));
							marker.setAnchor(0.0742f, 1.0f);
						}
					}

				}
				// Exactly zoom 17 is handled; fractional zooms such as 17.5 match neither test and
				// keep their current icons here.
				if (aMap.getCameraPosition().zoom == 17) {
					for (int i = 0; i < hotItems.size(); i++) {
						if (hotItems.get(i) != null) {
							Marker marker = hotItems.get(i);
							marker.setVisible(true);
							marker.setIcon(BitmapDescriptorFactory.fromView(iconCreatFactory(
									true, false, ((DataByZipMap) marker.getObject()))));
							marker.setAnchor(0.0742f, 1.0f);
						}
					}
					for (int i = 0; i < otherItems.size(); i++) {
						if (otherItems.get(i) != null) {
							Marker marker = otherItems.get(i);
							marker.setVisible(true);
							marker.setIcon(BitmapDescriptorFactory.fromView(iconCreatFactory(
									false, false, ((DataByZipMap) marker.getObject()))));
							marker.setAnchor(0.0742f, 1.0f);
						}
					}
				}

			} else {
				isShowHot = true;
				Drawable img = getResources().getDrawable(R.drawable.sel_btnimg_map);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				textView2.setCompoundDrawables(img, null, null, null);
				// With labels on, passing isShowHot (now true) makes iconCreatFactory add names at
				// zoom 18 and above.
				if (aMap.getCameraPosition().zoom >= 18) {
					for (int i = 0; i < hotItems.size(); i++) {
						if (hotItems.get(i) != null) {
							Marker marker = hotItems.get(i);
							marker.setVisible(true);
							marker.setIcon(BitmapDescriptorFactory.fromView(iconCreatFactory(
									true, isShowHot, ((DataByZipMap) marker.getObject()))));
							marker.setAnchor(0.0742f, 1.0f);
						}
					}
					for (int i = 0; i < otherItems.size(); i++) {
						if (otherItems.get(i) != null) {
							Marker marker = otherItems.get(i);
							marker.setVisible(true);
							marker.setIcon(BitmapDescriptorFactory.fromView(iconCreatFactory(
									false, isShowHot, ((DataByZipMap) marker.getObject()))));
							marker.setAnchor(0.0742f, 1.0f);
						}
					}
				}
				if (aMap.getCameraPosition().zoom == 17) {
					for (int i = 0; i < hotItems.size(); i++) {
						if (hotItems.get(i) != null) {
							Marker marker = hotItems.get(i);
							marker.setVisible(true);
							marker.setIcon(BitmapDescriptorFactory.fromView(iconCreatFactory(
									true, false, ((DataByZipMap) marker.getObject()))));
							marker.setAnchor(0.0742f, 1.0f);
						}
					}
					for (int i = 0; i < otherItems.size(); i++) {
						if (otherItems.get(i) != null) {
							Marker marker = otherItems.get(i);
							marker.setVisible(true);
							marker.setIcon(BitmapDescriptorFactory.fromView(iconCreatFactory(
									false, false, ((DataByZipMap) marker.getObject()))));
							marker.setAnchor(0.0742f, 1.0f);
						}
					}
				}
			}
			Log.i("离我的距离2", String.valueOf(isShowHot));
			// Re-issues the current target and zoom as a fresh camera update.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					aMap.getCameraPosition().target, aMap.getCameraPosition().zoom));
			break;
		case R.id.text3:
			TextView textView3 = (TextView) v;
			if (isShowOther) {
				isShowOther = false;
				// text3 shows or hides the local tile layer without removing it.
				tileOverlay.setVisible(false);
				Drawable img = getResources().getDrawable(R.drawable.nosel_btnimg_map);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				textView3.setCompoundDrawables(img, null, null, null);
			} else {
				isShowOther = true;
				tileOverlay.setVisible(true);
				Drawable img = getResources().getDrawable(R.drawable.sel_btnimg_map);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				textView3.setCompoundDrawables(img, null, null, null);
			}
			Log.i("离我的距离3", String.valueOf(isShowOther));
			break;
		case R.id.text4:
			TextView textView4 = (TextView) v;
			if (isShowAider) {
				isShowAider = false;
				Drawable img = getResources().getDrawable(R.drawable.nosel_btnimg_map);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				textView4.setCompoundDrawables(img, null, null, null);
				// text4 hides or shows facility markers; the camera handler also reads
				// isShowAider, so later zoom changes respect the choice.
				removeAllAnnotation(aiderItems);
			} else {
				isShowAider = true;
				Drawable img = getResources().getDrawable(R.drawable.sel_btnimg_map);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				textView4.setCompoundDrawables(img, null, null, null);
				addAllAnnotation(aiderItems);
			}
			Log.i("离我的距离4", String.valueOf(isShowAider));
			break;
		case R.id.jy:
			if (!isSong) {
				Drawable img = getResources().getDrawable(R.drawable.jingying);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				jy.setCompoundDrawables(img, null, null, null);
				// Mutes the whole music stream, including the tour audio, until toggled back or
				// the page is destroyed.
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
				isSong = true;
			} else {
				Drawable img = getResources().getDrawable(R.drawable.jingyingdefault);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				jy.setCompoundDrawables(img, null, null, null);
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
				isSong = false;
			}
			break;
		case R.id.shareMap:
			// The share panel toggles between gone and visible; map taps, camera changes and back
			// also close it.
			if (show_shareview.getVisibility() == View.GONE) {
				show_shareview.setVisibility(View.VISIBLE);
			} else {
				show_shareview.setVisibility(View.GONE);
			}
			break;
		case R.id.shareQQ:
		{
			// Each share target builds text from attractionName between full-width hash marks plus
			// a string resource, then sends it with its own platform constant.
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent("最新＃"+attractionName+"＃"+getResources().getString(R.string.shareContent));
			qqShareContent.setTitle("漫游指南");
			qqShareContent.setTargetUrl("http://www.tourapp.example");
			mController.setShareMedia(qqShareContent);
			mController.directShare(AMapShowActivity.this, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {

				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					
					
					Toast.makeText(AMapShowActivity.this, "分享完成", Toast.LENGTH_SHORT).show();
					
				}


			});
		}
		break;
		case R.id.shareqzone:
		{
			QZoneShareContent qZoneShareContent = new QZoneShareContent();
			qZoneShareContent.setShareContent("最新＃"+attractionName+"＃"+getResources().getString(R.string.shareContent));
			qZoneShareContent.setTitle("漫游指南");
			qZoneShareContent.setTargetUrl("http://www.tourapp.example");
			mController.setShareMedia(qZoneShareContent);
			mController.directShare(AMapShowActivity.this, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {
				
				@Override
				public void onStart() {

				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode,
						SocializeEntity entity) {
					Toast.makeText(AMapShowActivity.this, "分享完成", Toast.LENGTH_SHORT).show();
					
				}


			});
		}
		break;
		case R.id.sharesina:
				mController.setShareContent("最新＃"+attractionName+"＃"+getResources().getString(R.string.shareContent));
				mController.postShare(AMapShowActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {

						Toast.makeText(AMapShowActivity.this, "分享完成", Toast.LENGTH_SHORT).show();
						
					

					}

				});
			break;
		// Only this WeChat callback checks the result code, treating 200 as success and any other
		// code as failure.
		case R.id.sharewx:
			{
				mController.setShareContent("最新＃"+attractionName+"＃"+getResources().getString(R.string.shareContent));
				mController.directShare(AMapShowActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
						@Override
						public void onStart() {

					        Toast.makeText(AMapShowActivity.this, "分享开始", Toast.LENGTH_SHORT).show();

						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int eCode,
								SocializeEntity entity) {
							if (eCode == 200) {
								Toast.makeText(AMapShowActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(AMapShowActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
			}
			

			break;
		case R.id.sharewxpyq:
			mController.setShareContent("最新＃"+attractionName+"＃"+getResources().getString(R.string.shareContent));
			mController.postShare(AMapShowActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

				@Override
				public void onStart() {

				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode,
						SocializeEntity entity) {
					Toast.makeText(AMapShowActivity.this, "分享完成", Toast.LENGTH_SHORT).show();
					
					

				}

			});
			break;
		default:
			break;
		}
	}

	/**
	 * Markers are only hidden, so they stay in their list and can be shown again without
	 * rebuilding.
	 */
	public void removeAllAnnotation(ArrayList<Marker> items) {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setVisible(false);

		}
	}

	/**
	 * Shows every marker in the list, whether or not it was hidden before.
	 */
	public void addAllAnnotation(ArrayList<Marker> items) {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setVisible(true);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes both menus, the share panel and the list if any is showing;
		// otherwise it finishes the page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popup.isShowing() || popup2.isShowing() || listView.getVisibility() == View.VISIBLE
					||show_shareview.getVisibility() == View.VISIBLE) {
				popup.dismiss();
				popup2.dismiss();
				show_shareview.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
			} else {
				finish();
			}

		}
		return false;
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The listener is updated on each call, but the location manager and its subscription are
		// created only once until deactivate clears them.
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 参数依次为定位provider、最短时间间隔(毫秒)、最短距离间隔(米)、定位监听者
			mAMapLocationManager.requestLocationUpdates("lbs", 2000,
					10, this);
		}
	}

	/**
	 * 移除定位请求相关的订阅
	 */
	@Override
	public void deactivate() {
		// Removes updates and destroys the manager, then nulls it so a later activate subscribes
		// again.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	/**
	 * Only the AMapLocation overload below acts on fixes; these platform callbacks are left empty.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {

		// Both the map listener and the fix must be present; after deactivate, late fixes are
		// dropped.
		if (mListener != null && aLocation != null) {
			// Only a fix that follows a press of the locate button moves the map's dot and the
			// animated marker; the flag is then cleared so later fixes only re-sort the list.
			if (isHandLocation) {
				mListener.onLocationChanged(aLocation);
				marker.setPosition(new LatLng(aLocation.getLatitude(), aLocation.getLongitude()));
				// The location icon is turned to match the current camera bearing.
				float bearing = aMap.getCameraPosition().bearing;
				aMap.setMyLocationRotateAngle(bearing);
				isHandLocation = false;
			}

			// Every fix replaces the list with the sights sorted by distance from it, then the
			// adapter redraws.
			sortByDisData = infoByZipXml.getDataListByZipMap().sortByDistance(
					new LatLng(aLocation.getLatitude(), aLocation.getLongitude()));
			mapAdapter.notifyDataSetChanged();

			try {
				// A failed audio load clears playingMp3Url so a later fix can try again.
				updateItelUIAndAudio();
			} catch (IOException e) {
				e.printStackTrace();
				playingMp3Url = "";
			}
		}
	}

	/**
	 * 更新界面及媒体
	 * @throws IOException 
	 */
	private void updateItelUIAndAudio() throws IOException {
		// A player is created if needed so isPlaying can be asked; it stays idle until audioPlay
		// gives it a source.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		//当前无媒体在播放
		if (!mediaPlayer.isPlaying()&&sortByDisData!=null) {
			DataByZipMap dataByZipMap = sortByDisData.get(0);
			audioPlayBtn_bottomView.setTourName(dataByZipMap.getName());
			audioPlayBtn_bottomView.setMp3Url(dataByZipMap.getMp3urlNew());
			audioPlayBtn_bottomView.setDistance(dataByZipMap.getDistance());
			name_text_bottomView.setText(dataByZipMap.getName());
			// A new nearest sight starts playing only with auto-play on; if it is the sight
			// already loaded but paused, the play icon is shown instead.
			if (!playingMp3Url.equals(dataByZipMap.getMp3urlNew())) {
				if (isAutoPlay) {
					audioPlay(audioPlayBtn_bottomView);
				}
			} else {
				audioPlayBtn_bottomView.setImageResource(R.drawable.playaudio_map);
			}

		}
		DataByZipMap attraction;
		// The distance shown belongs to whichever sight name the bottom bar shows, found by name
		// in the sorted list; the first match wins.
		for (int i = 0; i < sortByDisData.size(); i++) {
			attraction = sortByDisData.get(i);
			if (name_text_bottomView.getText().equals(attraction.getName())) {
				double dis = attraction.getDistance();
				// Over 10000 m shows ">10km"; 2345.6 m shows "2.35km"; 850 m shows "850.00m".
				// String.format uses the default locale.
				if (dis >= 1000) {
					if (dis >10000) {
						distance_text.setText(">10km");
					} else {
						distance_text.setText(String.format("%.2f", dis / 1000) + "km");
					}
				} else {
					distance_text.setText(String.format("%.2f", dis) + "m");
				}
				break;
			}
		}
	}

	/**
	 * Plays, pauses, resumes or switches the audio named on the given play button. The button's
	 * file is read from the attraction folder, and prepare runs synchronously, so load errors
	 * surface as IOException to the caller.
	 */
	public void audioPlay(View v) throws IOException {
		audioPlayBtn playBtn = (audioPlayBtn) v;
		// A null, empty or bare "audio/" path means there is no audio, so the bottom bar just
		// shows the play icon.
		if (playBtn.getMp3Url() != null&&!playBtn.getMp3Url().equals("audio/")&&!playBtn.getMp3Url().equals("")) {
			
			if (playingMp3Url != null&&!playingMp3Url.equals("audio/")&&!playingMp3Url.equals("")) {
				// The same file as the current one toggles between pause and resume and keeps its
				// position.
				if (playingMp3Url.equals(playBtn.getMp3Url())) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						audioPlayBtn_bottomView.setImageResource(R.drawable.playaudio_map);

					} else {
						mediaPlayer.start();
						audioPlayBtn_bottomView.setImageResource(R.drawable.stopaudio_map);

					}
				} else {
					// A different file replaces the player: the new URL is recorded first, so
					// callers that catch IOException can clear it.
					mediaPlayer.stop();
					playingMp3Url = playBtn.getMp3Url();
					if (mediaPlayer == null) {
						mediaPlayer = new MediaPlayer();
					} else {
						mediaPlayer.release();
						mediaPlayer = null;
						mediaPlayer = new MediaPlayer();
					}
					// The path joins NEWFILEPATH, the attraction name, a slash and the stored URL;
					// "audio/a.mp3" becomes NEWFILEPATH + name + "/audio/a.mp3".
					String path = ARoadTourismApp.NEWFILEPATH + attractionName + "/"
							+ playBtn.getMp3Url();
					mediaPlayer.setDataSource(path);
					mediaPlayer.prepare();
					mediaPlayer.start();
					name_text_bottomView.setText(playBtn.getTourName());
					audioPlayBtn_bottomView.setImageResource(R.drawable.stopaudio_map);
				}
			} else {
				// With no current file, the player is reused if present and the file is loaded
				// into it.
				playingMp3Url = playBtn.getMp3Url();
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
				}
				String path = ARoadTourismApp.NEWFILEPATH + attractionName + "/"
						+ playBtn.getMp3Url();
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
				mediaPlayer.start();
				audioPlayBtn_bottomView.setImageResource(R.drawable.stopaudio_map);
				name_text_bottomView.setText(playBtn.getTourName());
			}
		}else{
			isPlay = false;
			audioPlayBtn_bottomView.setImageResource(R.drawable.playaudio_map);
		}
	}

	/**
	 * 子景点列表点击，第0项为主景点
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int pos, long id) {
		// Updates the popup last filled by render so it shows the picked child sight's name, audio
		// and introduction; the image and experience button are not changed.
		String name;
		String playurl;
		String introduceStr;
		// Row 0 is the main attraction. It is taken from the dataByZipMap field, which is last set
		// in render. Other rows come from the child list adapter.
		if (pos == 0) {
			name = dataByZipMap.getName();
			playurl = dataByZipMap.getMp3urlNew();
			introduceStr = dataByZipMap.getIntroduce();
		} else {
			// Rows after 0 are read back from the child adapter as Thirdinfo entries.
			Thirdinfo thirdinfo = (Thirdinfo) adapterview.getAdapter().getItem(pos);
			name = thirdinfo.getTitle();
			playurl = thirdinfo.getMp3url();
			introduceStr = thirdinfo.getIntroduce();
		}
		// Uses the same rule as render: names over eight characters keep seven and gain "...".
		if (name.length() > 8) {
			String finalname = name.substring(0, 7) + "...";
			popupText.setText(finalname);
		} else {
			popupText.setText(name);
		}
		myPlayBtn.setMp3Url(playurl);
		myPlayBtn.setTourName(name);
		// Unlike render, only an empty URL counts as no audio here; audioPlay still rejects a bare
		// "audio/".
		if (TextUtils.isEmpty(playurl)) {
			myPlayBtn.setImageResource(R.drawable.audio_no_img);
		} else {
			myPlayBtn.setImageResource(R.drawable.bofang_map);
		}
		if (TextUtils.isEmpty(introduceStr)) {
			popupIntroduceText.setText(" ");
		} else {
			popupIntroduceText.setText(introduceStr);
		}
	}

	/**
	 * Bottom list click: closes any open window, zooms to the sight at zoom 18 and opens its
	 * marker's window, or the centred popup if that marker is hidden.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
			// Any earlier popup or window is closed first, so only the picked sight is shown.
			if (intermediary != null) {
				intermediary.dismiss();
			}
			for (int i = 0; i < hotItems.size(); i++) {
				Marker marker = hotItems.get(i);
				marker.hideInfoWindow();
			}
			for (int i = 0; i < otherItems.size(); i++) {
				Marker marker = otherItems.get(i);
				marker.hideInfoWindow();
			}
			// pos indexes sortByDisData directly, since MapAdapter returns null from getItem.
			DataByZipMap dataByZipMap = sortByDisData.get(pos);
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(dataByZipMap.getY(), dataByZipMap.getX()), 18));
			// Sights are matched by name; a visible marker opens its own window and ends the
			// search, while a hidden one is rendered into the centred popup.
			for (int i = 0; i < hotItems.size(); i++) {
				Marker marker = hotItems.get(i);
				DataByZipMap markerData = (DataByZipMap) marker.getObject();
				if(markerData==null)
					continue;
				if (markerData.getName().equals(dataByZipMap.getName())) {
					if (marker.isVisible()) {
						marker.showInfoWindow();
						return;
					}
					render(dataByZipMap, showrender);
					intermediary.showAtLocation(view, Gravity.CENTER, 0, 0);
				}
				name_text_bottomView.setText(dataByZipMap.getName());
			}
			// Other sights are searched the same way; facility markers are never searched because
			// they carry no attached sight.
			for (int i = 0; i < otherItems.size(); i++) {
				Marker marker = otherItems.get(i);
				DataByZipMap markerData = (DataByZipMap) marker.getObject();
				if(markerData==null)
					continue;
				if (markerData.getName().equals(dataByZipMap.getName())) {
					if (marker.isVisible()) {
						marker.showInfoWindow();
						return;
					}
					render(dataByZipMap, showrender);
					intermediary.showAtLocation(view, Gravity.CENTER, 0, 0);
				}
				name_text_bottomView.setText(dataByZipMap.getName());
			}

		}
	};

	/**
	 * Binds sortByDisData to rows showing name, formatted distance and a hot badge; getCount
	 * treats a null list as empty.
	 */
	public class MapAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int count=0;
			if (sortByDisData!=null) {
				count=sortByDisData.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DataByZipMap dataByZipMap = sortByDisData.get(position);
			View view;
			// Recycled row views are reused; every field is set on each call so no stale text
			// remains.
			if (convertView == null) {
				view = View.inflate(AMapShowActivity.this, R.layout.map_listview_item, null);
			} else {
				view = convertView;
			}
			TextView textViewName = (TextView) view.findViewById(R.id.dataNameText);
			TextView textViewDis = (TextView) view.findViewById(R.id.dataDisText);
			textViewName.setText(dataByZipMap.getName());
			ImageView huo_img = (ImageView) view.findViewById(R.id.huo);
			double dis = dataByZipMap.getDistance();
			// A distance of exactly 0.0 shows no text; other values use the same format as the
			// bottom bar.
			if (dis != 0.0) {
				if (dis >= 1000) {
					if (dis > 10000) {
						textViewDis.setText(">10km");
					} else {
						textViewDis.setText(String.format("%.2f", dis / 1000) + "km");
					}
				} else {
					textViewDis.setText(String.format("%.2f", dis) + "m");
				}
			} else {
				textViewDis.setText("");
			}
			// The badge shows only for sights flagged hot.
			if (dataByZipMap.isHot()) {
				huo_img.setVisibility(View.VISIBLE);
			} else {
				huo_img.setVisibility(View.GONE);
			}
			return view;
		}

	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {		
		System.out.println("zoom>>>>>>>>>>>>>>>"+cameraPosition.zoom);
		// Any finished camera move closes the list and the share panel.
		if (listView.getVisibility() == View.VISIBLE||show_shareview.getVisibility()==View.VISIBLE) {
			listView.setVisibility(View.GONE);
			show_shareview.setVisibility(View.GONE);
		}
		// 单指拖动结束时只重置触摸计数，不刷新标注
		if (move>=1&&up==1&&down==1&&pointdown==0&&pointup==0) {
			move=0;
			up=0;
			down=0;
			pointdown=0;
			pointup=0;
		}else{			
			// At zoom 14 or below, facilities and other sights are hidden; hot markers are left as
			// they were.
			if (cameraPosition.zoom <=14) {
				removeAllAnnotation(aiderItems);
				removeAllAnnotation(otherItems);
			}
			// Above 14 up to 15: hot markers show unlabeled, other sights are hidden, and with
			// facilities on only the type matching the exact string in the next test stays
			// visible.
			if (cameraPosition.zoom > 14 && cameraPosition.zoom <= 15) {
				for (int i = 0; i < hotItems.size(); i++) {
					Marker marker = hotItems.get(i);
					marker.setVisible(true);
					marker.setIcon(BitmapDescriptorFactory.fromView(iconCreatFactory(true, false,
							((DataByZipMap) marker.getObject()))));
					marker.setAnchor(0.0742f, 1.0f);
				}
				if (isShowAider) {
					for (int i = 0; i < aiderItems.size(); i++) {
						Marker marker2 = aiderItems.get(i);
						String type = marker2.getSnippet();
						if ("大门".equals(type))
							marker2.setVisible(true);
						else
							marker2.setVisible(false);
					}
				} else {
					removeAllAnnotation(aiderItems);
				}

				removeAllAnnotation(otherItems);
			}
			// Above 15 up to 16: hot markers show unlabeled and, with facilities on, two types are
			// made visible; other markers keep their earlier visibility.
			if (cameraPosition.zoom > 15 && cameraPosition.zoom <= 16) {
				for (int i = 0; i < hotItems.size(); i++) {
					Marker marker = hotItems.get(i);
					marker.setVisible(true);
					marker.setIcon(BitmapDescriptorFactory.fromView(iconCreatFactory(true, false,
							((DataByZipMap) marker.getObject()))));
					marker.setAnchor(0.0742f, 1.0f);
				}
				if (isShowAider) {
					for (int i = 0; i < aiderItems.size(); i++) {
						Marker marker2 = aiderItems.get(i);
						String type = marker2.getSnippet();
						if ("大门".equals(type) || "停车场".equals(type))
							marker2.setVisible(true);
					}
				} else
					removeAllAnnotation(aiderItems);
			}

			// Above 16 up to 17: hot markers are shown without a new icon, all facilities follow
			// the toggle, and other sights are hidden.
			if (cameraPosition.zoom > 16 && cameraPosition.zoom <= 17) {
				for (int i = 0; i < hotItems.size(); i++) {
					Marker marker = hotItems.get(i);
					marker.setVisible(true);
				}
				if (isShowAider) {
					for (int i = 0; i < aiderItems.size(); i++) {
						Marker marker2 = aiderItems.get(i);
						marker2.setVisible(true);
					}
				} else
					removeAllAnnotation(aiderItems);
				removeAllAnnotation(otherItems);

			}

			// Above 17 up to 18: hot icons may carry labels (still gated by isShowHot), other
			// sights show unlabeled, facilities follow the toggle.
			if (cameraPosition.zoom > 17 && cameraPosition.zoom <= 18) {
				for (int i = 0; i < hotItems.size(); i++) {
					Marker marker = hotItems.get(i);
					marker.setVisible(true);
					marker.setIcon(BitmapDescriptorFactory.fromView(iconCreatFactory(true, true,
							((DataByZipMap) marker.getObject()))));
					marker.setAnchor(0.0742f, 1.0f);
				}
				for (int i = 0; i < otherItems.size(); i++) {
					Marker marker = otherItems.get(i);
					marker.setIcon(BitmapDescriptorFactory.fromView(iconCreatFactory(false, false,
							((DataByZipMap) marker.getObject()))));
					marker.setVisible(true);
				}
				if (isShowAider) {
					for (int i = 0; i < aiderItems.size(); i++) {
						Marker marker2 = aiderItems.get(i);
						marker2.setVisible(true);
					}
				} else
					removeAllAnnotation(aiderItems);
			}

			// Above 18 up to 19: both sight groups request labels, which iconCreatFactory shows
			// only when isShowHot is true.
			if (cameraPosition.zoom > 18 && cameraPosition.zoom <= 19) {
				for (int i = 0; i < hotItems.size(); i++) {
					Marker marker = hotItems.get(i);
					marker.setVisible(true);
					marker.setIcon(BitmapDescriptorFactory.fromView(iconCreatFactory(true, true,
							((DataByZipMap) marker.getObject()))));
					marker.setAnchor(0.0742f, 1.0f);
				}
				for (int i = 0; i < otherItems.size(); i++) {
					Marker marker = otherItems.get(i);
					marker.setVisible(true);
					marker.setIcon(BitmapDescriptorFactory.fromView(iconCreatFactory(false, true,
							((DataByZipMap) marker.getObject()))));
					marker.setAnchor(0.0742f, 1.0f);
				}
				if (isShowAider) {
					for (int i = 0; i < aiderItems.size(); i++) {
						Marker marker2 = aiderItems.get(i);
						marker2.setVisible(true);
					}
				} else
					removeAllAnnotation(aiderItems);
			}
			// Exactly zoom 20 is pulled back to 19; the zoom rules above set nothing for zooms
			// between 19 and 20.
			if (cameraPosition.zoom == 20) {
				aMap.moveCamera(CameraUpdateFactory.zoomTo(19));
			}
		}
		
	}

	@Override
	public void onMapLoaded() {

	}

	/**
	 * Builds a fresh icon view like the ones in initOverlay. The name appears only when the caller
	 * asks for it and the text2 toggle is on, and is cut to five characters; otherwise the label
	 * is empty but still added, so the layout keeps the same shape.
	 */
	public View iconCreatFactory(boolean isHot, boolean isShowwords, DataByZipMap dataByZipMap) {
		StrokeText map_lable_text = new StrokeText(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.TOP);
		layout.setLayoutParams(lp);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setPadding(0, 0, 0, 0);
		ImageView img = new ImageView(this);
		img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		if (isHot)
			img.setImageResource(R.drawable.hotviewport_nosel_map);
		else
			img.setImageResource(R.drawable.viewport_nosel_map);
		img.setPadding(0, 0, 0, 0);
		layout.addView(img);
		if (isShowwords && isShowHot) {
			String datamapname = dataByZipMap.getName();
			if (TextUtils.isEmpty(datamapname)) {
				map_lable_text.setText("");
			} else if (datamapname.length() > 5) {
				String mapname = datamapname.substring(0, 5);
				map_lable_text.setText(mapname);
			} else {
				map_lable_text.setText(datamapname);
			}
		} else {
			map_lable_text.setText("");
		}
		layout.addView(map_lable_text);
		return layout;
	}
	@Override
	public void onTouch(MotionEvent motionEvent) {
		// Masking the action lets second-finger events count as pointer down or up; cancel events
		// are ignored.
		switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_MOVE:
        	move++;
            break;
        case MotionEvent.ACTION_UP:
        	up++;
            break;
        case MotionEvent.ACTION_DOWN:
        	down++;
            break;
        case MotionEvent.ACTION_POINTER_UP:
        	pointup++;
        	break;
        case MotionEvent.ACTION_POINTER_DOWN:
        	pointdown++;
            break;
        case MotionEvent.ACTION_CANCEL:
            break;
	}                

 }

	
	  /**
	   * Synchronized on the class, so only one decode runs at a time. inSampleSize is fixed at 1
	   * here, so reqWidth and reqHeight do not change the result.
	   */
	  public static synchronized Bitmap decodeSampledBitmapFromStream(InputStream in,
	    int reqWidth, int reqHeight){
      // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
      
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
       
        	BitmapFactory.decodeStream(in,null,options);
       
        options.inSampleSize = 1;
       
        // 再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
       
        	bitmap = BitmapFactory.decodeStream(in,null,options);
       
        return bitmap;
    }
    
    /**
     * Raises the divisor by one until the integer-divided width, then the height, fits the
     * request. Example: 1000 by 800 with a request of 300 by 300 gives 1000/4 = 250, and 800/4 =
     * 200 already fits, so the result is 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        
        while ((width / inSampleSize) > reqWidth) {
            inSampleSize += 1;
        }
        while ((height / inSampleSize) > reqHeight) {
            inSampleSize += 1;
        }
        return inSampleSize;
    }
    
    /**
     * Decodes a file from the attraction's maps folder as RGB_565 with purgeable input. Returns
     * null when the file cannot be opened or read, or when the decoder gives no bitmap.
     */
    private Bitmap getImageFromSDFile( String fileName) {
		 File file=new File(ARoadTourismApp.NEWFILEPATH + attractionName+"/maps"+"/"+fileName);
		 Bitmap image = null;
	        try {
	            InputStream is = new FileInputStream(file);
	          
	            BitmapFactory.Options options = new BitmapFactory.Options();
	            options.inPreferredConfig = Bitmap.Config.RGB_565;
	            options.inPurgeable = true;
	            options.inInputShareable = true;
	           
	           	image=BitmapFactory.decodeStream(is,null,options);		
	    		is.close();
	            
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return image;
	    } 

}
