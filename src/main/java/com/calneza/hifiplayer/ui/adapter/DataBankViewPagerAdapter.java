package com.calneza.hifiplayer.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of the main screen. DataBankActivity makes a new adapter with new fragments on every
 * change of server; a state adapter removes the old pages when it is replaced, so no page of the
 * previous server is found again and shown in place of a new one.
 */
public class DataBankViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragments;

    public DataBankViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
