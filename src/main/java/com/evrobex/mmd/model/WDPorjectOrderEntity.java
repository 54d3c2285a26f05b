/*
 * Pairs a list of THProjectEntity projects with a list of OrderStatusEntity orders.
 */
package com.evrobex.mmd.model;

import com.evrobex.mmd.model.th.THProjectEntity;

import java.io.Serializable;
import java.util.List;

public class WDPorjectOrderEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<THProjectEntity> projectList;
	public List<OrderStatusEntity> orderList;
}
