/*
 * Pairs one BaikeZzsItemEntity article with its list of VoteEntity votes, both held as public
 * fields.
 */
package com.evrobex.mmd.model;

import java.io.Serializable;
import java.util.List;

public class BaikeItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;
	public List<VoteEntity> votes;
    public BaikeZzsItemEntity baike;

}
