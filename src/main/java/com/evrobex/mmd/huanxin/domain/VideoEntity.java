package com.evrobex.mmd.huanxin.domain;

/**
 * Plain data holder with public fields; nothing checks or validates them.
 */
public class VideoEntity {

	/**消息持有者 ID*/
	public int ID;
	/**标题*/
	public String title;
	/**视频路径*/
	public String filePath;
	/**视频时长*/
	public int duration;
	/**视频大小*/
	public int size;
	
}
