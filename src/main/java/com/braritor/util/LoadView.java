/*
 * Shows a spinner and a loading text centred together. The views are added in code, and the
 * constructor that takes attributes lets layouts inflate it.
 */
package com.braritor.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中的提示：转圈和“正在加载...”
 */
public class LoadView extends LinearLayout {

	public LoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("正在加载...");
		addView(text);
	}
}
