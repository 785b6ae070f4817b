/*
 * Supplies a two-page pager: position 0 gives a HomeFragment titled with the bill inquiry string,
 * and any other position gives a FavoriteFragment titled with the favorites string. Each fragment
 * is created on first request and then reused from the public fields. Because getItemPosition
 * returns POSITION_NONE, every page is rebuilt through getItem when notifyDataSetChanged is
 * called.
 */
package com.zenrotec.android.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenrotec.android.R;
import com.zenrotec.android.ui.fragment.FavoriteFragment;
import com.zenrotec.android.ui.fragment.HomeFragment;

public class HomeFragmentPageAdapter extends FragmentStatePagerAdapter {

    public HomeFragment homeFragment;
    public FavoriteFragment favoriteFragment;

    public Context context;

    public HomeFragmentPageAdapter(Context context, FragmentManager supportFragmentManager) {
        super(supportFragmentManager);

        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount is 2, so position 1 is the only other value that reaches the favorites branch.
        if (position == 0) {
            if (homeFragment == null) homeFragment = new HomeFragment();
            return homeFragment;
        } else {
            if (favoriteFragment == null) favoriteFragment = new FavoriteFragment();
            return favoriteFragment;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Causes adapter to reload all Fragments when
        // notifyDataSetChanged is called
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0)
            return context.getResources().getString(R.string.bill_inquiry);
        else
            return context.getResources().getString(R.string.favorites);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
