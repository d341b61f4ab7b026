/*
 * An ImageButton that only stores an audio URL and a tour name through plain getters and setters,
 * with no playback, formatting or checks of its own.
 */
package com.braritor.android.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class MyPlayBtn extends ImageButton {
	private String mp3Url;
	private String TourName;
	
	public MyPlayBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyPlayBtn(Context context) {
		super(context);
	}

	public String getMp3Url() {
		return mp3Url;
	}
	
	public void setMp3Url(String mp3Url) {
		this.mp3Url = mp3Url;
	}

	public String getTourName() {
		return TourName;
	}

	public void setTourName(String tourName) {
		TourName = tourName;
	}
	
}
