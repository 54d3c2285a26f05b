/*
 * Response wrapper holding a list of CommentEntity items, the current page number and the total
 * page count.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;
import java.util.List;

public class CommentPictureGroupEntity extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public List<CommentEntity> comments;
    public Integer page;
    public Integer total_page;

}
