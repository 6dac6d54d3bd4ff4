/*
 * Feeds an array of CategoryBean areas to a list view as one text row per area, coloured by each
 * bean's check flag. Callers replace the whole array with setAreas and can clear every flag with
 * setAllNotCheck.
 */
package com.elnotra.jingying.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnotra.jingying.R;
import com.elnotra.jingying.bean.CategoryBean;

public class AeraAdapter extends BaseAdapter {

	private Context context;
	private ViewHolder viewHolder;
	/**
	 * Starts empty, so getCount is 0 before setAreas; it must not become null, since getCount
	 * reads its length.
	 */
	CategoryBean[] areas = new CategoryBean[0]; // 全部区域

	public void setAreas(CategoryBean[] areas) {
		this.areas = areas;
		notifyDataSetChanged();
	}

	public AeraAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return areas.length;
	}

	@Override
	public Object getItem(int position) {
		return areas[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_aera, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_aera = (TextView) convertView
					.findViewById(R.id.tv_aera);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both branches set a colour because a recycled row keeps the colour of the area it showed
		// before: checked areas get orange-red, others grey.
		if (areas[position].isCheck()) {
			viewHolder.tv_aera.setTextColor(0xffff7d6c);
		} else {
			viewHolder.tv_aera.setTextColor(0xffb4b4b4);
		}
		viewHolder.tv_aera.setText(areas[position].getCategoryName());
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_aera;
	}

	/**
	 * Only clears the flags and does not notify, so visible rows keep their colours until setAreas
	 * or notifyDataSetChanged redraws them.
	 */
	public void setAllNotCheck() {
		for (int i = 0; i < areas.length; i++) {
			areas[i].setCheck(false);
		}
	}

}
