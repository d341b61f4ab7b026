/*
 * An ImageButton that only stores an experience URL; the map overlay sets it for each spot and
 * picks the button image by whether it is empty.
 */
package com.braritor.android.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class MyExpBtn extends ImageButton {
	
	private String expUrl;

	
	public MyExpBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyExpBtn(Context context) {
		super(context);
	}

	public String getExpUrl() {
		return expUrl;
	}

	public void setExpUrl(String expUrl) {
		this.expUrl = expUrl;
	}
	
	
}
