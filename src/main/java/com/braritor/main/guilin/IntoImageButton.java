/*
 * An image button that, when tapped, sets "firstLoad" in the "Check_info" preferences to false,
 * opens MainActivity and finishes its own activity. All three constructors load the preferences
 * and register the button as its own click listener.
 */
package com.braritor.main.guilin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class IntoImageButton extends ImageButton implements View.OnClickListener {
	private SharedPreferences sp;
	public IntoImageButton(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		sp = context.getSharedPreferences("Check_info", Context.MODE_PRIVATE);
		this.setOnClickListener(this);
	}

	public IntoImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		sp = context.getSharedPreferences("Check_info", Context.MODE_PRIVATE);
		this.setOnClickListener(this);
	}

	public IntoImageButton(Context context) {
		super(context);
		sp = context.getSharedPreferences("Check_info", Context.MODE_PRIVATE);
		this.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		// commit writes synchronously; WelcomeActivity reads this key with a default of true and
		// opens MainActivity once it is false.
		sp.edit().putBoolean("firstLoad", false).commit();
		// getContext() must be an Activity because it is cast in order to finish it after the
		// start.
		Intent it = new Intent();
		it.setClass(this.getContext(), MainActivity.class);
		this.getContext().startActivity(it);
		((Activity)getContext()).finish();
	}
}
