/*
 * Parses an XML list of members near a location into UserInfo objects with SAX. An element whose
 * name starts with "DIS_" or "ITEM" opens a new UserInfo, and the text of each recognised child is
 * stored directly in its public field. The closing DIS_/ITEM tag appends the object to objList,
 * which GetList returns after running the parse.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.UserInfo;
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

public class GetMBRSWithinRadiusParser {
	/**
	 * Never cleared, so each GetList call appends to it again.
	 */
	private List<UserInfo> objList = new ArrayList<UserInfo>();
	DefaultHandler handler = new DefaultHandler() {
		private String Name;
		private StringBuilder Value = new StringBuilder();

		UserInfo obj = null;

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			Name = qName;
			if (CommonFunctions.HasValue(qName)) {
				// Both the opening and closing tests here are case-sensitive prefixes, so "ITEMS"
				// or "ITEM_X" also start an object.
				if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
					obj = new UserInfo();
				}
			}
			// Reset at every opening tag so that a leaf's end tag sees only its own text, even
			// when characters delivers it in pieces.
			Value = new StringBuilder();
		}

		public void endElement(String uri, String localName, String Name)
				throws SAXException {
			if (CommonFunctions.HasValue(Name)) {
				if (obj != null) {
					if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
						objList.add(obj);
					} else {
						if (CommonFunctions.HasValue(Value.toString())) {
							// Only non-empty text gets here, and unknown tag names are ignored.
							// LATITUDE, LONGITUDE and DISTANCE go through Double.parseDouble, so
							// "12.5" becomes 12.5, while text such as "n/a" throws
							// NumberFormatException and ends the whole parse.
							if ("ID".equals(Name)) 			  obj.ID = Value.toString();
							else if ("FIRST_NAME".equals(Name))     obj.FIRST_NAME = Value.toString();
							else if ("LAST_NAME".equals(Name))      obj.LAST_NAME = Value.toString();
							else if ("COMPANY".equals(Name))        obj.COMPANY = Value.toString();
							else if ("WORK_PHONE".equals(Name))     obj.WORK_PHONE = Value.toString();
							else if ("EMAIL".equals(Name))          obj.EMAIL = Value.toString();
							else if ("ADDRESS_1".equals(Name))      obj.ADDRESS_1 = Value.toString();
							else if ("ADDRESS_2".equals(Name))      obj.ADDRESS_2 = Value.toString();
							else if ("CITY".equals(Name))           obj.CITY = Value.toString();
							else if ("STATE_PROVINCE".equals(Name)) obj.STATE_PROVINCE = Value.toString();
							else if ("ZIP".equals(Name))            obj.ZIP = Value.toString();
							else if ("COUNTRY".equals(Name))        obj.COUNTRY = Value.toString();
							else if ("LATITUDE".equals(Name))       obj.LATITUDE = Double.parseDouble(Value.toString());
							else if ("LONGITUDE".equals(Name))      obj.LONGITUDE = Double.parseDouble(Value.toString());
							else if ("DISTANCE".equals(Name))       obj.DISTANCE = Double.parseDouble(Value.toString());
							else if ("DISPLAY_PIN".equals(Name))       obj.DISPLAY_PIN = Value.toString();
							else if ("FULL_NAME".equals(Name))        obj.FULL_NAME = Value.toString();
							else if ("FAX".equals(Name))        obj.FAX = Value.toString();
							else if ("WEBSITE".equals(Name))        obj.WEBSITE = Value.toString();
							else if ("CATEGORY".equals(Name))        obj.CATEGORY = Value.toString();					
						}
					}
				}
			}
		}

		// Name is never cleared, so all text after the first element is buffered; the reset in
		// startElement keeps stray whitespace out of the next leaf.
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (CommonFunctions.HasValue(Name)) {
				Value.append(ch, start, length);
			}
		}
	};

	private String xmlResponse;

	public GetMBRSWithinRadiusParser(String response) {
		this.xmlResponse = response;
	}

	/**
	 * Failures are printed and swallowed, so the caller gets whatever was appended before the
	 * error, possibly an empty list.
	 */
	public List<UserInfo> GetList() {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(new InputSource(new StringReader(xmlResponse)),handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objList;
	}
}
