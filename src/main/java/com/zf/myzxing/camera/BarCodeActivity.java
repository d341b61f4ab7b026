/*
 * Lets the user type or scan a key, sends it to a server for checking, and acts on the JSON reply.
 * Typed text and the scan result from CaptureActivity both set keypassword and go through checkey.
 * When the "from" extra is "parent", checkey sends a decide-key request; otherwise it sends a
 * check-key request. onResponse parses the reply into Key and branches on the same "from" value:
 * the parent path may open attraction details, and the other path stores the key in shared
 * preferences and opens the map. Requests tagged with TAG are cancelled in onStop.
 */
package com.zf.myzxing.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.braritor.android.attractions.AttractionDetailActivity;
import com.braritor.android.map.AMapShowActivity;
import com.braritor.http.util.HttpService;
import com.braritor.http.util.NetworkConnect;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;

public class BarCodeActivity extends Activity implements View.OnClickListener,
		Response.Listener<String>, Response.ErrorListener {
	private EditText resultTextView;
	private Button btn_ok;
	private TextView btn_getkey;//获取Key 
	private ImageButton btn_scan;
	private SharedPreferences sp;
	private NetworkConnect connect;
	private HttpService httpService;
	private ARoadTourismApp app;
	private String from;
	/**
	 * Stays 0 unless the launching intent carries a nonzero LocationId extra; only the check-key
	 * request uses it.
	 */
	int LocationId=0;
	String name="";
	/**
	 * Key text last taken from the input field or the scan result; it is reused when a valid key
	 * is stored or forwarded to the detail screen.
	 */
	String keypassword="";
	
	private ImageButton cancel;

	/**
	 * Tag attached to every request sent here, so onStop can cancel them as a group.
	 */
	private String TAG = BarCodeActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.barcode);
		app = (ARoadTourismApp) this.getApplication().getApplicationContext();
		httpService = HttpService.newInstance(this);
		connect = NetworkConnect.newInstance(httpService);
		// Preferences file of accepted keys, each stored under its location id as a string.
		sp = this.getSharedPreferences("Key_info", 0);
		Intent it = this.getIntent();
		if (it.getIntExtra("LocationId", 0) != 0)
			LocationId = it.getIntExtra("LocationId", 0);
		name = it.getStringExtra("name");
		from=it.getStringExtra("from");
		Log.d("debug", "from: "+from);
		Log.d("debug", "LocationId:"+LocationId);
		resultTextView = (EditText) this.findViewById(R.id.resultTextView);
		btn_scan = (ImageButton) this.findViewById(R.id.btn_scan);
		cancel = (ImageButton) this.findViewById(R.id.cancel);
		btn_ok = (Button) this.findViewById(R.id.btn_ok);
		btn_getkey=(TextView)this.findViewById(R.id.btn_getkey);
		btn_ok.setOnClickListener(this);
		btn_scan.setOnClickListener(this);
		cancel.setOnClickListener(this);
		btn_getkey.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful capture result is read; the scanned text replaces any typed key and is
		// checked at once.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");

			Log.i("onActivityResult", "scan result received");
			keypassword = scanResult;
			checkey();
		}

	}

	/**
	 * An empty key shows a prompt and sends nothing. Otherwise the request type follows the from
	 * extra, which onResponse also reads to choose its handler, so both sides agree on which reply
	 * format to expect.
	 */
	private void checkey() {
		if (TextUtils.isEmpty(keypassword)) {
			Toast.makeText(this, "亲,请输入或扫描得到Key哦", Toast.LENGTH_LONG).show();
		} else {
			if(from.equals("parent"))
			{
				DecideKey();
			}
			else
			{
				CheckKey();
			}
		}

	}

	private void CheckKey() {
		String CheckKeyURL = connect.getCheckKeyURL(keypassword, LocationId);
		// Replies from this request come back to this activity's onResponse and onErrorResponse.
		connect.get(1, CheckKeyURL, this, this, TAG);
	}
	private void DecideKey() {
		String CheckKeyURL = connect.getDecideKeyURL(keypassword);
		connect.get(0, CheckKeyURL, this, this, TAG);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.btn_scan:
			Intent openCameraIntent = new Intent(BarCodeActivity.this,
					CaptureActivity.class);
			// Request code 0; onActivityResult checks only the result code, not this value.
			startActivityForResult(openCameraIntent, 0);
			break;
		case R.id.btn_ok:
			// Trimmed so that a field holding only spaces counts as empty in checkey.
			keypassword = resultTextView.getText().toString().trim();
			checkey();
			break;
		case R.id.btn_getkey:
			AlertDialog.Builder builder =  new AlertDialog.Builder(BarCodeActivity.this);
			builder.setMessage("您可以到当前景区购买导航key，激活后您即可享受一路乐智能导游服务");
			builder.setPositiveButton(
					"关闭", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							

						}
					});
			builder.create();
			builder.show();
			
			break;

		}

	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}

	@Override
	public void onResponse(String response) {
		Gson gson = new Gson();
		// The reply must be JSON that maps onto Key; status, type, locationId and msg are all
		// compared or used as strings.
		Key key = gson.fromJson(response, Key.class);

		if (from.equals("parent")) {
			checkParentKey(key);
		} else {
			checkChildKey(key);

		}

}
	
	private void checkParentKey(Key key) {
		// Any status other than "1" shows the server's msg and leaves this screen open for another
		// try.
		if (key.getStatus().equals("1")) {// status为1时有效值
	   // Type "1" carries a location id, which is parsed to int and stored as the app's site id
	   // before details open; any other type only shows a dialog.
	   if (key.getType().equals("1")) {// 得到景区ID并进入景区详情.
		     app.setSiteid(Integer.parseInt(key.getLocationId()));
		     Intent it = new Intent();
		     it.putExtra("from", "parent");
		     it.putExtra("keyword", keypassword);
		     it.setClass(BarCodeActivity.this, AttractionDetailActivity.class);
		     startActivity(it);
		     BarCodeActivity.this.finish();
           } else {
        	   //是全国通用key
        	   AlertDialog.Builder builder = new AlertDialog.Builder(BarCodeActivity.this);
				builder.setMessage("您输入的Key为全国通用Key请搜索具体景点名称扫描使用");
				builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.create();
				builder.show();
			 }
		
	    } else {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(BarCodeActivity.this);
			builder.setMessage(key.getMsg());

			builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.create();

			builder.show();
		  }
		
	}
	
	
	private void checkChildKey(Key key) {
		if (key.getStatus().equals("1")) {// status为1时有效值
		    // The key is saved under the location id the server returned. For example, location
		    // "12" stores keypassword under the name "12", so a later lookup by that id finds it.
		    SharedPreferences.Editor editor = sp.edit();
				editor.putString(key.getLocationId(), keypassword);
				editor.commit();
				Log.d("debug", "key.getLocationId():"+key.getLocationId());
				Log.d("debug", "key.getType():"+key.getType());
				Log.d("debug", "key.getMsg():"+key.getMsg());
				Log.d("debug", "key.getStatus():"+key.getStatus());
				Log.d("debug", "name:"+name);
				
				Intent it = new Intent();
				it.putExtra("name", name);
				it.setClass(BarCodeActivity.this,
						AMapShowActivity.class);
				startActivity(it);
				BarCodeActivity.this.finish();
	}
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(BarCodeActivity.this);
			builder.setMessage(key.getMsg());

			builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.create();

			builder.show();
		}
		
	}
	
	@Override
	protected void onStop() {
		// Cancels requests still pending under TAG when the screen stops, before the superclass
		// call runs.
		httpService.cancelRequests(TAG);
		super.onStop();
	}
}
