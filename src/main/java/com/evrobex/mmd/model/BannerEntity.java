/*
 * Banner record with two parallel sets of image and link fields, a numeric destination code and a
 * type code. The existing comments give the codes' meanings; this class does not check them.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;

public class BannerEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public Integer id;
    public String imageUrl;//图片链接url
    public String targetUrl;//跳转的链接
    public String image_url;//图片的url地址
    public String image_html;//图片跳转的url的h5格式
    public Integer image_to_where;//跳转的地址--1：app（web广告），0：h5，2：数据库(如社区>>>帖子详情webview页面+图文详情webview
    public Integer image_location;//暂无意义
    public Integer rank;
    public Integer type;//是否是系统广告类型，1：系统（app系统类广告，非推广类（web） 2：数据库，例如帖子，圈子
}
