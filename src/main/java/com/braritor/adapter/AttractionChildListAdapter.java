/*
 * Supplies rows for an Android list of Attractions objects, each row showing a name, a foreword
 * text and a picture. The list passed in is kept by reference, not copied, and getCount, getItem
 * and getView all read it directly. getView inflates attraction_list_item once per new row and
 * caches its three child views in a ViewHolder stored as the row's tag, and later calls reuse
 * them. Pictures are loaded through the shared Universal Image Loader singleton, using one set of
 * options built in the constructor.
 */
package com.braritor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.braritor.android.attractions.Attractions;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;

import java.util.ArrayList;

public class AttractionChildListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Attractions> alist;
	private ARoadTourismApp app;
	/**
	 * The library-wide singleton, so its memory and disk caches are shared with any other code
	 * that calls getInstance.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public AttractionChildListAdapter(Context context,
			ArrayList<Attractions> alist, ARoadTourismApp app) {
		super();
		this.context = context;
		this.alist = alist;
		this.app = app;
		// Loading, an empty URI and a failure all show the same placeholder drawable. Images are
		// cached in memory and on disk, EXIF orientation is applied, and the rounded displayer
		// with radius 0 draws them with square corners.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defautl_img)
				// resource or drawable
				.showImageForEmptyUri(R.drawable.defautl_img)
				// resource or drawable
				.showImageOnFail(R.drawable.defautl_img)
				// resource or drawable
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
	}

	@Override
	public int getCount() {
		return alist.size();
	}

	@Override
	public Object getItem(int position) {
		return alist.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}
@Override
public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
	// Only a freshly inflated row looks up its children. A recycled row gets them back from its
	// tag, which is why setTag must run before the row is returned.
	if(convertView==null){
		convertView = View.inflate(context, R.layout.attraction_list_item,null);
		holder = new ViewHolder();
		holder.attraction_name = (TextView) convertView.findViewById(R.id.attraction_item_name);
		holder.attraction_foreword = (TextView) convertView.findViewById(R.id.attraction_item_foreword);
		holder.attraction_img=(ImageView) convertView.findViewById(R.id.attraction_item_pic);
		convertView.setTag(holder);
	}else{
		holder=(ViewHolder) convertView.getTag();
	}
	Attractions attractions = alist.get(position);
	// A null entry skips binding, and the row is returned as inflated or as recycled.
	if(attractions != null){
		holder.attraction_name.setText(attractions.getName());
		holder.attraction_foreword.setText(attractions.getForeword());
		int imgviewsize = context.getResources().getDimensionPixelOffset(R.dimen.attration_item_img);
		// The item image dimension is read in pixels and passed as both width and height to
		// getImageServer. The returned string is the URL handed to the loader, and every row asks
		// for the same square size.
		String imgurl = app.getImageServer(attractions.getNewPic(), imgviewsize, imgviewsize, 0);
		imageLoader.displayImage(imgurl, holder.attraction_img,options);
	}
	
		return convertView;
}

static class ViewHolder{
	TextView attraction_name;
	TextView attraction_foreword;
	ImageView attraction_img;
}

}
