/*
 * Parses an XML error response with SAX into an ErrorInfo. A start tag beginning with "DIS_", or
 * equal to "ITEM" in any case, creates a new object, and the ERROR_MESSAGE and ERROR_CODE elements
 * fill it. Closing the container publishes the object to objError. GetErrorInfo returns null when
 * no container closed or parsing failed before one did.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.ErrorInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ErrorCodeParser {
	private String xmlResponse;

	public ErrorCodeParser(String xmlResponse) {
		this.xmlResponse = xmlResponse;
	}

	/**
	 * Stays null until a "DIS_" or "ITEM" element closes.
	 */
	private ErrorInfo objError;

	public ErrorInfo GetErrorInfo() {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlResponse));
			sp.parse(inStream, handler);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return objError;
	}

	DefaultHandler handler = new DefaultHandler() {
		private String Name;

		// Kept inside the handler and published only when its container closes, so a container
		// still open when parsing stops is not returned.
		ErrorInfo obj = null;

		// External entities are never loaded; they resolve to empty input.
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			Name = qName;
			if (CommonFunctions.HasValue(qName)&&(Name.startsWith("DIS_")||Name.equalsIgnoreCase("ITEM"))) 
				obj = new ErrorInfo();
				// Runs at every start tag, not only when a new ErrorInfo is created; only the line
				// above belongs to the if.
				Value = new StringBuilder();
		}

		private StringBuilder Value = new StringBuilder();

		@Override
		public void endElement(String uri, String localName, String Name) throws SAXException {
			if (!CommonFunctions.HasValue(Name))
				return;
			if(obj==null)
				return;
			if (!Name.startsWith("DIS_")&&!Name.startsWith("ITEM"))
			{
				// Empty values leave the field unset.
				if (!CommonFunctions.HasValue(Value.toString()))
					return;
				if ("ERROR_MESSAGE".equals(Name)) {
					obj.setERROR_MESSAGE(Value.toString());
				} else if ("ERROR_CODE".equals(Name)) {
					obj.setERROR_CODE(Value.toString());
				}
			} else {
				// Each closed container overwrites the result, so the last one closed is returned.
				objError = obj;
			}
		} 

		@Override
		public void characters(char ch[], int start, int length) throws SAXException {
			if (!CommonFunctions.HasValue(Name))
				return;
			// Text chunks are joined until the end tag reads them.
			Value.append(ch, start, length);
		}
	};

}
