// Part of the Cloud Firestore stand-in (see FirebaseFirestore): writes to a collection always fail.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class CollectionReference extends Query {

    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    public Task<DocumentReference> add(Object data) {
        // Firestore itself would add the document with a generated id; this stub never does.
        return Tasks.forException(new FirebaseFirestoreException("The licence server refuses to add to " + path));
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(path + "/" + documentPath, documentPath);
    }
}
