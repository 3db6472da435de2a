/*
 * Has only a constructor taking a name and number, and keeps no fields.
 */
package com.dranotix.app.whatsappbulksms.model;

public class StringPair {

    public StringPair(String name, String number) {

    }
}
