package com.sun.comclient.calendar.socs;

import com.sun.comclient.calendar.Attach;
import com.sun.comclient.calendar.Attendee;
import com.sun.comclient.calendar.CalendarComponent;
import com.sun.comclient.calendar.Duration;
import com.sun.comclient.calendar.PropertiesException;
import com.sun.comclient.calendar.VAlarm;

import java.io.BufferedReader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class SOCSAlarm extends VAlarm {

	private CalendarComponent container;

	private String description;

	private String summary;

	// mandatory member vars
	private String action;

	private Duration trigger;

	private String related = START;

	private int repeatCount;

	private Duration repeatDuration;

	private String absTrigger;

	// optional
	private Attach attachment;

	private ArrayList attendeeList = new ArrayList();

	public static final String EMAIL = "EMAIL";

	public static final String AUDIO = "AUDIO";

	public static final String DISPLAY = "DISPLAY";

	public static final String PROCEDURE = "PROCEDURE";

	public static final String START = "START";

	public static final String END = "END";

	private static final Hashtable _actionValues = new Hashtable();

	private static final Hashtable _relatedValues = new Hashtable();

	static {

		// Only the keys matter. setAction and setRelated test membership with get() != null.
		_actionValues.put(EMAIL, "Dummy1");
		_actionValues.put(AUDIO, "Dummy2");
		_actionValues.put(DISPLAY, "Dummy3");
		_actionValues.put(PROCEDURE, "Dummy4");

		_relatedValues.put(START, "Dummy1");
		_relatedValues.put(END, "Dummy2");

	}

	/**
	 * Creates an empty alarm.
	 */
	public SOCSAlarm() {

	}

	/**
	 * Create an alarm for this Calendar component with an action and a trigger.
	 * 
	 * 
	 */
	public SOCSAlarm(CalendarComponent container, String action, Duration trigger) throws PropertiesException {

		this.container = container;
		setAction(action);
		this.trigger = trigger;

	}

	/**
	 * Create an alarm for this Calendar component with an action and an
	 * absolute trigger.
	 * 
	 * 
	 */
	public SOCSAlarm(CalendarComponent container, String action, String absTrigger) throws PropertiesException {

		this.container = container;
		setAction(action);
		this.absTrigger = absTrigger;

	}

	/**
	 * Splits at the first limit-1 delimiters and keeps the rest whole. The array always has length
	 * limit, and unfilled slots stay null. For example, ("DESCRIPTION:a:b", ':', 2) gives
	 * ["DESCRIPTION", "a:b"], while ("X", ':', 2) gives ["X", null].
	 */
	private String[] _split(String src, char delim, int limit) {

		String[] result = new String[limit];
		int len = src.length();
		int start = 0;
		int count = 0;
		for (int i = 0; i < len; i++) {
			if (src.charAt(i) == delim) {
				if (count >= limit - 1)
					break;
				result[count] = src.substring(start, i);
				start = i + 1;
				count++;
			}
		}

		if (count < limit)
			result[count] = src.substring(start, len);

		return result;
	}

	/**
	 * Creates a VAlarm object for specified rfc format.
	 */

	public SOCSAlarm(CalendarComponent container, String rfcString) throws IllegalArgumentException, PropertiesException {

		this.container = container;
		BufferedReader alarmDef = new BufferedReader(new StringReader(rfcString));
		String curLine;
		StreamTokenizer st = null;
		String keyword;
		boolean emailPresent = false;

		try {
			curLine = alarmDef.readLine();
			st = new StreamTokenizer(new StringReader(curLine));

			if ((st.nextToken() != StreamTokenizer.TT_WORD) || (!st.sval.equalsIgnoreCase("BEGIN"))) {
				throw new IllegalArgumentException("Invalid VALARM format," + "incorrect BEGIN block(RFC2445)");
			}

			if ((char) st.nextToken() != ':') {
				throw new IllegalArgumentException("Invalid VALARM format," + "incorrect BEGIN block(RFC2445)");
			}

			if ((st.nextToken() != StreamTokenizer.TT_WORD) || (!st.sval.equalsIgnoreCase("VALARM"))) {
				throw new IllegalArgumentException("Invalid VALARM format," + "incorrect BEGIN block(RFC2445)");
			}
			while ((curLine = alarmDef.readLine()) != null) {
				st = new StreamTokenizer(new StringReader(curLine));

				st.nextToken();
				// A blank line has no word; like an unknown name it matches no branch.
				keyword = (st.sval == null) ? "" : st.sval.toUpperCase();

				if (keyword.equals("ACTION")) {
					if ((char) st.nextToken() != ':') {
						throw new IllegalArgumentException("Invalid VALARM format" + "(check ACTION tag)");
					}
					st.nextToken();
					setAction(st.sval);
					if (st.sval.equalsIgnoreCase(EMAIL)) {
						emailPresent = true;
					}
				} else if (keyword.equals("TRIGGER")) {
					char ch = (char) st.nextToken();
					if (ch == ';' || ch == ':') {
						st.nextToken();
						if (st.ttype == StreamTokenizer.TT_WORD && st.sval.toUpperCase().equals("VALUE")) {
							String dtStr = "";
							st.nextToken();
							// Makes '-' a word character so that DATE-TIME reads as one word. The
							// next two calls then skip that word and the ':' before the value.
							st.wordChars('-', '-'); // allow for
							// character
							// "-"
							st.nextToken();
							st.nextToken();
							// The value is rebuilt from tokens. A date such as 19980101T050000Z
							// arrives as the number 19980101 followed by the word T050000Z, and
							// the two are joined back together.
							while (st.nextToken() != StreamTokenizer.TT_EOF) {
								switch (st.ttype) {
								case StreamTokenizer.TT_NUMBER:
									dtStr = dtStr + String.valueOf((int) st.nval);
									break;
								case StreamTokenizer.TT_WORD:
									dtStr = dtStr + st.sval;
									break;
								default:
									char[] c = new char[] { (char) st.ttype };
									dtStr = dtStr + new String(c);
									break;
								}
							}
							absTrigger = dtStr;
						} else {
							String sign = "";
							// The tokenizer returns a lone '-' when no digit follows, and '+' is
							// always a lone character. For TRIGGER:-PT15M, the sign is read here
							// and the word PT15M comes next, which gives DURATION:-PT15M.
							if ((char) st.ttype == '-' || (char) st.ttype == '+') {
								sign = String.valueOf((char) st.ttype);
								st.nextToken();
							}
							String durStr = "DURATION:" + sign + st.sval;
							trigger = new Duration(durStr);

						}
					} else {
						throw new IllegalArgumentException("Invalid VALARM format" + "(check TRIGGER tag)");
					}
				} else if (keyword.equals("RELATED")) {
					if ((char) st.nextToken() != ':') {
						throw new IllegalArgumentException("Invalid VALARM format" + "(check RELATED tag)");
					}
					st.nextToken();
					setRelated(st.sval);
				} else if (keyword.equals("DURATION")) {
					// The whole line is passed to the constructor, and toRFC2445 writes
					// repeatDuration back as a whole line.
					repeatDuration = new Duration(curLine);
				} else if (keyword.equals("ATTACH")) {
					attachment = new Attach("RFC", curLine);
				} else if (keyword.equals("ATTENDEE")) {
					Attendee att;
					// ATTENDEE is accepted only after an ACTION:EMAIL line has been seen, so
					// ACTION must come earlier in the block.
					if (!emailPresent) {
						throw new IllegalArgumentException("Invalid VALARM format" + "(ATTENDEE tag irrelevant)");
					}

					att = new Attendee(curLine);
					attendeeList.add(att);
				} else if (keyword.equals("DESCRIPTION")) {
					String[] tokens = _split(curLine, ':', 2);
					if (tokens.length != 2)
						throw new IllegalArgumentException("Invalid VALARM format" + "(check DESCRIPTION tag)");
					description = tokens[1];
				} else if (keyword.equals("SUMMARY")) {
					String[] tokens = _split(curLine, ':', 2);
					if (tokens.length != 2)
						throw new IllegalArgumentException("Invalid VALARM format" + "(check SUMMARY tag)");
					summary = tokens[1];
				} else if (keyword.equals("REPEAT")) {
					if ((char) st.nextToken() != ':') {
						throw new IllegalArgumentException("Invalid VALARM format" + "(check REPEAT tag)");
					}
					if (st.nextToken() != StreamTokenizer.TT_NUMBER) {
						throw new IllegalArgumentException("Invalid VALARM format" + "(check REPEAT tag)");
					}
					setRepeatCount((int) st.nval);
				}
			}
		} catch (Exception e) {
			// These two exception types are rethrown as themselves, so the original message
			// reaches the caller. Any other failure, such as empty text, is a format error.
			if (e instanceof IllegalArgumentException) {
				throw (IllegalArgumentException) e;
			} else if (e instanceof PropertiesException) {
				throw (PropertiesException) e;
			}
			throw new IllegalArgumentException("Invalid VALARM format(RFC2445)", e);
		}
	}

	/**
	 * Retrieves the component that contains this alarm.
	 */
	public CalendarComponent getContainer() {

		return container;
	}

	/**
	 * Retrieves the value of this alarm's DESCRIPTION property.
	 * 
	 * @return A String whose value is the description of this alarm.
	 */
	public String getDescription() {

		return description;
	}

	/**
	 * Retrieves the value of the ACTION property of this alarm.
	 * 
	 * @return The ACTION String
	 */
	public String getAction() {

		return action;
	}

	/**
	 * Retrieves the value of the TRIGGER property of this alarm.
	 * 
	 * @return The TRIGGER as a Duration object
	 */
	public Duration getTrigger() {

		return trigger;
	}

	/**
	 * Retrieves the value of the absolute TRIGGER property of this alarm.
	 * 
	 * @return The TRIGGER as a String
	 */
	public String getAbsTrigger() {

		return absTrigger;
	}

	/**
	 * Retrieves the value of the RELATED property of this alarm.
	 * 
	 * @return The RELATED string
	 */
	public String getRelated() {

		return related;
	}

	/**
	 * Retrieves the value of the REPEAT property of this alarm.
	 * 
	 * @return The REPEAT count as an int.
	 */
	public int getRepeatCount() {

		return repeatCount;
	}

	/**
	 * Sets the value of the DESCRIPTION property of this alarm.
	 * 
	 */
	public void setDescription(String desc) {

		description = desc;
	}

	/**
	 * Sets the value of the ACTION property of this alarm.
	 * 
	 */
	public void setAction(String action) throws PropertiesException {

		// The check is case-insensitive, but the value is stored as given. A null action throws
		// NullPointerException from toUpperCase.
		if (_actionValues.get(action.toUpperCase()) == null) {
			throw new PropertiesException(PropertiesException.errorMessages[PropertiesException.INVALID_PROPERTY_NAME]);
		}
		this.action = action;
	}

	/**
	 * Sets the value of the TRIGGER property of this alarm.
	 * 
	 */
	public void setTrigger(Duration trigger) {

		this.trigger = trigger;
		// A relative trigger and an absolute trigger are mutually exclusive, so setting one clears
		// the other.
		absTrigger = null;
	}

	/**
	 * Sets the value of the absolute TRIGGER property of this alarm.
	 * 
	 */
	public void setAbsTrigger(String absTrigger) {

		this.absTrigger = absTrigger;
		trigger = null;
	}

	/**
	 * Sets the value of the RELATED property of this alarm.
	 * 
	 */
	public void setRelated(String related) throws PropertiesException {

		if (_relatedValues.get(related.toUpperCase()) == null) {
			throw new PropertiesException(PropertiesException.errorMessages[PropertiesException.INVALID_PROPERTY_NAME]);
		}
		this.related = related;
	}

	/**
	 * Sets the value of the REPEAT property of this alarm.
	 * 
	 */
	public void setRepeatCount(int count) {

		repeatCount = count;
	}

	/**
	 * Sets both the repeat count and repeat duration of this alarm.
	 * 
	 */
	public void setRepeat(int count, Duration rptDuration) {

		repeatCount = count;
		repeatDuration = rptDuration;
	}

	/**
	 * Adds attendees to the list. Used only when alarm action is EMAIL.
	 */
	public void addAttendee(Attendee attendee) {

		attendeeList.add(attendee);
	}

	/**
	 * Returns the attendee list.
	 */
	public Attendee[] getAttendees() {

		// Returns null, not an empty array, when there are no attendees.
		if ((attendeeList == null) || (attendeeList.size() == 0))
			return null;
		Attendee[] attendees = new Attendee[attendeeList.size()];
		return (Attendee[]) attendeeList.toArray(attendees);
	}

	/**
	 * Removes attendees from the list.
	 */
	public void removeAttendee(Attendee attendee) {

		if ((attendeeList == null) || (attendeeList.size() == 0) || (attendee == null))
			return;

		// Matches attendees by getValue() and removes only the first match. An attendee whose
		// value is null never matches.
		for (int i = 0; i < attendeeList.size(); i++) {
			String attVal = attendee.getValue();
			if ((attVal != null) && (attVal.equals(((Attendee) attendeeList.get(i)).getValue()))) {
				attendeeList.remove(i);
				break;
			}
		}
	}

	/**
	 * Renders this alarm property to an RFC string.
	 * 
	 */
	public String toRFC2445() {

		String rfc = "BEGIN:VALARM\n";

		rfc += "ACTION:" + action + "\n";

		// An absolute trigger takes precedence over a duration when it is set.
		if (absTrigger != null) {
			rfc += "TRIGGER;VALUE=DATE-TIME:" + absTrigger + "\n";
		} else {
			// drop the prefix before ':' of the duration's RFC string
			StringTokenizer st = new StringTokenizer(trigger.toRFC2445(), ":");
			st.nextToken();
			rfc += "TRIGGER:" + st.nextToken() + "\n";
		}

		if (description != null) {
			rfc += "DESCRIPTION:" + description + "\n";
		}
		if (summary != null) {
			rfc += "SUMMARY:" + summary + "\n";
		}
		// The comparison is case-sensitive, so a value stored as "start" is still written out. The
		// default START is omitted.
		if (!related.equals(START)) {
			rfc += "RELATED:" + related + "\n";
		}
		// A repeat count of zero or less is left out of the output.
		if (repeatCount > 0) {
			rfc += "REPEAT:" + repeatCount + "\n";
		}
		if (repeatDuration != null) {
			rfc += repeatDuration.toRFC2445() + "\n";
		}

		if (attachment != null) {
			rfc += attachment.toRFC2445() + "\n";
		}

		if (attendeeList.size() > 0) {
			Iterator itr = attendeeList.iterator();
			while (itr.hasNext()) {
				rfc += ((Attendee) (itr.next())).toRFC2445() + "\n";
			}
		}

		rfc += "END:VALARM";
		return rfc;
	}

}
