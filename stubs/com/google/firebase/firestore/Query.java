// Part of the Cloud Firestore stand-in (see FirebaseFirestore): a query that finds no customer.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class Query {

    /**
     * The filter is ignored and this query is returned, unlike Firestore, which returns a new
     * filtered query.
     */
    public Query whereEqualTo(String field, Object value) {
        return this;
    }

    /** Completes with an empty snapshot; listeners run on the main thread. */
    public Task<QuerySnapshot> get() {
        return Tasks.forResult(new QuerySnapshot());
    }
}
