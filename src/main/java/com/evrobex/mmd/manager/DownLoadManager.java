/*
 * Downloads an APK over HTTP into the app's cache folder, then asks the user to install it. The
 * constructor builds a horizontal progress dialog with a maximum of 100. onStartDownLoad shows
 * that dialog only for a non-compulsory upgrade, and the download callbacks update or dismiss it
 * under the same flag. isInstalledApp separately asks the package manager whether a package is
 * present.
 */
package com.evrobex.mmd.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evrobex.mmd.EvrobexApplication;
import com.evrobex.mmd.R;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.FileUtils;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.UiUtils;

import java.io.File;

public class DownLoadManager {

    /**
     * Built once in the constructor and reused for every download. The callbacks check it for null
     * and visibility before dismissing it.
     */
    private ProgressDialog pdDialog = null;
    private Context context = null;

    /**
     * The context must be an Activity whenever a download can fail, because the failure callback
     * casts it to Activity to show the crouton.
     */
    public DownLoadManager(Context con) {
        this.context = con;
        initProgress();
    }

    /**
     * 初始化ProgressDialog,显示下载进度框.
     **/
    private void initProgress() {
        pdDialog = new ProgressDialog(context);
        pdDialog.setCanceledOnTouchOutside(false);
        pdDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdDialog.setMessage(context.getString(R.string.downloading));
        pdDialog.setMax(100);
    }

    /**
     * 下载apk
     **/
    public void onStartDownLoad(String downUrl, boolean isCompulsoryUpgrade) {
        // For a compulsory upgrade no dialog is shown. Each callback also tests the same flag, so
        // the dialog is neither updated nor dismissed in that case.
        if (!isCompulsoryUpgrade) {
            pdDialog.show();
            // Resetting to 0 keeps a second download from starting at the bar's last value.
            pdDialog.setProgress(0);
        }
        downloadApk(downUrl, isCompulsoryUpgrade);
    }

    private void downloadApk(String url, final boolean isUpgrade) {
        try {
            // The target path is the cache path plus the app name plus ".apk", so every download
            // writes to the same file name.
            String fileName = FileUtils.getFileCachePath(context) + context.getString(R.string.app_name) + ".apk";
            HttpUtils_2 http = new HttpUtils_2();
            http.download(url, fileName, new RequestCallBack<File>() {

                @Override
                public void onSuccess(final ResponseInfo<File> file) {

                    if (!isUpgrade && pdDialog != null && pdDialog.isShowing()) {
                        pdDialog.dismiss();
                    }
                    // The install prompt appears on every success. Installation waits until the
                    // user taps the confirm button.
                    PromptManager.showNoteDialog(context, "你有新版安装包，更新内容更精彩！", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // file.result is the File the download produced, and it is handed to
                            // the installer.
                            SystemUtils.installApk(context, file.result);
                        }
                    });
                }

                @Override
                public void onFailure(HttpException exception, String msg) {
                    if (!isUpgrade && pdDialog != null && pdDialog.isShowing()) {
                        pdDialog.dismiss();
                    }
                    // On failure, an alert crouton is shown on the Activity after the dialog is
                    // closed.
                    UiUtils.showCrouton((Activity) context, "下载失败请重试!", Style.ALERT);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    if (!isUpgrade) {
                        // The percentage is computed in long before the int cast. For example,
                        // 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
                        // Multiplying first keeps the result from truncating to 0.
                        pdDialog.setProgress((int) (100 * current / total));
                    }

                }
            });
        } catch (Exception e) {
            // Exceptions raised while setting up the request are only printed here.
            e.printStackTrace();
        }
    }

    public boolean isInstalledApp(String pkgName) {
        // json holds the result and stays false unless package info comes back.
        boolean json = false;
        try {
            PackageInfo packageInfo = EvrobexApplication.getContext().getApplicationContext().getPackageManager()
                            .getPackageInfo(pkgName, 0);
            if (packageInfo != null) {
                json = true;
            }
        } catch (Exception e) {
            // getPackageInfo throws for an unknown package, which lands here and returns false.
            e.printStackTrace();
            json = false;
        }
        return json;

    }
}
