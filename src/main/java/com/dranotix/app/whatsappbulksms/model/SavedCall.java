/*
 * An immutable value built once from a table row and only read afterwards. The id is the only int;
 * date, status and remarks stay strings exactly as given, with no parsing.
 */
package com.dranotix.app.whatsappbulksms.model;

/**
 * A saved call feedback row of numbers_table: id, number, date, status and remarks.
 */
public class SavedCall {

    private final int id;
    private final String number;
    private final String date;
    private final String status;
    private final String remarks;

    public SavedCall(int id, String number, String date, String status, String remarks) {
        this.id = id;
        this.number = number;
        this.date = date;
        this.status = status;
        this.remarks = remarks;
    }

    public String getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStatus() {
        return status;
    }
}
