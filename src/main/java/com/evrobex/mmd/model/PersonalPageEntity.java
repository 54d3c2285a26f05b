/*
 * Groups an AuthorEntity with a list of PersonalDiaryListEntity journal entries.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;
import java.util.List;

public class PersonalPageEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	//用户 的信息
	public AuthorEntity user;
	public List<PersonalDiaryListEntity> journals; 
}
