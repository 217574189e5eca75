/*
 * Lets the user pick a picture and stores it as an avatar file. pickAvatar first asks
 * PermissionHelper for read access, then opens the system chooser from the fragment if one is set,
 * or else from the activity. The host must forward onActivityResult here and
 * onRequestPermissionsResult to getPermissionHelper(), because the results arrive only there. The
 * chosen content is copied into the login folder and its path is handed to the AuthCallback.
 */
package com.velviria.talvavan.login.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.velviria.talvavan.login.core.LoginManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import oms.mmc.permissionshelper.PermissionCallback;

/**
 * Picks an avatar picture: asks for the storage permission, opens the picture chooser and copies
 * the chosen picture into the login folder, then hands its path to the callback.
 */
public class AuthHelper {

    /**
     * Differs from PermissionHelper's request code so the two kinds of result can be told apart.
     */
    private static final int REQUEST_PICK_AVATAR = 0x3a1;

    private final Activity activity;

    /**
     * When set, both the chooser and the permission request are started from this fragment, so
     * their results reach the fragment rather than the activity.
     */
    private Fragment fragment;

    private AuthCallback authCallback;

    private final PermissionHelper permissionHelper = new PermissionHelper();

    public AuthHelper(Activity activity) {
        this.activity = activity;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setAuthCallback(AuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    public PermissionHelper getPermissionHelper() {
        return permissionHelper;
    }

    public void pickAvatar() {
        permissionHelper.request(Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                if (fragment != null) {
                    fragment.startActivityForResult(intent, REQUEST_PICK_AVATAR);
                } else {
                    activity.startActivityForResult(intent, REQUEST_PICK_AVATAR);
                }
            }

            @Override
            public void onPermissionsDenied(String[] permissionsDenied) {
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, a cancelled chooser and a result with no content URI
        // are all ignored.
        if (requestCode != REQUEST_PICK_AVATAR || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The time-stamped name keeps earlier picks apart; the name ends in .jpg whatever the
        // picture's format.
        File file = new File(LoginManager.getInstance().getLoginDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        // Nothing is reported when the copy fails or when no callback is set.
        if (copy(data.getData(), file) && authCallback != null) {
            authCallback.uploadAvatar(file.getAbsolutePath());
        }
    }

    private boolean copy(Uri uri, File target) {
        // try-with-resources closes both streams on every path; a null stream from the resolver or
        // an IOException returns false.
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs a callback once a permission is granted, asking the user first when needed.
     */
    public class PermissionHelper {

        private static final int REQUEST_PERMISSION = 0x3a2;

        /**
         * Only one request can wait at a time; a second request made before the answer replaces
         * this callback.
         */
        private PermissionCallback pending;

        void request(String permission, PermissionCallback callback) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionsGranted();
                return;
            }
            pending = callback;
            if (fragment != null) {
                fragment.requestPermissions(new String[]{permission}, REQUEST_PERMISSION);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_PERMISSION);
            }
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_PERMISSION || pending == null) {
                return;
            }
            PermissionCallback callback = pending;
            // Cleared before the callback runs, so a callback that requests again keeps its new
            // pending entry.
            pending = null;
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // A permission with no matching result counts as denied; e.g. permissions
                // [READ_EXTERNAL_STORAGE] with empty grantResults reports that permission as
                // denied.
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            // An empty permissions array goes to onPermissionsDenied with an empty array, not to
            // onPermissionsGranted.
            if (denied.isEmpty() && permissions.length > 0) {
                callback.onPermissionsGranted();
            } else {
                callback.onPermissionsDenied(denied.toArray(new String[0]));
            }
        }
    }

    public interface AuthCallback {
        void uploadAvatar(String path);
    }
}
