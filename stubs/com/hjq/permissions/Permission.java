/*
 * Stand-in for XXPermissions' permission names (the library is not served by Maven Central).
 */
package com.hjq.permissions;

public final class Permission {
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
}
