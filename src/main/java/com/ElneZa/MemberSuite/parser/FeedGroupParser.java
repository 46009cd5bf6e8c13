/*
 * Turns an XML response into FeedGroupInfo objects with a SAX handler. A DIS_ or ITEM element
 * starts an object, child element text fills its setters, and the item's closing tag adds the
 * object to the list that GetList returns. Counts are parsed as numbers, and ALLOWED and IS_PUBLIC
 * are parsed as flags.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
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

public class FeedGroupParser {
	private String xmlResponse;
	/**
	 * Shared by every GetList call, so parsing twice on one instance appends the groups again.
	 */
	private List<FeedGroupInfo> objList = new ArrayList<FeedGroupInfo>();

	public FeedGroupParser(String xmlResponse) {
		this.xmlResponse = xmlResponse;
	}

	public List<FeedGroupInfo> GetList() {
		try {
			SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
			InputSource is = new InputSource(new StringReader(xmlResponse));
			sp.parse(is, handler);
		} catch (Exception e) {
			// A parse error is printed, including one from a non-numeric count, and the groups
			// added before the failure are returned.
			e.printStackTrace();
		}
		return objList;
	}

	DefaultHandler handler = new DefaultHandler() {

		private StringBuilder Value = new StringBuilder();
		private String Name;
		FeedGroupInfo obj = null;

		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			Name = qName;
			if (CommonFunctions.HasValue(qName)) {
				if (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM"))
					obj = new FeedGroupInfo();
			}
			// Reset per start tag, so each field sees only its own text.
			Value = new StringBuilder();
		}

		// The parameter Name shadows the handler's field, so here it is the closing tag, while the
		// field set by startElement stays unchanged.
		public void endElement(String uri, String localName, String Name) throws SAXException {

			if (!CommonFunctions.HasValue(Name) || obj == null) {
				return;
			}

			if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
				objList.add(obj);

			} else if (CommonFunctions.HasValue(Value.toString())) {
				if ("ROW_NUM".equals(Name)) {
					obj.setROW_NUM(Value.toString());
				} else if ("TOTAL_COUNT".equals(Name)) {
					obj.setTOTAL_COUNT(Value.toString());
				} else if ("SUB_ROW_NUM".equals(Name)) {
					obj.setSUB_ROW_NUM(Value.toString());
				} else if ("PAGE_ID".equals(Name)) {
					obj.setPAGE_ID(Value.toString());
				} else if ("COMMUNITY_KEY".equals(Name)) {
					obj.setCOMMUNITY_KEY(Value.toString());
				} else if ("SOURCE".equals(Name)) {
					obj.setSOURCE(Value.toString());
				} else if ("TITLE".equals(Name)) {
					obj.setTITLE(Value.toString());
				} else if ("DESCRIPTION".equals(Name)) {
					obj.setDESCRIPTION(Value.toString());
				} else if ("PARTICIPANTS".equals(Name)) {
					obj.setPARTICIPANTS(Value.toString());
				} else if ("GROUP_ICON".equals(Name)) {
					obj.setGROUP_ICON(Value.toString());
				} else if ("CREATED_ON".equals(Name)) {
					obj.setCREATED_ON(Value.toString());
				} else if ("TOTAL_POST".equals(Name)) {
					// TOTAL_POST is read as an int and TOTAL_PARTICIPANTS as a long; a non-numeric
					// value throws out of the handler and stops the parse.
					obj.setTOTAL_POST(Value.length() > 0 ? Integer.parseInt(Value.toString()) : 0);
				} else if ("TOTAL_PARTICIPANTS".equals(Name)) {
					obj.setTOTAL_PARTICIPANTS(Value.length() > 0 ? Long.parseLong(Value.toString()) : 0);
				} else if ("ALLOWED".equals(Name)) {
					try {
						// 1 gives true and any other integer gives false, while non-numeric text
						// such as true falls back to Boolean.parseBoolean.
						obj.setALLOWED(Integer.parseInt(Value.toString()) == 1 ? true : false);
					} catch (NumberFormatException ne) {
						obj.setALLOWED(Boolean.parseBoolean(Value.toString()));
					}
				} else if ("IS_PUBLIC".equals(Name)) {
					try {
						// The IS_PUBLIC element is stored through setPUBLIC and decoded the same
						// way as ALLOWED.
						obj.setPUBLIC(Integer.parseInt(Value.toString()) == 1 ? true : false);
					} catch (NumberFormatException ne) {
						obj.setPUBLIC(Boolean.parseBoolean(Value.toString()));
					}
				}
			}

		}

		public void characters(char[] ch, int start, int length) throws SAXException {
			if (CommonFunctions.HasValue(Name)) {
				Value.append(ch, start, length);
			}

		}
	};
}
