package com.sun.comclient.calendar.socs;

import com.sun.comclient.calendar.Attach;
import com.sun.comclient.calendar.Attendee;
import com.sun.comclient.calendar.DateTime;
import com.sun.comclient.calendar.Duration;
import com.sun.comclient.calendar.Organizer;
import com.sun.comclient.calendar.PropertiesException;
import com.sun.comclient.calendar.RecurrencePattern;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TimeZone;

/** 
 * Utilities for retreiving SOCS specific data
 */
public class SOCSUtils {

    /**
     * Seconds per unit used by toSeconds and toDuration; WEEK_2_SECONDS is 604800.
     */
    private static final int MINUTE_2_SECONDS = 60;

    private static final int HOUR_2_MINUTES = 60;

    private static final int HOUR_2_SECONDS = 60 * 60;

    private static final int DAY_2_HOURS = 24;

    private static final int DAY_2_MINUTES = 24 * 60;

    private static final int DAY_2_SECONDS = 24 * 60 * 60;

    private static final int WEEK_2_DAYS = 7;

    private static final int WEEK_2_HOURS = 7 * 24;

    private static final int WEEK_2_MINUTES = 7 * 24 * 60;

    private static final int WEEK_2_SECONDS = 7 * 24 * 60 * 60;

    /** Constant that denotes -ve sign */
    private static final int NEGATIVE_SIGN = -1;

    /** Constant that denotes +ve sign */
    private static final int POSITIVE_SIGN = 1;

    // -----------------------------------------------------------------------
    // Static initializers / parsers
    //

    /** converts a duration to seconds
     *
     * @param duration object to be converted
     * @return long representing number of seconds
     */
    public static long toSeconds(Duration duration) {
        if (null == duration)
            return 0;

        // Sums every field in seconds, then applies the sign once. For example, sign -1 with 1 day
        // and 2 hours gives -(86400 + 7200) = -93600. A null duration counts as 0.
        return duration.getSign() * (duration.getSeconds() +
                duration.getMinutes() * MINUTE_2_SECONDS + duration.getHours()
                        * HOUR_2_SECONDS + duration.getDays() * DAY_2_SECONDS +
                duration.getWeeks() * WEEK_2_SECONDS);
    }

    /** converts seconds to a duration
     *
     * @param seconds representing the time span to be parsed
     * @return the duration object
     */
    public static Duration toDuration(long seconds) throws PropertiesException {
        int sign = POSITIVE_SIGN;

        // The sign is stripped first so every modulo below works on a non-negative value. For
        // example, -90 becomes 90 with sign -1, giving 1 minute 30 seconds.
        if (0 > seconds) {
            seconds = NEGATIVE_SIGN * seconds;
            sign = NEGATIVE_SIGN;
        }

        // Parse for seconds.
        int secs = (int) seconds % MINUTE_2_SECONDS;
        // Each step subtracts the part it took so the next unit sees only whole multiples. For
        // example, 90061 gives 1 second, then 1 minute, 1 hour and 1 day. Weeks are never
        // produced, so days may exceed 6.
        seconds -= secs;

        // Parse for minutes.
        int minutes = (int) (seconds % HOUR_2_SECONDS) / MINUTE_2_SECONDS;
        seconds -= minutes * MINUTE_2_SECONDS;

        // Parse for hours.
        int hours = (int) (seconds % DAY_2_SECONDS) / HOUR_2_SECONDS;
        seconds -= hours * HOUR_2_SECONDS;

        // Parse for days.
        int days = (int) seconds / DAY_2_SECONDS;

        Duration duration = new Duration(days, hours, minutes, secs);
        duration.setSign(sign);

        return duration;
    }

    /** to get the end date based on a start date and duration
     *
     * @param date A DateTime object containing the start date
     * @param duration A Duration object containing the duration
     * @return Date A DateTime object representing the end date, null if any of
     * input param is null.
     */
    public static DateTime toEndDate(DateTime date, Duration duration) {
        if (null == date || null == duration)
            return null;

        // The adds below work on the clone rather than the caller's date. Each field moves in the
        // direction of the duration's sign.
        DateTime endDate = (DateTime) (date.clone());
        int sign = duration.getSign();
        endDate.add(Calendar.WEEK_OF_YEAR, sign * duration.getWeeks());
        endDate.add(Calendar.DAY_OF_YEAR, sign * duration.getDays());
        endDate.add(Calendar.HOUR_OF_DAY, sign * duration.getHours());
        endDate.add(Calendar.MINUTE, sign * duration.getMinutes());
        endDate.add(Calendar.SECOND, sign * duration.getSeconds());

        return endDate;
    }

    /** to get the duration between the given start and end dates
     *
     * @param startDate A DateTime object containing the start date
     * @param endDate A DateTime object representing the end date
     * @return Duration A Duration object representing the duration of the difference
     * between the start and end dates, null if any of
     * input param is null.
     */
    public static Duration toDuration(DateTime startDate, DateTime endDate) 
        throws PropertiesException {
        if (null == startDate || null == endDate)
            return null;

        // The difference is start minus end, so an end later than the start gives a Duration with
        // a negative sign.
        long millSecsDiff = startDate.getTime().getTime() -
                endDate.getTime().getTime();
        long secsDiff = millSecsDiff / 1000;
        return (toDuration(secsDiff));

    }

    /** Converts the string to URL encoded string.
     *
     * @param stringToEncode The string to be encoded
     * @return urlEncodedString encoded string if stringToEncode is not null.
     * null if stringToEncode is null.
     */
    public static String urlEncode(String stringToEncode) {
        String urlEncodedString = null;
        // A null input is returned as null.
        if (stringToEncode == null)
            return stringToEncode;

        try {
            // UTF-8 is a charset every Java platform must support. If the encoding is still
            // refused, the input is returned unencoded.
            urlEncodedString = URLEncodeField(stringToEncode, "UTF-8");
            return urlEncodedString;
        } catch( java.io.UnsupportedEncodingException ue) {
        }
        return stringToEncode;
    }

    /** Converts attachment properties to attachment object
     *
     * @param attachProp An object containing properties of Attach
     * @return Attach object corresponding to the given properties
     */
    public static Attach parseToAttach(Properties attachProp) {
        Attach attach = new Attach();
        // Names other than the two handled are ignored, and a missing name leaves that field
        // unset.
        for (Enumeration e = attachProp.propertyNames(); e.hasMoreElements();) {
            String propName = (String) e.nextElement();
            String propValue = attachProp.getProperty(propName);
            if (propName.equals("FMTTYPE")) {
                attach.setFileType(propValue);
            } else if (propName.equals("VALUE")) {
                attach.setValue(propValue);
            }
        }

        return attach;
    }

    /**
     * Convert the parameters of a WCAP Attendee component into an
     * Attendee object.
     * @param attProp Properties object holding the parameters of
     * an Attendee compoennt
     * @return Attndee object corresponsing to the give properties
     */
    public static Attendee parseToAttendee(Properties attProp)
            throws PropertiesException {
        SOCSAttendee attendee = new SOCSAttendee();
        for (Enumeration e = attProp.propertyNames(); e.hasMoreElements();) {
            String propName = (String) e.nextElement();
            String propValue = attProp.getProperty(propName);
            if (propName.equals("ROLE")) {
                attendee.setRole(propValue);
            } else if (propName.equals("CUTYPE")) {
                attendee.setUserType(propValue);
            } else if (propName.equals("PARTSTAT")) {
                attendee.setParticipantStatus(propValue);
            } else if (propName.equals("CN")) {
                attendee.setCommonName(propValue);
            } else if (propName.equals("RSVP")) {
                // Any RSVP value other than TRUE, in any case, means no RSVP.
                if (propValue.equalsIgnoreCase("TRUE")) {
                    attendee.setRSVPRequired(true);
                } else {
                    attendee.setRSVPRequired(false);
                }
            } else if (propName.equals("DELEGATED-FROM")) {
                attendee.setDelegatedFrom(propValue);
            } else if (propName.equals("DELEGATED-TO")) {
                attendee.setDelegatedTo(propValue);
            } else if (propName.equals("LANGUAGE")) {
                attendee.setLanguage(propValue);
            } else if (propName.equals("SENTBY")) {
                attendee.setSentBy(propValue);
            } else if (propName.equals("DIR")) {
                attendee.setDir(propValue);
            } else if (propName.equals("MEMBER")) {
                attendee.setMember(propValue);
            } else if (propName.equals("ATTENDEE")) {
                attendee.setValue(propValue);
            } else if (propName.equals("X-S1CS-EMAIL")) {
                attendee.setEmail(propValue);
            }

        }

        return attendee;
    }

    public static String parseAttendeeToSOCS(Attendee attendee)
            throws PropertiesException {
        StringBuffer wcapFormat = new StringBuffer("");
        String temp;

        if (null != (temp = attendee.getRole())) {
            // Output is KEY=value pairs each ended by '^'. ROLE, CUTYPE and PARTSTAT go in as
            // given; the later free-text fields are URL-encoded.
            wcapFormat.append("ROLE=" + temp + "^");
        }

        if (null != (temp = attendee.getUserType())) {
            wcapFormat.append("CUTYPE=" + temp + "^");
        }

        if (null != (temp = attendee.getParticipantStatus())) {
            wcapFormat.append("PARTSTAT=" + temp + "^");
        } else {
            // PARTSTAT is mandatory. The partly built string is discarded with the exception.
            throw new PropertiesException(PropertiesException.MISSING_PROPERTY);
        }

        if (null != (temp = attendee.getCommonName())) {
            wcapFormat.append("CN=" + urlEncode(temp) + "^");
        }

        // RSVP is always written, as TRUE or FALSE.
        if (attendee.isRSVPRequired()) {
            wcapFormat.append("RSVP=TRUE^");
        }else {
            wcapFormat.append("RSVP=FALSE^");
        }

        if (null != (temp = attendee.getDelegatedFrom())) {
            wcapFormat.append("DELEGATED-FROM=" + urlEncode(temp) + "^");
        }

        if (null != (temp = attendee.getDelegatedTo())) {
            wcapFormat.append("DELEGATED-TO=" + urlEncode(temp) + "^");
        }

        if (null != (temp = attendee.getLanguage())) {
            wcapFormat.append("LANGUAGE=" + urlEncode(temp) + "^");
        }

        if (null != (temp = attendee.getSentBy())) {
            wcapFormat.append("SENTBY=" + urlEncode(temp) + "^");
        }

        if (null != (temp = attendee.getDir())) {
            wcapFormat.append("DIR=" + urlEncode(temp) + "^");
        }

        if (null != (temp = attendee.getMember())) {
            wcapFormat.append("MEMBER=" + urlEncode(temp) + "^");
        }

        // The attendee value comes last, with no key and no trailing '^'. For example:
        // "PARTSTAT=x^RSVP=FALSE^" followed by the encoded value. A missing value raises the same
        // code MISSING_PROPERTY as a missing PARTSTAT.
        if (null != (temp = attendee.getValue())) {
            wcapFormat.append(urlEncode(temp));
        } else {
            throw new PropertiesException(PropertiesException.MISSING_PROPERTY);
        }

        return wcapFormat.toString();

    }


    /**
     * Convert the parameters of a WCAP Organizer component into an
     * Organizer object.
     * @param orgProp Properties object holding the parameters of
     * an Organizer compoennt
     * @return Organizer object corresponsing to the give properties
     */
    public static Organizer parseToOrganizer(Properties orgProp) {
        SOCSOrganizer organizer = new SOCSOrganizer();
        for (Enumeration e = orgProp.propertyNames(); e.hasMoreElements();) {
            String propName = (String) e.nextElement();
            String propValue = orgProp.getProperty(propName);
            if (propName.equals("CN")) {
                organizer.setCommonName(propValue);
            } else if (propName.equals("LANGUAGE")) {
                organizer.setLanguage(propValue);
            } else if (propName.equals("X-NSCP-ORGANIZER-SENT-BY-UID")) {
                organizer.setSentBy(propValue);
            } else if (propName.equals("X-NSCP-ORGANIZER-UID")) {
                organizer.setDir(propValue);
            } else if (propName.equals("X-S1CS-EMAIL")) {
                organizer.setEmail(propValue);
            } else if (propName.equals("ORGANIZER")) {
                organizer.setValue(propValue);
            }

        }

        return organizer;
    }

    /**
     * Convert alarm properties to a VAlarm object
     * @param alarmProp An Object containing RFP alarm component properties
     * @return VAlarm object corresponding to the RFP alarm component
     */
    public static SOCSAlarm parseToVAlarm(Properties alarmProp)
            throws PropertiesException {
        SOCSAlarm alarm = new SOCSAlarm();

        for (Enumeration e = alarmProp.propertyNames(); e.hasMoreElements();) {
            String propName = (String) e.nextElement();
            String propValue = alarmProp.getProperty(propName);

            if (propName.equals("DESC")) {
                alarm.setDescription(propValue);
            } else if (propName.equals("ACTION")) {
                alarm.setAction(propValue);
            } else if (propName.equals("ATTENDEE")) {
                Attendee attendee = null;
                // Attendees arrive as an ArrayList of Properties rather than a String, so
                // getProperty gave null above and the raw value is fetched with get(). Any other
                // value type is ignored.
                Object attObj = alarmProp.get(propName);
                if (attObj instanceof ArrayList) {
                    ArrayList col = (ArrayList) attObj;
                    int len = col.size();
                    for (int i = 0; i < len; i++) {
                        Properties attProp = (Properties) col.get(i);
                        attendee = parseToAttendee(attProp);
                        alarm.addAttendee(attendee);
                    }
                }
            } else if (propName.equals("TRIGGER")) {
                // The trigger is a nested Properties. VALUE=DATE-TIME is read first, whatever the
                // enumeration order. Otherwise the trigger text is parsed as a Duration.
                Properties triggerProp = (Properties) alarmProp.get(propName);
                boolean isDateTime = "DATE-TIME".equals(triggerProp.getProperty("VALUE"));
                for (Enumeration f = triggerProp.propertyNames(); f.
                        hasMoreElements();) {
                    String triggerPropName = (String) f.nextElement();
                    String triggerPropValue = triggerProp.
                            getProperty(triggerPropName);
                    if (triggerPropName.equals("TRIGGER")) {
                        if (isDateTime) {
                            alarm.setAbsTrigger(triggerPropValue);
                        } else {
                            alarm.setTrigger(new Duration(triggerPropValue));
                        }
                    }

                }
            }
        }

        return alarm;
    }

    public static String parseRecurrencePatternToSOCS(
            RecurrencePattern rpat) {
        // The encoded pattern is wrapped in double quotes.
        String wcapFormat = "\"" + urlEncode(rpat.generatePattern()) + "\"";
        return wcapFormat;
    }

    public static boolean isDateAllDay(String dtStr) {
        // A value with no 'T', or one starting with 'T', counts as all-day. A date-only form has
        // no 'T', while a date-time has 'T' after the date.
        int idx = dtStr.indexOf("T"); // just to find if the date-time is all day

        if (idx <= 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isUserOrganizer(String thisUserCalId,
            Organizer organizer) {

        // A missing organizer is treated as the current user being the organizer.
        if (organizer == null) {
            return true;
        }
        String orgValue = organizer.getValue().trim();

        // Both sides are trimmed, and the comparison is case-sensitive.
        if (thisUserCalId.trim().equals(orgValue)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This routine compares a value with a bitset and determines if it
     * is set in side the value.
     **/
    public static boolean isBitSet(int flags, int bitLocation) {
        // bitLocation is a mask, not a bit index. Flags 6 with mask 4 gives true; with mask 1 it
        // gives false.
        if (0 == (flags & bitLocation)) {
            return false;
        }
        return true;
    }

    /**
     *
     * Converts a string (which is event status string) to the status
     * number which is used in WCAP
     */
    public static int getSOCSStatus(String status) {
        // Matching ignores case. An unknown status maps to 0, the same as CONFIRMED, and a null
        // status throws NullPointerException.
        status = status.toUpperCase();
        if (status.equals("CONFIRMED")) {
            return 0;
        } else if (status.equals("CANCELLED")) {
            return 1;
        } else if (status.equals("TENTATIVE")) {
            return 2;
        } else if (status.equals("NEEDS-ACTION")) {
            return 3;
        } else if (status.equals("COMPLETED")) {
            return 4;
        } else if (status.equals("IN-PROCESS")) {
            return 5;
        } else if (status.equals("DRAFT")) {
            return 6;
        } else if (status.equals("FINAL")) {
            return 7;
        }
        return 0;

    }

    /**
     *
     * Converts a string (which is event transparency string) to the
     * transparency number which is used in WCAP
     */
    public static int getSOCSTransp(String transp) {
        // An unknown transparency maps to 0, the same as OPAQUE.
        transp = transp.toUpperCase();
        if (transp.equals("OPAQUE")) {
            return 0;
        } else if (transp.equals("TRANSPARENT")) {
            return 1;
        }
        return 0;

    }

    /*
     * url encoding funciton
     */

    static BitSet dontEncode = new BitSet(256);
    static final int caseDiff = ('a' - 'A');

    // Characters that are passed through unencoded
    static {
        int i;
        for (i = 'a'; i <= 'z'; i++) {
            dontEncode.set(i);
        }
        for (i = 'A'; i <= 'Z'; i++) {
            dontEncode.set(i);
        }
        for (i = '0'; i <= '9'; i++) {
            dontEncode.set(i);
        }
        // Only ASCII letters, digits, space and - _ . * pass through. Every other byte is
        // percent-encoded.
        dontEncode.set(' ');
        dontEncode.set('-');
        dontEncode.set('_');
        dontEncode.set('.');
        dontEncode.set('*');
    }


    public static String URLEncodeField(String input, String enc)
            throws UnsupportedEncodingException {

        int max = input.length();
        byte iso88591Form[] = null;

        // The bytes are in the requested encoding, so one non-ASCII char may become several
        // escapes. In UTF-8 a two-byte char yields two %XX groups.
        iso88591Form = input.getBytes(enc);

        StringBuffer result = new StringBuffer(max * 4);

        for (int i = 0; i < iso88591Form.length; i++) {
            // Masking makes the byte 0-255, so it is a valid BitSet index and splits into two hex
            // digits.
            int b = iso88591Form[i] & 0xFF;
            if (dontEncode.get(b)) {
                // Space is kept in the pass-through set only to be written as '+'.
                if (b == ' ') {
                    b = '+';
                }
                result.append((char) b);
            } // Encode it if it's not in the bitset
            else {
                result.append('%');
                // Character.forDigit gives lowercase 'a'-'f' for 10-15. Subtracting caseDiff (32)
                // turns them into 'A'-'F', so byte 0x2F becomes "%2F".
                char ch = Character.forDigit((b >> 4) & 0xF, 16);
                // converting to use uppercase letter as part of
                // the hex value if ch is a letter.
                 if (Character.isLetter(ch)) {
                        ch -= caseDiff;
                 }
                result.append(ch);
                ch = Character.forDigit(b & 0xF, 16);
                 if (Character.isLetter(ch)) {
                        ch -= caseDiff;
                 }
                result.append(ch);
            }
        }

        return result.toString();
    }

    public static DateTime parseToAllDayDateTime(String value, TimeZone tz) {
        if (value != null && tz != null) {
            // Reads only the first 8 chars as yyyyMMdd, so anything after the date is ignored. The
            // value must be at least 8 chars long.
            int year = Integer.parseInt(value.substring(0, 4));
            int month = Integer.parseInt(value.substring(4, 6)) - 1; // Remember month 0 == January
            int day = Integer.parseInt(value.substring(6, 8));

            DateTime tempDate = new DateTime(tz);
            tempDate.set(year, month, day);

            return tempDate;
        }
        return null;
    }

    public static String parseAllDayDateTimeToSOCS(DateTime allDayDate) {
        StringBuffer dateString = new StringBuffer("");
        int year = allDayDate.getYear();
        int month = allDayDate.getMonth() + 1;
        // Remember January == 0
        int day = allDayDate.getDay();
        dateString.append(year);
        // Month and day are zero-padded to two digits, so month 3, day 7 ends in "0307". The year
        // is appended unpadded.
        if (month < 10) {
            dateString.append("0");
        }
        dateString.append(month);
        if (day < 10) {
            dateString.append("0");
        }
        dateString.append(day);

        return dateString.toString();
    }

    public static String trim(String value) {

        if (value == null) {
            return value;
        }

        value = value.trim();
        while (value != null && value.startsWith("\n")) {
            value = value.substring(1);
        }
        while (value != null && value.endsWith("\n")) {
            value = value.substring(0, value.length());
        }
        return value;
    }

    /**
     * Converts the server version sent by the host as string to integer
     * @param version The server version as string
     * @return int value of the server version
     */
    public static int versionToInt(String version) throws NumberFormatException{
        int count = 0;
        if ( version == null || version.length() <=0 ){
            throw new NumberFormatException();
        }
        char [] oldVerChars = version.toCharArray();
        if ( oldVerChars == null || oldVerChars.length <=0){
            throw new NumberFormatException();
        }
        for(int k=0; k< oldVerChars.length; k++){
            if ( oldVerChars[k] == '.'){
                count++;
            }
        }
        // The array is sized to the input length minus the dots, so j fills it exactly.
        char [] newVersChar = new char [oldVerChars.length - count];
        // Dots are removed before parsing, so "6.3.1" gives 631. Input made only of dots throws
        // NumberFormatException below.
        for(int i =0, j=0; i < oldVerChars.length; i++){
            if (oldVerChars[i] != '.'){
                newVersChar[j] = oldVerChars[i];
                j++;
            }
        }

        String newVer = null;
        int intVer = 0;
        if ( newVersChar == null || newVersChar.length <= 0 ){
            throw new NumberFormatException();
        }
        newVer = String.valueOf(newVersChar);
        newVer = newVer.trim();
        intVer = Integer.parseInt(newVer);
        return intVer;
    }

}
