/*
 * Item record with name, info, content, recommend reason, image address, badge, contract and id.
 * Prices, quota, startTime and offTime are strings while createTime is a Long, so numeric use
 * needs parsing.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class WDOrderEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String startTime;
	public Integer badge;
	public Integer id;
	public Integer contract;
	public String content;
	public String recommendReason;
	public Long createTime;
	public String imageUrl;
	public String originalPrice;
	public String quota;
	public String offTime;
	public String salePrice;
	public String name;
	public String info;
	
}
