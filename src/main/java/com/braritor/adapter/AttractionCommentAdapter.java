/*
 * Binds a list of comments to rows built from attraction_comment_item. getView inflates a row only
 * once and caches its four child views in a ViewHolder stored as the row's tag. Every call then
 * rebinds those cached views, so recycled rows never look views up again. Avatars load through the
 * ImageLoader passed in, using a URL built by the app's image server helper; rows without a photo
 * show a default drawable.
 */
package com.braritor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braritor.android.mycomments.Comment;
import com.braritor.main.guilin.ARoadTourismApp;
import com.braritor.main.guilin.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 评论列表：头像、昵称、时间、内容。列表按引用保存，改动后调用notifyDataSetChanged。
 */
public class AttractionCommentAdapter extends BaseAdapter {
	private ArrayList<Comment> alist;
	private Context context;
	private ARoadTourismApp app;
	private ImageLoader imageLoader;

	public AttractionCommentAdapter(ArrayList<Comment> alist, Context context,
			ARoadTourismApp app, ImageLoader imageLoader) {
		this.alist = alist;
		this.context = context;
		this.app = app;
		this.imageLoader = imageLoader;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder. Only new rows are inflated and looked up.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.attraction_comment_item, null);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.comment_user_photo);
			holder.nickname = (TextView) convertView.findViewById(R.id.comment_nickname);
			holder.time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.content = (TextView) convertView.findViewById(R.id.comment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comment comment = alist.get(position);
		holder.nickname.setText(comment.getNickName());
		holder.time.setText(comment.getAddTime());
		holder.content.setText(comment.getContent());
		// The empty case sets the default drawable explicitly, so a recycled row does not keep the
		// avatar it showed for an earlier comment.
		if (TextUtils.isEmpty(comment.getUserPhoto())) {
			holder.photo.setImageResource(R.drawable.defautl_img);
		} else {
			// The same pixel size is passed as width and height, so the image server is asked for
			// a square image matching the comment_photo_size dimension.
			int size = context.getResources().getDimensionPixelOffset(R.dimen.comment_photo_size);
			imageLoader.displayImage(app.getImageServer(comment.getUserPhoto(), size, size, 0),
					holder.photo, app.getOptions());
		}
		return convertView;
	}

	/**
	 * Holds a row's child views so getView can skip findViewById on recycled rows.
	 */
	static class ViewHolder {
		ImageView photo;
		TextView nickname;
		TextView time;
		TextView content;
	}
}
