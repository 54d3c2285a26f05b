package com.evrobex.mmd.model;

import java.io.Serializable;
import java.util.List;

/**
 * Combines one diary record with its comments. isPraise is an Integer using 1 and -1 rather than a
 * Boolean.
 */
public class DiaryDetaileEntity implements Serializable {
    private static final long serialVersionUID = 1L;
	public List<MsgCommentEntity> comment;//帖子评论
	public PersonalDiaryListEntity journal;//日记详情
    public Integer isPraise; // 该贴当前员工是否已点赞，1 是，-1否
}
