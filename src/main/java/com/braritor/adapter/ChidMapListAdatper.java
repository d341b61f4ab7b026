/*
 * Feeds a list of plain text rows: the attraction's name first, then one title per sub-attraction.
 * getCount adds one for that leading row, and getItem and getView shift the position back by one
 * for the rest. Rows are bare TextViews created in code and reused when recycled.
 */
package com.braritor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braritor.bean.DataByZipMap;
import com.braritor.bean.Thirdinfo;
import com.braritor.util.DensityUtil;

import java.util.ArrayList;

/**
 * 地图弹出框中的子景点列表：第0行是景点本身，第n行是第n-1个子景点
 */
public class ChidMapListAdatper extends BaseAdapter {
	private Context context;
	private ArrayList<Thirdinfo> thirdinfos;
	private DataByZipMap dataByZipMap;

	public ChidMapListAdatper(Context context, ArrayList<Thirdinfo> thirdinfos, DataByZipMap dataByZipMap) {
		this.context = context;
		this.thirdinfos = thirdinfos;
		this.dataByZipMap = dataByZipMap;
	}

	@Override
	public int getCount() {
		// With 2 sub-attractions this gives 3 rows: row 0 is the attraction, and rows 1 and 2 are
		// the sub-attractions at index 0 and 1.
		return thirdinfos.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? dataByZipMap : thirdinfos.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			textView = new TextView(context);
			// The 6dp padding is applied only to new views; recycled ones already have it.
			int padding = DensityUtil.dip2px(context, 6);
			textView.setPadding(padding, padding, padding, padding);
		} else {
			textView = (TextView) convertView;
		}
		if (position == 0) {
			textView.setText(dataByZipMap.getName());
		} else {
			textView.setText(thirdinfos.get(position - 1).getTitle());
		}
		return textView;
	}

}
