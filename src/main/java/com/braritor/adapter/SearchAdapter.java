/*
 * Binds search results to rows from attraction_list_item. The usual holder pattern caches the
 * name, foreword and picture views. getCount treats a null list as empty, so the adapter can be
 * built before any results arrive. Pictures load through the ImageLoader singleton at a square
 * size taken from the attration_item_img dimension.
 */
package com.braritor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.braritor.android.attractions.Attractions;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;

import java.util.ArrayList;

/**
 * 搜索结果：景点名称、简介和图片。空的结果（null）显示为空列表
 */
public class SearchAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Attractions> alist;
	private ARoadTourismApp app;

	public SearchAdapter(Context context, ArrayList<Attractions> alist) {
		this.context = context;
		this.alist = alist;
		// The application object is taken from the given context and cast to ARoadTourismApp, so
		// the context must belong to an app whose Application class is that type, or the cast
		// fails here.
		this.app = (ARoadTourismApp) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return alist == null ? 0 : alist.size();
	}

	@Override
	public Object getItem(int position) {
		return alist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.attraction_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.attraction_item_name);
			holder.foreword = (TextView) convertView.findViewById(R.id.attraction_item_foreword);
			holder.img = (ImageView) convertView.findViewById(R.id.attraction_item_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Attractions attractions = alist.get(position);
		holder.name.setText(attractions.getName());
		holder.foreword.setText(attractions.getForeword());
		// Only a non-empty picture path loads an image; otherwise the ImageView is left as it is.
		if (!TextUtils.isEmpty(attractions.getNewPic())) {
			int size = context.getResources().getDimensionPixelOffset(R.dimen.attration_item_img);
			ImageLoader.getInstance().displayImage(app.getImageServer(attractions.getNewPic(), size, size, 0),
					holder.img, app.getOptions());
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView foreword;
		ImageView img;
	}
}
