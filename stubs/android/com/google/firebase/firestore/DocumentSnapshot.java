package com.google.firebase.firestore;

import org.json.JSONObject;

// Stand-in for Firestore's DocumentSnapshot (see FirebaseFirestore): the fields of a JSON document.
public class DocumentSnapshot {
    private final JSONObject data;

    DocumentSnapshot(JSONObject data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getString(String field) {
        // Non-string values become text here; Firestore's getString throws instead.
        return data == null ? null : data.optString(field, null);
    }
}
