/*
 * One review entry with its AuthorEntity owner, scores, text, image URLs and pname.
 */
package com.evrobex.mmd.model.hospital;

import com.evrobex.mmd.model.AuthorEntity;

import java.io.Serializable;
import java.util.List;

public class HospitalReviewItemEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	/**
	 * The time is kept twice, as this String and as the Long createTime, and this class derives
	 * neither from the other.
	 */
	public String time; 
	public AuthorEntity owner;
	public Long createTime;
	public Integer effects;
	public String content;
	public Integer service;
	public List<String> imageUrls;
	public String pname;


}
