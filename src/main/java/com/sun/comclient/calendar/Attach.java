/*
 * Holds an iCalendar ATTACH property as an optional FMTTYPE parameter plus a value, and converts
 * between that pair and its text line. When the two-argument constructor gets "RFC" as its first
 * argument, it parses a full ATTACH line: it feeds each parameter through processParams and takes
 * the value after the first ':' using _split. Any other first argument is stored as the format
 * type with the second as the value, and toRFC2445 writes both fields back out.
 */
package com.sun.comclient.calendar;

import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.StringTokenizer;

/**
 * It represents the ATTACH element.
 *
 */

public class Attach {
    private String fileType = null;
    private String myValue = null;
    /**
     * Accepts only FMTTYPE, in any case. Any other name, or a pair with nothing on one side of
     * '=', raises IllegalArgumentException.
     */
    private void processParams(String avPair) throws IllegalArgumentException {
	StringTokenizer st = new StringTokenizer(avPair, "=");
	if (st.countTokens() <= 1) {
	    throw new IllegalArgumentException("Syntax error in Organizer(or subclass) object");
	}
	String attr = st.nextToken();
	String val = st.nextToken();
	attr = attr.toUpperCase();

	if (attr.equals("FMTTYPE")) {
	    fileType = val;
	} else {
	    throw new IllegalArgumentException("Invalid ATTACH property parameter");
	}
    }

    /**
     * Splits src at delim into at most limit pieces, with the last piece keeping any further
     * delimiters; "ATTACH:a:b" with limit 2 gives {"ATTACH", "a:b"}. Slots never reached stay
     * null, so with no delim at all result[1] is null.
     */
    private String[] _split(String src, char delim, int limit) {
        String[] result = new String[limit];
        int len = src.length();
        int start = 0;
        int count = 0;

        for (int i=0; i<len; i++) {
            if (src.charAt(i) == delim) {
                if (count >= limit -1 ) {
                    break;
                }
                result[count] = src.substring(start, i);
                start = i+1;
                count++;
            }
        }
        if (count < limit) {
            result[count] = src.substring(start, len);
        }
        return result;
    }

    public Attach() {
    }

    public Attach(String calURI) {
	myValue = calURI;
    }

    public Attach(String fileType, String url) throws IllegalArgumentException, PropertiesException {
	if ("RFC".equals(fileType)) {
	    StreamTokenizer st = new StreamTokenizer(new StringReader(url));
	    // '/' is a comment character for StreamTokenizer by default; as a word character it keeps
	    // a media type such as text/plain as one word.
	    st.wordChars('/','/');
	    String value = "";
	    char ch;
	    try {
                if (st.nextToken() != StreamTokenizer.TT_WORD || !st.sval.equalsIgnoreCase("ATTACH")) {
		    throw new IllegalArgumentException("Invalid ATTACH definition format(see RFC2445)");
		}
		ch =(char)st.nextToken();
		String avPair = "";
		// Each ';' must be followed by a name, '=' and a single value token, which are joined back
		// into "name=value" for processParams.
		while (ch == ';') {
		    st.nextToken();
		    avPair = avPair + st.sval;
		    st.nextToken();
		    avPair = avPair + "=";
		    st.nextToken();
		    avPair = avPair + st.sval;

		    processParams(avPair);
		    avPair = "";
		    ch =(char)st.nextToken();
		}
		if (ch != ':') {
		    throw new PropertiesException("ATTACH:" + PropertiesException.errorMessages[PropertiesException.MISSING_PROPERTY]);
		}
		// Everything after the first ':' is the value.
		String[] tokens = _split(url, ':',2);
		myValue = tokens[1];
	    } catch (Exception e) {
		if (e instanceof IllegalArgumentException) {
		    throw (IllegalArgumentException)e;
		} else if (e instanceof PropertiesException) {
		    throw (PropertiesException)e;
		}
	    }
	} else { // Non-RFC2445 way of defining an ATTACH.
	    this.fileType = fileType;
            myValue = url;
	}
    }

    public String getFileType() {
	return fileType;
    }

    public String getValue() {
	return myValue;
    }

    public void setFileType(String fileType) {
	this.fileType = fileType;
    }

    public void setValue(String val) {
	myValue = val;
    }

    /**
     * Example: fileType "text/plain" and value "cid:part1" give
     * "ATTACH;FMTTYPE=text/plain:cid:part1", which the RFC constructor reads back because the
     * value starts after the first ':'.
     */
    public String toRFC2445() {
	String rfcFormat ="ATTACH";
	if (fileType != null) {
	    rfcFormat = rfcFormat + ";FMTTYPE=" + fileType;
	}
	// Null stuff shouldn't come here.
	if (myValue != null) {
	    rfcFormat = rfcFormat + ":" + myValue;
	}
	return rfcFormat;
    }

}
