/*
 * Lists the attractions recorded as downloaded, opens one on tap, and deletes one with its files
 * after confirmation. Each onResume starts MyThread, which takes the list from the application
 * object and posts it as message 1 to MyHandler. The handler runs on the UI thread, replaces the
 * list field and attaches a new MyBaseAdapter. A tap stores the attraction's id as the
 * application's site id and starts AttractionDetailActivity. A confirmed delete removes the
 * attraction's folder and its .xml file under NEWFILEPATH, the list entry at that position, and
 * the entry at the same index in downlinfo.xml, which is then rewritten in full.
 */
package com.braritor.android.myarea;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.braritor.android.attractions.AttractionDetailActivity;
import com.braritor.android.attractions.DownlAttractionDetail;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Fragment_wdjq extends Fragment implements AdapterView.OnItemClickListener {
	private View view;
	private ListView down_listview;
	private ArrayList<DownlAttractionDetail> list;
	private MyBaseAdapter adapter;
	/**
	 * Assigned by MyThread before it posts the list, so it is set whenever an adapter exists,
	 * since adapters are created only by the handler.
	 */
	private ARoadTourismApp app;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, which
	 * is where message 1 is handled.
	 */
	private MyHandler handler = new MyHandler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_wdjq, container, false);
		// One placeholder serves for loading, empty URLs and failures; a corner radius of 0 leaves
		// images square.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defautl_img)
				.showImageForEmptyUri(R.drawable.defautl_img)
				.showImageOnFail(R.drawable.defautl_img).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The id reaches the detail screen through the application object, not the intent;
		// Integer.parseInt throws if the id string is not a decimal integer.
		DownlAttractionDetail detail = (DownlAttractionDetail) parent.getAdapter()
				.getItem(pos);
		((ARoadTourismApp) getActivity().getApplicationContext()).setSiteid(Integer
		        .parseInt(detail.getId()));
		Intent it = new Intent();
		it.putExtra("from", "parent");
		it.setClass(getActivity(), AttractionDetailActivity.class);
		startActivity(it);

	}

	public class MyBaseAdapter extends BaseAdapter {
		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
			// once, and later binds reuse that tag.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.wdjq_list_item, null);
				holder = new ViewHolder();
				holder.downl_item_name = (TextView) convertView
						.findViewById(R.id.downl_item_name);
				holder.downl_item_foreword = (TextView) convertView
						.findViewById(R.id.downl_item_foreword);
				holder.downl_item_pic = (ImageView) convertView
						.findViewById(R.id.downl_item_pic);
				holder.downl_item_delete = (TextView) convertView
						.findViewById(R.id.downl_item_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DownlAttractionDetail detail = list.get(pos);
			if (detail != null) {
				holder.downl_item_name.setText(detail.getName());
				holder.downl_item_foreword.setText(detail.getForeword());
				String url = detail.getImageUrl();
				// pre is the URL's first four characters (all of a shorter one, such as the " "
				// written for an attraction without photos). It ends with "http" only when the URL
				// starts with it.
				String pre = url.substring(0, Math.min(4, url.length()));
				String imgurl;
				// The same pixel size is requested for both width and height.
				int imgviewsize = getActivity().getResources()
						.getDimensionPixelOffset(R.dimen.attration_item_img);
				// A full URL goes to getImageServer with the size; otherwise the stored path is
				// treated as relative and appended to the old server prefix, so "pics/a.jpg"
				// becomes that prefix followed by "pics/a.jpg".
				if (pre.endsWith("http")) {
					imgurl = app.getImageServer(url, imgviewsize, imgviewsize,
							0);
				} else {
					imgurl = app.getOldImageServer(imgviewsize, imgviewsize)
							+ detail.getImageUrl();
				}
				imageLoader.displayImage(imgurl, holder.downl_item_pic,
						options);
				// The listener is set again on every bind so that a recycled row deletes the item
				// it shows now; pos and detail are captured for each bind.
				holder.downl_item_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setMessage("你确定要删除吗？")
								.setCancelable(false)
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												// The folder and its description file share the
												// attraction's name, the file adding ".xml".
												File f = new File(
														app.NEWFILEPATH
																+ detail.getName());
												File pxml = new File(
														app.NEWFILEPATH
																+ detail.getName()
																+ ".xml");
												delete(f);// 删除文件夹所有文件
												delete(pxml);// 删除图文详情描述文件
												// The list removal and the XML removal use the same
												// pos, so the list order must match the order of the
												// downlinfo entries in the XML.
												list.remove(pos);// 修改app全局下载文件夹信息
												deleteXMLDetail(pos);// 从downlinfo.xml中删除对应条目
												// Redraws from the shortened list; getCount drops to
												// 0 when the last item goes.
												notifyDataSetChanged();
											}
										})
								.setNegativeButton("否",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
					}
				});
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			// With a null or empty list, getItem returns null and getCount returns 0.
			return list != null && list.size() > 0 ? list.get(position) : null;
		}

		@Override
		public int getCount() {
			return list != null && list.size() > 0 ? list.size() : 0;
		}
	}

	static class ViewHolder {
		TextView downl_item_name;
		TextView downl_item_foreword;
		ImageView downl_item_pic;
		TextView downl_item_delete;
	}

	private class MyHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Every adapter reads this field rather than a copy, so one attached on an earlier
				// pass also sees the new list.
				list = (ArrayList<DownlAttractionDetail>) msg.obj;
				adapter = new MyBaseAdapter();
				// An empty list is not attached, so the ListView keeps whatever adapter it had.
				if (list != null && list.size() > 0) {
					down_listview.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	class MyThread extends Thread {
		@Override
		public void run() {
			// getActivity is null once the fragment is detached; the thread then ends without
			// posting, and the list stays as it was.
			if (getActivity() == null) {
				return;
			}
			app = (ARoadTourismApp) getActivity().getApplicationContext();
			// The list field is swapped only by the handler, on the UI thread.
			ArrayList<DownlAttractionDetail> downlist = app.getDownlist();
			Message msg = handler.obtainMessage(1, downlist);
			handler.sendMessage(msg);
		}
	}

	// 删除图文详情数据
	private void deleteXMLDetail(int pos) {
		// Parses downlinfo.xml, removes the downlinfo element at index pos among all such elements
		// under the root, serializes the document to a string and writes it back over the file.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			File file = new File(ARoadTourismApp.NEWFILEPATH + "downlinfo.xml");
			InputStream input = new FileInputStream(file);
			Document doc;
			try {
				doc = db.parse(input); // 首先对xml文件进行读取
			} finally {
				input.close();
			}
			Element root = doc.getDocumentElement(); // 找到根Element
			NodeList nk = root.getElementsByTagName("downlinfo");
			// removeChild succeeds only when that element is a direct child of the root;
			// nk.item(pos) is null when pos is past the last entry.
			root.removeChild(nk.item(pos));
			DOMSource domSource = new DOMSource(doc);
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
			writeFileSdcard(ARoadTourismApp.NEWFILEPATH + "downlinfo.xml",
					writer.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onResume() {
		// The thread starts before down_listview is assigned, which works because its message is
		// handled on the UI thread only after this method returns.
		new MyThread().start();
		down_listview = (ListView) view.findViewById(R.id.down_listview);
		down_listview.setOnItemClickListener(this);
		super.onResume();
		// Page tracking; each start here is paired with the end in onPause.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	/*******
	 * 递归删除文件或文件夹
	 * @param file
	 */
	private static void delete(File file) {

		// A path that is neither a file nor a directory, such as one that does not exist, is left
		// alone; a failed delete is not reported.
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			// listFiles returns null when the directory cannot be listed; the directory itself is
			// still tried.
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}

			// Children go first because a directory can be deleted only when it is empty.
			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}

	}

	// 写xml文件到sdcard
	private void writeFileSdcard(String fileName, String message) {
		try {
			// FileOutputStream creates or truncates the file when opened, so the old content is
			// replaced.
			FileOutputStream fout = new FileOutputStream(fileName);
			File file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			byte[] bytes = message.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
