/*
 * Supplies the three fragments of the main screen's pager by position. FragmentPagerAdapter calls
 * getItem only when it has no fragment for that position yet. Any position other than 1 or 2 falls
 * to the survey list; getCount limits positions to 0 through 2.
 */
package com.evrilix.collect.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evrilix.collect.view.fragment.ProfileFrag;
import com.evrilix.collect.view.fragment.SettingsFrag;
import com.evrilix.collect.view.fragment.SurveyFrag;

/**
 * Pages of the main screen: 0 surveys, 1 profile, 2 settings (the tags of the tab buttons).
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new ProfileFrag();
            case 2:
                return new SettingsFrag();
            default:
                return new SurveyFrag();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
