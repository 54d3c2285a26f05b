package com.evrobex.mmd.model.wd;

import com.evrobex.mmd.model.ImageEntity;
import com.evrobex.mmd.model.OwnerEntity;
import com.evrobex.mmd.model.TagEntity;
import com.evrobex.mmd.model.TopLikeEntity;

import java.io.Serializable;
import java.util.List;

/**
 * All referenced types must be Serializable as well, or writing a topic throws
 * NotSerializableException.
 */
public class TopicEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     id	Number	操作ID
     content	String	
     uid	Number	当前用户ID
     owner	OwnerModel	
     title	String	
     visit_count	Number	
     offset_y	String	Y轴距离， 相对高度的百分比
     imgs	String	图片url
     offset_x	String	X轴距离， 相对宽度的百分比
     des	String	描述信息， 支持简单HTML
     name	String	若为招聘， 则name为职位。若为W客， 则name为产品名
     type	Number	搜索类型。 0： 次元 1： 话题 2： 微客 3： 招聘
     tags	TagModel	标签
     top_likers	TopPraiseModel	
     date	Number	操作时间
     like_count	Number	点赞数
     image_urls	Array[ImageModel]	图片列表
     */
    public Integer id;
    public String content;
    public Integer uid;
    public OwnerEntity owner;
    public String title;
    public Integer visit_count;
    /**
     * Both offsets are strings holding percentages of height and width, not pixels.
     */
    public String offset_y;
    public String imgs;
    public String offset_x;
    public String des;
    public String name;
    public Integer type;
    public List<TagEntity> tags;
    public List<TopLikeEntity> top_likers;
    public Long date;
    public Integer like_count;
    public List<ImageEntity> image_urls;
    /**
     * These four fields are not in the key list above.
     */
    public Integer comment_count;
    public String avatar_url;
    public Integer is_top;
    public Integer is_hot;
}
