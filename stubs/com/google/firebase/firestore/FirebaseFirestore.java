// Stand-in for Cloud Firestore, the app's Customers sign-in and licence server (no registry serves
// it here). It always refuses: every query completes with no customer, every write fails.
package com.google.firebase.firestore;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
