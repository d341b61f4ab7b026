/*
 * Splash screen that shows the welcome layout and, after 3000 ms, runs a one-shot timer task. The
 * task reads the first-run flag from "Check_info" (default true), calls the application's
 * renamefile, and stores the screen width in the application. It then starts LoadActivity on first
 * run or MainActivity otherwise, and finishes this activity. The task runs on the Timer's
 * background thread, not the UI thread.
 */
package com.braritor.main.guilin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity {
	private ARoadTourismApp app;
	// 标志是否为第一次启动
	public static final String  FIRST_RUN = "firstLoad";
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	boolean Loadfirst;
	private Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		public void run() {
			sp = getSharedPreferences("Check_info", MODE_PRIVATE);
			edit = sp.edit();
			// True until the "firstLoad" key is set to false, which IntoImageButton does when
			// tapped.
			Loadfirst = sp.getBoolean(FIRST_RUN, true);
			
			app = (ARoadTourismApp) getApplication().getApplicationContext();
			
			//修改文件名称
			app.renamefile();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenW = dm.widthPixels;
			
			// Stores the pixel width in the application object so other screens can read it.
			app.setWindowWidth(screenW);

			if (Loadfirst) {
				Loadfirst = false;
				edit.putBoolean("first", Loadfirst);
				edit.commit();
				Intent mainIntent = new Intent(WelcomeActivity.this,
						LoadActivity.class);
				WelcomeActivity.this.startActivity(mainIntent);
				WelcomeActivity.this.finish();

			} else {
				Intent mainIntent = new Intent(WelcomeActivity.this,
						MainActivity.class);
				WelcomeActivity.this.startActivity(mainIntent);
				WelcomeActivity.this.finish();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcomepage);
		
		MobclickAgent.updateOnlineConfig(this);
		
		// Runs the task once, 3000 ms from now, on the timer's own thread.
		timer.schedule(task, 3000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this, "YOUR_UMENG_APPKEY",""); // 统计时长
	}

	@Override
	protected void onDestroy() {
		// Leaving before the delay ends cancels the task, and the timer's thread ends.
		timer.cancel();
		super.onDestroy();
	}
}
