/*
 * Fits the base pull-to-refresh list fragment to the pinned-section list view. Its factory hook
 * builds that view directly from the host activity, so it ignores the inflater and the saved
 * state.
 */
package com.handmark.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;

public class PullToRefreshPinnedSectionListFragment extends PullToRefreshBaseListFragment<PullToRefreshPinnedSectionListView> {

	@Override
	protected PullToRefreshPinnedSectionListView onCreatePullToRefreshListView(LayoutInflater inflater, Bundle
			savedInstanceState) {
		return new PullToRefreshPinnedSectionListView(getActivity());
	}
}
