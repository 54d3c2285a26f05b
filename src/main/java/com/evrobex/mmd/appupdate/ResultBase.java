/*
 * Base class for server results; error starts at -1, which the controller treats as a reusable
 * reply.
 */
package com.evrobex.mmd.appupdate;

public abstract class ResultBase {
	
	public int error = -1;
	
	public String msg;

}
