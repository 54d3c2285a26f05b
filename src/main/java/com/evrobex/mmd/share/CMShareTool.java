/*
 * Dispatches ShareContentInfo entries to Sina Weibo or WeChat, either one at a time or as a batch.
 * A batch run first sends one unsent WeChat friend-session entry. The run then waits for
 * WXEntryActivity's observable to report a WeChat share result, which reaches update and sends the
 * remaining time-line and Weibo entries. The singleton keeps the current list and activity in
 * fields and uses isSenglePlatformSend to tell a batch continuation from a standalone send. Each
 * entry's is_sended_flag marks entries already handled so that they are skipped later.
 */
package com.evrobex.mmd.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.evrobex.mmd.EvrobexApplication;
import com.evrobex.mmd.info.ShareContentInfo;
import com.evrobex.mmd.info.ShareContentInfo.SharePlatform;
import com.evrobex.mmd.wxapi.WXEntryActivity;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CMShareTool implements Observer {

	private static String TAG = "CMShareTool";
	private static CMShareTool mAppShareTool;
	private List<ShareContentInfo> mInfos;
	private Activity mActivity;
	/**
	 * True by default and during a standalone send; false only after sendUrlToPlatforms returns,
	 * which is the state that lets update continue a batch.
	 */
	public boolean isSenglePlatformSend = true;

	private CMShareTool() {
		// Subscribing in the constructor means every WeChat share result reaches update for as
		// long as the singleton lives.
		WXEntryActivity.onObservableShareResult.addObserver(this);
	}

	public static CMShareTool getInstance() {
		if (mAppShareTool == null) {
			mAppShareTool = new CMShareTool();
		}
		return mAppShareTool;
	}
	
	public boolean isThePlatformAppInstalled(SharePlatform platform) {
		boolean isIn =false;
		// NO_SET_PLATFORM throws; any other platform not matched below returns false.
		if (platform == SharePlatform.NO_SET_PLATFORM) {
			throw new RuntimeException("share not set platform");
		}
		//新浪微薄
		if (platform == SharePlatform.SINA_WEIBO) {
			isIn = isInstalled("com.sina.weibo");
		//微信 朋友圈/好友分享
		} else if ((platform == SharePlatform.WEICHAT_FRIEND_SESSION) || (platform == SharePlatform.WEICHAT_TIME_LINE)) {
			isIn = isInstalled("com.tencent.mm");
		}
		return isIn;
	}

	/**
	 * Example with entries [friend, timeline, weibo]: this call sends only friend, and the later
	 * WeChat result makes update send timeline and weibo. Without a friend entry, timeline and
	 * weibo go out immediately.
	 */
	public void sendUrlToPlatforms(final Activity activity,final List<ShareContentInfo> infos) {
		mInfos = infos;
		mActivity = activity;
		boolean isSendWeixinOk = sendWeinXinPlatform();
		if(!isSendWeixinOk) {
			sendPengyouQuanAndWeiboPlatform();
		}
		// Must come after the sends, because sendUrlToPlatform sets the flag to true on each call.
		isSenglePlatformSend = false;

	}

	private boolean sendWeinXinPlatform() {
		boolean isSendOk = false;
		if (!(mInfos == null) && (mInfos.size() > 0) && !(mActivity == null)) {
			for (int i = 0; i < mInfos.size(); i++) {
				ShareContentInfo info = mInfos.get(i);
				// Only the first unsent friend-session entry is sent, and the break keeps it to
				// one WeChat session request per step.
				if ((info.is_sended_flag == 0) && (info.platform == SharePlatform.WEICHAT_FRIEND_SESSION)) {
					info.is_sended_flag = 1;
					isSendOk = true;
					sendUrlToPlatform(mActivity, info);
					break;
				}
			}
		}

		return isSendOk;
	}

	private void sendPengyouQuanAndWeiboPlatform() {
		Log.d(TAG, "sendPengyouQuanAndWeiboPlatform = 1");
		if (!(mInfos == null) && (mInfos.size() > 0) && !(mActivity == null)) {
			Log.d(TAG, "sendPengyouQuanAndWeiboPlatform = 2");
			for (int i = 0; i < mInfos.size(); i++) {
				ShareContentInfo info = mInfos.get(i);
				// Every unsent entry is flagged, including entries this loop does not send, so a
				// later update call never revisits them.
				if (info.is_sended_flag == 0) {
					info.is_sended_flag = 1;
					Log.d(TAG, "info.platform = " + info.platform);
					if ((info.platform == SharePlatform.WEICHAT_TIME_LINE)
							|| (info.platform == SharePlatform.SINA_WEIBO)) {
						sendUrlToPlatform(mActivity, info);
					}
				}
			}
		}
	}
	
	public void sendUrlToPlatform(Activity activity,ShareContentInfo info) {
		// Marks standalone mode so that a WeChat result from this share alone does not trigger
		// update's batch continuation; sendUrlToPlatforms clears the flag after its own sends.
		isSenglePlatformSend = true;
		if (info == null) {
			throw new RuntimeException("share info can not be null");
		}
		if (info.platform == SharePlatform.NO_SET_PLATFORM) {
			throw new RuntimeException("share not set platform");
		}
		//新浪微薄
		if (info.platform == SharePlatform.SINA_WEIBO) {
			Log.d(TAG, "新浪微薄分享");
			SinaWeiboShareTool.getInstantance(activity).sendUrlToSinaWeibo(activity,info);
		//微信 朋友圈/好友分享
		} else if ((info.platform == SharePlatform.WEICHAT_FRIEND_SESSION) || (info.platform == SharePlatform.WEICHAT_TIME_LINE)) {
			Log.d(TAG, "微信 朋友圈/好友分享");
			WeixinShareTool.getInstance().sendUrlToSessionOrTimeLine(info);
		}
	}

	public void sendUrlToWeb(Activity activity,ShareContentInfo info) {
		
	}

	public void startShareActivity(Activity activity,ShareContentInfo info) {
		Intent intent = new Intent(activity,ShareActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// ShareActivity.onCreate reads this extra and throws if it is absent.
		intent.putExtra(ShareActivity.SHARE_CONTENT_INFO, info);
		activity.startActivity(intent);
	}

	/**
	 * Any exception from the package lookup, such as a missing package, counts as not installed.
	 */
	private boolean isInstalled(String packgeName) {
		boolean isIn =false;
		 PackageInfo packageInfo;
	        try {
	            packageInfo = EvrobexApplication.getContext().getApplicationContext()
	                    .getPackageManager().getPackageInfo(packgeName, 0);
	        } catch (Exception e) {
	            packageInfo = null;
	        }
	        if (packageInfo == null) {
	            isIn =false;
	        } else {
	        	isIn =true;
	        }
	        
	        return isIn;
	}

	@Override
	public void update(Observable observable, Object data) {
		Log.d(TAG,"update()  isSenglePlatformSend=" + isSenglePlatformSend);
		// Entries flagged earlier are skipped, so repeated WeChat results in batch mode send
		// nothing twice.
		if (!isSenglePlatformSend) {
			sendPengyouQuanAndWeiboPlatform();
		}
		
	}
}
