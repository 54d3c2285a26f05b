/*
 * Tree node with a title, uuid and child list of its own type, so any walker must handle a null
 * childs list.
 */
package com.evrobex.mmd.model.project;

import java.io.Serializable;
import java.util.List;

public class ChildsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title; 
	public String uuid;
	public List<ChildsEntity> childs;
	
}
