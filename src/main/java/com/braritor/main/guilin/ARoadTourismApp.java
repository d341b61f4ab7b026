/*
 * Holds state shared between screens for the life of the process: window width, selected site id,
 * photo and question lists, shared view and recommendation lists, and helpers created on first
 * use. onCreate must run before anything else, because it sets the static download paths and
 * initialises ImageLoader, which renamefile, getDownlist and image display depend on. The class
 * also wraps device services (last known location, the GPS prompt, APK install) and server calls.
 * The version check goes through the shared HttpService queue, while key validation uses a direct
 * blocking connection.
 */
package com.braritor.main.guilin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.braritor.android.attractions.Attractions;
import com.braritor.android.attractions.DownlAttractionDetail;
import com.braritor.android.checkupdates.Version;
import com.braritor.android.playrecommend.PlayRecommend;
import com.braritor.android.question.Question;
import com.braritor.http.util.GsonRequest;
import com.braritor.http.util.HttpService;
import com.braritor.http.util.NetworkConnect;
import com.braritor.util.UpdateDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.zf.myzxing.camera.Key;

import net.tsz.afinal.FinalHttp;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 全局应用：保存窗口宽度、当前景点、位置、图片服务器、下载列表等共享数据
 */
public class ARoadTourismApp extends Application {
	// 下载的导游文件夹
	public static String NEWFILEPATH;
	// 旧版本的下载文件夹，renamefile把它改为NEWFILEPATH
	private static String OLDFILEPATH;

	/**
	 * Screen width in pixels as stored by callers; it is 0 until setWindowWidth is called.
	 */
	private int windowWidth;
	private String viewpageIndex;
	/**
	 * Read by the detail screen; callers set it before starting that screen rather than passing it
	 * in the intent.
	 */
	private int siteid;
	private Attractions argument;
	/**
	 * Photo list handed to the photo screen; a photo tap on the detail page leaves the
	 * attraction's photos here.
	 */
	private List<?> photoargument;
	/**
	 * These two lists are created once and their getters hand out the same objects, so adding to
	 * or clearing them on one screen affects every other screen.
	 */
	private ArrayList<PlayRecommend> pArrayList = new ArrayList<PlayRecommend>();
	private ArrayList<View> views = new ArrayList<View>();
	private ArrayList<Question> questionlist;
	private DisplayImageOptions options;
	/**
	 * Created on the first getFianlHttp call and reused after that.
	 */
	private FinalHttp finalHttp;

	@Override
	public void onCreate() {
		super.onCreate();
		// Both paths end with a slash, so file names can be appended directly, as getDownlist does
		// with downlinfo.xml.
		String sd = Environment.getExternalStorageDirectory().getPath();
		OLDFILEPATH = sd + "/guilin/";
		NEWFILEPATH = sd + "/ARoadTourism/guilin/";
		// ImageLoader must be initialised once before any screen shows images. options shows the
		// same placeholder while loading and on failure, and keeps decoded images in memory.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defautl_img)
				.showImageOnFail(R.drawable.defautl_img).cacheInMemory(true).build();
	}

	/**
	 * 把旧版本的下载文件夹改名为新的下载文件夹
	 */
	public void renamefile() {
		File old = new File(OLDFILEPATH);
		File now = new File(NEWFILEPATH);
		// The old folder is moved only when the new one does not exist yet, so downloads already
		// in the new folder are never overwritten. The parent directory is created because
		// renameTo fails without it.
		if (old.exists() && !now.exists()) {
			now.getParentFile().mkdirs();
			old.renameTo(now);
		}
		// Runs in every case, so the new folder exists even when there was nothing to move or the
		// rename failed.
		now.mkdirs();
	}

	public int getWindowWidth() {
		return windowWidth;
	}

	public void setWindowWidth(int windowWidth) {
		this.windowWidth = windowWidth;
	}

	public String getViewpageIndex() {
		return viewpageIndex;
	}

	public void setViewpageIndex(String viewpageIndex) {
		this.viewpageIndex = viewpageIndex;
	}

	public int getSiteid() {
		return siteid;
	}

	public void setSiteid(int siteid) {
		this.siteid = siteid;
	}

	public void setArgument(Attractions argument) {
		this.argument = argument;
	}

	public List<?> getPhotoargument() {
		return photoargument;
	}

	public void setPhotoargument(List<?> photoargument) {
		this.photoargument = photoargument;
	}

	public ArrayList<PlayRecommend> getPArrayList() {
		return pArrayList;
	}

	public ArrayList<View> getViews() {
		return views;
	}

	public ArrayList<Question> getQuestionlist() {
		return questionlist;
	}

	public void setQuestionlist(ArrayList<Question> questionlist) {
		this.questionlist = questionlist;
	}

	public DisplayImageOptions getOptions() {
		return options;
	}

	/**
	 * The first call creates the shared FinalHttp; later calls return the same one.
	 */
	public FinalHttp getFianlHttp() {
		if (finalHttp == null) {
			finalHttp = new FinalHttp();
		}
		return finalHttp;
	}

	public UMSocialService getmController() {
		return UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	}

	/** 最近一次的位置，没有时为null */
	private Location getLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Enabled providers are tried in the order the manager lists them, and the first one with
		// any last-known fix is used, whatever its age or accuracy. No new fix is requested.
		for (String provider : lm.getProviders(true)) {
			Location l = lm.getLastKnownLocation(provider);
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	/** 当前经度 */
	public double getX() {
		Location l = getLocation();
		// Without a fix this returns 0, and getY does the same for latitude.
		return l == null ? 0 : l.getLongitude();
	}

	/** 当前纬度 */
	public double getY() {
		Location l = getLocation();
		return l == null ? 0 : l.getLatitude();
	}

	/** 当前位置（微度，纬度在前） */
	public GeoPoint getGeoPoint() {
		// Degrees are scaled by a million and truncated to int, with latitude first. For example,
		// latitude 25.5 and longitude 110.25 give GeoPoint(25500000, 110250000). getY and getX
		// each look up the location again.
		return new GeoPoint((int) (getY() * 1E6), (int) (getX() * 1E6));
	}

	/** 指定大小的图片地址 */
	public String getImageServer(String url, int w, int h, int type) {
		// The relative url is form-encoded so it fits in the query. img/a b.jpg becomes
		// img%2Fa+b.jpg, so with w 200, h 150 and type 1 the result is host +
		// api/Image?w=200&h=150&type=1&url=img%2Fa+b.jpg.
		return getOldImageServer(w, h, type) + URLEncoder.encode(url);
	}

	/** 图片服务器地址，后面接图片的相对路径 */
	public String getOldImageServer(int w, int h) {
		// Type is fixed at 0, and the caller appends the image path itself without encoding.
		return getOldImageServer(w, h, 0);
	}

	private String getOldImageServer(int w, int h, int type) {
		return NetworkConnect.host + "api/Image?w=" + w + "&h=" + h + "&type=" + type + "&url=";
	}

	/**
	 * 读取下载目录下的downlinfo.xml
	 */
	public ArrayList<DownlAttractionDetail> getDownlist() {
		ArrayList<DownlAttractionDetail> list = new ArrayList<DownlAttractionDetail>();
		File file = new File(NEWFILEPATH + "downlinfo.xml");
		// A missing file is not an error: an empty list is returned, never null.
		if (!file.exists()) {
			return list;
		}
		try {
			// getElementsByTagName searches the whole tree, so every downlinfo element at any
			// depth becomes one entry, in document order.
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
					.getElementsByTagName("downlinfo");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				DownlAttractionDetail detail = new DownlAttractionDetail();
				detail.setId(text(e, "id"));
				detail.setDownltime(text(e, "downltime"));
				detail.setName(text(e, "name"));
				detail.setForeword(text(e, "Foreword"));
				detail.setImageUrl(text(e, "ImageUrl"));
				detail.setPath(text(e, "path"));
				detail.setIsNeedKey(text(e, "IsNeedKey"));
				list.add(detail);
			}
		} catch (Exception e) {
			// A parse or cast failure is only logged; entries read before the failure stay in the
			// returned list.
			e.printStackTrace();
		}
		return list;
	}

	private static String text(Element e, String tag) {
		NodeList n = e.getElementsByTagName(tag);
		// A missing tag gives null rather than an empty string. When a tag occurs several times,
		// the first descendant in document order is used.
		return n.getLength() == 0 ? null : n.item(0).getTextContent();
	}

	/**
	 * 向服务器验证导航密钥（在后台线程调用），失败时为null
	 */
	public Key getKey(int locationId, String key) {
		try {
			// The key is percent-encoded as UTF-8 before it goes into the path, so keys with
			// spaces or non-ASCII characters survive the query.
			String path = NetworkConnect.newInstance(HttpService.newInstance(this)).getCheckKeyURL(
					URLEncoder.encode(key, "UTF-8"), locationId);
			// This is a plain blocking connection rather than a Volley request, so the caller gets
			// the Key back directly. The 10 s connect and read timeouts limit how long the call
			// can wait.
			HttpURLConnection conn = (HttpURLConnection) new URL(NetworkConnect.host + path).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				InputStreamReader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
				// Gson maps JSON members onto Key's fields by their exact names, such as Status
				// and LocationId.
				return new Gson().fromJson(reader, Key.class);
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			// Every failure yields null: a bad encoding, a refused connection, a timeout, an HTTP
			// error status that makes getInputStream throw, or malformed JSON.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 检查更新：服务器版本比安装的新时弹出更新对话框
	 */
	public void checkupdate(final Activity activity, ARoadTourismApp app) {
		// Volley delivers both listeners on the main thread, so they can show the dialog and
		// toasts directly.
		HttpService httpService = HttpService.newInstance(app);
		GsonRequest request = new GsonRequest(Request.Method.GET, NetworkConnect.host + "api/Version",
				Version.class, new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						Version version = (Version) response;
						// If the installed package cannot be looked up, current stays 0 and any
						// server versionCode above 0 shows the dialog. With installed 12, server
						// 13 shows the dialog and server 12 shows the up-to-date toast. A null
						// version also falls through to the toast.
						int current = 0;
						try {
							current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						if (version != null && version.getVersionCode() > current) {
							new UpdateDialog(activity, version).show();
						} else {
							Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(activity, "检查更新失败", Toast.LENGTH_SHORT).show();
					}
				});
		httpService.addToRequestQueue(request, HttpService.DEFAULT_HTTP_TAG);
	}

	/**
	 * 安装下载的apk
	 */
	public void openFile(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required because this starts an activity from the Application context, which
		// has no task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * GPS未打开时提示用户打开
	 */
	public void alertGPS(final Activity activity) {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Nothing is shown when GPS is already on; a network-only location does not count.
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return;
		}
		// The negative button has no listener, so it only dismisses the dialog.
		new AlertDialog.Builder(activity).setMessage("请打开GPS，以便更准确地定位")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}
}
