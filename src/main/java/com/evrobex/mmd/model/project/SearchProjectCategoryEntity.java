/*
 * Response wrapper whose payload is a SearchProjectEntity holding types, areas and hospitals, plus
 * payload2.
 */
package com.evrobex.mmd.model.project;

import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.CommenPayloadEntity;

import java.io.Serializable;

public class SearchProjectCategoryEntity extends BaseEntity implements
		Serializable {
	private static final long serialVersionUID = 1L;
	public SearchProjectEntity payload;// 获取风格下的数据
	public CommenPayloadEntity payload2;

}
