/*
 * Turns an XML response string into a list of UserInfo objects using one SAX handler whose fields
 * carry state from one callback to the next. startElement begins a new UserInfo at each tag that
 * starts with DIS_ or equals ITEM, and it clears the text buffer. characters collects the
 * element's text. endElement either copies that text into the matching UserInfo field or, at a
 * record's closing tag, appends the record to objList. Each GetList overload sets the full-name
 * filter before it parses, then returns the same objList.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is a helper class to User info.
 */
public class PersonInfoParser {
	/**
	 * Get array list of User info from response.
	 */
	protected List<UserInfo> objList = new ArrayList<UserInfo>();
	/**
	 * Read at each record's closing tag; when true, a record is kept only if both FULL_NAME and
	 * LAST_NAME pass CommonFunctions.HasValue, otherwise every record is kept.
	 */
	boolean isFullNameRequire=false;
	/**
	 * This single handler is reused by every parse of this instance, so its fields keep their
	 * state across calls.
	 */
	DefaultHandler handler = new DefaultHandler() {
		// Tag name of the most recent start element; it is not cleared at end tags, so text
		// arriving after an end tag is still appended to Value.
		private String Name;
		private StringBuilder Value = new StringBuilder();
		// Record being built; it stays null until the first DIS_ or ITEM start tag, so endElement
		// ignores field tags that come before it.
		UserInfo obj = null;
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			Name = qName;
			if (CommonFunctions.HasValue(qName)) {
				if (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM")) {
					// A new record start replaces any record still being built.
					obj = new UserInfo();
				}
			}
			
			// Reset on every start tag so a field's text holds only what arrived after its own
			// opening tag.
			Value = new StringBuilder();
		}
		// The parameter Name shadows the handler's field, so the checks below use the closing
		// tag's own name.
		public void endElement(String uri, String localName, String Name)
				throws SAXException {
		
			if (CommonFunctions.HasValue(Name) && obj != null) {
				if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
					// With the filter on, a record missing either name is dropped; with it off,
					// the record is added whatever fields it has.
					if(isFullNameRequire){
						if(CommonFunctions.HasValue(obj.FULL_NAME) && CommonFunctions.HasValue(obj.LAST_NAME)){
							objList.add(obj);
						}
					}else{
						objList.add(obj);
					}
				} else {

	 
					// Blank text leaves the field untouched, so an empty tag never overwrites a
					// value set earlier in the same record.
					if (CommonFunctions.HasValue(Value.toString())) {
						if ("ID".equals(Name)) {
							obj.ID = Value.toString();
						} else if ("FIRST_NAME".equals(Name)) {
							obj.FIRST_NAME = Value.toString();
						} else if ("LAST_NAME".equals(Name)) {
							obj.LAST_NAME = Value.toString();
						} else if ("FULL_NAME".equals(Name)) {
							obj.FULL_NAME = Value.toString();
						} else if ("STATUS".equals(Name)) {
							obj.STATUS = Value.toString();
						}else if ("REQUEST_STATUS".equals(Name)) {
							obj.REQUEST_STATUS = Value.toString();
						}else if ("CITY".equals(Name)) {
							obj.CITY = Value.toString();
						}else if ("STATE_PROVINCE".equals(Name)) {
							obj.STATE_PROVINCE = Value.toString();
						}else if ("EMAIL".equals(Name)) {
							obj.EMAIL = Value.toString();
						}else if ("WORK_PHONE".equals(Name)) {
							obj.WORK_PHONE = Value.toString();
						}else if ("HOME_PHONE".equals(Name)) {
							obj.HOME_PHONE = Value.toString();
						}else if ("FAX".equals(Name)) {
							obj.FAX = Value.toString();
						}else if ("TITLE".equals(Name)) {
							obj.TITLE = Value.toString();
						}else if ("COMPANY".equals(Name)) {
							obj.COMPANY = Value.toString();
						}else if ("DESIGNATION".equals(Name)) {
							obj.DESIGNATION = Value.toString();
						}else if ("ADDRESS_1".equals(Name)) {
							obj.ADDRESS_1 = Value.toString();
						}else if ("ADDRESS_2".equals(Name)) {
							obj.ADDRESS_2 = Value.toString();
						}else if ("ADDRESS_3".equals(Name)) {
							obj.ADDRESS_3 = Value.toString();
						}else if ("CONTACT_PHONE".equals(Name)) {
							obj.CONTACT_PHONE = Value.toString();
						}else if ("PROFILE_DESCRIPTION".equals(Name)) {
							obj.cPROFILE_DESCRIPTION = Value.toString();
						}else if ("PICTURE".equals(Name)) {
							obj.cPICTURE = Value.toString();
						}else if ("PICTURE".equals(Name)) {
							obj.cPICTURE = Value.toString();
						}else if ("INDIVIDUAL_BIO".equals(Name)) {
							obj.INDIVIDUAL_BIO = Value.toString();
						}else if ("INDIVIDUAL_SEEKING".equals(Name)) {
							obj.INDIVIDUAL_SEEKING = Value.toString();
						}else if ("DO_NOT_DISTURB".equals(Name)) {
							// Flags accept numbers or words: the string 1 gives true and any other
							// integer, such as 0, gives false; non-numeric text falls back to
							// Boolean.parseBoolean, so true in any letter case gives true and yes
							// gives false.
							try{
								obj.CDO_NOT_DISTURB = Integer.parseInt(Value.toString())==1?true:false;
							}catch(NumberFormatException e){
								obj.CDO_NOT_DISTURB = Boolean.parseBoolean(Value.toString());;
							}
						}else if ("CONNECT_THRO_REQUEST".equals(Name)) {
							try{
							obj.cCONNECT_THRO_REQUEST = Integer.parseInt(Value.toString())==1?true:false;
							}catch(NumberFormatException e){
								obj.cCONNECT_THRO_REQUEST = Boolean.parseBoolean(Value.toString());;
							}
							
						}else if ("IS_COMPANY_RECORD".equals(Name)) {
							
							try{
								obj.IS_COMPANY_RECORD = Integer.parseInt(Value.toString())==1?true:false;
							}catch(NumberFormatException e){
								obj.IS_COMPANY_RECORD = Boolean.parseBoolean(Value.toString());;
							}
							
						}else if ("IS_MYCONTACT".equals(Name)) {
							try{
								obj.IS_MYCONTACT = Integer.parseInt(Value.toString())==1?true:false;
							}catch(NumberFormatException e){
								obj.IS_MYCONTACT = Boolean.parseBoolean(Value.toString());;
							}
						}
						else if ("CONNECT_ID".equals(Name)) {
							// A non-numeric CONNECT_ID is ignored and the field keeps its previous value.
							try{
								obj.CONNECT_ID = Integer.parseInt(Value.toString());
							}catch(NumberFormatException e){}
						}
						else if ("FRIEND_REQUEST_RECORD_KEY".equals(Name)) {
							obj.FRIEND_REQUEST_RECORD_KEY = Value.toString();
						}
						else if ("WEBSITE".equals(Name)) {
							obj.WEBSITE = Value.toString();
						}
						else if ("MOBILE_PHONE".equals(Name)) {
							obj.MOBILE_PHONE = Value.toString();
						}
						else if ("CATEGORY".equals(Name)) {
							obj.CATEGORY = Value.toString();
						}
						else if ("FACEBOOK".equals(Name)) {
							obj.FACEBOOK = Value.toString();
						}
						else if ("TWITTER".equals(Name)) {
							obj.TWITTER = Value.toString();
						}
						else if ("LINKEDIN".equals(Name)) {
							obj.LINKEDIN = Value.toString();
						}
						else if ("JURISDICTION".equals(Name)) {
							obj.JURISDICTION = Value.toString();
						}
						else if ("FIRM_OVERVIEW".equals(Name)) {
							obj.FIRM_OVERVIEW = Value.toString();
						}
						else if ("PRACTICE_AREA_DESCRIPTION".equals(Name)) {
							obj.PRACTICE_AREA_DESCRIPTION = Value.toString();
						}
						else if ("MEMBERFIRM_PROFILE".equals(Name)) {
							obj.MEMBERFIRM_PROFILE = Value.toString();
						}
						else if ("BIOGRAPHY".equals(Name)) {
							obj.BIOGRAPHY = Value.toString();
						}
						else if ("UD_FIELD5".equals(Name)) {
							obj.UD_FIELD5 = Value.toString();
						}
						else if ("BRANCH".equals(Name)) {
							obj.UD_FIELD5 = Value.toString();
						}
						else if ("MOBILE_PHONE".equals(Name)) {
							obj.MOBILE_PHONE = Value.toString();
						}
						else if ("LOCAL_NUMBER".equals(Name)) {
							obj.LOCAL_NUMBER = Value.toString();
						}
						else if ("POSITION".equals(Name)) {
							obj.POSITION = Value.toString();
						}
						else if ("BIRTH_DATE".equals(Name)) {
							// Dates are read with the pattern yyyy-MM-dd'T'HH:mm:ss through
							// CommonFunctions.convertStringToDate.
							obj.BIRTH_DATE = CommonFunctions.convertStringToDate(
									"yyyy-MM-dd'T'HH:mm:ss", Value.toString());
						}
						else if ("DISPLAY_BIRTH_DATE".equals(Name)) {
							obj.DISPLAY_BIRTH_DATE = CommonFunctions.convertStringToDate(
									"yyyy-MM-dd'T'HH:mm:ss", Value.toString());
						}
						else if ("INFORMAL".equals(Name)) {
							obj.INFORMAL = Value.toString();
						}
						
						
						else if ("MEMBER_TYPE".equals(Name)) {
							obj.MEMBER_TYPE = Value.toString();
						}
						else if ("JOIN_DATE".equals(Name)) {
							// The join date is stored twice: the raw text in JOINDATE and the
							// parsed value in JOIN_DATE.
							obj.JOINDATE = Value.toString();
							obj.JOIN_DATE = CommonFunctions.convertStringToDate(
									"yyyy-MM-dd'T'HH:mm:ss", Value.toString());
						}
						else if ("FIRM_PRACTICE_AREA_DESCRIPTION".equals(Name)) {
							obj.FIRM_PRACTICE_AREA_DESCRIPTION = Value.toString();
						}
						else if ("AWARDS".equals(Name)) {
							obj.AWARDS = Value.toString();
						}
						else if ("REGION".equals(Name)) {
							obj.REGION = Value.toString();
						}
						
						else if ("PRACTICE_AREA".equals(Name)) {
							obj.PRACTICE_AREA = Value.toString();
						}
						else if ("PRACTICE_AREAS".equals(Name)) {
							obj.PRACTICE_AREA = Value.toString();
						}
						
						else if ("CO_ID".equals(Name)) {
							obj.CO_ID = Value.toString();
						}
						else if ("TYPE_OF_FIRM".equals(Name)) {
							obj.TYPE_OF_FIRM = Value.toString();
						}
						else if ("IS_PRIM_CONTACT".equals(Name)) {
							// Unlike the flags above, these two go straight to
							// Boolean.parseBoolean, so the string 1 yields false here.
							obj.IS_PRIM_CONTACT = Boolean.parseBoolean(Value.toString());
						}
						else if ("IS_HEAD_OFFICE".equals(Name)) {
							obj.IS_HEAD_OFFICE = Boolean.parseBoolean(Value.toString());
						}
						

					}

				}
			}
		}

		// SAX may deliver one element's text in several chunks, so each chunk is appended to Value
		// rather than assigned.
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (CommonFunctions.HasValue(Name)) {
				Value.append(ch, start, length);
			}
		}
	};
	/**
	 * XML text given at construction and parsed again on every GetList call.
	 */
	private String xmlResponse;

	public PersonInfoParser(String xmlResponse) {
		this.xmlResponse = xmlResponse;
	}

	/**
	 * Builds a new parser for each call, with external general entities, external parameter
	 * entities and external DTD loading turned off, so the parser does not fetch outside content.
	 */
	private static SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newSAXParser();
	}

	/**
	 * This method is responsible for getting the list of User info from xml
	 * response string.
	 */
	public List<UserInfo> GetList() {
		// Any failure, from parser setup or from malformed XML, is printed and swallowed; the
		// caller then gets whatever records were added before the failure.
		try {
			// Resets the filter so that a call after GetList(true) does not keep filtering.
			this.isFullNameRequire=false;
			SAXParser saxParser = newSAXParser();
			saxParser.parse(new InputSource(new StringReader(xmlResponse)),
					handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objList;
	}
	
	/**
	 * This method is responsible for getting the list of User info from xml
	 * response string.
	 * 
	 * @param isFullName
	 *            This indicates whether only users with both full name and
	 *            last name populated are kept.
	 * @return Returns the list of User info parsed from the xml response
	 *         string.
	 */
	public List<UserInfo> GetList(boolean isFullName) {
		try {
			// Set before parsing because endElement reads the flag at each record's close.
			this.isFullNameRequire=isFullName;
			newSAXParser()
					.parse(new InputSource(new StringReader(xmlResponse)),
							handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objList;
	}

}
