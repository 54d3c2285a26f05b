package com.evrobex.mmd;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Custom permission whose name is built from the app package.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.evrobex.mmd.permission.JPUSH_MESSAGE";
    }
}
