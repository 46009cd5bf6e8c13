/*
 * Extracts a single UserLoginDetailsHL from an XML response with SAX. getUserDetails parses the
 * stored XML with the shared handler. The handler creates a fresh object at each DIS_-prefixed or
 * ITEM opening tag and copies the text of recognised child elements into it through its setters.
 * Because each such tag replaces the object, only the last record survives, and the result is null
 * when no such tag is read.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.UserLoginDetailsHL;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HLUserLoginDetailParser {

	/**
	 * Only the handler writes this field; it stays null until a record tag opens, and a later
	 * getUserDetails call keeps the previous value until a new record tag replaces it.
	 */
	private UserLoginDetailsHL userLoginDetailsHL;
	private String xmlResponse;

	public HLUserLoginDetailParser(String xmlResponse) {
		this.xmlResponse = xmlResponse;
	}

	public UserLoginDetailsHL getUserDetails() {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Keep external entities out of the parsed response where supported
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			SAXParser parser = factory.newSAXParser();

			InputSource is = new InputSource(new StringReader(xmlResponse));
			parser.parse(is, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Parse errors are printed, and the object built so far, which may be null or partly
		// filled, is returned.
		return userLoginDetailsHL;
	}

	DefaultHandler handler = new DefaultHandler() {

		private String Name;
		private StringBuilder Value = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {

			Name = qName;
			if (CommonFunctions.HasValue(qName)) {
				if (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM")) {
					// A new object replaces any earlier one, discarding fields already set.
					userLoginDetailsHL = new UserLoginDetailsHL();
				}
			}
			Value = new StringBuilder();
		}

		@Override
		public void endElement(String uri, String localName, String Name)
				throws SAXException {

			if (CommonFunctions.HasValue(Name) && userLoginDetailsHL != null) {

				// The marking tag's own close carries no field, so only child tags are examined
				// here, and child text that HasValue rejects is skipped.
				if (!(Name.startsWith("DIS_") || Name.startsWith("ITEM"))) {
					if (CommonFunctions.HasValue(Value.toString())) {
						if ("LOGIN_URL".equals(Name))
							userLoginDetailsHL.setLOGIN_URL(Value.toString());
						else if ("LANDING_URL".equals(Name))
							userLoginDetailsHL
									.setLANDING_URL(Value.toString());
						else if ("LOGIN_USER_NAME_ID".equals(Name))
							userLoginDetailsHL.setLOGIN_USER_NAME_ID(Value
									.toString());
						else if ("LOGIN_PASSWORD_ID".equals(Name))
							userLoginDetailsHL.setLOGIN_PASSWORD_ID(Value
									.toString());
						else if ("LOGIN_SUBMIT_ID".equals(Name))
							userLoginDetailsHL.setLOGIN_SUBMIT_ID(Value
									.toString());
						else if ("LOGGED_IN_USER_NAME".equals(Name))
							userLoginDetailsHL.setLOGGED_IN_USER_NAME(Value
									.toString());
						else if ("LOGGED_IN_USER_PASSWORD".equals(Name))
							userLoginDetailsHL.setLOGGED_IN_USER_PASSWORD(Value
									.toString());
						else if ("TOKEN_COOKIE_NAME".equals(Name)) {
							userLoginDetailsHL
									.setTOKEN_COOKIE_NAME(Value.toString());
						}
					}
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// Text chunks are appended because SAX may split one element's text across several
			// calls.
			if (CommonFunctions.HasValue(Name))
				Value.append(ch, start, length);
		}
	};

}
