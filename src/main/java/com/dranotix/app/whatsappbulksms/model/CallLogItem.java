/*
 * A Contact plus three call-log details kept exactly as given: the call type, the date and time,
 * and the SIM, all strings with no parsing or checks.
 */
package com.dranotix.app.whatsappbulksms.model;

public class CallLogItem extends Contact {

    private final String callType;
    private final String dateTime;
    private final String sim;

    public CallLogItem(String name, String number, String callType, String dateTime, String sim) {
        super(name, number);
        this.callType = callType;
        this.dateTime = dateTime;
        this.sim = sim;
    }

    public String getCallType() {
        return callType;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getSim() {
        return sim;
    }
}
