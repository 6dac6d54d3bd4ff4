/*
 * Shows a list of CommentBean comments. Each row holds the author's avatar, name, university, the
 * comment text, its date and a row of star images. setLists swaps in a new list and redraws; until
 * then the count is 0. Avatars load through Universal Image Loader from a URL built from
 * Constants.
 */
package com.elnotra.jingying.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.CommentBean;
import com.elnotra.jingying.utils.ImageloaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FeelingAdapter extends BaseAdapter {

	private Context context;
	private ViewHolder viewHolder;
	private List<CommentBean> lists;

	public FeelingAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_feeling, null);
			viewHolder.iv_icon = (CircleImageView) convertView
					.findViewById(R.id.iv_icon);
			viewHolder.tv_nikename = (TextView) convertView
					.findViewById(R.id.tv_nikename);
			viewHolder.tv_school = (TextView) convertView
					.findViewById(R.id.tv_school);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.ll_level = (LinearLayout) convertView
					.findViewById(R.id.ll_level);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rows come from whatever list was last passed to setLists.
		CommentBean commentBean = lists.get(position);
		viewHolder.tv_content.setText(commentBean.getComment());
		viewHolder.tv_nikename.setText(commentBean.getUser().getName());
		viewHolder.tv_school.setText(commentBean.getUser().getUniversity());
		viewHolder.tv_time.setText(commentBean.getCommentDate());
		// starLevel must be an integer string, or parseInt throws NumberFormatException; a value
		// of 0 or below draws no stars. For example, "3" adds three pingxin images.
		int level = Integer.parseInt(commentBean.getStarLevel());
		// A recycled row still holds the previous comment's stars, so without this clear they
		// would pile up.
		viewHolder.ll_level.removeAllViews();
		for (int i = 0; i < level; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.pingxin);
			viewHolder.ll_level.addView(imageView);
		}
		// The URL is host, then headImagesPath, then the user's large picture path, joined with no
		// separator added.
		ImageLoader.getInstance().displayImage(
				Constants.host
						+ Constants.headImagesPath
						+ commentBean.getUser().getPicpathBig(),
				viewHolder.iv_icon,
				ImageloaderUtil.getCircleImageViewHeadImageOption(context));
		return convertView;
	}

	/**
	 * Keeps the given list itself, so later changes to it show on the next redraw. Passing null
	 * empties the view, since getCount treats null as 0.
	 */
	public void setLists(List<CommentBean> temps) {
		lists = temps;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		public CircleImageView iv_icon;
		public TextView tv_nikename;
		public TextView tv_school;
		public TextView tv_content;
		public TextView tv_time;
		public LinearLayout ll_level;
	}

}
