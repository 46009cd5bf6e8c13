/*
 * Parses an XML response string into SurveyQueBean records with a SAX handler, one record per
 * element whose tag starts with DIS_ or equals ITEM. getList runs the parse, and the anonymous
 * handler opens a bean at each record start tag, copies each child element's text into the
 * matching bean field, and appends the bean to objList when the record closes. CHOICES and
 * ATTACHMENTS children carry JSON array text, which parseChoiceList and parseRefList turn into
 * lists of choice and reference-file beans. Parse errors are printed, and whatever records were
 * finished before the error are still returned.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.QuestionChoiceBean;
import com.ElneZa.MemberSuite.bean.SurveyQueBean;
import com.ElneZa.MemberSuite.bean.SurveyRefFilesBean;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SurveyQueListParser {

	/**
	 * Records collected by the handler. The list is never cleared, so each getList call parses the
	 * same response again and appends its records after those from earlier calls.
	 */
	private List<SurveyQueBean> objList = new ArrayList<SurveyQueBean>();
	private String xmlResponse;

	/**
	 * Only stores the response; nothing is parsed until getList is called.
	 */
	public SurveyQueListParser(String xmlResponse) {
		this.xmlResponse = xmlResponse;
	}

	/**
	 * Parses xmlResponse with the handler field and returns objList itself. Any exception from
	 * factory setup or parsing, including malformed XML partway through, is printed, and the
	 * records completed before it are still returned.
	 */
	public List<SurveyQueBean> getList() {
		try {
			// XML Parsing Code
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities from the response
			try {
				// Turning off both external-entity features stops the parser from expanding
				// outside entities named in the response. A parser that rejects either feature is
				// still used, with its default for that feature.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ex) {
				// Parser does not support these features
			}
			SAXParser sp = factory.newSAXParser();
			sp.parse(new InputSource(new StringReader(xmlResponse)), handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objList;
	}

	/**
	 * One handler instance serves every parse, and its obj, Name and Value fields carry over
	 * between calls. startElement opens a record bean and resets the text buffer, characters fills
	 * the buffer, and endElement either files the bean or copies the buffer into the field named
	 * by the closing tag.
	 */
	DefaultHandler handler = new DefaultHandler() {
		// Bean for the record being read. It is not set back to null when a record ends, so it
		// keeps pointing at the last bean added.
		SurveyQueBean obj = null;
		private String Name;
		// Text of the most recently started element; it is reset at every start tag.
		private StringBuilder Value = new StringBuilder();

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// Remembered so characters can gate buffering on it. It keeps the last start tag's
			// name after that element ends.
			Name = qName;
			// A tag beginning with DIS_, or equal to ITEM in any letter case, starts a new record
			// bean.
			if (CommonFunctions.HasValue(qName)
					&& (Name.startsWith("DIS_") || Name
							.equalsIgnoreCase("ITEM")))
				obj = new SurveyQueBean();
			// Resetting here means a child's buffer holds only its own text. For
			// <ITEM><TITLE>Intro</TITLE>, the buffer at the end of TITLE is just Intro, not the
			// whitespace before it.
			Value = new StringBuilder();
		}

		// The Name parameter here is the closing tag, and it hides the Name field.
		public void endElement(String uri, String localName, String Name)
				throws SAXException {
			if (CommonFunctions.HasValue(Name)) {
				// End tags seen before any record start are ignored.
				if ((obj != null)) {
					// Closing a tag whose name begins with DIS_ or ITEM (a case-sensitive match
					// here) appends the current bean to objList.
					if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
						objList.add(obj);
					} else {
						// Text that fails CommonFunctions.HasValue leaves the bean's field as it
						// was. Tag names not listed in the chain below are skipped.
						if (CommonFunctions.HasValue(Value.toString())) {

							if ("QUESTION_NUMBER".equals(Name)) {
								obj.setQUESTION_NUMBER(Value.toString());
							} else if ("TITLE".equals(Name)) {
								obj.setTITLE(Value.toString());
							} else if ("QUESTION_ID".equals(Name)) {
								obj.setQUESTION_ID(Value.toString());
							} else if ("QUESTION".equals(Name)) {
								
								obj.setQUESTION(Value.toString());
							} else if ("DESCRIPTION".equals(Name)) {
								obj.setDESCRIPTION(Value.toString());
							} else if ("QUESTION_TYPE".equals(Name)) {
								obj.setQUESTION_TYPE(Value.toString());
							} else if ("CREDITS".equals(Name)) {
								obj.setCREDITS(Value.toString());
							} else if ("ANSWER".equals(Name)) {
								obj.setANSWER(Value.toString());
							} else if ("ANSWER_DATE".equals(Name)) {
								obj.setANSWER_DATE(Value.toString());
							} else if ("EXT_SOURCE".equals(Name)) {
								obj.setEXT_SOURCE(Value.toString());
							} else if ("EXT_SOURCE_ICON".equals(Name)) {
								obj.setEXT_SOURCE_ICON(Value.toString());
							} else if ("EXT_SOURCE_TITLE".equals(Name)) {
								obj.setEXT_SOURCE_TITLE(Value.toString());
							} else if ("EXT_SOURCE_LINK".equals(Name)) {
								obj.setEXT_SOURCE_LINK(Value.toString());
							} else if ("CHOICES".equals(Name)) {
								// CHOICES carries a JSON array as text. parseChoiceList turns it
								// into beans, and text that is not a valid array gives an empty
								// list rather than stopping the XML parse.
								obj.setChoiceList(parseChoiceList(Value
										.toString()));
							} else if ("ATTACHMENTS".equals(Name)) {
								// ATTACHMENTS text is likewise a JSON array, parsed into
								// reference-file beans by parseRefList.
								obj.setATTACHMENTS(parseRefList(Value
										.toString()));
							} 
							else if ("MAX_ATTEMPTS".equals(Name)) {
								// Counts that are not whole numbers fall back to 0. For example,
								// "3" gives 3, while "3.5" or "abc" gives 0.
								try {
									obj.setMAX_ATTEMPTS(Long.parseLong(Value
											.toString()));
								} catch (NumberFormatException ex) {
									obj.setMAX_ATTEMPTS(0L);
								}
							} else if ("ATTEMPT".equals(Name)) {
								try {
									obj.setATTEMPT(Long.parseLong(Value
											.toString()));
								} catch (NumberFormatException ex) {
									obj.setATTEMPT(0L);
								}
							} else if ("IS_CORRECT".equals(Name)) {
								// Flags accept 1/0 or true/false. "1" gives true, and "0" or "2"
								// gives false. "true" fails the integer parse, so
								// Boolean.parseBoolean makes it true, while "yes" becomes false.
								// The flags below follow the same rule.
								try {
									obj.setIS_CORRECT(Integer.parseInt(Value
											.toString()) == 1);
								} catch (NumberFormatException ex) {
									obj.setIS_CORRECT(Boolean.parseBoolean(Value
											.toString()));
								}
							} 
							else if ("IS_REFERENCE_AVAILABLE".equals(Name)) {
								try {
									obj.setIS_REFERENCE_AVAILABLE(Integer
											.parseInt(Value.toString()) == 1);
								} catch (NumberFormatException ex) {
									obj.setIS_REFERENCE_AVAILABLE(Boolean
											.parseBoolean(Value.toString()));
								}
							} 
							else if ("CHOICE_EXISTS".equals(Name)) {
								try {
									obj.setCHOICE_EXISTS(Integer
											.parseInt(Value.toString()) == 1);
								} catch (NumberFormatException ex) {
									obj.setCHOICE_EXISTS(Boolean
											.parseBoolean(Value.toString()));
								}
							} else if ("MANDATORY".equals(Name)) {
								try {
									obj.setMANDATORY(Integer
											.parseInt(Value.toString()) == 1);
								} catch (NumberFormatException ex) {
									obj.setMANDATORY(Boolean
											.parseBoolean(Value.toString()));
								}
							} else if ("IS_ANSWERED".equals(Name)) {
								try {
									obj.setIS_ANSWERED(Integer
											.parseInt(Value.toString()) == 1);
								} catch (NumberFormatException ex) {
									obj.setIS_ANSWERED(Boolean
											.parseBoolean(Value.toString()));
								}
							} else if ("IS_EXPIRED".equals(Name)) {
								try {
									obj.setIS_EXPIRED(Integer
											.parseInt(Value.toString()) == 1);
								} catch (NumberFormatException ex) {
									obj.setIS_EXPIRED(Boolean
											.parseBoolean(Value.toString()));
								}
							} else if ("HAS_CLAIMED_CREDITS".equals(Name)) {
								try {
									obj.setHAS_CLAIMED_CREDITS(Integer
											.parseInt(Value.toString()) == 1);
								} catch (NumberFormatException ex) {
									obj.setHAS_CLAIMED_CREDITS(Boolean
											.parseBoolean(Value.toString()));
								}
							}

						}
					}

				}

			}
		}

		
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// Text is appended rather than assigned because SAX may deliver one element's text in
			// several chunks. The HasValue check on Name ties buffering to the last start tag
			// seen.
			if (CommonFunctions.HasValue(Name))
				Value.append(ch, start, length);
		}

	};

	/**
	 * Turns a JSON array of choice objects into beans. Invalid JSON yields an empty list. Any
	 * later error ends the loop and returns the choices built so far. A missing CHOICE_ID or
	 * CHOICE becomes an empty string, and a missing or non-numeric IS_CORRECT false.
	 */
	public ArrayList<QuestionChoiceBean> parseChoiceList(String strChoice) {
		ArrayList<QuestionChoiceBean> list = new ArrayList<QuestionChoiceBean>();
		try {
			JSONArray jsonChoiceArray = new JSONArray(strChoice);
			JSONObject jsonChoiceObject = null;
			QuestionChoiceBean objChoiceBean = null;
			if (jsonChoiceArray.length() > 0) {
				for (int i = 0; i < jsonChoiceArray.length(); i++) {
					jsonChoiceObject = jsonChoiceArray.getJSONObject(i);
					if (jsonChoiceObject != null) {
						objChoiceBean = new QuestionChoiceBean();
						objChoiceBean.setCHOICE_ID(jsonChoiceObject
								.optString("CHOICE_ID"));

						objChoiceBean.setCHOICE(jsonChoiceObject
								.optString("CHOICE"));
						// For example, IS_CORRECT 1 gives true, while 0 or 2 gives false.
						objChoiceBean
								.setIS_CORRECT(jsonChoiceObject
										.optInt("IS_CORRECT") == 1);
						list.add(objChoiceBean);
					}
				}
			}
		} catch (Exception ex) {
			AndroidLog.e("SurveyQueListParser", "" + ex.getMessage());
		}
		return list;
	}
	
	/**
	 * Builds reference-file beans from a JSON array of objects with Name, Type and Value keys, and
	 * optString turns each missing key into an empty string. Invalid JSON gives an empty list. An
	 * entry that is not an object ends the loop, and the entries built before it are returned
	 * after the error is logged.
	 */
	public ArrayList<SurveyRefFilesBean> parseRefList(String strChoice) {
		ArrayList<SurveyRefFilesBean> list = new ArrayList<SurveyRefFilesBean>();
		try {
			JSONArray jsonChoiceArray = new JSONArray(strChoice);
			JSONObject jsonChoiceObject = null;
			SurveyRefFilesBean objChoiceBean = null;
			if (jsonChoiceArray.length() > 0) {
				for (int i = 0; i < jsonChoiceArray.length(); i++) {
					jsonChoiceObject = jsonChoiceArray.getJSONObject(i);
					if (jsonChoiceObject != null) {
						objChoiceBean = new SurveyRefFilesBean();
						objChoiceBean.setName(jsonChoiceObject
								.optString("Name"));

						objChoiceBean.setType(jsonChoiceObject
								.optString("Type"));
						
						objChoiceBean.setValue(jsonChoiceObject
								.optString("Value"));
						list.add(objChoiceBean);
					}
				}
			}
		} catch (Exception ex) {
			AndroidLog.e("SurveyQueListParser", "" + ex.getMessage());
		}
		return list;
	}


}
