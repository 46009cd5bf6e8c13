/*
 * Converts an XML response into a list of MemberBillCycBean billing-cycle records using a SAX
 * handler. GetList parses the stored string. The handler opens a bean for each DIS_... or ITEM
 * element, copies the text of each recognised child element into it through its setters, and adds
 * it to objList when the record element closes. Any exception stops the parse and is printed, and
 * the records completed so far are returned.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.MemberBillCycBean;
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

public class MembershipBillingParser {

	private String xmlResponse;
	/**
	 * Never cleared, so a second GetList call appends a second copy of every record.
	 */
	private List<MemberBillCycBean> objList = new ArrayList<MemberBillCycBean>();

	public MembershipBillingParser(String XMLResponse) {
		this.xmlResponse = XMLResponse;
	}

	public List<MemberBillCycBean> GetList() {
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
		MemberBillCycBean obj = null;

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			Name = qName;
			if (CommonFunctions.HasValue(qName)
					&& (Name.startsWith("DIS_") || Name
							.equalsIgnoreCase("ITEM"))) {
				obj = new MemberBillCycBean();
			}
			// Resetting the buffer at every start tag keeps one element's text from leaking into
			// the next field.
			Value = new StringBuilder();
		}

		@Override
		public void endElement(String uri, String localName, String Name)
				throws SAXException {

			if (CommonFunctions.HasValue(Name) && obj != null) {

				// The record is added on its closing tag, after all its child fields have been
				// set.
				if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
					objList.add(obj);
				}

				else if (CommonFunctions.HasValue(Value.toString())) {

					if ("ROW_NUM".equals(Name)) {
						// Integer.parseInt is not guarded here. Text such as "12" gives 12, but a
						// non-numeric value throws NumberFormatException. That ends the whole
						// parse and leaves GetList with only the records finished before it.
						obj.setROW_NUM(Value.length() > 0 ? Integer
								.parseInt(Value.toString()) : 0);
					} else if ("TOTAL_COUNT".equals(Name)) {
						obj.setTOTAL_COUNT(Value.length() > 0 ? Integer
								.parseInt(Value.toString()) : 0);
					} else if ("SUB_ROW_NUM".equals(Name)) {
						obj.setSUB_ROW_NUM(Value.length() > 0 ? Integer
								.parseInt(Value.toString()) : 0);
					} else if ("CYCLE_NAME".equals(Name)) {
						obj.setCYCLE_NAME(Value.toString());
					} else if ("MEMBER_TYPES".equals(Name)) {
						obj.setMEMBER_TYPES(Value.toString());
					} else if ("PRODUCT_CODES".equals(Name)) {
						obj.setPRODUCT_CODES(Value.toString());
					} else if ("ACCOUNTING_METHOD".equals(Name)) {
						obj.setACCOUNTING_METHOD(Value.toString());
					} else if ("ACCOUNT_ID".equals(Name)) {
						obj.setACCOUNT_ID(Value.toString());
					} else if ("ACCOUNT_TYPE".equals(Name)) {
						obj.setACCOUNT_TYPE(Value.toString());
					} else if ("ACCOUNT_NO".equals(Name)) {
						obj.setACCOUNT_NO(Value.toString());
					} else if ("SECRETE_KEY".equals(Name)) {
						obj.setSECRETE_KEY(Value.toString());
					} else if ("TRANSACTION_MODE".equals(Name)) {
						obj.setTRANSACTION_MODE(Value.toString());
					} else if ("ACCOUNT_NAME".equals(Name)) {
						obj.setACCOUNT_NAME(Value.toString());
					} else if ("ENCRYPTION_KEY".equals(Name)) {
						obj.setENCRYPTION_KEY(Value.toString());
					} else if ("INCLUDE_CHAPTERS".equals(Name)) {
						// Unlike the counters, the boolean fields catch the parse failure. "1" is
						// true and other numbers are false, while non-numeric text goes through
						// Boolean.parseBoolean, so "True" is true.
						try {
							obj.setINCLUDE_CHAPTERS(Integer.parseInt(Value
									.toString()) == 1);
						} catch (NumberFormatException e) {
							obj.setINCLUDE_CHAPTERS(Boolean.parseBoolean(Value
									.toString()));
						}
					} else if ("INCLUDE_SECTIONS".equals(Name)) {
						try {
							obj.setINCLUDE_SECTIONS(Integer.parseInt(Value
									.toString()) == 1);
						} catch (NumberFormatException e) {
							obj.setINCLUDE_SECTIONS(Boolean.parseBoolean(Value
									.toString()));
						}
					} else if ("IS_JOIN".equals(Name)) {
						try {
							obj.setIS_JOIN(Integer.parseInt(Value.toString()) == 1);
						} catch (NumberFormatException e) {
							obj.setIS_JOIN(Boolean.parseBoolean(Value
									.toString()));
						}
					} else if ("IS_RENEW".equals(Name)) {
						try {
							obj.setIS_RENEW(Integer.parseInt(Value.toString()) == 1);
						} catch (NumberFormatException e) {
							obj.setIS_RENEW(Boolean.parseBoolean(Value
									.toString()));
						}
					}

				}

			}

		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {

			// Text is appended in pieces because SAX may deliver one element's content over
			// several characters calls.
			if (CommonFunctions.HasValue(Name))
				Value.append(ch, start, length);
		}

	};

}
