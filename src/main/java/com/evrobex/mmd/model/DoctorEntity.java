/*
 * Doctor record with a name, avatar link, a good-at text and a category list. The content string
 * is said to hold JSON, but it is not parsed here.
 */
package com.evrobex.mmd.model;

import com.evrobex.mmd.model.project.CategoryEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 医生列表
 */
public class DoctorEntity implements Serializable{
    private static final long serialVersionUID = 1L;
	public String content; // 内容，json格式
	public String id;
	public String imageUrl; // 医生头像链接
	public String name; // 医生名字
	public String goodAt; //擅长项目
	public List<CategoryEntity> categorys;
	
}
