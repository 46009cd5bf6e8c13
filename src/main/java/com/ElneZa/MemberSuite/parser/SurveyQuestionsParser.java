/*
 * Reads an XML response into SurveyQuestions objects using SAX, one per element whose tag starts
 * with DIS_ or ITEM, writing child-element text straight into the object's public fields. GetList
 * parses with external entities disabled where possible and returns objList, which the handler
 * appends to as each record closes and which is never cleared. Besides question data, the records
 * carry survey, choice, speaker, answer and completion fields. Each child tag overwrites the field
 * it maps to, so a repeated tag keeps its last value.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.SurveyQuestions;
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

public class SurveyQuestionsParser {
	/**
	 * Shared result list; a second GetList call appends the same records again.
	 */
	private List<SurveyQuestions> objList = new ArrayList<SurveyQuestions>();
	private String xmlResponse;

	public SurveyQuestionsParser(String xmlResponse) {
		this.xmlResponse = xmlResponse;
	}

	/**
	 * Any exception, including one thrown from the handler, ends the parse. It is printed, and the
	 * records already filed are returned.
	 */
	public List<SurveyQuestions> GetList() {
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
	 * obj, Name and Value live on this single handler, so they persist across GetList calls.
	 */
	DefaultHandler handler = new DefaultHandler() {
		SurveyQuestions obj = null;
		private String Name;
		private StringBuilder Value = new StringBuilder();

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// Name lets characters buffer text, and it still holds the last start tag's name after
			// that element closes.
			Name = qName;
			if (CommonFunctions.HasValue(qName)
					&& (Name.startsWith("DIS_") || Name.startsWith("ITEM")))
				obj = new SurveyQuestions();
			// Resetting at each start tag keeps one child's text from running into the next.
			Value = new StringBuilder();
		}

		public void endElement(String uri, String localName, String Name)
				throws SAXException {
			if (CommonFunctions.HasValue(Name)) {
				if ((obj != null)) {
					// The closing DIS_ or ITEM tag appends the bean being filled to objList.
					if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
						objList.add(obj);
					} else {
						// Text that fails HasValue leaves the field at its previous value.
						if (CommonFunctions.HasValue(Value.toString())) {

							if ("SURVEY_ID".equals(Name)) {
								obj.SURVEY_ID = Value.toString();
							} else if ("TITLE".equals(Name)) {
								obj.TITLE = Value.toString();
							} else if ("DESCRIPTION".equals(Name)) {
								obj.DESCRIPTION = Value.toString();
							} else if ("TOTAL_COUNT".equals(Name)) {
								obj.TOTAL_COUNT = Value.toString();
							} else if ("QUESTION_ID".equals(Name)) {
								// QUESTION_ID has no fallback. Non-numeric text such as "Q1"
								// throws NumberFormatException out of the handler and stops the
								// parse, so GetList returns only the records closed before it,
								// without the current one.
								obj.QUESTION_ID = Integer.parseInt(Value
										.toString());
							} else if ("QUESTION".equals(Name)) {
								obj.QUESTION = Value.toString();
							} else if ("QUESTION_TYPE".equals(Name)) {
								obj.QUESTION_TYPE = Value.toString();
							} else if ("CHOICE_EXISTS".equals(Name)) {
								// "1" gives true and other integers give false. Non-numeric text
								// goes to Boolean.parseBoolean, so "true" gives true and "yes"
								// gives false.
								try {
									obj.CHOICE_EXISTS = (Integer
											.parseInt(Value.toString()) == 1);
								} catch (NumberFormatException ex) {
									obj.CHOICE_EXISTS = (Boolean
											.parseBoolean(Value.toString()));
								}
							} else if ("MANDATORY".equals(Name)) {
								try {
									obj.MANDATORY = (Integer.parseInt(Value
											.toString()) == 1);
								} catch (NumberFormatException ex) {
									obj.MANDATORY = (Boolean.parseBoolean(Value
											.toString()));
								}
							} else if ("CHOICE_ID".equals(Name)) {
								obj.CHOICE_ID = Value.toString();
							} else if ("CHOICE".equals(Name)) {
								obj.CHOICE = Value.toString();
							}

							else if ("MARKS".equals(Name)) {
								obj.MARKS = Value.toString();
							}

							else if ("CORRECT_CHOICE".equals(Name)) {
								obj.CORRECT_CHOICE = Value.toString();
							}

							else if ("REPEAT_FOR_SPEAKERS".equals(Name)) {
								try {
									// The fallback compares with "true" ignoring case, so "TRUE"
									// gives true and any other text gives false.
									obj.REPEAT_FOR_SPEAKERS = (Integer
											.parseInt(Value.toString()) == 1);
								} catch (NumberFormatException ex) {
									obj.REPEAT_FOR_SPEAKERS = (Value.toString()
											.equalsIgnoreCase("true"));
								}
							}

							else if ("SPEAKER_ID".equals(Name)) {
								obj.SPEAKER_ID = Value.toString();
							}

							else if ("SPEAKER_NAME".equals(Name)) {
								obj.SPEAKER_NAME = Value.toString();
							}

							else if ("ANSWER_DATE".equals(Name)) {
								obj.ANSWER_DATE = Value.toString();
							}

							else if ("ANSWER".equals(Name)) {
								// The ANSWER tag is stored in the field Answer.
								obj.Answer = Value.toString();
							}

							else if ("TOTAL_COMPLETION".equals(Name)) {
								obj.TOTAL_COMPLETION = Value.toString();
							}

							else if ("CHOICE_PERCENTAGE".equals(Name)) {
								obj.CHOICE_PERCENTAGE = Value.toString();
							}

							else if ("SESSION".equals(Name)) {
								obj.SESSION = Value.toString();
							}

						}
					}

				}

			}
		}

		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// Text is appended chunk by chunk, because SAX may split one element's text across
			// calls.
			if (CommonFunctions.HasValue(Name))
				Value.append(ch, start, length);
		}

	};

}
