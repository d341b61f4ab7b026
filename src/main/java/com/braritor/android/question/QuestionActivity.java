/*
 * Lets a user pick a name before answering a question, whose id and title come from the intent.
 * Tapping the name button takes the typed name on to QuestionDetailActivity. The other buttons log
 * in with the app's own LoginActivity, or with QQ or Sina Weibo through the shared Umeng social
 * controller. A third-party login runs doOauthVerify, then getPlatformInfo, then sends that
 * platform's fixed id, the open id and the nickname to the server. onResponse parses the returned
 * User, saves its fields in "User_info" and shows the nickname. onResume reads the same
 * preferences, so a logged-in user's name is filled in and locked.
 */
package com.braritor.android.question;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.braritor.android.login.LoginActivity;
import com.braritor.android.login.User;
import com.braritor.http.util.HttpService;
import com.braritor.http.util.NetworkConnect;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;
import java.util.Set;

public class QuestionActivity extends Activity implements View.OnClickListener, Response.Listener<String>, Response.ErrorListener{

	private ImageButton cancel;
	private TextView ivTitleName;
	private TextView quest_nickName;
	private ImageButton login_quest;
	private TextView yilule_login_quest;
	private TextView qq_login_quest;
	private TextView weibo_login_quest;
	private int id; // 问题id
	private String titlename ="";
	private SharedPreferences sp;
	private NetworkConnect connect;
	private HttpService httpService;
	private String QQ_nickname="";
	private String QQ_openid ="";
	private String Sina_nickname="";
	private String Sina_openid="";

	/**
	 * 友盟sdk集成
	 */
	UMSocialService mController;

	/**
	 * Marks every request sent from sendThirdRequest so onStop can cancel them together.
	 */
	private String TAG=QuestionActivity.class.getName();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionpage);
		initView();
		init();

	}
	@Override
	protected void onStop() {
		httpService.cancelRequests(TAG);
		super.onStop();
	}

	private void initView() {
		cancel = (ImageButton) findViewById(R.id.cancel);
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		quest_nickName = (TextView) findViewById(R.id.quest_nickName);
		login_quest = (ImageButton) findViewById(R.id.login_quest);
		yilule_login_quest = (TextView) findViewById(R.id.yilule_login_quest);
		qq_login_quest = (TextView) findViewById(R.id.qq_login_quest);
		weibo_login_quest = (TextView) findViewById(R.id.weibo_login_quest);
		cancel.setOnClickListener(this);
		login_quest.setOnClickListener(this);
		yilule_login_quest.setOnClickListener(this);
		qq_login_quest.setOnClickListener(this);
		weibo_login_quest.setOnClickListener(this);
	}


	private void init() {
		ARoadTourismApp app =(ARoadTourismApp) getApplication().getApplicationContext();
		mController = app.getmController();
		// QQ support is set up on the shared controller here, before any doOauthVerify call that
		// uses it.
		mController.getConfig().supportQQPlatform(this, false, "http://www.tourapp.example");
		httpService = HttpService.newInstance(this);
		connect = NetworkConnect.newInstance(httpService);
		Intent it =getIntent();
		id = it.getIntExtra("id", 0);//问题id
		titlename = it.getStringExtra("name");//要回答的问题
		ivTitleName.setText(titlename+"问答详情");
	}
	@Override
	protected void onResume() {
		// sp is set here and not in init; onClick and onResponse use it, and onResume always runs
		// before any click can happen.
		sp= getSharedPreferences("User_info", MODE_PRIVATE);
		String userid = sp.getString("Id", "");
		String username = sp.getString("NickName", "");
		// A non-empty stored Id means someone is logged in; the name field is filled and made
		// non-focusable so it can't take keyboard focus.
		if(!TextUtils.isEmpty(userid)){
			quest_nickName.setText(username);
			quest_nickName.setFocusable(false);
		}
		
		super.onResume();
		//友盟统计，在页面开始的时候调用
		MobclickAgent.onPageStart("QuestionActivity");
		MobclickAgent.onResume(this);
	}
	public void onPause(){
		super.onPause();
		//友盟统计，在页面结束的时候调用
		MobclickAgent.onPageEnd("QuestionActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			this.finish();
			break;
		case R.id.login_quest:
			// Trimmed, so a name of only spaces counts as empty and shows the hint.
			String nickName = quest_nickName.getText().toString().trim();
			if(TextUtils.isEmpty(nickName)){
				Toast.makeText(QuestionActivity.this, getResources().getString(R.string.question_hit), Toast.LENGTH_SHORT).show();
			}else{
				Intent it = new Intent(QuestionActivity.this,QuestionDetailActivity.class);
				it.putExtra("id", id);
				it.putExtra("nickname", nickName);
				it.putExtra("titlename", titlename);
				startActivity(it);
				// Finishing here means Back from the detail screen skips this one.
				finish();
			}
			
			break;
		case R.id.yilule_login_quest:
			// If already logged in, the dialog only informs; its OK listener does nothing beyond
			// closing it.
			String userid = sp.getString("Id", "");
			if(TextUtils.isEmpty(userid)){
				Intent it = new Intent(QuestionActivity.this,LoginActivity.class);
				startActivity(it);
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(QuestionActivity.this);
				builder.setMessage(getResources().getString(R.string.logined_hit));
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
					}
				});
				builder.create();
				builder.show();
			}
			break;
		case R.id.qq_login_quest:
			souquanQQ();
			break;
		case R.id.weibo_login_quest:
			souquanSina();
			break;
		}
	}
	
	//QQ授权
	private void souquanQQ() {
		// Only onComplete acts; start, error and cancel are ignored, so a failed or cancelled
		// login shows nothing.
		mController.doOauthVerify(QuestionActivity.this, SHARE_MEDIA.QQ,new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
					}
					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
					}
					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// Success needs a non-null bundle with a non-empty "uid"; only then is
						// profile data requested.
						String uid = value != null ? value.getString("uid") : null;
						if (value != null && !TextUtils.isEmpty(uid)) {
							getQQinfo();
						} else {
							Toast.makeText(QuestionActivity.this, "授权失败", Toast.LENGTH_SHORT)
									.show();
						}
					}
					@Override
					public void onCancel(SHARE_MEDIA platform) {
					}
				});
		
      }
	//获取qq用户信息
	private void getQQinfo() {
		mController.getPlatformInfo(QuestionActivity.this, SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
						Log.d("debug", "获取平台数据开始");
					}
					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// The keys are scanned for "screen_name" and "openid"; any key that is
						// missing leaves its field at its earlier value, "" at first, and
						// QQdologin still runs.
						if(status == 200 && info != null){
							Set<String> keys = info.keySet();
						   		for(String key:keys){
						   			if(key.equals("screen_name")){
						   				QQ_nickname = info.get(key).toString();
						   			}
						   			if(key.equals("openid")){
						   				QQ_openid=info.get(key).toString();
						   			}	
						   		}
						   		QQdologin();
						}else{
							Log.d("debug","发生错误："+status);
							Toast.makeText(QuestionActivity.this, "发生错误", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	private void souquanSina() {
		mController.doOauthVerify(QuestionActivity.this, SHARE_MEDIA.SINA,new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA arg0) {
			}
			@Override
			public void onError(SocializeException e, SHARE_MEDIA arg1) {
			}
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA arg1) {
				String uid = value != null ? value.getString("uid") : null;
				if (value != null && !TextUtils.isEmpty(uid)) {
					getSinaInfo();
				} else {
					Toast.makeText(QuestionActivity.this, "授权失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
			@Override
			public void onCancel(SHARE_MEDIA arg0) {
			}
		});
	}
	//获取sina用户信息
	private void getSinaInfo() {
		mController.getPlatformInfo(QuestionActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
				Log.d("debug", "获取平台数据开始");
			}
			@Override
			public void onComplete(int status, Map<String, Object> info) {
				if(status == 200 && info != null){
					Set<String> keys = info.keySet();
			   		for(String key:keys){
			   			if(key.equals("screen_name")){
			   				Sina_nickname = info.get(key).toString();
			   			}
			   			// Sina's "uid" is used as the open id, where QQ uses "openid".
			   			if(key.equals("uid")){
			   				Sina_openid=info.get(key).toString();
			   			}	
			   		}
			   		SiNadologin();
				}else{
					// On failure the Sina path only logs the status; the QQ path also shows a
					// toast.
					Log.d("debug","发生错误："+status);
				}
			}
		});
	}
	private void QQdologin() {
		// Each platform sends its own fixed identifier as the first argument to getThirdloginURL;
		// QQ and Sina differ only in that value and in which fields they pass.
		String QQ_id = "31FAF027-17F5-4FD9-84DA-1A79D56BAE59";
		sendThirdRequest(QQ_id, QQ_openid, QQ_nickname);

	}
	private void SiNadologin() {
		String Sina_id = "995214F2-B294-4390-82FE-CA3AAC7F8C1E";
		sendThirdRequest(Sina_id, Sina_openid, Sina_nickname);
	}
	private void sendThirdRequest(String id, String openId,
			String nickName) {
		// NetworkConnect builds the URL from the three values; the reply goes to this activity's
		// onResponse or onErrorResponse.
		String url = connect.getThirdloginURL(id,openId,nickName);
		connect.get(Request.Method.GET, url, this, this,TAG);
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		Toast.makeText(QuestionActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onResponse(String response) {
		Gson gson =new Gson();
		User user;
		try {
			user = gson.fromJson(response, User.class);
		} catch (JsonSyntaxException e) {
			user = null;// 服务器返回的是错误提示文字
		}
		// Text that is not JSON, or a User with no account, counts as failure, and the raw reply
		// is shown as the toast, e.g. the server's error message.
		if (user == null || user.getAccount() == null) {
			Toast.makeText(QuestionActivity.this, response, Toast.LENGTH_SHORT).show();
			return;
		}
		// Most fields are saved as "" when empty or null; NickName and Phone are saved as
		// returned.
		SharedPreferences.Editor editor =sp.edit();
		if(TextUtils.isEmpty(user.getId())){
			editor.putString("Id", "");
		}else{
			editor.putString("Id", user.getId());
		}
		if(TextUtils.isEmpty(user.getAccount().getId())){
			editor.putString("AccountId", "");
		}else{
			editor.putString("AccountId", user.getAccount().getId());
		}
		if(TextUtils.isEmpty(user.getAccount().getName())){
			editor.putString("AccountName", "");
		}else{
			editor.putString("AccountName",user.getAccount().getName());
		}
		if(TextUtils.isEmpty(user.getAccount().getEmail())){
			editor.putString("AccountEmail", "");
		}else{
			editor.putString("AccountEmail", user.getAccount().getEmail());
		}
		if(TextUtils.isEmpty(user.getAccount().getEmailIsVerify())){
			editor.putString("AccountEmailIsVerify", "");
		}else{
			editor.putString("AccountEmailIsVerify", user.getAccount().getEmailIsVerify());
		}
		if(TextUtils.isEmpty(user.getAccount().getLoginInfo())){
			editor.putString("AccountLoginInfo", "");
		}else{
			editor.putString("AccountLoginInfo", user.getAccount().getLoginInfo());
		}
		editor.putString("NickName", user.getNickName());
		if(TextUtils.isEmpty(user.getName())){
			editor.putString("Name", "");
		}else{
			editor.putString("Name", user.getName());
		}
		if(TextUtils.isEmpty(user.getUserPhoto())){
			editor.putString("UserPhoto","");
		}else{
			editor.putString("UserPhoto", user.getUserPhoto());
		}
		if(TextUtils.isEmpty(user.getPhone())){
			editor.putString("Phone", user.getPhone());
		}else{
			editor.putString("Phone", user.getPhone());
		}
		if(TextUtils.isEmpty(user.getSex())){
			editor.putString("Sex","");
		}else{
			editor.putString("Sex", user.getSex());
		}
		if(TextUtils.isEmpty(user.getBirthday())){
			editor.putString("Birthday", "");
		}else{
			editor.putString("Birthday", user.getBirthday());
		}
		// commit writes at once, so the Id that onResume and the app-login button check is already
		// current.
		editor.commit();
		// The new name is shown at once, but the field stays focusable until the next onResume
		// locks it.
		quest_nickName.setText(user.getNickName());
	}

}
