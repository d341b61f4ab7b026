/*
 * Shows the outcome of a finished quiz round from the Intent extras. It maps the score, as a share
 * of the maximum score, to a badge image and a one-to-five rating, then posts the result to the
 * server to fill in the user's ranking. onCreate binds the views, then init reads the extras,
 * fills the views and calls sendRequest; the reply arrives in onResponse. Retry restarts
 * QuestionDetailActivity and closes this screen, while the question-list link opens
 * QuestionListActivity on top of it.
 */
package com.braritor.android.question;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braritor.http.util.HttpService;
import com.braritor.http.util.NetworkConnect;
import com.braritor.main.guilin.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 问答结束界面
 */

public class QuestionEndActivity extends Activity implements View.OnClickListener, Response.Listener<String>, Response.ErrorListener {
	private int score;
	private ImageButton cancel;
	private SharedPreferences sp;
	private RatingBar level;
	private TextView seetimu, jdname, text_again, score_text, use_time, paiming;
	private TextView ivTitleName, usernickname, trueNum_text, errorNum_text;
	private ImageView ly_version_img;
	/**
	 * Replaced in init by the "locationId" extra, which falls back to 0 rather than this value
	 * when absent; it is sent with the result and passed back on retry.
	 */
	private int locationId = 21;
	private String nickName;
	private String titlename;
	private NetworkConnect connect;
	private HttpService httpService;
	/**
	 * Tag attached to the result request so onStop can cancel it through httpService.
	 */
	private String TAG = QuestionEndActivity.class.getName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionendpage);
		initView();
		init();
	}

	private void initView() {
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		usernickname = (TextView) findViewById(R.id.usernickname);
		jdname = (TextView) findViewById(R.id.jdname);
		trueNum_text = (TextView) findViewById(R.id.trueNum_text);
		errorNum_text = (TextView) findViewById(R.id.errorNum_text);
		score_text = (TextView) findViewById(R.id.score_text);
		ly_version_img = (ImageView) findViewById(R.id.ly_version_img);
		text_again = (TextView) findViewById(R.id.text_again);
		seetimu = (TextView) findViewById(R.id.seetimu);
		use_time = (TextView) findViewById(R.id.use_time);
		level = (RatingBar) findViewById(R.id.level);
		paiming = (TextView) findViewById(R.id.paiming);
		cancel = (ImageButton) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
	}

	private void init() {
		httpService = HttpService.newInstance(this);
		connect = NetworkConnect.newInstance(httpService);
		sp = this.getSharedPreferences("User_info", MODE_PRIVATE);
		Intent it = getIntent();
		titlename = it.getStringExtra("titlename");
		nickName = it.getStringExtra("nickName");
		int trueNum = it.getIntExtra("trueNum", 0);
		int errorNum = it.getIntExtra("errorNum", 0);
		score = it.getIntExtra("score", 0);
		locationId = it.getIntExtra("locationId", 0);
		int sumscore = it.getIntExtra("sumscore", 0);
		String usetime = it.getStringExtra("usetime");
		use_time.setText("本次用时：" + usetime);
		ivTitleName.setText(titlename + "问答详情");
		usernickname.setText("“" + nickName + "”获得:");
		jdname.setText(titlename);
		trueNum_text.setText("正确:" + trueNum);
		errorNum_text.setText("错误:" + errorNum);
		// Score as a percentage of sumscore: 85 of 100 gives 85.0, which falls in the 80 to 90
		// band below and sets progress 3. With sumscore 0 the result is Infinity for a positive
		// score, which takes the top band, or NaN for score 0, which matches no branch, so the
		// layout's default image and rating stay.
		double percent = ((score * 1.0) / (sumscore * 1.0) * 1.0) * 100;
		score_text.setText(score + "");
		if (percent >= 0.0 && percent < 70) {
			ly_version_img.setImageResource(R.drawable.cainiao_img);
			level.setProgress(1);
		} else if (percent >= 70 && percent < 80) {
			ly_version_img.setImageResource(R.drawable.biaobing_img);
			level.setProgress(2);
		} else if (percent >= 80 && percent < 90) {
			ly_version_img.setImageResource(R.drawable.jianjiang_img);
			level.setProgress(3);
		} else if (percent >= 90 && percent < 100) {
			ly_version_img.setImageResource(R.drawable.hegezhe_img);
			level.setProgress(4);
		} else if (percent >= 100) {
			ly_version_img.setImageResource(R.drawable.daren_img);
			level.setProgress(5);
		}
		text_again.setOnClickListener(this);
		seetimu.setOnClickListener(this);
		sendRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.text_again:
			Intent intent = new Intent();
			// The detail screen receives the location under "id" and the nickname under
			// "nickname", not under the keys this screen was given.
			intent.putExtra("id", locationId);
			intent.putExtra("nickname",nickName);
			intent.putExtra("titlename",titlename);
			intent.setClass(this, QuestionDetailActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.seetimu:
			Intent it = new Intent();
			it.putExtra("titlename", titlename);
			it.setClass(this, QuestionListActivity.class);
			// This screen is not finished here, so going back from the list returns to it.
			startActivity(it);
			break;

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("QuestionEndActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("QuestionEndActivity");
		MobclickAgent.onResume(this);
	}

	private void sendRequest() {
		String accountId=sp.getString("AccountId", "");
		String url=connect.getQuestionEndURL(nickName, locationId, score, accountId);
		// Sent as a POST with this activity as both the success and the error listener, and tagged
		// with TAG for cancellation in onStop.
		connect.get(Request.Method.POST, url, this, this, TAG);
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		
	}

	@Override
	public void onResponse(String response) {
		// The raw response body is shown as the rank number; onErrorResponse writes nothing, so on
		// error the view keeps its layout text.
		paiming.setText("分，位列排行榜第"+response+"名");
		
	}
	@Override
	protected void onStop() {
		// Cancels the pending result request before the activity stops, so its callbacks are not
		// delivered to this screen.
		httpService.cancelRequests(TAG);
		super.onStop();
	}
}
