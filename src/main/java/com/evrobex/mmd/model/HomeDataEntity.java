/*
 * Aggregate payload for the home page. It holds lists of articles, banners, journals, circles,
 * chat groups and notices, plus a single featured THProjectEntity. Any list is null when the data
 * omits it.
 */
package com.evrobex.mmd.model;

import com.evrobex.mmd.model.qz.QZChatItemEntiy;
import com.evrobex.mmd.model.th.THProjectEntity;

import java.io.Serializable;
import java.util.List;

public class HomeDataEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<BaikeZzsItemEntity> baikes;
	public List<BannerEntity> banners;
	public List<PersonalDiaryListEntity> journals;
	public List<DiscussionAreaEntity> circles;
	public THProjectEntity project;//首推项目
    public List<QZChatItemEntiy> fourChatGroup;
    public List<PublicNoticeEntity> notice;
}
