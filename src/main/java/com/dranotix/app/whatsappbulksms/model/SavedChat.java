/*
 * A Contact that also carries its integer row id, fixed at construction.
 */
package com.dranotix.app.whatsappbulksms.model;

public class SavedChat extends Contact {

    private final int id;

    public SavedChat(int id, String name, String number) {
        super(name, number);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
