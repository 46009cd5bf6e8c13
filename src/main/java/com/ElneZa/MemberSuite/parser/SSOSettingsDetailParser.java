/*
 * Parses an XML response string into a list of SSOSettingsDetail objects with a SAX handler. Each
 * DIS_ or ITEM start tag begins a new detail, and text is buffered per element. A field's end tag
 * sets the matching property, and the record's end tag appends the detail to
 * ssoSettingsDetailList. getSSODetails runs the parse and hands back that list.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.SSOSettingsDetail;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**This class is helper class to SSOSettingsDetails */
public class SSOSettingsDetailParser {
	/**
	 * Get array list of SSOSettingsDetail from response.
	 */
	private ArrayList<SSOSettingsDetail> ssoSettingsDetailList=new ArrayList<SSOSettingsDetail>();
	/**
	 * This handler is responsible for parsing the xml response string to SSOSettingsDetail objects
	 */
	DefaultHandler handler = new DefaultHandler() {
		private String Name;
		// Record being built; it is null until the first record starts, so endElement ignores
		// field tags before that point.
		SSOSettingsDetail ssoSettingsDetail;
		private StringBuilder Value = new StringBuilder();	

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			Name = qName;
			if (CommonFunctions.HasValue(qName)) {
				if (Name.startsWith("DIS_")  || Name.equalsIgnoreCase("ITEM")) {
					ssoSettingsDetail=new SSOSettingsDetail();
				}
			}
			
			// Reset on each start tag so a field's value holds only its own text.
			Value = new StringBuilder();
		}
		public void endElement(String uri, String localName, String Name)
				throws SAXException {
		
			if (CommonFunctions.HasValue(Name) && ssoSettingsDetail != null) {
				if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
					// A record is added at its end tag with whatever fields were set by then; no
					// field is required.
					ssoSettingsDetailList.add(ssoSettingsDetail);
				} else {
					// Blank text is skipped, so an earlier value of that field stays.
					if (CommonFunctions.HasValue(Value.toString())) {						
						if ("LOGIN_URL".equals(Name)) {
							ssoSettingsDetail.setLOGIN_URL(Value.toString());
						} else if ("THIRD_PARTY_NAME".equals(Name)) {
							ssoSettingsDetail.setTHIRD_PARTY_NAME(Value.toString());
						}else if ("DOMAIN_URL".equals(Name)) {
							ssoSettingsDetail.setDOMAIN_URL(Value.toString());
						}else if ("USERNAME_CONTROL_ID".equals(Name)) {
							ssoSettingsDetail.setUSERNAME_CONTROL_ID(Value.toString());
						}else if ("PASSWORD_CONTROL_ID".equals(Name)) {
							ssoSettingsDetail.setPASSWORD_CONTROL_ID(Value.toString());
						}else if ("SUBMIT_CONTROL_ID".equals(Name)) {
							ssoSettingsDetail.setSUBMIT_CONTROL_ID(Value.toString());
						}else if ("COOKIE_NAME".equals(Name)) {
							ssoSettingsDetail.setCOOKIE_NAME(Value.toString());
						}else if ("LOGIN_CONTROL_ID".equals(Name)) {
							ssoSettingsDetail.setLOGIN_CONTROL_ID(Value.toString());
						}else if ("LOGIN_CONTROL_CONTAINS".equals(Name)) {
							ssoSettingsDetail.setLOGIN_CONTROL_CONTAINS(Value.toString());
						}else if ("VALIDATE_USING_COOKIE".equals(Name)) {
							// The string 1 gives true, and other integers such as 0 give false;
							// non-numeric text falls back to Boolean.parseBoolean, where true in
							// any letter case gives true.
							try{
								ssoSettingsDetail.setVALIDATE_USING_COOKIE(Integer.parseInt(Value.toString())==1?true:false);
							}catch(NumberFormatException e){
								ssoSettingsDetail.setVALIDATE_USING_COOKIE(Boolean.parseBoolean(Value.toString()));
							}
						} 
					}

				}
			}
		}

		// Text chunks are appended because SAX may deliver one element's text in pieces.
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (CommonFunctions.HasValue(Name)) {
				Value.append(ch, start, length);
			}
		}
	};
	private String xmlResponse;
	
	
	public SSOSettingsDetailParser (String strXmlResponse){
		this.xmlResponse=strXmlResponse;
	}

	/**
	 * New parser per call, with external entities and external DTD loading turned off.
	 */
	private static SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newSAXParser();
	}
	
	/**
	 * This method is responsible for getting the list of SSOSettingsDetails from xml response string.
	 */
	public ArrayList<SSOSettingsDetail>  getSSODetails(){
		try {
			SAXParser saxParser = newSAXParser();
			saxParser.parse(new InputSource(new StringReader(
					this.xmlResponse)), handler);
		} catch (Exception e) {
			// Failures are printed and swallowed; the returned list then holds the records
			// completed before the failure.
			e.printStackTrace();
		}
		
		return ssoSettingsDetailList;
	}
	
}
