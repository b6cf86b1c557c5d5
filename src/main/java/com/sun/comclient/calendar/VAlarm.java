package com.sun.comclient.calendar;

/**
    An alarm component; declares the accessors that the event and todo components read when they
    send their alarms to the store.
*/
public abstract class VAlarm
{
    public abstract String getAction();

    public abstract Attendee[] getAttendees();

    public abstract String getAbsTrigger();

    public abstract Duration getTrigger();

    public abstract String getDescription();
}
