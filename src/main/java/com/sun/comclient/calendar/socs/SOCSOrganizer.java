package com.sun.comclient.calendar.socs;

import com.sun.comclient.calendar.Organizer;

/**
 * SOCSOrganizer class extends an Organizer instance to add email information to
 * ORGANIZER fields
 * <br>
 */

public class SOCSOrganizer extends Organizer {
    /**
     * Constant for EMAIL property
     */
    public static final String EMAIL = "EMAIL";

    /**
     * The email is kept only in this field, not as a component property. It stays null unless the
     * three-argument constructor or setEmail sets it.
     */
    protected String mail;

    /**
     * Constructs SOCSOrganizer
     */
    public SOCSOrganizer() {
    }


    /**
     * Constructs SOCSOrganizer with common name,
     * and calendar id.
     *
     * @param cn common name  (CN param) 
     * @param calid address of the organizer (value)  
     */
    public SOCSOrganizer( String cn, String calid)  {
        super(cn, calid);
    }

    /**
     * Constructs SOCSOrganizer with common name,
     * calendar id, and email id of Organizer
     *
     * @param cn common name  (CN param) 
     * @param calid address of the organizer (value)  
     * @param email email id of the organizer
     */
    public SOCSOrganizer( String cn, String calid, String email)  {
        super( cn, calid);
        mail = email;
    }

    /**
     * Constructs a Organizer class instance using the given rfcFormat
     * string containining ORGANIZER related information
     * as per RFC2445
     *
     * @param rfcFormat Organizer information in RFC2445 format
     *
     * @exception IllegalArgumentException when the given input is
     *            not in valid Organizer RFC2445 format.
     */
    public SOCSOrganizer(String rfcFormat) throws IllegalArgumentException {
        // Parsing the RFC 2445 form does not fill the email field; it stays null.
        super(rfcFormat);
    }

    /**
     * Method to get the Organizer specific mail address of the input
     * SOCSOrganizer. 
     *
     * @return SOCSOrganizer's email id. If no email value is associated
     *         with the Organizer, null values are returned.
     */
    public String getEmail() {
        return mail;
    }

    /**
     * Method to set the Organizer specific mail address of the input SOCSOrganizer.
     *
     * @param email SOCSOrganizer's email id. 
     */
    public void setEmail(String email) {
        mail = email;
    }
}
