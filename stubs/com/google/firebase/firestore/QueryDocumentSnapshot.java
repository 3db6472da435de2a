// Part of the Cloud Firestore stand-in (see FirebaseFirestore): one document of a query's result.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public Object get(String field) {
        return data.get(field);
    }

    /**
     * Any value is turned into text here, unlike Firestore, which throws when the field is not a
     * string.
     */
    public String getString(String field) {
        Object value = data.get(field);
        return value == null ? null : value.toString();
    }
}
