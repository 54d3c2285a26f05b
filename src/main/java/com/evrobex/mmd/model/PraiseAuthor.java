/*
 * Picture address and user id; with no serialVersionUID declared, Java derives one from the class
 * shape.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class PraiseAuthor implements Serializable {
	public String authorPicUrl;
	public String userID;
}
