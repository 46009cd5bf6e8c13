/*
 * Extracts an SSOAuthDetail from an XML response string using a SAX handler. A new detail object
 * is made at each DIS_ or ITEM start tag, and text is buffered per element. At each field's end
 * tag, the text goes to the matching setter. getSSOAuthDetails runs the parse and returns the
 * object built for the last record.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.SSOAuthDetail;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

	/**This class is a helper class to SSOAuthDetails */
public class SSOAuthDetailParser {
	/**
	 * Get SSOAuthDetail from the response
	 */
	private SSOAuthDetail SSOAuthDetail;
	/**This handler is responsible for parsing the xml response to SSOAuthDetail Object */
	DefaultHandler handler = new DefaultHandler() {
		private String Name;
		private StringBuilder Value = new StringBuilder();
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			Name = qName;
			if (CommonFunctions.HasValue(qName)) {
				if (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM")) {
					SSOAuthDetail=new SSOAuthDetail();
				}
			}
			// Cleared per start tag so each field sees only its own text.
			Value = new StringBuilder();
		}
		
		public void endElement(String uri, String localName, String Name)
				throws SAXException {
		
			// The null check drops field tags that appear before any record has started.
			if (CommonFunctions.HasValue(Name) && SSOAuthDetail != null) {
				if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {//no need here (actual value is already set while its end tag was fired)
				}else{
					// Blank text is skipped, so an earlier value of that field is kept.
					if (CommonFunctions.HasValue(Value.toString())) {
						if ("LOGGED_IN_USER_NAME".equals(Name)) {
							SSOAuthDetail.setLOGGED_IN_USER_NAME(Value.toString());
						} else if ("LOGGED_IN_USER_PASSWORD".equals(Name)) {
							SSOAuthDetail.setLOGGED_IN_USER_PASSWORD(Value.toString());
						} else if ("USER_ID".equals(Name)) {
							SSOAuthDetail.setUSER_ID(Value.toString());
						}else if ("IS_VALID".equals(Name)) {
							
							// The string 1 gives true and any other integer gives false;
							// non-numeric text is read with Boolean.parseBoolean, so true gives
							// true and Y gives false.
							try{
								SSOAuthDetail.setIS_VALID(Integer.parseInt(Value.toString())==1?true:false);
							}catch(NumberFormatException e){
								SSOAuthDetail.setIS_VALID(Boolean.parseBoolean(Value.toString()));
							}
						}

					}

				}
			}
		}

		// Chunks of one element's text are appended, since SAX may split it.
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (CommonFunctions.HasValue(Name)) {
				Value.append(ch, start, length);
			}
		}
	};
	private String xmlResponse;
	
	
	public SSOAuthDetailParser(String strXmlResponse){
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
	
	
	/**This method is responsible for getting the SSOAuthDetail from xml response string.  */
	public SSOAuthDetail  getSSOAuthDetails(){
		try {
			SAXParser saxParser = newSAXParser();
			saxParser.parse(new InputSource(new StringReader(
					this.xmlResponse)), handler);
		} catch (Exception e) {
			// Errors are printed and swallowed, and the method still returns the current detail,
			// which may be null or partly filled.
			e.printStackTrace();
		}
		
		return SSOAuthDetail;
	}
	

}
