/*
 * Turns an XML response into FeedCommentInfo objects with a SAX handler. An element whose name
 * starts with DIS_ or equals ITEM starts a new object, and each child element's text goes to the
 * matching setter. The closing tag of the item element adds the object to the list that GetList
 * returns, with no item filtered out.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.FeedCommentInfo;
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

public class FeedCommentsParser {
	private String xmlResponse;
	/**
	 * Shared by every GetList call, so parsing twice on one instance appends the comments a second
	 * time.
	 */
	private List<FeedCommentInfo> objList = new ArrayList<FeedCommentInfo>();

	public FeedCommentsParser(String xmlResponse) {
		this.xmlResponse = xmlResponse;
	}

	public List<FeedCommentInfo> GetList() {
		try {
			SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
			InputSource is = new InputSource(new StringReader(xmlResponse));
			sp.parse(is, handler);
		} catch (Exception e) {
			// A parse error is printed here, including a NumberFormatException thrown from a count
			// field, and the comments added before it are returned.
			e.printStackTrace();
		}
		return objList;
	}

	DefaultHandler handler = new DefaultHandler() {
		FeedCommentInfo obj = null;
		private StringBuilder Value = new StringBuilder();
		private String Name;

		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			// Remembered so that characters collects text once any element has started; it is not
			// cleared at end tags.
			Name = qName;
			if (CommonFunctions.HasValue(qName)) {
				if (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM"))
					obj = new FeedCommentInfo();
			}
			// Reset per element, so each field receives only its own text.
			Value = new StringBuilder();
		}

		// The parameter Name shadows the handler's Name field, so in this method it is the closing
		// tag, and the field set by startElement is untouched.
		public void endElement(String uri, String localName, String Name) throws SAXException {

			// Elements before the first item, such as the root, are ignored because no object
			// exists yet.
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
				} else if ("FEED_PAGE_ID".equals(Name)) {
					obj.setFEED_PAGE_ID(Value.toString());
				} else if ("POST_ID".equals(Name)) {
					obj.setPOST_ID(Value.toString());
				} else if ("MAIN_POST_ID".equals(Name)) {
					obj.setMAIN_POST_ID(Value.toString());
				} else if ("PARENT_POST_ID".equals(Name)) {
					obj.setPARENT_POST_ID(Value.toString());
				} else if ("POST_TYPE".equals(Name)) {
					obj.setPOST_TYPE(Value.toString());
				} else if ("MESSAGE".equals(Name)) {
					obj.setMESSAGE(Value.toString());
				} else if ("CAPTION".equals(Name)) {
					obj.setCAPTION(Value.toString());
				} else if ("ATTACHMENT".equals(Name)) {
					obj.setATTACHEMNT(Value.toString());
				} else if ("ATTACHMENT_SIZE".equals(Name)) {
					obj.setATTACHMENT_SIZE(Value.toString());
				} else if ("ATTACHMENT_TYPE".equals(Name)) {
					obj.setATTACHMENT_TYPE(Value.toString());
				} else if ("IMAGE_THUMBNAIL_PATH".equals(Name)) {
					obj.setIMAGE_THUMBNAIL_PATH(Value.toString());
				} else if ("USER_PICTURE".equals(Name)) {
					obj.setUSER_PICTURE(Value.toString());
				} else if ("USER_ID".equals(Name)) {
					obj.setUSER_ID(Value.toString());
				} else if ("LIKE_ID".equals(Name)) {
					obj.setLIKE_ID(Value.toString());
				} else if ("SOURCE".equals(Name)) {
					obj.setSOURCE(Value.toString());
				} else if ("USER_NAME".equals(Name)) {
					obj.setUSER_NAME(Value.toString());
				} else if ("LAST_UPDATED".equals(Name)) {
					obj.setLAST_UPDATED(Value.toString());
				} else if ("CREATED_ON".equals(Name)) {
					obj.setCREATED_ON(Value.toString());
				} else if ("STATUS".equals(Name)) {
					obj.setSTATUS(Value.toString());
				} else if ("TOTAL_LIKES".equals(Name)) {
					// Parsed with Integer.parseInt, which throws on text such as 12a; the
					// exception leaves the handler and ends the whole parse rather than just this
					// field.
					obj.setTOTAL_LIKES(Value.length() > 0 ? Integer.parseInt(Value.toString()) : 0);
				} else if ("TOTAL_COMMENTS".equals(Name)) {
					obj.setTOTAL_COMMENTS(Value.length() > 0 ? Integer.parseInt(Value.toString()) : 0);
				} else if ("TOTAL_MEMBERS".equals(Name)) {
					obj.setTOTAL_MEMBERS(Value.length() > 0 ? Integer.parseInt(Value.toString()) : 0);

				} else if ("TITLE".equals(Name)) {
					obj.setTITLE(Value.toString());
				} else if ("COMPANY".equals(Name)) {
					obj.setCOMPANY(Value.toString());
				} else if ("LOGIN_USER_ID".equals(Name)) {
					obj.setLOGIN_USER_ID(Value.toString());
				} else if ("IS_LIKED".equals(Name)) {
					try {
						// 1 gives true and any other integer gives false; non-numeric text falls
						// back to Boolean.parseBoolean, so True gives true and yes gives false.
						obj.setIS_LIKED(Integer.parseInt(Value.toString()) == 1 ? true : false);
					} catch (NumberFormatException ne) {
						obj.setIS_LIKED(Boolean.parseBoolean(Value.toString()));
					}
				} else if ("IS_FOLLOWED".equals(Name)) {
					try {
						obj.setIS_FOLLOWED(Integer.parseInt(Value.toString()) == 1 ? true : false);
					} catch (NumberFormatException ne) {
						obj.setIS_FOLLOWED(Boolean.parseBoolean(Value.toString()));
					}
				} else if ("IS_FLAGGED".equals(Name)) {
					try {
						obj.setIS_FLAGGED(Integer.parseInt(Value.toString()) == 1 ? true : false);
					} catch (NumberFormatException ne) {
						obj.setIS_FLAGGED(Boolean.parseBoolean(Value.toString()));
					}
				} else if ("IS_BOOKMARKED".equals(Name)) {
					try {
						obj.setIS_BOOKMARKED(Integer.parseInt(Value.toString()) == 1 ? true : false);
					} catch (NumberFormatException ne) {
						obj.setIS_BOOKMARKED(Boolean.parseBoolean(Value.toString()));
					}
				} else if ("IS_PUBLIC".equals(Name)) {
					try {
						obj.setIS_PUBLIC(Integer.parseInt(Value.toString()) == 1 ? true : false);
					} catch (NumberFormatException ne) {
						obj.setIS_PUBLIC(Boolean.parseBoolean(Value.toString()));
					}
				} else if ("IS_TOPIC".equals(Name)) {
					try {
						obj.setIS_TOPIC(Integer.parseInt(Value.toString()) == 1 ? true : false);
					} catch (NumberFormatException ne) {
						obj.setIS_TOPIC(Boolean.parseBoolean(Value.toString()));
					}
				}
			}

		}

		public void characters(char[] ch, int start, int length) throws SAXException {
			// Text, including whitespace between tags, is appended once any element has been seen;
			// the reset in startElement keeps it from reaching the next field.
			if (CommonFunctions.HasValue(Name)) {
				Value.append(ch, start, length);
			}

		}
	};
}
