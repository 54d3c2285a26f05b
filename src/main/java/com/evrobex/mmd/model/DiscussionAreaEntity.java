/*
 * Record of an id, title and icon URL, used as the item type for the circle lists in
 * DiscussionDateEntity and HomeDataEntity.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class DiscussionAreaEntity implements Serializable  {
    private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String iconUrl;

}
