/*
 * Shows one doctor passed as a serialized DoctorEntity under DATA_ENTITY: the photo, name,
 * abstract and a flow of keyword tags. Each tag opens HospittalClassificationActivity with its own
 * CategoryEntity.
 */
package com.evrobex.mmd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrobex.mmd.GlobalParams;
import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.library.shapeimageview.CircularImageView;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.view.FlowLayout;
import com.evrobex.mmd.model.DoctorEntity;
import com.evrobex.mmd.model.project.CategoryEntity;
import com.evrobex.mmd.network.HttpResponseConstance;

import java.util.List;

public class DoctorActivity extends BaseActivity {
    /**
     * Intent extra key. The entity is used in initView without a null check, so this activity
     * needs the extra to be present.
     */
    public static final String DATA_ENTITY = "data";
    private DoctorEntity dateEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_item_view);
        dateEntity = (DoctorEntity) getIntent().getSerializableExtra(DATA_ENTITY);
        initView();
    }

    private void initView() {
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setTextColor(getResources().getColor(R.color.common_top_theme_red_cl));
        titleName.setText(getString(R.string.doctor_tx));
        ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.menu_return_icon);
        leftBtn.setOnClickListener(onClick);
        /**设置图片框的大小**/
        int viewSize = GlobalParams.screenWidth;
        CircularImageView doctorpic = (CircularImageView) findViewById(R.id.doctor_info_img);
        // The photo is a square a third of the screen wide; for example, a width of 1080 px gives
        // 360 by 360.
        SystemUtils.setCustomViewParams(doctorpic, viewSize / 3, viewSize / 3);

        // The image URL is built by getUrlImg with a requested size of 150 by 150.
        GlobalParams.loadingImg(doctorpic, HttpResponseConstance.getUrlImg(dateEntity.imageUrl, 150, 150));
        TextView doctorName = (TextView) findViewById(R.id.doctor_info_user_name);
        doctorName.setText(dateEntity.name);
        // 设置医生关键词
        LinearLayout keywordLy = (LinearLayout) findViewById(R.id.keyword_ly);
        List<CategoryEntity> hospitalKeyword = dateEntity.categorys;
        FlowLayout doctorTag = (FlowLayout) findViewById(R.id.doctor_tag_id);
        // The keyword row is hidden when the doctor has no categories, whether the list is null or
        // empty.
        if(hospitalKeyword != null && hospitalKeyword.size()>0){
            keywordLy.setVisibility(View.VISIBLE);
            setFlowView(mContext, doctorTag, hospitalKeyword);
        }else {
            keywordLy.setVisibility(View.GONE);
        }
        TextView doctContent=(TextView)findViewById(R.id.doctor_info_abstract);
        doctContent.setText(dateEntity.content);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_left_btn:
                    // Finishes and then also runs onBackPressed.
                    finish();
                    onBackPressed();
                    break;
            }
        }
    };

    /**
     * Builds a new listener for each tag that captures its category, so every tag opens its own
     * classification page.
     */
    public View.OnClickListener onClickKeyword(final CategoryEntity item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, HospittalClassificationActivity.class);
                intent.putExtra(HospittalClassificationActivity.DATA_ENTITY, item);
                mContext.startActivity(intent);
            }
        };
    }

    private void setFlowView(Context context, FlowLayout mFlowLayout, List<CategoryEntity> hospitalKeyword) {

        // Old tags are removed first, so calling this again does not add the tags twice.
        mFlowLayout.removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(context);
        for (int i = 0; i < hospitalKeyword.size(); i++) {
            // Inflated with the FlowLayout as parent but not attached to it, so it takes that
            // parent's layout params; addView then attaches it.
            TextView tv = (TextView) mInflater.inflate(R.layout.view_diary_label_tv, mFlowLayout, false);
            tv.setText(hospitalKeyword.get(i).title);
            tv.setOnClickListener(onClickKeyword(hospitalKeyword.get(i)));
            mFlowLayout.addView(tv);
        }

    }

}
