// Stand-in for the RongCloud IMKit SDK, which no registry serves: the conversation list screen. Like
// the SDK it inflates the app's own layout named rc_fr_conversationlist (looked up by name, as apps
// override the SDK's layouts) and shows the conversations in its ListView rc_list. Every conversation
// type is shown; the Uri's type choices are not applied.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import io.rong.imkit.widget.adapter.ConversationListAdapter;

public class ConversationListFragment extends Fragment {

	private Uri mUri;
	private ConversationListAdapter mAdapter;
	private ListView mList;

	public void setUri(Uri uri) {
		mUri = uri;
	}

	public void setAdapter(ConversationListAdapter adapter) {
		mAdapter = adapter;
		if (mList != null) {
			mList.setAdapter(adapter);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		Resources res = context.getResources();
		String pkg = context.getPackageName();
		int layout = res.getIdentifier("rc_fr_conversationlist", "layout", pkg);
		if (layout == 0) {
			throw new IllegalStateException("The app has no layout rc_fr_conversationlist");
		}
		View view = inflater.inflate(layout, container, false);
		mList = (ListView) view.findViewById(res.getIdentifier("rc_list", "id", pkg));
		if (mAdapter == null) {
			mAdapter = new ConversationListAdapter(context);
		}
		mList.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onDestroyView() {
		mList = null;
		super.onDestroyView();
	}
}
