/*
 * Login screen offering email/password login and QQ or Sina login. Both paths end in a request
 * through NetworkConnect that names this activity as both listeners, so every reply lands in
 * onResponse or onErrorResponse. Third-party login chains three callbacks: authorization, then a
 * profile fetch that fills the nickname and id fields, then the request. On a parsable reply with
 * an account, onResponse writes the user into the private "User_info" preferences and closes the
 * screen; otherwise the server's text is shown.
 */
package com.braritor.android.login;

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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.braritor.http.util.HttpService;
import com.braritor.http.util.NetworkConnect;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;
import java.util.Set;

/**
 * 用户登录界面
 */
public class LoginActivity extends Activity implements OnClickListener,Response.Listener<String>,Response.ErrorListener
{
    private HttpService httpService;

    private NetworkConnect connect;

    /**
     * Opened in onCreate on "User_info", the same file RegistActivity writes; onResponse stores
     * the logged-in user here.
     */
    private SharedPreferences sp;

    private    EditText    user_name;

    private    EditText    user_pwd;

    private    Button      user_login;

    private    ImageButton     zc_btn;

    private    ImageButton    cancel;

    private    ImageButton     QQ_btn;

    private    ImageButton      sina_btn;
    /**
     * Taken from the application object in init; its config also holds the SSO handler that
     * onActivityResult forwards results to.
     */
    UMSocialService mController;

    /**
     * username is set from the email box before a password login, or from the platform nickname
     * before a third-party one; userpassword is set only after its checks pass.
     */
    String username="";
    String userpassword="";
    /**
     * Filled by the profile callbacks and read right after by QQdologin or SiNadologin; a key
     * missing from the profile leaves the last value in place, which is initially empty.
     */
    private String QQ_nickname="";
    private String QQ_openid="";
    private String Sina_nickname="";
    private String Sina_openid="";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginpage);
        sp = getSharedPreferences("User_info", Context.MODE_PRIVATE);
        initView();
        // Order matters: initView wires the click listeners, and init sets httpService, connect
        // and mController, which those handlers all use.
        init();

    }

    private void initView(){
        user_name=(EditText) findViewById(R.id.user_name);
        user_pwd=(EditText) findViewById(R.id.user_pwd);
        user_login=(Button) findViewById(R.id.user_login);
        zc_btn=(ImageButton) findViewById(R.id.main_zc_btn);
        cancel=(ImageButton) findViewById(R.id.cancel);

        QQ_btn=(ImageButton) findViewById(R.id.QQ_btn);
        sina_btn=(ImageButton) findViewById(R.id.sina_btn);
        QQ_btn.setOnClickListener(this);
        sina_btn.setOnClickListener(this);
        user_login.setOnClickListener(this);
        zc_btn.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }
    private void init(){
        // The application context is cast to ARoadTourismApp, so the app's Application class must
        // be that type or this throws ClassCastException.
        ARoadTourismApp app = (ARoadTourismApp) this
                .getApplication().getApplicationContext();

        httpService = HttpService.newInstance(this);

        // connect wraps httpService; sendRequest and sendThirdRequest both go through it.
        connect = NetworkConnect.newInstance(httpService);

        mController = app.getmController();

        // QQ 平台支持
        mController.getConfig().supportQQPlatform(this,
                false, "http://www.tourapp.example");

    }

    @Override
    public void onClick(View v) {
        // Only the five ids registered in initView reach this switch, so the default branch does
        // nothing for this screen.
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.main_zc_btn:
                Intent intent = new Intent(LoginActivity.this,
                        RegistActivity.class);
                startActivity(intent);
                break;
            case R.id.user_login:
                // Checks run in order and stop at the first failure with a toast: empty email,
                // then email pattern, then password rules. Only when all pass is userpassword set
                // and the request sent.
                username=user_name.getText().toString().trim();
                if(TextUtils.isEmpty(username)){
                    castMessage("请输入邮箱");
                }else{
                    if(!username.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")){
                        castMessage("邮箱格式错误");
                    }else{
                        // The 6 to 16 length check uses the untrimmed text, while the character
                        // test and the stored password use the trimmed text; "abc12" fails on
                        // length, "abc_123" passes and "abc 123" fails on the space.
                        if(user_pwd.getText()==null||user_pwd.getText().length()>16||
                                user_pwd.getText().length()<6||
                                !(user_pwd.getText().toString().trim()).matches("[0-9A-Za-z_]*")){
                            castMessage("密码格式为"+getResources().getString(R.string.password_hit));
                        }else{//标准
                            userpassword=user_pwd.getText().toString().trim();
                            dologin();

                        }

                    }
                }

                break;
            // Both third-party buttons only start authorization; the login request is sent later,
            // from the profile callback.
            case R.id.QQ_btn:
                souquanQQ();
                break;
            case R.id.sina_btn:
                souquanSina();
                break;
            default:
                break;
        }
    }

    private void castMessage(String message) {
        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT)
                .show();
    }

    // 授权并获取信息
    private void souquanQQ() {
        // Only a non-null result bundle with a non-empty uid moves on to getQQinfo; onError and
        // onCancel are empty, so those outcomes show nothing to the user.
        mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ,
                new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onError(SocializeException e,
                                        SHARE_MEDIA platform) {


                    }

                    @Override
                    public void onComplete(Bundle value,
                                           SHARE_MEDIA platform) {

                        // The uid only decides success and is not kept; the request later sends
                        // the openid read from the profile.
                        String uid = value != null ? value.getString("uid") : null;
                        if (value != null && !TextUtils.isEmpty(uid)) {
                            getQQinfo();
                        } else {
                            Toast.makeText(LoginActivity.this, "授权失败",
                                    Toast.LENGTH_SHORT).show();
                        }


                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                    }
                });
    }

    // 获取信息
    private void getQQinfo() {

        // Status 200 with a non-null map is the only success case; any other status is logged and
        // shown as a toast.
        mController.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ,
                new UMDataListener() {
                    @Override
                    public void onStart() {
                        Log.d("debug", "获取平台数据开始");
                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        if (status == 200 && info != null) {
                            // Every key is scanned and only screen_name and openid are copied, so
                            // the map's iteration order does not matter.
                            Set<String> keys=info.keySet();
                            for(String key : keys){
                                if(key.equals("screen_name")){
                                    QQ_nickname=info.get(key).toString();
                                }
                                if(key.equals("openid")){
                                    QQ_openid=info.get(key).toString();
                                }
                            }
                            Log.d("debug", "qqnickname:"+QQ_nickname);
                            Log.d("debug", "qqopenid:"+QQ_openid);
                            // Runs inside this callback after both fields are read, so the request
                            // carries the values from this fetch.
                            QQdologin();
                        } else {
                            Log.d("debug", "发生错误：" + status);
                            Toast.makeText(LoginActivity.this, "发生错误",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    // 授权并获取信息
    private void souquanSina() {
        // A Sina SSO handler is installed in the shared config before authorizing, so
        // onActivityResult can find it by request code when the SSO screen returns.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA,
                new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onComplete(Bundle value,
                                           SHARE_MEDIA platform) {

                        String uid = value != null ? value.getString("uid") : null;
                        if (value != null && !TextUtils.isEmpty(uid)) {
                            getSinaInfo();
                        } else {
                            Toast.makeText(LoginActivity.this, "授权失败",
                                    Toast.LENGTH_SHORT).show();
                        }


                    }

                    @Override
                    public void onError(SocializeException e,
                                        SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                    }
                });
    }

    // 获取信息
    private void getSinaInfo() {

        // Same flow as the QQ profile fetch, except that a failure status is only logged, with no
        // toast.
        mController.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA,
                new UMDataListener() {
                    @Override
                    public void onStart() {
                        Log.d("debug", "获取平台数据开始");
                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        if (status == 200 && info != null) {
                            Set<String> keys=info.keySet();
                            for(String key : keys){
                                if(key.equals("screen_name")){
                                    Sina_nickname=info.get(key).toString();
                                }
                                // Sina's id comes from the uid key and is stored as Sina_openid,
                                // filling the same openId slot that QQ's openid does.
                                if(key.equals("uid")){
                                    Sina_openid=info.get(key).toString();
                                }
                            }
                            Log.d("debug", "sinanickname:" + Sina_nickname);
                            Log.d("debug", "sinaopenid:" + Sina_openid);
                            SiNadologin();
                        } else {
                            Log.d("debug", "发生错误：" + status);

                        }
                    }
                });
    }

    /**
     * 使用SSO授权必须添加如下代码
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up the handler registered for this request code; null means the result belongs to
        // another request, and only super sees it.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    /**
     * 登录*/
    private void dologin(){//进行登录操作
        // Sends the username and userpassword fields that onClick has just set after validation.
        sendRequest();
    }

    private void QQdologin(){
        // The nickname replaces username; the fixed identifier string, the openid and the nickname
        // are passed to sendThirdRequest in that order.
        username=QQ_nickname;
        String QQ_id="31FAF027-17F5-4FD9-84DA-1A79D56BAE59";
        sendThirdRequest(QQ_id,QQ_openid,QQ_nickname);

    }
    private void SiNadologin(){
        // Same as the QQ case, with Sina's own fixed identifier and the uid-derived Sina_openid.
        username=Sina_nickname;
        String Sina_id="995214F2-B294-4390-82FE-CA3AAC7F8C1E";
        sendThirdRequest(Sina_id,Sina_openid,Sina_nickname);

    }

    /**
     * Passed as the tag of every request this screen sends; it is the class's full name.
     */
    private String TAG=LoginActivity.class.getName();
    @Override
    protected void onPause() {
        super.onPause();

        //友盟统计
        MobclickAgent.onPageEnd("LoginActivity");
        // The page end is recorded before the session pause, mirroring onResume, which starts the
        // page after resuming the session.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("LoginActivity");
        MobclickAgent.onResume(this);
    }

    private void sendRequest() {

        String url=connect.getloginURL(username, userpassword);

        // Password login goes as POST with this activity as both the success and the error
        // listener; connect builds the URL from username and userpassword.
        connect.get(Request.Method.POST, url, this, this, TAG);

    }

    private void sendThirdRequest(String id,String openId,String nickName) {

        String url=connect.getThirdloginURL(id, openId, nickName);

        // Third-party login goes as GET, unlike password login's POST.
        connect.get(Request.Method.GET, url, this, this, TAG);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only AuthFailureError is reported as a wrong email or password; any other Volley error,
        // including no network, shows a generic failure.
        castMessage(error instanceof AuthFailureError ? "邮箱或密码错误" : "登录失败");
    }

    @Override
    public void onResponse(String response) {
        Gson gson =new Gson();
        User user;
        try {
            // A body that is not valid User JSON leaves user null, and the reply text is then
            // shown as the toast.
            user = gson.fromJson(response, User.class);
        } catch (JsonSyntaxException e) {
            user = null;// 服务器返回的是错误提示文字
        }
        // Success needs both a parsed user and a non-null account; the account getters below
        // depend on this check.
        if(user!=null&&user.getAccount()!=null){
            SharedPreferences.Editor editor=sp.edit();
            // Null or empty values become "" for Id and the account fields here, and likewise for
            // Name, UserPhoto, Sex and Birthday below; Android treats putString with a null value
            // as removing the key.
            if(TextUtils.isEmpty(user.getId())){
                editor.putString("Id","");
            }else{
                editor.putString("Id", user.getId());
            }
            if(TextUtils.isEmpty(user.getAccount().getId())){
                editor.putString("AccountId", "");
            }else{
                editor.putString("AccountId", user.getAccount().getId());
            }
            if(TextUtils.isEmpty(user.getAccount().getName())){
                editor.putString("AccountName","");
            }else{
                editor.putString("AccountName",user.getAccount().getName());
            }
            if(TextUtils.isEmpty(user.getAccount().getEmail())){
                editor.putString("AccountEmail","");
            }else{
                editor.putString("AccountEmail", user.getAccount().getEmail());
            }
            if(TextUtils.isEmpty(user.getAccount().getEmailIsVerify())){
                editor.putString("AccountEmailIsVerify","");
            }else{
                editor.putString("AccountEmailIsVerify",user.getAccount().getEmailIsVerify());
            }
            if(TextUtils.isEmpty(user.getAccount().getLoginInfo())){
                editor.putString("AccountLoginInfo","");
            }else{
                editor.putString("AccountLoginInfo", user.getAccount().getLoginInfo());
            }
            // NickName is written as returned, with no empty check.
            editor.putString("NickName", user.getNickName());
            if(TextUtils.isEmpty(user.getName())){
                editor.putString("Name","");
            }else{
                editor.putString("Name",user.getName());
            }
            if(TextUtils.isEmpty(user.getUserPhoto())){
                editor.putString("UserPhoto", "");
            }else{
                editor.putString("UserPhoto", user.getUserPhoto());
            }
            if(TextUtils.isEmpty(user.getPhone())){
                editor.putString("Phone",user.getPhone());
            }else{
                editor.putString("Phone", user.getPhone());
            }
            if(TextUtils.isEmpty(user.getSex())){
                editor.putString("Sex", "");
            }else{
                editor.putString("Sex", user.getSex());
            }
            if(TextUtils.isEmpty(user.getBirthday())){
                editor.putString("Birthday", "");
            }else{
                editor.putString("Birthday", user.getBirthday());
            }
            // commit writes synchronously before the toast and finish, so the screen that regains
            // focus can already read the stored user.
            editor.commit();
            Log.d("debug","success");
            castMessage("登录成功");
            finish();
        }else{
            castMessage(response);
        }
    }
}
