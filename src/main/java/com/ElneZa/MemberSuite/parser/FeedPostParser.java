/*
 * Turns an XML response string into a list of FeedInfo objects with a SAX handler. GetList runs
 * the parse. The handler's startElement opens a new FeedInfo at each element whose name starts
 * with "DIS_" or equals "ITEM" in any case, and endElement copies each known child element's text
 * into it through the matching setter. The closing DIS_/ITEM tag appends the object to objList.
 * characters buffers text in Value, which startElement clears, so each leaf's text is complete by
 * its end tag.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.FeedInfo;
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

public class FeedPostParser {

    /**
     * Shared by the handler and GetList and never cleared, so a second GetList call appends a
     * second copy of every object.
     */
    private List<FeedInfo> objList = new ArrayList<>();
    /**
     * Holds the parse state across callbacks: Name is the last opened tag, Value the text since
     * that tag opened, and obj the FeedInfo being filled.
     */
    DefaultHandler handler = new DefaultHandler() {
        private String Name;
        private StringBuilder Value = new StringBuilder();

        FeedInfo obj = null;

        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            Name = qName;
            if (CommonFunctions.HasValue(qName)) {
                // A new FeedInfo replaces obj whenever one of these tags opens; an earlier object
                // stays in the result only if a closing tag has already added it.
                if (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM")) {
                    obj = new FeedInfo();
                }
            }
            // Clearing at every opening tag means that at a leaf's closing tag Value holds exactly
            // that leaf's text, even when the parser delivers it in several characters calls.
            Value = new StringBuilder();
        }


        // Until the first DIS_/ITEM element opens, obj is null and closing tags do nothing; after
        // that, every closing tag either appends the object or goes through the field mapping
        // below.
        public void endElement(String uri, String localName, String Name) throws SAXException {
            if (CommonFunctions.HasValue(Name)) {
                if (obj != null) {
                    // Matched by case-sensitive prefix, unlike the any-case opening test for
                    // "ITEM"; the object current at that moment is added and stays in obj until
                    // another such tag opens.
                    if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
                        objList.add(obj);
                    } else {
                        // Empty text skips the setter, so an empty MESSAGE element leaves that
                        // field as FeedInfo initialised it.
                        if (CommonFunctions.HasValue(Value.toString())) {
                            if ("ROW_NUM".equals(Name)) {
                                obj.setROW_NUM(Value.toString());
                            } else if ("TOTAL_COUNT".equals(Name)) {
                                obj.setTOTAL_COUNT(Value.toString());
                            } else if ("SUB_ROW_NUM".equals(Name)) {
                                obj.setSUB_ROW_NUM(Value.toString());
                            } else if ("FEED_PAGE_ID".equals(Name)) {
                                obj.setFEED_PAGE_ID(Value.toString());
                            } else if ("COMMUNITY_KEY".equals(Name)) {
                                obj.setCOMMUNITY_KEY(Value.toString());
                            } else if ("SOURCE".equals(Name)) {
                                obj.setSOURCE(Value.toString());
                            } else if ("POST_ID".equals(Name)) {
                                obj.setPOST_ID(Value.toString());
                            } else if ("POST_TYPE".equals(Name)) {
                                obj.setPOST_TYPE(Value.toString());
                            } else if ("MESSAGE".equals(Name)) {
                                obj.setMESSAGE(Value.toString());
                            } else if ("CAPTION".equals(Name)) {
                                obj.setCAPTION(Value.toString());
                            } else if ("POST_TITLE".equals(Name)) {
                                obj.setPOST_TITLE(Value.toString());
                            } else if ("ATTACHMENT".equals(Name)) {
                                obj.setATTACHEMNT(Value.toString());
                            } else if ("ATTACHMENT_TYPE".equals(Name)) {
                                obj.setATTACHMENT_TYPE(Value.toString());
                            } else if ("ATTACHMENT_SIZE".equals(Name)) {
                                obj.setATTACHMENT_SIZE(Value.toString());
                            } else if ("IMAGE_THUMBNAIL_PATH".equals(Name)) {
                                obj.setIMAGE_THUMBNAIL_PATH(Value.toString());
                            } else if ("AD_IMAGE".equals(Name)) {
                                obj.setAD_IMAGE(Value.toString());
                            } else if ("AD_URL".equals(Name)) {
                                obj.setAD_URL(Value.toString());
                            } else if ("AD_VIDEO".equals(Name)) {
                                obj.setAD_VIDEO(Value.toString());
                            } else if ("USER_PICTURE".equals(Name)) {
                                obj.setUSER_PICTURE(Value.toString());
                            } else if ("TOTAL_COMMENTS".equals(Name)) {
                                // Non-numeric text such as "12a" throws NumberFormatException out
                                // of endElement, which stops the whole parse; the three counters
                                // below behave the same.
                                obj.setTOTAL_COMMENTS(Value.length() > 0 ? Integer.parseInt(Value.toString()) : 0);
                            } else if ("TOTAL_LIKES".equals(Name)) {
                                obj.setTOTAL_LIKES(Value.length() > 0 ? Integer.parseInt(Value.toString()) : 0);
                            } else if ("TOTAL_MEMBERS".equals(Name)) {
                                obj.setTOTAL_MEMBERS(Value.length() > 0 ? Integer.parseInt(Value.toString()) : 0);
                            } else if ("TOTAL_POST".equals(Name)) {
                                obj.setTOTAL_POST(Value.length() > 0 ? Integer.parseInt(Value.toString()) : 0);
                            } else if ("CREATED_ON".equals(Name)) {
                                obj.setCREATED_ON(Value.toString());
                            } else if ("LAST_UPDATED".equals(Name)) {
                                obj.setLAST_UPDATED(Value.toString());
                            } else if ("USER_ID".equals(Name)) {
                                obj.setUSER_ID(Value.toString());
                            } else if ("LIKE_ID".equals(Name)) {
                                obj.setLIKE_ID(Value.toString());
                            } else if ("USER_NAME".equals(Name)) {
                                obj.setUSER_NAME(Value.toString());
                            } else if ("IS_ALLOWED".equals(Name)) {
                                obj.setIS_ALLOWED(Value.toString());
                            } else if ("TITLE".equals(Name)) {
                                obj.setTITLE(Value.toString());
                            } else if ("COMPANY".equals(Name)) {
                                obj.setCOMPANY(Value.toString());
                            } else if ("IS_LIKED".equals(Name)) {
                                // Accepts two encodings: an integer gives true only when it equals
                                // 1, so "0" and "2" give false. Anything else falls back to
                                // Boolean.parseBoolean, which gives true only for "true" in any
                                // case.
                                try {
                                    obj.setIS_LIKED(Integer.parseInt(Value.toString()) == 1 ? true : false);
                                } catch (NumberFormatException numberFormatException) {
                                    obj.setIS_LIKED(Boolean.parseBoolean(Value.toString()));
                                }
                            } else if ("IS_BOOKMARKED".equals(Name)) {
                                try {
                                    obj.setIS_BOOKMARKED(Integer.parseInt(Value.toString()) == 1 ? true : false);
                                } catch (NumberFormatException numberFormatException) {
                                    obj.setIS_BOOKMARKED(Boolean.parseBoolean(Value.toString()));
                                }

                            } else if ("IS_PUBLIC".equals(Name)) {
                                try {
                                    obj.setIS_PUBLIC(Integer.parseInt(Value.toString()) == 1 ? true : false);
                                } catch (NumberFormatException numberFormatException) {
                                    obj.setIS_PUBLIC(Boolean.parseBoolean(Value.toString()));
                                }
                            }

                        }
                    }
                }
            }
        }

        // Name is never cleared, so after the first element every chunk is buffered, including
        // whitespace between tags; the reset in startElement keeps that whitespace out of the next
        // leaf.
        public void characters(char[] ch, int start, int length) throws SAXException {
            if (CommonFunctions.HasValue(Name)) {
                Value.append(ch, start, length);
            }
        }
    };

    private String xmlResponse;

    public FeedPostParser(String xmlResponse) {
        this.xmlResponse = xmlResponse;
    }

    /**
     * Builds a fresh SAX parser per call and parses the stored string with handler. Any exception,
     * malformed XML included, is printed and swallowed, so the caller gets what was appended
     * before the failure, possibly an empty list.
     */
    public List<FeedInfo> GetList() {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            saxParser.parse(new InputSource(new StringReader(xmlResponse)), handler);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return objList;
    }
}
