/*
 * Lets the user place up to five text tags on an image passed in as encoded bytes. A press on the
 * image records its point, the click that follows opens a tag picker, and confirming a choice adds
 * a left-pointing tag at that point in the tag container. Tags are removed through a confirm step,
 * either the alert raised by the tag listener or the bottom sheet raised by the container's click.
 * tagsCount and tagViews track placed tags, while dlg, tipsDlg and tagPickerView also serve as
 * open flags that onBackPressed closes one at a time.
 */
package com.evrobex.mmd.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseActivity;
import com.evrobex.mmd.tagview.HGAlertDlg;
import com.evrobex.mmd.tagview.HGTagPickerView;
import com.evrobex.mmd.tagview.HGTipsDlg;
import com.evrobex.mmd.tagview.TagImageView;
import com.evrobex.mmd.tagview.TagInfo;
import com.evrobex.mmd.tagview.TagInfoModel;
import com.evrobex.mmd.tagview.TagView;
import com.evrobex.mmd.tagview.TagViewLeft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description : 添加标签
 */
public class ActivityAddTags extends BaseActivity implements View.OnClickListener, View.OnTouchListener, TagView.TagViewListener, HGAlertDlg.HGAlertDlgClickListener, HGTagPickerView.HGTagPickerViewListener {
    public Bitmap bitmap;
    private ImageView image;
    private int width;
    private int height;
    /**
     * Last press point in the image's own coordinates, written by onTouch and read by addTag.
     */
    private float positionX = 0;
    private float positionY = 0;
    /**
     * Grows in addTag and shrinks in removeTag, alongside tagsCount.
     */
    private List<TagView> tagViews = new ArrayList<>();

    private HGAlertDlg dlg;
    /**
     * View picked for deletion, set by a tag click and read by removeTag.
     */
    private View destView;
    private int tagsCount = 0;
    private HGTipsDlg tipsDlg;
    private HGTagPickerView tagPickerView;

    /**
     * Fixed choices offered in the tag picker.
     */
    private List<String> base = Arrays.asList("时尚流", "小清新", "复古风", "甜美风", "中性风", "作死", "这就是我", "清晨的宁静", "下午茶", "后会无期", "no zuo no die", "随心所欲");
    private String content = "";

    private TagImageView tagsContainer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tags);
        initViews();
    }

    protected void initViews() {
        TextView titleNameTv = (TextView) this.findViewById(R.id.title_name);
        titleNameTv.setText(getString(R.string.add_text_tag_title));
        ImageView leftBtn = (ImageView) this.findViewById(R.id.top_left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.menu_return_icon);
        leftBtn.setOnClickListener(this);
        //前往编辑足迹
        TextView rightBtn2 = (TextView) this.findViewById(R.id.top_right_btn2);
        rightBtn2.setVisibility(View.VISIBLE);
        rightBtn2.setText(getString(R.string.next));
        rightBtn2.setOnClickListener(this);
        image = (ImageView) this.findViewById(R.id.image);
        tagsContainer = (TagImageView) this.findViewById(R.id.tagsContainer);
        image.setOnClickListener(this);
        image.setOnTouchListener(this);

        Intent in = getIntent();
        if (in != null) {
            // The "bitmap" extra holds encoded image bytes; they are decoded here and forwarded
            // unchanged by goToEditFootprints.
            byte[] bis = in.getByteArrayExtra("bitmap");
            bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
        }
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sizes are read when the window gains focus, after layout has measured the image;
        // goToEditFootprints divides by them.
        width = image.getMeasuredWidth();
        height = image.getMeasuredHeight();
    }

    @Override
    protected void onDestroy() {
        // Recycling frees the decoded pixels, and the field is cleared so nothing reads the
        // recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }

    private void backPress() {
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.top_left_btn:
                backPress();
                break;
            case R.id.top_right_btn2:
                goToEditFootprints();
                break;
            case R.id.image:
                // With fewer than five tags a picker opens, but only if none is already open; at
                // five a tip is shown instead.
                if (tagsCount < 5) {
                    if (tagPickerView == null) {
                        tagPickerView = HGTagPickerView.showDlg(base, this, this);
                    }
                } else {
                    // The tip is raised only when no tip dialog is already showing.
                    if(!HGTipsDlg.hasDlg(this)){
                        tipsDlg = HGTipsDlg.showDlg("最多添加5个标签~", this);

                    }
                }
                break;
            default:
                break;
        }
    }

    private void goToEditFootprints() {
        List<TagInfoModel> tagInfos = new ArrayList<>();
        for(TagView tagView: tagViews){
            TagInfoModel infoModel = new TagInfoModel();
            infoModel.tag_name = tagView.getData().bname;
            // Margins become fractions of the image size: a leftMargin of 150 on a width of 600
            // gives x = 0.25.
            infoModel.x = ((tagView.getData().leftMargin) * 1.0f) / (width * 1.0f);
            infoModel.y =((tagView.getData().topMargin * 1.0f) / (height * 1.0f));
            tagInfos.add(infoModel);
        }
        Intent intent = new Intent();
        //图片编辑足迹
        intent.setClass(this, ShearStickerImgActivity.class);
        // The next screen receives the original encoded bytes, not this screen's decoded bitmap.
        intent.putExtra("bitmap", getIntent().getByteArrayExtra("bitmap"));
        startActivity(intent);
    }

    private void addTag() {
        tagsCount ++;

        TagInfo tagInfo = new TagInfo();
        tagInfo.bid = 2L;
        tagInfo.bname = content;
        tagInfo.direct = TagInfo.Direction.Left;
        tagInfo.pic_x = 50;
        tagInfo.pic_y = 50;
        tagInfo.type = TagInfo.Type.CustomPoint;
        // Uses the press point recorded before the picker opened, so the tag lands where the user
        // pressed.
        tagInfo.leftMargin = (int) positionX;
        tagInfo.topMargin = (int) positionY;
        TagView tagView = new TagViewLeft(this, null);
        tagView.setData(tagInfo);
        tagView.setTagViewListener(this);
        tagViews.add(tagView);
        tagsContainer.addTextTag(tagView, (int) positionX, (int) positionY, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clicks that end a drag are ignored, so moving a tag does not raise the delete
                // sheet.
                if(!tagsContainer.isMove()){
                    destView = arg0;
                    showDelTagAlert();
                }
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        final int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            positionX = motionEvent.getX();
            positionY = motionEvent.getY();
        }
        // Returning false leaves the event unconsumed, so the image's click listener still fires
        // after the press.
        return false;
    }

    @Override
    public void onTagViewClicked(View view, TagInfo info) {
        destView = view;
        if (dlg == null) {
            // Only one alert at a time; onAlertDlgClicked clears dlg whatever the answer.
            dlg = HGAlertDlg.showDlg("确定删除该标签?", null, this, this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes open dialogs in the order tips, alert, picker, and leaves the screen only
        // when none is open.
        if (tipsDlg != null) {
            HGTipsDlg.onBackPressed(this);
            tipsDlg = null;
        } else if (dlg != null) {
            HGAlertDlg.onBackPressed(this);
            dlg = null;
        } else if (tagPickerView != null) {
            tagPickerView.onBackPressed(this);
            tagPickerView = null;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Relies on destView having been set by a tag click just before.
     */
    private void removeTag() {
        tagsCount --;
        tagViews.remove(destView);
        tagsContainer.removeView(destView);
    }

    @Override
    public void onAlertDlgClicked(boolean isConfirm) {
        if (isConfirm) {
            removeTag();
        }
        dlg = null;
    }

    @Override
    public void onTagPickerViewClicked(String content, boolean isConfirm) {
        if (isConfirm) {
            this.content = content;
            addTag();
        }
        // Cleared on either answer so that the next image click can open a new picker.
        tagPickerView = null;
    }

    public void showDelTagAlert() {
        // 自定义Theme参数-DialogActivity
        final Dialog mDialog = new Dialog(this, R.style.MMTheme_DataSheet);

        // 加载自定义布局文件
        final LinearLayout layout = (LinearLayout) ((LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_delete_tag_layout, null);
        // A minimum width wider than any screen makes the sheet stretch across the full width of
        // the dialog window.
        layout.setMinimumWidth(10000);

        // 给按钮设置点击事件
        layout.findViewById(R.id.textView_button_unregister)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        removeTag();
                        mDialog.dismiss();
                    }
                });
        layout.findViewById(R.id.textView_button_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        mDialog.dismiss();
                    }
                });

        Window w = mDialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        final int cMakeBottom = -1000;
        lp.y = cMakeBottom;
        // The sheet is anchored to the bottom edge, and a tap outside dismisses it without
        // removing the tag.
        lp.gravity = Gravity.BOTTOM;
        mDialog.onWindowAttributesChanged(lp);
        mDialog.setCanceledOnTouchOutside(true);

        mDialog.setContentView(layout);

        mDialog.show();
    }
}
