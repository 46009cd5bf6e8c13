/*
 * Parses an XML response into a list of SurveySummaryBean objects with a SAX handler. The handler
 * starts a new bean when an element named ITEM or beginning with DIS_ opens. It copies the text of
 * each known child element into that bean and appends the bean to objList when the item element
 * closes. getList runs the parse and returns objList.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.SurveySummaryBean;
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

public class SurveySummaryParser {

	/**
	 * Filled by the handler during getList and returned as is; parsing appends to this same list
	 * on every call.
	 */
	private List<SurveySummaryBean> objList = new ArrayList<SurveySummaryBean>();

	/**
	 * Name and Value hold the latest opening tag and its text so far. obj stays null until the
	 * first item element opens, so any fields before it are ignored.
	 */
	DefaultHandler handler = new DefaultHandler() {
		private String Name, Value;
		SurveySummaryBean obj = null;

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			Name = qName;
			Value = "";

			if (CommonFunctions.HasValue(qName)
					&& (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM")))
				obj = new SurveySummaryBean();
		}

		@Override
		public void endElement(String uri, String localName, String Name)
				throws SAXException {
			// Here Name is the closing tag's qName parameter, which hides the field of the same
			// name.
			if (!CommonFunctions.HasValue(Name) || obj == null)
				return;

			// Closing an item tag hands the bean to the list and skips the field branches below.
			if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
				// Then this is an object tag.
				objList.add(obj); // Add object to list.
				return;
			}

			// An empty element therefore never overwrites a field with blank or zero.
			if (!CommonFunctions.HasValue(Value)) // Value is unavailable.
				return; // Return and continue loop without processing
						// value

			if ("SURVEY_ID".equals(Name)) {
				obj.setSURVEY_ID(Value);
			} else if ("TITLE".equals(Name)) {
				obj.setTITLE(Value);
			} else if ("END_DATE_GMT".equals(Name)) {
				obj.setEND_DATE_GMT(Value);
			} else if ("MIN_SCORE_REQUIRED".equals(Name)) {
				obj.setMIN_SCORE_REQUIRED(Value);
			} else if ("TOTAL_QUESTIONS".equals(Name)) {
				// Count fields fall back to 0 when the text is not a whole number: "12" gives 12,
				// while "12.5" or "abc" gives 0.
				try {
					obj.setTOTAL_QUESTIONS(Long.parseLong(Value));
				} catch (NumberFormatException e) {
					obj.setTOTAL_QUESTIONS(0L);
				}
			} else if ("TOTAL_RELEASED_QUESTIONS".equals(Name)) {
				try {
					obj.setTOTAL_RELEASED_QUESTIONS(Long.parseLong(Value));
				} catch (NumberFormatException e) {
					obj.setTOTAL_RELEASED_QUESTIONS(0L);
				}
			} else if ("TOTAL_ANSWERED".equals(Name)) {
				try {
					obj.setTOTAL_ANSWERED(Long.parseLong(Value));
				} catch (NumberFormatException e) {
					obj.setTOTAL_ANSWERED(0L);
				}
			} else if ("TOTAL_CORRECT_ANSWERED".equals(Name)) {
				try {
					obj.setTOTAL_CORRECT_ANSWERED(Long.parseLong(Value));
				} catch (NumberFormatException e) {
					obj.setTOTAL_CORRECT_ANSWERED(0L);
				}
			} else if ("TOTAL_INCORRECT_ANSWERED".equals(Name)) {
				try {
					obj.setTOTAL_INCORRECT_ANSWERED(Long.parseLong(Value));
				} catch (NumberFormatException e) {
					obj.setTOTAL_INCORRECT_ANSWERED(0L);
				}
			} else if ("TOTAL_UNANSWERED".equals(Name)) {
				try {
					obj.setTOTAL_UNANSWERED(Long.parseLong(Value));
				} catch (NumberFormatException e) {
					obj.setTOTAL_UNANSWERED(0L);
				}
			} else if ("SCORE".equals(Name)) {
				obj.setSCORE(Value);
			} else if ("TOTAL_CREDITS".equals(Name)) {
				// Credit fields parse as float, so "1.5" gives 1.5f; unparseable text gives 0.
				try {
					obj.setTOTAL_CREDITS(Float.parseFloat(Value));
				} catch (NumberFormatException e) {
					obj.setTOTAL_CREDITS(0f);
				}
			} else if ("TOTAL_CREDIT1".equals(Name)) {
				try {
					obj.setTOTAL_CREDIT1(Float.parseFloat(Value));
				} catch (NumberFormatException e) {
					obj.setTOTAL_CREDIT1(0f);
				}
			} else if ("TOTAL_CREDIT2".equals(Name)) {
				try {
					obj.setTOTAL_CREDIT2(Float.parseFloat(Value));
				} catch (NumberFormatException e) {
					obj.setTOTAL_CREDIT2(0f);
				}
			} else if ("CERTIFICATE_ENABLED".equals(Name)) {
				// Flags accept a number or a word: "1" gives true and "0" or "2" give false.
				// Non-numeric text falls back to Boolean.parseBoolean, so "true" or "TRUE" give
				// true and "yes" gives false.
				try {
					obj.setCERTIFICATE_ENABLED((Integer.parseInt(Value) == 1) ? true
							: false);
				} catch (NumberFormatException e) {
					obj.setCERTIFICATE_ENABLED(Boolean.parseBoolean(Value));
				}
			} else if ("SHOW_CERTIFICATE".equals(Name)) {
				try {
					obj.setSHOW_CERTIFICATE((Integer.parseInt(Value) == 1) ? true
							: false);
				} catch (NumberFormatException e) {
					obj.setSHOW_CERTIFICATE(Boolean.parseBoolean(Value));
				}
			} else if ("HAS_CLAIMED_CREDITS".equals(Name)) {
				try {
					obj.setHAS_CLAIMED_CREDITS((Integer.parseInt(Value) == 1) ? true
							: false);
				} catch (NumberFormatException e) {
					obj.setHAS_CLAIMED_CREDITS(Boolean.parseBoolean(Value));
				}
			} else if ("POST_SURVEY_COMPLETED".equals(Name)) {
				try {
					obj.setPOST_SURVEY_COMPLETED((Integer.parseInt(Value) == 1) ? true
							: false);
				} catch (NumberFormatException e) {
					obj.setPOST_SURVEY_COMPLETED(Boolean.parseBoolean(Value));
				}
			} else if ("POST_SURVEY_ID".equals(Name)) {
				try {
					obj.setPOST_SURVEY_ID(Integer.parseInt(Value));
				} catch (NumberFormatException e) {
					obj.setPOST_SURVEY_ID(0);
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {

			// SAX may deliver one element's text in several chunks, so they are joined; Value was
			// reset at the opening tag.
			if (CommonFunctions.HasValue(Name)) {
				Value += new String(ch, start, length);
			}

		}
	};

	private String xmlResponse;

	public SurveySummaryParser(String xmlResponse) {
		this.xmlResponse = xmlResponse;
	}

	public List<SurveySummaryBean> getList() {
		try {
			// External general and parameter entities are turned off before the parser is built;
			// if the factory rejects either feature, the parse still goes ahead.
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
			// A parse failure is printed, and the beans collected before the error are still
			// returned.
			e.printStackTrace();
		}
		return objList;
	}
}
