/*
 * Parses an XML string into FirmPrimaryContactsInfo objects with SAX. Opening a "DIS_"-prefixed or
 * "ITEM" element starts a new object. The text of the ID, FULL_NAME, CO_ID, COMPANY, EMAIL, TITLE
 * and PICTURE children is copied into it through setters, and the closing DIS_/ITEM tag appends it
 * to objList, which GetList returns.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.FirmPrimaryContactsInfo;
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

public class FirmPrimaryContactsParser {

    /**
     * Protected, so subclasses can read it; it is never cleared, so each GetList call appends to
     * the results of earlier calls.
     */
    protected List<FirmPrimaryContactsInfo> objList = new ArrayList<>();
    DefaultHandler handler = new DefaultHandler() {
        private String Name;
        private StringBuilder Value = new StringBuilder();

        FirmPrimaryContactsInfo obj = null;

        // Value is reset at every opening tag so that a leaf's closing tag sees only its own text;
        // a new object replaces obj even if the previous one never closed.
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            Name = qName;
            if (CommonFunctions.HasValue(qName)) {
                if (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM")) {
                    obj = new FirmPrimaryContactsInfo();
                }
            }
            Value = new StringBuilder();
        }


        public void endElement(String uri, String localName, String Name) throws SAXException {
            if (CommonFunctions.HasValue(Name)) {
                if (obj != null) {
                    // The closing match is a case-sensitive prefix, while the opening test
                    // compares "ITEM" in any case.
                    if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
                        objList.add(obj);
                    } else {
                        // Empty text leaves the field unset, and other tag names fall through the
                        // chain without effect.
                        if (CommonFunctions.HasValue(Value.toString())) {

                            if ("ID".equals(Name)) {
                                obj.setID(Value.toString());
                            } else if ("FULL_NAME".equals(Name)) {
                                obj.setFULL_NAME(Value.toString());
                            } else if ("CO_ID".equals(Name)) {
                                obj.setCO_ID(Value.toString());
                            } else if ("COMPANY".equals(Name)) {
                                obj.setCOMPANY(Value.toString());
                            } else if ("EMAIL".equals(Name)) {
                                obj.setEMAIL(Value.toString());
                            } else if ("TITLE".equals(Name)) {
                                obj.setTITLE(Value.toString());
                            } else if ("PICTURE".equals(Name)) {
                                obj.setPICTURE(Value.toString());
                            }

                        }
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

    private String xmlResponse;

    public FirmPrimaryContactsParser(String xmlResponse) {
        this.xmlResponse = xmlResponse;
    }

    /**
     * Any parse failure is printed and swallowed, so the caller receives the objects added before
     * it, possibly none.
     */
    public List<FirmPrimaryContactsInfo> GetList() {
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
