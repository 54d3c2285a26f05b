/*
 * Small record of a circle's id, title, image and content, all stored as strings with underscore
 * field names.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class CircleEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String circle_id;
    public String circle_title;
    public String circle_image;
    public String circle_content;
}
