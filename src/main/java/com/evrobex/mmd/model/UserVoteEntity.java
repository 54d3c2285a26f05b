/*
 * Wraps a single VoteEntity; unlike most types here it is not Serializable.
 */
package com.evrobex.mmd.model;

public class UserVoteEntity {

	public VoteEntity vote;
}
