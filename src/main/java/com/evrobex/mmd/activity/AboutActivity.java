/*
 * Shows the about screen with the installed version, plus rows that open the store listing, open a
 * fixed social profile, or check for an update. All clicks go through one shared listener. The
 * update check posts a JSON body through the base class's requestHttpPost, and the answer returns
 * through requestSuccess or requestFailure keyed by VERSION_INFO_ID. On success the server version
 * is compared with versionId, which initView fills, and a confirmed update starts a download
 * through the DownLoadManager created in onCreate.
 */
package com.evrobex.mmd.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrobex.mmd.EvrobexApplication;
import com.evrobex.mmd.R;
import com.evrobex.mmd.base.BaseActivity;
import de.keyboardsurfer.android.widget.crouton.Style;
import com.evrobex.mmd.library.util.SystemUtils;
import com.evrobex.mmd.library.util.ToolFor9Ge;
import com.evrobex.mmd.library.util.UiUtils;
import com.evrobex.mmd.manager.DownLoadManager;
import com.evrobex.mmd.manager.PromptManager;
import com.evrobex.mmd.model.UpdateEntity;
import com.evrobex.mmd.network.RequestApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc : about activity
 */
public class AboutActivity extends BaseActivity {
    /**
     * Request id sent with the version query and matched in both callbacks to tell its response
     * from others.
     */
    private final static int VERSION_INFO_ID = 1;

    /**
     * Filled in initView from the installed version; requestSuccess strips its dots to compare
     * numbers, so it must be set before any response arrives.
     */
    String versionId = "";

    DownLoadManager downLoadManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_view);
        initView();

        // Created after initView; it is only used once the user confirms an update dialog.
        downLoadManager = new DownLoadManager(this);
    }

    /* 初始化视图控件 */
    private void initView() {
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText(getString(R.string.menu_about));

        ImageView leftBtn = (ImageView) findViewById(R.id.top_left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.menu_return_icon);
        leftBtn.setOnClickListener(onClick);

        TextView versionNumber = (TextView) findViewById(R.id.version_number);
        String versionFormat = getString(R.string.version_format);
        versionId = SystemUtils.currentVersion(this);
        versionNumber.setText(String.format(versionFormat, versionId));

        findViewById(R.id.top_left_btn).setOnClickListener(onClick);
        findViewById(R.id.layout_pingfen).setOnClickListener(onClick);
        findViewById(R.id.layout_weibo).setOnClickListener(onClick);
        findViewById(R.id.layout_check_update).setOnClickListener(onClick);
    }

    /* 视图控件点击事件 */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_pingfen:
                    final String packageName = EvrobexApplication.getContext().getPackageName();
                    // A market URI carrying the package name lets whatever store app is installed
                    // open the listing; NEW_TASK is required because the start goes through the
                    // application context, not an activity.
                    final Uri uri = Uri.parse("market://details?id=" + packageName);
                    final Intent toMarket = new Intent("android.intent.action.VIEW", uri);
                    toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    EvrobexApplication.getContext().startActivity(toMarket);
                    break;
                case R.id.layout_weibo:
                    String activityName = "com.sina.weibo.ProfileInfoActivity";
                    String packgeName = "com.sina.weibo";
                    // When the app is installed, the profile opens by a deep link sent to its
                    // named activity; otherwise the same profile opens as a web page. Each start
                    // is wrapped so that a missing activity is only printed, not thrown.
                    boolean isIA = isInstalledApp(packgeName);
                    if (isIA) {
                        //用户id
                        String url = "sinaweibo://userinfo?uid=1000000000";
                        ComponentName componetName = new ComponentName(packgeName, activityName);
                        try {
                            Intent intent1 = new Intent(
                                    Intent.ACTION_VIEW);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.setData(Uri.parse(url));
                            intent1.setComponent(componetName);
                            EvrobexApplication.getContext().startActivity(intent1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Intent intent2 = new Intent(
                                    Intent.ACTION_VIEW);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent2.setData(Uri.parse("http://m.weibo.cn/u/1000000000"));
                            EvrobexApplication.getContext().startActivity(intent2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.id.layout_check_update:
                    updatePostHttp();
                    break;
                case R.id.top_left_btn:
                    finish();
                    AboutActivity.this.onBackPressed();
                    break;
            }
        }
    };

    /**
     * 获取最新版本信息
     */
    private void updatePostHttp() {
        try {
            JSONObject requestJson = new JSONObject();
            // Both fields are sent as the fixed value 1.
            requestJson.put("platform", 1);
            requestJson.put("market_id", 1);

            requestHttpPost(RequestApi.RequestApiType.VERSION_INFO, requestJson.toString(), VERSION_INFO_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机是否安装了某个应用
     *
     * @param packageName 应用包名
     */
    public boolean isInstalledApp(String packageName) {

        boolean isInstalled = false;
        try {
            // getPackageInfo throws when the package is not installed, and the catch turns that
            // into false.
            PackageInfo packageInfo = EvrobexApplication.getContext().getApplicationContext()
                    .getPackageManager().getPackageInfo(packageName, 0);

            if (packageInfo != null) {
                isInstalled = true;
            } else {
                isInstalled = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            isInstalled = false;
        }

        return isInstalled;
    }

    @Override
    public void requestSuccess(int requestID, String jsonStr) {
        super.requestSuccess(requestID, jsonStr);

        if (requestID == VERSION_INFO_ID) {
            // A null parse result or a nonzero code ends here with no dialog.
            Object object = parseObjFromJson(jsonStr, UpdateEntity.class);
            final UpdateEntity baseEntity = (UpdateEntity) object;
            if (baseEntity != null && baseEntity.code.intValue() == 0) { // success

                // Versions are compared as plain integers after removing dots, so "1.2.3" becomes
                // 123 and "1.3.0" becomes 130; 130 > 123 shows the update prompt.
                int curryVer = Integer.valueOf(versionId.replace(".", ""));
                int httpcurryVer = Integer.valueOf(baseEntity.currentVersion.replace(".", ""));

                if (httpcurryVer > curryVer) {
                    PromptManager.showWarnDialog(AboutActivity.this, "有新版本更新，更新有更多惊喜哦！", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The download only begins after the user confirms the dialog.
                            downLoadManager.onStartDownLoad(baseEntity.appUrl, false);
                        }
                    });
                } else {
                    // Reached when the server version is equal to or lower than the installed one.
                    PromptManager.showErrorDialog(AboutActivity.this, "当前为最新版本！");
                }
            }
        }
    }


    @Override
    public void requestFailure(int requestID, String failMsg) {
        super.requestFailure(requestID, failMsg);
        // Connectivity is checked first, so an offline failure shows the network message for any
        // request, while the retry message is shown only for the version request.
        if (!ToolFor9Ge.checkNetworkInfo(this)) {
            UiUtils.showCrouton(this, getString(R.string.is_network_not_usable), Style.ALERT);
        } else {
            if (requestID == VERSION_INFO_ID) {
                UiUtils.showCrouton(this, "获取失败, 请重试!", Style.ALERT);
            }
        }
    }
}
