package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

// Stand-in for the runtime-permission helper, which is not served: it reports the current
// grant and does not ask the user.
public class Permissions {
    public static void check(Context context, String permission, String rationale, PermissionHandler handler) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            handler.onGranted();
        } else {
            ArrayList<String> denied = new ArrayList<>();
            denied.add(permission);
            handler.onDenied(context, denied);
        }
    }
}
