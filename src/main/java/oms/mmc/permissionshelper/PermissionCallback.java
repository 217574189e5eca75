/*
 * Receives a permission request result: granted, or the denied permission names.
 */
package oms.mmc.permissionshelper;

public interface PermissionCallback {
    void onPermissionsGranted();

    void onPermissionsDenied(String[] permissionsDenied);
}
