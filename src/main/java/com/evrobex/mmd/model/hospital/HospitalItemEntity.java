/*
 * Serializable record for one hospital, holding its text details, numeric ratings, a list of
 * CategoryEntity projects and an embedded chat item.
 */
package com.evrobex.mmd.model.hospital;

import com.evrobex.mmd.model.project.CategoryEntity;
import com.evrobex.mmd.model.qz.QZChatItemEntiy;

import java.io.Serializable;
import java.util.List;

public class HospitalItemEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String imageUrl;// 图片地址
	public String name; //医院名称
	public String praiseRate;//好评率
	public String adderss;//地址
	public String telephone;//联系电话
	/**
	 * Boxed Integer stays null when unset, and auto-unboxing a null value throws
	 * NullPointerException.
	 */
	public Integer effects;//疗效
	public String content;//评论内容
	public String goodAt;//擅长
	public List<CategoryEntity> categorys;//分类(热门项目)
	/**
	 * Holds a whole QZChatItemEntiy object, not an identifier string.
	 */
	public QZChatItemEntiy chatGroupId;
	public Integer service;//人气
	public Integer authentification;
	
}
