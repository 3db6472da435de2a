/*
 * An immutable name and number pair; CallLogItem, SavedChat and Contact2 extend it, and the send
 * panel lists it.
 */
package com.dranotix.app.whatsappbulksms.model;

public class Contact {

    private final String name;
    private final String number;

    public Contact(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
