/*
 * Builds a Weibo share request from a ShareContentInfo and hands it to the installed Weibo client
 * through one lazily created instance. The constructor creates the SDK API with the activity from
 * the first getInstantance call and registers the app with the client. sendUrlToSinaWeibo forwards
 * to sendMutifei, which reads the client's supported API level and sends either a multi-message
 * (image plus webpage) or a webpage-only message. Both message builders decode the picRe drawable
 * through the application context.
 */
package com.evrobex.mmd.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evrobex.mmd.EvrobexApplication;
import com.evrobex.mmd.info.ShareContentInfo;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

class SinaWeiboShareTool {
	private static String TAG = SinaWeiboShareTool.class.getSimpleName();
	private static SinaWeiboShareTool mSinaWeiboShareTool = null;
	//微博api接口类对象
	private IWeiboShareAPI mWeiboShareAPI = null; 
	//应用是否注册到微博
	private boolean mIsRegisted = false;
	
	/**
	 * The instance is built on the first call only, so the SDK API stays created with that first
	 * activity; later activity arguments are ignored here, though sendRequest still uses the
	 * activity passed to each send.
	 */
	public static SinaWeiboShareTool getInstantance(Activity activity){
		if( mSinaWeiboShareTool == null ){
			mSinaWeiboShareTool = new SinaWeiboShareTool(activity);
		}
		return mSinaWeiboShareTool;
	}
	
	private SinaWeiboShareTool(Activity activity ){
		//创建微博 SDK 接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI( activity, "YOUR_WEIBO_APP_KEY" );
		//注册第三方应用到微博客户端中
		mIsRegisted = mWeiboShareAPI.registerApp();
		
		Log.d(TAG, "mIsRegisted=" + mIsRegisted );
	}	
	
	public int getWeiboAppSupportAPI(){
		return mWeiboShareAPI.getWeiboAppSupportAPI();
	}
	
	public boolean isWeiboAppInstalled(){
		return mWeiboShareAPI.isWeiboAppInstalled();
	}
	
	/**
	 * Public entry point; the choice between multi-message and single-message sending is made
	 * entirely in sendMutifei.
	 */
	public void sendUrlToSinaWeibo( Activity activity, ShareContentInfo shareContentInfo){
		sendMutifei( activity, shareContentInfo );
	}
	
	//分享网页
	private WebpageObject getWebpageObj(ShareContentInfo shareContentInfo) {
		WebpageObject mediaObject = new WebpageObject();
		//唯一标识
		mediaObject.identify =  Utility.generateGUID();
		//标题
		mediaObject.title = shareContentInfo.title;
		//描述
		mediaObject.description = shareContentInfo.description;
		// picRe is a drawable resource id; in the multi-message branch getImageObj decodes the
		// same resource again, so two separate bitmaps are created per share.
		Bitmap b = BitmapFactory.decodeResource( EvrobexApplication.getContext().getResources(), shareContentInfo.picRe);
		mediaObject.setThumbImage( b );
	    mediaObject.actionUrl = shareContentInfo.actionUrl;
		//默认文案
		mediaObject.defaultText = shareContentInfo.defaultText;
		return mediaObject;
	}
	
	//客户端支持的 API 版本足够时发送多消息（图片 + 网页），否则只发送网页
	private void sendMutifei( Activity activity,ShareContentInfo shareContentInfo ){
		// Asked on every send rather than cached, so the message shape follows whatever client is
		// installed at that moment.
		int appVersion = mWeiboShareAPI.getWeiboAppSupportAPI();
		// Example: a client reporting 10351 or more gets a WeiboMultiMessage carrying image and
		// webpage, while one reporting 10350 gets a WeiboMessage with the webpage only, and no
		// full-size image.
		if( appVersion >= 10351 ){
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			//设置 ImageObject 对象
			weiboMessage.imageObject = getImageObj(shareContentInfo);
		    //设置 WebpageObject 对象
		 	weiboMessage.mediaObject = getWebpageObj(shareContentInfo);
			
		 	//创建 SendMultiMessageToWeiboRequest 对象 
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			//用transaction唯一标识一个请求
			request.transaction = String.valueOf((System.currentTimeMillis()));
			request.multiMessage = weiboMessage;
			
			//发送请求消息到微博，唤起微博分享界面
			mWeiboShareAPI.sendRequest(activity, request);
		}else{
			
			WeiboMessage weiboMessage = new WeiboMessage();
		    //设置 WebpageObject 对象
		    weiboMessage.mediaObject = getWebpageObj(shareContentInfo);
		    //创建 SendMessageToWeiboRequest 对象 
		    SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
			/*
			 * 用 transaction 唯一标识一个请求
			 */
			request.transaction = String.valueOf((System.currentTimeMillis()));
		    request.message = weiboMessage;
			
		    mWeiboShareAPI.sendRequest(activity, request);
		}
	}
	
	@SuppressWarnings("unused")
	private TextObject getTextObj(ShareContentInfo shareContentInfo) {
		TextObject textObject = new TextObject();
		textObject.text = "alex chen text";
		return textObject;
	}
	
	/**
	 * Supplies the full image for the multi-message branch only; the webpage object gets its own
	 * thumbnail from the same resource.
	 */
	private ImageObject getImageObj(ShareContentInfo shareContentInfo) {
		ImageObject imageObject = new ImageObject();
		Bitmap b = BitmapFactory.decodeResource( EvrobexApplication.getContext().getResources(), shareContentInfo.picRe);
	    imageObject.setImageObject( b );
	    return imageObject;
	}
	
}
