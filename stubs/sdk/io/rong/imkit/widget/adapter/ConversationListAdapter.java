// Stand-in for the RongCloud IMKit SDK, which no registry serves: the rows of the conversation list,
// one TextView per conversation showing its title, reloaded whenever RongIM's conversations or cached
// names change.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * Each row shows only the conversation's title, unlike the SDK's conversation list, which also
 * shows each conversation's portrait, latest message and time.
 */
public class ConversationListAdapter extends BaseAdapter {

	private final List<Conversation> mItems = new ArrayList<Conversation>();
	private final List<String> mTitles = new ArrayList<String>();
	private final Runnable mReload = new Runnable() {
		@Override
		public void run() {
			reload();
		}
	};

	public ConversationListAdapter(Context context) {
		RongIM.getInstance().watchConversations(mReload);
		reload();
	}

	private void reload() {
		RongIM im = RongIM.getInstance();
		mItems.clear();
		mTitles.clear();
		for (Conversation conversation : im.getConversationList()) {
			mItems.add(conversation);
			mTitles.add(im.getConversationTitle(conversation));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Conversation getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row;
		if (convertView instanceof TextView) {
			row = (TextView) convertView;
		} else {
			row = new TextView(parent.getContext());
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
					parent.getResources().getDisplayMetrics());
			row.setPadding(pad, pad, pad, pad);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
		row.setText(mTitles.get(position));
		return row;
	}
}
