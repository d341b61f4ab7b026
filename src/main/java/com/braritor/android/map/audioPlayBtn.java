/*
 * An ImageButton holding the audio URL, the tour name and a readable distance label; the map
 * overlay sets the URL and name for each spot.
 */
package com.braritor.android.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class audioPlayBtn extends ImageButton {

	public String getDistance() {
		return distance;
	}

	/**
	 * Metres of 1000 or more become kilometres to two decimals in the default locale, so 1534
	 * gives "1.53km"; smaller values print the raw double, so 850 gives "850.0m".
	 */
	public void setDistance(double distance) {
		if (distance >= 1000) {
			this.distance = String.format("%.2f", distance / 1000) + "km";
		} else {
			this.distance = String.valueOf(distance) + "m";
		}
	}

	private String distance;
	private String mp3Url;
	private String TourName;

	public audioPlayBtn(Context context) {
		super(context);
	}

	public audioPlayBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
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
