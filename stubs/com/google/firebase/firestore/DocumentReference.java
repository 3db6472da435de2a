// Part of the Cloud Firestore stand-in (see FirebaseFirestore): updates always fail.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {

    private final String path;
    private final String id;

    DocumentReference(String path, String id) {
        this.path = path;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Firestore applies these field-value pairs; this stub ignores them all.
     */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        return Tasks.forException(new FirebaseFirestoreException("The licence server refuses to update " + path));
    }
}
