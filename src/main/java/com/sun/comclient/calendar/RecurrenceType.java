/*
 * Offers a fixed set of four shared instances, and the private constructor allows no others.
 * toString maps codes 1 to 4 onto text entries 0 to 3; for example, MONTHLY (3) gives "MONTHLY".
 */
package com.sun.comclient.calendar;

/**
    Represents the supported recurrence types for tasks and events.
*/
public class RecurrenceType
{
    public static final int DAILY           = 1;
    public static final int WEEKLY          = 2;
    public static final int MONTHLY         = 3;
    public static final int YEARLY          = 4;

    private static final String text[] = {"DAILY", "WEEKLY", "MONTHLY", "YEARLY"};

    public static final RecurrenceType daily = new RecurrenceType(DAILY);
    public static final RecurrenceType weekly = new RecurrenceType(WEEKLY);
    public static final RecurrenceType monthly = new RecurrenceType(MONTHLY);
    public static final RecurrenceType yearly = new RecurrenceType(YEARLY);

    private int type;

    private RecurrenceType(int type) { this.type = type; }

    public int getType() { return type; }

    /**
     * Overloads rather than overrides Object.equals, so codes are compared only when the argument
     * is typed as RecurrenceType.
     */
    public boolean equals(RecurrenceType type) 
    {
        if(this.type == type.getType()) {
            return true;
        }
        return false;
    }

    public String toString() { return text[type-1];}
}
