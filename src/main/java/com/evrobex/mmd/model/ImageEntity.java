/*
 * Holds one image_url string. CommentEntity keeps a list of these for its images.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class ImageEntity implements Serializable{

    private static final long serialVersionUID = 1L;
    public String image_url;
}
