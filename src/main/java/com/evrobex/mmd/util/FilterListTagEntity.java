/*
 * Serializable holder of public fields: four Boolean flags that start as false rather than null,
 * and six String fields that stay null until assigned.
 */
package com.evrobex.mmd.util;

import java.io.Serializable;

public class FilterListTagEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public Boolean textFSB = false;
    public Boolean textFU = false;
    public Boolean textFGR = false;
    public Boolean textFGC = false;
    public String textFSClor;
    public String textContent; //标签的内容

    public String textFUColor;
    public String textFSize;
    public String textFSBize;
    public String textFSBClor;
}
