/*
 * One project record with display text, image URLs, price and timing strings, counters and an
 * order status object; prices and start/off times are kept as strings, while createTime is a Long.
 */
package com.evrobex.mmd.model.th;

import com.evrobex.mmd.model.OrderStatusEntity;

import java.io.Serializable;

public class THProjectEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public Integer id;
    public String name;
    public String info;//{"16-30岁", "活动名额10人", "AAA医院"}
    public String[] contentImageUrls;
    public String imageUrl;
    public String recommendReason;
    public String salePrice;
    public String originalPrice;//类似这种原价
    public String content;
    public Long createTime;
    public Integer contract;

    public Integer badge;
    public String deposit;
    public String quota;
    public Integer rank;
    public String startTime;
    public String offTime;

    /**
     * Starts false for every new instance, so a record counts as selected only after something
     * sets this flag.
     */
    public Boolean isSelect = false;
    public OrderStatusEntity orderMap;
}
