/*
 * Turns an XML news-feed response into a list of NewsFeedInfo records with one SAX pass. The
 * constructor only keeps the text, and GetList runs the parse through the anonymous handler, which
 * writes into the shared objList. Each DIS_ or ITEM start tag opens a new record. Each known child
 * element's text goes into the matching setter when the child closes, and the record is appended
 * to objList when its DIS_ or ITEM element closes.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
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

public class NewsFeedPostParser {

	/**
	 * Never cleared, so each further GetList call parses the same text again and appends its
	 * records after those already held.
	 */
	private List<NewsFeedInfo> objList = new ArrayList<NewsFeedInfo>();
	private String xmlResponse;

	public NewsFeedPostParser(String xmlResponse)
	{
		this.xmlResponse = xmlResponse;
	}

	/**
	 * Returns objList itself. Any exception is printed and swallowed, including one from building
	 * the parser, malformed XML or a NumberFormatException thrown out of the handler. The caller
	 * then gets the records closed before the failure, or an empty list.
	 */
	public List<NewsFeedInfo> GetList()
	{
		try
		{
			SAXParserFactory spf = SAXParserFactory
					.newInstance();
			// do not resolve external entities from the response
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = spf.newSAXParser();
			sp.parse(new InputSource(new StringReader(
					this.xmlResponse)), handler);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return objList;
	}

	/**
	 * Callback state kept across the parse and between GetList calls. Name is the last opened tag
	 * and obj is the record being filled; obj stays assigned after it is added. Value is restarted
	 * at each start tag, so at a leaf's end tag it holds exactly that leaf's text.
	 */
	DefaultHandler handler = new DefaultHandler() {

		private String Name;// keep the current tag name
		private StringBuilder Value = new StringBuilder();
		NewsFeedInfo obj = null;

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {

			Name = qName;

			// DIS_ is matched as a case-sensitive prefix, while ITEM must be the whole name but
			// may be in any case, e.g. item.
			if (CommonFunctions.HasValue(qName)
					&& (Name.startsWith("DIS_") || Name
							.equalsIgnoreCase("ITEM"))) {
				obj = new NewsFeedInfo();
			}

			Value = new StringBuilder();
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {

			// Until the first record opens, obj is null and every end tag is ignored. The close
			// test is case-sensitive and accepts any name beginning with ITEM.
			if (CommonFunctions.HasValue(qName) && obj != null) {
				if (qName.startsWith("DIS_") || qName.startsWith("ITEM")) {
					objList.add(obj);
				}
				else if (CommonFunctions.HasValue(Value.toString())) {
					if ("ROW_NUM".equals(qName)) {
						// Numeric fields use strict Integer.parseInt, so text like ' 12' or '12.0'
						// throws out of the handler and ends the whole parse.
						obj.setROW_NUM(Value.length() > 0 ? Integer
								.parseInt(Value.toString()) : 0);

					} else if ("TOTAL_COUNT".equals(qName)) {
						obj.setTOTAL_COUNT(Value.length() > 0 ? Integer
								.parseInt(Value.toString()) : 0);
					} else if ("SUB_ROW_NUM".equals(qName)) {
						obj.setSUB_ROW_NUM(Value.length() > 0 ? Integer
								.parseInt(Value.toString()) : 0);
					} else if ("POST_ID".equals(qName)) {
						obj.setPOST_ID(Value.toString());
					} else if ("POST_TYPE".equals(qName)) {
						obj.setPOST_TYPE(Value.toString());
					} else if ("TITLE".equals(qName)) {
						obj.setTITLE(Value.toString());
					} else if ("SHORT_DESCRIPTION".equals(qName)) {
						obj.setSHORT_DESCRIPTION(Value.toString());
					} else if ("CAPTION".equals(qName)) {
						obj.setCAPTION(Value.toString());
					} else if ("ATTACHMENT".equals(qName)) {
						obj.setATTACHEMNT(Value.toString());
					} else if ("ATTACHMENT_TYPE".equals(qName)) {
						obj.setATTACHMENT_TYPE(Value.toString());
					} else if ("LINK_TYPE".equals(qName)) {
						obj.setLINK_TYPE(Value.toString());
					} else if ("ATTACHMENT_SIZE".equals(qName)) {
						obj.setATTACHMENT_SIZE(Value.toString());
					} else if ("ATTACHMENT_TITLE".equals(qName)) {
						obj.setATTACHMENT_TITLE(Value.toString());
					} else if ("IMAGE_THUMBNAIL_PATH".equals(qName)) {
						obj.setIMAGE_THUMBNAIL_PATH(Value.toString());
					} else if ("ATTACHMENT_URL".equals(qName)) {
						obj.setATTACHMENT_URL(Value.toString());
					} else if ("CHAPTER_LOGO".equals(qName)) {
						obj.setCHAPTER_LOGO(Value.toString());
					} else if ("TOTAL_COMMENTS".equals(qName)) {
						obj.setTOTAL_COMMENTS(Value.length() > 0 ? Integer
								.parseInt(Value.toString()) : 0);
					} else if ("TOTAL_LIKES".equals(qName)) {
						obj.setTOTAL_LIKES(Value.length() > 0 ? Integer
								.parseInt(Value.toString()) : 0);
					} else if ("TOTAL_VIEWS".equals(qName)) {
						obj.setTOTAL_VIEWS(Value.length() > 0 ? Integer
								.parseInt(Value.toString()) : 0);
					} else if ("CREATED_ON".equals(qName)) {
						obj.setCREATED_ON(Value.toString());
					} else if ("LAST_UPDATED".equals(qName)) {
						obj.setLAST_UPDATED(Value.toString());
					} else if ("CHAPTER_CODE".equals(qName)) {
						obj.setCHAPTER_CODE(Value.toString());
					} else if ("CHAPTER_NAME".equals(qName)) {
						obj.setCHAPTER_NAME(Value.toString());
					} else if ("SOURCE_NAME".equals(qName)) {
						obj.setSOURCE_NAME(Value.toString());
					} else if ("TAGS".equals(qName)) {
						obj.setTAGS(Value.toString());
					} else if ("STATUS".equals(qName)) {
						obj.setSTATUS(Value.toString());
					} else if ("LINK_URL".equals(qName)) {
						obj.setLINK_URL(Value.toString());
					} else if ("EXT_ID".equals(qName)) {
						obj.setEXT_ID(Value.toString());
					} else if ("IS_LIKED".equals(qName)) {
						try {
							// Only the number 1 is true, so 0 or 2 give false. Non-numeric text
							// falls back to Boolean.parseBoolean, which is true only for 'true' in
							// any case, so 'yes' gives false.
							obj.setIS_LIKED(Integer.parseInt(Value.toString()) == 1 ? true
									: false);
						} catch (NumberFormatException e) {
							obj.setIS_LIKED(Boolean.parseBoolean(Value
									.toString()));
						}
					} else if ("IS_BOOKMARKED".equals(qName)) {
						try {
							obj.setIS_BOOKMARKED(Integer.parseInt(Value
									.toString()) == 1 ? true : false);
						} catch (NumberFormatException e) {
							obj.setIS_BOOKMARKED(Boolean.parseBoolean(Value
									.toString()));
						}
					} else if ("IS_PINNED".equals(qName)) {
						try {
							obj.setIS_PINNED(Integer.parseInt(Value.toString()) == 1 ? true
									: false);
						} catch (NumberFormatException e) {
							obj.setIS_PINNED(Boolean.parseBoolean(Value
									.toString()));
						}
					} else if ("AUTHOR".equals(qName)) {
						obj.setAUTHOR(Value.toString());
					} else if ("OPEN_URL".equals(qName)) {
						try {
							obj.setOPEN_URL(Integer.parseInt(Value.toString()) == 1 ? true
									: false);
						} catch (NumberFormatException e) {
							obj.setOPEN_URL(Boolean.parseBoolean(Value
									.toString()));
						}
					} else if ("PERMISSION_LEVEL".equals(qName)) {
						// Non-numeric text is ignored here and the field keeps its prior value,
						// whereas SECURITY_LEVEL below falls back to 0.
						try {
							obj.setPERMISSION_LEVEL(Integer.parseInt(Value
									.toString()));
						} catch (NumberFormatException e) {

						}
					} else if ("SECURITY_LEVEL".equals(qName)) {
						try {
							obj.setSECURITY_LEVEL(Integer.parseInt(Value
									.toString()));
						} catch (NumberFormatException e) {
							obj.setSECURITY_LEVEL(0);
						}
					} else if ("TINY_URL".equals(qName)) {
						obj.setTINY_URL(Value.toString());
					}
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// SAX may split one element's text into several chunks, hence the append. Name stays
			// set after the first start tag, so text between elements is gathered as well.
			if (CommonFunctions.HasValue(Name))
				Value.append(ch, start, length);
		}
	};
}
