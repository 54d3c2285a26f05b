/*
 * Handles an incoming-call broadcast. When the chat helper reports a login, it reads the caller
 * and call-type extras and writes a debug log line. Otherwise it returns at once.
 */
package com.evrobex.mmd.huanxin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.util.EMLog;
import com.evrobex.mmd.huanxin.EasemobHXSDKHelper;

/**
 * 电话接收者
 * 
 */
public class CallReceiver extends BroadcastReceiver{
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if(!EasemobHXSDKHelper.getInstance().isLogined()){
            return;
        }
        intent.getStringExtra("from");
        String type = intent.getStringExtra("type");
        "video".equals(type);
		EMLog.d("CallReceiver", "app received a incoming call");
    }

}
