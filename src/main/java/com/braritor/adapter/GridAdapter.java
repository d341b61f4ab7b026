/*
 * Drives a row of page-indicator dots. The caller changes the dot count with setCount and moves
 * the highlight with noticeData, which triggers a redraw. getView picks the focused or normal
 * drawable by comparing each position with selected.
 */
package com.braritor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braritor.main.guilin.R;

/**
 * 图片翻页下面的页码点：count个点，当前页的点高亮。
 */
public class GridAdapter extends BaseAdapter {
	private Context context;
	private int count;
	private int selected = 0;

	public GridAdapter(Context context, int count) {
		this.context = context;
		this.count = count;
	}

	/**
	 * Does not notify the list. The new count appears at the next redraw, such as the one
	 * noticeData triggers.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/** 高亮第selected个点 */
	public void noticeData(int selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView dot = convertView == null ? new ImageView(context) : (ImageView) convertView;
		dot.setImageResource(position == selected ? R.drawable.point_focused : R.drawable.point_normal);
		return dot;
	}
}
