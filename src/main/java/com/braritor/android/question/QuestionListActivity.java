/*
 * Lists every question of the current quiz in a grid, using the question list held by the
 * ARoadTourismApp application object, the same list the result screen pages through. The
 * "titlename" extra labels the title bar and is also passed to the adapter.
 */
package com.braritor.android.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.braritor.adapter.QuestionListAdapter;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 题目列表显示界面
 * 
 */
public class QuestionListActivity extends Activity implements View.OnClickListener {
	private ImageButton cancel;
	private GridView question_list_view;
	private ArrayList<Question> questions;
	private ARoadTourismApp app;
	private String titlename;
	private TextView ivTitleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionlistpage);

		cancel = (ImageButton) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		Intent it = getIntent();
		titlename = it.getStringExtra("titlename");
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText(titlename + "问答详情");
		// The application context is cast to ARoadTourismApp, so the app must run with that
		// application class.
		app = (ARoadTourismApp) getApplication().getApplicationContext();
		questions = app.getQuestionlist();
		question_list_view = (GridView) findViewById(R.id.quetion_list_gridview);
		question_list_view.setAdapter(new QuestionListAdapter(this, questions,
				titlename));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("QuestionListActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("QuestionListActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		// Only the cancel button is registered with this listener, so any click closes the screen.
		finish();
		
	}
}
