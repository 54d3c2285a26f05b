/*
 * Holds two lists of the same item type, circles and recommendCircles, both made of
 * DiscussionAreaEntity.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;
import java.util.List;

public class DiscussionDateEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<DiscussionAreaEntity> circles;
	public List<DiscussionAreaEntity> recommendCircles;

}
