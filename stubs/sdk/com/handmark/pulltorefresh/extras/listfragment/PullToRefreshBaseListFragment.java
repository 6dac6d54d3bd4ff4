// Stand-in for PullToRefresh's extras (not in the served library): a support ListFragment whose list is
// the pull-to-refresh view the subclass makes, put where ListFragment's own ListView was.
package com.handmark.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

abstract class PullToRefreshBaseListFragment<T extends PullToRefreshBase<? extends AbsListView>> extends ListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		View list = layout.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) list.getParent();
		int index = parent.indexOfChild(list);
		parent.removeViewAt(index);
		T pullToRefreshListView = onCreatePullToRefreshListView(inflater, savedInstanceState);
		// ListFragment finds its list by this id.
		pullToRefreshListView.getRefreshableView().setId(android.R.id.list);
		parent.addView(pullToRefreshListView, index, list.getLayoutParams());
		return layout;
	}

	protected abstract T onCreatePullToRefreshListView(LayoutInflater inflater, Bundle savedInstanceState);
}
