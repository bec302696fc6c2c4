/*
 * Provides a pager of six keyword search tabs whose titles come from a fixed list built in the
 * constructor. Every page is a new YYKeywordSearchFragment from the same factory call, so the
 * pages differ only by title. The page count is the size of the title list.
 */
package jp.co.zenteno.presentation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import jp.co.zenteno.presentation.fragment.YYKeywordSearchFragment;

public class YYKeywordPagerAdapter extends FragmentPagerAdapter{
    private ArrayList<String> titleList = new ArrayList<String>();

    public YYKeywordPagerAdapter(FragmentManager fm) {
        super(fm);
        titleList.add("全部");
        titleList.add("景点");
        titleList.add("酒店");
        titleList.add("美食");
        titleList.add("购物");
        titleList.add("温泉");
    }

    @Override
    public Fragment getItem(int position) {
        // The position is not passed on, so each tab gets an identical fragment.
        return YYKeywordSearchFragment.newInstance();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

    @Override
    public int getCount() {
        return titleList.size();
    }

}
