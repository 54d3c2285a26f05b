/*
 * Paged response for a user's topics: owner data, topic and post counts held as strings, a passive
 * like count, the current page, the total page count and the topic list.
 */
package com.evrobex.mmd.model.wd;

import com.evrobex.mmd.model.BaseEntity;
import com.evrobex.mmd.model.OwnerEntity;

import java.io.Serializable;
import java.util.List;

public class WDPicEntity extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public OwnerEntity owner;
    public String user_topic_count;
    public String user_post_count;
    public Integer passive_like_count;
    public Integer total_page;
    public Integer page;
    public List<TopicEntity> topics;
    public Integer type;
}
