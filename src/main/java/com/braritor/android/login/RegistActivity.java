/*
 * Registration screen that checks a nickname, an email and two password entries, then POSTs them
 * through NetworkConnect with this activity as both listeners. If the reply parses as a User with
 * an account, it is stored in the private "User_info" preferences under the same keys
 * LoginActivity writes, and MainActivity is opened. Any other reply is shown as text.
 */
package com.braritor.android.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.braritor.http.util.HttpService;
import com.braritor.http.util.NetworkConnect;
import com.braritor.main.guilin.MainActivity;
import com.braritor.main.guilin.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户注册界面
 */
public class RegistActivity extends Activity implements OnClickListener,Response.Listener<String>,Response.ErrorListener{
	private HttpService httpService;

	private NetworkConnect connect;

	/**
	 * Same "User_info" file that LoginActivity uses; a successful registration overwrites its
	 * keys.
	 */
	private SharedPreferences sp;
	private ImageButton cancel;
	private Button user_zc;
	private EditText user_name;
	private EditText user_email;
	private EditText user_password;
	private EditText user_password_again;
	/**
	 * Each is set only as its check passes, and sendRequest reads them to build the URL.
	 */
	String username = "";
	String useremail ="";
	String userpassword = "";
	String userpasswordagain = "";
	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registpage);
		sp = getSharedPreferences("User_info", Context.MODE_PRIVATE);
		initView();
		init();
	}

	private void initView(){
		user_name = (EditText) findViewById(R.id.user_name);
		user_email=(EditText) findViewById(R.id.user_email);
		user_password = (EditText) findViewById(R.id.user_password);
		user_password_again=(EditText) findViewById(R.id.user_password_again);
		user_zc = (Button) findViewById(R.id.user_zc);
		cancel = (ImageButton) findViewById(R.id.cancel);
		user_zc.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	private void init(){
		httpService = HttpService.newInstance(this);

		connect = NetworkConnect.newInstance(httpService);

	}

	private void castMessage(String message){
		Toast.makeText(RegistActivity.this, message, Toast.LENGTH_LONG).show();
	}



	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cancel:
			finish();
			break;
		case R.id.user_zc:
			// Checks run in order and stop at the first failure with a toast: nickname length,
			// empty email, email pattern, password rules, then the repeated password.
			String nickname=user_name.getText().toString().trim();
			if(nickname!=null){//昵称
				// The trimmed nickname must be 2 to 16 characters long: "a" fails, "ab" passes,
				// and 17 characters fail.
				if(!(nickname.length()>16||nickname.length()<2)){//标准
					username=user_name.getText().toString().trim();
					useremail=user_email.getText().toString().trim();//email
					if(TextUtils.isEmpty(useremail)){
						castMessage("请输入邮箱");
					}else{
						// Same email pattern as LoginActivity; user@host fails because the domain
						// needs a dot.
						if(!useremail.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")){
							castMessage("邮箱格式错误");
						}else{
							// Same password rule as login: the untrimmed length must be 6 to 16,
							// and the trimmed text may hold only letters, digits and underscore.
							if(user_password.getText()==null||user_password.getText().length()>16||
									user_password.getText().length()<6||
									!(user_password.getText().toString().trim()).matches("[0-9A-Za-z_]*")){
								castMessage("密码格式为"+getResources().getString(R.string.password_hit));
							}else{//标准
								userpassword=user_password.getText().toString().trim();
								if(user_password_again.getText()!=null){
									// The trimmed confirmation must equal the trimmed password
									// exactly; only then is the request sent.
									if((user_password_again.getText().toString().trim()).equals(userpassword)){//标准
										userpasswordagain=user_password_again.getText().toString().trim();
										sendRequest();//开始注册
									}else{
										Toast.makeText(RegistActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(RegistActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				}else{
					castMessage(getResources().getString(R.string.hymhit));
				}
			}else{
				castMessage(getResources().getString(R.string.hymhit));
			}

			break;
		}
	}
	
	
	//统计
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegistActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegistActivity");
		MobclickAgent.onResume(this);
	}
	//统计

	private String TAG = RegistActivity.class.getName();
	private void sendRequest() {

		// A relative path with each value passed through NetworkConnect.encode; confirmPassword
		// repeats the password already checked as equal.
		String url = "api/User?userName=" + NetworkConnect.encode(username) + "&email=" + NetworkConnect.encode(useremail)
				+ "&password=" + NetworkConnect.encode(userpassword) + "&confirmPassword="
				+ NetworkConnect.encode(userpasswordagain);
		
		// Sent as POST, with this activity handling both the reply and any error.
		connect.get(Request.Method.POST, url,this,this,TAG);

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Every Volley error, whatever its cause, is reported as a network problem.
		castMessage("您的网络不可用,请检查网络连接");
	}

	@Override
	public void onResponse(String response) {
		Gson gson =new Gson();
		User user;
		try {
			// A body that is not valid User JSON leaves user null, and the reply is then shown as
			// the toast text.
			user = gson.fromJson(response, User.class);
		} catch (JsonSyntaxException e) {
			user = null;// 服务器返回的是错误提示文字
		}
		if(user!=null&&user.getAccount()!=null){
			SharedPreferences.Editor editor=sp.edit();
			// Unlike login, values are stored as returned, without empty checks; a null value
			// removes that key under Android's putString rules.
			editor.putString("Id", user.getId());
			editor.putString("AccountId", user.getAccount().getId());
			editor.putString("AccountName", user.getAccount().getName());
			editor.putString("AccountEmail", user.getAccount().getEmail());
			editor.putString("AccountEmailIsVerify", user.getAccount().getEmailIsVerify());
			editor.putString("AccountLoginInfo", user.getAccount().getLoginInfo());
			// NickName comes from the typed nickname, not from the reply.
			editor.putString("NickName", username);
			editor.putString("Name", user.getName());
			editor.putString("UserPhoto", user.getUserPhoto());
			editor.putString("Phone",user.getPhone());
			editor.putString("Sex", user.getSex());
			editor.putString("Birthday", user.getBirthday());
			editor.commit();
			Log.d("debug","success");
			castMessage("注册成功，用户成功登录");
			// MainActivity is started without finishing this screen, so this screen stays on the
			// back stack.
			Intent it = new Intent(RegistActivity.this, MainActivity.class);
			startActivity(it);
		}else{
			castMessage(response);
		}
	}
}
