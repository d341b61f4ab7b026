/*
 * Shows one attraction fetched over HTTP and manages the download, extraction and bookkeeping of
 * its offline map archive. onCreate binds views and listeners, then sendRequest asks for the
 * detail. onResponse parses the JSON into ptd and photolist and hands off to loading, which fills
 * the header, pager tabs and sharing, and decides whether to restore or start a download. downlZip
 * drives a FinalHttp download whose progress ticks update the bar and rewrite a per-attraction
 * progress XML; on success a background thread records the archive in a shared downlinfo.xml index
 * and extracts it. Most click handlers read ptd, so they depend on a response having arrived
 * first.
 */
package com.braritor.android.attractions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.braritor.android.map.AMapShowActivity;
import com.braritor.android.map.ExpressActivity;
import com.braritor.android.question.QuestionActivity;
import com.braritor.android.question.QuestionDetailActivity;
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
import com.umeng.socialize.sso.UMWXHandler;
import com.zf.myzxing.camera.BarCodeActivity;
import com.zf.myzxing.camera.Key;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.apache.http.util.EncodingUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Acts as its own click listener and as the Volley success and error listener for the detail
 * request, so one instance receives both UI events and network results.
 */
public class AttractionDetailActivity extends FragmentActivity implements
		View.OnClickListener, Response.Listener<String>, Response.ErrorListener {

	/**
	 * Attraction record from the last successful response; it is null until onResponse runs.
	 */
	private AttractionPtd ptd;
	/**
	 * Photos from the same response; the first photo's path becomes the ImageUrl stored in the
	 * download index.
	 */
	private ArrayList<AttractionPhoto> photolist;

	private ImageButton cancel, refreshbutton;
	private TextView timu, detail, commend, downloadSize;

	/**
	 * Site id read from the application in sendRequest and used to build the detail URL.
	 */
	int sid = 0;
	private LinearLayout line, tab;
	private RelativeLayout progressLayout, downloadfile_layout;
	private AttractionPhotoListView attractionphoto_listview;

	RelativeLayout.LayoutParams lp;

	private ImageView ivBottomLine;

	/**
	 * Index of the pager page shown, 0 for details and 1 for comments; onPageSelected reads it to
	 * pick the underline's slide direction before overwriting it.
	 */
	int currentitem = 0;
	private ViewPager mPager;


	private RatingBar StarLevel;


	private ImageView cicerone;
	private LinearLayout cicerlayout;
	private TextView mapzipsize;
	private ImageButton tiyanyou, openzndy;
	private Fragment_Child_Detail child_detail_fragment;

	/**
	 * Numeric part and two-character unit of the archive size string, split in loading and
	 * recombined in downling for the done/total label.
	 */
	private float MapSize;
	private String danwei;
	private ProgressBar downloadprogress;
	private TextView textprogress;
	private ImageView downlstuta;
	/**
	 * Archive name (the attraction name) and URL, set in loading; the zip is saved as filePath +
	 * name + ".zip" and extracted into filePath + name.
	 */
	private String downlfilename, downlfileurl;
	private String filePath;
	private ARoadTourismApp app;
	/**
	 * Static, so a download started by one instance of this screen is still reachable from a later
	 * instance; null until the first downlZip call.
	 */
	public static HttpHandler handler;
	private FinalHttp fh;
	/**
	 * The Key_info preferences, mapping an attraction id to the key that unlocked it.
	 */
	private SharedPreferences sp;
	private LoadView loadView;
	private SharedPreferences user_info;
	private View error_load_layout;

	/** 分享平台 **/
	private LinearLayout show_shareview;
	private ImageButton show_share;

	private TextView share_btn_text;
	private TextView shareQQ, shareqzone, sharesina, sharewx, sharewxpyq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attractiondetailpage);
		// initView must run before init, because init registers listeners on the views initView
		// looks up and then sends the detail request.
		sp = getSharedPreferences("Key_info", Context.MODE_PRIVATE);
		initView();
		init();
	}

	private void init() {
		this.httpService = HttpService.newInstance(this);
		this.connect = NetworkConnect.newInstance(this.httpService);
		refreshbutton.setOnClickListener(this);
		cancel.setOnClickListener(this);
		timu.setOnClickListener(this);
		openzndy.setOnClickListener(this);
		// The download row is made clickable here and set unclickable on its first tap, so
		// repeated taps do not call downlZip again.
		downloadfile_layout.setClickable(true);
		downloadfile_layout.setOnClickListener(this);
		tiyanyou.setOnClickListener(this);
		progressLayout.setOnClickListener(this);

		this.show_share.setOnClickListener(this);
		this.share_btn_text.setOnClickListener(this);
		this.shareQQ.setOnClickListener(this);
		this.shareqzone.setOnClickListener(this);
		this.sharesina.setOnClickListener(this);
		this.sharewxpyq.setOnClickListener(this);
		this.sharewx.setOnClickListener(this);
		// The request is sent last, so every listener is in place before onResponse or
		// onErrorResponse changes the views.
		sendRequest();
	}

	private void initView() {
		this.app = (ARoadTourismApp) this.getApplication()
				.getApplicationContext();
		mapzipsize = (TextView) findViewById(R.id.mapzipsize);
		error_load_layout = findViewById(R.id.error_load_layout);
		refreshbutton = (ImageButton) findViewById(R.id.refreshbutton);
		show_shareview = (LinearLayout) findViewById(R.id.show_shareview);
		show_share = (ImageButton) findViewById(R.id.show_share);
		share_btn_text = (TextView) findViewById(R.id.share_btn_text);
		shareQQ = (TextView) findViewById(R.id.shareQQ);
		shareqzone = (TextView) findViewById(R.id.shareqzone);
		sharesina = (TextView) findViewById(R.id.sharesina);
		sharewxpyq = (TextView) findViewById(R.id.sharewxpyq);
		sharewx = (TextView) findViewById(R.id.sharewx);
		loadView = (LoadView) this
				.findViewById(R.id.loadview);
		Intent it = getIntent();
		// "from" is passed on to the detail fragment; a non-null keyword makes loading start the
		// download at once and makes a finished download verify the key automatically.
		from = it.getStringExtra("from");
		keywordvalue = it.getStringExtra("keyword");
		fh = app.getFianlHttp();
		cancel = (ImageButton) findViewById(R.id.cancel);

		StarLevel = (RatingBar) findViewById(R.id.StarLevel);

		detail = (TextView) findViewById(R.id.detail);
		commend = (TextView) findViewById(R.id.commend);

		timu = (TextView) findViewById(R.id.timu);

		downloadSize = (TextView) findViewById(R.id.downloadSize);

		tab = (LinearLayout) findViewById(R.id.tab);
		line = (LinearLayout) findViewById(R.id.line);
		openzndy = (ImageButton) findViewById(R.id.openzndy);
		downloadfile_layout = (RelativeLayout) findViewById(R.id.downloadfile_layout);
		progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);

		downlstuta = (ImageView) findViewById(R.id.downlstuta);
		downloadprogress = (ProgressBar) findViewById(R.id.downloadprogress);
		textprogress = (TextView) findViewById(R.id.textprogress);
		tiyanyou = (ImageButton) findViewById(R.id.tiyanyou);
		cicerone = (ImageView) findViewById(R.id.cicerone);
		cicerlayout = (LinearLayout) findViewById(R.id.cicerlayout);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;

			// The share icon toggles the share label, and the label toggles the row of platform
			// buttons, so the platforms need two taps to appear.
			case R.id.show_share:
				if (this.share_btn_text.getVisibility() == View.GONE) {
					this.share_btn_text.setVisibility(View.VISIBLE);
				} else {
					this.share_btn_text.setVisibility(View.GONE);
				}
				break;
			case R.id.share_btn_text:
				if (this.show_shareview.getVisibility() == View.GONE) {
					this.show_shareview.setVisibility(View.VISIBLE);
				} else {
					this.show_shareview.setVisibility(View.GONE);
				}
				break;
			case R.id.shareQQ:
				// QQ and QZone each get their own content object carrying the attraction's share
				// template, a fixed title and a target link; the template is null before the
				// detail has loaded.
				final QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setShareContent(ptd == null ? null : ptd.getShareTemplate());
				qqShareContent.setTitle("示例导览");
				qqShareContent.setTargetUrl("http://www.travel-app.example");
				mController.setShareMedia(qqShareContent);
				mController.directShare(this, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
						Toast.makeText(AttractionDetailActivity.this, "分享完成",
								Toast.LENGTH_SHORT).show();
					}
				});
				break;

			case R.id.shareqzone:
				final QZoneShareContent qZoneShareContent = new QZoneShareContent();
				qZoneShareContent.setShareContent(ptd == null ? null : ptd.getShareTemplate());
				qZoneShareContent.setTitle("示例导览");
				qZoneShareContent.setTargetUrl("http://www.travel-app.example");
				mController.setShareMedia(qZoneShareContent);
				mController.directShare(this, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
						Toast.makeText(AttractionDetailActivity.this, "分享完成",
								Toast.LENGTH_SHORT).show();
					}
				});
				break;
			// Sina posts the controller's current content, which loading sets when a template
			// exists and the WeChat button also sets.
			case R.id.sharesina:
				mController.postShare(this,
						SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {

							@Override
							public void onStart() {

							}

							@Override
							public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
								Toast.makeText(AttractionDetailActivity.this,
										"分享完成", Toast.LENGTH_SHORT).show();
							}

						});
				break;
			// WeChat sets the template as the controller-wide content and reports success only
			// when the callback code is 200.
			case R.id.sharewx:
				mController.setShareContent(ptd == null ? null : ptd.getShareTemplate());
				mController.directShare(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						Toast.makeText(AttractionDetailActivity.this,
								"分享开始",
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
										   SocializeEntity entity) {
						if (eCode == 200) {
							Toast.makeText(AttractionDetailActivity.this,
									"分享成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(AttractionDetailActivity.this,
									"分享失败", Toast.LENGTH_SHORT).show();
						}
					}

				});

				break;
			// WeChat Moments shares whatever content the controller already holds, without setting
			// any.
			case R.id.sharewxpyq:
				mController.directShare(this,
						SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

							@Override
							public void onStart() {

							}

							@Override
							public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
								Toast.makeText(AttractionDetailActivity.this,
										"分享完成", Toast.LENGTH_SHORT).show();
							}
						});
				break;

			// The questions tab acts only when the attraction has questions and the device is
			// online. A stored non-empty user Id opens the question detail with the nickname;
			// otherwise the question list screen opens.
			case R.id.timu:
				if (ptd.isHasQuestion()) {
					boolean netconnected = NetUtil.isNetConnected(app);
					if (netconnected) {
						user_info = getSharedPreferences("User_info",
								Context.MODE_PRIVATE);

						String userid = user_info.getString("Id", "");
						String username = user_info.getString("NickName", "");
						if (!TextUtils.isEmpty(userid)) {
							Intent its = new Intent();
							its.putExtra("id", ptd.getId());
							its.putExtra("titlename", ptd.getName());
							its.putExtra("nickname", username);
							its.setClass(this, QuestionDetailActivity.class);
							startActivity(its);
						} else {
							Intent it = new Intent();
							it.putExtra("id", ptd.getId());
							it.putExtra("name", ptd.getName());
							it.setClass(this, QuestionActivity.class);
							startActivity(it);
						}
					} else {
						Toast.makeText(this, "网络未连接，请连接网络。", Toast.LENGTH_LONG)
								.show();
					}
				}
				break;
			case R.id.downloadfile_layout:
				downloadfile_layout.setClickable(false);
				// The download directory is created first, since the downloader writes the zip
				// straight into it.
				File f = new File(filePath);
				if (!f.exists()) {
					f.mkdir();
				}
				downlZip(filePath, downlfilename, downlfileurl);
				break;
			// The progress row doubles as a pause/resume toggle. A stopped handle is replaced by a
			// new download and the percentage returns. A running one is stopped and the pause icon
			// replaces the percentage. With no handle yet, a download simply starts.
			case R.id.progressLayout:
				if (handler != null) {
					if (handler.isStop()) {
						downlZip(filePath, downlfilename, downlfileurl);
						downlstuta.setVisibility(View.GONE);
						textprogress.setVisibility(View.VISIBLE);
					} else {
						handler.stop();
						downlstuta.setVisibility(View.VISIBLE);
						textprogress.setVisibility(View.GONE);

					}
				} else {
					downlZip(filePath, downlfilename, downlfileurl);
				}
				break;
			case R.id.openzndy:
				// Music in the detail fragment is paused before any screen opens. A key stored
				// under this attraction's id opens the map directly. With no stored key, an
				// attraction that needs one is checked with the intent keyword, or the user is
				// sent to the barcode scanner. The rest open the map.
				child_detail_fragment.pauseMusic();
				String keyword = sp.getString(String.valueOf(ptd.getId()), "");
				if (TextUtils.isEmpty(keyword)) {
					if (ptd.isIsNeedKey()) {
						if (keywordvalue != null) {
							checChildkey();
						} else {
							Intent it = new Intent();
							it.putExtra("LocationId", ptd.getId());
							it.putExtra("from", "child");
							it.putExtra("name", ptd.getName());
							it.setClass(this, BarCodeActivity.class);
							startActivity(it);
						}
					} else {
						Intent intent = new Intent();
						intent.putExtra("name", ptd.getName());
						intent.setClass(this, AMapShowActivity.class);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent();
					intent.putExtra("name", ptd.getName());
					intent.setClass(this, AMapShowActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.tiyanyou:
				// Opens the attraction's experience page from its view path, again pausing the
				// fragment's music first.
				child_detail_fragment.pauseMusic();
				Intent intent = new Intent();
				intent.putExtra("exp_url", ptd.getViewPath());
				intent.setClass(this, ExpressActivity.class);
				startActivity(intent);
				break;
			case R.id.refreshbutton:
				// Falls through into default, which only breaks.
				sendRequest();
			default:
				break;
		}

	}

	private void downlZip(final String filePath, final String downlfilename,
						  String downlfileurl) {
		// Starts a FinalHttp download into filePath + name + ".zip" and keeps its handle in the
		// static handler. On success the UI switches to the open-map state, a thread indexes and
		// extracts the archive, and an intent keyword triggers key verification.
		handler = fh.download(downlfileurl, filePath + downlfilename + ".zip",
				true, new AjaxCallBack<File>() {
					@Override
					public void onLoading(long count, long current) {
						// Integer arithmetic truncates: 500000 of 2000000 bytes gives 25, and 1999
						// of 2000 still gives 99, so 100 appears only when current reaches count.
						int progress = (int) ((current * 100) / count);
						downling(progress);
						// Persisting every tick lets loading restore the bar and restart the
						// download when the screen opens again.
						rememberDownlprogress(progress + "");
					}

					@Override
					public void onSuccess(File t) {
						downlafter();
						// Indexing and extraction run off the UI thread; the UI has already
						// switched to the open-map state before they finish.
						MyThread mthread = new MyThread();
						mthread.start();
						if (!TextUtils.isEmpty(keywordvalue)) {
							System.out.println("download success");
							checChildkey();
						}
					}
				});
	}

	public static boolean unZip(String unZipfileName, String mDestPath) {
		// Extracts every entry under mDestPath and returns true once all entries are read, or
		// false on the first IOException. The trailing slash makes entry names join as children of
		// the destination.
		if (!mDestPath.endsWith("/")) {
			mDestPath = mDestPath + "/";
		}
		FileOutputStream fileOut = null;
		File file;
		ZipEntry zipEntry;
		ZipInputStream zipIn = null;
		byte[] buf = new byte[4096];
		int readedBytes;
		try {
			// The canonical destination is computed once, and each entry is checked against it. An
			// entry whose name resolves outside it, such as one starting with "../", is skipped
			// instead of written.
			String destCanonical = new File(mDestPath).getCanonicalPath();
			zipIn = new ZipInputStream(new BufferedInputStream(
					new FileInputStream(unZipfileName)));
			while ((zipEntry = zipIn.getNextEntry()) != null) {
				file = new File(mDestPath + zipEntry.getName());
				if (!isWithinFolder(destCanonical, file)) {
					zipIn.closeEntry();
					continue;
				}
				// File entries get their parent directories created on demand, because a zip may
				// list a file before, or without, its directory entry.
				if (!zipEntry.isDirectory()) {
					File parent = file.getParentFile();
					if (!parent.exists()) {
						parent.mkdirs();
					}
					fileOut = new FileOutputStream(file);
					// read returns at most 4096 bytes of the current entry and -1 at its end, so
					// this loop copies exactly one entry.
					while ((readedBytes = zipIn.read(buf)) > 0) {
						fileOut.write(buf, 0, readedBytes);
					}
					fileOut.close();
				} else {
					file.mkdirs();
				}
				zipIn.closeEntry();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (zipIn != null) {
					zipIn.close();
				}
				if (fileOut != null) {
					fileOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean isWithinFolder(String folderCanonical, File file)
			throws IOException {
		// Canonical paths resolve ".." and links. The separator in the prefix test keeps a sibling
		// such as /data/maps2 from passing as inside /data/maps, while the folder itself matches
		// through equals.
		String target = file.getCanonicalPath();
		return target.equals(folderCanonical)
				|| target.startsWith(folderCanonical + File.separator);
	}

	public void deletefile(String path) {
		File f = new File(path);
		// Deletes a single file if present; the result of delete is ignored.
		if (f.exists()) {
			f.delete();
		}
	}

	class MyThread extends Thread {
		/**
		 * Indexes the download first, then extracts it. The zip is deleted only when unZip returns
		 * true, so a failed extraction leaves the archive on disk.
		 */
		public void run() {
			createXml();
			if (unZip(filePath + downlfilename + ".zip", filePath + downlfilename)) {
				deletefile(filePath + downlfilename + ".zip");
			}
		}
	}

	private void createXml() {
		// Maintains downlinfo.xml in filePath, an index whose downlinfos root holds one downlinfo
		// element per downloaded attraction. A missing file is first written with an empty root.
		// The file is then parsed, falling back to a new empty tree when it is not valid XML.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		File file = new File(filePath + "downlinfo.xml");
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		if (!file.exists()) {
			try {
				// 创建一个新的Document对象
				Document doc = db.newDocument();
				Element root = doc.createElement("downlinfos");
				// 将元素节点添加到Document对象中
				doc.appendChild(root);

				DOMSource domSource = new DOMSource(doc);
				StringWriter writer = new StringWriter();
				StreamResult result = new StreamResult(writer);
				Transformer transformer = TransformerFactory.newInstance()
						.newTransformer();
				try {
					transformer.transform(domSource, result);
				} catch (TransformerException e) {
					e.printStackTrace();
				}
				writeFileSdcard(filePath + "downlinfo.xml", writer.toString());

			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			}

		}
		InputStream input;
		try {
			input = new FileInputStream(file);

			Document doc2 = null;
			try {
				doc2 = db.parse(input);
			} catch (SAXException e) {
				e.printStackTrace();
				doc2 = db.newDocument();
				doc2.appendChild(doc2.createElement("downlinfos"));
			} finally {
				input.close();
			}
			Element root = doc2.getDocumentElement();

			// Entries are matched by their name child, with xpathLiteral quoting the name. An
			// existing entry is removed from the parsed tree; only when none exists is a new entry
			// built and the file rewritten.
			Element thedownlinfo = (Element) selectSingleNode(
					"/downlinfos/downlinfo[name=" + xpathLiteral(ptd.getName()) + "]", root);
			if (thedownlinfo != null) {
				thedownlinfo.getParentNode().removeChild(thedownlinfo);
			} else {
				Element downlinfo = doc2.createElement("downlinfo");
				Calendar calendar = Calendar.getInstance();
				// Calendar months start at 0, hence the +1. Parts are not zero-padded, so the
				// ninth day of the third month is written as year-3-9.
				int moth = calendar.get(Calendar.MONTH) + 1;
				int date = calendar.get(Calendar.DATE);
				int year = calendar.get(Calendar.YEAR);
				String datetime = year + "-" + moth + "-" + date;
				addForptdinfo(doc2, downlinfo, "id", String.valueOf(ptd.getId()));
				addForptdinfo(doc2, downlinfo, "downltime", datetime);
				String name = ptd.getName();
				// Blank name, foreword and image fields are stored as a single space rather than
				// empty text.
				if (TextUtils.isEmpty(ptd.getName())) {
					name = " ";
				}
				addForptdinfo(doc2, downlinfo, "name", name);
				String foreword = ptd.getForeword();
				if (TextUtils.isEmpty(ptd.getForeword())) {
					foreword = " ";
				}
				addForptdinfo(doc2, downlinfo, "Foreword", foreword);
				// The empty check comes first because get(0) on an empty list throws; a missing
				// photo path also becomes a space.
				String imageUrl = photolist.isEmpty() ? null : photolist.get(0).getPath();
				if (TextUtils.isEmpty(imageUrl)) {
					imageUrl = " ";
				}
				addForptdinfo(doc2, downlinfo, "ImageUrl", imageUrl);
				// Records the directory where MyThread extracts the archive, matching the unZip
				// destination.
				addForptdinfo(doc2, downlinfo, "path", filePath + downlfilename);

				root.appendChild(downlinfo);
				DOMSource domSource = new DOMSource(doc2);
				StringWriter writer = new StringWriter();
				StreamResult result = new StreamResult(writer);
				TransformerFactory tf = TransformerFactory.newInstance();
				Transformer transformer = null;
				try {
					transformer = tf.newTransformer();
				} catch (TransformerConfigurationException e) {
					e.printStackTrace();
				}

				try {
					transformer.transform(domSource, result);
				} catch (TransformerException e) {
					e.printStackTrace();
				}
				writeFileSdcard(filePath + "downlinfo.xml", writer.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Quotes a value as an XPath string literal, also when it contains quotes
	private static String xpathLiteral(String value) {
		// String.valueOf turns null into the text "null". Without a single quote the value is
		// wrapped in single quotes, and without a double quote it is wrapped in double quotes.
		// With both, it is split at each single quote and rebuilt with concat, so a'b"c becomes
		// concat('a',"'",'b"c').
		String text = String.valueOf(value);
		if (!text.contains("'")) {
			return "'" + text + "'";
		}
		if (!text.contains("\"")) {
			return "\"" + text + "\"";
		}
		return "concat('" + text.replace("'", "',\"'\",'") + "')";
	}

	private void addForptdinfo(Document doc, Element downlinfo, String name,
							   String value) {
		// Appends <name>value</name> to downlinfo; doc must be the document that owns downlinfo,
		// since DOM nodes cannot be appended across documents.
		Element Introduction = doc.createElement(name);
		Text Introductionvlaue = doc.createTextNode(value);
		Introduction.appendChild(Introductionvlaue);
		downlinfo.appendChild(Introduction);

	}

	public void writeFileSdcard(String fileName, String message) {
		// Replaces the whole file with message encoded in the platform default charset. Any
		// failure is printed and swallowed, so callers cannot tell whether the write happened.
		try {
			FileOutputStream fout = new FileOutputStream(fileName);
			File file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			byte[] bytes = message.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String readFileSdcard(String fileName) {
		// Reads the file with one read sized by available() and decodes it as UTF-8. An unreadable
		// or empty file yields a single space instead of an empty string.
		String res = "";
		try {
			FileInputStream fin = new FileInputStream(fileName);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (res.equals("")) {
			res = " ";
		}
		return res;
	}

	private void rememberDownlprogress(String progress) {
		// Rewrites filePath + attraction name + ".xml" as progresslinfo/progress/pro holding the
		// percentage text. loading reads the first pro value back on the next visit to choose
		// between resuming and showing the finished state.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e2) {
			e2.printStackTrace();
		}
		try {
			// 创建一个新的Document对象
			Document doc = db.newDocument();
			Element root = doc.createElement("progresslinfo");
			Element pross = doc.createElement("progress");
			Element pro = doc.createElement("pro");
			Text value = doc.createTextNode(progress);
			pro.appendChild(value);
			pross.appendChild(pro);

			root.appendChild(pross);
			// 将元素节点添加到Document对象中
			doc.appendChild(root);

			DOMSource domSource = new DOMSource(doc);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			try {
				transformer.transform(domSource, result);
			} catch (TransformerException e) {
				e.printStackTrace();
			}
			writeFileSdcard(filePath + ptd.getName() + ".xml", writer.toString());

		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		}
	}

	private void downlago() {
		// Not-yet-downloaded state: only the download button shows, and the open-map button stays
		// hidden until the archive is done.
		downloadfile_layout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		openzndy.setVisibility(View.GONE);

	}

	private void downling(int progress) {
		// Downloading state. The done size is estimated from the percentage: MapSize 12.5 with
		// unit MB at 40% gives 5.0 and the label 5.0MB/12.5MB, rounded half-up to two decimals
		// through BigDecimal.
		downloadfile_layout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		downloadprogress.setProgress(progress);
		textprogress.setText(progress + "%");
		float n = MapSize * progress / 100;
		double progressing = new BigDecimal(n).setScale(2,
				BigDecimal.ROUND_HALF_UP).doubleValue();
		downloadSize.setText(progressing + danwei + "/" + MapSize + danwei);
		openzndy.setVisibility(View.GONE);

	}

	private void downlafter() {
		// Finished state: both download rows hide and the open-map button appears.
		downloadfile_layout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		openzndy.setVisibility(View.VISIBLE);

	}

	private void banduan() {
		// The guide section shows only when the attraction has a map archive or an experience
		// page. Inside it, the download button follows the archive flag and the experience button
		// follows its own flag.
		if (!ptd.isIsAMapZip() && !ptd.isIsExitesExperience()) {
			cicerone.setVisibility(View.GONE);
			cicerlayout.setVisibility(View.GONE);
		} else {
			cicerone.setVisibility(View.VISIBLE);
			cicerlayout.setVisibility(View.VISIBLE);
			if (!ptd.isIsAMapZip()) {
				downloadfile_layout.setVisibility(View.GONE);
			} else {
				downlago();
			}
			if (ptd.isIsExitesExperience()) {
				tiyanyou.setVisibility(View.VISIBLE);
			} else {
				tiyanyou.setVisibility(View.GONE);
			}
		}
	}

	private void checChildkey() {
		// Verifies keywordvalue for this attraction through app.getKey on a background thread.
		// Status "1" stores the keyword in Key_info under the returned location id, which openzndy
		// later looks up by attraction id, and opens the map. Any other status shows the returned
		// message, and a null result shows the loading view.
		new AsyncTask<Void, Integer, Key>() {

			@Override
			protected void onPostExecute(Key key) {
				if (key != null) {
					if (key.getStatus().equals("1")) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putString(key.getLocationId(), keywordvalue);
						editor.commit();
						Intent it = new Intent();
						it.putExtra("name", ptd.getName());
						it.setClass(AttractionDetailActivity.this,
								AMapShowActivity.class);
						startActivity(it);
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								AttractionDetailActivity.this);
						builder.setMessage(key.getMsg());
						builder.setPositiveButton("关闭",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int which) {
									}
								});
						builder.create();
						builder.show();
					}
				} else {
					loadView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			protected Key doInBackground(Void... params) {
				ARoadTourismApp app = (ARoadTourismApp) AttractionDetailActivity.this.getApplication()
						.getApplicationContext();
				return app.getKey(ptd.getId(), keywordvalue);
			}

		}.execute(new Void[]{null, null, null});
	}

	/**
	 * Passed with the site id to build the detail URL.
	 */
	private int count = 6;

	public static Node selectSingleNode(String express, Object source) {
		// Returns the first node matching the expression. A malformed expression is printed and
		// yields null, the same result as no match.
		Node result = null;
		XPathFactory xpathFactory = XPathFactory.newInstance();
		XPath xpath = xpathFactory.newXPath();
		try {
			result = (Node) xpath.evaluate(express, source,
					XPathConstants.NODE);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Keyword from the launching intent; null when the screen was opened without one.
	 */
	private String keywordvalue = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open share row and finishes the screen only when the row is hidden;
		// the key is consumed either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.show_shareview.getVisibility() == View.VISIBLE) {
				this.show_shareview.setVisibility(View.GONE);
			} else {
				this.finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Share controller used by all share buttons; content set on it in loading or by the WeChat
	 * button stays for later platforms.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	public void loading() {

		// Builds the screen from ptd and photolist, then restores or starts the archive download.
		// It must run after onResponse has set both fields.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// The photo strip keeps a 640:450 ratio, so a 1080-pixel-wide screen gives 486000 / 640 =
		// 759 pixels of height after integer division.
		lp = new RelativeLayout.LayoutParams(screenW, ((screenW * 450) / 640));
		attractionphoto_listview = (AttractionPhotoListView) findViewById(R.id.attractionphoto_listview);
		attractionphoto_listview.setData(photolist);
		attractionphoto_listview.setLayoutParams(lp);
		if (ptd.getShareTemplate() != null) {
			mController.setShareContent(ptd.getShareTemplate());
		}

		mController.getConfig().supportQQPlatform(this, false, "http://www.travel-app.example");
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this, "YOUR_WECHAT_APP_ID", "www.travel-app.example");
		mController.getConfig().supportWXPlatform(this, wxHandler);
		mController.getConfig().supportWXCirclePlatform(this, "YOUR_WECHAT_APP_ID", "www.travel-app.example");

		String size = ptd.getAMapZipSize();
		if (!TextUtils.isEmpty(size)) {
			// The last two characters are taken as the unit and the rest is parsed as a number, so
			// "12.5MB" gives MB and 12.5. A size not shaped this way makes substring or parseFloat
			// throw.
			danwei = size.substring(size.length() - 2, size.length());
			MapSize = Float.parseFloat(size.substring(0, size.length() - 2));
			mapzipsize.setText(size);

		}

		TextView Foreword = (TextView) findViewById(R.id.Foreword);
		TextView Name = (TextView) findViewById(R.id.Name);

		Foreword.setText(ptd.getForeword());
		Name.setText(ptd.getName());
		String starlevel = ptd.getStarLevel();
		if (TextUtils.isEmpty(starlevel)) {
			StarLevel.setVisibility(View.GONE);
		} else {
			// The star value must parse as a whole number; a level of 0 or less hides the bar, as
			// does an empty value.
			int level = Integer.parseInt(starlevel);
			if (level > 0) {
				StarLevel.setProgress(level);
				StarLevel.setVisibility(View.VISIBLE);
			} else {
				StarLevel.setVisibility(View.GONE);
			}
		}
		// The three tabs and the underline are each one third of the screen wide, so the underline
		// slides one third between pages: 360 pixels on a 1080-pixel screen.
		position_one = (int) (screenW / 3.0);

		fragmentsList = new ArrayList<Fragment>();
		mPager = (ViewPager) findViewById(R.id.mPager);

		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		int[] location = new int[2];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenW
				/ 3, LinearLayout.LayoutParams.MATCH_PARENT);

		ivBottomLine.setLayoutParams(lp);
		detail.setLayoutParams(lp);
		commend.setLayoutParams(lp);
		timu.setLayoutParams(lp);

		tab.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
		ivBottomLine.getLocationOnScreen(location);

		child_detail_fragment = new Fragment_Child_Detail();
		child_detail_fragment.setData(ptd, from);

		Fragment_Child_Comment child_comment_fragment = new Fragment_Child_Comment();
		child_comment_fragment.setLid(ptd.getId());

		fragmentsList.add(child_detail_fragment);
		fragmentsList.add(child_comment_fragment);
		mPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));
		// currentitem starts at 0, so the detail page opens first with the underline under the
		// first tab.
		mPager.setCurrentItem(currentitem);
		detail.setOnClickListener(new MyOnClickListener(0));
		commend.setOnClickListener(new MyOnClickListener(1));

		if (!ptd.isHasQuestion()) {
			// The questions tab is grayed out when there are none; its click handler checks the
			// same flag.
			timu.setBackgroundColor(getResources().getColor(R.color.gray));
		}

		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Slides the underline from the old tab to the new one and keeps it there through
				// setFillAfter. The direction is chosen from currentitem before it is overwritten.
				Animation animation = null;

				switch (position) {
					case 0:
						if (currentitem == 1) {
							animation = new TranslateAnimation(position_one, 0, 0,
									0);

						}
						break;

					case 1:
						if (currentitem == 0) {
							animation = new TranslateAnimation(0, position_one, 0,
									0);

						}
						break;
				}

				currentitem = position;
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);

			}

		});

		// banduan sets the guide section first; the progress file below may then override the
		// download rows.
		banduan();
		loadView.setVisibility(View.GONE);

		filePath = ARoadTourismApp.NEWFILEPATH;
		downlfilename = ptd.getName();
		downlfileurl = ptd.getAMapZipUrl();
		// The progress file written by rememberDownlprogress decides the starting state. A value
		// of 100 or more shows the finished state, and a parse failure is printed and leaves the
		// banduan state.
		File f = new File(ARoadTourismApp.NEWFILEPATH + ptd.getName() + ".xml");
		if (f.exists()) {
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputStream input = new FileInputStream(f);
				Document doc2;
				try {
					doc2 = db.parse(input);
				} finally {
					input.close();
				}
				NodeList nList = doc2.getElementsByTagName("progress");
				Element node = (Element) nList.item(0);
				int pro = Integer.parseInt(node.getElementsByTagName("pro")
						.item(0).getFirstChild().getNodeValue());
				if (pro < 100) {
					downling(pro);
					// Below 100 the bar shows the saved percentage. A handle that is already
					// stopped stays stopped. Otherwise any running handle is stopped and a fresh
					// download is started.
					if (handler != null && handler.isStop()) {
						handler.stop();
					} else {
						if (handler != null) {
							handler.stop();
						}
						downlZip(filePath, downlfilename, downlfileurl);
					}
				} else {
					downlafter();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// With no progress file, no download has been recorded for this attraction. An intent
			// keyword starts one at once, after making sure the directory exists.
			if (!ptd.isIsAMapZip()) {
				downloadfile_layout.setVisibility(View.GONE);
			} else {
				downlago();
			}
			if (keywordvalue != null) {
				File file = new File(filePath);
				if (!file.exists()) {
					file.mkdir();
				}
				downlZip(filePath, downlfilename, downlfileurl);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session tracking pauses and resumes together with the screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private ArrayList<Fragment> fragmentsList;
	private int position_one;
	private String TAG = AttractionDetailActivity.class.getName();
	private HttpService httpService;
	private NetworkConnect connect;
	private String from;

	/**
	 * Maps a tab to a pager page by fixed index, 0 for details and 1 for comments; the page
	 * listener then moves the underline.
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
	}

	private void sendRequest() {
		// Reads the current site id and requests the URL built from it and count, tagged with TAG.
		// This activity receives both outcomes.
		sid = app.getSiteid();
		String url = connect.getAttractionDetailURL(sid, count);
		connect.get(Request.Method.GET, url, this, this, TAG);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Shows the error panel, whose refresh button calls sendRequest again.
		error_load_layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResponse(String response) {
		error_load_layout.setVisibility(View.GONE);
		Gson gson = new Gson();
		// The body is parsed as the JSON of AttractionDetail. ptd and photolist are replaced
		// wholesale, and loading rebuilds the views and pager from them, so a refresh rebuilds
		// everything.
		AttractionDetail attractionDetail = gson.fromJson(response,
				AttractionDetail.class);
		ptd = attractionDetail.getPtd();
		photolist = attractionDetail.getPhotoList();
		Log.d("debug", "ptd_id" + ptd.getId());
		loading();
	}

	@Override
	protected void onStop() {
		// Pending requests tagged TAG are cancelled when the screen stops.
		httpService.cancelRequests(TAG);
		super.onStop();
	}

}
