/*
 * Shared extra block used as payload2 by the response wrappers. It holds a count, a Long cursor, a
 * description, a sign and image fields.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class CommenPayloadEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public Integer count;//展示信息条数
    public Long cursor;//信息游标
    public String desc;//广告描述
    public String sign;//签名
    public String imageUrl;//图片链接
    public String imageId;//融云图片id
}
