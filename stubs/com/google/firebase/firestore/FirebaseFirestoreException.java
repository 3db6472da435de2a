// Part of the Cloud Firestore stand-in (see FirebaseFirestore): the error its refused writes carry.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
