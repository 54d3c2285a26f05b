/*
 * Response wrapper whose payload is a list of JXPostEntity posts, with CommenPayloadEntity data in
 * payload2.
 */
package com.evrobex.mmd.model.jx;

import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.CommenPayloadEntity;

import java.io.Serializable;
import java.util.List;

public class JXEntity extends BaseEntity implements Serializable {
	/**
	 * 精选实体类
	 */
	private static final long serialVersionUID = 1L;
	public List<JXPostEntity> payload;
	public CommenPayloadEntity payload2;

}
