/*
 * Shares a webpage link to a WeChat chat or to the timeline. The single instance is created
 * lazily, and its constructor registers the app using the application context, so getInstance
 * needs no arguments. sendUrlToSessionOrTimeLine builds the webpage message and makes a thumbnail
 * from the supplied bitmap or the picRe resource. It PNG-encodes that thumbnail with
 * bmpToByteArray, picks the scene from the platform field and sends the request. getIWXAPI exposes
 * the registered API object.
 */
package com.evrobex.mmd.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evrobex.mmd.EvrobexApplication;
import com.evrobex.mmd.info.ShareContentInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeixinShareTool {
	private final static String TAG = "WeixinShareTool";
	
	/**
	 * Thumbnails are scaled to exactly 150x150 without keeping aspect ratio, so a 600x300 source
	 * ends up squashed horizontally.
	 */
	private static final int THUMB_SIZE = 150;
	
	private static WeixinShareTool mWeixinShareTool = null;
	private IWXAPI mIWXAPI; 
	
	public static WeixinShareTool getInstance() {
		if( mWeixinShareTool == null )
			mWeixinShareTool = new WeixinShareTool();
		return mWeixinShareTool;
	}
	public IWXAPI getIWXAPI() {
		return mIWXAPI;
	}
	private WeixinShareTool(){
		regToWx();
	}

	public void sendUrlToSessionOrTimeLine(ShareContentInfo shareInfo) {
		
		//初始化一个WXWebpageObject对象  
		WXWebpageObject webpage = new WXWebpageObject();  
		//填写网页的url  
		webpage.webpageUrl = shareInfo.actionUrl;  
		//用WXWebpageObject对象初始化一个WXMediaMessage对象  
		WXMediaMessage msg = new WXMediaMessage(webpage);  
		//填写网页标题、描述、位图  
		msg.title = shareInfo.title;  
		msg.description = shareInfo.description;
		
		Bitmap sourceBmp;
		// A caller-supplied bitmap takes priority over picRe, and it ends up recycled in both
		// cases: directly below when scaling made a copy, or inside bmpToByteArray when the scaled
		// result is that same bitmap. Callers must not draw it afterwards.
		if( shareInfo.bitmap != null )
			sourceBmp = shareInfo.bitmap;
		else
			sourceBmp = BitmapFactory.decodeResource( EvrobexApplication.getContext().getResources(), shareInfo.picRe);
		
		Bitmap thumbBmp = Bitmap.createScaledBitmap( sourceBmp,THUMB_SIZE,THUMB_SIZE,true );
		//缩放结果可能就是原图本身，此时不能提前回收
		if( thumbBmp != sourceBmp )
			sourceBmp.recycle();
		msg.thumbData = bmpToByteArray( thumbBmp,true );
		
		//构造一个Req 
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request id, so two shares started in the
		// same millisecond would carry the same transaction.
		req.transaction = String.valueOf( System.currentTimeMillis() );
		req.message = msg;  
		// Any platform other than WEICHAT_FRIEND_SESSION, including an unset one, is sent to the
		// timeline.
		req.scene = shareInfo.platform == ShareContentInfo.SharePlatform.WEICHAT_FRIEND_SESSION ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;  
		//调用api接口，发送数据到微信
		boolean isOK = mIWXAPI.sendReq( req );
		Log.d( TAG, "send() isOK=" + isOK );
	}
	
	private void regToWx(){
		mIWXAPI = WXAPIFactory.createWXAPI( EvrobexApplication.getContext(), "YOUR_WEIXIN_APP_ID", true );
		boolean regisOK = mIWXAPI.registerApp( "YOUR_WEIXIN_APP_ID" );
		Log.d( TAG, "regToWx() regisOK=" + regisOK );
    }
	
	 /**
	  * PNG is lossless, so the quality value 100 has no effect; recycling right after compress is
	  * fine because the encoded bytes are already in the stream. A failure on close is only
	  * printed, and the bytes are still returned.
	  */
	 public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {  
	        ByteArrayOutputStream output = new ByteArrayOutputStream();  
	        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);  
	        if (needRecycle) {  
	            bmp.recycle();  
	        }  
	        
	        byte[] result = output.toByteArray();  
	        try {  
	            output.close();  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	        return result;  
	    }  
}
