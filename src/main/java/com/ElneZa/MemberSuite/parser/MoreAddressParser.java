/*
 * Builds a list of MoreAddresses from an XML response with a SAX handler. GetList parses the
 * stored string. Each DIS_... or ITEM element starts a new address, its child elements fill the
 * matching public fields, and the address is added to objList when its element closes. Exceptions
 * are printed, and the addresses completed before them are returned.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.MoreAddresses;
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

public class MoreAddressParser {

	private String xmlResponse;
	/**
	 * Not cleared between calls, so calling GetList twice on one instance yields each address
	 * twice.
	 */
	private List<MoreAddresses> objList = new ArrayList<MoreAddresses>();

	public MoreAddressParser(String XMLResponse) {
		this.xmlResponse = XMLResponse;
	}

	public List<MoreAddresses> GetList() {
		try {

			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			parser.parse(new InputSource(new StringReader(xmlResponse)),
					handler);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return objList;
	}

	DefaultHandler handler = new DefaultHandler() {
		private String Name;
		private StringBuilder Value = new StringBuilder();
		MoreAddresses obj = null;

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			Name = qName;
			if (CommonFunctions.HasValue(qName)
					&& (Name.startsWith("DIS_") || Name
							.equalsIgnoreCase("ITEM"))) {
				obj = new MoreAddresses();
			}
			// Value is rebuilt here so each field receives only the text after its own opening
			// tag.
			Value = new StringBuilder();
		}

		@Override
		public void endElement(String uri, String localName, String Name)
				throws SAXException {

			if (CommonFunctions.HasValue(Name) && obj != null) {

				// An address joins the list only once its closing tag is seen. If a response
				// breaks off inside a record, the parse throws and that record is dropped while
				// the earlier ones are kept.
				if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
					objList.add(obj);
				}

				else if (CommonFunctions.HasValue(Value.toString())) {

					if ("ADDRESS_1".equals(Name)) {						
						obj.ADDRESS_1 = Value.toString();						
					} else if ("ADDRESS_2".equals(Name)) {
						obj.ADDRESS_2 = Value.toString();
					} else if ("ADDRESS_3".equals(Name)) {
						obj.ADDRESS_3 = Value.toString();
					} else if ("ADDRESS_ID".equals(Name)) {
						obj.ADDRESS_ID = Value.toString();
					} else if ("CITY".equals(Name)) {
						obj.CITY = Value.toString();
					} else if ("COUNTRY".equals(Name)) {
						obj.COUNTRY = Value.toString();
					} else if ("MODULE".equals(Name)) {
						obj.MODULE = Value.toString();
					} else if ("PRODUCT_CODE".equals(Name)) {
						obj.PRODUCT_CODE = Value.toString();
					} else if ("STATE_PROVINCE".equals(Name)) {
						obj.STATE_PROVINCE = Value.toString();
					} else if ("ZIP".equals(Name)) {
						obj.ZIP = Value.toString();
					} else if ("IS_ACTIVE".equals(Name)) {
						// IS_ACTIVE may come as a number or as text. "1" sets IsActive true and
						// "0" sets it false; "true" or "false" are read by Boolean.parseBoolean
						// after parseInt fails.
						try {
							obj.IsActive = Integer.parseInt(Value.toString()) == 1;
						} catch (NumberFormatException e) {
							obj.IsActive = Boolean.parseBoolean(Value.toString());
						}
					} else if ("LOCATION_NAME".equals(Name)) {
						obj.LOCATION_NAME = Value.toString();
					} else if ("CATEGORY".equals(Name)) {
						obj.CATEGORY = Value.toString();
					} else if ("FULL_ADDRESS".equals(Name)) {
						obj.FULL_ADDRESS =Value.toString();
					}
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
