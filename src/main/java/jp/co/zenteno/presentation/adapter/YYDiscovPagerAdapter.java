/*
 * Supplies a three-page tab pager in which each position gets a title from TITLES and a freshly
 * built trip, rank or moment tab fragment, chosen by the same index. FragmentPagerAdapter calls
 * getItem only when it holds no fragment for that position yet.
 */
package jp.co.zenteno.presentation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import jp.co.zenteno.presentation.fragment.YYBaseFragment;
import jp.co.zenteno.presentation.fragment.YYMomentTabFragment;
import jp.co.zenteno.presentation.fragment.YYRankTabFragment;
import jp.co.zenteno.presentation.fragment.YYTripTabFragment;

public class YYDiscovPagerAdapter extends FragmentPagerAdapter {

    /**
     * Order must match the getItem switch: index 0, 1 and 2 pair a title with its fragment, and
     * the length sets the page count.
     */
    private final String[] TITLES = { "游记", "排行", "圈子" };

    public YYDiscovPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 2 matches no case, so null is returned.
        YYBaseFragment fragment = null;
        switch (position) {
        case 0:
            fragment = new YYTripTabFragment();
            break;
        case 1:
            fragment = new YYRankTabFragment();
            break;
        case 2:
            fragment = new YYMomentTabFragment();
            break;
        }
        return fragment;
    }

}
