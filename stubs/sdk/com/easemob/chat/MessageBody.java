/*
 * Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): the content of an EMMessage in the
 * in-memory chat replacement.
 */
package com.easemob.chat;

/**
 * Base of message contents; only text bodies exist here.
 */
public abstract class MessageBody {
}
