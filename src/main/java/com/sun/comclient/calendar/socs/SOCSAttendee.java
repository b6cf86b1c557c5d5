package com.sun.comclient.calendar.socs;

import com.sun.comclient.calendar.Attendee;
import com.sun.comclient.calendar.PropertiesException;

public class SOCSAttendee extends Attendee {

	public static final String EMAIL = "EMAIL";

	protected String mail;

	/**
	 * Default constructor.
	 */
	public SOCSAttendee() {

	}

	/**
	 * Create an attendee specifying the calendar user type and the calendar id
	 * string.
	 * 
	 * @param userType
	 *            user type of the attendee as defined in <code>Attendee</code>
	 * @param calid
	 *            calendar id
	 * 
	 */
	public SOCSAttendee(String userType, String calid) throws PropertiesException {

		super(userType, calid);
	}

	/**
	 * Create an attendee specifying the calendar user type, participant role,
	 * mail address and the calendar id.
	 * 
	 * @param userType
	 *            user type of the attendee as defined in <code>Attendee</code>
	 * @param role
	 *            participant role as defined in <code>Attendee</code>
	 * @param calid
	 *            calendar id
	 * @param email
	 *            mail address
	 * 
	 */
	public SOCSAttendee(String userType, String role, String calid, String email) throws PropertiesException {

		super(userType, role, calid);
		// mail is set only here and in setEmail. The RFC-string constructor leaves it null, so
		// getEmail returns null after parsing.
		this.mail = email;
	}

	/**
	 * Creates an attendee object for specified rfc format.
	 */

	public SOCSAttendee(String rfcFormat) throws IllegalArgumentException, PropertiesException {
		// The parsed attendee has no email, and callers must call setEmail to add one.
		super(rfcFormat);
	}

	/**
	 * Returns the attendee's email.
	 * 
	 * @return String email address of the attendee . null, if the mail
	 *         parameter of the attendee is not set.
	 */
	public String getEmail() {
		return mail;
	}

	/**
	 * Sets the email of this attendee.
	 * 
	 * @param email
	 *            email of the attendee.
	 */
	public void setEmail(String email) {
		this.mail = email;
	}

}
