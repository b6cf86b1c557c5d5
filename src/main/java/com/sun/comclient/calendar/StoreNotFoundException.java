package com.sun.comclient.calendar;

/**
    Thrown when a calendar store class is not found in the classpath
*/
public class StoreNotFoundException extends ClassNotFoundException
{
    /**
     * Code that catches ClassNotFoundException also catches this.
     */
    public StoreNotFoundException(String msg) 
    {
        super(msg);
    } 
}
