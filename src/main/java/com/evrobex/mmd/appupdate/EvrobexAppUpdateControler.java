/*
 * Checks a server for a newer app version, prompts the user, downloads the APK with a progress
 * notification and then opens the system installer. executeCheckUpdate sends a request through
 * DaoControler with this object as listener, and onResponseResult stores the reply in mUpdateInfo.
 * showPromptDialog and executeDownAppFile depend on that stored reply, since they cast mUpdateInfo
 * to AppUpdateResultInfo. During a download, mHandler polls the saved file's size once a second
 * and updates the notification until the file reaches the advertised size, then installs it. The
 * singleton instance and the static mCurrentUpdateType are shared by all callers, and every
 * getInstance call overwrites the type.
 */
package com.evrobex.mmd.appupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.evrobex.mmd.MainActivity;
import com.evrobex.mmd.EvrobexApplication;
import com.evrobex.mmd.R;
import com.evrobex.mmd.util.PersistTool;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class EvrobexAppUpdateControler implements RequestResultListener{
	private static final String TAG = "XiaomaAppUpdateControler";
	
	/**
	 * Created lazily by getInstance and then reused for the life of the process.
	 */
	private static EvrobexAppUpdateControler mControler;
	
	/**
	 * Null until onResponseResult stores a reply; the download, size and install helpers all cast
	 * it to AppUpdateResultInfo.
	 */
	private ResultBase mUpdateInfo;
	
	/**
	 * Static and rewritten on every getInstance call, so whichever caller ran last decides how the
	 * dialogs behave.
	 */
	private static UpdateType mCurrentUpdateType;
	
	/**
	 * Milliseconds between checks of the downloaded file's size while a download is in progress.
	 */
	private static final int DELAYMILLIS_GET_FILE_SIZE = 1000;
	
	/**
	 * Preference key; the cancel button in showPromptDialog stores false under it when "不再提示" is
	 * ticked during an automatic check.
	 */
	public static final String IS_AUTO_CHECK_UPDATE_ON = "IS_AUTO_CHECK_UPDATE_ON";  // 是否自动检查版本更新
	
	public enum UpdateType{
		UPDATE_BY_AUTO,			// 自动检查
		UPDATE_BY_CHECK,		// 用户触发检查
		UPDATE_BY_USER			// 确定下载更新
	}
	
	/**
	 * 获取单例，并记录当前更新类型
	 * @param updateType
	 * @return
	 */
	public static EvrobexAppUpdateControler getInstance(UpdateType updateType){
		// The type is recorded even when the instance already exists, so the dialog buttons'
		// getInstance(UPDATE_BY_USER) calls switch the type before downloading.
		mCurrentUpdateType = updateType;
		if(mControler == null){
			mControler = new EvrobexAppUpdateControler();
		}
		
		return mControler;
	}
	
	private EvrobexAppUpdateControler(){
		
	}
	
	private NotificationManager mNotificationManager;
	private Notification notification;
	private RemoteViews contentView;
	
	/**
	 * 为下载的apk赋予可执行权限
	 * @param permission
	 * @param file_path
	 */
	public void chmod(String permission,String file_path) {    
	     try{    
	         String[] command = {"chmod", permission, file_path};    
	         Runtime runtime = Runtime.getRuntime();    
	         // exec only starts the process; its exit status is never read.
	         runtime.exec(command);    
	     }catch(IOException e){    
	         e.printStackTrace();    
	     }    
	}
	
	/**
	 * 检查是否有新版本
	 */
	public boolean executeCheckUpdate(){
		boolean isNeedUpdate = false;
		// A cached reply whose error is still the ResultBase default of -1 is reused without a
		// request, and the method then returns false. It returns true only when a new request was
		// sent, and that reply arrives later through onResponseResult.
		if(mUpdateInfo != null && mUpdateInfo.error == -1){
			// 已经有版本更新信息了
		}else{
			isNeedUpdate = true;
			String mobile_flag = "3";
			String app_version_name = CMAppPhoneInformation.getInstance().getMyAppVersionName();
			String app_version_code = CMAppPhoneInformation.getInstance().getMyAppVersionCode()+"";
			String terminal_type = "0";
			String terminal_id = CMAppPhoneInformation.getInstance().getPhoneIMEI();
			String brand = CMAppPhoneInformation.getInstance().getPhoneBrand();
			String model = CMAppPhoneInformation.getInstance().getPhoneModel();
			DaoControler.getInstance(this).appUpdate(mobile_flag, app_version_name, app_version_code, 
					terminal_type, terminal_id, brand, model);
		}
		return isNeedUpdate;
	}
	
	/**
	 * 执行下载新apk文件
	 */
	public void executeDownAppFile(){
		AppUpdateResultInfo info = (AppUpdateResultInfo) mUpdateInfo;
		String downUrl = info.app_download_url;
		String savePath = getDownAppFileAbsolutePath();
		String saveName = getDownAppFileName(downUrl);
		// If a file of at least the advertised size is already saved, checkIsHasApkInstall
		// launches the installer itself and nothing is downloaded. A non-numeric app_file_size
		// throws NumberFormatException.
		boolean isHasDown = checkIsHasApkInstall(Long.parseLong(info.app_file_size));
		if(isHasDown != true){
			String mobile_flag = "3";
			String app_version_name = CMAppPhoneInformation.getInstance().getMyAppVersionName();
			String app_version_code = CMAppPhoneInformation.getInstance().getMyAppVersionCode()+"";
			String terminal_type = "0";
			String terminal_id = CMAppPhoneInformation.getInstance().getPhoneIMEI();
			String brand = CMAppPhoneInformation.getInstance().getPhoneBrand();
			String model = CMAppPhoneInformation.getInstance().getPhoneModel();
			Log.d(TAG, "执行下载  model="+model+"  model2="+Build.MODEL);
			DaoControler.getInstance(this).executeDownAppFile(downUrl, 
					savePath, saveName, mobile_flag, 
					app_version_name, app_version_code, 
					terminal_type, terminal_id, brand, model);
			
			// The notification must exist before the first progress message, because
			// showChangeNotification uses its fields.
			showNotification();
			// obtainMessage leaves what at 0, which mHandler treats as a progress poll; arg1
			// carries the current size cut to int and obj carries the total as a Long. For
			// example, 0 of 5000000 shows 0% and schedules the next poll.
			Message msg = mHandler.obtainMessage();
			msg.arg1 = (int) getFileSize();
			msg.obj = Long.parseLong(info.app_file_size);	// app_file_size
			mHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void onResponseResult(List<ResultBase> resultInfoList,
			int actionId, int resultCode, int otherFlag) {
		// Only a non-empty list for action 32 replaces the cached reply; resultCode and otherFlag
		// are ignored, so a failed request leaves the old value.
		if(actionId == 32
				&& resultInfoList != null
				&& resultInfoList.size() > 0){
			mUpdateInfo = resultInfoList.get(0);
		}
	}
	
	/**
	 * 根据当前更新类型判断是否弹出更新窗口
	 * @param activity
	 * @param info
	 */
	public boolean showPromptDialog(Activity activity,AppUpdateResultInfo info,boolean isShowDialog){
		// The method returns whether the server's version code is higher than the installed one.
		// For example, with installed 12, server 15, minimum 13, force "1" and an automatic check,
		// a dialog that cannot be cancelled is shown. If the same check was user-triggered
		// (UPDATE_BY_CHECK), the normal dialog appears instead, and only when isShowDialog is set.
		boolean isHasNewVersion = false;
		int currentVersionCode = CMAppPhoneInformation.getInstance().getMyAppVersionCode();	// 当前版本
		int serviceVersionCode = info.app_version_code;		// 服务器有新版本
		if(currentVersionCode >= serviceVersionCode){
			isHasNewVersion = false;
			// 当前已经是最新版本
			if(mCurrentUpdateType == UpdateType.UPDATE_BY_USER
					&& isShowDialog){
				show("已是最新版本");
			}
		}else{
			isHasNewVersion = true;
			int serviceMinVersion = info.min_version_code;  // 最低版本将可更新
			//如果当前版本小于最低版本，并且需要强制更新,显示不可以取消的消息框
			if(serviceMinVersion > currentVersionCode
					&& info.app_force_upgrade.equals("1") 
					&& mCurrentUpdateType != UpdateType.UPDATE_BY_CHECK){
				//强制更新;显示不可以取消的消息框
				String updateAbout = "您的软件版本过低，需要更新版本才能继续使用";
				
				// The positive button's no-op listener is replaced right after the dialog is
				// built, so pressing 升级 goes straight to the download.
				Button buttonOK = CMDialogUtil.showConfirmDialog(activity, 
						"版本升级", 
						updateAbout, 
						null, new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								// 点击为确定时不可取消时才执行该按钮方法
							}
						}, 
						"升级", false).getButton(AlertDialog.BUTTON_POSITIVE);
				buttonOK.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						getInstance(UpdateType.UPDATE_BY_USER).executeDownAppFile();
					}
				});
				
			}else{
				if(isShowDialog){
					//非强制更新,显示可以取消的更新提示信息
					StringBuilder sb = new StringBuilder();
					try {
						// Each item of the JSON array becomes a numbered line; for example,
						// ["a","b"] gives "1，a\n2，b\n". On a parse error, a toast is shown and the
						// dialog still opens with whatever lines were appended.
						JSONArray jsonPageArray = new JSONArray(info.app_update_cotent);
						if(jsonPageArray != null){
							for (int i = 0; i < jsonPageArray.length(); i++) {
								sb.append((i+1)+"，");
								sb.append(jsonPageArray.getString(i));
								sb.append("\n");
							}
						}
					} catch (JSONException e) {
						show("获取更新内容出错。");
						e.printStackTrace();
					}
					
					String updateTitle = "新版  " + info.app_version_name + "  更新";
					String updateContent = sb.toString();
					
					View convertView = mInflater.inflate(R.layout.dialog_show_update_new_version, null);
					TextView titalTextView = (TextView) convertView.findViewById(R.id.textView_new_version_title);
					TextView contentTextView = (TextView) convertView.findViewById(R.id.textView_update_content);
					final CheckBox checkBoxNext = (CheckBox) convertView.findViewById(R.id.checkBox_id_checked_update);
					
					titalTextView.setText(updateTitle);
					contentTextView.setText(updateContent);
					
					if(mCurrentUpdateType != UpdateType.UPDATE_BY_AUTO){
						//不是自动检查版本更新时，隐藏“不再提示”选项
						checkBoxNext.setVisibility(View.GONE);
					}
					new AlertDialog.Builder(activity)
	                .setIconAttribute(android.R.attr.alertDialogIcon)
	                .setTitle("版本升级")
	                .setView(convertView)
	                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
	                	public void onClick(DialogInterface dialog, int which) {
	                		getInstance(UpdateType.UPDATE_BY_USER).executeDownAppFile();   // 立即升级
	                	}
	                })
	                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                	public void onClick(DialogInterface dialog, int which) {
	                		// 暂不升级；勾选“不再提示”时关闭自动检查
	                		if(checkBoxNext.isChecked()
	                				&& mCurrentUpdateType == UpdateType.UPDATE_BY_AUTO){
	                			PersistTool.saveBoolean(IS_AUTO_CHECK_UPDATE_ON, false);
	                		}
	                	}
	                })
	                .create().show();
				
				}
			}
		}
		return isHasNewVersion;
	}
	
	/**
	 * Built by the no-argument Handler constructor, so the thread that creates the singleton must
	 * have a Looper. A what value of 0 means a progress poll and 1 means clearing the
	 * notification.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if(msg.what == 0){
				//正在下载进度	
				long nowFileSize = msg.arg1;
				long fileTotalSize = (Long)msg.obj;
				// Each progress message schedules the next one through runGetFileSize, forming a
				// loop that stops once the file reaches the total. For example, 2500000 of 5000000
				// shows 50%, and the next poll follows a second later.
				if(nowFileSize < fileTotalSize){
					/**
					 * 下载未完成时，则显示进度
					 */
					runGetFileSize(fileTotalSize);
					showChangeNotification(getProgressPercent(nowFileSize, fileTotalSize));
				}else{
					/**
					 * 下载结束时通知
					 */
					mNotificationManager.cancel(0);
					// The notification is cancelled now and again one second later through a
					// what=1 message.
					mHandler.sendEmptyMessageDelayed(1, 1000);  // 延迟1秒再次清除通知栏
					// The installer is started from here once the download is complete.
					checkIsHasApkInstall(fileTotalSize);
				}
			}else if(msg.what == 1){
				//清除通知栏
				mNotificationManager.cancel(0);
			}
		}
			
	};
	
	/**
	 * Set at field initialisation from the application context, so dialog layouts are inflated
	 * with that context rather than the activity's.
	 */
	private LayoutInflater mInflater = (LayoutInflater) EvrobexApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
	/**
	 * 检查是否有已下载的apk文件，如果存在一个完整的则发起安装
	 * @param fileTotalSize
	 * @return
	 */
	private boolean checkIsHasApkInstall(long fileTotalSize){
		boolean isHas = false;
		// A missing file has length 0, so the check fails unless the expected size is 0 or less.
		if(getFileSize() >= fileTotalSize){
			isHas = true;
			AppUpdateResultInfo info = (AppUpdateResultInfo) mUpdateInfo;
			String downUrl = info.app_download_url;
			String savePath = getDownAppFileAbsolutePath();
			String saveName = getDownAppFileName(downUrl);
			installApk(savePath,saveName);
		}
		return isHas;
	}
	
	private String getDownAppFileAbsolutePath(){
		String appName = CMAppPhoneInformation.getInstance().getMyAppName();
		// The path is <external storage>/<app name>/down_file; missing directories are created and
		// the result of mkdirs is ignored.
		String savePath = Environment.getExternalStorageDirectory().getPath()+"/" + appName + "/down_file";
		File file = new File(savePath);
		if(!file.exists()){
			file.mkdirs();
		}
		return savePath;
	}
	
	private String getDownAppFileName(String url){
		// The file name is the last segment after '/', for example "x/y/app.apk" gives "app.apk".
		// split drops trailing empty strings, so "x/y/" gives "y".
		String[] strs = url.split("/");
		return strs[strs.length-1];
	}
	
	/**
	 * @return
	 * 已下载文件的大小，文件不存在时为0
	 */
	private long getFileSize(){
		AppUpdateResultInfo info = (AppUpdateResultInfo) mUpdateInfo;
		String downUrl = info.app_download_url;
		String savePath = getDownAppFileAbsolutePath();
		String saveName = getDownAppFileName(downUrl);
		File file = new File(savePath,saveName);
		// length() returns 0 when the file does not exist, which makes a missing download count as
		// zero bytes.
		return file.length();
	}
	
	/**
	 * 获取进度百分比
	 * @param num
	 * @param total
	 * @return
	 */
	private int getProgressPercent(long num,long total){
		// For example, 750 of 1000 gives 75; results above 100 are clamped to 100.
		int percent = (int) (((double)num*1.0/(double)total*1.0)*100);
		if(percent > 100){
			percent = 100;
		}
		return percent;
	}
	
	/**
	 * 安装apk
	 * @param savePath
	 * @param saveName
	 */
	private void installApk(String savePath,String saveName){
		chmod("777",  savePath+"/"+saveName);     // 添加读取权限
		File file = new File(savePath,saveName);
		Log.d(TAG, "installApk()  file exists="+file.exists());
		Intent intent = new Intent();
		// This flag is needed because the activity is started from the application context rather
		// than from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		// A file URI with the APK MIME type hands the saved file to the system package installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		EvrobexApplication.getInstance().startActivity(intent);
	}
	
	/**
	 * 启动获取已下载新版的文件大小消息
	 * @param fileTotalSize
	 */
	private void runGetFileSize(long fileTotalSize){
		Message msg = mHandler.obtainMessage();
		// The size is sampled when the poll is scheduled, so each displayed percentage lags by
		// about one second.
		msg.arg1 = (int) getFileSize();
		msg.obj = fileTotalSize;
		mHandler.sendMessageDelayed(msg, DELAYMILLIS_GET_FILE_SIZE);
	}
	
	/**
	 * 改变通知栏进度条信息
	 * @param progress
	 */
	private void showChangeNotification(int progress){
		// Uses the notification created by showNotification, so showNotification must have run
		// first.
		notification.contentView.setTextViewText(R.id.tv_update, "正在下载"+CMAppPhoneInformation.getInstance().getMyAppName()+"升级文件("+progress+"%)");
		notification.contentView.setProgressBar(R.id.pg_update, 100, progress, false);
		mNotificationManager.notify(0, notification);
	}
	
	/**
	 * 显示通知栏信息
	 */
	private void showNotification(){
		
		// The manager and notification fields are set here; ID 0 is shared with the cancel calls
		// in mHandler.
		mNotificationManager = (NotificationManager)
				EvrobexApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		  // Removes any earlier notification with ID 0 before posting a fresh one.
		  mNotificationManager.cancel(0);
		  // 定义Notification的各种属性
		  notification = new Notification();
		  notification.icon = R.drawable.ic_launcher;  // 设置手机状态栏图标
		  notification.tickerText = "开始下载"+CMAppPhoneInformation.getInstance().getMyAppName()+"升级文件";  // 初次创建通知时，该信息显示在通知栏上
		  notification.flags |= Notification.FLAG_ONGOING_EVENT;     // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
		  this.notification.defaults = Notification.DEFAULT_LIGHTS;
		  
		  // 指定个性化视图
		  contentView = new RemoteViews(EvrobexApplication.getInstance().getPackageName(), R.layout.evrobex_down_apk_notify_view);
		  contentView.setTextViewText(R.id.tv_update, "开始下载");
		  contentView.setProgressBar(R.id.pg_update, 100, 0, false);
		  notification.contentView = contentView;
		  
		  // 设置通知栏触发行为
		  Intent notificationIntent = new Intent(EvrobexApplication.getInstance(), MainActivity.class); // 点击该通知后要跳转的Activity
		  // Tapping the notification opens MainActivity; FLAG_UPDATE_CURRENT reuses any existing
		  // PendingIntent with request code 0 and refreshes its extras.
		  PendingIntent contentIntent = PendingIntent.getActivity(EvrobexApplication.getInstance(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		  notification.contentIntent = contentIntent;
		  
		  // 把Notification传递给NotificationManager
		  mNotificationManager.notify(0, notification);
		  Log.d(TAG, "showNotification()");
	}
	
	private void show(String text){
		// Uses the application context, so a toast can be shown without an Activity.
		Toast.makeText(EvrobexApplication.getInstance(), text, Toast.LENGTH_LONG).show();
	}
	
}
