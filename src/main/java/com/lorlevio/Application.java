/*
 * Stores the running Application in a static field and opens the Firestore document config/app
 * when the app starts. It also offers helpers: a check that every listed permission is granted,
 * writes of small text files into an app-named folder on external storage, and running work on
 * RxJava's io scheduler.
 */
package com.lorlevio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Application extends android.app.Application {
    private static Application instance;
    public static boolean isOpenConnect;
    public static boolean isConnected;
    public DocumentReference ref;
    public String suffix = "";

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first thing, so getInstance returns this object to screens and tests; it returns
        // null before onCreate.
        instance = this;
        ref = FirebaseFirestore.getInstance().document("config/app");
    }

    /**
     * Returns false at the first permission that is not granted; an empty array returns true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // the folder LoginActivity reads cred.txt and udid.txt from
    private void writeToFolder(String name, String text) {
        // The folder is external storage plus the app-name string, and mkdirs creates it when
        // absent. A failed write is only printed, so callers get no signal.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app));
        folder.mkdirs();
        try (FileWriter writer = new FileWriter(new File(folder, name))) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeToSDFile(String username) {
        writeToFolder("cred.txt", username);
    }

    public void writeUDIDToSDFile(String udid) {
        writeToFolder("udid.txt", udid);
    }

    public void runInBackground(Runnable runnable) {
        Schedulers.io().scheduleDirect(runnable);
    }
}
