/*
 * Gson model for one status response: the fulldate and status JSON keys fill the date and status
 * fields, which getters return.
 */
package com.dranotix.app.whatsappbulksms.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusItem {

  @SerializedName("fulldate")
  @Expose
  private String date;
  @SerializedName("status")
  @Expose
  private String status;

  public String getDate() {
    return date;
  }

  public String getStatus() {
    return status;
  }
}
