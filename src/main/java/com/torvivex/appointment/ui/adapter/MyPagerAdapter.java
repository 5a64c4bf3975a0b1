/*
 * Serves fragments to a ViewPager straight from the supplied list, one page for each element, in
 * list order.
 */
package com.torvivex.appointment.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager适配器，页面按list中的顺序排列
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference, so getCount follows later changes to the caller's list, while
     * FragmentPagerAdapter keeps reusing fragments it has already created.
     */
    private List<Fragment> list;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
