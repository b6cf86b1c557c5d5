/*
 * Models an iCalendar ATTENDEE property on top of Organizer, adding user type, role, participation
 * status, RSVP, membership and delegation parameters. Three setters check their input against
 * fixed sets held in static tables and store it upper-cased. processParams passes each parsed
 * name=value pair to the Organizer version first, then routes it to those setters or fields. The
 * string constructor tokenizes a full ATTENDEE line and sends every parameter through
 * processParams before reading the value, and toRFC2445 writes all fields back as one line.
 */
package com.sun.comclient.calendar;

import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * It represents the ATTENDEE element.
 *
 */
public class Attendee extends Organizer {

    public static final String ROLE = "ROLE";
    public static final String USERTYPE = "CUTYPE";
    public static final String PARTICIPANT_STATUS = "PARTSTAT";
    public static final String RSVP = "RSVP";
    public static final String MEMBER = "MEMBER";
    public static final String DELEGATED_TO = "DELEGATED-TO";
    public static final String DELEGATED_FROM = "DELEGATED-FROM";
    public static final String VALUE = "ATTENDEE";

    public static final String INDIVIDUAL="INDIVIDUAL";
    public static final String GROUP="GROUP";
    public static final String RESOURCE="RESOURCE";
    public static final String ROOM="ROOM";
    public static final String UNKNOWN="UNKNOWN";

    public static final String CHAIR="CHAIR";
    public static final String REQ_PARTICIPANT="REQ-PARTICIPANT";
    public static final String OPT_PARTICIPANT="OPT-PARTICIPANT";
    public static final String NON_PARTICIPANT="NON-PARTICIPANT";

    public static final String NEEDS_ACTION="NEEDS-ACTION";
    public static final String ACCEPTED="ACCEPTED";
    public static final String DECLINED="DECLINED";
    public static final String TENTATIVE="TENTATIVE";

    public static final String COMPLETED="COMPLETED";
    public static final String IN_PROCESS="IN-PROCESS";
    public static final String DELEGATED="DELEGATED";

    /**
     * Only the keys matter: the setters test the lookup against null, and the mapped strings are
     * never read.
     */
    private static final Hashtable _userTypeValues = new Hashtable();
    private static final Hashtable _roleValues = new Hashtable();
    private static final Hashtable _partStatValues = new Hashtable();

    static {
	_userTypeValues.put(INDIVIDUAL, "Dummy1");
	_userTypeValues.put(GROUP, "Dummy2");
	_userTypeValues.put(RESOURCE, "Dummy3");
	_userTypeValues.put(ROOM, "Dummy4");
	_userTypeValues.put(UNKNOWN, "Dummy5");

	_roleValues.put(CHAIR, "Dummy1");
	_roleValues.put(REQ_PARTICIPANT, "Dummy2");
	_roleValues.put(OPT_PARTICIPANT, "Dummy3");
	_roleValues.put(NON_PARTICIPANT, "Dummy4");

	_partStatValues.put(NEEDS_ACTION, "Dummy1");
	_partStatValues.put(ACCEPTED, "Dummy2");
	_partStatValues.put(DECLINED, "Dummy3");
	_partStatValues.put(TENTATIVE, "Dummy4");
	_partStatValues.put(IN_PROCESS, "Dummy5");
	_partStatValues.put(DELEGATED, "Dummy6");
	_partStatValues.put(COMPLETED, "Dummy7");
    }

    /**
     * toRFC2445 always writes these four, so an attendee built with no parameters still carries
     * CUTYPE, ROLE, PARTSTAT and RSVP.
     */
    private String userType = INDIVIDUAL;
    private String role = REQ_PARTICIPANT;
    private String participantStatus = NEEDS_ACTION;
    private boolean isRSVP = false;
    private String memberOf;
    private String delegatedTo;
    private String delegatedFrom;

    public Attendee() {
	super();
    }

    /**
     * The type goes through setUserType, so an unknown type throws PropertiesException before the
     * value is stored.
     */
    public Attendee(String userType, String val) throws PropertiesException {
	super();
	setUserType(userType);
	myValue = val;
    }

    public Attendee(String userType, String role, String val) throws PropertiesException {
	super();
	setUserType(userType);
	this.role = role;
	myValue = val;
    }

    /**
     * Example: for "ATTENDEE;ROLE=CHAIR:abc" the first word matches VALUE, the ';' enters the
     * loop, which reads ROLE, '=', then the word CHAIR, and stops at ':'. processParams receives
     * "ROLE=CHAIR", and the tokens after ':' build the value "abc".
     */
    public Attendee(String rfcFormat) throws IllegalArgumentException, PropertiesException {
	StreamTokenizer st = new StreamTokenizer(new StringReader(rfcFormat));
	// Space (no longer skipped as white space) and '@' become word characters, and digits, '.',
	// '/' and the apostrophe become single-character tokens. This way an address or URI is rebuilt
	// character for character instead of being parsed into a double, cut at a comment or taken
	// as a quoted string.
	st.ordinaryChar(' ');
	st.wordChars(' ',' ');
	st.wordChars('@','@');
	st.ordinaryChars('0','9');
	st.ordinaryChar('.');
	st.ordinaryChar('/');
	st.ordinaryChar('\'');
	String value = "";
	char ch;
	try {
	    if (st.nextToken() != StreamTokenizer.TT_WORD ||
		!st.sval.equalsIgnoreCase(VALUE)) {
		throw new IllegalArgumentException("Invalid ATTENDEE definition format(see RFC2445)");
	    }
	    ch = (char)st.nextToken();
	    String avPair = "";
	    // Each parameter is read as a name, '=' and the tokens up to the next ';' or ':', and
	    // rejoined as "name=value" for processParams. A quoted value is one token.
	    while (ch == ';') {
		st.nextToken();
		avPair = avPair + st.sval;
		st.nextToken();
		avPair = avPair + "=";
		// A value such as REQ-PARTICIPANT is rebuilt from the word REQ, the single character '-'
		// (its sval is null) and the word PARTICIPANT.
		while ((ch = (char)st.nextToken()) != ';' && ch != ':' && st.ttype != StreamTokenizer.TT_EOF) {
		    avPair = avPair + (st.sval != null ? st.sval : String.valueOf(ch));
		}

		processParams(avPair);
		avPair = "";
	    }
	    // End of input also lands here, because (char) TT_EOF is never ':'.
	    if (ch != ':') {
		throw new IllegalArgumentException("Missing ATTENDEE value(see RFC2445)");
	    }
	    // All tokens after the first value ':' are joined, with later ':' characters kept as
	    // single characters, so "x:y:z" after the parameters yields the value "x:y:z".
	    while (st.nextToken() != StreamTokenizer.TT_EOF) {
		switch(st.ttype) {
		    case StreamTokenizer.TT_WORD:
			value = value + st.sval;
			break;
		    case StreamTokenizer.TT_NUMBER:
      			value = value + String.valueOf(st.nval);
    			break;
		    default: 
			char[] c = new char[1];
			c[0] = (char)st.ttype;
			value = value + (new String(c));
			// A quoted run comes back as one token with its text in sval.
			if (st.sval != null) {
			    value = value + st.sval + (new String(c));
			}
			break;
		}
	    }
	    myValue = value;
	} catch (Exception e) {
	    if (e instanceof IllegalArgumentException) {
		throw (IllegalArgumentException)e;
	    } else if (e instanceof PropertiesException) {
		throw (PropertiesException)e;
	    }
	}
    }

    public String getUserType() {
	return userType;
    }

    public String getRole() {
	return role;
    }

    public String getParticipantStatus() {
	return participantStatus;
    }

    public String getMember() {
	return memberOf;
    }

    public boolean isRSVPRequired() {
	return isRSVP;
    }

    public String getDelegatedTo() {
	return delegatedTo;
    }

    public String getDelegatedFrom() {
	return delegatedFrom;
    }

    public void setDelegatedTo(String to) {
	delegatedTo = to;
    }

    public void setDelegatedFrom(String from) {
	delegatedFrom = from;
    }

    public void setUserType(String userType) throws PropertiesException {
	// Matching ignores case and the stored form is upper-cased, so "group" becomes "GROUP". A name
	// outside the table throws PropertiesException, and null throws NullPointerException from
	// toUpperCase.
	if ((_userTypeValues.get(userType.toUpperCase())) == null) {
		throw new PropertiesException(PropertiesException.errorMessages[PropertiesException.INVALID_PROPERTY_NAME]);
	}
	this.userType = userType.toUpperCase();
    }

    public void setRole(String role) throws PropertiesException {
	if ((_roleValues.get(role.toUpperCase())) == null) {
		throw new PropertiesException(PropertiesException.errorMessages[PropertiesException.INVALID_PROPERTY_NAME]);
	}
	this.role = role.toUpperCase();
    }

    public void setRSVPRequired(boolean val) {
	isRSVP = val;
    }

    public void setParticipantStatus(String partStat) throws PropertiesException {
	if ((_partStatValues.get(partStat.toUpperCase())) == null) {
		throw new PropertiesException(PropertiesException.errorMessages[PropertiesException.INVALID_PROPERTY_NAME]);
	}
	participantStatus = partStat.toUpperCase();
    }

    public void setMember(String url) {
	memberOf = url;
    }

    /**
     * Organizer's processParams sees every pair first; names not listed here cause no change in
     * this method. RSVP is only ever switched on: RSVP=FALSE leaves isRSVP as it was.
     */
    protected void processParams(String avPair) throws IllegalArgumentException, PropertiesException {
	super.processParams(avPair);
	StringTokenizer st = new StringTokenizer(avPair, "=");
	if (st.countTokens() <= 1) {
	    throw new IllegalArgumentException("Syntax error in Recurrence Pattern");
	}
	String attr = st.nextToken();
	// The value is all after the first '=', so a URI holding '=' stays whole.
	String val = avPair.substring(avPair.indexOf('=') + 1);
	attr = attr.toUpperCase();

	if (attr.equals(USERTYPE)) {
	    setUserType(val);
	} else if (attr.equals(ROLE)) {
	    setRole(val);
	} else if (attr.equals(PARTICIPANT_STATUS)) {
	    setParticipantStatus(val);
	} else if (attr.equals(RSVP) && val.equalsIgnoreCase("TRUE")) {
	    isRSVP = true;
	} else if (attr.equals(MEMBER)) {
	    memberOf = val;
	} else if (attr.equals(DELEGATED_TO)) {
	    delegatedTo = val;
	} else if (attr.equals(DELEGATED_FROM)) {
	    delegatedFrom = val;
	} 
    }

    /**
     * A default attendee with value "abc" gives
     * "ATTENDEE;CUTYPE=INDIVIDUAL;ROLE=REQ-PARTICIPANT;PARTSTAT=NEEDS-ACTION;RSVP=FALSE:abc".
     * Optional parameters follow RSVP only when their fields are non-null, and CN, MEMBER, DIR,
     * the delegation and SENT-BY values are written in double quotes.
     */
    public String toRFC2445() {
	String out = VALUE;
	out = out + ";" + USERTYPE + "=" + userType;
	out = out + ";" + ROLE + "=" + role;
	out = out + ";" + PARTICIPANT_STATUS + "=" + participantStatus;
	out = out + ";" + RSVP + "=" + (isRSVP ? "TRUE" : "FALSE");
	if (commonName != null) {
	     out = out + ";CN=\"" + commonName + "\"";
	}
	if (memberOf != null) {
	    out = out + ";" + MEMBER + "=\"" + memberOf + "\"";
	}
	if (dirURL != null) {
	    out = out + ";DIR=\"" + dirURL + "\"";
	}
	if (delegatedTo != null) {
	    out = out + ";" + DELEGATED_TO + "=\"" + delegatedTo + "\"";
	}
	if (delegatedFrom != null) {
	    out = out + ";" + DELEGATED_FROM + "=\"" + delegatedFrom + "\"";
	}
	if (sentBy != null) {
	     out = out + ";SENT-BY=\"" + sentBy + "\"";
	}
	if (lang != null) {
	     out = out + ";LANGUAGE=" + lang;
	}
// Null stuff shouldn't come here.
	if (myValue != null) {
	    out = out + ":" + myValue;
	}
	return out;
    }
}
