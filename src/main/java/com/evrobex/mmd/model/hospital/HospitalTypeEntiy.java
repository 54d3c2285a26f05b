package com.evrobex.mmd.model.hospital;

import java.io.Serializable;

public class HospitalTypeEntiy implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	/**
	 * Starts false, so a freshly constructed item reads as unselected rather than null.
	 */
	public Boolean isSelect = false;//是否选择
	public String title;//标题
	public String anesthesia;//麻醉
	public String crowd;//人群
	public String duration;//时间
	public String effects;//效果
	public String info;//资讯
	public String leffect;//长效
	public String method;//方式
	public String recovery;//恢复
	public String summary;//纲要
}
