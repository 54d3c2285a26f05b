/*
 * Post body that bundles a type, a circle id, a token, title and text, an image list, a TagTxtPost
 * list and a StickerPost.
 */
package com.evrobex.mmd.model.post;

import java.io.Serializable;
import java.util.List;

public class TagPost implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer type; // 	类型 0：图文 1：话题
	public Integer circle_id;// 	分类id
	public String token; //用户id
	public String title; // 话题标题
	public List<TagTxtPost> tags; // 	标签列表
	public StickerPost sticker;
	public String des; // 作者
	public String content;
	public List<String> images;
}
