/*
 * Holds label, value and extra strings; the two-argument constructor sets label and value and
 * leaves extra null.
 */
package com.dranotix.app.whatsappbulksms.model;

public class Message {

    public String label;

    public String value;


    public String extra;

    public Message() {}

    public Message(String label, String value) {
        this.label = label;
        this.value = value;
    }
    public String getLabel() {
        return label;
    }

}
