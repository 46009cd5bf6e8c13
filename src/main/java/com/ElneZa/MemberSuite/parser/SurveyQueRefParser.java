/*
 * Parses an XML response into SurveyQueReferenceBean records with a SAX handler. A tag starting
 * with DIS_ or ITEM opens a bean, the child tags QUESTION_ID, QUESTION, REFERENCE_DESCRIPTION and
 * REFERENCE_FILES fill it, and the record's end tag appends it to objList. REFERENCE_FILES text is
 * a JSON array decoded by parseRefList. GetList runs the parse and returns the shared list, which
 * keeps growing on repeated calls.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.SurveyQueReferenceBean;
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

public class SurveyQueRefParser {
	/**
	 * Filled by the handler and never cleared between GetList calls.
	 */
	private List<SurveyQueReferenceBean> objList = new ArrayList<SurveyQueReferenceBean>();
	private String xmlResponse;

	public SurveyQueRefParser(String xmlResponse) {
		this.xmlResponse = xmlResponse;
	}

	/**
	 * Parse failures are printed, and the records finished before them are still returned.
	 * External entities are switched off where the parser allows it.
	 */
	public List<SurveyQueReferenceBean> GetList() {
		try {
			// XML Parsing Code
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities from the response
			try {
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
	 * Handler state lives in this one instance and persists across GetList calls. obj is not
	 * cleared after a record is filed.
	 */
	DefaultHandler handler = new DefaultHandler() {
		SurveyQueReferenceBean obj = null;
		private String Name;
		private StringBuilder Value = new StringBuilder();

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			Name = qName;
			// Both prefixes are case-sensitive here, matching the test used on the end tag.
			if (CommonFunctions.HasValue(qName)
					&& (Name.startsWith("DIS_") || Name.startsWith("ITEM")))
				obj = new SurveyQueReferenceBean();
			// Reset at each start tag so each child's text is collected on its own.
			Value = new StringBuilder();
		}

		public void endElement(String uri, String localName, String Name)
				throws SAXException {
			if (CommonFunctions.HasValue(Name)) {
				if ((obj != null)) {
					if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
						objList.add(obj);
					} else {
						// Text that fails HasValue leaves the field unset; other tag names are
						// ignored.
						if (CommonFunctions.HasValue(Value.toString())) {
							if ("QUESTION_ID".equals(Name)) {
								obj.setQUESTION_ID(Value.toString());
							} else if ("QUESTION".equals(Name)) {
								obj.setQUESTION(Value.toString());
							} else if ("REFERENCE_DESCRIPTION".equals(Name)) {
								obj.setREFERENCE_DESCRIPTION(Value.toString());
							}
							else if ("REFERENCE_FILES".equals(Name)) {
								// REFERENCE_FILES holds a JSON array of Name/Type/Value objects.
								// Malformed JSON yields an empty file list rather than stopping
								// the XML parse.
								obj.setREFERENCE_FILES(parseRefList(Value.toString()));
							}

						}
					}

				}

			}
		}

		// Appends every chunk SAX delivers, so text split across calls is joined.
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (CommonFunctions.HasValue(Name))
				Value.append(ch, start, length);
		}

	};
	
	/**
	 * Missing keys become empty strings. An error logs its message and returns the entries built
	 * so far, or an empty list when the text is not a JSON array.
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
