/*
 * Hosts two tabbed pages, a talk fragment and a picture fragment, in a ViewPager tied to a sliding
 * tab strip, and closes when the top-left return button is tapped. The "pageNum" intent extra
 * picks the starting tab and defaults to 0.
 */
package com.evrobex.mmd.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.base.BaseFragment;
import com.evrobex.mmd.fragment.HotPicFragment;
import com.evrobex.mmd.fragment.HotTalkFragment;
import com.evrobex.mmd.library.view.PagerSlidingTabStrip;

/**
 * HotActivity page
 */
public class HotActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hot_view);

        initView();
    }

    private void initView() {
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText(getString(R.string.hot));
        ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.menu_return_icon);
        leftBtn.setOnClickListener(onClick);

        HotAdapter adapter = new HotAdapter(getSupportFragmentManager());
        ViewPager mViewPager = (ViewPager) findViewById(R.id.hot_pager);
        PagerSlidingTabStrip mIndicator = (PagerSlidingTabStrip) findViewById(R.id.hot_tabs);
        mViewPager.setAdapter(adapter);
        mIndicator.setViewPager(mViewPager);
        mViewPager.setCurrentItem(getIntent().getIntExtra("pageNum", 0));
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_left_btn:
                    finish();
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Serves two pages; each fragment is created the first time its position is asked for and kept
     * in a field, so later calls for that position return the same instance.
     */
    class HotAdapter extends FragmentPagerAdapter {
        HotTalkFragment hotTalkFragment;
        HotPicFragment hotPicFragment;

        public HotAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            // Positions other than 0 and 1 return null, which getCount of 2 keeps from being
            // asked.
            if (position == 0) {
                if (hotTalkFragment == null) {
                    hotTalkFragment = new HotTalkFragment();
                }
                fragment = hotTalkFragment;
            } else if (position == 1) {
                if (hotPicFragment == null) {
                    hotPicFragment = new HotPicFragment();
                }
                fragment = hotPicFragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles come from string resources chosen by position.
            int resId = 0;
            switch (position) {
                case 0:
                    resId = R.string.hot_talk;
                    break;
                case 1:
                    resId = R.string.hot_pic;
                    break;
            }

            return getString(resId);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
