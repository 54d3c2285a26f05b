package com.evrobex.mmd.model;

import java.io.Serializable;

public class UserSignEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	//登陆人的id
	public String id;
	// 昵称
	public String name;
	// 等级
	public Integer level;
	// 积分
	public Integer score;
	// 头像 URL
	public String avatarUrl;
	// vip  图标
	public String vip;
	
	// em  聊天号
	public String emname;
	
	// 免费器械日记种类  剩余数量
	public Integer leavings;
	
	// 邀请码
	public String invitationCode;
	
	//是否 是管理员
	public Boolean isOwner;
	
	public CommenPayloadEntity payload2;
}
