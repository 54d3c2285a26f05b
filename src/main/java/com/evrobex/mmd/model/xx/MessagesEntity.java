package com.evrobex.mmd.model.xx;

import com.evrobex.mmd.model.AuthorEntity;
import com.evrobex.mmd.model.KeywordEntity;
import com.evrobex.mmd.model.MsgCommentEntity;

import java.io.Serializable;

/**
 * One message notification. According to the notes below, type 1 means a comment on a post.
 */
public class MessagesEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /*
    fromUser	AuthorModel	评论人信息
    actionTime	Number	评论时间
    post	PostModel	
    unread	Boolean	是否未读
    comment	CommentModel	
    type	Number	1.评论帖子
    */
    public AuthorEntity fromUser;
    public Long actionTime;
    /**
     * Held as KeywordEntity, not PostEntity, despite the PostModel note above.
     */
    public KeywordEntity post;
    /**
     * Boxed, so it can be null and must be checked before unboxing.
     */
    public Boolean unread;
    public MsgCommentEntity comment;
    public Integer type;
}
