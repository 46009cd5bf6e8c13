/*
 * Parses an XML jobs feed into JobsModel objects with a SAX handler. GetList runs the parser over
 * the stored response string. The handler starts a new model at each element whose name begins
 * with DIS_ or equals ITEM, and collects element text into a buffer. On each closing tag it either
 * files the model into objList or copies the text into the matching field.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.JobsModel;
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

public class JobsFeedPostParser {

	/**
	 * Filled only by the handler and never cleared, so every GetList call on the same instance
	 * appends to items from earlier calls.
	 */
	private List<JobsModel> objList = new ArrayList<JobsModel>();
	private String xmlResponse;

	public JobsFeedPostParser(String xmlResponse) {
		this.xmlResponse = xmlResponse;
	}

	public List<JobsModel> GetList() {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			InputSource inputSource = new InputSource(new StringReader(
					xmlResponse));
			// Parse failures are printed and the list is returned as filled up to that point, so a
			// malformed feed yields a partial list, never null.
			sp.parse(inputSource, handler);
			return objList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objList;
	}

	DefaultHandler handler = new DefaultHandler() {
		private String Name;
		private StringBuilder Value = new StringBuilder();
		JobsModel obj = null;

		public void startElement(String uri, String localName, String qName,
				Attributes atts) throws SAXException {
			// The field keeps the name of the last opened element, and characters() buffers text
			// only while it is set.
			Name = qName;
			if (CommonFunctions.HasValue(qName)) {
				if (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM"))
					obj = new JobsModel();
			}
			// The buffer is reset on every opening tag, so a closing tag sees only text that
			// followed the most recent opening tag.
			Value = new StringBuilder();
		}

		// The parameter Name shadows the field, so comparisons here use the name of the element
		// being closed.
		public void endElement(String uri, String localName, String Name)
				throws SAXException {
			if (CommonFunctions.HasValue(Name)) {
				if (obj != null) {
					// Closing a DIS_ or ITEM element adds the current model; other tags with text
					// set a field by exact, case-sensitive name, and unknown tags are ignored.
					if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
						objList.add(obj);
					} else if (CommonFunctions.HasValue(Value.toString())) {
						// Integer.parseInt throws on a non-numeric counter such as "12a", which
						// escapes the handler and ends the whole parse in GetList's catch.
						if ("ROW_NUM".equals(Name))
							obj.setROW_NUM(Value.length()>0?Integer.parseInt(Value.toString()):0);
						else if ("TOTAL_COUNT".equals(Name))
							obj.setTOTAL_COUNT(Value.length()>0?Integer.parseInt(Value.toString()):0);
						else if ("SUB_ROW_NUM".equals(Name))
							obj.setSUB_ROW_NUM(Value.length()>0?Integer.parseInt(Value.toString()):0);
						else if ("JOB_ID".equals(Name))
							obj.setJOB_ID(Value.toString());
						else if ("SOURCE".equals(Name))
							obj.setSOURCE(Value.toString());
						else if ("TITLE".equals(Name))
							obj.setTITLE(Value.toString());
						else if ("EXTERNAL_ID".equals(Name))
							obj.setEXTERNAL_ID(Value.toString());
						else if ("SUMMARY".equals(Name))
							obj.setSUMMARY(Value.toString());
						else if ("JOB_TYPE".equals(Name))
							obj.setJOB_TYPE(Value.toString());
						else if ("JOB_SUB_TYPE".equals(Name))
							obj.setJOB_SUB_TYPE(Value.toString());
						else if ("EXPERIENCE".equals(Name))
							obj.setEXPERIENCE(Value.toString());
						else if ("QUALIFICATIONS".equals(Name))
							obj.setQUALIFICATIONS(Value.toString());
						else if ("CITY".equals(Name))
							obj.setCITY(Value.toString());
						else if ("STATE_PROVINCE".equals(Name))
							obj.setSTATE_PROVINCE(Value.toString());
						else if ("LOCATION".equals(Name))
							obj.setLOCATION(Value.toString());
						else if ("COMPANY".equals(Name))
							obj.setCOMPANY(Value.toString());
						else if ("LAST_UPDATED".equals(Name))
							obj.setLAST_UPDATED(Value.toString());
						else if ("LOGO".equals(Name))
							obj.setLOGO(Value.toString());
						else if ("URL".equals(Name))
							obj.setURL(Value.toString());
						else if ("POSTED_DATE".equals(Name))
							obj.setPOSTED_DATE(Value.toString());
						else if ("STATUS".equals(Name))
							obj.setSTATUS(Value.toString());
						else if ("CREATED_BY".equals(Name))
							obj.setCREATED_BY(Value.toString());
						else if ("UPDATED_BY".equals(Name))
							obj.setUPDATED_BY(Value.toString());
						else if ("DATE_CREATED".equals(Name))
							obj.setDATE_CREATED(Value.toString());
						else if ("EMPLOYER_ID".equals(Name))
							obj.setEMPLOYER_ID(Value.toString());
						else if ("IS_BOOKMARKED".equals(Name))
							obj.setIS_BOOKMARKED(Value.toString());
						else if ("FEATURED".equals(Name)){
							// Accepts either "1"/"0" or "true"/"false"
							try {
								// "1" gives true and any other integer such as "2" gives false;
								// non-numeric text falls to Boolean.parseBoolean, so "yes" also
								// gives false.
								boolean val=Value.length()>0?Integer.parseInt(Value.toString())==1?true:false:false;
								obj.setFEATURED(val);
							} catch(NumberFormatException exep) {
								obj.setFEATURED(Boolean.parseBoolean(Value.toString()));
							}
						}
					}
				}
			}
		}

		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (CommonFunctions.HasValue(Name)) {
				Value.append(ch, start, length);
			}
		}
	};
}
