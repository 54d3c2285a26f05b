/*
 * Shows a short toast built from a custom layout. The given text goes into its chapterName
 * TextView, and the toast sits at the bottom, raised by the value PixelFormat.formatDipToPx
 * returns for 300.
 */
package com.evrobex.mmd.manager;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrobex.mmd.R;
import com.evrobex.mmd.library.util.PixelFormat;

public class CustomToastManager {

    public static void showCustomToast(Context context, String showToasTx) {
        View toastRoot = LayoutInflater.from(context)
                .inflate(R.layout.custom_toast_view, null);
        TextView chapterNameTV = (TextView) toastRoot
                .findViewById(R.id.chapterName);
        chapterNameTV.setText(showToasTx);
        Toast toast = new Toast(context);
        // The y offset is whatever formatDipToPx gives for context and 300, and the x offset is 0.
        toast.setGravity(Gravity.BOTTOM, 0, PixelFormat.formatDipToPx(
                context, 300));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.show();
    }
}
