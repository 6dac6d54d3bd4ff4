package com.welnodor.contacts.sidebar;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotra.jingying.R;

/**
 * 按首字母分组的学校列表，每组第一行显示字母，选中的一行打勾
 */
public class ContactsSortAdapter extends BaseAdapter {

	private List<SortModel> list;
	private final Context mContext;
	private SortModel selected;

	public ContactsSortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void updateListView(List<SortModel> list) {
		this.list = list;
		if (selected == null && !list.isEmpty()) {
			selected = list.get(0);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SortModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public SortModel selectSex(int position) {
		selected = list.get(position);
		notifyDataSetChanged();
		return selected;
	}

	/**
	 * 首字母为sectionChar的第一行，没有则为-1
	 */
	public int getPositionForSection(int sectionChar) {
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).sortLetters.toUpperCase().charAt(0) == sectionChar) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_contact, null);
			viewHolder = new ViewHolder();
			viewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SortModel sortModel = list.get(position);
		if (position == getPositionForSection(sortModel.sortLetters.charAt(0))) {
			viewHolder.catalog.setVisibility(View.VISIBLE);
			viewHolder.catalog.setText(sortModel.sortLetters);
		} else {
			viewHolder.catalog.setVisibility(View.GONE);
		}
		viewHolder.title.setText(sortModel.name);
		viewHolder.iv_select.setImageResource(sortModel == selected ? R.drawable.check_true : R.drawable.check_false);
		return convertView;
	}

	static class ViewHolder {
		TextView catalog;
		TextView title;
		ImageView iv_select;
	}
}
