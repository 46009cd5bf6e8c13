/*
 * Parses an XML response with SAX into HLMessageInfo records. GetList feeds the stored XML to the
 * shared handler. The handler starts a record at a DIS_-prefixed or ITEM opening tag, sets fields
 * through setters as child elements close, and appends the record to objList when its marking tag
 * closes. Parse errors are printed and leave whatever was already gathered.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.HLMessageInfo;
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

public class HLMessageParser {

	/**
	 * The handler only ever appends to this list, so a second GetList call on the same instance
	 * parses again into the same list.
	 */
	private List<HLMessageInfo> objList = new ArrayList<HLMessageInfo>();
	private String xmlResponse;

	public HLMessageParser(String xmlResponse) {
		this.xmlResponse = xmlResponse;
	}

	public List<HLMessageInfo> GetList() {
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
		// The live list is returned rather than a copy.
		return objList;
	}

	DefaultHandler handler = new DefaultHandler() {

		private String Name;
		private StringBuilder Value = new StringBuilder();
		HLMessageInfo obj = null;

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {

			Name = qName;
			if (CommonFunctions.HasValue(qName)) {
				// Opening tags must equal ITEM exactly, ignoring case, while closing tags match
				// any name starting with ITEM, case-sensitive; both accept the DIS_ prefix.
				if (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM")) {
					obj = new HLMessageInfo();
				}
			}
			Value = new StringBuilder();
		}

		@Override
		public void endElement(String uri, String localName, String Name)
				throws SAXException {

			// The parameter shadows the field Name; while obj is still null, elements before the
			// first record are dropped.
			if (CommonFunctions.HasValue(Name) && obj != null) {

				if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
					objList.add(obj);
				} else if (CommonFunctions.HasValue(Value.toString())) {

					if ("ROW_NUM".equals(Name))
						obj.setROW_NUM(Value.toString());
					else if ("TOTAL_COUNT".equals(Name))
						obj.setTOTAL_COUNT(Value.toString());
					else if ("SUB_ROW_NUM".equals(Name))
						obj.setSUB_ROW_NUM(Value.toString());
					else if ("MESSAGE_KEY".equals(Name))
						obj.setMESSAGE_KEY(Value.toString());
					else if ("SENT_ON".equals(Name))
						obj.setSENT_ON(Value.toString());
					else if ("SUBJECT".equals(Name))
						obj.setSUBJECT(Value.toString());
					else if ("MESSAGE".equals(Name))
						obj.setMESSAGE(Value.toString());
					else if ("SENDERID".equals(Name))
						obj.setSENDERID(Value.toString());
					else if ("FIRST_NAME".equals(Name))
						obj.setFIRST_NAME(Value.toString());
					else if ("LAST_NAME".equals(Name))
						obj.setLAST_NAME(Value.toString());
					else if ("DISPLAY_NAME".equals(Name))
						obj.setDISPLAY_NAME(Value.toString());
					else if ("PICTURE".equals(Name))
						obj.setPICTURE(Value.toString());
					else if ("IS_IN_SENT_BOX".equals(Name)) {
						// "1" sets true and any other integer false; non-numeric text such as
						// "TRUE" falls back to Boolean.parseBoolean, so "yes" gives false.
						try {
							obj.setIS_IN_SENT_BOX((Integer.parseInt(Value.toString()) == 1) ? true : false);
						} catch (NumberFormatException e) {
							obj.setIS_IN_SENT_BOX(Boolean.parseBoolean(Value.toString()));
						}
					}
					else if ("IS_READ".equals(Name)) {
						try {
							obj.setIS_READ((Integer.parseInt(Value.toString()) == 1) ? true : false);
						} catch (NumberFormatException e) {
							obj.setIS_READ(Boolean.parseBoolean(Value.toString()));
						}
					}
					else if ("IS_COMPANY_RECORD".equals(Name)) {
						try {
							obj.setIS_COMPANY_RECORD((Integer.parseInt(Value.toString()) == 1) ? true : false);
						} catch (NumberFormatException e) {
							obj.setIS_COMPANY_RECORD(Boolean.parseBoolean(Value.toString()));
						}
					}
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// Text is appended rather than assigned because SAX can split one element's text
			// across several calls.
			if (CommonFunctions.HasValue(Name))
				Value.append(ch, start, length);
		}
	};

}
