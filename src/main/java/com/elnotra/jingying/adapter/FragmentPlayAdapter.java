/*
 * Supplies the four pages of a view pager with fixed titles "美食", "游戏", "娱乐" and "兴趣", returning
 * fragments from the given list by position. getCount always returns 4 whatever the list size, so
 * temps must hold at least four fragments, in the same order as TITLES.
 */
package com.elnotra.jingying.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elnotra.jingying.fragment.BasePlayFragment;

import java.util.ArrayList;

/**
 * 玩乐Adapter
 *
 *
 */
public class FragmentPlayAdapter extends FragmentPagerAdapter {
    private final String[] TITLES={"美食","游戏","娱乐","兴趣"};
    private ArrayList<BasePlayFragment> temps;

    public FragmentPlayAdapter(FragmentManager fm,ArrayList<BasePlayFragment> temps) {
        super(fm);
        this.temps=temps;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An index outside 0–3 throws ArrayIndexOutOfBoundsException.
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public BasePlayFragment getItem(int position) {

        return temps.get(position);
    }
}
