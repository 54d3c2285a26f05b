/*
 * Contract for an indicator that is itself a ViewPager page-change listener. It binds to a
 * ViewPager, optionally at a starting position, can pass page events on to another listener, and
 * is told to refresh when the data changes.
 */
package com.evrobex.mmd.library.viewpagerindicator;

import android.support.v4.view.ViewPager;

@SuppressWarnings("unused")
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void notifyDataSetChanged();

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void setCurrentItem(int item);

}
