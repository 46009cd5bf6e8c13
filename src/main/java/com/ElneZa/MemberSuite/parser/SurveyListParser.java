/*
 * Parses an XML survey list into SurveyBean objects with SAX. getList runs the parse over the
 * stored string, and the handler adds each bean to objList when its record element closes. Each
 * new bean starts with readMore set to true. Besides plain text fields, the handler converts
 * counters to long, SCORE to float and flag elements to boolean. When a value does not parse, it
 * falls back to a default, so one bad value does not stop the rest of the record.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.SurveyBean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SurveyListParser {

  /**
   * The handler shares this list and nothing clears it, so repeated getList calls on one instance
   * append the records again.
   */
  private List<SurveyBean> objList = new ArrayList<SurveyBean>();
  private String xmlResponse;

  public SurveyListParser(String xmlResponse) {
    this.xmlResponse = xmlResponse;
  }

  public List<SurveyBean> getList() {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // External entity resolution is turned off for both general and parameter entities before
      // the parser is created.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.newSAXParser().parse(new InputSource(new StringReader(xmlResponse)), handler);
    } catch (Exception e) {
      // Errors are only printed. The list returned holds whatever records closed before the
      // failure.
      e.printStackTrace();
    }
    return objList;
  }

  DefaultHandler handler = new DefaultHandler() {
    private String Name;
    private StringBuilder Value = new StringBuilder();
    SurveyBean obj = null;

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
      // Name tracks the latest start tag, so characters below collect only while some element is
      // open.
      Name = qName;
      // A tag beginning with "DIS_", or named "ITEM" in any case, starts a new record. A nested
      // tag that matches either rule replaces the bean still being filled.
      if (CommonFunctions.HasValue(qName) && (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM"))) {
        obj = new SurveyBean();
        obj.setReadMore(true);
      }
      // A fresh buffer per element means a parent's text is dropped as soon as a child opens.
      Value = new StringBuilder();
    }

    public void endElement(String uri, String localName, String Name) throws SAXException {
      // The parameter Name hides the handler's field, so matching here uses the closing tag's
      // qName. Nothing is recorded until a record opener has appeared.
      if (CommonFunctions.HasValue(Name) && obj != null) {
        if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
          objList.add(obj);
        } else if (CommonFunctions.HasValue(Value.toString())) {
          if ("SURVEY_ID".equals(Name)) {
            obj.setSURVEY_ID(Value.toString());
          } else if ("TITLE".equals(Name)) {
            obj.setTITLE(Value.toString());
          } else if ("DESCRIPTION".equals(Name)) {
            obj.setDESCRIPTION(Value.toString());

          } else if ("START_DATE_GMT".equals(Name)) {
            obj.setSTART_DATE_GMT(Value.toString());
          } else if ("END_DATE_GMT".equals(Name)) {
            obj.setEND_DATE_GMT(Value.toString());
          } else if ("ENROLLMENT_DATE".equals(Name)) {
            obj.setENROLLMENT_DATE(Value.toString());
          } else if ("TOTAL_RELEASED_QUESTIONS".equals(Name)) {
            // Counters are parsed as long: "12" becomes 12, while "12.0" or "n/a" throws and is
            // stored as 0.
            try {
              obj.setTOTAL_RELEASED_QUESTIONS(Long.parseLong(Value.toString()));
            } catch (NumberFormatException e) {
              obj.setTOTAL_RELEASED_QUESTIONS(0L);
            }
          } else if ("TOTAL_INCORRECT_ANSWERED".equals(Name)) {
            try {
              obj.setTOTAL_INCORRECT_ANSWERED(Long.parseLong(Value.toString()));
            } catch (NumberFormatException e) {
              obj.setTOTAL_INCORRECT_ANSWERED(0L);
            }
          } else if ("MIN_SCORE_REQUIRED".equals(Name)) {
            try {
              obj.setMIN_SCORE_REQUIRED(Long.parseLong(Value.toString()));
            } catch (NumberFormatException e) {
              obj.setMIN_SCORE_REQUIRED(0L);
            }
          } else if ("TOTAL_QUESTIONS".equals(Name)) {
            try {
              obj.setTOTAL_QUESTIONS(Long.parseLong(Value.toString()));
            } catch (NumberFormatException e) {
              obj.setTOTAL_QUESTIONS(0L);
            }
          } else if ("TOTAL_ANSWERED".equals(Name)) {
            try {
              obj.setTOTAL_ANSWERED(Long.parseLong(Value.toString()));
            } catch (NumberFormatException e) {
              obj.setTOTAL_ANSWERED(0L);
            }
          } else if ("TOTAL_CORRECT_ANSWERED".equals(Name)) {
            try {
              obj.setTOTAL_CORRECT_ANSWERED(Long.parseLong(Value.toString()));
            } catch (NumberFormatException e) {
              obj.setTOTAL_CORRECT_ANSWERED(0L);
            }
          } else if ("TOTAL_UNANSWERED".equals(Name)) {
            try {
              obj.setTOTAL_UNANSWERED(Long.parseLong(Value.toString()));
            } catch (NumberFormatException e) {
              obj.setTOTAL_UNANSWERED(0L);
            }

          } else if ("TOTAL_ENROLLMENTS".equals(Name)) {
            try {
              obj.setTOTAL_ENROLLMENTS(Long.parseLong(Value.toString()));
            } catch (NumberFormatException e) {
              obj.setTOTAL_ENROLLMENTS(0L);
            }

          } else if ("TOTAL_COMPLETION".equals(Name)) {
            try {
              obj.setTOTAL_COMPLETION(Long.parseLong(Value.toString()));
            } catch (NumberFormatException e) {
              obj.setTOTAL_COMPLETION(0L);
            }

          } else if ("SCORE".equals(Name)) {
            // SCORE is parsed as a float, so text such as "87.5" is kept. Unparseable text falls back to 0.
            try {
              obj.setSCORE(Float.parseFloat(Value.toString()));
            } catch (NumberFormatException e) {
              obj.setSCORE(0.0F);
            }

          } else if ("ENROLLMENT_ENABLED".equals(Name)) {
            // Flags accept numeric or word form. "1" gives true, and "0" or "2" gives false.
            // Non-numeric text falls back to Boolean.parseBoolean, where "true" in any case gives
            // true and anything else gives false.
            try {
              obj.setENROLLMENT_ENABLED(Integer.parseInt(Value.toString()) == 1);
            } catch (NumberFormatException e) {
              obj.setENROLLMENT_ENABLED(Boolean.parseBoolean(Value.toString()));
            }

          } else if ("ENROLLED".equals(Name)) {
            try {
              obj.setENROLLED(Integer.parseInt(Value.toString()) == 1);
            } catch (NumberFormatException e) {
              obj.setENROLLED(Boolean.parseBoolean(Value.toString()));
            }

          } else if ("CERTIFICATE_ENABLED".equals(Name)) {
            try {
              obj.setCERTIFICATE_ENABLED(Integer.parseInt(Value.toString()) == 1);
            } catch (NumberFormatException e) {
              obj.setCERTIFICATE_ENABLED(Boolean.parseBoolean(Value.toString()));
            }

          } else if ("IS_EXPIRED".equals(Name)) {
            try {
              obj.setIS_EXPIRED(Integer.parseInt(Value.toString()) == 1);
            } catch (NumberFormatException e) {
              obj.setIS_EXPIRED(Boolean.parseBoolean(Value.toString()));
            }

          }
        }
      }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {

      if (CommonFunctions.HasValue(Name)) {
        // SAX may split an element's text across several calls, so chunks are appended to the
        // buffer rather than replacing it.
        Value.append(ch, start, length);
      }
    }
  };
}
