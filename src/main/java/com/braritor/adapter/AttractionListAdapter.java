/*
 * Supplies rows for an Android list of Attractions, showing each one's name, foreword, picture,
 * three flag badges and its distance from a point held by the application object. getView inflates
 * attraction_list_item for new rows and caches its seven child views in a ViewHolder tag, and
 * recycled rows reuse them. The distance is computed with the Baidu map SDK between
 * app.getGeoPoint() and the attraction's stored coordinates, then formatted in metres or
 * kilometres. Pictures go through an ImageLoader supplied by the caller, with display options
 * built once in the constructor.
 */
package com.braritor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.braritor.android.attractions.Attractions;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;

import java.util.ArrayList;

public class AttractionListAdapter extends BaseAdapter {
	private ArrayList<Attractions> alist;
	private ARoadTourismApp app;
	private Context context;
	/**
	 * Supplied by the caller rather than taken from the singleton, so the caller decides which
	 * loader and configuration serve these rows.
	 */
	private ImageLoader imageLoader;

	DisplayImageOptions options;

	public AttractionListAdapter(Context context,
			ArrayList<Attractions> alist, ARoadTourismApp app,ImageLoader imageLoader) {
		this.context = context;
		this.alist = alist;
		this.app = app;
		this.imageLoader = imageLoader;
		// Every state shows the same placeholder drawable. Images are cached in memory and on
		// disk, EXIF orientation is applied, and the radius 0 rounded displayer leaves corners
		// square.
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
	public long getItemId(int position) {
		// The position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View
					.inflate(context, R.layout.attraction_list_item, null);
			holder = new ViewHolder();
			holder.attraction_name = (TextView) convertView
					.findViewById(R.id.attraction_item_name);
			holder.attraction_foreword = (TextView) convertView
					.findViewById(R.id.attraction_item_foreword);
			holder.attraction_img = (ImageView) convertView
					.findViewById(R.id.attraction_item_pic);
			holder.tuijian_img = (ImageView) convertView
					.findViewById(R.id.tuijian_img);
			holder.quanjing = (ImageView) convertView
					.findViewById(R.id.quanjing);
			holder.daoyou = (ImageView) convertView
					.findViewById(R.id.daoyou);
			holder.juli=(TextView) convertView
					.findViewById(R.id.juli);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Attractions attractions = alist.get(position);
		if (attractions != null) {
			holder.attraction_name.setText(attractions.getName());
			holder.attraction_foreword.setText(attractions.getForeword());
			// Each badge is set to VISIBLE or GONE on every bind, never only one way, because a
			// recycled row still carries the visibility chosen for its previous item.
			if(!attractions.isIsRecommend()){
				holder.tuijian_img.setVisibility(View.GONE);
			}else{
				holder.tuijian_img.setVisibility(View.VISIBLE);
			}
			if(!attractions.isIsExitesExperience()){
				holder.quanjing.setVisibility(View.GONE);
			}else{
				holder.quanjing.setVisibility(View.VISIBLE);
			}
			if(!attractions.isIsMapZip()){
				holder.daoyou.setVisibility(View.GONE);
			}else{
				holder.daoyou.setVisibility(View.VISIBLE);
			}
			GeoPoint geopoint = app.getGeoPoint();
			// GeoPoint takes microdegrees with latitude first, so getY is used as latitude and
			// getX as longitude. Each is parsed as a decimal degree value, multiplied by 1E6 and
			// truncated to int, so 25.27 becomes 25270000. A null or non-numeric string makes
			// parseDouble throw.
			GeoPoint egeopoint = new GeoPoint((int)(Double.parseDouble(attractions.getY())*1E6),(int)(Double.parseDouble(attractions.getX())*1E6));
			double dis = DistanceUtil.getDistance(geopoint,egeopoint);
			// Distances under 1000 are shown in metres with two decimals. Larger ones are divided
			// by 1000 and shown in kilometres, so 850.456 gives 850.46m and 2345.6 gives 2.35km.
			if(dis < 1000){
			String result = String.format("%.2f", dis);
			holder.juli.setText(result+"m");
			}else{
				dis=dis/1000;
			String result = String.format("%.2f", dis);
			holder.juli.setText(result+"km");
			}
			// The item image dimension in pixels serves as both width and height of the requested
			// picture.
			int imgviewsize = context.getResources().getDimensionPixelOffset(R.dimen.attration_item_img);
			String url = attractions.getNewPic();
			// A null or empty picture URL starts no load: the loader shows the empty-URL image and
			// drops a load still pending for the recycled row.
			if(!TextUtils.isEmpty(url)){
			String imgurl = app.getImageServer(url, imgviewsize, imgviewsize, 0);
			imageLoader.displayImage(imgurl, holder.attraction_img,options);
			}else{
			imageLoader.displayImage(null, holder.attraction_img,options);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		TextView attraction_name;
		TextView attraction_foreword;
		TextView juli;
		ImageView attraction_img;
		ImageView tuijian_img;
		ImageView quanjing;
		ImageView daoyou;
	}

}
