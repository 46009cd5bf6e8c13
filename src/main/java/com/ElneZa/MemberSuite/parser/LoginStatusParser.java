/*
 * Reads a login status response into one LoginStatusBean with a SAX handler. The handler builds a
 * bean when a DIS_... or ITEM element opens, sets ID and two flags from its child elements, and
 * stores it in objError when that element closes. GetErrorInfo returns that bean, or null if no
 * record closed or parsing failed before one did.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.LoginStatusBean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LoginStatusParser {

	private String xmlResponse;
	/**
	 * Overwritten at each record close, so when the response holds several records only the last
	 * one survives.
	 */
	private LoginStatusBean objError;

	public LoginStatusParser(String XMLResponse) {
		this.xmlResponse = XMLResponse;
	}

	public LoginStatusBean GetErrorInfo() {
		try {

			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			parser.parse(new InputSource(new StringReader(xmlResponse)),
					handler);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return objError;
	}

	DefaultHandler handler = new DefaultHandler() {
		private String Name;
		private StringBuilder Value = new StringBuilder();
		LoginStatusBean obj = null;

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			Name = qName;
			if (CommonFunctions.HasValue(qName)
					&& (Name.startsWith("DIS_") || Name
							.equalsIgnoreCase("ITEM"))) {
				obj = new LoginStatusBean();
			}
			Value = new StringBuilder();
		}

		@Override
		public void endElement(String uri, String localName, String Name)
				throws SAXException {

			if (CommonFunctions.HasValue(Name) && obj != null) {

				if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
					objError = obj;
				}

				else if (CommonFunctions.HasValue(Value.toString())) {

					if ("ID".equals(Name)) {
						obj.setID(Value.toString());
					} else if ("IS_INVALID".equals(Name)) {
						// Flags accept either a number or text. "1" gives true, and "0" or "2"
						// give false. A non-numeric value falls back to Boolean.parseBoolean, so
						// "true" in any case gives true and anything else gives false.
						try {
							obj.setIS_INVALID(Integer.parseInt(Value.toString()) == 1);
						} catch (NumberFormatException e) {
							obj.setIS_INVALID(Boolean.parseBoolean(Value
									.toString()));
						}
					} else if ("FORCE_LOGOUT".equals(Name)) {
						try {
							obj.setFORCE_LOGOUT(Integer.parseInt(Value
									.toString()) == 1);
						} catch (NumberFormatException e) {
							obj.setFORCE_LOGOUT(Boolean.parseBoolean(Value
									.toString()));
						}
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
