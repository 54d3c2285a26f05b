/*
 * Label text and Integer id at primitive double coordinates, which read 0.0 when unset.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class TextLabel implements Serializable {
	private static final long serialVersionUID = 1L;
	public double xCoordinate;
	public double yCoordinate;
	public String labelTx;
	public Integer labelId;
}
