/*
 * Stand-in for XXPermissions' callback (the library is not served by Maven Central).
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** all: every requested permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: the user has denied for good, only the settings page can grant. */
    void onDenied(List<String> permissions, boolean never);
}
