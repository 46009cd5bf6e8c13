/*
 * Parses an XML event-location response into LocEventInfo objects with a SAX handler. GetList runs
 * the handler over the stored string, and a new object starts at each element whose name begins
 * with DIS_ or ITEM. Text between tags is buffered, and each closing tag either files the object
 * into objList or assigns the buffered text to the public field named after the tag.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.LocEventInfo;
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

public class LocEventInfoParser {
	/**
	 * Never cleared, so repeated GetList calls on one instance keep appending.
	 */
	private List<LocEventInfo> objList = new ArrayList<LocEventInfo>();
	private String xmlResponse;

	public LocEventInfoParser(String xmlResponse) {
		this.xmlResponse = xmlResponse;
	}

	/**
	 * Returns whatever was collected even when the parse throws, so a failure part-way gives a
	 * truncated list rather than null.
	 */
	public List<LocEventInfo> GetList() {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			InputSource inputSource = new InputSource(new StringReader(xmlResponse));
			sp.parse(inputSource, handler);
			return objList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objList;
	}

	DefaultHandler handler = new DefaultHandler() {
		private String Name;
		private StringBuilder Value = new StringBuilder();
		private LocEventInfo obj = null;

		public void startElement(String uri, String localName, String qName,
				Attributes atts) throws SAXException {
			Name = qName;
			if (CommonFunctions.HasValue(qName)){
				// startsWith is used here, unlike the exact ITEM match in JobsFeedPostParser, so
				// an element named ITEMS or ITEM_X also starts a new object.
				if (Name.startsWith("DIS_") || Name.startsWith("ITEM"))
					obj = new LocEventInfo();
			}
			Value = new StringBuilder();
		}

		// Name is the closing element's name; it shadows the field that holds the last opened one.
		public void endElement(String uri, String localName, String Name)
				throws SAXException {
			if (CommonFunctions.HasValue(Name)) {
				if (obj != null) {
					if (Name.startsWith("DIS_")|| Name.startsWith("ITEM"))
						objList.add(obj);
					else if (CommonFunctions.HasValue(Value.toString())) {
						// Tags are matched by exact, case-sensitive name, and unmatched tags are
						// ignored. BEGIN_DATE and END_DATE go through convertStringToDate with the
						// pattern yyyy-MM-dd'T'HH:mm:ss, so their text needs the T separator and
						// seconds, while every other field keeps the raw text.
						if ("MEETING".equals(Name)) 
							obj.MEETING=Value.toString();
						else if ("TITLE".equals(Name)) 
							obj.TITLE=Value.toString();
						else if ("MEET_SOURCE".equals(Name)) 
							obj.MEET_SOURCE=Value.toString();
						else if ("MOBILE_OPTIONS".equals(Name)) 
							obj.MOBILE_OPTIONS=Value.toString();
						else if ("BEGIN_DATE".equals(Name)) 
							obj.BEGIN_DATE= CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", Value.toString());
						else if ("END_DATE".equals(Name)) 
							obj.END_DATE= CommonFunctions.convertStringToDate("yyyy-MM-dd'T'HH:mm:ss", Value.toString());
						else if ("ADDRESS_1".equals(Name)) 
							obj.ADDRESS_1=Value.toString();
						else if ("ADDRESS_2".equals(Name)) 
							obj.ADDRESS_2=Value.toString();
						else if ("ADDRESS_3".equals(Name)) 
							obj.ADDRESS_3=Value.toString();
						else if ("CITY".equals(Name)) 
							obj.CITY=Value.toString();
						else if ("STATE_PROVINCE".equals(Name)) 
							obj.STATE_PROVINCE=Value.toString();
						else if ("ZIP".equals(Name)) 
							obj.ZIP=Value.toString();
						else if ("COUNTRY".equals(Name)) 
							obj.COUNTRY=Value.toString();
						else if ("MEETING_URL".equals(Name)) 
							obj.MEETING_URL=Value.toString();
						else if ("LATITUDE".equals(Name)) 
							obj.LATITUDE=Value.toString();
						else if ("LONGITUDE".equals(Name)) 
							obj.LONGITUDE=Value.toString();
						else if ("MY_SESSION_LOGIN".equals(Name))
							try {
								// "1" reads as true and any other integer as false; the try/catch
								// counts as one statement, so the else-if chain continues after
								// it.
								obj.MY_SESSION_LOGIN=(Integer.parseInt(Value.toString())==1);
							} catch(NumberFormatException exep) {
								// Non-numeric text falls back to Boolean.parseBoolean, so "true"
								// in any letter case gives true and anything else false.
								obj.MY_SESSION_LOGIN= Boolean.parseBoolean(Value.toString());
							}
						else if ("UD_FIELD1".equals(Name)) 
							obj.UD_FIELD1=Value.toString();
						else if ("UD_FIELD2".equals(Name)) 
							obj.UD_FIELD2=Value.toString();
						else if ("UD_FIELD3".equals(Name)) 
							obj.UD_FIELD3=Value.toString();
						else if ("UD_FIELD4".equals(Name)) 
							obj.UD_FIELD4=Value.toString();
						else if ("UD_FIELD5".equals(Name)) 
							obj.UD_FIELD5=Value.toString();
						else if ("UD_FIELD6".equals(Name)) 
							obj.UD_FIELD6=Value.toString();
						else if ("UD_FIELD7".equals(Name)) 
							obj.UD_FIELD7=Value.toString();
						else if ("UD_FIELD8".equals(Name)) 
							obj.UD_FIELD8=Value.toString();
						else if ("UD_FIELD9".equals(Name)) 
							obj.UD_FIELD9=Value.toString();
						else if ("UD_FIELD10".equals(Name)) 
							obj.UD_FIELD10=Value.toString();
						else if ("DESCRIPTION".equals(Name)) 
							obj.DESCRIPTION=Value.toString();
						else if ("MEET_IMAGE".equals(Name)) 
							obj.MEET_IMAGE=Value.toString();
						else if ("EVENT_APP_URL_ANDROID".equals(Name)) 
							obj.EVENT_APP_URL_ANDROID=Value.toString();
					}
				}
			}
		}

		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// Text is buffered whenever an element name is set, so it keeps accumulating after a
			// closing tag until the next opening tag resets the buffer.
			if (CommonFunctions.HasValue(Name)) {
				Value.append(ch, start, length);
			}
		}
	};
}
