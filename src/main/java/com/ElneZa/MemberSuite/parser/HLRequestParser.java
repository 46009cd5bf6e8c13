/*
 * Turns an XML response into HLRequestInfo records with SAX. GetList parses the stored XML with
 * the shared handler. A DIS_-prefixed or ITEM opening tag starts a record, child elements with
 * accepted text are copied to it through setters as they close, and the record is appended to
 * objList when its marking tag closes. All fields are kept as strings.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.HLRequestInfo;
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

public class HLRequestParser {

	/**
	 * The handler appends to this list and nothing clears it, so it holds the records from every
	 * GetList call on this instance.
	 */
	private List<HLRequestInfo> objList = new ArrayList<HLRequestInfo>();
	private String xmlResponse;

	public HLRequestParser(String xmlResponse) {
		this.xmlResponse = xmlResponse;
	}

	public List<HLRequestInfo> GetList() {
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
		// On failure the stack trace is printed and the records completed so far are returned.
		return objList;
	}

	DefaultHandler handler = new DefaultHandler() {

		private String Name;
		private StringBuilder Value = new StringBuilder();
		HLRequestInfo obj = null;

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {

			// Name lets characters ignore text that arrives before any opening tag, and Value
			// restarts here so it ends up holding just the current element's text.
			Name = qName;
			if (CommonFunctions.HasValue(qName)) {
				if (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM")) {
					obj = new HLRequestInfo();
				}
			}
			Value = new StringBuilder();
		}

		@Override
		public void endElement(String uri, String localName, String Name)
				throws SAXException {

			if (CommonFunctions.HasValue(Name) && obj != null) {

				// Closing the marking tag appends the record; opening tags must equal ITEM
				// ignoring case, whereas closing tags accept any name that starts with ITEM.
				if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
					objList.add(obj);
				} else if (CommonFunctions.HasValue(Value.toString())) {

					// The text is passed on as read, without trimming, and unrecognised tags are
					// ignored.
					if ("ROW_NUM".equals(Name))
						obj.setROW_NUM(Value.toString());
					else if ("TOTAL_COUNT".equals(Name))
						obj.setTOTAL_COUNT(Value.toString());
					else if ("SUB_ROW_NUM".equals(Name))
						obj.setSUB_ROW_NUM(Value.toString());
					else if ("FRIEND_REQUEST_RECORD_KEY".equals(Name))
						obj.setFRIEND_REQUEST_RECORD_KEY(Value.toString());
					else if ("FULL_NAME".equals(Name))
						obj.setFULL_NAME(Value.toString());
					else if ("PICTURE".equals(Name))
						obj.setPICTURE(Value.toString());
					else if ("RECEIVERID".equals(Name))
						obj.setRECEIVERID(Value.toString());
					else if ("SENDERID".equals(Name))
						obj.setSENDERID(Value.toString());
					else if ("LAST_UPDATED".equals(Name))
						obj.setLAST_UPDATED(Value.toString());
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
