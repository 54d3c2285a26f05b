/*
 * Score record with a type, title, Long createTime, score and a time string. Unlike its
 * neighbours, it is not Serializable.
 */
package com.evrobex.mmd.model;

public class IntegralEntity {
    public Integer type;
    public String title;
    public Long createTime;
    public Integer score;
    public String time;
}
