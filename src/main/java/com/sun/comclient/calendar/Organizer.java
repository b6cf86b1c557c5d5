package com.sun.comclient.calendar;

import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.StringTokenizer;

/**
* This class encapsulates a VCAL organizer object, and allows clients 
* to construct these object and modify their properties. Setting
* properties within this class is done in a type-specific manner.
* 
*
* The ORGANIZER property is defined by the following notation: <br>
* ORGANIZER<br>
* value of the &quot;mailto:&quot; string
* @see Attendee
*/

public class Organizer {
	
	// Object Constants
	
	/** the Common Name parameter is defined to post-pend a person's name
	* to a calendar component, as a simple way to identify the person by name,
	* without having to disambiguate the address value. */
	public static final String COMMON_NAME = "CN";
	/** Specifies the language to be used in text-strings located in the 
	* calendar property. */
	public static final String LANGUAGE = "LANGUAGE";
	
	/** this property parameter specifies another address than the original
	* organizer.
	* Old organizer can assign the property value to another party, still
	* responsible for the component.  Carefull usage. */
	public static final String SENTBY = "SENTBY";
	
	/** This parameter MAY be used to store a user's directory URI. */
	public static final String DIR ="DIR";
	
	// Instance Data
	
	/** Common name for the organizer. nullable. */
	protected String commonName;
	
	/** Directory URL nullable*/
	protected String dirURL;
	
	/** SentBy field. null if property non-existent */
	protected String sentBy;
	
	/** Actual value. */
	protected String myValue;
	
	/** Language. */
	protected String lang;
	
	/** Default empty constructor. */
	public Organizer() {
		// No-op
	}
	
	/** Constructor. Useful when creating VEnts programmatically. */
	public Organizer(String cn, String val) {
		commonName = cn;
		myValue = val;
	}
	
	/** Constructor from RFC2445 formatted string. */
	public Organizer(String rfcFormat)
	throws IllegalArgumentException {
		StreamTokenizer st = new StreamTokenizer(
			new StringReader(rfcFormat));
		// '@' and space (no longer skipped as white space) are added as word characters so they
		// do not end a word token inside names and values, and digits, '.', '/' and the apostrophe
		// become single-character tokens, so an address or URI is rebuilt character for character
		// instead of being parsed into a double, cut at a comment or taken as a quoted string.
		st.wordChars('@', '@');
		st.ordinaryChar(' ');
		st.wordChars(' ', ' ');
		st.ordinaryChars('0', '9');
		st.ordinaryChar('.');
		st.ordinaryChar('/');
		st.ordinaryChar('\'');
		String value = "";
		try {
			
			// The first token must be the word ORGANIZER, in any case.
			if(
				st.nextToken() != StreamTokenizer.TT_WORD
				|| !st.sval.equalsIgnoreCase("ORGANIZER")) {
				throw
					new IllegalArgumentException("Invalid ORGANIZER "
					+ "definition format(see RFC2445)");
			} else {
				// After the name, ';' starts a parameter and ':' starts the value. Any other
				// character is rejected below.
				char ch = (char)st.nextToken();
				String avPair = "";
				// Each parameter is read as a name, '=' and the tokens up to the next ';' or
				// ':'. The '=' token is dropped and the pair is rebuilt as "name=value" for
				// processParams. A quoted value is one token.
				while(ch == ';') {
					st.nextToken();
					avPair += st.sval;
					st.nextToken();
					avPair += "=";
					while((ch = (char)st.nextToken()) != ';' && ch != ':'
						&& st.ttype != StreamTokenizer.TT_EOF) {
						avPair += (st.sval != null) ? st.sval : String.valueOf(ch);
					}
					
					processParams(avPair);
					avPair = "";
				}
				if(ch != ':') {
					throw
						new IllegalArgumentException("Missing ORGANIZER "
						+ "value(see RFC2445)");
				} else {
					// The value is rebuilt token by token until end of input.
					while(st.nextToken() != StreamTokenizer.TT_EOF) {
						switch(st.ttype) {
							case StreamTokenizer.TT_WORD:
								value += st.sval;
								break;
							case StreamTokenizer.TT_NUMBER:
								value += String.valueOf(st.nval);
								break;
							default:
								char c[] = new char[1];
								c[0] = (char)st.ttype;
								value += new String(c);
								// A quoted run comes back as one token with its text in sval.
								if(st.sval != null)
									value += st.sval + new String(c);
						}
					}
					
					myValue = value;
				}
			}
		} catch(Exception e) {
			// Only IllegalArgumentException propagates. Any other exception ends parsing, keeping
			// the fields set so far.
			if(e instanceof IllegalArgumentException)
				throw(IllegalArgumentException)e;
		}
	}
	
	
	// Getters
	
	/** returns the common name of the organizer or null if informatoin unavailable.
	*/
	public String getCommonName() {return commonName;}
	/** returns the language of the organizer or null if informatoin unavailable.
	*/
	public String getLanguage() {return lang;}
	/** returns the &quot;sent-by&quot; parameter of the organizer or null if 
	*informatoin unavailable.
	*/
	public String getSentBy() {return sentBy;}
	/** returns the value of the organizer (organizer's email) or null if 
	*informatoin unavailable.
	*/
	public String getValue() {return myValue;}
	
	/** returns the directory URL associated with the organizer. If no URL is
	* associated, null is returned
	*/
	public String getDir() {return dirURL;}
	
	// Setters
	/** sets the sent-by parameter. */
	public void setSentBy(String name) {sentBy = name;}
	/** sets the Language parameter */
	public void setLanguage(String lang) {this.lang = lang;}
	/** sets the common name of the Organizer */
	public void setCommonName(String cn) {commonName = cn;}
	/** sets the directory URL for the organizer */
	public void setDir(String dir) {dirURL = dir;}
	/** sets the organizer's value */
	public void setValue(String val) { myValue = val; }
	
	/** parses one attribute=value parameter pair; overridable by subclasses */
	protected void processParams (String avPair)
	throws
	IllegalArgumentException,
	PropertiesException
	{
		StringTokenizer st = new StringTokenizer(avPair, "=");
		
		// A pair with fewer than two tokens, such as "CN=" or "CN", is a syntax error.
		if (st.countTokens() > 1) {
			String attr = st.nextToken();
			// The value is all after the first '=', so a URI holding '=' stays whole.
			String val = avPair.substring(avPair.indexOf('=') + 1);
			// Names are matched upper-case. SENT-BY is matched with its hyphen, not via the SENTBY
			// constant. Unknown names are ignored.
			attr = attr.toUpperCase();
			if(attr.equals(COMMON_NAME)) {
				commonName = val;
			} else if (attr.equals("SENT-BY")) {
				sentBy = val;
			} else if (attr.equals(LANGUAGE)) {
				lang = val;
			} else if (attr.equals(DIR)) {
				dirURL = val;
			}
		} else {
			throw new IllegalArgumentException("Syntax error in "
				+ "Organizer(or subclass) object");
		}
	}
	
	
	/** produces a RFC2445 formatted string for the organizer object. */
	public String toRFC2445() {
		// Parameters are always written in the order CN, DIR, SENT-BY, LANGUAGE, whatever the
		// input order. A null value leaves out the colon as well.
		String out = "ORGANIZER";
		if(commonName != null)
			out += ";" + COMMON_NAME + "=\"" + commonName + "\"";
		if(dirURL != null)
			out += ";" + DIR + "=\"" + dirURL + "\"";
		if(sentBy != null)
			out += ";SENT-BY=\"" + sentBy + "\"";
		if(lang != null)
			out += ";" + LANGUAGE + "=" + lang;
		
		if(myValue != null)
			out += ":" + myValue;
		return out;
	}
	
} // end class
