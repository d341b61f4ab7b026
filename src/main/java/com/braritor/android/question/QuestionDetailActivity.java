/*
 * Runs a timed quiz for one location. It fetches that location's questions over HTTP, shows them
 * one at a time with three or four answer choices, scores each pick, and hands the totals to
 * QuestionEndActivity when the questions run out or the countdown reaches zero. onCreate binds the
 * views, reads the intent extras and sends the request; onResponse parses the JSON, keeps at most
 * ten questions and calls setData for the first one. A Handler re-posts myRunnable every second to
 * count down the shared count field. Answering disables the choices, waits about a second in
 * MyGetIntoTask and then calls setData for the next question, while index, trueNum and score build
 * up across questions.
 */
package com.braritor.android.question;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.braritor.http.util.HttpService;
import com.braritor.http.util.NetworkConnect;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 这个类主要是用于答题的详情页面
 */
public class QuestionDetailActivity extends Activity implements
		View.OnClickListener,  Response.Listener<String>, Response.ErrorListener {
	private ImageButton qzjc_btn, cancel, xiyiti, result_from_btn;// 弃坐观测按钮
	private TextView shareQQ, shareqzone, sharesina, sharewxpyq;
	private ImageView question_img;
	private LinearLayout show_shareview;// 分享的view
	private TextView ivTitleName, remain_timu, time_text, timuNum, timu_describe;
	private TextView a_result, b_result, c_result, d_result, question_source;
	private SeekBar time_progress;// 用来显示进度的
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Seconds left on the countdown; it starts at 60, myRunnable lowers it by one per tick, giving
	 * up adds 35, and setData reads it to work out the elapsed time.
	 */
	int count = 60;
	private int id;
	private PopupWindow popup;
	private View root;
	/**
	 * Position of the next question to show; setData displays questions[index] and then increments
	 * it, so it is already 1 while the first question is on screen.
	 */
	private int index = 0;// 题目的序号
	/**
	 * Compared with the displayed text of the tapped choice, so a choice is judged by its text and
	 * not by its position.
	 */
	private String correctAbswer = "";
	private String use_time;
	private Question question = null;
	private String nickName = "";
	private String[] answerItems = null;
	private int trueNum = 0;
	private ArrayList<Question> questions;

	/**
	 * score adds up getDifficult of each correctly answered question, and sumscore is that sum
	 * over all kept questions, computed once in onResponse.
	 */
	private int score = 0;// 用来计算题目的积分
	private int sumscore = 0;// 用来计算题目的积分
	/**
	 * setData keeps this service's share content set to the current question's title, which the
	 * Sina and moments shares post as is.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share",
					RequestType.SOCIAL);
	private String tiltlename;
	private HttpService httpService;
	/**
	 * The same tag marks the question request in sendRequest and cancels it in onStop.
	 */
	private String TAG = QuestionDetailActivity.class.getName();
	private NetworkConnect connect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questdetailpage);
		initView();
		init();
	}

	private void init() {
		Intent intent = getIntent();
		// Falls back to 21 when the extra is absent; the value picks the question URL and is
		// returned as locationId.
		id = intent.getIntExtra("id", 21);
		nickName = intent.getStringExtra("nickname");
		tiltlename = intent.getStringExtra("titlename");
		ivTitleName.setText(tiltlename + "问答详情");
		app =((ARoadTourismApp) getApplication()
				.getApplicationContext());
		httpService = HttpService.newInstance(this);
		connect = NetworkConnect.newInstance(httpService);
		a_result.setOnClickListener(this);
		b_result.setOnClickListener(this);
		c_result.setOnClickListener(this);
		d_result.setOnClickListener(this);
		qzjc_btn.setOnClickListener(this);
		cancel.setOnClickListener(this);
		result_from_btn.setOnClickListener(this);
		// Runs last because it needs connect, which is created just above.
		sendRequest();
	}

	private ARoadTourismApp app;
	
	@Override
	protected void onResume() {
		// 如果显示了分享的view 要把这些字体给恢复了 然后将计时恢复了 等待用户显示
		handler.postDelayed(myRunnable, 1000);
		// Coming back after giving up, the share panel is hidden and the choices are re-enabled.
		// The countdown is posted above on every resume, including the first one before the
		// questions have arrived.
		if (show_shareview.getVisibility() == View.VISIBLE) {
			show_shareview.setVisibility(View.GONE);
			houqufouce();
		}
		super.onResume();
		MobclickAgent.onPageStart("QuestionDetailActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		handler.removeCallbacks(myRunnable);// 暂停计时，onResume再开始
		MobclickAgent.onPageEnd("QuestionDetailActivity");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		shareQQ = (TextView) findViewById(R.id.shareQQ);
		shareqzone = (TextView) findViewById(R.id.shareqzone);
		sharesina = (TextView) findViewById(R.id.sharesina);
		sharewxpyq = (TextView) findViewById(R.id.sharewxpyq);
		show_shareview = (LinearLayout) findViewById(R.id.show_shareview);
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		remain_timu = (TextView) findViewById(R.id.remain_timu);
		time_text = (TextView) findViewById(R.id.time_text);
		timuNum = (TextView) findViewById(R.id.timuNum);
		timu_describe = (TextView) findViewById(R.id.timu_describe);
		a_result = (TextView) findViewById(R.id.a_result);
		b_result = (TextView) findViewById(R.id.b_result);
		c_result = (TextView) findViewById(R.id.c_result);
		d_result = (TextView) findViewById(R.id.d_result);
		time_progress = (SeekBar) findViewById(R.id.time_progress);
		question_img = (ImageView) findViewById(R.id.question_img);
		qzjc_btn = (ImageButton) findViewById(R.id.qzjc_btn);
		cancel = (ImageButton) findViewById(R.id.cancel);
		result_from_btn = (ImageButton) findViewById(R.id.result_from_btn);
		// The popup's content is inflated on its own, so question_source and xiyiti must be found
		// in root and not in the activity layout.
		root = getLayoutInflater().inflate(R.layout.quest_dialog, null);
		question_source = (TextView) root.findViewById(R.id.question_source);
		xiyiti = (ImageButton) root.findViewById(R.id.xiyiti);
		xiyiti.setOnClickListener(this);
		shareQQ.setOnClickListener(this);
		shareqzone.setOnClickListener(this);
		sharesina.setOnClickListener(this);
		sharewxpyq.setOnClickListener(this);
		// Fixed size of 500 by 350 pixels; it is made focusable and touchable so its button
		// receives clicks.
		popup = new PopupWindow(root, 500, 350);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
	}

	/*
	 * 这里的数据来自于网络请求
	 */
	public void setData() {
		// With 10 questions, the calls with index 0 to 9 show a question and the call with index
		// 10 opens the end screen.
		if (questions.size() > index) {
			// Clears the colours and backgrounds left by the previous answer and makes the choices
			// clickable again.
			getfoucus();
			question = questions.get(index);
			mController.setShareContent(question.getTitle());
			if (TextUtils.isEmpty(question.getSource())) {
				result_from_btn.setVisibility(View.GONE);
			} else {
				result_from_btn.setVisibility(View.VISIBLE);
			}
			// The shown number is 1-based, and the remaining count includes the current question:
			// at index 0 of 10 it shows 1 and 剩余10题.
			timuNum.setText(String.valueOf(index + 1));
			remain_timu.setText("剩余" + (questions.size() - index) + "题");
			timu_describe.setText(question.getTitle());
			// The first three items are set unconditionally, so every question needs at least
			// three; the fourth is shown only when it exists.
			answerItems = question.getAnswerItems();
			a_result.setText(answerItems[0]);
			b_result.setText(answerItems[1]);
			c_result.setText(answerItems[2]);
			int imgwidth = getResources().getDimensionPixelOffset(R.dimen.question_img_width);
			int imgheight = getResources().getDimensionPixelOffset(R.dimen.question_img_height);
			// The URL comes from getNewPic, while whether the image is shown at all depends on
			// getPic.
			String imgurl = app.
					getImageServer(question.getNewPic(), imgwidth, imgheight, 0);
			if (TextUtils.isEmpty(question.getPic())) {
				question_img.setVisibility(View.GONE);
			} else {
				imageLoader.displayImage(imgurl, question_img, app.getOptions());
				question_img.setVisibility(View.VISIBLE);
			}

			if (question.getAnswerItems().length < 4) {
				d_result.setVisibility(View.GONE);
			} else {
				d_result.setText(answerItems[3]);
				d_result.setVisibility(View.VISIBLE);
			}
			correctAbswer = question.getSureAnswer();
		} else {//如果题目都已经完结 
			// errorNum counts every question not answered correctly, including any passed over
			// through xiyiti.
			app.setQuestionlist(questions);
			Intent it = new Intent();
			it.putExtra("titlename", tiltlename);
			it.putExtra("nickName", nickName);
			it.putExtra("trueNum", trueNum);// 正确的题目数
			it.putExtra("errorNum", questions.size() - trueNum);// 错误的题目数
			it.putExtra("score", score);// 回答正确的积分
			it.putExtra("locationId", id);// 地点的id
			// Elapsed seconds are the bar max minus the remaining count. For example, max 60 and
			// count 45 give "15". Only after giving up can this exceed 60, and then it shows as
			// "01:" plus the extra seconds in two digits.
			int sytime = time_progress.getMax() - count;// 所用的时间
			String times;
			if (sytime > 60) {
				times = "01:" + (sytime < 70 ? "0" : "") + (sytime - 60);
			} else {
				times = "" + sytime;
			}
			it.putExtra("usetime", times);
			it.putExtra("sumscore", sumscore);// 该题可获取的总积分
			it.setClass(QuestionDetailActivity.this, QuestionEndActivity.class);
			startActivity(it);
			finish();
		}
		// Runs in both branches, so index also moves past the list end once the end screen is
		// started.
		index++;
	}

	@Override
	public void onClick(View v) {
		// Until the first question is loaded, every button except cancel is ignored.
		if (question == null && v.getId() != R.id.cancel) {
			return;// 第一道题还没到，只能退出
		}
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.xiyiti:
			// 直接获取另外一道题
			setData();
			popup.dismiss();
			break;
		case R.id.a_result:
			checkAbswer(R.id.a_result, 0);
			break;
		case R.id.b_result:
			checkAbswer(R.id.b_result, 1);
			break;
		case R.id.c_result:
			checkAbswer(R.id.c_result, 2);
			break;
		case R.id.d_result:
			checkAbswer(R.id.d_result, 3);
			break;
		case R.id.qzjc_btn:
			// 选择了放弃观测按钮之后 让计时暂停 答案不可点击
			Lostfocus();
			// Adds 35 seconds; once count exceeds 60, myRunnable widens the bar to 95 and shows
			// minutes. For example, 40 becomes 75 and the next tick shows 01:14.
			count += 35;
			qzjc_btn.setImageResource(R.drawable.qzcg_wxgimg);
			qzjc_btn.setClickable(false);
			// While the panel is showing, the timer stays stopped until a share completes, Back is
			// pressed or the activity resumes.
			show_shareview.setVisibility(View.VISIBLE);
			handler.removeCallbacks(myRunnable);
			break;
		case R.id.result_from_btn:
			question_source.setText(question.getSource());
			popup.showAtLocation(result_from_btn, Gravity.CENTER, 0, 0);
			break;
		case R.id.shareQQ:
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(question.getTitle());
			qqShareContent.setTitle("示例应用");
			qqShareContent.setTargetUrl("http://www.share-site.example");
			mController.setShareMedia(qqShareContent);
			mController.getConfig().supportQQPlatform(
					QuestionDetailActivity.this, true, "http://www.share-site.example/");
			mController.directShare(QuestionDetailActivity.this,
					SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int eCode,
								SocializeEntity entity) {
							Toast.makeText(QuestionDetailActivity.this, "分享完成",
									Toast.LENGTH_SHORT).show();
							// Removing before posting leaves a single pending tick; two queued
							// copies would count down twice per second.
							handler.removeCallbacks(myRunnable);
							handler.postDelayed(myRunnable, 1000);
							show_shareview.setVisibility(View.GONE);
							houqufouce();
						}
					});
			break;
		case R.id.shareqzone:
			QZoneShareContent qZoneShareContent = new QZoneShareContent();
			qZoneShareContent.setShareContent(question.getTitle());
			qZoneShareContent.setTitle("示例应用");
			qZoneShareContent.setTargetUrl("http://www.share-site.example");
			mController.setShareMedia(qZoneShareContent);
			mController.directShare(QuestionDetailActivity.this,
					SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int eCode,
								SocializeEntity entity) {
							Toast.makeText(QuestionDetailActivity.this, "分享完成",
									Toast.LENGTH_SHORT).show();
							handler.removeCallbacks(myRunnable);
							handler.postDelayed(myRunnable, 1000);
							show_shareview.setVisibility(View.GONE);
							houqufouce();
						}
					});
			break;
		case R.id.sharesina:
			// Unlike the QQ cases, no share media is set here, so the post carries the share
			// content that setData set.
			mController.postShare(QuestionDetailActivity.this,
					SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onComplete(SHARE_MEDIA platform, int eCode,
								SocializeEntity entity) {
							Toast.makeText(QuestionDetailActivity.this, "分享完成",
									Toast.LENGTH_SHORT).show();
							handler.removeCallbacks(myRunnable);
							handler.postDelayed(myRunnable, 1000);
							show_shareview.setVisibility(View.GONE);
							houqufouce();
						}
					});
			break;
		case R.id.sharewxpyq:
			String appId = "YOUR_WECHAT_APP_ID";
			String contentUrl = "http://www.share-site.example";
			// 添加微信朋友圈
			mController.getConfig().supportWXCirclePlatform(
					QuestionDetailActivity.this, appId, contentUrl);
			mController.postShare(QuestionDetailActivity.this,
					SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onComplete(SHARE_MEDIA arg0, int arg1,
								SocializeEntity arg2) {
							// Unlike the other three callbacks, this one shows no toast; it only
							// restarts the timer and re-enables the choices.
							handler.removeCallbacks(myRunnable);
							handler.postDelayed(myRunnable, 1000);
							show_shareview.setVisibility(View.GONE);
							houqufouce();
						}
					});
			break;
		}
	}

	/**
	 * 根据你的选择来进行相应的提示
	 * 
	 * @param viewid
	 * @param selectIndex
	 */
	private void checkAbswer(int viewid, int selectIndex) {
		// 先让所有的按钮不可用
		Lostfocus();
		TextView choose = (TextView) findViewById(viewid);
		// On a wrong pick only the tapped view is marked with cuo_img, and the right answer is not
		// highlighted.
		if (!correctAbswer.equals(choose.getText().toString())) {
			choose.setBackgroundResource(R.drawable.cuo_img);
			choose.setTextColor(getResources().getColor(R.color.white));
		} else {
			trueNum++;// 计算回答正确的
			score += question.getDifficult();// 加上积分
			choose.setTextColor(getResources().getColor(R.color.white));
			choose.setBackgroundResource(R.drawable.dui_img);
		}
		// Moves on after either outcome; the choices stay unclickable until setData calls
		// getfoucus.
		nextTimu();
	}

	private void nextTimu() {
		// A fresh task is created for each call, since an AsyncTask can be executed only once.
		new MyGetIntoTask().execute();
	}

	/**
	 * Only clickability changes here; colours and backgrounds are reset by getfoucus.
	 */
	private void Lostfocus() {
		a_result.setClickable(false);
		b_result.setClickable(false);
		c_result.setClickable(false);
		d_result.setClickable(false);
	}

	private void houqufouce() {
		a_result.setClickable(true);
		b_result.setClickable(true);
		c_result.setClickable(true);
		d_result.setClickable(true);
	}

	private void getfoucus() {
		a_result.setTextColor(getResources().getColor(R.color.quest_result));
		b_result.setTextColor(getResources().getColor(R.color.quest_result));
		c_result.setTextColor(getResources().getColor(R.color.quest_result));
		d_result.setTextColor(getResources().getColor(R.color.quest_result));
		a_result.setBackgroundResource(R.drawable.a_result_img);
		b_result.setBackgroundResource(R.drawable.b_result_img);
		c_result.setBackgroundResource(R.drawable.c_result_img);
		d_result.setBackgroundResource(R.drawable.d_result_img);
		houqufouce();
	}

	Handler handler = new Handler();
	// 每秒执行一次的倒计时
	Runnable myRunnable = new Runnable() {
		public void run() {
			if (count > 0) {
				handler.postDelayed(this, 1000);// 循环延时
				count--;
				if (count > 60) {
					time_progress.setMax(95);
					use_time = "01:" + (count < 70 ? "0" : "") + (count - 60);
					time_text.setText(use_time);
				} else {
					time_progress.setMax(60);
					use_time = "" + count;
					time_text.setText(use_time);
				}
			} else {
				// On timeout the same extras as setData's end branch are sent, except that usetime
				// is the bar maximum, 60 or 95, and not the elapsed seconds.
				app.setQuestionlist(questions);
				Intent it = new Intent();
				it.putExtra("titlename", tiltlename);
				it.putExtra("nickName", nickName);
				it.putExtra("trueNum", trueNum);// 正确的题目数
				it.putExtra("errorNum", questions.size() - trueNum);// 错误的题目数
				it.putExtra("score", score);// 回答正确的积分
				it.putExtra("locationId", id);// 地点的id
				it.putExtra("usetime", time_progress.getMax() + "");
				it.putExtra("sumscore", sumscore);// 该题可获取的总积分
				it.setClass(QuestionDetailActivity.this, QuestionEndActivity.class);
				startActivity(it);
				finish();
			}
			// Runs after both branches, so the bar follows count even on the final tick.
			time_progress.setProgress(count);
		}
	};

	class MyGetIntoTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
			setData();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The loop body runs once, for i = 100, so the answer feedback stays visible for about
			// one second before onPostExecute calls setData on the UI thread.
			for (int i = 100; i < 200; i += 100) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	}

	/**
	 * Adds up getDifficult over the list and returns 0 for an empty list.
	 */
	public int getSumScore(ArrayList<Question> questions) {
		int sum = 0;
		for (int i = 0; i < questions.size(); i++) {
			Question question = questions.get(i);
			sum += question.getDifficult();
		}
		return sum;
	}

	@Override
	// 销毁的时候移除计时回调
	protected void onDestroy() {
		// Stops pending ticks so the runnable does not run after the activity is gone.
		if (handler != null) {
			handler.removeCallbacks(myRunnable);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open share panel, re-enables the choices and restarts the timer
			// without leaving; otherwise it finishes the activity.
			if (show_shareview.getVisibility() == View.VISIBLE) {
				show_shareview.setVisibility(View.GONE);
				houqufouce();
				handler.postDelayed(myRunnable, 1000);
				return true;
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 发送题目请求
	 */
	private void sendRequest() {
		String url = connect.getQuestionURL(id);
		// This activity receives both the success and the error callbacks, and the request is
		// tagged so onStop can cancel it.
		connect.get(Request.Method.GET, url, this, this, TAG);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Any request error ends the quiz screen.
		Toast.makeText(this, "您的网络不可用,请检查网络连接", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onResponse(String response) {
		// A TypeToken is used because Gson needs the full generic list type to build Question
		// elements.
		Type listType = new TypeToken<List<Question>>(){}.getType();
		Gson gson = new Gson();
		ArrayList<Question> questionTmp = gson.fromJson(response, listType);
		showNumQuestion(questionTmp);
		// Uses the trimmed list, so only the questions that will be shown count toward the
		// possible total.
		sumscore = getSumScore(questions);// 计算当前的总的积分
		mController.getConfig().supportQQPlatform(QuestionDetailActivity.this,
				"www.share-site.example");
		// Shows the first question and moves index from 0 to 1.
		setData();
	}
	@Override
	protected void onStop() {
		// Cancels any question request still in flight, and onRestart asks again while questions
		// is still null.
		httpService.cancelRequests(TAG);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (questions == null) {
			sendRequest();// onStop取消了还没回来的题目请求，回到页面时重新请求
		}
	}
	/**
	 * 最多选取10道题目
	 * @param questionTmp
	 */
	private void showNumQuestion(ArrayList<Question> questionTmp) {
		// Keeps the first ten questions in order: 15 received gives the first 10, and 7 received
		// keeps all 7.
		questions = new ArrayList<>();
		int num;
		if(questionTmp.size() < 10) {
			num = questionTmp.size();
		} else {
			num = 10;
		}
		for(int i = 0; i < num; i++) {
			questions.add(questionTmp.get(i));
		}
	}

}
