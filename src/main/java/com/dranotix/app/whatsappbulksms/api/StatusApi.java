package com.dranotix.app.whatsappbulksms.api;

import com.dranotix.app.whatsappbulksms.model.StatusItem;

import k.b_2;
import k.q.e_2;

/**
 * The query always fixes the time zone to Asia/Karachi for the fetched status.
 */
public interface StatusApi {

  @e_2("exec?tz=Asia/Karachi")
  b_2<StatusItem> fetchStatuses();
}
