/*
 * Holds one customer's record in public, mutable fields that are filled through the constructor in
 * its parameter order. counter is the only numeric field, and every date, including expirydate, is
 * kept as a plain string.
 */
package com.dranotix.app.whatsappbulksms.model;

/**
 * A Customers document, with the field names that Login reads back.
 */
public class CustomerModel {

    public String id;
    public String name;
    public String mobile;
    public String mac;
    public String business;
    public String status;
    public String date;
    public String expirydate;
    public String dealer;
    public int counter;

    public CustomerModel(String id, String name, String mobile, String mac, String business, String status,
                         String date, String expirydate, String dealer, int counter) {
        this.id = id;
        this.name = name;
        this.mobile = mobile;
        this.mac = mac;
        this.business = business;
        this.status = status;
        this.date = date;
        this.expirydate = expirydate;
        this.dealer = dealer;
        this.counter = counter;
    }
}
