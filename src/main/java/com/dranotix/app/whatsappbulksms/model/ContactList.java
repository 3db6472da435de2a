/*
 * Has one constructor, taking a StringPair and an address, and no fields.
 */
package com.dranotix.app.whatsappbulksms.model;

public class ContactList {

    public ContactList(StringPair pair, String address) {

    }
}
