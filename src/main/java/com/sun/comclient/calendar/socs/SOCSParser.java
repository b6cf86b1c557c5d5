/*
 * Wraps one SAX XMLReader and one SOCSContentHandler built for the session, so every parse feeds
 * the same handler and returns the SOCSResponse it built. Each parse call first passes the current
 * parsing properties to the handler, so callers set them before parsing a URL, a URI string or an
 * input stream.
 */
package com.sun.comclient.calendar.socs;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

class SOCSParser 
{

  XMLReader reader;
  SOCSContentHandler conHandler;
  Properties parsingProperties = null;

  public SOCSParser(SOCSSession session) 
  {

    try 
      {
	SAXParserFactory spFactoryInstance = SAXParserFactory.newInstance();
	// Namespace handling and validation are off, so elements are read by plain name with no DTD
	// checks.
	spFactoryInstance.setNamespaceAware(false);
	spFactoryInstance.setValidating(false); 
	// keep server responses from pulling in external entities or DTDs
	disableFeature(spFactoryInstance, "http://xml.org/sax/features/external-general-entities");
	disableFeature(spFactoryInstance, "http://xml.org/sax/features/external-parameter-entities");
	disableFeature(spFactoryInstance, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
	try 
	  {
	    SAXParser sParserInstance = spFactoryInstance.newSAXParser();
	    reader = sParserInstance.getXMLReader();
	  } 
	catch (Exception e) 
	  {
	  }
	conHandler = new SOCSContentHandler(session);
	reader.setContentHandler(conHandler);
      } 
    catch (SAXException e) 
      {
      }

  }

  private static void disableFeature(SAXParserFactory factory, String feature)
  {
    try
      {
	// A parser that lacks this feature throws here; the exception is dropped so construction goes
	// on with the other settings.
	factory.setFeature(feature, false);
      }
    catch (Exception e)
      {
	// feature not supported by this parser
      }
  }

  public void setParsingProperties(Properties props) 
  {
    // This is only stored; it reaches the handler at the next parse call, so earlier results are
    // unaffected.
    parsingProperties = props;

  }

  public SOCSResponse parse(URL url)
    throws SAXException, IOException
  {
    conHandler.setParsingProperties(parsingProperties);
    // parse(String) sets the properties on the handler again, so setting them here first changes
    // nothing.
    return(this.parse(url.toString()));
  }

  public SOCSResponse parse ( String uri ) 
    throws SAXException,IOException
  {
    conHandler.setParsingProperties(parsingProperties);
    reader.parse(uri);
    return(conHandler.getResponse());
  }

  public SOCSResponse parse(InputStream inputStream) 
    throws SAXException,IOException
  {
    // A null stream is reported as a SAXException, so callers handle it like any other parse
    // failure.
    if (null == inputStream) {
        throw new SAXException("Parse error: InputStream  is null");
    } 
    conHandler.setParsingProperties(parsingProperties);
    reader.parse(new InputSource(inputStream));
    return(conHandler.getResponse());
  }
}
