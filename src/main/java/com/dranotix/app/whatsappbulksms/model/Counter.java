/*
 * Holds a single public int count, starting at zero, with no behavior.
 */
package com.dranotix.app.whatsappbulksms.model;

public class Counter {

    public int count;

}
