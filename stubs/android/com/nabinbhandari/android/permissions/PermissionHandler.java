package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

// Stand-in for the runtime-permission helper's callback (see Permissions).
public abstract class PermissionHandler {
    public abstract void onGranted();

    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
