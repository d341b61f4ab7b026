/*
 * Changes the password of the signed-in account. onClick checks the form locally in a fixed order:
 * old password present, then new password format, then both new entries equal. The first failure
 * shows a toast, and only a fully valid form calls sendRequest. The server's answer decides the
 * outcome: success closes the screen, HTTP 401 means the old password was wrong, and any other
 * error is reported as a network problem. Requests are cancelled by tag in onStop.
 */
package com.braritor.android.changepassword;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braritor.http.util.HttpService;
import com.braritor.http.util.NetworkConnect;
import com.braritor.main.guilin.R;

import java.net.HttpURLConnection;

/**
 * 修改密码界面：修改已登录帐号（User_info 中的 AccountEmail）的密码，原密码由服务器校验
 */
public class ChangePassWordActivity extends Activity implements OnClickListener,Response.Listener<String>,Response.ErrorListener{
	private HttpService httpService;

	private NetworkConnect connect;

	private SharedPreferences sp;
	private ImageButton cancel;
	private Button user_xg;
	private EditText old_password;
	private EditText new_password;
	private EditText new_password_again;
	/**
	 * Trimmed form values from the last save click; sendRequest reads them.
	 */
	String oldpassword = "";
	String newpassword = "";

	private String TAG = ChangePassWordActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepasswordpage);
		sp = getSharedPreferences("User_info", Context.MODE_PRIVATE);
		old_password = (EditText) findViewById(R.id.old_password);
		new_password = (EditText) findViewById(R.id.new_password);
		new_password_again = (EditText) findViewById(R.id.new_password_again);
		user_xg = (Button) findViewById(R.id.user_xg);
		cancel = (ImageButton) findViewById(R.id.cancel);
		user_xg.setOnClickListener(this);
		cancel.setOnClickListener(this);
		httpService = HttpService.newInstance(this);
		connect = NetworkConnect.newInstance(httpService);
	}

	private void castMessage(String message){
		Toast.makeText(ChangePassWordActivity.this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cancel:
			finish();
			break;
		case R.id.user_xg:
			// Inputs are trimmed, so surrounding spaces never count toward the length rule.
			oldpassword = old_password.getText().toString().trim();
			newpassword = new_password.getText().toString().trim();
			if(TextUtils.isEmpty(oldpassword)){
				castMessage("请输入原密码");
			}else if(newpassword.length()>16||newpassword.length()<6||!newpassword.matches("[0-9A-Za-z_]*")){
				castMessage("密码格式为"+getResources().getString(R.string.password_hit));
			}else if(!new_password_again.getText().toString().trim().equals(newpassword)){
				castMessage("两次密码输入不一致");
			}else{
				sendRequest();
			}
			break;
		}
	}

	private void sendRequest() {
		// The new password needs no encoding, because the format rule limits it to digits, ASCII
		// letters and underscore. The stored email, empty when none is saved, goes through
		// Uri.encode. confirmPassword repeats newpassword because onClick has already checked that
		// both entries match.
		String url = "api/Password?email=" + Uri.encode(sp.getString("AccountEmail", ""))
				+ "&oldPassword=" + oldpassword + "&newPassword=" + newpassword
				+ "&confirmPassword=" + newpassword;
		connect.get(Request.Method.POST, url, this, this, TAG);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// networkResponse is null when no HTTP answer arrived, such as on a timeout, so it is
		// checked before its status code is read.
		if (error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
			castMessage("原密码错误");
		} else {
			castMessage("您的网络不可用,请检查网络连接");
		}
	}

	@Override
	public void onResponse(String response) {
		castMessage("密码修改成功");
		finish();
	}

	@Override
	protected void onStop() {
		httpService.cancelRequests(TAG);
		super.onStop();
	}
}
