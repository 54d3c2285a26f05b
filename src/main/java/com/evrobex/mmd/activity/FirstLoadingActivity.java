/*
 * First-launch intro. It shows three drawables in a swipeable pager with a circle indicator and
 * reveals an open button on the last page. The button and the back key both start MainActivity and
 * finish this screen.
 */
package com.evrobex.mmd.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.evrobex.mmd.MainActivity;
import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.ShowUserPicAdapter;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.library.autoviewaper.AutoScrollViewPager;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.library.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * description : 第一次启动页
 */
public class FirstLoadingActivity extends BaseActivity{

    // 循环图片列表
    private List<Integer> listItem;
    private CirclePageIndicator indicator;
    private ImageView openBtn;
    /** 延迟显示按钮 **/
    private Handler handler;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_first_loading_view);
        //隐藏虚拟按键
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Created on the main thread and used only to show the open button after a delay.
        handler = new Handler();
        listItem=new ArrayList<Integer>();
        listItem.add(R.drawable.first_1);
        listItem.add(R.drawable.first_2);
        listItem.add(R.drawable.first_3);
        initView();
    }

    private void initView(){
        openBtn=(ImageView)findViewById(R.id.open_app_view);
        AutoScrollViewPager autoViewPager = (AutoScrollViewPager) findViewById(R.id.show_user_pic_auto_view_pager);
        autoViewPager.setAdapter(new ShowUserPicAdapter(this,listItem));
        autoViewPager.setInterval(2000L);
        // An interval is set, but auto-scroll is stopped, so pages change only when the user
        // swipes.
        autoViewPager.stopAutoScroll();
        indicator = (CirclePageIndicator) findViewById(R.id.show_user_pic_spanner_indicator);
        indicator.setViewPager(autoViewPager);
        indicator.setCurrentItem(0);
        // With the three images added in onCreate the listener path is taken; a single image would
        // hide the indicator and show the button at once.
        if(listItem.size()>1){
            indicator.setOnPageChangeListener(new MyOnPageChangeListener());
        }else{
            indicator.setVisibility(View.GONE);
            openBtn.setVisibility(View.VISIBLE);
        }
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                intentMenu();

            }
        });
    }

    @Override
    public void onBackPressed() {
        intentMenu();
    }

    /**
     * Shared by the open button and the back key; finishing here keeps the intro out of the back
     * stack.
     */
    private void intentMenu(){
        Intent intent = new Intent(FirstLoadingActivity.this, MainActivity.class);
        UiUtils.startActivity(FirstLoadingActivity.this, intent);
        finish();
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // With three images the last index is 2, and the button appears 100 ms after that page
            // is selected.
            if(position == listItem.size()-1){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openBtn.setVisibility(View.VISIBLE);
                    }
                },100);
            }else{
                // Swiping back from the last page hides the button again.
                openBtn.setVisibility(View.GONE);
            }
            indicator.setCurrentItem(position);
        }

    }
}
