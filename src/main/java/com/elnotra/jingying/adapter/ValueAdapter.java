/*
 * Shows categories as toggle buttons and tracks which ones are selected. setLists puts a synthetic
 * entry with id "0" in front of the categories. setSelect toggles positions, getView paints
 * selected rows differently, and getSelects turns the selection into a comma-joined id string.
 */
package com.elnotra.jingying.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

public class ValueAdapter extends BaseAdapter {

	private Context context;
	private ViewHolder viewHolder;
	private List<CategoryBean> lists;
	/**
	 * Holds row positions as strings, not ids. It is never empty, because the constructor seeds
	 * "0" and setSelect puts "0" back whenever the list would otherwise be empty.
	 */
	private List<String> selects = new ArrayList<String>();

	public ValueAdapter(Context context) {
		this.context = context;
		selects.add("0");
	}

	public void setLists(List<CategoryBean> lists) {
		this.lists = lists;
		CategoryBean categoryBean = new CategoryBean();
		categoryBean.setId("0");
		categoryBean.setCategoryName("全部");
		// Inserts into the caller's own list, shifting its items by one position, so each call
		// adds another leading entry.
		lists.add(0, categoryBean);
		notifyDataSetChanged();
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
			convertView = View.inflate(context, R.layout.item_value, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_value = (TextView) convertView
					.findViewById(R.id.tv_value);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (selects.contains(position + "")) {
			viewHolder.tv_value.setBackgroundResource(R.drawable.anniuhei);
			viewHolder.tv_value.setTextColor(context.getResources().getColor(
					android.R.color.white));
		} else {
			viewHolder.tv_value.setBackgroundResource(R.drawable.anniuhei_d);
			viewHolder.tv_value.setTextColor(0xffa0a0a0);
		}
		CategoryBean categoryBean = lists.get(position);
		viewHolder.tv_value.setText(categoryBean.getCategoryName());
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_value;
	}

	/**
	 * Picking "0" clears every other choice. Any other position toggles, drops "0", and falls back
	 * to "0" if nothing is left. For example, starting from ["0"]: "2" gives ["2"], "3" gives
	 * ["2","3"], "2" gives ["3"], and "3" gives ["0"].
	 */
	public void setSelect(String index) {
		if ("0".equals(index)) {
			selects.clear();
			selects.add("0");
		} else {
			selects.remove("0");
			if (selects.contains(index))
				selects.remove(index);
			else
				selects.add(index);
			if (selects.size() == 0)
				selects.add("0");
		}
		notifyDataSetChanged();
	}

	/**
	 * Needs setLists to have been called first. Ids follow selection order, so positions ["2","3"]
	 * with ids "15" and "7" yield "15,7". Because selects is never empty, there is always a
	 * trailing comma to cut off.
	 */
	public String getSelects() {
		String temps = "";
		for (int i = 0; i < selects.size(); i++) {
			temps += lists.get(Integer.parseInt(selects.get(i))).getId() + ",";
		}
		temps = temps.substring(0, temps.length() - 1);
		return temps;
	}

}
