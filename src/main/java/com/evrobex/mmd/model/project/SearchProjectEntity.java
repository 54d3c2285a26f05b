/*
 * Search result that holds the available types, an area map, the matching hospitals and the chosen
 * area and type ids.
 */
package com.evrobex.mmd.model.project;

import com.evrobex.mmd.model.hospital.HospitalItemEntity;
import com.evrobex.mmd.model.hospital.HospitalTypeEntiy;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchProjectEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	public List<HospitalTypeEntiy> types;
	/**
	 * LinkedHashMap iterates in insertion order, so areas come back in the order they were put in.
	 */
	public LinkedHashMap<String, String> areas;

	public List<HospitalItemEntity> hospitals;// 风格下的数据

	public String areaId;
	public String typeId;
}
