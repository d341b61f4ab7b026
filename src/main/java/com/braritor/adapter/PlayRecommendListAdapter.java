/*
 * Supplies rows for an Android list of PlayRecommend items, each showing a title, a review text
 * and a full-width picture. getView inflates playrecommend_list_item for new rows and caches the
 * three child views in a ViewHolder tag. On every bind it sizes the picture from the window width
 * kept by the application object. The ImageLoader comes from the caller, while the display options
 * come from app.getOptions().
 */
package com.braritor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.braritor.android.playrecommend.PlayRecommend;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;

import java.util.ArrayList;

public class PlayRecommendListAdapter extends BaseAdapter{
	private ArrayList<PlayRecommend> Newslist;
	private Context context;
	private ARoadTourismApp app;
	protected ImageLoader imageLoader;
	/**
	 * Holds only the most recently built layout params. Each bind creates a new instance, so no
	 * two rows share one.
	 */
	private RelativeLayout.LayoutParams lp;
	
	public PlayRecommendListAdapter(
			ArrayList<PlayRecommend> list, Context context,
			ARoadTourismApp app, ImageLoader imageLoader) {
		super();
		this.app = app;
		this.Newslist = list;
		this.context = context;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return Newslist.size();
	}

	@Override
	public Object getItem(int position) {
		return Newslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.playrecommend_list_item, null);
			holder = new ViewHolder();
			holder.playrecommend_name = (TextView) convertView
					.findViewById(R.id.playrecommend_item_name);
			holder.playRecommend_img = (ImageView) convertView
					.findViewById(R.id.playrecommend_item_pic);
			holder.playrecommend_foreword = (TextView) convertView.findViewById(R.id.playrecommend_item_foreword);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PlayRecommend playRecommend = Newslist.get(position);
		// A null entry skips binding, and the row is returned unchanged.
		if (playRecommend != null) {
			holder.playrecommend_name.setText(playRecommend.getTitle());
			int windowsize = app.getWindowWidth();
			Log.i("info","windowsize" + windowsize);
			// Keeps a 610 by 300 aspect ratio in integer arithmetic, multiplying before dividing
			// so little precision is lost. A window width of 1080 gives 324000 / 610 = 531.
			int imgHeight = windowsize*300/610;
			lp = new RelativeLayout.LayoutParams(windowsize,imgHeight);
			// The width and height passed to getImageServer are the same ones given to the view's
			// layout params.
			String imgurl = app.getImageServer(playRecommend.getNewPic(),windowsize,imgHeight, 0);
			holder.playRecommend_img.setLayoutParams(lp);
			imageLoader.displayImage(imgurl, holder.playRecommend_img,app.getOptions());
			holder.playrecommend_foreword.setText(playRecommend.getReview());
		}
		return convertView;
	}

	static class ViewHolder {
		TextView playrecommend_name,playrecommend_foreword;
		ImageView playRecommend_img;

	}
}
