package com.dranotix.app.whatsappbulksms.model;

/**
 * The same name and number as Contact, under the name the phone-contact screens use.
 */
public class Contact2 extends Contact {

    /**
     * Adds nothing and passes both values unchanged to Contact.
     */
    public Contact2(String name, String number) {
        super(name, number);
    }
}
