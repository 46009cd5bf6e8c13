/*
 * Builds a list of UserInfo records from an XML response with a single SAX pass. The constructor
 * keeps the text, and GetList runs the parse through the anonymous handler, which adds to the
 * shared objList. Each DIS_ or ITEM start tag opens a fresh UserInfo, and each known child
 * element's text is written straight into a public field of that record when the child closes. The
 * record is appended to objList when its DIS_ or ITEM element closes. Numeric and flag values are
 * converted on the way; text that does not parse is either ignored or read as a boolean.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.UserInfo;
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

public class OrgUserInfoParser {
	
	/**
	 * Protected, so subclasses can reach the parsed records. It lives as long as the parser
	 * object, so a second GetList call appends a second set of records parsed from the same text.
	 */
	protected List<UserInfo> objList = new ArrayList<UserInfo>();
	private String xmlResponse;

	/**
	 * Only stores the response; no parsing happens until GetList.
	 */
	public OrgUserInfoParser(String xmlResponse)
	{
		this.xmlResponse = xmlResponse;
	}

	/**
	 * Returns objList itself, not a copy. Exceptions from the factory, the parser or malformed XML
	 * are printed and not rethrown, so after a failure the caller gets the records completed
	 * before the error.
	 */
	public List<UserInfo> GetList()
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
	 * Callback state shared across one parse. Name is the most recently opened tag, and Value
	 * collects text since that tag opened. obj is the record being filled and stays assigned after
	 * it is added to objList.
	 */
	DefaultHandler handler = new DefaultHandler() {
		private String Name;// keep the current tag name
		private StringBuilder Value = new StringBuilder();
		UserInfo obj = null;
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {

			Name = qName;
			// ITEM matches in any case but DIS_ only as a case-sensitive prefix, so <item> and
			// <DIS_USER> both start a record while <dis_user> does not.
			if(CommonFunctions.HasValue(qName) && (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM"))){
				obj = new UserInfo();
			}
			// Restarting the buffer at each start tag keeps a leaf's text apart from the sibling
			// text before it.
			Value = new StringBuilder();
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// Until the first record opens, obj is null and every end tag is ignored.
			if (CommonFunctions.HasValue(qName) && obj != null) {
				// Unlike the start test, this one is case-sensitive and accepts any name beginning
				// with ITEM.
				if (qName.startsWith("DIS_") || qName.startsWith("ITEM"))
				{
					objList.add(obj);
				} else if (CommonFunctions.HasValue(Value.toString())) {
					if ("ID".equals(qName)) {						
						// String fields take the gathered text as is, with no trimming, so
						// whitespace inside the element is kept.
						obj.ID = Value.toString();
					}
					else if ("FIRST_NAME".equals(qName)) {						
						obj.FIRST_NAME = Value.toString();
					}
					else if ("LAST_NAME".equals(qName)) {						
						obj.LAST_NAME = Value.toString();
					}
					else if ("FULL_NAME".equals(qName)) {						
						obj.FULL_NAME = Value.toString();
					}
					else if ("MEMBER_TYPE".equals(qName)){
						obj.MEMBER_TYPE = Value.toString();
					}
					else if ("MEMBER_CODE".equals(qName)){
						obj.MEMBER_CODE = Value.toString();
					}
					else if ("STATUS".equals(qName)){
						obj.STATUS = Value.toString();
					}
					else if ("STATUS_DESC".equals(qName)){
						obj.STATUS_DESC = Value.toString();
					}
					else if ("CATEGORY".equals(qName)) {						
						obj.CATEGORY = Value.toString();
					}
					else if ("CITY".equals(qName)) {						
						obj.CITY = Value.toString();
					}
					else if ("STATE_PROVINCE".equals(qName)) {						
						obj.STATE_PROVINCE = Value.toString();
					}		
					else if ("COUNTRY".equals(qName)) {						
						obj.COUNTRY = Value.toString();
					}						
					else if ("ZIP".equals(qName)) {						
						obj.ZIP = Value.toString();
					}	
					else if ("EMAIL".equals(qName)) {						
						obj.EMAIL = Value.toString();
					}
					else if ("WORK_PHONE".equals(qName)) {						
						obj.WORK_PHONE = Value.toString();
					}
					else if ("TOLL_FREE".equals(qName)) {						
						obj.TOLL_FREE = Value.toString();
					}		
					else if ("HOME_PHONE".equals(qName)) {						
						obj.HOME_PHONE = Value.toString();
					}						
					else if ("MOBILE_PHONE".equals(qName)) {						
						obj.MOBILE_PHONE = Value.toString();
					}	
					else if ("FAX".equals(qName)) {						
						obj.FAX = Value.toString();
					}
					else if ("TITLE".equals(qName)) {						
						obj.TITLE = Value.toString();
					}
					else if ("COMPANY".equals(qName)) {						
						obj.COMPANY = Value.toString();
					}
					else if ("DESIGNATION".equals(qName)) {						
						obj.DESIGNATION = Value.toString();
					}		
					else if ("ADDRESS_LINE_1".equals(qName)) {						
						// The ADDRESS_LINE_n elements fill fields named ADDRESS_1 to ADDRESS_3, so
						// these element and field names differ.
						obj.ADDRESS_1 = Value.toString();
					}						
					else if ("ADDRESS_LINE_2".equals(qName)) {						
						obj.ADDRESS_2 = Value.toString();
					}	
					else if ("ADDRESS_LINE_3".equals(qName)) {						
						obj.ADDRESS_3 = Value.toString();
					}
					else if ("CONTACT_PHONE".equals(qName)) {						
						obj.CONTACT_PHONE = Value.toString();
					}
					else if ("CO_ID".equals(qName)) {						
						obj.CO_ID = Value.toString();
					}
					else if ("cPROFILE_DESCRIPTION".equals(qName)) {						
						obj.cPROFILE_DESCRIPTION = Value.toString();
					}		
					else if ("cPICTURE".equals(qName)) {						
						obj.cPICTURE = Value.toString();
					}						
					else if ("REQUEST_STATUS".equals(qName)) {						
						obj.REQUEST_STATUS = Value.toString();
					}	
					else if ("CHAPTER".equals(qName)) {						
						obj.CHAPTER = Value.toString();
					}
					else if ("JOIN_URL".equals(qName)) {						
						obj.JOIN_URL = Value.toString();
					}
					else if ("RENEW_URL".equals(qName)) {						
						obj.RENEW_URL = Value.toString();
					}		
					else if ("STATE_NAME".equals(qName)) {						
						obj.STATE_NAME = Value.toString();
					}						
					else if ("BILLING_CYCLE".equals(qName)) {						
						obj.BILLING_CYCLE = Value.toString();
					}	
					else if ("SECURITY".equals(qName)) {
						try{
							// Integer.parseInt rejects surrounding spaces and decimals, so values
							// like ' 3' or '3.0' are dropped.
							obj.SECURITY = Integer.parseInt(Value.toString());
						}
						catch(NumberFormatException e){}			
					}	
					else if ("ALLOW_MEMBERSHIP_PURCHASE".equals(qName)) {	
						try{
							// Flags are read as numbers first, where only 1 is true and 0 or 2
							// give false. Text that is not a number goes to Boolean.parseBoolean,
							// so 'TRUE' gives true and 'Y' gives false. Every flag below follows
							// the same rule.
							obj.ALLOW_MEMBERSHIP_PURCHASE = (Integer.parseInt(Value.toString())==1)?true:false;
						}
						catch(NumberFormatException e){					
							obj.ALLOW_MEMBERSHIP_PURCHASE = Boolean.parseBoolean(Value.toString());} 
					}				
					else if ("JOIN_RENEW_ENABLED".equals(qName)) {					
						try{ 
							obj.JOIN_RENEW_ENABLED = (Integer.parseInt(Value.toString())==1)?true:false;
						}
						catch(NumberFormatException e){
							obj.JOIN_RENEW_ENABLED = Boolean.parseBoolean(Value.toString());}					
					}	
					else if ("DISPLAY_RENEW".equals(qName)) {					
							try{ 
								obj.DISPLAY_RENEW = (Integer.parseInt(Value.toString())==1)?true:false;
							}
							catch(NumberFormatException e){
								obj.DISPLAY_RENEW = Boolean.parseBoolean(Value.toString());}
							}
					else if ("DISPLAY_JOIN".equals(qName)) {					
								try{ 
									obj.DISPLAY_JOIN = (Integer.parseInt(Value.toString())==1)?true:false;
								}
								catch(NumberFormatException e){
									obj.DISPLAY_JOIN = Boolean.parseBoolean(Value.toString());}
							}
					else if ("SUPPRESS_WORK_PHONE".equals(qName)) {					
								try{ 
									obj.SUPPRESS_WORK_PHONE = (Integer.parseInt(Value.toString())==1)?true:false;
								}
								catch(NumberFormatException e){
									obj.SUPPRESS_WORK_PHONE = Boolean.parseBoolean(Value.toString());}
							}
							else if ("SUPPRESS_HOME_PHONE".equals(qName)) {					
								try{ 
									obj.SUPPRESS_HOME_PHONE = (Integer.parseInt(Value.toString())==1)?true:false;
								}
								catch(NumberFormatException e){
									obj.SUPPRESS_HOME_PHONE = Boolean.parseBoolean(Value.toString());}
							}
							else if ("SUPPRESS_MOBILE_PHONE".equals(qName)) {					
								try{ 
									obj.SUPPRESS_MOBILE_PHONE = (Integer.parseInt(Value.toString())==1)?true:false;
								}
								catch(NumberFormatException e){
									obj.SUPPRESS_MOBILE_PHONE = Boolean.parseBoolean(Value.toString());}
							}
							else if ("SUPPRESS_ADDRESS1".equals(qName)) {					
								try{ 
									obj.SUPPRESS_ADDRESS1 = (Integer.parseInt(Value.toString())==1)?true:false;
								}
								catch(NumberFormatException e){
									obj.SUPPRESS_ADDRESS1 = Boolean.parseBoolean(Value.toString());}
							}
							else if ("SUPPRESS_ADDRESS2".equals(qName)) {					
								try{ 
									obj.SUPPRESS_ADDRESS2 = (Integer.parseInt(Value.toString())==1)?true:false;
								}
								catch(NumberFormatException e){
									obj.SUPPRESS_ADDRESS2 = Boolean.parseBoolean(Value.toString());}
							}
							else if ("SUPPRESS_ADDRESS3".equals(qName)) {					
								try{ 
									obj.SUPPRESS_ADDRESS3 = (Integer.parseInt(Value.toString())==1)?true:false;
								}
								catch(NumberFormatException e){
									obj.SUPPRESS_ADDRESS3 = Boolean.parseBoolean(Value.toString());}
							}
							else if ("cSUPPRESS_EMAIL".equals(qName)) {					
								try{ 
									obj.cSUPPRESS_EMAIL = (Integer.parseInt(Value.toString())==1)?true:false;
								}
								catch(NumberFormatException e){
									obj.cSUPPRESS_EMAIL = Boolean.parseBoolean(Value.toString());}
							}
					else if ("IS_ADMIN".equals(qName)) {					
						try{ 
							obj.IS_ADMIN = (Integer.parseInt(Value.toString())==1)?true:false;
						}
						catch(NumberFormatException e){
							obj.IS_ADMIN = Boolean.parseBoolean(Value.toString());
						}
					}
					else if ("DO_NOT_DISTURB".equals(qName)) {					
						try{ 
							// DO_NOT_DISTURB and, below, CONNECT_THRO_REQUEST are stored in fields
							// named CDO_NOT_DISTURB and cCONNECT_THRO_REQUEST, not in fields
							// matching the element names.
							obj.CDO_NOT_DISTURB = (Integer.parseInt(Value.toString())==1)?true:false;
						}
						catch(NumberFormatException e){
							obj.CDO_NOT_DISTURB = Boolean.parseBoolean(Value.toString());
						}
					}
					else if ("CONNECT_THRO_REQUEST".equals(qName)) {					
						try{ 
							obj.cCONNECT_THRO_REQUEST = (Integer.parseInt(Value.toString())==1)?true:false;
						}
						catch(NumberFormatException e){
							obj.cCONNECT_THRO_REQUEST = Boolean.parseBoolean(Value.toString());
						}
					}
					else if ("IS_COMPANY_RECORD".equals(qName)) {					
						try{ 
							obj.IS_COMPANY_RECORD = (Integer.parseInt(Value.toString())==1)?true:false;
						}
						catch(NumberFormatException e){
							obj.IS_COMPANY_RECORD = Boolean.parseBoolean(Value.toString());
						}
					}
					else if ("IS_MYCONTACT".equals(qName)) {					
						try{ 
							obj.IS_MYCONTACT = (Integer.parseInt(Value.toString())==1)?true:false;
						}
						catch(NumberFormatException e){
							obj.IS_MYCONTACT = Boolean.parseBoolean(Value.toString());
						}
					}
					else if ("IS_STAFF".equals(qName)) {					
						try{ 
							obj.IS_STAFF = (Integer.parseInt(Value.toString())==1)?true:false;
						}
						catch(NumberFormatException e){
							obj.IS_STAFF = Boolean.parseBoolean(Value.toString());
						}
					}
					else if ("CONNECT_ID".equals(qName)) {					
						// As with SECURITY, a non-numeric CONNECT_ID is ignored and the field keeps
						// its previous value.
						try{
							obj.CONNECT_ID = Integer.parseInt(Value.toString());
						}
						catch(NumberFormatException e){}
					}
					else if ("FRIEND_REQUEST_RECORD_KEY".equals(qName)) {
						obj.FRIEND_REQUEST_RECORD_KEY = Value.toString();
					}
					else if ("WEBSITE".equals(qName)) {
						obj.WEBSITE = Value.toString();
					}
				}
			}
		}
		
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// SAX may split one element's text into several calls, so the chunks are appended.
			// Name stays set after the first start tag, so whitespace between elements is gathered
			// too, until the next start tag resets the buffer.
			if(CommonFunctions.HasValue(Name))
			Value.append(ch, start, length);
		}
	};
}
