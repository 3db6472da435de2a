/*
 * Holds a contact's name and phone number, set once in the constructor and then only read through
 * getters.
 */
package com.dranotix.app.whatsappbulksms.model;

public class ContactEntry {
    private String name, number;

    public ContactEntry(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getNumber() {
        return this.number;
    }

    public String getName() {
        return this.name;
    }
}
