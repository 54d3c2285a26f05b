package com.evrobex.mmd.library.eventbus;

/**
 * Each subscriber method has a thread mode, which determines in which thread the method is to be called.
 * EventBus takes care of threading independently from the posting thread.
 * 
 * @see EventBus#register(Object)
 */
public enum ThreadMode {
    /**
     * Subscriber will be called in the same thread, which is posting the event.
     */
    PostThread,

    /**
     * Subscriber will be called in Android's main thread (sometimes referred to as UI thread).
     */
    MainThread,
    
    /**
     * Subscriber will be called in a background thread.
     * If posting thread is not the main thread, event handler methods will be called directly in the posting thread.
     * If the posting thread is the main thread, EventBus uses a background thread which serializes all events.
     * Use this thread mode for methods which do not have to be called in the posting thread
     * and are fast to execute
     * (do not perform lengthy operations, lock resources and git rid of locking as much as possible
     * as otherwise performance might suffer).
     */
    BackgroundThread,

    /**
     * Subscriber will be called in a separate thread. This is always independent from the posting thread.
     * Use this thread mode for methods which might take some time,
     * lock resources (and are thus not fast to execute)
     * or many events are posted in a shot.
     */
    Async
}
