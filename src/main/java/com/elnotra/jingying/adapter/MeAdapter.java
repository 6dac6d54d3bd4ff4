/*
 * List adapter for profile menu rows. Each MeBean supplies an icon resource, a label and two
 * flags: one toggles the thin divider within a group, the other the gap between groups. Row views
 * are recycled, with their child views cached in a ViewHolder kept in the view tag.
 */
package com.elnotra.jingying.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.bean.MeBean;

import java.util.List;

/**
 * 个人中心菜单adapter
 */
public class MeAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Holds the holder of the row last bound and is only used inside getView.
	 */
	private ViewHolder viewHolder;
	private List<MeBean> lists;

	public MeAdapter(Context context) {
		this.context = context;
	}

	public void setLists(List<MeBean> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Indexes lists directly, so it is only valid while getCount is above 0.
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_me, null);
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.v_line_v = convertView.findViewById(R.id.v_line_v);
			viewHolder.v_line = convertView.findViewById(R.id.v_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MeBean meBean = lists.get(position);
		viewHolder.iv_icon.setImageResource(meBean.getIcon());
		viewHolder.tv_name.setText(meBean.getName());
		// 同组之间的分割线
		if (meBean.isLineVShow()) {
			viewHolder.v_line_v.setVisibility(View.VISIBLE);
		} else {
			viewHolder.v_line_v.setVisibility(View.GONE);
		}
		// 组与组之间的间隔
		if (meBean.isLineShow()) {
			viewHolder.v_line.setVisibility(View.VISIBLE);
		} else {
			viewHolder.v_line.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		public ImageView iv_icon;
		public TextView tv_name;
		public View v_line_v;
		public View v_line;
	}
}
