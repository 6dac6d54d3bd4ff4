package com.elnotra.jingying.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.utils.ImageloaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 手机图片列表
 */
public class PictureAdapter extends BaseAdapter {
	private Context context;
	private List<String> lists;
	/**
	 * Holds the holder of the row last bound and is only used within getView.
	 */
	private ViewHolder viewHolder;
	/**
	 * Built once in the constructor and reused for every row.
	 */
	private DisplayImageOptions pictureOption;

	public PictureAdapter(Context context) {
		this.context = context;
		pictureOption = ImageloaderUtil.getPictureOption(context);
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_picture, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage("file://" + lists.get(position), viewHolder.iv_picture, pictureOption);
		return convertView;
	}

	public void setLists(List<String> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		public ImageView iv_picture;
	}
}
