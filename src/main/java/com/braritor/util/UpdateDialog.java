/*
 * Shows a non-cancelable update prompt and, on OK, downloads the APK at version.getDownUrl() on a
 * background AsyncTask into Download/<parent_app_name>.apk on external storage, updating a
 * progress bar and a size label as bytes arrive. A successful download is handed to
 * ARoadTourismApp.openFile; a failed one shows a toast and deletes the partial file. The install
 * button opens the same path again. onCreate must have run, which happens on the first show(),
 * before any click, since it binds the views, apkSize and app that onClick and the task use.
 */
package com.braritor.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braritor.android.checkupdates.Version;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 
 * @className: UpdateDialog
 * @description: 自定义对话框
 */
public class UpdateDialog extends Dialog implements View.OnClickListener{

	private Context context;
	private RelativeLayout update_progress_layout;
	private Button dialog_button_cancel;
	private Button dialog_button_ok;
	private Button dialog_button_install;
	private ProgressBar downloadprogress;
	private TextView updateprogress_text;
	private TextView remark;
	/**
	 * Only feeds the total in the progress label; onCreate replaces it with version.getApkSize().
	 */
	private double apkSize = 6.04;	//默认为6.04M版本大小
	private Version version;
	/**
	 * Must name the same folder doInBackground writes into, because the install button and
	 * onPostExecute rebuild the file from this path.
	 */
	String filePath = Environment.getExternalStorageDirectory()+"/Download";
	private ARoadTourismApp app;
	
	public UpdateDialog(Context context, int theme, Version version) {
		super(context, theme);
		this.context = context;
		this.version = version;
	}
	
	public UpdateDialog(Context context, Version version){
		super(context);
		this.context = context;
		this.version = version;
	}

	protected UpdateDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener, Version version) {
		super(context, cancelable, cancelListener);
		this.context = context;
		this.version = version;
	}


	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化对话框
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With cancelable off, neither the back key nor a tap outside closes the dialog; the
		// cancel button calls cancel() instead.
		setCancelable(false);
		setContentView(R.layout.dialog);
		update_progress_layout = (RelativeLayout)findViewById(R.id.update_progress_layout);
		dialog_button_cancel = (Button)findViewById(R.id.dialog_button_cancel);
		dialog_button_ok = (Button)findViewById(R.id.dialog_button_ok);
		dialog_button_install = (Button)findViewById(R.id.dialog_button_install);
		downloadprogress = (ProgressBar)findViewById(R.id.downloadedprogress);
		apkSize = version.getApkSize();
		updateprogress_text = (TextView)findViewById(R.id.updateprogress_text);
		remark = (TextView)findViewById(R.id.remark);
		//有了版本对象，显示内容
		String desc_one = context.getResources().getString(R.string.update_desc_one);
		String desc_two = context.getResources().getString(R.string.update_desc_two);
		remark.setText(desc_one+"\n"+desc_two);
		app = (ARoadTourismApp)context.getApplicationContext();
		dialog_button_cancel.setOnClickListener(this);
		dialog_button_ok.setOnClickListener(this);
		dialog_button_install.setOnClickListener(this);
		
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// The same resource string names the file in the download task and in the install branch,
		// so both reach one .apk.
		String apkname = context.getResources().getString(R.string.parent_app_name);
		switch (v.getId()) {
		case R.id.dialog_button_cancel:
			cancel();
			break;
		// OK hides the description, shows the progress layout and stops OK from taking further
		// clicks, so one tap starts one download.
		case R.id.dialog_button_ok:
			//点击确定。
			//先设置remark不可见
			remark.setVisibility(View.GONE);
			//显示进度条布局
			update_progress_layout.setVisibility(View.VISIBLE);
			//设置确定按钮不可用
			dialog_button_ok.setClickable(false);
			//设置确定按钮字体为灰色
			dialog_button_ok.setTextColor(context.getResources().getColor(R.color.gray_textcolor));
			//开始下载更新
			DowloadFileInstallTask downloadtask = new DowloadFileInstallTask(downloadprogress,
					apkname);
			downloadtask.execute(version.getDownUrl());
			break;
		case R.id.dialog_button_install:
			File file = new File(filePath+"/"+apkname+".apk");
			app.openFile(file);
			break;
		default:
			break;
		}
		
		
	}

	/**
	 * 
	 * @className: DowloadFileInstallTask
	 * @description: (Asynctask) 
	 */
	class DowloadFileInstallTask extends AsyncTask<String, Long, Boolean>{
		private ProgressBar downloadprogress;
		private String name;
		public DowloadFileInstallTask(ProgressBar down, String name){
			this.downloadprogress = down;
			this.name = name;
		}

		/**
		 * Total size from the response; getContentLength returns a negative value when the server
		 * sends no length. Written on the background thread and read in onProgressUpdate.
		 */
		long length;
		
		@Override
		protected Boolean doInBackground(String... params) {
			//创建一个Http请求
			HttpGet httpRequest = new HttpGet(params[0]);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				//取得返回的数据
				HttpEntity entity = httpResponse.getEntity();
				//取得整个文件的大小
				length = entity.getContentLength();
				//取得输入流
				InputStream inputStream = entity.getContent();
				// Copies in 1024-byte chunks, publishing the running byte total after each.
				byte[] b = new byte[1024];
				//下面是拿到了InputStream,下面是需要得到一个OutputStream和一个file
				File sd = Environment.getExternalStorageDirectory();
				String path = sd.getPath()+"/Download";
				File outfile = new File(path);
				// mkdir creates only this last folder, relying on the storage root already
				// existing.
				if (!outfile.exists()) {
					outfile.mkdir();
				}
				//创建文件
				File file = new File(outfile, name+".apk");
				//拿到了一个outputStream，出错时两个流也都会关闭
				try (inputStream; OutputStream outputStream = new FileOutputStream(file)) {
					//设置一个初始值
					long startValue = 0;
					//记录当前已下载的字节数
					while (true) {
						int readedLength = inputStream.read(b);
						// read returns -1 at end of stream; flushing before the break makes sure
						// all bytes reach the file before both streams close.
						if (readedLength== -1) {
							outputStream.flush();
							break;
						}
						outputStream.write(b, 0, readedLength);
						startValue+=readedLength;
						publishProgress(startValue);
					}
				}
			} catch (ClientProtocolException e) {
				// Any network or file error ends the task with false, which onPostExecute treats
				// as a failed download.
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		//更新进度条
		@Override
		protected void onProgressUpdate(Long... values) {
			
			// Turns the running long total into an int through its text, which works only below
			// Integer.MAX_VALUE bytes. Example: 1000000 bytes / 1024 / 1024 = 0.9537, rounded
			// half-up to 0.95, shows "0.95M/6.04M" with the default size.
			int value = Integer.parseInt(values[0]+"");
			double megabytes = ((double)value/1024/1024);
			double num = new BigDecimal(megabytes).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			updateprogress_text.setText(num+"M/"+apkSize+"M");
			//设置进度条
			downloadprogress.setProgress(value);
			// The bar's maximum is set to the content length on each update, so progress is
			// measured in bytes against the whole file.
			int maxvalue = Integer.parseInt(length+"");
			downloadprogress.setMax(maxvalue);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success the downloaded APK goes straight to app.openFile, with no tap on install
			// needed.
			if (result) {
				File file = new File(filePath+"/"+name+".apk");
				app.openFile(file);
			}else {
				Toast.makeText(getContext(), "下载失败", Toast.LENGTH_SHORT).show();
				// Deleting the partial file keeps a truncated APK from sitting at the path the
				// install button opens.
				File file = new File(filePath+"/"+name+".apk");
				if (file.exists()) {
					file.delete();
				}
			}
			super.onPostExecute(result);
		}
	}
	
}
