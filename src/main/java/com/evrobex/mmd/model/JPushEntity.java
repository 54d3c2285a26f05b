/*
 * Push message extras carrying a project, post, user or baike id. project_id is an Integer, while
 * the other ids are strings.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

/**
 * 极光推送
 */
public class JPushEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public Integer project_id;//项目id信息
    public String post_id;//帖子id信息
    public String user_id;//用户id信息
    public String baike_id;
}
