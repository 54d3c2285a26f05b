/*
 * Public fields of one app update result: download address and count, version code and name, file
 * size, update text and upgrade limits.
 */
package com.evrobex.mmd.appupdate;

public class AppUpdateResultInfo extends ResultBase {
	// 数据参数
	public String app_download_url;
		
	public int app_downlaod_count;
	public int app_version_code;
	public String app_version_name;
	public String app_file_size;
	public String app_update_cotent; 
	
	public String app_force_upgrade;
	public int min_version_code;


}
