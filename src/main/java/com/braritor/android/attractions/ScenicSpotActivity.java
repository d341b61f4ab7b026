/*
 * Shows one scenic spot picked by app.getSiteid(): onCreate runs initView to find and size the
 * views, then init to attach listeners and send the request. onResponse parses the JSON into
 * ScenicSpot, fills the photo strip, foreword and name, stores the SpotData in data, and builds a
 * two-page ViewPager of detail and comments whose tab underline slides with the selected page.
 * Until data is set, the questions tab and the QQ and QZone share buttons do nothing. The share
 * button reveals a text button, which in turn toggles the panel of share targets, and the back key
 * closes that panel before closing the activity. onStop cancels tagged requests and onRestart
 * sends the request again if no data had come.
 */
package com.braritor.android.attractions;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.braritor.android.question.QuestionActivity;
import com.braritor.http.util.HttpService;
import com.braritor.http.util.NetworkConnect;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.MyFragmentPagerAdapter;
import com.braritor.main.guilin.R;
import com.braritor.util.LoadView;
import com.braritor.util.NetUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;

import java.util.ArrayList;

//景点主界面
public class ScenicSpotActivity extends FragmentActivity implements
		View.OnClickListener, Response.Listener<String>, Response.ErrorListener {
	/**
	 * 顶部
	 */
	TextView Foreword;
	TextView Name;

	private ImageButton cancel;
	private NetworkConnect connect;
	private SpotPhotoListView spotPhoto_listview;// 景点照片列表
	private TextView detail;// 详细介绍
	private TextView commend;// 评论
	private ImageView ivBottomLine;
	/**
	 * Equals one third of the screen width, so the underline moves by one tab width between page 0
	 * and page 1, e.g. 360 px on a 1080 px screen.
	 */
	private int position_one;// 两个标签的X轴偏移坐标
	private ViewPager mPager;// 页卡内容
	private ArrayList<Fragment> fragmentsList;
	private HttpService httpService;
	/**
	 * Null until a response parses; the questions case, the QQ and QZone share cases and onRestart
	 * all check it.
	 */
	private SpotData data;
	private ArrayList<SpotPhoto> list;
	private LinearLayout line;// 标签栏父容器
	private LinearLayout tab;// 标签栏
	private TextView timu;
	private ARoadTourismApp app;

	private LoadView loadView;

	private ImageButton refreshbutton;
	private View error_load_layout;

	int imagewidth;
	RelativeLayout.LayoutParams lp;
	/**
	 * Page that was selected last; onPageSelected compares it with the new page to pick the slide
	 * direction.
	 */
	int currentitem = 0;

	/***************************** 分享菜单变量 ****************************************************************************/
	private ImageButton show_share;
	private TextView share_btn_text;// 分享按钮
	private TextView sharewxpyq;
	private TextView shareqzone;
	private TextView shareQQ;
	private TextView sharesina;
	private LinearLayout show_shareview;
	/**
	 * One share controller for this activity; onResponse gives it the spot's share text and each
	 * share case sets its platform on it.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService(
	        "com.umeng.share", RequestType.SOCIAL);
	/******************************************************************************************************/

	private int count = 6;
	/**
	 * Tags requests so onStop can cancel this activity's requests.
	 */
	private String TAG = ScenicSpotActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenicspotpage);
		// initView must run first, since init attaches listeners to the views it found and then
		// sends the request.
		initView();
		init();
	}

	private void init() {
		httpService = HttpService.newInstance(this);
		connect = NetworkConnect.newInstance(httpService);
		timu.setOnClickListener(this);
		show_share.setOnClickListener(this);
		share_btn_text.setOnClickListener(this);
		shareQQ.setOnClickListener(this);
		shareqzone.setOnClickListener(this);
		sharesina.setOnClickListener(this);
		sharewxpyq.setOnClickListener(this);
		sendRequest();
	}

	private void initView() {
		app = (ARoadTourismApp) getApplication().getApplicationContext();
		error_load_layout = findViewById(R.id.error_load_layout);
		refreshbutton = (ImageButton) findViewById(R.id.refreshbutton);
		refreshbutton.setOnClickListener(this);
	
		shareQQ = (TextView) findViewById(R.id.shareQQ);
		shareqzone = (TextView) findViewById(R.id.shareqzone);
		sharesina = (TextView) findViewById(R.id.sharesina);
		sharewxpyq = (TextView) findViewById(R.id.sharewxpyq);
		show_shareview = (LinearLayout) findViewById(R.id.show_shareview);

		share_btn_text = (TextView) findViewById(R.id.share_btn_text);
		show_share = (ImageButton) findViewById(R.id.show_share);
		show_shareview = (LinearLayout) findViewById(R.id.show_shareview);


		loadView = (LoadView) findViewById(R.id.loadview);
		cancel = (ImageButton) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		detail = (TextView) findViewById(R.id.detail);
		commend = (TextView) findViewById(R.id.commend);
		tab = (LinearLayout) findViewById(R.id.tab);
		line = (LinearLayout) findViewById(R.id.line);
		timu = (TextView) findViewById(R.id.timu);

		spotPhoto_listview = (SpotPhotoListView) findViewById(R.id.spotPhoto_listview);

		imagewidth = app.getWindowWidth();
		// The photo strip keeps a 640 by 450 shape: a 1080 px width gives 1080 * 450 / 640 = 759
		// px height; multiplying first keeps integer division from truncating 1080 / 640 to 1.
		lp = new RelativeLayout.LayoutParams(imagewidth, imagewidth * 450 / 640);
		spotPhoto_listview.setLayoutParams(lp);

		Foreword = (TextView) findViewById(R.id.Foreword);
		Name = (TextView) findViewById(R.id.Name);

		/* 滑动栏 */
		DisplayMetrics dm = new DisplayMetrics();// 获取分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		position_one = (int) (screenW / 3.0);// 设置滑动条的移动范围

		fragmentsList = new ArrayList<Fragment>();
		mPager = (ViewPager) findViewById(R.id.mPager);
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);

		int[] location = new int[2];

		// The underline and the three tabs each take one third of the width, so the underline
		// covers exactly one tab.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(screenW / 3,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ivBottomLine.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(screenW / 3,
				LinearLayout.LayoutParams.MATCH_PARENT);
		detail.setLayoutParams(lp2);
		commend.setLayoutParams(lp2);
		timu.setLayoutParams(lp2);

		tab.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
		tab.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
		ivBottomLine.getLocationOnScreen(location);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.show_share:
			// Two steps: this button only shows or hides the share text button, and that button
			// shows or hides the panel of targets.
			if (share_btn_text.getVisibility() == View.GONE) {
				share_btn_text.setVisibility(View.VISIBLE);
			} else {
				share_btn_text.setVisibility(View.GONE);
			}
			break;
		case R.id.share_btn_text:
			if (show_shareview.getVisibility() == View.GONE) {
				show_shareview.setVisibility(View.VISIBLE);
			} else {
				show_shareview.setVisibility(View.GONE);
			}
			break;
		case R.id.timu:
			// data is null until onResponse sets it. The questions page opens only when this spot
			// has questions and the network is connected.
			if (data != null && data.isHasQuestion()) {
				if (NetUtil.isNetConnected(app)) {
					Intent it = new Intent();
					// QuestionActivity receives the spot's id and name as the extras "id" and
					// "name".
					it.putExtra("id", data.getId());
					it.putExtra("name", data.getName());
					it.setClass(this, QuestionActivity.class);
					startActivity(it);
				} else {
					Toast.makeText(this, "网络未连接，请连接网络。", Toast.LENGTH_LONG)
							.show();
				}
			}
			break;
		case R.id.refreshbutton:
			sendRequest();
			break;
		case R.id.shareQQ:
			// Nothing is shared before a response has set data.
			if (data == null) {
				break;
			}
			// 添加QQ平台
			QQShareContent qqShareContent = new QQShareContent();
			// QQ content uses the share template of the loaded spot with a fixed title and target
			// URL.
			qqShareContent.setShareContent(data.getShareTemplate());
			qqShareContent.setTitle("畅行出游");
			qqShareContent.setTargetUrl("http://www.travel-app.example");
			mController.setShareMedia(qqShareContent);
			mController.getConfig().supportQQPlatform(this, true,
			        "http://www.travel-app.example/");
			// 完善分享内容
			mController.directShare(ScenicSpotActivity.this, SHARE_MEDIA.QQ,
			        new SocializeListeners.SnsPostListener() {
				        @Override
				        public void onStart() {
				        }

				        // Shows the toast and hides the panel for whatever status code the
				        // callback gets.
				        @Override
				        public void onComplete(SHARE_MEDIA platform, int eCode,
				                SocializeEntity entity) {
					        Toast.makeText(ScenicSpotActivity.this, "分享完成", Toast.LENGTH_SHORT).show();
					        show_shareview.setVisibility(View.GONE);
				        }
			        });
			break;
		case R.id.shareqzone:
			if (data == null) {
				break;
			}
			// 添加QZone平台
			QZoneShareContent qZoneShareContent = new QZoneShareContent();
			// 设置分享内容
			qZoneShareContent.setShareContent(data.getShareTemplate());
			qZoneShareContent.setTitle("畅行出游");
			qZoneShareContent.setTargetUrl("http://www.travel-app.example");
			mController.setShareMedia(qZoneShareContent);
			mController.directShare(ScenicSpotActivity.this,
					SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(SHARE_MEDIA platform,
								int stCode, SocializeEntity entity) {
							Toast.makeText(ScenicSpotActivity.this, "分享完成",
									Toast.LENGTH_SHORT).show();
							show_shareview.setVisibility(View.GONE);
						}
					});
			break;
		case R.id.sharesina:
			// Unlike the QQ and QZone cases, no content object is built here and data is not
			// checked.
			mController.postShare(ScenicSpotActivity.this, SHARE_MEDIA.SINA,
			        new SocializeListeners.SnsPostListener() {
				        @Override
				        public void onStart() {
				        }

				        @Override
				        public void onComplete(SHARE_MEDIA platform, int stCode,
				                SocializeEntity entity) {
					        Toast.makeText(ScenicSpotActivity.this, "分享完成", Toast.LENGTH_SHORT).show();
					        show_shareview.setVisibility(View.GONE);
				        }
			        });
			break;
		case R.id.sharewxpyq:
			String appId = "YOUR_WECHAT_APP_ID";
			String contentUrl = "http://www.travel-app.example";
			// The WeChat circle platform is configured with the app id and content URL before each
			// post.
			mController.getConfig()
					.supportWXCirclePlatform(ScenicSpotActivity.this, appId, contentUrl);
			// 完善分享内容
			mController.postShare(ScenicSpotActivity.this,
					SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {
						@Override
						public void onStart() {

						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int stCode,
								SocializeEntity entity) {
							Toast.makeText(ScenicSpotActivity.this, "分享完成",
									Toast.LENGTH_SHORT).show();
							show_shareview.setVisibility(View.GONE);
						}
					});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returns true in both branches, so the back key never reaches the default handling:
			// one press closes an open panel, the next finishes.
			if (show_shareview.getVisibility() == View.VISIBLE) {
				this.show_shareview.setVisibility(View.GONE);
			} else {
				finish();
			}
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);

		}

		return result;
	}

	private void sendRequest() {
		// The site id is read from the application object, where the attractions list stores it
		// when an item is tapped.
		String url = connect.getScenicSpotURL(app.getSiteid(), count);
		connect.get(Request.Method.GET, url, this, this, TAG);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Shown on every failure, also after content has loaded; its refresh button sends the
		// request again.
		error_load_layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResponse(String response) {
		// Hidden as soon as any body arrives, before it is parsed.
		error_load_layout.setVisibility(View.GONE);
		Gson gson = new Gson();
		// If the parse gives null, the loading view stays visible and nothing else changes. A body
		// that is not JSON is handled as a failed request.
		ScenicSpot scenicSpot;
		try {
			scenicSpot = gson.fromJson(response, ScenicSpot.class);
		} catch (JsonSyntaxException e) {
			onErrorResponse(new VolleyError(e));
			return;
		}
		if (scenicSpot != null) {
			list = scenicSpot.getPhotoList();
			data = scenicSpot.getTourDate();
			// The controller gets the spot's share text once the spot is known.
			mController.setShareContent(data.getShareTemplate());
			spotPhoto_listview.SetData(list);

			Foreword.setText(data.getForeword());
			Name.setText(data.getName());

			Fragment_Spot_Detail spot_Detail = new Fragment_Spot_Detail();
			// The detail page gets the whole SpotData while the comment page gets only the spot
			// id.
			spot_Detail.SetData(data);

			Fragment_Spot_Comment spot_Comment = new Fragment_Spot_Comment();
			spot_Comment.setLid(data.getId());

			// The order fixes the page indexes: 0 is the detail page and 1 is comments, matching
			// MyOnClickListener(0) and (1). A later response replaces the pages.
			fragmentsList.clear();
			fragmentsList.add(spot_Detail);
			fragmentsList.add(spot_Comment);
			// A new adapter is set for each response so the pager shows the fresh pages.
			mPager
					.setAdapter(new MyFragmentPagerAdapter(
							getSupportFragmentManager(), fragmentsList));

			detail.setOnClickListener(new MyOnClickListener(0));
			commend.setOnClickListener(new MyOnClickListener(1));
			mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					Animation animation = null;
					// Slides the underline between 0 and position_one over 300 ms; setFillAfter
					// keeps it at the end point, since the animation does not move the view's own
					// layout position.
					switch (position) {
					case 0:
						if (currentitem == 1) {
							animation = new TranslateAnimation(position_one, 0,
									0, 0);
						}
						break;
					case 1:
						if (currentitem == 0) {
							animation = new TranslateAnimation(0, position_one,
									0, 0);
						}
						break;
					}
					currentitem = position;
					animation.setFillAfter(true);
					animation.setDuration(300);
					ivBottomLine.startAnimation(animation);
				}
			});
			// Gray marks the questions tab when the spot has none; the timu click case also checks
			// isHasQuestion.
			if (!data.isHasQuestion()) {
				timu.setBackgroundColor(getResources().getColor(R.color.gray));
			}

			// The loading view hides only after a non-null result; a null parse keeps it visible.
			loadView.setVisibility(View.GONE);
		} else {
			loadView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Click listener that switches the pager to a fixed page index.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	@Override
	protected void onStop() {
		// Cancelling requests tagged with TAG keeps responses from reaching views after the
		// activity stops. onRestart sends the request again when no response had come.
		httpService.cancelRequests(TAG);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only resends when no data had arrived, for example when onStop cancelled the first
		// request.
		if (data == null) {
			sendRequest();
		}
	}

}
