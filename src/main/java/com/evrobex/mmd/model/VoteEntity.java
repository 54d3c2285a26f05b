/*
 * One vote with Integer status, phone and apply flags, start and end as strings, id, title,
 * content, type, an OptionEntity list, an Integer option and a vote count.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;
import java.util.List;

public class VoteEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer status;
	public Integer isPhone;
	public String start;
	public String end;
	public String id;
	public String title;
	public String content;
	public Integer isApply;
	public Integer type;
	public List<OptionEntity> options;
	public Integer option;
	public Integer voteCount;
}
