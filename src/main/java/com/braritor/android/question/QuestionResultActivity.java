/*
 * Reviews the quiz questions one at a time, starting at the "pos" extra, and shows each question's
 * text, image and options with the correct option highlighted. It also lets the user share the
 * question to social platforms. The question list comes from the ARoadTourismApp application
 * object, and index is the only cursor into it. initData renders the first question, and the
 * previous and next buttons move index and redraw through lastData and nextData, with checkIndex
 * keeping both buttons' images and clickability in step. The share panel opens from kaohuoban_btn
 * and closes after a completed share or on the back key.
 */
package com.braritor.android.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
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

import java.util.ArrayList;

/**
 * 问答结果显示界面
 */
public class QuestionResultActivity extends Activity implements
		View.OnClickListener {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView shareQQ, shareqzone, sharesina, sharewxpyq, ivTitleName,
			timuNum, timu_describe, a_result, b_result, c_result, d_result;
	private ImageView question_img;
	private ImageButton shangyiti_btn, cancel, kaohuoban_btn, xiayiti_btn;
	private ArrayList<Question> questions;
	private ARoadTourismApp app;
	private LinearLayout show_shareview;
	/**
	 * Position in questions of the question on screen; checkIndex reads it to enable or disable
	 * paging.
	 */
	private int index;
	private Question question = null;
	/**
	 * Options of the current question in display order, A to D; getChooseIndex searches this
	 * array.
	 */
	private String[] answerItems = null;
	/**
	 * Text of the correct option, matched by string equality against the entries of answerItems.
	 */
	private String correctAbswer = "";
	/**
	 * Shared Umeng social controller; each page change sets its share text to the current question
	 * title.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionresultpage);
		initView();
		init();

	}

	private void initView() {
		shareQQ = (TextView) findViewById(R.id.shareQQ);
		shareqzone = (TextView) findViewById(R.id.shareqzone);
		sharesina = (TextView) findViewById(R.id.sharesina);
		sharewxpyq = (TextView) findViewById(R.id.sharewxpyq);
		show_shareview = (LinearLayout) findViewById(R.id.show_shareview);
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		timuNum = (TextView) findViewById(R.id.timuNum);
		timu_describe = (TextView) findViewById(R.id.timu_describe);
		a_result = (TextView) findViewById(R.id.a_result);
		b_result = (TextView) findViewById(R.id.b_result);
		c_result = (TextView) findViewById(R.id.c_result);
		d_result = (TextView) findViewById(R.id.d_result);
		question_img = (ImageView) findViewById(R.id.question_img);
		shangyiti_btn = (ImageButton) findViewById(R.id.shangyiti_btn);
		xiayiti_btn = (ImageButton) findViewById(R.id.xiayiti_btn);
		cancel = (ImageButton) findViewById(R.id.cancel);
		kaohuoban_btn = (ImageButton) findViewById(R.id.kaohuoban_btn);
	}

	private void init() {
		mController.getConfig().supportQQPlatform(QuestionResultActivity.this,
				"www.tourapp.example");
		app = (ARoadTourismApp) getApplication().getApplicationContext();
		questions = app.getQuestionlist();
		Intent it = getIntent();
		String titlename = it.getStringExtra("titlename");
		// Defaults to 0 when absent; it must be a valid index into questions, or the get in
		// initData throws.
		index = it.getIntExtra("pos", 0);
		ivTitleName.setText(titlename + "问答详情");
		shangyiti_btn.setOnClickListener(this);
		xiayiti_btn.setOnClickListener(this);
		cancel.setOnClickListener(this);
		kaohuoban_btn.setOnClickListener(this);
		shareQQ.setOnClickListener(this);
		shareqzone.setOnClickListener(this);
		sharesina.setOnClickListener(this);
		sharewxpyq.setOnClickListener(this);
		// Runs after questions and index are loaded, because it reads both.
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.shangyiti_btn:
			lastData();
			break;

		case R.id.xiayiti_btn:
			nextData();
			break;
		case R.id.kaohuoban_btn:
			// Only opens the panel; it closes after a completed share or on the back key.
			if (show_shareview.getVisibility() == View.GONE) {
				show_shareview.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.shareQQ:
			// QQ and Qzone each build their own content object from the current question title and
			// a target URL before sharing directly.
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(question.getTitle());
			qqShareContent.setTitle("出行助手");
			qqShareContent.setTargetUrl("http://www.tourapp.example");
			mController.setShareMedia(qqShareContent);
			mController.getConfig().supportQQPlatform(this, true,
					"http://www.tourapp.example/");
			mController.directShare(this, SHARE_MEDIA.QQ,
					new SocializeListeners.SnsPostListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onComplete(SHARE_MEDIA platform,
								int eCode, SocializeEntity entity) {
							// Runs whatever eCode is reported, so the toast and the closing of the
							// panel do not depend on the share succeeding.
							Toast.makeText(QuestionResultActivity.this,
									"分享完成", Toast.LENGTH_SHORT).show();
							show_shareview.setVisibility(View.GONE);
						}
					});
			break;
		case R.id.shareqzone:
			QZoneShareContent qZoneShareContent = new QZoneShareContent();
			qZoneShareContent.setShareContent(question.getTitle());
			qZoneShareContent.setTitle("出行助手");
			qZoneShareContent.setTargetUrl("http://www.tourapp.example");
			mController.setShareMedia(qZoneShareContent);
			mController.directShare(this, SHARE_MEDIA.QZONE,
					new SocializeListeners.SnsPostListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onComplete(SHARE_MEDIA platform,
								int arg1, SocializeEntity arg2) {
							Toast.makeText(QuestionResultActivity.this,
									"分享完成", Toast.LENGTH_SHORT).show();
							show_shareview.setVisibility(View.GONE);
						}
					});

			break;
		case R.id.sharesina:

			// Sina and WeChat Moments build no content object here; they post what the controller
			// already holds, such as the title set by setShareContent.
			mController.postShare(this, SHARE_MEDIA.SINA,
					new SocializeListeners.SnsPostListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onComplete(SHARE_MEDIA platform,
								int eCode, SocializeEntity arg2) {
							Toast.makeText(QuestionResultActivity.this,
									"分享完成", Toast.LENGTH_SHORT).show();
							show_shareview.setVisibility(View.GONE);
						}
					});
			break;
		case R.id.sharewxpyq:
			String appId = "YOUR_WECHAT_APP_ID";
			String contentUrl = "http://www.tourapp.example";
			// WeChat Moments support is registered with the controller on every tap, just before
			// posting.
			mController.getConfig().supportWXCirclePlatform(
					QuestionResultActivity.this, appId, contentUrl);
			mController.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE,
					new SocializeListeners.SnsPostListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onComplete(SHARE_MEDIA arg0,
								int arg1, SocializeEntity arg2) {
							Toast.makeText(QuestionResultActivity.this,
									"分享完成", Toast.LENGTH_SHORT).show();
							show_shareview.setVisibility(View.GONE);
						}
					});
			break;
		}
	}

	private void initData() {
		checkIndex();
		// checkIndex runs first so the buttons match the starting position; get throws if pos lies
		// outside the list.
		question = questions.get(index);
		mController.setShareContent(question.getTitle());
		// Shown 1-based, so index 0 reads as 1.
		timuNum.setText(String.valueOf(index + 1));
		timu_describe.setText(question.getTitle());
		answerItems = question.getAnswerItems();
		// At least three options are assumed; a fourth is optional and handled below.
		a_result.setText(answerItems[0]);
		b_result.setText(answerItems[1]);
		c_result.setText(answerItems[2]);
		correctAbswer = question.getSureAnswer();
		int imgwidth = getResources().getDimensionPixelOffset(
				R.dimen.question_img_width);
		int imgheight = getResources().getDimensionPixelOffset(
				R.dimen.question_img_height);
		// Image URL built by the application from the question's picture and the pixel sizes of
		// the question image dimensions.
		String imgurl = app.getImageServer(question.getNewPic(), imgwidth,
				imgheight, 0);
		imageLoader.displayImage(imgurl, question_img, app.getOptions());
		if (question.getAnswerItems().length < 4) {
			d_result.setVisibility(View.GONE);
		} else {
			d_result.setText(answerItems[3]);
			d_result.setVisibility(View.VISIBLE);
		}
		// Highlighting comes last, after all option texts and the visibility of D are set.
		checkAbswer();
	}

	private void nextData() {
		// index moves before checkIndex so the buttons reflect the new position. At the last
		// question checkIndex has already made this button unclickable, and the size check below
		// keeps get in range.
		index++;
		checkIndex();
		if (index < questions.size()) {
			// Resets all four options to their default look, because checkAbswer styles only the
			// correct one and the previous highlight would otherwise remain.
			getfoucus();
			question = questions.get(index);
			mController.setShareContent(question.getTitle());
			timuNum.setText(String.valueOf(index + 1));
			timu_describe.setText(question.getTitle());
			answerItems = question.getAnswerItems();
			a_result.setText(answerItems[0]);
			b_result.setText(answerItems[1]);
			c_result.setText(answerItems[2]);
			correctAbswer = question.getSureAnswer();
			int imgwidth = getResources().getDimensionPixelOffset(
					R.dimen.question_img_width);
			int imgheight = getResources().getDimensionPixelOffset(
					R.dimen.question_img_height);
			String imgurl = app.getImageServer(question.getNewPic(), imgwidth,
					imgheight, 0);
			// Visibility follows getPic while the URL comes from getNewPic; an image hidden for
			// one question is shown again for the next question that has one.
			if (TextUtils.isEmpty(question.getPic())) {
				question_img.setVisibility(View.GONE);
			} else {
				imageLoader.displayImage(imgurl, question_img, app.getOptions());
				question_img.setVisibility(View.VISIBLE);
			}
			// Fewer than four options hides D; otherwise D is filled and made visible again, since
			// an earlier question may have hidden it.
			if (question.getAnswerItems().length < 4) {
				d_result.setVisibility(View.GONE);
			} else {
				d_result.setText(answerItems[3]);
				d_result.setVisibility(View.VISIBLE);
			}
			checkAbswer();
		}
	}

	private void lastData() {
		index--;
		checkIndex();
		// Mirrors nextData: the previous button is unclickable at index 0, and this check keeps
		// get from receiving -1.
		if (index > -1) {
			getfoucus();
			question = questions.get(index);
			mController.setShareContent(question.getTitle());
			timuNum.setText(String.valueOf(index + 1));
			timu_describe.setText(question.getTitle());
			answerItems = question.getAnswerItems();
			a_result.setText(answerItems[0]);// 设置文本内容
			b_result.setText(answerItems[1]);// 设置文本内容
			c_result.setText(answerItems[2]);// 设置文本内容
			correctAbswer = question.getSureAnswer();// 正确答案
			int imgwidth = getResources().getDimensionPixelOffset(
					R.dimen.question_img_width);
			int imgheight = getResources().getDimensionPixelOffset(
					R.dimen.question_img_height);
			String imgurl = app.getImageServer(question.getNewPic(), imgwidth,
					imgheight, 0);
			if (TextUtils.isEmpty(question.getPic())) {
				question_img.setVisibility(View.GONE);
			} else {
				imageLoader.displayImage(imgurl, question_img, app.getOptions());
				question_img.setVisibility(View.VISIBLE);
			}
			if (question.getAnswerItems().length < 4) {
				d_result.setVisibility(View.GONE);
			} else {
				d_result.setText(answerItems[3]);// 设置文本内容
				d_result.setVisibility(View.VISIBLE);
			}
			checkAbswer();
		}
	}

	/**
	 * Returns the position of the option whose text equals correctAbswer, or -1 if none does; with
	 * duplicate texts the last match wins. For example, options {"A","B","C"} with correct answer
	 * "B" give 1.
	 */
	private int getChooseIndex() {
		int chosenIndex = -1;
		for (int i = 0; i < answerItems.length; i++) {
			if (answerItems[i].equals(correctAbswer)) {
				chosenIndex = i;

			}
		}
		return chosenIndex;
	}

	private void checkIndex() {
		// Index 0 greys out and disables previous, and an index at or past size - 1 does the same
		// for next. A single question, or an empty list where size - 1 is -1, therefore disables
		// both.
		if (index == 0) {
			shangyiti_btn.setImageResource(R.drawable.shangyiti_onfouce);
			shangyiti_btn.setClickable(false);
		} else {
			shangyiti_btn.setImageResource(R.drawable.shangyiti_img);
			shangyiti_btn.setClickable(true);
		}
		if (index >= questions.size() - 1) {
			xiayiti_btn.setImageResource(R.drawable.xiayiti_onfouse_);
			xiayiti_btn.setClickable(false);
		} else {
			xiayiti_btn.setImageResource(R.drawable.xiayiti_img);
			xiayiti_btn.setClickable(true);
		}
	}

	private void checkAbswer() {
		int chooseindex = getChooseIndex();
		// -1, or any value above 3, matches no case and leaves every option in its reset style.
		switch (chooseindex) {
		case 0:
			a_result.setBackgroundResource(R.drawable.dui_img);
			a_result.setTextColor(getResources().getColor(R.color.white));
			break;
		case 1:
			b_result.setBackgroundResource(R.drawable.dui_img);
			b_result.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			c_result.setBackgroundResource(R.drawable.dui_img);
			c_result.setTextColor(getResources().getColor(R.color.white));
			break;
		case 3:
			d_result.setBackgroundResource(R.drawable.dui_img);
			d_result.setTextColor(getResources().getColor(R.color.white));
			break;
		}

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
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng page timing: onPageEnd here pairs with onPageStart in onResume.
		MobclickAgent.onPageEnd("QuestionResultActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("QuestionResultActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open share panel and finishes the screen only when the panel is not
		// visible; returning true consumes the key in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (show_shareview.getVisibility() == View.VISIBLE) {
				show_shareview.setVisibility(View.GONE);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
