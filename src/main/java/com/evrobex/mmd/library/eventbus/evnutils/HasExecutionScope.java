/*
 * Exposes a settable, untyped execution scope object through a getter and setter.
 */
package com.evrobex.mmd.library.eventbus.evnutils;

public interface HasExecutionScope {
    public Object getExecutionScope();
    
    public void setExecutionScope(Object executionScope);
}
