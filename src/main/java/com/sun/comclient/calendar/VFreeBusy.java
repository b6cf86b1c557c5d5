package com.sun.comclient.calendar;

/**
    A free/busy component; the store specific class supplies its accessors.
*/
public abstract class VFreeBusy extends CalendarComponent
{
}
