/*
 * Post id, id and avatar address; its serialVersionUID is 12L, not the 1L that most classes here
 * declare.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class TopLikeEntity implements Serializable {
	private static final long serialVersionUID = 12L;
	
	public Integer post_id;

	public Integer id;
	
	public String avatar_url;
}
