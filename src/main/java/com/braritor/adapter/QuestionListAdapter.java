/*
 * Supplies one row per Question, each row being a single image button whose picture is a numbered
 * drawable chosen by the row's position. Clicking a button opens QuestionResultActivity for that
 * position. The question list is not sent through the Intent: it is stored on the ARoadTourismApp
 * application object first, and the Intent carries only the position and the title name passed to
 * the constructor. getView inflates question_list_item for new rows and keeps the button in a
 * ViewHolder tag for recycled rows.
 */
package com.braritor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.braritor.android.question.Question;
import com.braritor.android.question.QuestionResultActivity;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;

import java.util.ArrayList;

public class QuestionListAdapter extends BaseAdapter{
	Context context;
	ArrayList<Question> questions;
	String titlename;
	public QuestionListAdapter(Context context,ArrayList<Question> questions,String titlename){
		this.context = context;
		this.questions = questions;
		this.titlename = titlename;
	}
	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int pos) {
		return questions.get(pos);
	}

	@Override
	public long getItemId(int id) {
		// The position doubles as the id.
		return id;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.question_list_item,null);
			holder = new ViewHolder();
			holder.imgbtn = (ImageButton) convertView
					.findViewById(R.id.question_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions map onto numbered drawables offset by one: position 0 shows num_img1 and
		// position 15 shows num_img16.
		switch(pos){
		case 0:
			holder.imgbtn.setImageResource(R.drawable.num_img1);
			break;
		case 1:
			holder.imgbtn.setImageResource(R.drawable.num_img2);
			break;
		case 2:
			holder.imgbtn.setImageResource(R.drawable.num_img3);
			break;
		case 3:
			holder.imgbtn.setImageResource(R.drawable.num_img4);
			break;
		case 4:
			holder.imgbtn.setImageResource(R.drawable.num_img5);
			break;
		case 5:
			holder.imgbtn.setImageResource(R.drawable.num_img6);
			break;
		case 6:
			holder.imgbtn.setImageResource(R.drawable.num_img7);
			break;
		case 7:
			holder.imgbtn.setImageResource(R.drawable.num_img8);
			break;
		case 8:
			holder.imgbtn.setImageResource(R.drawable.num_img9);
			break;
		case 9:
			holder.imgbtn.setImageResource(R.drawable.num_img10);
			break;
		case 10:
			holder.imgbtn.setImageResource(R.drawable.num_img11);
			break;
		case 11:
			holder.imgbtn.setImageResource(R.drawable.num_img12);
			break;
		case 12:
			holder.imgbtn.setImageResource(R.drawable.num_img13);
			break;
		case 13:
			holder.imgbtn.setImageResource(R.drawable.num_img14);
			break;
		case 14:
			holder.imgbtn.setImageResource(R.drawable.num_img15);
			break;
		case 15:
			holder.imgbtn.setImageResource(R.drawable.num_img16);
			break;
		}
		// A new listener is set on every bind, replacing the one from the row's previous position,
		// so a recycled button opens the position it currently shows.
		holder.imgbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The application object is reached through the context, and the cast requires the
				// app's application class to be ARoadTourismApp.
				ARoadTourismApp app = (ARoadTourismApp) context.getApplicationContext();
				// Stored before startActivity so the list is already in shared application state
				// when the new activity starts. It is the same list object this adapter reads.
				app.setQuestionlist(questions);
				Intent intent = new Intent();
				// Any reader of this Intent must use these same keys, pos and titlename.
				intent.putExtra("pos", pos);
				intent.putExtra("titlename", titlename);
				intent.setClass(context, QuestionResultActivity.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageButton imgbtn;
	}
}
