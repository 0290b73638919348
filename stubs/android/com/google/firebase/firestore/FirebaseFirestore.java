package com.google.firebase.firestore;

// Stand-in for the Firestore SDK, which is not served: a document is the JSON file
// <folder>/<path>.json, the folder being the system property firestore.dir (default stubs/firestore).
public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public DocumentReference document(String path) {
        // There is no path check here; Firestore throws on an odd segment count.
        return new DocumentReference(path);
    }
}
