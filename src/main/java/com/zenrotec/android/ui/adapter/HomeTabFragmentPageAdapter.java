/*
 * Supplies the same two-page pager as the home adapter: a lazily created HomeFragment at position
 * 0 and a FavoriteFragment otherwise, with titles read through context.getString. There is no
 * getItemPosition override, so the FragmentStatePagerAdapter default of POSITION_UNCHANGED applies
 * and existing pages stay in place when notifyDataSetChanged is called.
 */
package com.zenrotec.android.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenrotec.android.R;
import com.zenrotec.android.ui.fragment.FavoriteFragment;
import com.zenrotec.android.ui.fragment.HomeFragment;

public class HomeTabFragmentPageAdapter extends FragmentStatePagerAdapter {

    public HomeFragment homeFragment;
    public FavoriteFragment favoriteFragment;

    public Context context;

    public HomeTabFragmentPageAdapter(Context context, FragmentManager supportFragmentManager) {
        super(supportFragmentManager);

        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            if (homeFragment == null) homeFragment = new HomeFragment();
            return homeFragment;
        } else {
            if (favoriteFragment == null) favoriteFragment = new FavoriteFragment();
            return favoriteFragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0)
            return context.getString(R.string.bill_inquiry);
        else
            return context.getString(R.string.favorites);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
