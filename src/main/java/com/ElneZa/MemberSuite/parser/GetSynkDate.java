/*
 * Looks up a named module's refresh date and redownload date in an XML response with SAX. Each
 * parse walks the whole document. A PARAMETER_NAME element equal to the module, ignoring case,
 * turns capture on, and any REFRESH_DATE and REDOWNLOAD_DATE elements after it are copied into
 * ModuleDate and REDOWNLOAD_DATE. Capture stays on until another PARAMETER_NAME turns it off.
 * GetDate always parses, while GetReDownloadDate reuses a stored redownload date for the same
 * module, including one captured during GetDate.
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

public class GetSynkDate {

	private String xmlResponse;

	/**
	 * This is the module being searched for; the handler reads it, so it must be set before each
	 * parse.
	 */
	private String module = "";
	private String ModuleDate = "";
	private String REDOWNLOAD_DATE = "";

	public GetSynkDate(String xmlResponse) {
		this.xmlResponse = xmlResponse;
	}

	public String GetDate(String module) {

		this.module = module;
		// Both results are cleared because a single parse fills both fields.
		ModuleDate = "";
		REDOWNLOAD_DATE = "";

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
		// Returns "" when the module is absent or parsing fails; if several matching records
		// exist, the last one read wins.
		return ModuleDate;
	}

	public String GetReDownloadDate(String module) {
		// Once a non-empty redownload date is held for the same module, it is returned without
		// parsing.
		if (CommonFunctions.HasValue(REDOWNLOAD_DATE) && this.module.equalsIgnoreCase(module))
			return REDOWNLOAD_DATE;
		this.module = module;
		REDOWNLOAD_DATE = "";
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
		return REDOWNLOAD_DATE;
	}

	DefaultHandler handler = new DefaultHandler() {

		private String Name;
		// The flag lasts across elements, so a date is taken only when its PARAMETER_NAME comes
		// before it in the document.
		private boolean moduleFound = false;

		private StringBuilder Value = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {

			Name = qName;
			Value = new StringBuilder();
		}

		@Override
		public void endElement(String uri, String localName, String Name)
				throws SAXException {
			if (CommonFunctions.HasValue(Name)) {
				if ("PARAMETER_NAME".equals(Name)) {
					// Text is compared whole and untrimmed, so "events" matches
					// <PARAMETER_NAME>Events</PARAMETER_NAME> but not a name with whitespace
					// around it.
					if (module.equalsIgnoreCase(Value.toString()))
						moduleFound = true;
					else
						moduleFound = false;

				} else if ("REFRESH_DATE".equals(Name) && moduleFound) {
					ModuleDate = Value.toString();
				} else if ("REDOWNLOAD_DATE".equals(Name) && moduleFound) {
					REDOWNLOAD_DATE = Value.toString();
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
