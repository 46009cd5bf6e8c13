/*
 * Parses an XML response string with SAX into a list of Attendees. A start tag beginning with
 * "DIS_", or equal to "ITEM" in any case, opens a new object. Child elements with text fill fields
 * by exact name, and closing a "DIS_" or "ITEM" element appends the current object to the list.
 * Text is gathered in a buffer that is reset at every start tag. Parse errors are printed and the
 * list built so far is returned.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.Attendees;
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

public class AttendeesParser {
	private String xmlResponse;

	public AttendeesParser(String xmlResponse) {
		this.xmlResponse = xmlResponse;
	}

	/**
	 * A field that lives as long as the parser, so calling GetList twice parses again and appends
	 * the same items a second time.
	 */
	private List<Attendees> objList = new ArrayList<Attendees>();

	public List<Attendees> GetList() {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlResponse));
			// The handler callbacks run during this call and fill objList before it returns.
			sp.parse(inStream, handler);
		} catch (Exception e) {

			// On malformed XML the items closed before the error stay in the returned list.
			e.printStackTrace();
		}
		return objList;
	}

	DefaultHandler handler = new DefaultHandler() {
		private String Name;

		Attendees obj = null;

		// External entities are never loaded; they resolve to empty input.
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			Name = qName;
			if (CommonFunctions.HasValue(qName)&&(Name.startsWith("DIS_")||Name.equalsIgnoreCase("ITEM"))) {
				obj = new Attendees();
			}
			// A fresh buffer for each element: a value read at the end tag holds only the text
			// since the last start tag, so a parent's text before its first child is dropped.
			Value = new StringBuilder();
		}

		private StringBuilder Value = new StringBuilder();

		@Override
		public void endElement(String uri, String localName, String Name) throws SAXException {
			if (!CommonFunctions.HasValue(Name))
				return;
			// Elements before the first container are ignored because no object exists yet.
			if(obj==null)
				return;
			if (!Name.startsWith("DIS_")&&!Name.startsWith("ITEM")){
				// Empty values leave the field at its default.
				if (!CommonFunctions.HasValue(Value.toString()))
					return;
				if ("ID".equals(Name)) {
					obj.ID = Value.toString();
				} else if ("FIRST_NAME".equals(Name)) {
					obj.FIRST_NAME = Value.toString();
				} else if ("LAST_NAME".equals(Name)) {
					obj.LAST_NAME = Value.toString();

				} else if ("FULL_NAME".equals(Name)) {
					obj.FULL_NAME = Value.toString();
				} else if ("STATUS".equals(Name)) {
					obj.STATUS = Value.toString();
				} else if ("CITY".equals(Name)) {
					obj.CITY = Value.toString();
				} else if ("STATE_PROVINCE".equals(Name)) {
					obj.STATE_PROVINCE = Value.toString();
				} else if ("IS_CREATOR".equals(Name)) {
					try {
						// "1" gives true and "0" false; non-numeric text falls back to
						// parseBoolean, so "true" gives true and "yes" gives false.
						obj.IS_CREATOR = Integer.parseInt(Value.toString())==1;
					} catch (NumberFormatException e) {
						obj.IS_CREATOR = Boolean.parseBoolean(Value.toString());
					}
				}
			} else {
				// Closing the container appends the object that is being filled.
				objList.add(obj);
			}
		}

		@Override
		public void characters(char ch[], int start, int length) throws SAXException {
			if (!CommonFunctions.HasValue(Name))
				return;
			// SAX may split the text into several chunks; appending joins them.
			Value.append(ch, start, length);
		}
	};

}
