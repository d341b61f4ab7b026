/*
 * Left sliding menu for the main screen. Three rows store a one-based page index string in the
 * application object and ask MainActivity to show a new Fragment_souye, which reads that index.
 * The other entries start search, barcode scanning, password change (or login when no account name
 * is stored), the update check, login, and registration. Logout clears the "User_info" preferences
 * after confirmation. onStart shows either a greeting and logout button or the login and register
 * buttons, depending on whether an "Id" is stored.
 */
package com.braritor.main.guilin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.braritor.android.attractions.SearchActivity;
import com.braritor.android.changepassword.ChangePassWordActivity;
import com.braritor.android.login.LoginActivity;
import com.braritor.android.login.RegistActivity;
import com.umeng.analytics.MobclickAgent;
import com.zf.myzxing.camera.BarCodeActivity;

/**
 * 首页左侧滑动标签栏fragment 侧滑
 */
public class LeftSlidingMenuFragment extends Fragment implements
		View.OnClickListener {
	private ARoadTourismApp app;
	private ImageButton sousou;
	private ImageButton saoyisao;
	private TextView txtusername;
	private Button zcbtn,loginbtn,exit;

	private View souyeBtnLayout;// 首页
	private View jddqBtnLayout;// 景点大全
	private View wdjqBtnLayout;// 我的景区
	private View xgmmBtnLayout;// 修改密码
	private View jcqxBtnLayout;// 检查更新
	private View saoyisaoBtnLayout;// 扫一扫
	private SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		app = (ARoadTourismApp) getActivity().getApplicationContext();
		// Holds the login data ("Id", "NickName", "AccountName") that onStart and the
		// change-password entry read.
		sp = getActivity().getSharedPreferences("User_info", Context.MODE_PRIVATE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.main_left_fragment, container,
				false);

		// The search and scan buttons are looked up in the activity's view, not this fragment's,
		// so they must be in the activity layout before this runs.
		sousou = (ImageButton) getActivity().findViewById(R.id.sousou);
		sousou.setOnClickListener(this);

		saoyisao = (ImageButton) getActivity().findViewById(R.id.saoyisao);
		saoyisao.setOnClickListener(this);
		

		txtusername = (TextView) view.findViewById(R.id.fname);

		

		exit = (Button) view.findViewById(R.id.eixtbtn);
		exit.setOnClickListener(this);
		
		saoyisaoBtnLayout = view.findViewById(R.id.saoyisaoBtnLayout);
		saoyisaoBtnLayout.setOnClickListener(this);

		jcqxBtnLayout = view.findViewById(R.id.jcqxBtnLayout);
		jcqxBtnLayout.setOnClickListener(this);

		souyeBtnLayout = view.findViewById(R.id.souyeBtnLayout);
		souyeBtnLayout.setOnClickListener(this);

		jddqBtnLayout = view.findViewById(R.id.jddqBtnLayout);
		jddqBtnLayout.setOnClickListener(this);

		wdjqBtnLayout = view.findViewById(R.id.wdjqBtnLayout);
		wdjqBtnLayout.setOnClickListener(this);

		xgmmBtnLayout = view.findViewById(R.id.xgmmBtnLayout);
		xgmmBtnLayout.setOnClickListener(this);
		
		loginbtn = (Button) view.findViewById(R.id.loginbtn);
		loginbtn.setOnClickListener(this);
		
		zcbtn = (Button) view.findViewById(R.id.zcbtn);
		zcbtn.setOnClickListener(this);

		loginbtn = (Button) view.findViewById(R.id.loginbtn);
		loginbtn.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {

		// Stays null for entries that start activities or dialogs, so only the three page rows
		// swap the main content.
		Fragment newContent = null;
		switch (v.getId()) {
		case R.id.souyeBtnLayout://首页 
			newContent = new Fragment_souye();
			souyeBtnLayout.setSelected(true);
			jddqBtnLayout.setSelected(false);
			wdjqBtnLayout.setSelected(false);
			xgmmBtnLayout.setSelected(false);
			zcbtn.setSelected(false);
			loginbtn.setSelected(false);
			saoyisao.setVisibility(View.VISIBLE);

			// "1" selects page 0 in Fragment_souye, which subtracts 1 from the index; the home row
			// and the jddq row therefore open the same page.
			String	index= "1";
			((ARoadTourismApp) getActivity().getApplicationContext()).setViewpageIndex(index);
			break;
		case R.id.jddqBtnLayout://景点大全
			newContent = new Fragment_souye();
			souyeBtnLayout.setSelected(false);
			jddqBtnLayout.setSelected(true);
			wdjqBtnLayout.setSelected(false);
			xgmmBtnLayout.setSelected(false);
			zcbtn.setSelected(false);
			loginbtn.setSelected(false);
			saoyisao.setVisibility(View.VISIBLE);
			
		    // Reuses the index variable declared in the home case, since all cases of a switch
		    // share one scope; it is assigned before each use.
		    index = "1";
			((ARoadTourismApp) getActivity().getApplicationContext()).setViewpageIndex(index);
			break;

		case R.id.wdjqBtnLayout://我的景区
			
			newContent = new Fragment_souye();
			souyeBtnLayout.setSelected(false);
			jddqBtnLayout.setSelected(false);
			wdjqBtnLayout.setSelected(true);
			xgmmBtnLayout.setSelected(false);
			zcbtn.setSelected(false);
			loginbtn.setSelected(false);
			saoyisao.setVisibility(View.VISIBLE);
			
			// "2" makes Fragment_souye open its second page, Fragment_wdjq.
			index = "2";
			
			((ARoadTourismApp) getActivity().getApplicationContext()).setViewpageIndex(index);
			break;

		case R.id.sousou://搜索
			Intent it = new Intent(this.getActivity(), SearchActivity.class);
			this.startActivity(it);
			break;

		case R.id.saoyisao:
		case R.id.saoyisaoBtnLayout://扫一扫(二维码)
			Intent intent = new Intent();
			//从左侧的扫一扫过去的
			intent.putExtra("from", "parent");
			intent.setClass(getActivity(), BarCodeActivity.class);
			getActivity().startActivity(intent);
			break;

		case R.id.xgmmBtnLayout://修改密码
			// The default is "", so a missing account name sends the user to login instead.
			String username = sp.getString("AccountName", "");
			if (null != username && username.length() > 0) {
				Intent it2 = new Intent(this.getActivity(),
						ChangePassWordActivity.class);
				this.startActivity(it2);
			} else {
				Intent it2 = new Intent(this.getActivity(), LoginActivity.class);
				this.startActivity(it2);
			}
			break;
		case R.id.jcqxBtnLayout://检查更新
			app.checkupdate(getActivity(), app);
			
			break;

		case R.id.loginbtn://登录按钮
			Intent it3 = new Intent(this.getActivity(), LoginActivity.class);
			this.startActivity(it3);
			
			break;
		case R.id.zcbtn://注册按钮
			Intent it4 = new Intent(this.getActivity(), RegistActivity.class);
			this.startActivity(it4);
			break;
		case R.id.eixtbtn:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// Not cancelable, so only the two buttons close the dialog.
			builder.setMessage("亲，是否确定注销？")
					.setCancelable(false)
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									sp = getActivity().getSharedPreferences("User_info", Context.MODE_PRIVATE);
									// Clearing removes every key, including "Id", so onStart shows
									// the logged-out state from then on; the lines below switch
									// the current view to that state straight away.
									sp.edit().clear().commit();
									 
									 txtusername.setVisibility(View.GONE);
									 exit.setVisibility(View.GONE);
									 loginbtn.setVisibility(View.VISIBLE);
									 zcbtn.setVisibility(View.VISIBLE);
									
								}
							})
					.setNegativeButton("否", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			builder.create();
			builder.show();
			break;
		}
		if (newContent != null) {
			switchFragment(newContent);
		}

	}

	// 首页切换fragment
	private void switchFragment(Fragment fragment) {
		
		// getActivity() is null once the fragment is detached, for example if a click arrives
		// after removal.
		if (getActivity() == null)
			return;
		((MainActivity) getActivity()).switchContent(fragment);
	}

	@Override
	public void onStart() {

		// Login state is decided by the stored Id alone; the nickname may be empty.
		String id = sp.getString("Id", "");
		String username = sp.getString("NickName", "");
		Log.d("debug", "昵称: " + username);
		if (null != id && id.length() > 0) {
			txtusername.setVisibility(View.VISIBLE);
			// Only the first five UTF-16 chars are shown; "abcdefg" becomes "abcde".
			if (username.length() > 5 ) {
				username = username.substring(0, 5);
				txtusername.setText("欢迎您," + username);
			} else {
				txtusername.setText("欢迎您," + username);
			}
			exit.setVisibility(View.VISIBLE);
			loginbtn.setVisibility(View.GONE);
			zcbtn.setVisibility(View.GONE);
		}else{
			txtusername.setVisibility(View.GONE);
			exit.setVisibility(View.GONE);
			loginbtn.setVisibility(View.VISIBLE);
			zcbtn.setVisibility(View.VISIBLE);
		}
		
		super.onStart();
	}
	@Override
	public void onPause() {
		
		super.onPause();
		// Uses the same "MainScreen" key as Fragment_souye.
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 通过页面名称Key来手动统计页面(activity)
	}

}
