package com.dranotix.app.whatsappbulksms.model;

import c.d.f.v.a_2;
import c.d.f.v.c_2;

public class StatusItem {

  /**
   * Both fields have no setter. They are read only through the getters.
   */
  @c_2("fulldate")
  @a_2
  private String date;
  @c_2("status")
  @a_2
  private String status;

  public String getDate() {
    return date;
  }

  public String getStatus() {
    return status;
  }
}
