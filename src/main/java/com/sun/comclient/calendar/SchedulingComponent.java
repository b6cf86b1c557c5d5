package com.sun.comclient.calendar;

/**
    Marks the components that take part in scheduling: events and todos.
*/
public interface SchedulingComponent
{
}
