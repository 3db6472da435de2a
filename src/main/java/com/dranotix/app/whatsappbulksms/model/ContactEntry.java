package com.dranotix.app.whatsappbulksms.model;

/**
 * first is the contact name and second the phone number, in the order ContactFileReader passes
 * them.
 */
public class ContactEntry {
    private String first, second;

    public ContactEntry(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return this.second;
    }

    public String getFirst() {
        return this.first;
    }
}
