/*
 * Only sets the loadpage layout as its content; the class adds no listeners or state of its own.
 */
package com.braritor.main.guilin;

import android.app.Activity;
import android.os.Bundle;

/**
 * 第一次启动的引导页：布局中的 IntoImageButton 清除首次启动标志并进入 MainActivity
 */
public class LoadActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadpage);
	}
}
