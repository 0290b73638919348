package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

// Stand-in for Firestore's DocumentReference (see FirebaseFirestore): get() reads the document's
// file off the main thread; a missing file is a document that does not exist, an unreadable one fails.
public class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        TaskCompletionSource<DocumentSnapshot> source = new TaskCompletionSource<>();
        Schedulers.io().scheduleDirect(() -> {
            // Reads a local file, where Firestore fetches from its server or cache.
            File file = new File(System.getProperty("firestore.dir", "stubs/firestore"), path + ".json");
            try {
                source.setResult(new DocumentSnapshot(file.exists()
                        ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null));
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
