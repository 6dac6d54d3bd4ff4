/*
 * Shows each WorkBean's user as a round avatar in item_icon rows. setLists supplies the data, and
 * getView reuses rows through a ViewHolder kept in the view tag. Loading is handed to Universal
 * Image Loader, which gets either a bundled male or female default image or the server image found
 * at Constants.host plus headImagesPath plus the user's picture path.
 */
package com.elnotra.jingying.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnotra.jingying.R;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.WorkBean;
import com.elnotra.jingying.utils.ImageloaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class WorkerIconAdapter extends BaseAdapter {

	private Context context;
	private ViewHolder viewHolder;
	/**
	 * Built once in the constructor and reused for every server avatar; the default-image branches
	 * request fresh options on each call instead.
	 */
	private DisplayImageOptions headImageOption;
	private List<WorkBean> lists;

	public WorkerIconAdapter(Context context) {
		this.context = context;
		headImageOption = ImageloaderUtil
				.getCircleImageViewHeadImageOption(context);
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_icon, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_icon = (CircleImageView) convertView
					.findViewById(R.id.iv_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		WorkBean workBean = lists.get(position);
		// Appending "" turns a null path into the text "null", so both a null path and a literal
		// "null" take the default-image branch.
		String picpathBig = workBean.getUser().getPicpathBig() + "";
		String sexy = workBean.getUser().getSexy();
		if ("null".equals(picpathBig)) {
			// Only "男" gets head_male; any other value, null included, gets head_female.
			if ("男".equals(sexy)) {
				ImageLoader
						.getInstance()
						.displayImage("drawable://" + R.drawable.head_male,
								viewHolder.iv_icon,
								ImageloaderUtil
										.getCircleImageViewHeadImageOption(context));
			} else {
				ImageLoader
						.getInstance()
						.displayImage("drawable://" + R.drawable.head_female,
								viewHolder.iv_icon,
								ImageloaderUtil
										.getCircleImageViewHeadImageOption(context));
			}

		} else {
			// A picture path such as "a/b.jpg" becomes host + "/upload/" + "a/b.jpg". Joining
			// these pieces depends on the path having no leading slash.
			ImageLoader.getInstance().displayImage(
					Constants.host + Constants.headImagesPath
							+ workBean.getUser().getPicpathBig(),
					viewHolder.iv_icon, headImageOption);
		}
		return convertView;
	}

	static class ViewHolder {
		public CircleImageView iv_icon;
	}

	public void setLists(List<WorkBean> list) {
		this.lists = list;
		notifyDataSetChanged();
	}

}
