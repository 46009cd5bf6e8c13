/*
 * Parses an XML response and returns the text of the element named "string", matched ignoring
 * case. When several are present, the last one closed wins, and other elements are read but
 * ignored.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TwitterFeedParser {

	private String module = "", content = "";

	DefaultHandler handler = new DefaultHandler() {
		private String Name, Value;
		private boolean moduleFound = false;

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			Name = qName;
			Value = "";
		}

		@Override
		public void endElement(String uri, String localName, String Name)
				throws SAXException {
			if (!CommonFunctions.HasValue(Name))
				return;
			if ("string".equalsIgnoreCase(Name))
				content = Value;
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {

			// Chunks of one element's text are joined, and Value restarts empty at every opening
			// tag.
			if (CommonFunctions.HasValue(Name)) {
				Value += new String(ch, start, length);
			}

		}
	};

	private String xmlResponse;

	public TwitterFeedParser(String xmlResponse) {
		this.xmlResponse = xmlResponse;
	}

	public String getContent() {
		// Reset so that each call reports only this parse; if parsing fails before a string
		// element closes, the empty text is returned.
		content = "";
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// Parser does not support these features.
			}
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(new InputSource(new StringReader(xmlResponse)),
					handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}
}
