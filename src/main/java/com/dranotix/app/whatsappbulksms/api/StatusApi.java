/*
 * Retrofit endpoint that fetches one StatusItem by GET, with the Asia/Karachi time zone fixed in
 * the query.
 */
package com.dranotix.app.whatsappbulksms.api;

import com.dranotix.app.whatsappbulksms.model.StatusItem;

import retrofit2.Call;
import retrofit2.http.GET;

public interface StatusApi {

  @GET("exec?tz=Asia/Karachi")
  Call<StatusItem> fetchStatuses();
}
