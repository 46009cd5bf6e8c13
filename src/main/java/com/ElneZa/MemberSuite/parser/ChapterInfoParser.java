/*
 * Parses an XML response string with SAX into a single ChapterInfoBean. Each start tag beginning
 * with "DIS_", or equal to "ITEM" in any case, replaces the bean with a fresh one, so the result
 * holds the fields of the last container read. Child elements with text set fields by exact name,
 * and the three counters are parsed as integers. Parse errors are printed and the bean as filled
 * so far is returned.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.ChapterInfoBean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ChapterInfoParser {
	private String xmlResponse;

	public ChapterInfoParser(String xmlResponse) {
		this.xmlResponse = xmlResponse;
	}

	/**
	 * Starts as an empty bean, so GetInfo returns a non-null bean even when parsing fails or no
	 * container appears.
	 */
	private ChapterInfoBean obj = new ChapterInfoBean();

	public ChapterInfoBean GetInfo() {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlResponse));
			sp.parse(inStream, handler);
		} catch (Exception e) {

			// After a failure the bean keeps the fields set before the error.
			e.printStackTrace();
		}
		return obj;
	}


	DefaultHandler handler = new DefaultHandler() {
		private String Name;

		// External entities are never loaded; they resolve to empty input.
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			Name = qName;
			// Example: with two ITEM elements the first bean is discarded and only the second
			// one's values are returned.
			if (CommonFunctions.HasValue(qName)&&(Name.startsWith("DIS_")||Name.equalsIgnoreCase("ITEM")))
				obj = new ChapterInfoBean();
			// The buffer is reset at every start tag, so each end tag sees only the text since the
			// last start tag.
			Value = new StringBuilder();
		}

		private StringBuilder Value = new StringBuilder();

		@Override
		public void endElement(String uri, String localName, String Name) throws SAXException {
			if (!CommonFunctions.HasValue(Name))
				return;
			if(obj==null)
				return;
			if (!Name.startsWith("DIS_")&&!Name.startsWith("ITEM")){
				// Elements without text keep the bean's default.
				if (CommonFunctions.HasValue(Value.toString())) {

					if ("ROW_NUM".equals(Name)) {
						// Integer.parseInt turns "12" into 12; text such as "12a" throws out of
						// the parse into GetInfo's catch, and no later field is set.
						obj.setROW_NUM(Value.length() > 0 ? Integer.parseInt(Value.toString()) : 0);
					} else if ("TOTAL_COUNT".equals(Name)) {
						obj.setTOTAL_COUNT(Value.length() > 0 ? Integer.parseInt(Value.toString()) : 0);
					} else if ("SUB_ROW_NUM".equals(Name)) {
						obj.setSUB_ROW_NUM(Value.length() > 0 ? Integer.parseInt(Value.toString()) : 0);
					} else if ("CHAPTER_CODE".equals(Name)) {
						obj.setCHAPTER_CODE(Value.toString());
					} else if ("CHAPTER_NAME".equals(Name)) {
						obj.setCHAPTER_NAME(Value.toString());
					} else if ("LOGO".equals(Name)) {
						obj.setLOGO(Value.toString());
					} else if ("ADDRESS".equals(Name)) {
						obj.setADDRESS(Value.toString());
					} else if ("CONTACT_NAME".equals(Name)) {
						obj.setCONTACT_NAME(Value.toString());
					} else if ("CONTACT_PHONE".equals(Name)) {
						obj.setCONTACT_PHONE(Value.toString());
					} else if ("CONTACT_EMAIL".equals(Name)) {
						obj.setCONTACT_EMAIL(Value.toString());
					} else if ("WEBSITE".equals(Name)) {
						obj.setWEBSITE(Value.toString());
					} else if ("DESCRIPTION".equals(Name)) {
						obj.setDESCRIPTION(Value.toString());
					}
				}
			}
		}

		@Override
		public void characters(char ch[], int start, int length) throws SAXException {
			if (!CommonFunctions.HasValue(Name))
				return;
			// Text chunks from SAX are joined in the buffer.
			Value.append(ch, start, length);
		}
	};

}
