/*
 * Builds ShareContentInfo objects for three targets: WeChat friend session, WeChat time line and
 * Sina Weibo. There are three families of builders. One formats a share page address from a post
 * ID, uid, source tag and the app version. One passes a caller-supplied URL through unchanged. The
 * synchronous family takes text from a ReShearFunnyEntity and uses the fixed download address.
 * Every builder uses the launcher icon as picRe, and the singleton reads the app version once, in
 * its constructor.
 */
package com.evrobex.mmd.share;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.evrobex.mmd.EvrobexApplication;
import com.evrobex.mmd.R;
import com.evrobex.mmd.info.ShareContentInfo;
import com.evrobex.mmd.info.ShareContentInfo.SharePlatform;
import com.evrobex.mmd.model.ReShearFunnyEntity;

public class ShareContentUtil {

	private static ShareContentUtil mShareContentUtil;
	/**
	 * Filled once by the constructor; if the version lookup fails it is null, and String.format
	 * then writes "null" into the address.
	 */
	private String MY_APP_VERSION = "";
	/**
	 * Placeholders in order are post ID, uid, source tag and version. Example: post 42, uid 7, tag
	 * wei_xin, version 1.0 give page 42.html with query uid=7, nfrom=wei_xin, app_version=1.0,
	 * app=android.
	 */
	private static final String SHARE_URL_FORMAT = "http://www.share-app.example/share/%s.html?uid=%s&nfrom=%s&app_version=%s&app=android";
	private static final String appDouwnUrl = "http://www.share-app.example";
	
	private ShareContentUtil (){
		MY_APP_VERSION = getMyAppVersionName();
	}

	/**
	 * Lazy and unsynchronized, so the version is read on first use.
	 */
	public static ShareContentUtil getInstance(){
		if (mShareContentUtil == null) {
			mShareContentUtil = new ShareContentUtil();
		}
		return mShareContentUtil;
	}

	//微信好友分享
	public ShareContentInfo getJXWeixinShareContentInfo(String title,String post_id,String uid) {
		EvrobexApplication.getContext().getResources();
		ShareContentInfo info = new ShareContentInfo();
        info.title = title;
        info.actionUrl = String.format(SHARE_URL_FORMAT,post_id+"",uid+"","wei_xin",MY_APP_VERSION);
        info.defaultText = title;
        info.description = title;
        info.picRe = R.drawable.ic_launcher;
        info.platform = SharePlatform.WEICHAT_FRIEND_SESSION;
        return info;
	}
	
	//微信 朋友圈
	public ShareContentInfo getJXPengYouQuanShareContentInfo(String title,String url,String uid) {
		EvrobexApplication.getContext().getResources();
		ShareContentInfo info = new ShareContentInfo();
        info.title = title;
        info.actionUrl = url;
        info.defaultText = title;
        info.description = title;
        info.picRe = R.drawable.ic_launcher;
        info.platform = SharePlatform.WEICHAT_TIME_LINE;
        return info;
	}
	
	//新浪 微薄
	public ShareContentInfo getJXWeiboShareContentInfo(String title,String url,String uid) {
		EvrobexApplication.getContext().getResources();
		ShareContentInfo info = new ShareContentInfo();
        // The title is wrapped in the community hashtag and brackets, followed by the download
        // address. The same string fills title, defaultText and description, and ShareActivity
        // posts the description.
        info.title = "#美滴社区#【"+ title +"】下载地址http://www.share-app.example";
        info.actionUrl = url;
        info.defaultText = "#美滴社区#【"+ title +"】下载地址http://www.share-app.example";
        info.description = "#美滴社区#【"+ title +"】下载地址http://www.share-app.example";
        info.picRe = R.drawable.ic_launcher;
        info.platform = SharePlatform.SINA_WEIBO;
        return info;
	}
	
	//分享url 微信分享
	public ShareContentInfo getJXWeixinShareUrlInfo(String title,String url,String uid) {
		EvrobexApplication.getContext().getResources();
		ShareContentInfo info = new ShareContentInfo();
        info.title = title;
        info.actionUrl = url;
        info.defaultText = title;
        info.description = title;
        info.picRe = R.drawable.ic_launcher;
        info.platform = SharePlatform.WEICHAT_FRIEND_SESSION;
        return info;
	}
	
	//分享url 微信分享 朋友圈
	public ShareContentInfo getJXPengYouQuanShareUrlInfo(String title,String post_id,String uid) {
		EvrobexApplication.getContext().getResources();
		ShareContentInfo info = new ShareContentInfo();
        info.title = title;
        info.actionUrl = String.format(SHARE_URL_FORMAT,post_id,uid,"peng_you_quan",MY_APP_VERSION);
        info.defaultText = title;
        info.description = title;
        info.picRe = R.drawable.ic_launcher;
        info.platform = SharePlatform.WEICHAT_TIME_LINE;
        return info;
	}
	
	//分享url 新浪微博
	public ShareContentInfo getJXWeiboShareUrlInfo(String title,String post_id,String uid) {
		EvrobexApplication.getContext().getResources();
		ShareContentInfo info = new ShareContentInfo();
        info.title = "#美滴社区#【"+ title +"】下载地址http://www.share-app.example";
        info.actionUrl = String.format(SHARE_URL_FORMAT,post_id,uid,"wei_bo",MY_APP_VERSION);
        info.defaultText = "#美滴社区#【"+ title +"】下载地址http://www.share-app.example";
        info.description = "#美滴社区#【"+ title +"】下载地址http://www.share-app.example";
        info.picRe = R.drawable.ic_launcher;
        info.platform = SharePlatform.SINA_WEIBO;
        return info;
	}
	
	
	/**
	 * Looks up this app's own package and returns its versionName, or null when the lookup throws.
	 */
	private String getMyAppVersionName() {
		String MyAppPackageName = EvrobexApplication.getContext().getPackageName();
		 PackageInfo packageInfo;  
		 PackageManager packageManager = EvrobexApplication.getContext().getApplicationContext().getPackageManager();
		 String versionName = null;
	        try {  
		        packageInfo = packageManager.getPackageInfo(  
		        		MyAppPackageName, 0);  
		        if (packageInfo != null) {
		        	versionName = packageInfo.versionName;
				}
	        } catch (PackageManager.NameNotFoundException e) {  
	            e.printStackTrace();  
	        }  
	        return versionName;
	}
	
	// 美滴分享微信 - 同步功能
	public ShareContentInfo getJXWeixinSynchronousInfo(ReShearFunnyEntity shearEntity,Bitmap bitmapByte) {
		EvrobexApplication.getContext().getResources();
		ShareContentInfo info = new ShareContentInfo();
        info.title = "#美滴社区＃我在美滴发现的美图，分享给大家。";
        info.actionUrl = appDouwnUrl;
        info.defaultText = shearEntity.title;
        info.description = shearEntity.content;
        info.picRe = R.drawable.ic_launcher;
        info.platform = SharePlatform.WEICHAT_FRIEND_SESSION;
        return info;
	}
	
	// 美滴分享微信 朋友圈 - 同步功能
	public ShareContentInfo getJXPengYouQuanSynchronousInfo(ReShearFunnyEntity shearEntity,Bitmap bitmapByte) {
		EvrobexApplication.getContext().getResources();
		ShareContentInfo info = new ShareContentInfo();
        info.title = "#美滴社区＃我在美滴发现的美图，分享给大家。";
        info.actionUrl = appDouwnUrl;
        info.defaultText = shearEntity.title;
        info.description = shearEntity.content;
        info.picRe = R.drawable.ic_launcher;
        info.platform = SharePlatform.WEICHAT_TIME_LINE;
        return info;
	}
	
	// 美滴分享新浪微博 同步功能
	public ShareContentInfo getJXWeiboSynchronousInfo(ReShearFunnyEntity shearEntity,Bitmap bitmapByte) {
		EvrobexApplication.getContext().getResources();
		ShareContentInfo info = new ShareContentInfo();
        info.title = "#美滴社区＃我在美滴发现的美图，分享给大家。";
        info.actionUrl = appDouwnUrl;
        info.defaultText = shearEntity.title;
        info.description = shearEntity.content;
        info.picRe = R.drawable.ic_launcher;
        info.platform = SharePlatform.SINA_WEIBO;
        return info;
	}
}
