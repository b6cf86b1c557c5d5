package com.sun.comclient.calendar.socs;

import com.sun.comclient.calendar.CalendarComponentException;
import com.sun.comclient.calendar.DateTime;
import com.sun.comclient.calendar.ICalendar;
import com.sun.comclient.calendar.OperationNotSupportedException;
import com.sun.comclient.calendar.VEvent;
import com.sun.comclient.calendar.VTodo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

import org.xml.sax.SAXException;

/**
 * SOCSRequest - class that represents a request
 * service interface.
 * 
 */
public class SOCSRequest {

	/**
	 * Builds WCAP commands as name=value arguments joined with "&" and sends them relative to
	 * serviceURL. Most calls check the response error number and throw SOCSException for values
	 * they do not accept.
	 */
	private URL serviceURL;
	private SOCSSession session;

	private SOCSCalendarStore store = null;
	
	private static String EVENT = "event";
	private static String TODO = "todo";
	private static String ALL = "all";

	//WCAP error code markers in the response.
	private static String WCAP_ERROR_ICAL_FORMAT = "X-NSCP-WCAP-ERRNO:";
	private static String WCAP_ERROR_XML_FORMAT_START_TAG = "<X-NSCP-WCAP-ERRNO>";
	private static String WCAP_ERROR_HTMLJS_FORMAT = "var errno=";
	private static String WCAP_ERROR_XML_FORMAT_END_TAG = "</X-NSCP-WCAP-ERRNO>";

	//Boundary for the MIME header parts in multipart/form-data.
	private static String BOUNDARY = "---------------------------jcapiset001";
	
	//Read ahead limit for the mark on the response reader.
	private static int READ_AHEAD_LIMIT = 700;

	//Number of bytes from the starting of the stream
	//searched for the "X-NSCP-WCAP-ERRNO:".(Not 100% accurate.)
	private static int MAXIMUM_BYTES_TO_CHECK_FOR_ERROR = 500;

	private static final transient String STRING_VALUE_ONE = "1";

	private static final transient String STRING_VALUE_ZERO = "0";
	private static final String PASSWORD_URL_ARG = "password=";
	/**
	 * 9, the length of "password=", used in maskPassword to step past the name.
	 */
	private static final int PASSWORD_URL_ARG_LENGTH = 
		PASSWORD_URL_ARG.length();
	private static final String AMP = "&";
	private static final String PASSWORD_MASK = "***";

	/**
	 * session stays null with this constructor, so calls that read session.getID() do not work on
	 * such an instance.
	 */
	SOCSRequest(SOCSCalendarStore store) {
		this(store.getServiceURL(), null);
		this.store = store;
	}

	SOCSRequest(SOCSSession session) {
		this(session.getCalStore().getServiceURL(), session);
		this.store = session.getCalStore();
	}

	/**
	 * serviceURL is required. session may be null, and store is then set only by the store
	 * constructor.
	 */
	SOCSRequest(URL serviceURL, SOCSSession session) {
		if (null == serviceURL) {
			throw (new IllegalArgumentException());
		}

		this.serviceURL = serviceURL;
		this.session = session;

		if (null != session) {
			this.store = session.getCalStore();
		}
	}
	
	HttpURLConnection postRequest(String command, ArrayList args)
		throws MalformedURLException, IOException {
		HttpURLConnection conn = null;
		StringBuffer urlargs = new StringBuffer(256);

		urlargs.append("?");

		if (null != args) {
			for (int i = 0; i < args.size(); i++) {
				urlargs.append(((String) args.get(i)) + AMP);
			}
		}

		// Removes the trailing "&", or the "?" when there are no arguments. ["id=1","calid=a"]
		// gives "?id=1&calid=a"; null or empty args give "".
		urlargs = urlargs.deleteCharAt(urlargs.length()-1);
		try {
			conn = makePostRequest(serviceURL, command + urlargs);

			if (conn == null) {
				return conn;
			}
		} catch (MalformedURLException mue) {
			throw mue;
		} catch (IOException io) {
			throw io;
		}
		return conn;
	}

	private HttpURLConnection setExportMIMEHeaders(HttpURLConnection conn)
		throws IOException {

		// HttpURLConnection rejects request properties once it is connected, so this must come
		// before getOutputStream.
		conn.setRequestProperty("Content-type",
				"multipart/form-data; boundary="
				+
				BOUNDARY);

		DataOutputStream outStream = null;

		try {
			// Only the opening boundary is written. Every export argument travels in the query
			// string built by postRequest.
			outStream = new DataOutputStream(conn.getOutputStream());
			outStream.writeBytes("--" + BOUNDARY + "\r\n");
		} catch (IOException io) {
			throw io;
		}
		return conn;
	}

	/* Write the Mime Headers and the data to be imported.  */
	private HttpURLConnection setImportMIMEHeadersAndData(HttpURLConnection conn, String contentFormat, InputStream inStream)
		throws IOException {
		// The same ordering rule as for export applies: the header goes in before getOutputStream
		// connects.
		conn.setRequestProperty("Content-type",
				"multipart/form-data; boundary="
				+
				BOUNDARY);

		DataOutputStream outStream =
			new DataOutputStream(conn.getOutputStream());
		outStream.writeBytes("--" + BOUNDARY + "\r\n");

		outStream.writeBytes("Content-type: " +
				contentFormat + "; ");

		outStream.writeBytes("\r\n");
		outStream.writeBytes("Content-disposition: form-data; ");

		// The part is labelled as a file named "jcapi-import"; no field name is given.
		outStream.writeBytes("filename=\"jcapi-import\" ");
		outStream.writeBytes("\r\n");
		outStream.writeBytes("\r\n");

		// Input is decoded as UTF-8 line by line and re-encoded as UTF-8. Every line ending
		// becomes CRLF, and a last line without a terminator gets one too.
		BufferedReader reader =
			new BufferedReader(new InputStreamReader(inStream, "UTF-8"));

		String buffer = null;

		//Read one line at a time from the stream and write it out.
		try {
			while ((buffer = reader.readLine()) != null) {
				byte[] bytes = buffer.getBytes("UTF-8");
				outStream.write(bytes, 0, bytes.length);
				outStream.writeBytes("\r\n");
			}
		} catch (IOException io) {
			throw io;
		}

		// Close off the MIME format.
		outStream.writeBytes("\r\n" + "--" + BOUNDARY + "--" + "\r\n");
		return conn;
	}

	/* 
	   Method for checking the WCAP Error in the response stream.
	   The reader is reset to its starting position afterwards.
	 */

	private int obtainWCAPError(BufferedReader reader) throws IOException {

		String buf = null;
		// Stays -1 when the stream ends inside the checked span without any marker. Callers treat
		// every non-zero value as failure, -1 included.
		int wcapError = -1;
		int bytesRead = 0;

		//Set a mark on the BufferedReader.
		reader.mark(READ_AHEAD_LIMIT);

		try {
			while ((buf = reader.readLine()) != null) {
				// Only line contents are counted, not line terminators, and the test runs after a
				// whole line is read. So the span actually read can go past 500 characters.
				// READ_AHEAD_LIMIT (700) must stay above that span, or reset() throws an
				// IOException for an invalidated mark.
				bytesRead += buf.length();

				//If it reaches this limit without an error code,
				//the result is taken as 0.
				if (bytesRead > MAXIMUM_BYTES_TO_CHECK_FOR_ERROR) {
					// Always -1 at this point, because every marker branch breaks. The line that
					// crossed the limit is not inspected for a marker.
					if (wcapError == -1) {
						wcapError = 0;
					}

					break;
				}

				// Markers match only at the start of a line. "X-NSCP-WCAP-ERRNO:0" yields 0. Text
				// after the colon that is not a bare integer makes parseInt throw
				// NumberFormatException, which passes through as an unchecked exception.
				if (buf.startsWith(WCAP_ERROR_ICAL_FORMAT)) {
					//Get the WCAP error
					wcapError =
						Integer.parseInt((buf.substring(WCAP_ERROR_ICAL_FORMAT.
										length())));

					break;

				} else if (buf.startsWith(WCAP_ERROR_XML_FORMAT_START_TAG)) {
					String wcapErrCodeTag =
						buf.substring(WCAP_ERROR_XML_FORMAT_START_TAG.length());

					// The start and end tags must be on the same line:
					// "<X-NSCP-WCAP-ERRNO>3</X-NSCP-WCAP-ERRNO>" gives 3. Without the end tag,
					// substring(0, -1) throws StringIndexOutOfBoundsException.
					wcapError =
						Integer.parseInt(wcapErrCodeTag.substring(0,
									wcapErrCodeTag.indexOf(WCAP_ERROR_XML_FORMAT_END_TAG)));

					break;
				} else if (buf.startsWith(WCAP_ERROR_HTMLJS_FORMAT)) {
					// Everything after "var errno=" goes to parseInt, so the line must end with
					// the number.
					wcapError =
						Integer.parseInt(buf.substring(WCAP_ERROR_HTMLJS_FORMAT.
										length()));

					break;
				}
			}

			// The stream will reset to the mark set above.
			reader.reset();
			
			// Reached only after reset(), so the caller reads the response from its first
			// character.
			return wcapError;
		} catch (IOException ex) {
			throw ex;
		}
	}

	private HttpURLConnection makePostRequest(URL serviceURL, String params)
		throws MalformedURLException, IOException {

		URL urltoConnect = null;
		HttpURLConnection connection = null;

		try {
			// params is resolved against serviceURL, so a command without a leading "/" replaces
			// only the last path segment of serviceURL.
			urltoConnect = new URL(serviceURL, params);

			connection =
				(HttpURLConnection) urltoConnect.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			// The connection is configured but not connected, so callers can still set headers and
			// write the body.
			connection.setRequestMethod("POST");
		} catch (MalformedURLException mue) {
			throw mue;
		} catch (IOException ioe) {
			throw ioe;
		}
		return connection;
	}

	private BufferedReader sendPostCommand(HttpURLConnection connection)
		throws IOException {
		BufferedReader response = null;

		if (connection != null) {
			try {
				connection.connect();

				// The response is decoded as UTF-8.
				response = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			} catch (IOException ioe) {
				throw ioe;
			}
		}
		return response;
	}

	SOCSResponse request(String command, ArrayList args)
		throws SOCSException {
		return request(command, args, null);
	}

	SOCSResponse request(String command, ArrayList args, Properties props)
		throws SOCSException {
		StringBuffer urlargs = new StringBuffer(256);
		URL url = null;
		String isPost = null;

		// Without a store, requests use GET unless a password is passed.
		if (null != store) {
			isPost = store.getSession().getProperty(
					"cal.http.usepost");
		}

		//A password is always sent in the request body.
		if (hasPasswordArg(args)) {
			isPost = "true";
		}

		// GET is used unless cal.http.usepost is "true" in any case, or a password argument is
		// present. Only GET gets the "?", because POST sends urlargs as the body.
		if ((null == isPost) ||
		    (isPost != null && !isPost.equalsIgnoreCase("true"))) {
			urlargs.append("?");
		}

		if (null != args) {
			for (int i = 0; i < args.size(); i++) {

				urlargs.append( (String) args.get(i) + AMP);
			}
		}

		// Appended after the last argument's "&", so the string never ends with "&". With null
		// args a GET query is "?fmt-out=text/xml".
		urlargs.append("fmt-out=text/xml");

		try {
			SOCSParser parser = new SOCSParser(session);
			parser.setParsingProperties(props);

			SOCSResponse response = null;

			if ((null != isPost) && isPost.equalsIgnoreCase("true")) {
				InputStream output = requestUsingPost(command,
						urlargs.toString());
				response = parser.parse(output);
			} else {
				url = new URL(serviceURL, command + urlargs);

				HttpURLConnection conn =
					(HttpURLConnection) url.openConnection();
				conn.setDoOutput(true);
				conn.setDoInput(true);

				conn.setInstanceFollowRedirects(true);

				// getInputStream sends the GET, and HTTP error statuses surface here as
				// IOExceptions that are mapped below.
				InputStream httpresponse = conn.getInputStream();

				response = parser.parse(httpresponse);
			}
			return response;
		} catch (ConnectException ce) {
			// ConnectException, UnknownHostException and FileNotFoundException are all
			// IOExceptions. They must be caught before the general Exception handler to keep codes
			// 108, 100 and 101.
			throw new SOCSException("Invalid Calendar Server name or port",
					SOCSException.CONNECTION_REFUSED);
		} catch (UnknownHostException uhe) {
			throw new SOCSException("Invalid Calendar Server name or port",
					SOCSException.INVALID_SERVER_ERROR);
		} catch (FileNotFoundException e1) {
			throw new SOCSException(" Unauthorized access to resource ",
					SOCSException.UNAUTHORIZED_ACCESS);
		} catch (SAXException saxe) {
			// urlargs holds the password even when it went out as a POST body, so the message goes
			// through maskPassword.
			String exStr = "Parse error: "+command+urlargs+": "+saxe;
			throw new SOCSException
				(maskPassword(exStr),
				 SOCSException.WCAP_XML_RESP_PARSE_FAILED);
		} catch (Exception e) {
			String exStr = "SOCS request failed: "+command+urlargs+": "+e;
			throw new SOCSException
				(maskPassword(exStr),
				 SOCSException.UNKNOWN_MISC_ERROR);

		}
	}

	/* Sends the request arguments in the body of a POST
	   instead of the query string.
	 */
	InputStream requestUsingPost(String command, String args)
		throws MalformedURLException, IOException {

		InputStream postResponse = null;

		URL url = null;
		HttpURLConnection conn = null;

		// No query string here; the arguments travel in the body.
		url = new URL(serviceURL, command);

		conn = (HttpURLConnection) url.openConnection();
		conn.setDoOutput(true);
		conn.setDoInput(true);

		conn.setInstanceFollowRedirects(true);
		conn.setRequestMethod("POST");

		
		//Write the arguments to the request body.
		OutputStreamWriter wr =
			new OutputStreamWriter(conn.getOutputStream());
			// The body is written in the platform default charset.
			wr.write(args);
			// Flushed before getInputStream sends the request; the writer is closed only
			// afterwards.
			wr.flush();
			
		//Send the OutputStream.
		postResponse = conn.getInputStream();
		
		wr.close();

		// The caller must read and close the returned stream.
		return postResponse;

	}

	/**
	 * session login to session.getCalPlatform()
	 */
	SOCSResponse login(String username, String password, String proxyUser)
		throws SOCSException {

		//check username
		if (username == null) {
			throw (new SOCSException("null username",
						SOCSException.ILLEGAL_ARGUMENT));
		}

		// The capacity is a hint; up to three arguments are added.
		ArrayList args = new ArrayList(2);
		//add user=
		args.add(("user=" +
				SOCSUtils.urlEncode(username)));

		//add password
		if (password != null) {
			// The password argument makes request() switch to POST, which keeps it out of the URL.
			args.add(("password=" +
					SOCSUtils.urlEncode(password)));
		}

		//add proxyauth=
		
		if (proxyUser != null) {
			args.add(("proxyauth=" +
					SOCSUtils.urlEncode(proxyUser)));
		}

		SOCSResponse response = request("login.wcap", args);
		if (response.getErrorNum() != SOCSResponse.OK &&
		    response.getErrorNum() != SOCSResponse.LOGIN_OK_DEFAULT_CALENDAR_NOT_FOUND) {
			throw (new SOCSException(" login.wcap failed",
						 response.getErrorNum()));
		}
		return response;
	}

	/**
	 * session logout from session.getCalPlatform()
	 */
	SOCSResponse logout()
		throws SOCSException {
		//check session id
		if (session.getID() == null) {
			throw (new SOCSException("null session.getID()",
						SOCSException.INVALID_SESSION));
		}

		ArrayList args = new ArrayList(1);
		args.add(("id=" + session.getID()));

		SOCSResponse response = request("logout.wcap", args);
		if (response.getErrorNum() != SOCSResponse.OK  &&
                    response.getErrorNum() != SOCSResponse.LOGOUT)
		 {
			throw (new SOCSException("logout.wcap failed "+
						 response.getErrorNum(),
						 SOCSException.LOGOUT_FAILED));
		}
		return response;
	}

	/**
	 * Check if the SOCS session assigned to this instance
	 * is still valid 
	 */
	SOCSResponse isSOCSSessionValid()
		throws SOCSException {
		//check session id
		if (session.getID() == null) {
			throw (new SOCSException("null session.getID()",
						SOCSException.INVALID_SESSION));
		}

		ArrayList args = new ArrayList(1);
		args.add(("id=" + session.getID()));

		SOCSResponse response = request("check_id.wcap", args);
		// Only positive error numbers fail; negative ones are returned to the caller with the
		// response.
		if (response.getErrorNum() > -1 &&
		    response.getErrorNum() != SOCSResponse.OK) {
			throw (new SOCSException("check_id.wcap failed",
						 response.getErrorNum()));
		}
		return response;
	}

	/**
	 * session getUserPrefs
	 */
	SOCSResponse getUserPrefs()
		throws SOCSException {
		//check session id
		if (session.getID() == null) {
			throw (new SOCSException("null session.getID()",
						SOCSException.INVALID_SESSION));
		}

		ArrayList args = new ArrayList(1);
		args.add(("id=" + session.getID()));

		SOCSResponse response = request("get_userprefs.wcap",
				args);
		if (response.getErrorNum() != SOCSResponse.OK) {
			throw (new SOCSException("get_userprefs.wcap failed",
						 response.getErrorNum()));
		}
		return response;
	}

	/**
	 * session setUserPrefs
	 * @param props update userpref properties
	 */
	SOCSResponse setUserPrefs(Properties props)
		throws SOCSException {
		//check session id
		if (session.getID() == null) {
			throw (new SOCSException("null session.getID()",
						SOCSException.INVALID_SESSION));
		}

		ArrayList args = new ArrayList(1);
		args.add(("id=" + session.getID()));
		addProperties(args, props);

		SOCSResponse response = request("set_userprefs.wcap",
				args);
		if (response.getErrorNum() != SOCSResponse.OK) {
			throw (new SOCSException("set_userprefs.wcap failed",
						 response.getErrorNum()));
		}
		return response;
	}

	/**
	 * Adds each property as "name=value"; keys are sent as given and only values are
	 * URL-encoded. A null props adds nothing.
	 */
	private static void addProperties(ArrayList args, Properties props) {
		if (null != props) {
			Enumeration e = props.propertyNames();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				args.add((key + "=" + SOCSUtils.urlEncode(props.getProperty(key))));
			}
		}
	}

	/**
	 *  get calendar properties
	 *  @param calid get calendar properties
	 */
	SOCSResponse getCalProps(String calid)
		throws SOCSException {
		//check session id
		if (session.getID() == null && calid == null) {
			// At least one of id and calid must be present.
			throw (new SOCSException("null session.getID() & calid",
						SOCSException.INVALID_SESSION));
		}

		ArrayList args = new ArrayList(2);
		if (session.getID() != null) {
			args.add(("id=" + session.getID()));
		}
		if (calid != null) {
			args.add(("calid=" + calid));
		}

		SOCSResponse response = request("get_calprops.wcap", args);
		if (response.getErrorNum() != SOCSResponse.OK) {
			throw (new SOCSException("get_calprops.wcap failed",
						 response.getErrorNum()));
		}
		return response;
	}

	/**
	 *  set calendar properties
	 *  @param calid get calendar properties
	 *  @param props update properties
	 */
	SOCSResponse setCalProps(String calid, Properties props)
		throws SOCSException {
		//check session id
		if (session.getID() == null) {
			throw (new SOCSException("null session.getID()",
						SOCSException.INVALID_SESSION));
		}
		//check calid
		if (null == calid) {
			throw (new SOCSException("null calid",
						SOCSException.INVALID_CALID));
		}

		ArrayList args = new ArrayList(1);
		args.add(("id=" + session.getID()));
		args.add(("calid=" + calid));

		addProperties(args, props);

		SOCSResponse response = request("set_calprops.wcap", args);
		if (response.getErrorNum() != SOCSResponse.OK) {
			throw (new SOCSException("set_calprops.wcap failed",
						 response.getErrorNum()));
		}
		return response;
	}

	//fetchEvents
	/**
	 * fetch events and todos within a given time range
	 *  
	 * @param calid  the calendar to fetch components from
	 * @param dtstart  the start of the time range
	 * @param dtend  the end of the time range
	 * @param parsingProps properties to aid the parsing
	 * of the attendees,organizers of the components
	 */
	public SOCSResponse fetchEventsTodos(String calid, DateTime dtstart,
			DateTime dtend, Properties parsingProps, int compTypes)
		throws SOCSException {
		//check calid
		if (null == calid) {
			throw (new SOCSException("null calid",
						SOCSException.INVALID_CALID));
		}

		ArrayList args = new ArrayList();

		if (null != session.getID()) {
			args.add(("id=" + session.getID()));
		}
		if (null != calid) {
			args.add(("calid=" + SOCSUtils.urlEncode(calid)));
		}
		if (null != dtstart) {
			args.add(("dtstart=" + dtstart.toISO8601()));
		}
		if (null != dtend) {
			args.add(("dtend=" + dtend.toISO8601()));
		}

		//set the component compTypes of result set
		if (isBitSet(compTypes, ICalendar.VEVENT) &&
                    isBitSet(compTypes, ICalendar.VTODO)) {
			args.add("component-type="+SOCSRequest.ALL);
		}
                else if (isBitSet(compTypes, ICalendar.VEVENT)) {
			args.add("component-type="+SOCSRequest.EVENT);
		} else if (isBitSet(compTypes, ICalendar.VTODO)) {
			args.add("component-type="+SOCSRequest.TODO);
		} else {
			// Neither bit is set, for example 0 or 4.
			throw (new SOCSException(": requested fetch component types "+
						 "\"" +compTypes+ "\" found to be invalid."+
						 " -- Not a mask of ICalendar.VEVENT"+
						 " or ICalendar.VTODO or both",
						 SOCSException.ILLEGAL_ARGUMENT));
		}
	
		args.add("relativealarm=4");
		String isCompressed = null;
		String getInviteCount = null;
		
		String timeZoneId = null;
		String compstate = null;
		String isRecurring = null;
		
		// propParsing override
		// from store by default if none specified
		if (parsingProps != null) {
			// Values from parsingProps override the session properties read below.
			// cal.socs.invitecount has no session fallback.
			isCompressed = (String) 
			    parsingProps.get("cal.socs.compressed");
			getInviteCount = (String) 
			    parsingProps.get("cal.socs.invitecount");
			timeZoneId = (String)
			    parsingProps.get("cal.socs.preferredTimezone");
			compstate = (String)
			    parsingProps.get("cal.socs.compstate");
			isRecurring = (String)
			    parsingProps.get("cal.socs.recurring");
		}

		// check for compressed atr
		if (null == isCompressed) {
			isCompressed = session.getCalStore().getSession().
					getProperty("cal.socs.compressed");
		}
                if (null == compstate) {
                        compstate = session.getCalStore().getSession().getProperty("cal.socs.compstate");
                }
		if (null == isRecurring) {
			isRecurring = session.getCalStore().getSession().getProperty("cal.socs.recurring");
		}
                if (null == timeZoneId) {
                         // tzid falls back to the session time zone's ID. An empty ID or compstate
                         // sends no argument.
                         java.util.TimeZone tz =
session.getCalStore().getSession().getTimeZone();
                         if (tz != null) {
                                 timeZoneId = tz.getID();
                         }
                }
		if (timeZoneId != null && timeZoneId.length() > 0) {
                            args.add("tzid=" + timeZoneId);
                }
                if (compstate != null && compstate.length() > 0) {
                        args.add("compstate=" + compstate);
                }

		// check for compressed atr
                if (null != isCompressed && 
		    isCompressed.equalsIgnoreCase("true")) {
                    // Only "true" in any case turns a flag on. Any other value leaves the argument
                    // out instead of sending 0.
                    args.add("compressed=" + SOCSRequest.STRING_VALUE_ONE);
                }
		// check for recurring atr
		if (null != isRecurring && 
		    isRecurring.equalsIgnoreCase("true")) {
		    args.add("recurring=" + SOCSRequest.STRING_VALUE_ONE);
		}
		// check for invitecount atr
		if (null != getInviteCount && 
		    getInviteCount.equalsIgnoreCase("true")) {
		    args.add("invitecount=" + SOCSRequest.STRING_VALUE_ONE);
		}

		// parsingProps is also handed to the parser.
		SOCSResponse response = request("fetchcomponents_by_range.wcap", args, parsingProps);
                if (response.getErrorNum() != SOCSResponse.OK) {
			throw (new SOCSException(
					" fetchcomponents_by_range.wcap failed",
					response.getErrorNum()));
		}

		return response;
	}

	//fetchEvents
	/**
	 * fetch event searching a given calid, dtstart, and dtend range
	 * @param calid  calendar id to look in
	 * @param dtStart  start date
	 * @param dtEnd  end date
	 * @param filter  search string
	 * @param searchOpts  search options, -1 for none
	 * @throws SOCSException general SOCS error
	 */
	public SOCSResponse searchEvents(String calid, DateTime dtStart,
			DateTime dtEnd, String filter, int searchOpts,
			Properties parsingProps) throws SOCSException {

		//check calid
		if (null == calid) {
			throw (new SOCSException("null calid",
						SOCSException.INVALID_CALID));
		}

		ArrayList args = new ArrayList();

		if (null != session.getID()) {
			args.add(("id=" + session.getID()));
		}
		if (null != calid) {
			args.add(("calid=" + SOCSUtils.urlEncode(calid)));
		}

		//add time range constraints
		if (null != dtStart) {
			args.add(("dtstart=" + dtStart.toISO8601()));
		}
		if (null != dtEnd) {
			args.add(("dtend=" + dtEnd.toISO8601()));
		}

		//search string
		if (null != filter) {
			args.add(("filter=" + SOCSUtils.urlEncode(filter)));
		}
		// -1 means no searchOpts argument. Any other value, negatives included, is sent.
		if (-1 != searchOpts) {
			args.add(("searchOpts=" + searchOpts));
		}

		//iniatialize SOCS request modifiers
		String isCompressed = null;
		String timeZoneId = null;
		String compstate = null;
	
		if (parsingProps != null) {
			isCompressed = (String) 
			    parsingProps.get("cal.socs.compressed");
			timeZoneId = (String)
			    parsingProps.get("cal.socs.preferredTimezone");
			compstate = (String)
			    parsingProps.get("cal.socs.compstate");
		}
		if (isCompressed == null) {
			isCompressed = session.getCalStore().getSession().
				getProperty("cal.socs.compressed");
		}
                if (null == timeZoneId) {
                         java.util.TimeZone tz =
session.getCalStore().getSession().getTimeZone();
                         if (tz != null) {
                                 timeZoneId = tz.getID();
                         }
                }

        if (compstate == null) {
            compstate = session.getCalStore().getSession().
                getProperty("cal.socs.compstate");
        }

		// check for compressed atr
		if (null != isCompressed && 
		    isCompressed.equalsIgnoreCase("true")) {
			args.add("compressed=" + SOCSRequest.STRING_VALUE_ONE);
		}

		//set SOCS request modifiers
		if (timeZoneId != null && timeZoneId.length() > 0) {
                      args.add("tzid=" + timeZoneId);
                }
        if (compstate != null && compstate.length() > 0) {
            args.add("compstate=" + compstate);
        }

		//limit the search for events
		args.add("component-type="+SOCSRequest.EVENT);
		args.add("relativealarm=4");

		SOCSResponse response = request("fetchcomponents_by_range.wcap", args, parsingProps);
		if (response.getErrorNum() != SOCSResponse.OK) {
			throw (new SOCSException(
					" fetchcomponents_by_range.wcap failed",
					 response.getErrorNum()));
		}

		return response;
	}

	//fetchEvents
	/**
	 * fetch Todos searching a given calid, dtstart, and dtend range
	 * @param calid  calendar id to look in
	 * @param dtStart  start date
	 * @param dtEnd  end date
	 * @param filter  search string
	 * @param searchOpts  search options, -1 for none
	 * @throws SOCSException general SOCS error
	 */
	public SOCSResponse searchTodos(String calid, DateTime dtStart,
			DateTime dtEnd, String filter, int searchOpts,
			Properties parsingProps) throws SOCSException {
		//check calid
		if (null == calid) {
			throw (new SOCSException("null calid",
						SOCSException.INVALID_CALID));
		}

		ArrayList args = new ArrayList();

		if (null != session.getID()) {
			args.add(("id=" + session.getID()));
		}
		if (null != calid) {
			args.add(("calid=" + SOCSUtils.urlEncode(calid)));
		}

	    //add time range constraints
		if (null != dtStart) {
			args.add(("dtstart=" + dtStart.toISO8601()));
		}
		if (null != dtEnd) {
			args.add(("dtend=" + dtEnd.toISO8601()));
		}

		//search string
		if (null != filter) {
			args.add(("filter=" + SOCSUtils.urlEncode(filter)));
		}
		if (-1 != searchOpts) {
			args.add(("searchOpts=" + searchOpts));
		}

		//iniatialize SOCS request modifiers
		String isCompressed = null;
		String timeZoneId = null;
		String compstate = null;
        
        if (parsingProps != null) {
			isCompressed = (String) 
			    parsingProps.get("cal.socs.compressed");
			timeZoneId = (String)
			    parsingProps.get("cal.socs.preferredTimezone");
			compstate = (String)
			    parsingProps.get("cal.socs.compstate");
		}
		if (isCompressed == null) {
			isCompressed = session.getCalStore().getSession().
				getProperty("cal.socs.compressed");
		}

        if (null == timeZoneId) {
		java.util.TimeZone tz = session.getCalStore().getSession().getTimeZone();
		if (tz != null) {
                       timeZoneId = tz.getID();
            }
        }
        if (compstate == null) {
            compstate = session.getCalStore().getSession().
                getProperty("cal.socs.compstate");
        }

		// check for compressed atr
		if (null != isCompressed && 
		    isCompressed.equalsIgnoreCase("true")) {
			args.add("compressed=" + SOCSRequest.STRING_VALUE_ONE);
		}

		//set SOCS request modifiers
		if (timeZoneId != null && timeZoneId.length() > 0) {
                      args.add("tzid=" + timeZoneId);
        }
        if (compstate != null && compstate.length() > 0) {
            args.add("compstate=" + compstate);
        }

		//now this limit the search for todos 
		args.add("component-type="+SOCSRequest.TODO);
		args.add("relativealarm=4");

		SOCSResponse response = request("fetchcomponents_by_range.wcap", args, parsingProps);
		if (response.getErrorNum() != SOCSResponse.OK) {
			throw (new SOCSException(
					" fetchcomponents_by_range.wcap failed",
					 response.getErrorNum()));
		}

		return response;
	}

	//fetchEvents
	/**
	 * fetch an event or todo within a given uid or rid and modifier
	 * @param calid  calendar id to look in 
	 * @param uid  event unique id
	 * @param rid  event recurrence id (can be null <if no recurrence>)
	 * @param modifier  modifier code (can be null <if no recurrence>)
	 * @param parsingProps properties to aid the parsing
	 * of the attendees,organizers of the components
	 * @param isEvent <boolean> to indicate if eventto be fetched
	 */
	public SOCSResponse fetchEventsTodos(String calid, String uid, String rid,
			String modifier, Properties parsingProps, boolean isEvent)
		throws SOCSException {
		//check calid
		if (null == calid) {
			throw (new SOCSException("null calid",
						SOCSException.INVALID_CALID));
		}
		if (null == uid) {
			throw (new SOCSException("null uid",
						SOCSException.ILLEGAL_ARGUMENT));
		}

		ArrayList args = new ArrayList();

		if (null != session.getID()) {
			args.add(("id=" + session.getID()));
		}
		if (null != calid) {
			args.add(("calid=" + calid));
		}
		if (null != uid) {
			args.add(("uid=" + uid));
		}
		if (null != rid) {
			args.add(("rid=" + rid));
		}

		if (null != modifier) {
			// A null modifier sends no mod argument. An unknown one throws 105 before any request
			// is made.
			args.add(("mod=" + getModifierValue(modifier)));
		}

		// iniatialize component retrieval properties
		String isCompressed = null;
		String timeZoneId = null;
		String compstate = null;
		String isRecurring = null;

		if (parsingProps != null) {
			isCompressed = (String)
				parsingProps.get("cal.socs.compressed");
			timeZoneId = (String)
			    parsingProps.get("cal.socs.preferredTimezone");
			compstate = (String)
			    parsingProps.get("cal.socs.compstate");
			isRecurring = (String)
			    parsingProps.get("cal.socs.recurring");
		}
		if (isCompressed == null) {
			isCompressed = session.getCalStore().getSession().
				getProperty("cal.socs.compressed");
		}
		// check for compressed atr
		if (null != isCompressed && 
		    isCompressed.equalsIgnoreCase("true")) {
			args.add("compressed=" + SOCSRequest.STRING_VALUE_ONE);
		}

		if (isRecurring == null) {
			isRecurring = session.getCalStore().getSession().
				getProperty("cal.socs.recurring");
		}
		// check for recurring atr
		if (null != isRecurring && 
		    isRecurring.equalsIgnoreCase("true")) {
		    args.add("recurring=" + SOCSRequest.STRING_VALUE_ONE);
		}

                if (null == timeZoneId) {
                         java.util.TimeZone tz =
session.getCalStore().getSession().getTimeZone();
                         if (tz != null) {
                                 timeZoneId = tz.getID();
                         }
                }
                if (timeZoneId != null && timeZoneId.length() >0) {
                           args.add("tzid=" + timeZoneId);
                }
                if (compstate == null) {
                    compstate = session.getCalStore().getSession().
                    getProperty("cal.socs.compstate");
                }
                if (compstate != null && compstate.length() > 0) {
                    args.add("compstate=" + compstate);
                }

		args.add("relativealarm=4");
		SOCSResponse response = null;

		if (isEvent) {
			response = request("fetchevents_by_id.wcap", args, parsingProps);
		} else {
			response = request("fetchtodos_by_id.wcap", args, parsingProps);
		}

		if (response.getErrorNum() !=  SOCSResponse.OK) {
			throw (new SOCSException(
					" fetchcomponents_by_id.wcap failed",
					 response.getErrorNum()));
		}
		return response;
	}

	//freebusy
	/**
	 * checks for free busy for a given 
	 * @param calid  calendar id to look in
	 * @param dtstart  start date
	 * @param dtend  end date
	 * @throws SOCSException general SOCS error
	 */
	public SOCSResponse fetchFreeBusy(String calid, DateTime dtstart,
			DateTime dtend, Properties parsingProperties)
		throws SOCSException {

		// Both ends of the range are required here, unlike in the other fetch calls.
		if (null == dtstart || null == dtend) {
			throw (new SOCSException("null time range",
						SOCSException.ILLEGAL_ARGUMENT));
		}

		//check calid
		if (null == calid) {
			throw (new SOCSException("null calid",
						SOCSException.INVALID_CALID));
		}

		ArrayList args = new ArrayList();

		if (null != session.getID()) {
			args.add(("id=" + session.getID()));
		}
		if (null != calid) {
			if (calid.toUpperCase().startsWith("MAILTO:")) {
				calid = calid.substring(7);
				args.add(("mail=" +
						SOCSUtils.urlEncode(calid)));
			} else {
				args.add(("calid=" +
						SOCSUtils.urlEncode(calid)));
			}
		}
		if (null != dtstart) {
			args.add(("dtstart=" + dtstart.toISO8601()));
		}
		if (null != dtend) {
			args.add(("dtend=" + dtend.toISO8601()));
		}

		//add props to SOCS fb request
		String busyOnly = null;
		String timeZoneId = null;
		if (parsingProperties != null) {
			busyOnly = (String)
			    parsingProperties.get("cal.socs.busyonly");
			timeZoneId = (String)
			    parsingProperties.get("cal.socs.preferredTimezone");
		}
		if (busyOnly == null) {
			busyOnly = session.getCalStore().getSession().
				getProperty("cal.socs.busyonly");
		}
		// check for busyonly atr
		if (null != busyOnly && 
		    busyOnly.equalsIgnoreCase("true")) {
			args.add("busyonly=" + SOCSRequest.STRING_VALUE_ONE);
		}
                if (null == timeZoneId) {
                         java.util.TimeZone tz =
session.getCalStore().getSession().getTimeZone();
                         if (tz != null) {
                                 timeZoneId = tz.getID();
                         }
                }
                if (timeZoneId != null && timeZoneId.length() > 0) {
                           args.add("tzid=" + timeZoneId);
                }
		SOCSResponse response = request("get_freebusy.wcap", args, parsingProperties);
		if (response.getErrorNum() != SOCSResponse.OK) {
			throw (new SOCSException(" get_freebusy.wcap failed",
						 response.getErrorNum()));
		}
		return response;
	}

	/**
	 * Method for exportting events or todos or both from a calendar
	 * @param calid exporting calendar id 
	 * @return BufferedReader reader over the exported data.
	 */
	BufferedReader exportCalendar(String calid, DateTime dtstart,
			DateTime dtend, String contentFormat)
		throws SOCSException {

		int wcapErrNum = -1;

		if (calid == null) {
			throw (new SOCSException("null calid",
						SOCSException.INVALID_CALID));
		}

		ArrayList args = new ArrayList();
		BufferedReader output = null;

		if (session.getID() != null) {
			args.add(("id=" + session.getID()));
		}
		args.add(("calid=" +
				SOCSUtils.urlEncode(calid)));

		// A missing bound is sent as "0" instead of being left out.
		if (dtstart == null) {
			args.add("dtstart=" +
					SOCSRequest.STRING_VALUE_ZERO);
		} else {
			args.add(("dtstart=" +
					dtstart.toISO8601()));
		}

		if (dtend == null) {
			args.add("dtend=" +
					SOCSRequest.STRING_VALUE_ZERO);
		} else {
			args.add(("dtend=" +
					dtend.toISO8601()));
		}

		args.add(("content-out=" +
				contentFormat));

		HttpURLConnection conn = null;

		try {
			// postRequest only opens and configures the connection; nothing is sent yet.
			conn = postRequest("export.wcap", args);
		} catch (MalformedURLException mue) {
			throw (new SOCSException(mue.getMessage(),
						SOCSException.MALFORMED_URL));
		} catch (IOException io) {
			throw (new SOCSException(io.getMessage(),
						SOCSException.IO_ERROR));
		}

		try {
			// Must run after postRequest and before sendPostCommand. The content type has to be
			// set before getOutputStream connects, and the body has to be written before
			// getInputStream sends the request.
			conn = setExportMIMEHeaders(conn);
		} catch (ConnectException ce1) {
			throw (new SOCSException("Invalid Calendar Server name or port.",
						SOCSException.CONNECTION_REFUSED));
		} catch (UnknownHostException uhe) {
			throw (new SOCSException("Invalid Calendar Server name or port.",
						SOCSException.INVALID_SERVER_ERROR));
		} catch (IOException ioe1) {
			throw (new SOCSException(ioe1.getMessage(),
						SOCSException.IO_ERROR));
		}

		try {
			// connect() does nothing once getOutputStream has connected. getInputStream sends the
			// request and waits for the response.
			output = sendPostCommand(conn);
		} catch (FileNotFoundException e1) {
			throw (new SOCSException(" Could not access the resource ",
						SOCSException.UNAUTHORIZED_ACCESS));
		} catch (IOException ie) {
			throw (new SOCSException("Input/Output Error: " +
					ie.getMessage(),
					SOCSException.IO_ERROR));
		} catch (Exception e) {
			throw (new SOCSException("SOCS request failed: ",
						SOCSException.UNKNOWN_MISC_ERROR));
		}

		// sendPostCommand returns null only for a null connection.
		if (null == output) {
			throw (new SOCSException("Could not export calendar ",
						SOCSException.UNKNOWN_MISC_ERROR));
		}

		//Check for errors in the response for the WCAP error code
		try {
			// Peeks at the first few hundred characters for a WCAP error number and resets. The
			// returned reader therefore still starts at the beginning of the exported data.
			wcapErrNum = obtainWCAPError(output);
		} catch (IOException ioe) {
			close(output);
			throw (new SOCSException(ioe.getMessage(),
						SOCSException.IO_ERROR));
		}

		//If wcapErr == 0, then it should proceed with the operation.
		if (wcapErrNum != 0) {
			close(output);
			throw (new SOCSException(
					" Failed to export calendar ", wcapErrNum));
		}

		if (output == null) {
			throw (new SOCSException(
					" Failed to export calendar "+calid,
					 SOCSException.UNKNOWN_MISC_ERROR));
		}

		// The caller owns this reader and the connection stream under it; only the error paths
		// above close them.
		return output;
	}

	/**
	 * Method for importing from a given file to a calendar.
	 */
	public void importCalendar(String calid, DateTime dtstart, DateTime dtend,
			String contentFormat, InputStream in)
		throws SOCSException {

		int wcapErrNum = -1;

		if (calid == null) {
			throw (new SOCSException("null calid",
						SOCSException.INVALID_CALID));
		}

		ArrayList args = new ArrayList();
		BufferedReader output = null;

		if (session.getID() != null) {
			args.add(("id=" + session.getID()));
		}

		args.add(("calid=" +
				SOCSUtils.urlEncode(calid)));

		if (dtstart == null) {
			args.add("dtstart=" +
					SOCSRequest.STRING_VALUE_ZERO);
		} else {
			args.add(("dtstart=" +
					dtstart.toISO8601()));
		}

		if (dtend == null) {
			args.add("dtend=" +
					SOCSRequest.STRING_VALUE_ZERO);
		} else {
			args.add(("dtend=" +
					dtend.toISO8601()));
		}

		args.add(("content-in=" +
				contentFormat));

		HttpURLConnection conn = null;

		try {
			conn = postRequest("import.wcap", args);
		} catch (MalformedURLException mue) {
			throw (new SOCSException(mue.getMessage(),
						SOCSException.MALFORMED_URL));
		} catch (IOException io) {
			throw (new SOCSException(io.getMessage(),
						SOCSException.UNKNOWN_MISC_ERROR));
		}

		try {
			// The whole body is written from in before the response is requested. A read failure
			// on in surfaces as 107 with a fixed message.
			conn = setImportMIMEHeadersAndData(conn, contentFormat, in);
		} catch (ConnectException ce) {
			throw (new SOCSException("Invalid Calendar Server name or port",
						SOCSException.CONNECTION_REFUSED));
		} catch (UnknownHostException uhe) {
			throw (new SOCSException("Invalid Calendar Server name or port",
						SOCSException.INVALID_SERVER_ERROR));
		} catch (IOException io) {
			throw (new SOCSException
				("Unable to read the data to be imported.",
				 SOCSException.IO_ERROR));
		}

		try {
			output = sendPostCommand(conn);
		} catch (IOException ie) {
			throw (new SOCSException("Input/Output Error: " +
					ie.getMessage(),
					SOCSException.IO_ERROR));
		} catch (Exception e) {
			throw (new SOCSException("SOCS request failed. ",
						SOCSException.UNKNOWN_MISC_ERROR));
		}

		if (null == output) {
			throw (new SOCSException("Could not Import calendar ",
						SOCSException.UNKNOWN_MISC_ERROR));
		}

		//Check for errors in the response for the WCAP error code
		try {
			// The import response is only checked for an error number; its content is not
			// returned, so the reader is closed here.
			wcapErrNum = obtainWCAPError(output);
		} catch (IOException ioe) {
			throw (new SOCSException(ioe.getMessage(),
						SOCSException.IO_ERROR));
		} finally {
			close(output);
		}

		//If wcapErr == 0, then it should proceed with the operation.
		if (wcapErrNum != 0) {
			throw (new SOCSException(
					" Failed to Import calendar ", wcapErrNum));
		}

		if (null == output) {
			throw (new SOCSException(
					" Failed to Import calendar to "+calid,
					 SOCSException.UNKNOWN_MISC_ERROR));
		}
	}

	/**
	 * Closes a response reader and the connection stream under it; a failure to close is not
	 * reported.
	 */
	private static void close(BufferedReader reader) {
		try {
			reader.close();
		} catch (IOException ioe) {
		}
	}

	//fetch

	/**
	 * fetch events uid
	 * 
	 * WCAP will return back related VEVENT componets
	 * including exceptions and recurrence rules requested in a 
	 * VCALENDAR format. The parse will build a VEvent object 
   	 * per component. which could be multiple if exceptions and
   	 * recurrence exist in the DB 
	 */
	SOCSResponse fetch(String calid, String uid)
		throws SOCSException {
		if (uid == null) {
			throw (new SOCSException("null uid",
						SOCSException.ILLEGAL_ARGUMENT));
		}

		ArrayList args = new ArrayList(3);
		if (session.getID() != null) {
			args.add(("id=" + session.getID()));
		}
		if (calid != null) {
			args.add(("calid=" + calid));
		}
		args.add(("uid=" + uid));

		SOCSResponse response = request("fetchevents_by_id.wcap", args);
		if (response.getErrorNum() != SOCSResponse.OK) {
			throw (new SOCSException("fetchevents_by_id.wcap failed",
						 response.getErrorNum()));
		}
		return response;
	}

	/**
	 * session store
	 * @param calid calendar to store the event in
	 * @param event data to store
	 * @param modifier recurrence modifier
	 */
	SOCSResponse storeEvent(String calid, VEvent event, String modifier,
			boolean notify, Properties requestProperties)
		throws SOCSException {
		//check calid
		if (calid == null) {
			throw (new SOCSException("null calid",
						SOCSException.INVALID_CALID));
		}
		if (event == null) {
			throw (new SOCSException("null event",
						SOCSException.ILLEGAL_ARGUMENT));
		}

		String timeZoneId = null;
		String excludedtstart = null;

		if (null != requestProperties) {
			timeZoneId = (String) 
			    requestProperties.get("cal.socs.preferredTimezone");
			excludedtstart = (String)
			    requestProperties.get("cal.socs.excludeStartDateForRecurrence");
		}
                if (null == timeZoneId) {
                    java.util.TimeZone tz = session.getCalStore().getSession().getTimeZone();
           	    if (tz != null) {
                        timeZoneId = tz.getID();
            	    }
                }
                // A missing setting means no excludedtstart argument.
                if (null == excludedtstart) {
                        excludedtstart = "false";
                }
                ArrayList args = new ArrayList();
                if (session.getID() != null) {
                        args.add(("id=" + session.getID()));
                }
                if (excludedtstart.equalsIgnoreCase("true")) {
                        args.add("excludedtstart=" + SOCSRequest.STRING_VALUE_ONE);
                }
                // A blank or whitespace-only ID is skipped, but a non-blank one is sent untrimmed.
                if (null != timeZoneId && timeZoneId.trim().length() > 0) {
                         args.add("tzid="+timeZoneId);
                }

		args.add(("calid=" + calid));

		// event must be a SOCSEvent; any other VEvent throws ClassCastException.
		SOCSEvent socsEvent = (SOCSEvent) event;

		// args already holds id, excludedtstart, tzid and calid when parseToSOCS receives it.
		socsEvent.parseToSOCS(args, calid);

		// mod and rchange are sent only for STORETYPE_MODIFY. A null modifier then sends mod=1.
		if (socsEvent.getStoreType() != -1) {
			if (socsEvent.getStoreType() == SOCSEvent.STORETYPE_MODIFY) {
				args.add(("mod=" + getModifierValue(modifier)));
				// rchange=1 is sent only when the change reaches beyond this instance and a
				// recurrence or exception date or rule changed.
				if (modifier != null 
				    && !modifier.equals("THIS_INSTANCE")
				    && (socsEvent.hasRecurrenceDateChanged() ||
					socsEvent.hasRecurrenceRuleChanged() ||
					socsEvent.hasExceptionDateChanged() ||
					socsEvent.hasExceptionRuleChanged())) {
					args.add("rchange=" + SOCSRequest.STRING_VALUE_ONE);
				}
			}
		}
		if (notify) {
			args.add("notify="
					+ SOCSRequest.STRING_VALUE_ONE);
		}

		SOCSResponse response = request("storeevents.wcap", args);
		if (response.getErrorNum() != SOCSResponse.OK) {
			throw (new SOCSException("storeevents.wcap failed",
						 response.getErrorNum()));
		}
		return response;
	}

	/**
	 * session store
	 * @param calid calendar to store the todo in
	 * @param todo data to store
	 * @param modifier recurrence modifier
	 */
	SOCSResponse storeTodo(String calid, VTodo todo, String modifier,
			boolean notify, Properties requestProperties)
		throws SOCSException {
		//check calid
		if (calid == null) {
			throw (new SOCSException("null calid",
						SOCSException.INVALID_CALID));
		}
		if (todo == null) {
			throw (new SOCSException("null todo",
						SOCSException.ILLEGAL_ARGUMENT));
		}

		String timeZoneId = null;
		String excludedtstart = null;

		if (null != requestProperties) {
			timeZoneId = (String) 
			    requestProperties.get("cal.socs.preferredTimezone");
			excludedtstart = (String)
			    requestProperties.get("cal.socs.excludeStartDateForRecurrence");
		}
                if (null == timeZoneId) {
                    java.util.TimeZone tz =
session.getCalStore().getSession().getTimeZone();
                    if (tz != null) {
                                 timeZoneId = tz.getID();
                        }
                }
		if (null == excludedtstart) {
			excludedtstart = "false";
		}
		ArrayList args = new ArrayList();
		if (session.getID() != null) {
			args.add(("id=" + session.getID()));
		}
		if (excludedtstart.equalsIgnoreCase("true")) {
			args.add("excludedtstart="+SOCSRequest.STRING_VALUE_ONE);
		}
                if (null != timeZoneId && timeZoneId.trim().length() > 0) {
                         args.add("tzid="+timeZoneId);
                }
		args.add(("calid=" + calid));

		SOCSTodo socsTodo = (SOCSTodo) todo;
		socsTodo.parseToSOCS(args, calid);

		// Same modify rules as storeEvent: mod always, rchange only for recurrence changes beyond
		// this instance.
		if (socsTodo.getStoreType() != -1) {
			if (socsTodo.getStoreType() == SOCSTodo.STORETYPE_MODIFY) {
				args.add(("mod=" + getModifierValue(modifier)));
				if (modifier != null
				    && !modifier.equals("THIS_INSTANCE")
				    && (socsTodo.hasRecurrenceDateChanged() ||
					socsTodo.hasRecurrenceRuleChanged() ||
					socsTodo.hasExceptionDateChanged() ||
					socsTodo.hasExceptionRuleChanged())) {
                   				args.add("rchange="+SOCSRequest.STRING_VALUE_ONE);

		               			}
			}
		}
		if (notify) {
			args.add("notify="
					+SOCSRequest.STRING_VALUE_ONE);
		}

		SOCSResponse response = request("storetodos.wcap", args);
		if (response.getErrorNum() != SOCSResponse.OK) {
			throw (new SOCSException("storetodos.wcap failed",
						 response.getErrorNum()));
		}
		return response;
	}

	/**
	 * session deleteevents
	 * @param calid calendar to delete the event from
	 * @param event event to delete
	 * @param modifier recurrence modifier
	 */
	SOCSResponse deleteevents(String calid, VEvent event, String modifier,
			boolean notify)
		throws SOCSException {
		//check calid
		if (calid == null) {
			throw (new SOCSException("null calid",
						SOCSException.INVALID_CALID));
		}
		if (event == null) {
			throw (new SOCSException("null event",
						SOCSException.ILLEGAL_ARGUMENT));
		}

		ArrayList args = new ArrayList(6);

		String rid = null; // default to master event
		try {
			if (event.hasProperty("RECURRENCE-ID")) {
				rid = event.getRecurrenceID().toISOString();
			}
			if (session.getID() != null) {
				args.add(("id=" + session.getID()));
			}
			args.add(("calid=" + calid));
			args.add(("uid=" + event.getID()));
			// "0" addresses the master component when the event has no RECURRENCE-ID.
			args.add(("rid=" + (rid != null ? rid : "0")));
			// A null modifier gives mod=1.
			args.add(("mod=" + getModifierValue(modifier)));
		} catch (OperationNotSupportedException onse) {
                        throw new SOCSException(onse.getMessage(), onse.getError());
                } catch (CalendarComponentException cce) {
                        throw new SOCSException(cce.getError());
		}
		if (notify) {
			args.add("notify="
					+SOCSRequest.STRING_VALUE_ONE);
		}

		SOCSResponse response = request("deleteevents_by_id.wcap", args);
		if (response.getErrorNum() != SOCSResponse.OK) {
			throw (new SOCSException("deleteevents_by_id.wcap failed",
						 response.getErrorNum()));
		}
		return response;
	}

	/**
	 * session deletetodos
	 * @param calid calendar to delete the todo from
	 * @param todo todo to delete
	 * @param modifier recurrence modifier
	 */
	SOCSResponse deletetodos(String calid, VTodo todo, String modifier,
			boolean notify)
		throws SOCSException {
		//check calid
		if (calid == null) {
			throw (new SOCSException("null calid",
						SOCSException.INVALID_CALID));
		}
		if (todo == null) {
			throw (new SOCSException("null todo",
						SOCSException.ILLEGAL_ARGUMENT));
		}

		ArrayList args = new ArrayList(6);

		String rid = null; // default to master todo
		try {
			if (todo.hasProperty("RECURRENCE-ID")) {
				rid = todo.getRecurrenceID().toISOString();
			}
			if (session.getID() != null) {
				args.add(("id=" + session.getID()));
			}
			args.add(("calid=" + calid));
			args.add(("uid=" + todo.getID()));
			args.add(("rid=" + (rid != null ? rid : "0")));
			args.add(("mod=" + getModifierValue(modifier)));
		} catch (OperationNotSupportedException onse) {
                        throw new SOCSException(onse.getMessage(), onse.getError());
                } catch (CalendarComponentException cce) {
                        throw new SOCSException(cce.getError());
		}
		if (notify) {
			args.add("notify="
					+SOCSRequest.STRING_VALUE_ONE);
		}

		SOCSResponse response = request("deletetodos_by_id.wcap", args);
		if (response.getErrorNum() != SOCSResponse.OK) {
			throw (new SOCSException("deletetodos_by_id.wcap failed",
						 response.getErrorNum()));
		}
		return response;

	}

	//search calendars
	SOCSResponse searchCalendars(String searchString, int searchOption,
			int maxResults)
		throws SOCSException {

		return searchCalendars(searchString, searchOption,
				maxResults, null);
	}

	SOCSResponse
		searchCalendars(String searchString, int searchOption,
				int maxResults,
				Properties requestArgs)
		throws SOCSException {

		ArrayList args = new ArrayList();

		if (session.getID() != null) {
			args.add(("id=" +
					session.getID()));
		}

		args.add(("search-string=" +
				SOCSUtils.urlEncode(searchString)));

		// Zero or negative options and limits are left out.
		if (searchOption > 0) {
			args.add(("searchOpts=" +
					Integer.toString(searchOption)
					));
		}

		if (maxResults > 0) {
			args.add(("maxResults=" +
					Integer.toString(maxResults)));
		}
		//do fetch call ids
		if (null != requestArgs) {
			// Only the exact strings "1" and "0" are forwarded for calid, name and primaryOwner.
			// Any other value, or none, sends nothing.
			if (STRING_VALUE_ONE.equals((String)
						requestArgs.get("calid"))) {
				args.add("calid" +
					"="+STRING_VALUE_ONE);
			} else if (STRING_VALUE_ZERO.equals((String)
						requestArgs.get("calid"))) {
				args.add(("calid" +
					"="+STRING_VALUE_ZERO));
			}

			//do fetch call names
			if (STRING_VALUE_ONE.equals((String)
						requestArgs.get("name"))) {

				args.add("name" +
					"="+STRING_VALUE_ONE);
			} else if (STRING_VALUE_ZERO.equals((String)
					requestArgs.get("name"))) {

				args.add("name" +
					"="+STRING_VALUE_ZERO);
			}
			
			//do fetch primary owners
			if (STRING_VALUE_ONE.equals((String)
				requestArgs.get("primaryOwner"))) {
				args.add("primaryOwner" +
				"="+STRING_VALUE_ONE);
			} else  if (STRING_VALUE_ZERO.equals((String)
				requestArgs.get("primaryOwner"))) {
				args.add(("primaryOwner" +
				"="+STRING_VALUE_ZERO));
			}
		}

		SOCSResponse response = request("search_calprops.wcap", args);
		if (response.getErrorNum() != SOCSResponse.OK) {
			throw (new SOCSException(
					"searchcalendar.wcap failed",
					 response.getErrorNum()));
		}

		return response;
	}

	// Create a new calendar

	SOCSResponse createCalendar(String cid, Properties props) throws SOCSException {
		ArrayList args = new ArrayList();
		if (session.getID() != null)
		    args.add(("id=" + session.getID()));

		args.add("calid=" + SOCSUtils.urlEncode(cid));

		if (props != null && !props.isEmpty()) {
			// set_calprops=1 is added only when there is at least one property. Keys are sent as
			// given and values URL-encoded.
			args.add("set_calprops=1");
			addProperties(args, props);
		}

		SOCSResponse response = request("createcalendar.wcap", args);
		if (response.getErrorNum() != SOCSResponse.OK) {
			throw new SOCSException("createcalendar.wcap failed",
				response.getErrorNum());
		}
		return response;
	}

	// Delete a existing calendar
	SOCSResponse deleteCalendar(String cid) throws SOCSException {
		ArrayList args = new ArrayList();
		if (session.getID() != null) {
			args.add(("id=" + session.getID()));
		}
		args.add("calid=" + SOCSUtils.urlEncode(cid));

		SOCSResponse response = request("deletecalendar.wcap", args);
		if (response.getErrorNum() != SOCSResponse.OK) {
			throw new SOCSException(" deletecalendar.wcap failed",
				response.getErrorNum());
		}
		
		return response;
	}

	/**
	 * Prefix match on "password=" for each String element; elements of other types are ignored.
	 */
	private static boolean hasPasswordArg(ArrayList args) {
		if (null == args) {
			return false;
		}
		for (int i = 0; i < args.size(); i++) {
			Object arg = args.get(i);
			if (arg instanceof String &&
			    ((String) arg).startsWith(PASSWORD_URL_ARG)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * bitLocation is a mask, not a bit index: isBitSet(3, 2) is true and isBitSet(1, 2) is false.
	 */
	private boolean isBitSet(int flags, int bitLocation) {
		if (0 == (flags & bitLocation)) {
			return false;
		}
		return true;
	}

	/**
	 * Case-sensitive mapping. Null and THIS_INSTANCE give 1, THIS_AND_FUTURE 2, THIS_AND_PRIOR 3
	 * and THIS_AND_ALL 4; anything else throws 105.
	 */
	private int getModifierValue(String modifier)
		throws SOCSException {
		if (null == modifier) {
			return 1;
		} else if (modifier.equals("THIS_INSTANCE")) {
			return 1;
		} else if (modifier.equals("THIS_AND_FUTURE")) {
			return 2;
		} else if (modifier.equals("THIS_AND_PRIOR")) {
			return 3;
		} else if (modifier.equals("THIS_AND_ALL")) {
			return 4;
		}
		throw (new SOCSException(
				": recurrence modifier "+
				"\"" +modifier+ "\" found to be invalid",
				 SOCSException.ILLEGAL_ARGUMENT));
	}

	public SOCSResponse getProtoVersion()
		throws SOCSException {

		// With no arguments the request carries only fmt-out=text/xml. The error number is left
		// for the caller to check.
		SOCSResponse resp = request("version.wcap", null);

		return resp;

	}

	/****************************************************************************
         * Masks the password to a "***" string by searching for the string        *
         * password= in the exception string. It is assumed that the password is   *
         * passed to the access layer as part of the url's query string in the     *
         * GET method as the name password.                                        *
         * <p>                                                                     *
         * Another method to mask the exception string would be to use a           *
         * regular expression to determine the password.The string would then be   *
         * converted into a replaceable string and the result will be masked with   *
         * "*"s. The better approach so far seems to just string match and         *
         * substitute the password                                                 *
         * <p>                                                                     *
         *                                                                         *
         * @param data Exception string that may have a password in it             *
         * @return Exception string with the password masked                        *
         ***************************************************************************/

        public static String maskPassword(String data) {
                // Null passes straight through.
                if (null == data) {
                        return data;
                }
                // With no "password=" in it, the input string is returned as is.
                if (data.indexOf(PASSWORD_URL_ARG) < 0) {
                        return data;
                }

                StringBuffer sb = new StringBuffer();

                int nextIndex = 0;

		// Each pass copies the text up to and including "password=", writes "***" and resumes at
		// the next "&". The loop cuts data down instead of advancing nextIndex, so nextIndex stays
		// 0. For "a&password=pw&id=1&fmt-out=text/xml" the result is
		// "a&password=***&id=1&fmt-out=text/xml".
		while (true) {
                        int pswdIndex =
                                data.indexOf(PASSWORD_URL_ARG, nextIndex);
                        if (pswdIndex == -1) {
                                sb.append(data);
                                return sb.toString();
                        }

                        //Length of password= passed around
                        pswdIndex += PASSWORD_URL_ARG_LENGTH;

                        sb.append(data.substring(nextIndex, pswdIndex));

                        int ampIndex = data.indexOf(AMP, pswdIndex);

                        // With no "&" after the value, everything after "password=" is dropped
                        // instead of masked. request() always ends its arguments with
                        // "&fmt-out=text/xml", so its messages take the masking path.
                        if (ampIndex == -1) {
                                return sb.toString();
                        }

                        sb.append(PASSWORD_MASK);

                        // The remaining text starts at the "&", so that separator is kept in the
                        // output.
                        data = data.substring(ampIndex);
                }
        }


}
