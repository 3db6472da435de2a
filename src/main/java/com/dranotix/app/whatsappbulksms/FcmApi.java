package com.dranotix.app.whatsappbulksms;

import com.dranotix.app.whatsappbulksms.model.ContactList;
import com.dranotix.app.whatsappbulksms.model.Counter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Firebase Cloud Messaging's legacy send endpoint, addressed by topic.
 */
public interface FcmApi {

    /**
     * The body is sent as a ContactList and the reply is read as a Counter.
     */
    @POST("fcm/send")
    Call<Counter> sendFcmMessage(@Body ContactList message);
}
