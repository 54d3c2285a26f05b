/*
 * Reads and writes typed values in one private SharedPreferences file. Keys are the name of a
 * SettingsField constant or, in a few overloads, a raw string. Each call fetches the preferences
 * from the given Context, and each setter commits its own one-key edit synchronously, so the write
 * is finished when the method returns. Integer lists are stored as one comma-terminated string by
 * setArrayInt and parsed back by getArrayInt. remove deletes a field's key.
 */
package com.evrobex.mmd.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个用于存取 SharedPreferences 的工具类.
 * 
 * @see Context
 * @see SharedPreferences
 * @see SharedPreferences.Editor
 */
public final class PreferenceSettings {
	/**
	 * Stored keys are the constant names returned by name(), so renaming a constant orphans its
	 * old value; the order of the constants does not matter.
	 */
	public enum SettingsField {

		/**验证码**/
		CODE, 
		/**用户身份凭证**/
		TOKEN, 
		
		NAME, 
		AVATAR_URL,
		USER_PHONE,
		
		/**用户生日**/
		BIRTHDAY,
		/**用户性别**/
		GENDER,  
		/**用户账号**/
		UID,
		/**是否第三方登陆**/
		FLAG,  
		/**微信第三方登陆凭证**/
		OPENID,  
		/**微信第三方登陆昵称**/
		NICKNAME,  
		/**QQ第三方登陆头像存储的地址**/
		HEADIMGURL,  
		/**THIRD_ACCESS_TOKEN**/
		THIRD_ACCESS_TOKEN, 
		/**PLATFORM**/
		PLATFORM,  
		/**QQ登陆个人信息**/
		QZJSONSTR, 
		/**判断是不是第一次登陆用户名记录**/
		ISFIRST_USER, 
		/**更新微店登陆用户信息记录判断**/
		UPDATA_WD_USER_INFO,  
		/**删除自己发布处的判断**/
		DELETE_MY_POST,  
		/**修改用户名的用户电话码**/
		USER_PHONENUM_BER, 
		/**退出登陆后判断是否process kill**/
		IS_LOGIN_OUT,
		/**未读消息的tag**/
		UNMSG_NUM_TAG,
		/**环信是否是登录状态**/
		HUANXIN_IS_LOGIN,
		/**签到日期**/
		SIGN_DATE,
		/**邀请码**/
		INVITATIONCODE,
		/**等级**/
		LEVEL,
		/**会员等级**/
		VIP_RANK,
		LEAVINGS,
		/**积分**/
		SCORE,
		/**环信的聊天消息数目**/
		CHAT_MSG_NUM

	}

	private static final String PREFERENCE_NAME = "preference.xml";
	/**
	 * MODE_PRIVATE keeps the file readable only by this app's user id.
	 */
	private static final int FILE_MODE = Context.MODE_PRIVATE;

	public static int getSettingInt(Context context, SettingsField field, int settingDefault) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);

		// If the key was stored with another type, SharedPreferences throws ClassCastException
		// instead of returning the default; the same holds for every typed getter here.
		return sharedPreferences.getInt(field.name(), settingDefault);
	}

	public static void setSettingInt(Context context, SettingsField field, int setting) {
		SharedPreferences        sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		final SharedPreferences.Editor settingEditor     = sharedPreferences.edit();

		settingEditor.putInt(field.name(), setting);
		// commit writes to disk on the calling thread and returns a success flag, which is ignored
		// here.
		settingEditor.commit();
	}

	/**
	 * Raw-string key overload; a key equal to a SettingsField name reads the same entry as the
	 * enum overload.
	 */
	public static String getSettingString(Context context, String key, String defaultVal) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		return sharedPreferences.getString(key, defaultVal);
	}

	public static String getSettingString(Context context, SettingsField field, String settingDefault) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);

		return sharedPreferences.getString(field.name(), settingDefault);
	}

	public static void setSettingString(Context context, SettingsField field, String setting) {
		SharedPreferences        sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		final SharedPreferences.Editor settingEditor     = sharedPreferences.edit();

		settingEditor.putString(field.name(), setting);
		settingEditor.commit();
	}

	public static long getSettingLong(Context context, SettingsField field, long settingDefault) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);

		return sharedPreferences.getLong(field.name(), settingDefault);
	}

	public static void setSettingLong(Context context, SettingsField field, long setting) {
		SharedPreferences        sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		final SharedPreferences.Editor settingEditor     = sharedPreferences.edit();

		settingEditor.putLong(field.name(), setting);
		settingEditor.commit();
	}

	public static boolean getSettingBoolean(Context context, SettingsField field, boolean settingDefault) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);

		return sharedPreferences.getBoolean(field.name(), settingDefault);
	}

	public static void setSettingBoolean(Context context, SettingsField field, boolean setting) {
		SharedPreferences        sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		final SharedPreferences.Editor settingEditor     = sharedPreferences.edit();

		settingEditor.putBoolean(field.name(), setting);
		settingEditor.commit();
	}

	public static boolean getSettingBoolean(Context context, String key, boolean settingDefault) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);

		return sharedPreferences.getBoolean(key, settingDefault);
	}


	/**
	 * Raw-key counterpart of the enum setter; values written here are read back by the raw-key
	 * getSettingBoolean.
	 */
	public static void setSettingBoolean(Context context, String key, boolean setting) {
		SharedPreferences        sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		final SharedPreferences.Editor settingEditor     = sharedPreferences.edit();

		settingEditor.putBoolean(key, setting);
		settingEditor.commit();
	}


	/**存储一个int的数组**/
	public static void  setArrayInt(Context context,SettingsField field,List<Integer> array){
		// A null list writes nothing, so the previously stored value is kept; an empty list removes it.
		if (array==null) {
			return;
		}
		if (array.size()==0) {
			remove(context, field);
			return;
		}
		// Each value is followed by a comma, so [3, 7] becomes "3,7,".
		StringBuilder str = new StringBuilder();//定义变长字符串    
		for(Integer r : array){        
			str.append(r).append(",");
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,FILE_MODE);
		final SharedPreferences.Editor settingEditor = sharedPreferences.edit();
		settingEditor.putString(field.name(), str.toString());
		settingEditor.commit();
	}

	/**获取一个int的数组**/
	public static List<Integer> getArrayInt(Context context,SettingsField field, String settingDefault){
		List<Integer> array = new ArrayList<Integer>();
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		// settingDefault is used only when the key is absent; a null default yields an empty list.
		String  ids= sharedPreferences.getString(field.name(), settingDefault);
		if (ids!=null ) {
			// split drops trailing empty strings, so "3,7," gives ["3","7"] and parses back to [3,
			// 7]. Any piece that is not an int makes parseInt throw NumberFormatException, which
			// is not caught here.
			String[] str=ids.split(",");
			for(int i=0;i<str.length;i++){
				int val=Integer.parseInt(str[i]);
				array.add(val);
			}
			return array;
		}
		return array;
	}

	/**
	 * Deleting the key makes later getters return their defaults; setArrayInt calls this for an
	 * empty list.
	 */
	public static void remove(Context context, SettingsField field) {
		SharedPreferences        sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		final SharedPreferences.Editor settingEditor     = sharedPreferences.edit();

		settingEditor.remove(field.name());
		settingEditor.commit();
	}
}
