/*
 * Keeps one shared PopupWindow in a static field and toggles it. A call while the window is
 * showing closes it; otherwise a new window is inflated from the top menu layout and dropped below
 * the anchor. The overload that takes data also fills the window's area list with an adapter and a
 * click listener. Because the field is static, every caller shares the same window.
 */
package com.evrobex.mmd.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evrobex.mmd.R;
import com.evrobex.mmd.adapter.PopupwindouwHospitalAreaAdapter;
import com.evrobex.mmd.library.zrcListview.ZrcListView;
import com.evrobex.mmd.model.HospitalAreaEntity;

import java.util.List;

/**
 * popumanager的公共类
 */
public class PopupWindowManager {
    /**
     * Null means no window exists. The dismiss paths here reset it so the next makeTopMenuWindow
     * builds a fresh one.
     */
    public static PopupWindow popupWindow = null;
    private Context mContext;

    /**
     * Does nothing when no window exists.
     */
    public static void PopupWindowdismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public static PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * 自定义菜单显示框
     *
     * @param parent
     */
    public static void makeTopMenuWindow(Context mContext, View parent) {
        // Toggle: a second call on an open menu closes it instead of reopening it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            initPopupWindow(mContext);
            // The x offset is half of the anchor's layout-param width, so a 200-px width shifts
            // the menu 100 px to the right.
            popupWindow.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0); // 设置弹出效果
        }
    }

    /**
     * 自定义菜单显示框
     *
     * @param parent
     */
    public static void makeTopMenuWindow(Context mContext, View parent, List<HospitalAreaEntity> hospitalAreal, ZrcListView.OnItemClickListener areaItemClick) {
        makeTopMenuWindow(mContext, parent);
        // After a toggle that closed the window, popupWindow is null. The list is therefore filled
        // only when a window has just been opened.
        if (areaItemClick != null && popupWindow != null) {
            ZrcListView areaList = (ZrcListView) popupWindow.getContentView().findViewById(R.id.popupwindouw_hospital_area_list);
            areaList.setAdapter(new PopupwindouwHospitalAreaAdapter(mContext, hospitalAreal));
            areaList.setOnItemClickListener(areaItemClick);
        }
    }

    private static void initPopupWindow(Context mContext) {
        @SuppressWarnings("static-access")
        View mPopupWindowView = LayoutInflater.from(mContext).inflate(
                R.layout.popupwindow_top_menu, null);
        popupWindow = new PopupWindow(mPopupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus, outside-touchable and the background drawable below work together so that touches
        // outside the window dismiss it.
        popupWindow.setFocusable(true); // 显示menu必须设置为true
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.color.common_top_theme_red_cl));
        popupWindow.update();
        // The listener does nothing, so a window closed by an outside touch stays in popupWindow.
        // The next makeTopMenuWindow sees it is not showing and replaces it with a new one.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
			}
        });
    }
}
