/*
 * Turns an XML response string into a list of UserInfo records with a SAX handler. GetList feeds
 * the stored string to the handler. The handler starts a new record at each element named DIS_...
 * or ITEM, fills it from the text of known child elements, and adds it to the shared objList when
 * that element closes. Parse errors are printed, and the records completed before the error are
 * returned.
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

public class LoginProfileParser {

	private String xmlResponse;
	/**
	 * The handler fills this list and nothing clears it, so calling GetList a second time parses
	 * again and appends the same records once more.
	 */
	private List<UserInfo> objList = new ArrayList<UserInfo>();

	public LoginProfileParser(String XMLResponse) {
		this.xmlResponse = XMLResponse;
	}

	public List<UserInfo> GetList() {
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

	/**
	 * Name and Value track the element being read. Value is replaced at every start tag, so it
	 * holds only the text that follows the most recent opening tag.
	 */
	DefaultHandler handler = new DefaultHandler() {
		private String Name;
		private StringBuilder Value = new StringBuilder();
		UserInfo obj = null;

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			Name = qName;
			if (CommonFunctions.HasValue(qName)
					&& (Name.startsWith("DIS_") || Name
							.equalsIgnoreCase("ITEM"))) {
				obj = new UserInfo();
			}
			Value = new StringBuilder();
		}

		@Override
		public void endElement(String uri, String localName, String Name)
				throws SAXException {

			if (CommonFunctions.HasValue(Name) && obj != null) {

				// A closing record tag hands the current UserInfo to the list. The same object
				// stays in obj until the next record tag opens.
				if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
					objList.add(obj);
				}

				else if (CommonFunctions.HasValue(Value.toString())) {

					if ("ID".equals(Name)) {
						obj.ID = Value.toString();
					} else if ("FIRST_NAME".equals(Name)) {
						obj.FIRST_NAME = Value.toString();
					} else if ("LAST_NAME".equals(Name)) {
						obj.LAST_NAME = Value.toString();
					} else if ("FULL_NAME".equals(Name)) {
						obj.FULL_NAME = Value.toString();
					} else if ("COMPANY".equals(Name)) {
						obj.COMPANY = Value.toString();
					} else if ("EMAIL".equals(Name)) {
						obj.EMAIL = Value.toString();
					} else if ("PICTURE".equals(Name)) {
						obj.cPICTURE = Value.toString();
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
