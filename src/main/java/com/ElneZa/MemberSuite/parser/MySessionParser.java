/*
 * Parses an XML response into a list of EventSessions using a SAX handler that keeps only the
 * SESSION child of each record. A new EventSessions starts at each DIS_... or ITEM element and is
 * added to objList when that element closes. Other child elements are read into the buffer but
 * ignored. On any parse exception the trace is printed and the sessions completed so far are
 * returned.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MySessionParser {

	private String xmlResponse;
	/**
	 * Never reset, so each GetList call on the same instance appends the records again.
	 */
	private List<EventSessions> objList = new ArrayList<EventSessions>();

	public MySessionParser(String XMLResponse) {
		this.xmlResponse = XMLResponse;
	}

	public List<EventSessions> GetList() {
		try {

			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			parser.parse(new InputSource(new StringReader(xmlResponse)),
					handler);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return objList;
	}

	DefaultHandler handler = new DefaultHandler() {
		private String Name;
		private StringBuilder Value = new StringBuilder();
		private EventSessions obj = null;

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			Name = qName;
			if (CommonFunctions.HasValue(qName)
					&& (Name.startsWith("DIS_") || Name
							.equalsIgnoreCase("ITEM"))) {
				obj = new EventSessions();
			}
			Value = new StringBuilder();
		}

		@Override
		public void endElement(String uri, String localName, String Name)
				throws SAXException {

			if (CommonFunctions.HasValue(Name) && obj != null) {

				if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
					objList.add(obj);
				} else if (CommonFunctions.HasValue(Value.toString())) {

					// A SESSION element whose text HasValue rejects leaves the field unset rather
					// than clearing it.
					if ("SESSION".equals(Name)) {
						obj.SESSION = Value.toString();
					}
				}

			}

		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {

			if (CommonFunctions.HasValue(Name))
				Value.append(ch, start, length);
		}

	};

}
