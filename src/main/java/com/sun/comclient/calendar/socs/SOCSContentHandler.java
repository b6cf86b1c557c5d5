package com.sun.comclient.calendar.socs;

import com.sun.comclient.calendar.VEvent;
import com.sun.comclient.calendar.VFreeBusy;
import com.sun.comclient.calendar.VTodo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX handler that turns a WCAP XML response into SOCSCalendar objects collected in one
 * SOCSResponse. pState holds a single flat state, and each child state returns to its parent state
 * on close.
 */
class SOCSContentHandler
	implements ContentHandler
{
	//
	// Parse states
	//
	static final int psNONE = 0;
	static final int psICAL = 1;
	static final int psERRNO = 2;
	static final int psWCAP = 3;
	static final int psCALPROPS = 4;
	static final int psPREFS = 5;
	static final int psSERVERPREFS = 6;
	static final int psEVENT = 7;
	static final int psEVENTALARM = 8;
	static final int psEVENTATTENDEE = 9;
	static final int psEVENTORGANIZER = 10;
	static final int psEVENTRDATE = 11;
	static final int psEVENTRRULE = 12;
	static final int psEVENTEXDATE = 13;
	static final int psEVENTEXRULE = 14;
	static final int psEVENTATTACH = 15;
	static final int psEVENTCATEGORY = 16;
	static final int psEVENTRELATEDTO = 17;
	static final int psEVENTRESOURCE = 18;
	static final int psEVENTRSTATUS = 19;
	static final int psEVENTCONTACT = 20;
	static final int psEVENTCOMMENT = 21;
	static final int psEVENTALARMATTENDEE = 22;
	static final int psEVENTALARMTRIGGER = 23;
	static final int psTODO = 24;
	static final int psTODOALARM = 25;
	static final int psTODOATTENDEE = 26;
	static final int psTODOORGANIZER = 27;
	static final int psTODORDATE = 28;
	static final int psTODORRULE = 29;
	static final int psTODOEXDATE = 30;
	static final int psTODOEXRULE = 31;
	static final int psTODOATTACH = 32;
	static final int psTODOCATEGORY = 33;
	static final int psTODORELATEDTO = 34;
	static final int psTODORESOURCE = 35;
	static final int psTODORSTATUS = 36;
	static final int psTODOCONTACT = 37;
	static final int psTODOCOMMENT = 38;
	static final int psTODOALARMATTENDEE = 39;
	static final int psTODOALARMTRIGGER = 40;
	static final int psFREEBUSY = 41;
	static final int psFREEBUSYFBTIME = 42;
	static final int psCHECK_ID = 43;
	static final int psRELATIVECALID = 44;
	static final int psWCAPVERSION = 45;

	//
	// Fields
	//

	// Parent session
	SOCSSession session;
	
	// Hold response or strings
	SOCSResponse response;

	// Current parse state
	int pState;

	// Temporary character placeholder
	StringBuffer chars;

	// Temporary key placeholder
	String key;

	// Properties to use when parsing objects
	Properties parsingProperties;

	// Properties holders
	Properties event;
	Properties todo;
	Properties freebusy;
	Properties alarm;
	Properties attendee;
	Properties attach;
	Properties organizer;
	Properties fbtimeinterval;

	// Date and recurrence related properties
	Properties trigger;

	// ObjectBuffering vectors
	ArrayList alarmCol;
	ArrayList attendeeCol;
	ArrayList rruleCol;
	ArrayList rdateCol;
	ArrayList exruleCol;
	ArrayList exdateCol;
	ArrayList attachCol;
	ArrayList contactCol;
	ArrayList commentCol;
	ArrayList categoryCol;
	ArrayList relatedtoCol;
	ArrayList resourceCol;
	ArrayList rstatusCol;
	ArrayList alarmAttendeeCol;
	ArrayList fbtimeCol;

	// Calendar entities
	ArrayList events;
	ArrayList todos;
	ArrayList freebusys;

	// Properties holders
	Properties [] properties;

	// Error code buffer
	int    errCode = -1;

	// Check ID buffer
	int    checkIdIndicator = -1;
	
	// wcap version
	boolean wcapVersionPresent = false;

	//
	// Constructor
	//

	// Public constructor
	public SOCSContentHandler(SOCSSession session)
		throws SAXException
	{
		// Set the session internally
		this.session = session;
		
		// Initialize the response object
		response = new SOCSResponse();

		// Clear error code
		errCode = -1;

		// Clear checkid indicator
		checkIdIndicator = -1;

		// Initialize the properties storage
		properties = new Properties[4];
		
		// Initialize the entities vectors
		events = new ArrayList();
		todos = new ArrayList();
		freebusys = new ArrayList();
	}

	//
	// Public methods
	//

	// Return the response object
	public SOCSResponse getResponse()
	{
		return response;
	}

	// Set the parsingProperties to use
	public void setParsingProperties(Properties props)
	{
		parsingProperties = props;
	}

	//
	// ContentHandler Implementation
	//

	// Set the document locator
	public void setDocumentLocator(Locator locator)
	{
	}

	// Document start
	public void startDocument()
		throws SAXException
	{
		// Resets only the state; calendars already in the response and pending lists are kept.
		pState = psNONE;
	}
	
	// Document end
	public void endDocument()
		throws SAXException
	{
		pState = psNONE;
	}


	// Start prefix mapping
	public void startPrefixMapping(String prefix, String uri)
	{
	}

	// End prefix mapping
	public void endPrefixMapping(String prefix)
	{
	}

	// Start element
	public void startElement(String nsURI, String localName, String qName, Attributes attrs)
		throws SAXException
	{
		// Check for namespace?
		String tag = localName;
		// Each start tag replaces the text buffer and every end tag discards it, so a closing tag
		// only sees text written since the most recent start tag. Text of a parent that sits
		// around a child element is dropped. Without a namespace URI the qualified name is used,
		// since a parser that is not namespace aware can leave localName empty.
		if (nsURI == null || "".equals(nsURI))
		{
			tag = qName;
		}
		if (tag == null) return;

		if (tag.equals("iCal"))
		{
			pState = psICAL;
		}
		else if (tag.equals("iCalendar"))
		{
			// The outer wrapper resets the state; each iCal block inside it sets psICAL again.
			pState = psNONE;
		}
		else if (tag.equals("EVENT"))
		{
			pState = psEVENT;

			// Reset event
			event = new Properties();
			
			// Reset the object collection buffer
			alarmCol = new ArrayList();
			attendeeCol = new ArrayList();
			rruleCol = new ArrayList();
			rdateCol = new ArrayList();
			exruleCol = new ArrayList();
			exdateCol = new ArrayList();
			attachCol = new ArrayList();
			contactCol = new ArrayList();
			commentCol = new ArrayList();
			categoryCol = new ArrayList();
			relatedtoCol = new ArrayList();
			resourceCol = new ArrayList();
			rstatusCol = new ArrayList();
		}
		else if (tag.equals("TODO"))
		{
			pState = psTODO;

			// Reset todo
			todo = new Properties();
			
			// Reset the object collection buffer
			alarmCol = new ArrayList();
			attendeeCol = new ArrayList();
			rruleCol = new ArrayList();
			rdateCol = new ArrayList();
			exruleCol = new ArrayList();
			exdateCol = new ArrayList();
			attachCol = new ArrayList();
			contactCol = new ArrayList();
			commentCol = new ArrayList();
			categoryCol = new ArrayList();
			relatedtoCol = new ArrayList();
			resourceCol = new ArrayList();
			rstatusCol = new ArrayList();
		}
		else if (tag.equals("FREEBUSY"))
		{
			pState = psFREEBUSY;

			// Reset freebusy
			freebusy = new Properties();
		
			// Create the freebusy time intervals collection vector
			fbtimeCol = new ArrayList();
		}
		else if (tag.equals("FB"))
		{
			// FB is only recognised directly inside FREEBUSY; elsewhere the state does not change.
			if (psFREEBUSY == pState)
			{
				pState = psFREEBUSYFBTIME;
				fbtimeinterval = new Properties();
				for (int i = 0; i < attrs.getLength(); i++)
				{
					String name = attrs.getQName(i);
					String value = attrs.getValue(i);
					fbtimeinterval.setProperty(name, value);
				}
			}
		}
		else if (tag.equals("ALARM"))
		{
			// Set pState
			if (pState == psEVENT)
			{
				// Child elements change state only when the current state is the matching parent.
				// Elsewhere the state stays, but the holder is still reset and filled from the
				// attributes.
				pState = psEVENTALARM;
			}
			else if (pState == psTODO)
			{
				pState = psTODOALARM;
			}
			
			// Reset the object collection buffer
			alarmAttendeeCol = new ArrayList();
			
			// Reset alarms
			alarm = new Properties();

			// Attributes
			for (int i = 0; i < attrs.getLength(); i++)
			{
				String name = attrs.getQName(i);
				String value = attrs.getValue(i);
				alarm.setProperty(name, value);
			}
		}
		else if (tag.equals("ORGANIZER"))
		{
			// Set pState
			if (pState == psEVENT)
			{
				pState = psEVENTORGANIZER;
			}
			else if (pState == psTODO)
			{
				pState = psTODOORGANIZER;
			}

			// Reset organizer
			organizer = new Properties();

			// Attributes
			for (int i = 0; i < attrs.getLength(); i++)
			{
				String name = attrs.getQName(i);
				String value = attrs.getValue(i);
				organizer.setProperty(name, value);
			}
		}
		else if (tag.equals("ATTENDEE"))
		{
			// Set pState
			if (pState == psEVENT)
			{
				pState = psEVENTATTENDEE;
			}
			else if (pState == psTODO)
			{
				pState = psTODOATTENDEE;
			}
			else if (pState == psEVENTALARM)
			{
				pState = psEVENTALARMATTENDEE;
			}
			else if (pState == psTODOALARM)
			{
				pState = psTODOALARMATTENDEE;
			}

			// Reset attendee
			attendee = new Properties();

			// Attributes
			for (int i = 0; i < attrs.getLength(); i++)
			{
				String name = attrs.getQName(i);
				String value = attrs.getValue(i);
				attendee.setProperty(name, value);
			}
		}
		else if (tag.equals("RRULE"))
		{
			// Set pState
			if (pState == psEVENT)
			{
				pState = psEVENTRRULE;
			}
			else if (pState == psTODO)
			{
				pState = psTODORRULE;
			}
		}
		else if (tag.equals("RDATE"))
		{
			// Set pState
			if (pState == psEVENT)
			{
				pState = psEVENTRDATE;
			}
			else if (pState == psTODO)
			{
				pState = psTODORDATE;
			}
		}
		else if (tag.equals("EXRULE"))
		{
			// Set pState
			if (pState == psEVENT)
			{
				pState = psEVENTEXRULE;
			}
			else if (pState == psTODO)
			{
				pState = psTODOEXRULE;
			}
		}
		else if (tag.equals("EXDATE"))
		{
			// Set pState
			if (pState == psEVENT)
			{
				pState = psEVENTEXDATE;
			}
			else if (pState == psTODO)
			{
				pState = psTODOEXDATE;
			}
		}
		else if (tag.equals("ATTACH"))
		{
			// Set pState
			if (pState == psEVENT)
			{
				pState = psEVENTATTACH;
			}
			else if (pState == psTODO)
			{
				pState = psTODOATTACH;
			}

			// Reset attach
			attach = new Properties();

			// Attributes
			for (int i = 0; i < attrs.getLength(); i++)
			{
				String name = attrs.getQName(i);
				String value = attrs.getValue(i);
				attach.setProperty(name, value);
			}
		}
		else if (tag.equals("CATEGORIES"))
		{
			// Set pState
			if (pState == psEVENT)
			{
				pState = psEVENTCATEGORY;
			}
			else if (pState == psTODO)
			{
				pState = psTODOCATEGORY;
			}
		}
		else if (tag.equals("RELATED"))
		{
			// Set pState
			if (pState == psEVENT)
			{
				pState = psEVENTRELATEDTO;
			}
			else if (pState == psTODO)
			{
				pState = psTODORELATEDTO;
			}
		}
		else if (tag.equals("RESOURCES"))
		{
			// Set pState
			if (pState == psEVENT)
			{
				pState = psEVENTRESOURCE;
			}
			else if (pState == psTODO)
			{
				pState = psTODORESOURCE;
			}
		}
		else if (tag.equals("RSTATUS"))
		{
			// Set pState
			if (pState == psEVENT)
			{
				pState = psEVENTRSTATUS;
			}
			else if (pState == psTODO)
			{
				pState = psTODORSTATUS;
			}
		}
		else if (tag.equals("CONTACT"))
		{
			// Set pState
			if (pState == psEVENT)
			{
				pState = psEVENTCONTACT;
			}
			else if (pState == psTODO)
			{
				pState = psTODOCONTACT;
			}
		}
		else if (tag.equals("COMMENT"))
		{
			// Set pState
			if (pState == psEVENT)
			{
				pState = psEVENTCOMMENT;
			}
			else if (pState == psTODO)
			{
				pState = psTODOCOMMENT;
			}
		}
		else if (tag.equals("TRIGGER"))
		{
			// Set pState
			if (pState == psEVENTALARM)
			{
				pState = psEVENTALARMTRIGGER;
			}
			else if (pState == psTODOALARM)
			{
				pState = psTODOALARMTRIGGER;
			}

			// Reset trigger
			trigger = new Properties();

			// Attributes
			for (int i = 0; i < attrs.getLength(); i++)
			{
				String name = attrs.getQName(i);
				String value = attrs.getValue(i);
				trigger.setProperty(name, value);
			}
		}
		else if (tag.equals("X-NSCP-CALPROPS-RELATIVE-CALID"))
		{
			// Put CALPROP
			for (int i = 0; i < attrs.getLength(); i++)
			{
				String name = attrs.getQName(i);
				String value = attrs.getValue(i);
				putProperty(SOCSResponse.CALPROPS,
							name, value);
			}

			// Set pState
			pState = SOCSContentHandler.psRELATIVECALID;

			// Stash key
			key = tag.substring(16);
		}
		else if (tag.equals("X-NSCP-WCAP-ERRNO"))
		{
			pState = psERRNO;
		}
		else if (tag.equals("X-NSCP-WCAPVERSION"))
		{
			pState = SOCSContentHandler.psWCAPVERSION;
			// The full tag is the key. "X-NSCP-WCAPVERSION" has no hyphen after WCAP, so it would
			// not match the "X-NSCP-WCAP-" branches below anyway.
			key = tag;
		}
		else if (tag.startsWith("X-NSCP-WCAP-PREF-"))
		{
			// These prefix tests must stay before the generic "X-NSCP-WCAP-" test, which would
			// otherwise match them first. "X-NSCP-WCAP-PREF-" is 17 characters, so
			// "X-NSCP-WCAP-PREF-X" yields the key "X".
			pState = psPREFS;
			key = tag.substring(17);
		}
		else if (tag.startsWith("X-NSCP-WCAP-SERVER-PREF-"))
		{
			pState = psSERVERPREFS;
			key = tag.substring(24);
		}
		else if (tag.startsWith("X-NSCP-WCAP-"))
		{
			if (tag.equals("X-NSCP-WCAP-CHECK-ID"))
			{
				pState = psCHECK_ID;
			}
			else
			{
				pState = psWCAP;
			}
			// Strips the 12-character "X-NSCP-WCAP-" prefix, so "X-NSCP-WCAP-CHECK-ID" is stored
			// under "CHECK-ID".
			key = tag.substring(12);
		}
		else if (tag.startsWith("X-NSCP-CALPROPS-") ||
				 tag.startsWith("X-S1CS-CALPROPS"))
		{
			pState = psCALPROPS;
			// Strips 16 characters, the length of "X-NSCP-CALPROPS-", so "X-NSCP-CALPROPS-FOO"
			// gives the key "FOO".
			key = tag.substring(16);
		}

		// Reset characters
		chars = new StringBuffer(256);
	}

	// End element
	public void endElement(String nsURI, String localName, String qName)
		throws SAXException
	{
		// Check for namespace?
		String tag = localName;
		if (nsURI == null || "".equals(nsURI))
		{
			tag = qName;
		}
		
		// Which properties to stash based on state
		int which = -1;
		
		// Sort through the elements
		switch (pState)
		{
		  // In this state only the closing iCal is acted on; other end tags are ignored.
		  case psICAL:
			// Consume element
			if (tag.equals("iCal"))
			{
				if ((errCode > -1)  || (checkIdIndicator > -1))
				{
				// Create SOCS Calendar
				SOCSCalendar calendar = 
					new SOCSCalendar(properties, 
									 events, 
									 todos,
									 freebusys,
									 errCode);
				
				// Reset properties
				properties = new Properties[4];
				
				// Reset events and todos lists
				events = new ArrayList();
				todos = new ArrayList();
				
				freebusys = new ArrayList();
				
				// Clear the errCode
				errCode = -1;
				
				// Clear checkid indicator
				checkIdIndicator = -1;

				// Add calendar to response and update state
				response.addCalendar(calendar);
					
				// Unassign..
				calendar = null;
				}
				
				//Handling W.C.A.P. Version request.
				if(wcapVersionPresent)
				{
					// This runs after the block above, so when both fire, this calendar gets the
					// freshly reset properties array. Its entity lists are null and its error code
					// is 0.
					SOCSCalendar dumCal = 
					new SOCSCalendar(properties, 
									  null, 
									  null, 
									  null,
									  0);
					//Reset properties
					properties = new Properties[4];
					response.addCalendar(dumCal);						
					dumCal = null;
					wcapVersionPresent = false;
				}	
				
				// Reset pState
				pState = psNONE;
			}
			break;
						
		  case psERRNO:
			// Consume errno
			try
			{
				// Empty or non-numeric ERRNO text aborts the whole parse with a SAXException. An
				// errCode of -1 means no error code was seen.
				errCode = Integer.parseInt(chars.toString());
			}
			catch(NumberFormatException nfe)
			{
				errCode = -1;
				throw new SAXException("Invalid ERRNO");
			}
			
			pState = psICAL;
			break;

		  case psWCAP:
			// The value itself is written after the switch.
			which = SOCSResponse.WCAP;
			pState = psICAL;
			break;

		  case psCALPROPS:
			which = SOCSResponse.CALPROPS;
			pState = psICAL;
			break;

		  case psPREFS:
			which = SOCSResponse.PREFS;
			pState = psICAL;
			break;

		  case psSERVERPREFS:
			which = SOCSResponse.SERVERPREFS;
			pState = psICAL;
			break;

		  case psEVENT:
			if (tag.equals("EVENT"))
			{
				// Get the temporary properties
				Properties calProp = getProperties(SOCSResponse.CALPROPS);
								
				// Now, set the RELATIVE-CALID property of the event
				if (calProp !=null)
				{
					// The X-S1CS-EMAIL calendar property wins and is prefixed, so a value V
					// becomes "mailto:V". Otherwise RELATIVE-CALID from the CALPROPS slot is copied.
					// Properties rejects null values, so when neither is present the put throws
					// NullPointerException.
					if(calProp.getProperty("X-S1CS-EMAIL") != null)
					{
						addProp(event, 
							"RELATIVE-CALID", 
							"mailto:" +calProp.getProperty("X-S1CS-EMAIL"));
					}
					else
					{
						addProp(event, 
								"RELATIVE-CALID", 
								calProp.getProperty("RELATIVE-CALID"));
					}
				}

				// Now insert all alarms
				if (!alarmCol.isEmpty())
				{
					// Lists are stored as list objects and only when non-empty, so an absent
					// property leaves no key in event.
					addProp(event, "VALARM", alarmCol);
				}

				// Now insert all attendees
				if (!attendeeCol.isEmpty())
				{
					addProp(event, "ATTENDEE", attendeeCol);
				}

				// Now insert all rrules
				if (!rruleCol.isEmpty())
				{
					addProp(event, "RRULE", rruleCol);
				}

				// Now insert all rdates
				if (!rdateCol.isEmpty())
				{
					addProp(event, "RDATE", rdateCol);
				}

				// Now insert all exrules
				if (!exruleCol.isEmpty())
				{
					addProp(event, "EXRULE", exruleCol);
				}

				// Now insert all exdates
				if (!exdateCol.isEmpty())
				{
					addProp(event, "EXDATE", exdateCol);
				}

				// Now insert all attaches
				if (!attachCol.isEmpty())
				{
					addProp(event, "ATTACH", attachCol);
				}

				// Now insert all contacts
				if (!contactCol.isEmpty())
				{
					addProp(event, "CONTACT", contactCol);
				}

				// Now insert all comments
				if (!commentCol.isEmpty())
				{
					addProp(event, "COMMENT", commentCol);
				}

				// Now insert all categories
				if (!categoryCol.isEmpty())
				{
					addProp(event, "CATEGORIES", categoryCol);
				}

				// Now insert all related tos
				if (!relatedtoCol.isEmpty())
				{
					addProp(event, "RELATED-TO", relatedtoCol);
				}

				// Now insert all resources
				if (!resourceCol.isEmpty())
				{
					addProp(event, "RESOURCES", resourceCol);
				}

				// Now insert all rstatuses
				if (!rstatusCol.isEmpty())
				{
					addProp(event, "REQUEST-STATUS", rstatusCol);
				}

				// Create entity from props and insert into events vector
				addEvent(makeEvent(event, parsingProperties));

				// Unassign..
				event = null;
				alarmCol = null;
				attendeeCol = null;
				rruleCol = null;
				rdateCol = null;
				exruleCol = null;
				exdateCol = null;
				attachCol = null;
				categoryCol = null;
				relatedtoCol = null;
				resourceCol = null;
				rstatusCol = null;

				// Reset parse state
				pState = psICAL;
			}
			else if (event != null && chars != null)
			{
				// Any other child of EVENT becomes a property named by its tag and holding its
				// text. A repeated tag is joined with ";".
				addProp(event, tag, chars.toString());
			}
			break;

		  case psEVENTALARM:
			// A closing ALARM is only accepted inside an event; otherwise the state stays
			// psEVENTALARM.
			if (tag.equals("ALARM") && event != null)
			{
				// Get the temporary Alarm Attendee collection buffer and add
				addProp(alarm, "ATTENDEE", alarmAttendeeCol);
				
				// Set pState
				pState = psEVENT;

				// Push alarm
				alarmCol.add(alarm);

				// Unassign
				alarmAttendeeCol = null;
				alarm = null;
			}
			else if (event != null && chars != null)
			{
				addProp(alarm, tag, chars.toString());
			}
			break;

		  case psEVENTATTENDEE:
			if (tag.equals("ATTENDEE"))
			{
				// Set pState
				pState = psEVENT;

				// Push attendee
				addProp(attendee, tag, chars.toString());
				attendeeCol.add(attendee);
				attendee = null;
			}
			else if (event != null && chars != null)
			{
				addProp(attendee, tag, chars.toString());
			}
			break;

		  case psEVENTORGANIZER:
			if (tag.equals("ORGANIZER") && event != null)
			{
				// Set pState
				pState = psEVENT;
				
				// Push organizer
				addProp(organizer, tag, chars.toString());
				
				// Set property
				addProp(event, tag, organizer);

				// Unassign
				organizer = null;
			}
			else if (event != null && chars != null)
			{
				addProp(organizer, tag, chars.toString());
			}
			break;

		  case psEVENTRDATE:
			if (tag.equals("RDATE"))
			{
				// Set pState
				pState = psEVENT;

				// Push rdate
				rdateCol.add(chars.toString());

			}
			else if (event != null && chars != null)
			{
				// ignore for now
			}
			break;

		  case psEVENTRRULE:
			if (tag.equals("RRULE"))
			{
				// Set pState
				pState = psEVENT;

				// Push rrule
				rruleCol.add(chars.toString());
			}
			else if (event != null && chars != null)
			{
				// ignore for now
			}
			break;

		  case psEVENTEXDATE:
			if (tag.equals("EXDATE"))
			{
				// Set pState
				pState = psEVENT;

				// Push exdate
				exdateCol.add(chars.toString());
			}
			else if (event != null && chars != null)
			{
				// ignore for now
			}
			break;

		  case psEVENTEXRULE:
			if (tag.equals("EXRULE"))
			{
				// Set pState
				pState = psEVENT;

				// Push exrule
				exruleCol.add(chars.toString());
			}
			else if (event != null && chars != null)
			{
				// ignore for now
			}
			break;

		  case psEVENTATTACH:
			// The element text becomes the attachment's VALUE beside its attributes.
			if (tag.equals("ATTACH"))
			{
				// Set pState
				pState = psEVENT;

				// XXX Handle encoding and binary data
				//set the value to the ATTACHment URI
				addProp(attach, "VALUE", chars.toString());
				
				// Push attach
				attachCol.add(attach);

				// Unassign
				attach = null;
			}
			else if (event != null && chars != null)
			{
				addProp(attach, tag, chars.toString());
			}
			break;

		  case psEVENTCONTACT:
			if (tag.equals("CONTACT"))
			{
				// Set pState
				pState = psEVENT;

				// Push contact
				contactCol.add(chars.toString());
			}
			else if (event != null && chars != null)
			{
				// ignore for now
			}
			break;

		  case psEVENTCOMMENT:
			if (tag.equals("COMMENT"))
			{
				// Set pState
				pState = psEVENT;

				// Push comment
				commentCol.add(chars.toString());
			}
			else if (event != null && chars != null)
			{
				// ignore for now
			}
			break;

		  case psEVENTCATEGORY:
			if (tag.equals("CATEGORIES"))
			{
				// Set pState
				pState = psEVENT;

				// Push category
				categoryCol.add(chars.toString());
			}
			else if (event != null && chars != null)
			{
				// ignore for now
			}
			break;

		  case psEVENTRELATEDTO:
			if (tag.equals("RELATED"))
			{
				// Set pState
				pState = psEVENT;

				// Push relatedto
				relatedtoCol.add(chars.toString());
			}
			else if (event != null && chars != null)
			{
				// ignore for now
			}
			break;

		  case psEVENTRESOURCE:
			if (tag.equals("RESOURCES"))
			{
				// Set pState
				pState = psEVENT;

				// Push resource
				resourceCol.add(chars.toString());
			}
			else if (event != null && chars != null)
			{
				// ignore for now
			}
			break;

		  case psEVENTRSTATUS:
			if (tag.equals("RSTATUS"))
			{
				// Set pState
				pState = psEVENT;

				// Push rstatus
				rstatusCol.add(chars.toString());
			}
			else if (event != null && chars != null)
			{
				// ignore for now
			}
			break;

		  case psEVENTALARMATTENDEE:
			if (tag.equals("ATTENDEE"))
			{
				// Set pState
				pState = psEVENTALARM;

				// Push attendee
				addProp(attendee, tag, chars.toString());
				alarmAttendeeCol.add(attendee);
				attendee = null;
			}
			else if (event != null && chars != null)
			{
				addProp(attendee, tag, chars.toString());
			}
			break;

		  case psEVENTALARMTRIGGER:
			if (tag.equals("TRIGGER"))
			{
				// Set pState
				pState = psEVENTALARM;

				// Push trigger
				if (chars.toString() != null)
				{
					addProp(trigger, "TRIGGER", chars.toString());
				}
				// The whole trigger Properties, its attributes plus the element text under
				// "TRIGGER", is stored under TRIGGER in the alarm.
				addProp(alarm, tag, trigger);
				
				// Unassign.
				trigger=null;
			}
			else if (event != null && chars != null)
			{
				addProp(trigger, tag, chars.toString());
			}
			break;

		  case psTODO:
			if (tag.equals("TODO"))
			{
				// Get the temporary properties
				Properties calProp = getProperties(SOCSResponse.CALPROPS);
								
				// Now, set the RELATIVE-CALID property of the TODO
				if (calProp != null)
				{
					if (calProp.getProperty("X-S1CS-EMAIL") != null)
					{
						addProp(todo, "RELATIVE-CALID",
								"mailto:" + calProp.getProperty("X-S1CS-EMAIL"));
					}
					else
					{
						addProp(todo, "RELATIVE-CALID", 
								calProp.getProperty("RELATIVE-CALID"));
					}
				}

				// Now insert all alarms
				if (!alarmCol.isEmpty())
				{
					addProp(todo, "VALARM", alarmCol);
				}

				// Now insert all attendees
				if (!attendeeCol.isEmpty())
				{
					addProp(todo, "ATTENDEE", attendeeCol);
				}

				// Now insert all rrules
				if (!rruleCol.isEmpty())
				{
					addProp(todo, "RRULE", rruleCol);
				}

				// Now insert all rdates
				if (!rdateCol.isEmpty())
				{
					addProp(todo, "RDATE", rdateCol);
				}

				// Now insert all exrules
				if (!exruleCol.isEmpty())
				{
					addProp(todo, "EXRULE", exruleCol);
				}

				// Now insert all exdates
				if (!exdateCol.isEmpty())
				{
					addProp(todo, "EXDATE", exdateCol);
				}

				// Now insert all attaches
				if (!attachCol.isEmpty())
				{
					addProp(todo, "ATTACH", attachCol);
				}

				// Now insert all contacts
				if (!contactCol.isEmpty())
				{
					addProp(todo, "CONTACT", contactCol);
				}

				// Now insert all comments
				if (!commentCol.isEmpty())
				{
					addProp(todo, "COMMENT", commentCol);
				}

				// Now insert all categories
				if (!categoryCol.isEmpty())
				{
					addProp(todo, "CATEGORIES", categoryCol);
				}

				// Now insert all related tos
				if (!relatedtoCol.isEmpty())
				{
					addProp(todo, "RELATED-TO", relatedtoCol);
				}

				// Now insert all resources
				if (!resourceCol.isEmpty())
				{
					addProp(todo, "RESOURCES", resourceCol);
				}

				// Now insert all rstatuses
				if (!rstatusCol.isEmpty())
				{
					addProp(todo, "REQUEST-STATUS", rstatusCol);
				}

				// Create entity from props and insert into todos vector
				addTodo(makeTodo(todo, parsingProperties));

				// Unassign..
				todo = null;
				alarmCol = null;
				attendeeCol = null;
				rruleCol = null;
				rdateCol = null;
				exruleCol = null;
				exdateCol = null;
				attachCol = null;
				categoryCol = null;
				relatedtoCol = null;
				resourceCol = null;
				rstatusCol = null;

				// Reset parse state
				pState = psICAL;
			}
			else if (todo != null && chars != null)
			{
				addProp(todo, tag, chars.toString());
			}
			break;

		  case psTODOALARM:
			if (tag.equals("ALARM") && todo != null)
			{
				// Push alarm into todo
				// Get the temporary Alarm Attendee collection buffer and add
				addProp(alarm, "ATTENDEE", alarmAttendeeCol);
				
				// Set pState
				pState = psTODO;

				// Push alarm
				alarmCol.add(alarm);

				// Unassign
				alarm = null;
				alarmAttendeeCol = null;
			}
			else if (todo != null && chars != null)
			{
				addProp(alarm, tag, chars.toString());
			}
			break;

		  case psTODOATTENDEE:
			if (tag.equals("ATTENDEE"))
			{
				// Set pState
				pState = psTODO;

				// Push attendee
				addProp(attendee, tag, chars.toString());
				attendeeCol.add(attendee);
				attendee = null;
			}
			else if (todo != null && chars != null)
			{
				addProp(attendee, tag, chars.toString());
			}
			break;

		  case psTODOORGANIZER:
			if (tag.equals("ORGANIZER") && todo != null)
			{
				// Set pState
				pState = psTODO;

				// Push organizer
				addProp(organizer, tag, chars.toString());
				addProp(todo, tag, organizer);

				// Unassign
				organizer = null;
			}
			else if (todo != null && chars != null)
			{
				addProp(organizer, tag, chars.toString());
			}
			break;

		  case psTODORDATE:
			if (tag.equals("RDATE"))
			{
				// Set pState
				pState = psTODO;

				// Push rdate
				rdateCol.add(chars.toString());
			}
			else if (todo != null && chars != null)
			{
				// ignore for now
			}
			break;

		  case psTODORRULE:
			if (tag.equals("RRULE"))
			{
				// Set pState
				pState = psTODO;

				// Push rrule
				rruleCol.add(chars.toString());
			}
			else if (todo != null && chars != null)
			{
				// ignore for now
			}
			break;

		  case psTODOEXDATE:
			if (tag.equals("EXDATE"))
			{
				// Set pState
				pState = psTODO;

				// Push exdate
				exdateCol.add(chars.toString());
			}
			else if (todo != null && chars != null)
			{
				// ignore for now
			}
			break;

		  case psTODOEXRULE:
			if (tag.equals("EXRULE"))
			{
				// Set pState
				pState = psTODO;

				// Push exrule
				exruleCol.add(chars.toString());
			}
			else if (todo != null && chars != null)
			{
				// ignore for now
			}
			break;

		  case psTODOATTACH:
			if (tag.equals("ATTACH"))
			{
				// Set pState
				pState = psTODO;

				// XXX Handle encoding and binary data
				//set the value to the ATTACHment URI
				addProp(attach, "VALUE", chars.toString());

				// Push attach
				attachCol.add(attach);

				// Unassign
				attach = null;
			}
			else if (todo != null && chars != null)
			{
				addProp(attach, tag, chars.toString());
			}
			break;

		  case psTODOCONTACT:
			if (tag.equals("CONTACT"))
			{
				// Set pState
				pState = psTODO;

				// Push contact
				contactCol.add(chars.toString());
			}
			else if (todo != null && chars != null)
			{
				// ignore for now
			}
			break;

		  case psTODOCOMMENT:
			if (tag.equals("COMMENT"))
			{
				// Set pState
				pState = psTODO;

				// Push comment
				commentCol.add(chars.toString());
			}
			else if (todo != null && chars != null)
			{
				// ignore for now
			}
			break;

		  case psTODOCATEGORY:
			if (tag.equals("CATEGORIES"))
			{
				// Set pState
				pState = psTODO;

				// Push category
				categoryCol.add(chars.toString());
			}
			else if (todo != null && chars != null)
			{
				// ignore for now
			}
			break;

		  case psTODORELATEDTO:
			if (tag.equals("RELATED"))
			{
				// Set pState
				pState = psTODO;

				// Push relatedto
				relatedtoCol.add(chars.toString());
			}
			else if (todo != null && chars != null)
			{
				// ignore for now
			}
			break;

		  case psTODORESOURCE:
			if (tag.equals("RESOURCES"))
			{
				// Set pState
				pState = psTODO;

				// Push resource
				resourceCol.add(chars.toString());
			}
			else if (todo != null && chars != null)
			{
				// ignore for now
			}
			break;

		  case psTODORSTATUS:
			if (tag.equals("RSTATUS"))
			{
				// Set pState
				pState = psTODO;

				// Push rstatus
				rstatusCol.add(chars.toString());
			}
			else if (todo != null && chars != null)
			{
				// ignore for now
			}
			break;

		  case psTODOALARMATTENDEE:
			if (tag.equals("ATTENDEE"))
			{
				// Set pState
				pState = psTODOALARM;

				// Push attendee
				addProp(attendee, tag, chars.toString());
				alarmAttendeeCol.add(attendee);
				attendee = null;
			}
			else if (todo != null && chars != null)
			{
				addProp(attendee, tag, chars.toString());
			}
			break;

		  case psTODOALARMTRIGGER:
			if (tag.equals("TRIGGER"))
			{
				// Set pState
				pState = psTODOALARM;

				// Push trigger
				if (chars.toString() != null)
				{
					addProp(trigger, "TRIGGER",
							chars.toString());
				}
				addProp(alarm, tag, trigger);

				// Unassign
				trigger = null;
			}
			else if (todo != null && chars != null)
			{
				addProp(trigger, tag, chars.toString());
			}
			break;

		  case psFREEBUSY:
			if (tag.equals("FREEBUSY"))
			{
				// Get the temporary properties
				Properties calProp = getProperties(SOCSResponse.CALPROPS);

				// Now, set the RELATIVE-CALID property of the FREEBUSY
				if (calProp != null)
				{
					if (calProp.getProperty("X-S1CS-EMAIL") != null)
					{
						addProp(freebusy, "RELATIVE-CALID",
								"mailto:" + calProp.getProperty("X-S1CS-EMAIL"));
					}
					else
					{
						addProp(freebusy, "RELATIVE-CALID",
								calProp.getProperty("RELATIVE-CALID"));
					}
				}
				
				// check for fbtime and insert into props:
				if (null != fbtimeCol)
				{
					// Unlike the event lists, FB is added even when it is empty, since a FREEBUSY
					// start always creates fbtimeCol.
					addProp(freebusy, "FB", fbtimeCol);
				}

				// Create entity from props and insert into freebusys vector
				addFreeBusy(makeFreeBusy(freebusy, parsingProperties));

				// Reset freebusy
				freebusy = null;
				fbtimeCol = null;
			
				// Reset parse state
				pState = psICAL;
			}
			else if (freebusy != null && chars != null)
			{
				addProp(freebusy, tag, chars.toString());
			}
			break;

		  case psFREEBUSYFBTIME:
			if (tag.equals("FB"))
			{
				pState = psFREEBUSY;

				// Push fbtimeinterval into freebusy
				addProp(fbtimeinterval, tag, chars.toString());
				fbtimeCol.add(fbtimeinterval);
				fbtimeinterval = null;
			}
			else if (fbtimeinterval != null && chars != null)
			{
				addProp(fbtimeinterval, tag, chars.toString());
			}
			break;

		  case psCHECK_ID:
			// The parsed value alone is enough to emit a calendar at the closing iCal, and the raw
			// text also goes to the WCAP slot under "CHECK-ID". Bad text aborts the parse.
			try
			{
				// stash the checkid indicator..
				checkIdIndicator = Integer.parseInt(chars.toString());
			}
			catch(NumberFormatException nfe)
			{
				checkIdIndicator = -1;
				throw new SAXException("Invalid CHECK-ID Value");
			}
			
			// Send to wcap buffer
			which = SOCSResponse.WCAP;
			pState = psICAL;
			break;

		  case psRELATIVECALID:
			// Set value (may be null)
			which = SOCSResponse.CALPROPS;
			pState = psICAL;
			break;
		  case psWCAPVERSION:
		  	// The version text goes to the WCAP slot under the full tag. The flag makes the closing iCal
		  	// add a separate calendar for it.
		  	which = SOCSResponse.WCAP;
			pState = psICAL;
			//Indicating the version request has been handled.
			wcapVersionPresent = true;
			break;
		  }
		  
		  //
		  // Put property
		  //
		  if (which != -1 && key != null && chars != null)
		  {
			// Runs after the switch for every state that set which, so the text of a WCAP,
			// CALPROPS, PREF, SERVER-PREF, CHECK-ID, RELATIVE-CALID or WCAPVERSION element is
			// stored in that slot under the key taken from the start tag. Clearing key stops a
			// later element that has no key of its own from reusing this one. An element with no
			// text still stores an empty string.
			putProperty(which, key,
						chars.toString());
			key = null;
			pState = psICAL;
		  }
          
		  // Reset the chars buffer
		  chars = null;
	}


	// Characters
	public void characters(char[] buf, int offset, int len)
		throws SAXException
	{
		// Skip whitespace
		if (buf[offset] == '\n' || buf[offset] == '\r')
		{
			// New data push
			buf[offset] = ' ';
		}
		else
		{
			// Only one character is trimmed at each end of a chunk. A chunk that begins with CR or
			// LF is not trimmed; that character is turned into a space instead. For example "  ab
			// " is appended as " ab". A parser may deliver one text node in several chunks, and
			// each chunk is trimmed on its own.
			if (whitespace(buf[offset]))
			{
				offset++;
				len--;
			}
			// The len check keeps a chunk that was a single blank from going to a negative length.
			if (len > 0 && whitespace(buf[offset+len-1]))
			{
				len--;
			}
		}

		// Should the data be ignored?
		if (chars == null || len <= 0) return;
		
		// Add to the stored characters data..
		chars.append(buf, offset, len);
	}

	// Process an instruction
	public void processingInstruction(String target, String data)
		throws SAXException
	{
		// Ignore for now
	}

	// Ignorable whitespace
	public void ignorableWhitespace(char[] buf, int offset, int len)
		throws SAXException
	{
		// Ignored
	}

	// Skipped entity
	public void skippedEntity(String name)
	{
		// Ignore for now
	}

	// Whitespace
	boolean whitespace(char c)
	{
		// Only space, CR and LF count; tabs are kept.
		switch (c)
		{
		  case ' ':
		  case '\r':
		  case '\n':
			return true;
		  default:
			return false;
		}
	}

	// Make Todo from properties
	SOCSTodo makeTodo(Properties props,
					  Properties parsingProperties)
		throws SAXException
	{
		// Stick the properties in a todo
		SOCSTodo todo = new SOCSTodo();
		try
		{
			// A date that fails to parse aborts the whole document as a SAXException.
			todo.loadFromStream(session, props, parsingProperties);
		}
		catch(ParseException px)
		{
			// Complain
			throw new SAXException("Couldn't parse date string");
		}
		return todo;
	}

	// Make event from properties
	SOCSEvent makeEvent(Properties props,
						Properties parsingProperties)
		throws SAXException
	{
		// Stick the properties in an event
		SOCSEvent event = new SOCSEvent();
		try
		{
			event.loadFromStream(session, props, parsingProperties);
		}
		catch(ParseException px)
		{
			// Complain
			throw new SAXException("Couldn't parse date string");
		}
		return event;
	}

	// Make freebusy from properties
	private SOCSFreeBusy makeFreeBusy(Properties props,
									  Properties parsingProperties)
		throws SAXException
	{
		// Stick the properties in a freebusy
		try
		{
			// Any failure, checked or not, becomes a SAXException carrying the original
			// exception's text.
			return SOCSFreeBusy.fromXML(session, props, parsingProperties);
		}
		catch(Exception x)
		{
			throw new SAXException(x.toString() + ": Couldn't parse Free/Busy XML response data");
		}
	}

	// Internal method to add a property
	void addProp(Properties props, String key, Object value)
	{
		Object orig = props.get(key);
		if (orig != null)
		{
			// Repeated keys are joined into one String with ";", so "A" then "B" gives "A;B". A
			// list value joined this way becomes its toString form. A null value with no earlier
			// entry throws NullPointerException, because Properties is a Hashtable.
			props.put(key, orig + ";" + value);
		}
		else
		{
			props.put(key, value);
		}
	}

	// Internal method to add a property
	void putProperty(int which, String key, String val)
	{
		Properties props;
		
		// Get properties
		props = getProperties(which);

		// Check null
		if (props == null)
		{
			// The slot is created before the key and value check, so even a call with null
			// arguments leaves an empty Properties in place, and getProperties then returns
			// non-null.
			props = new Properties();
			properties[which] = props;
		}

		// Check incoming
		if (key == null || val == null)
			return;

		// Add to list
		Object orig = props.get(key);
		if (orig != null)
		{
			props.put(key, orig + ";" + val);
		}
		else
		{
			props.put(key, val);
		}
	}

	// Internal method to retrieve properties
	Properties getProperties(int which)
	{
		// Validate the index
		SOCSCalendar.checkWhich(which);
		
		return properties[which];
	}

	// Internal method to add an event
	void addEvent(VEvent event)
	{
		events.add(event);
	}

	// Internal method to add a todo
	void addTodo(VTodo todo)
	{
		todos.add(todo);
	}

	// Internal method to add a freebusy
	private void addFreeBusy(VFreeBusy freebusy)
	{
		freebusys.add(freebusy);
	}
}
