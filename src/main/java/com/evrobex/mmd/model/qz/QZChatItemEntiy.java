/*
 * Chat group record with a title, text, author, numeric groupId and an isAdd join state that
 * starts false on a new instance.
 */
package com.evrobex.mmd.model.qz;

import com.evrobex.mmd.model.AuthorEntity;

import java.io.Serializable;

public class QZChatItemEntiy implements Serializable {

	private static final long serialVersionUID = 1L;
	public String shareimageId;//图片
	public String title;// 标题
	public String content;//内容
	public Integer affiliations;//所属圈子
	public AuthorEntity author;
	public String iconId;
	public Long groupId;
	public Boolean isAdd = false;//是否加入
	public String welcome;//默认欢迎语
	/**
	 * Kept as a String, so checks compare the text value rather than a number.
	 */
	public String isNewMsgNum;// 是否有新信息 1有新信息  0 无信息
	
}
