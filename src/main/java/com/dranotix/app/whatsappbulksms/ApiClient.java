/*
 * Builds a fresh Retrofit instance for the given base URL on every call, with Gson converting
 * request and response bodies.
 */
package com.dranotix.app.whatsappbulksms;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static Retrofit getClient(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
