/*
 * Response wrapper for reviews: payload holds the HospitalReviewItemEntity list and payload2 the
 * CommenPayloadEntity data.
 */
package com.evrobex.mmd.model.hospital;

import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.CommenPayloadEntity;

import java.io.Serializable;
import java.util.List;

public class HospitalReviewEntity extends BaseEntity implements Serializable{

		private static final long serialVersionUID = 1L;
		public List<HospitalReviewItemEntity> payload;//口碑数据
		public CommenPayloadEntity payload2;
}
