/*
 * Reads a single RegBadgeBean out of an XML response string with a SAX handler. startElement makes
 * a new bean at each DIS_ or ITEM tag and clears the text buffer, characters gathers the text, and
 * endElement passes the text of known field tags to the bean's setters. Each new record replaces
 * the bean, so GetInfo returns the fields of the last record in the response.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.RegBadgeBean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RegBadgeParser {
	/**
	 * Starts as an empty bean, so GetInfo never returns null; if the response holds no DIS_ or
	 * ITEM tag, field tags are written into this first bean.
	 */
	private RegBadgeBean obj = new RegBadgeBean();
	/** Parse handler */
	DefaultHandler handler = new DefaultHandler() {
		private String Name;
		private StringBuilder Value = new StringBuilder();

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			Name = qName;
			if (CommonFunctions.HasValue(qName)) {
				if (Name.startsWith("DIS_")
						|| Name.equalsIgnoreCase("ITEM")) {
					obj = new RegBadgeBean();
				}
			}
			// Cleared on every start tag so a field's text does not carry over from the element
			// before it.
			Value = new StringBuilder();
		}

		public void endElement(String uri, String localName, String Name)
				throws SAXException {

			if (CommonFunctions.HasValue(Name) && obj != null) {
				if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
					// no need here (actual value is already set while its end
					// tag was fired)
				} else {
					// Blank text is skipped, so an earlier value of the same field stays in place.
					if (CommonFunctions.HasValue(Value.toString())) {
						if ("ID".equals(Name)) {
							obj.setID(Value.toString());
						} else if ("MEETING".equals(Name)) {
							obj.setMEETING(Value.toString());
						} else if ("FIRST_NAME".equals(Name)) {
							obj.setFIRST_NAME(Value.toString());
						} else if ("LAST_NAME".equals(Name)) {
							obj.setLAST_NAME(Value.toString());
						}else if ("CITY".equals(Name)) {
							obj.setCITY(Value.toString());
						}else if ("STATE".equals(Name)) {
							obj.setSTATE(Value.toString());
						}else if ("COMPANY".equals(Name)) {
							obj.setCOMPANY(Value.toString());
						}

					}

				}
			}
		}

		// Text may come in several chunks per element, so the chunks are appended rather than
		// assigned.
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (CommonFunctions.HasValue(Name)) {
				Value.append(ch, start, length);
			}
		}
	};
private String xmlResponse;
	
	public RegBadgeParser(String xmlResponse){
		this.xmlResponse=xmlResponse;
	}

	/**
	 * New parser per call, with external entities and external DTD loading turned off.
	 */
	private static SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newSAXParser();
	}
	
	
	/** This method is responsible for getting the badge info from xml response.*/
	public RegBadgeBean GetInfo() {
		// Parse errors are printed and swallowed; the returned bean holds whatever was set before
		// the failure.
		try {
			newSAXParser()
					.parse(new InputSource(new StringReader(xmlResponse)),handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	

}
