/*
 * Compares the running device's SDK level with a given API number.
 */
package com.evrobex.mmd.library.zrcListview;

import android.os.Build;

public class APIUtil {
    /***
     * 判断是否支持当前API
     * @param apiNo
     * @return
     */
    public static boolean isSupport(int apiNo){
        // True when the device level equals or exceeds apiNo; for example, SDK 21 with apiNo 19
        // gives true.
        return Build.VERSION.SDK_INT >= apiNo ;
    }
}
