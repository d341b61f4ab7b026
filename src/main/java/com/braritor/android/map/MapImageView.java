/*
 * Stores imgid and imgpic as plain strings set by the caller; nothing here draws or loads them.
 * Only the two-argument constructor exists, which is the one layout inflation calls.
 */
package com.braritor.android.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView of the map popup that also keeps the attraction id and pic it shows, for the click
 * that opens the attraction.
 */
public class MapImageView extends ImageView {
	private String imgid;
	private String imgpic;

	public MapImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getImgid() {
		return imgid;
	}

	public void setImgid(String imgid) {
		this.imgid = imgid;
	}

	public String getImgpic() {
		return imgpic;
	}

	public void setImgpic(String imgpic) {
		this.imgpic = imgpic;
	}

}
