/*
 * One adapter class backs four different choice lists, chosen by the type code passed to the
 * constructor. Code "1" shows category names from an array set by setJoinTypes, "2" a fixed list
 * of counts from 2 to 10, "3" three fixed sex options, and "4" category names from a list set by
 * setAreas. getCount, getItem and getView each branch on the same code, so a new list kind must be
 * added to all three. Any other code gives an empty list.
 */
package com.elnotra.jingying.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.bean.CategoryBean;

import java.util.List;

public class JoinTypeAdapter extends BaseAdapter {
	private static final String TAG = "JoinTypeAdapter";
	/**
	 * Starts empty, so type "1" reports zero rows until setJoinTypes is called.
	 */
	CategoryBean[] joinTypes = {};
	/**
	 * Nine entries, so type "2" always has nine rows.
	 */
	String[] joinCounts = { "2", "3", "4", "5", "6", "7", "8", "9", "10" };
	String[] sexs = { "不限", "男", "女" };
	private Context context;
	private ViewHolder viewHolder;
	private String type;
	List<CategoryBean> areas;

	public void setAreas(List<CategoryBean> areas) {
		this.areas = areas;
		notifyDataSetChanged();
	}

	public JoinTypeAdapter(Context context, String type) {
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		if ("1".equals(type)) {
			return joinTypes.length;
		} else if ("2".equals(type)) {
			return joinCounts.length;
		} else if ("3".equals(type)) {
			return sexs.length;
		} else if ("4".equals(type)) {
			// The area list may still be unset when the view first asks, so it counts as zero rows
			// until setAreas supplies it.
			return areas == null ? 0 : areas.size();
		}
		return 0;
	}

	public void setJoinTypes(CategoryBean[] joinTypes) {
		this.joinTypes = joinTypes;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {

		// Returns a CategoryBean for types "1" and "4" and a String for "2" and "3", so callers
		// must cast according to the type; any other code gives null.
		return "1".equals(type) ? joinTypes[position] : "2".equals(type) ? joinCounts[position] : "3".equals(type) ? sexs[position] : "4".equals(type) ? areas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_jointype, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_jointype = (TextView) convertView.findViewById(R.id.tv_jointype);
			viewHolder.rr_jointype = (RelativeLayout) convertView.findViewById(R.id.rr_jointype);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The row view is reused across positions, so for each known type the text is overwritten
		// on every bind.
		if ("1".equals(type)) {
			viewHolder.tv_jointype.setText(joinTypes[position].getCategoryName());
		} else if ("2".equals(type)) {
			viewHolder.tv_jointype.setText(joinCounts[position]);
		} else if ("3".equals(type)) {
			viewHolder.tv_jointype.setText(sexs[position]);
		} else if ("4".equals(type)) {
			viewHolder.tv_jointype.setText(areas.get(position).getCategoryName());
		}
		return convertView;
	}

	public void setIndex(int which) {

		notifyDataSetChanged();

	}

	static class ViewHolder {
		public TextView tv_jointype;
		public RelativeLayout rr_jointype;

	}
}
