/*
 * Turns an XML response string into a list of SessionSurveyBean objects using a SAX parser. The
 * constructor only stores the text, and getList runs the parse. The anonymous handler fills the
 * shared objList as elements close. An element whose name starts with "DIS_" or equals "ITEM"
 * opens a new bean, and its end tag adds that bean to the list. Known child elements copy their
 * text into the bean's matching setter.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.SessionSurveyBean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SessionSurveyListParser {

  /**
   * The handler fills this list and nothing clears it, so a second getList call on the same
   * instance appends the parsed beans again.
   */
  private List<SessionSurveyBean> objList = new ArrayList<SessionSurveyBean>();
  private String xmlResponse;

  public SessionSurveyListParser(String xmlResponse) {
    this.xmlResponse = xmlResponse;
  }

  public List<SessionSurveyBean> getList() {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // External general and parameter entities are switched off before the parser is built, so
      // entity references in the response are not resolved from outside sources.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.newSAXParser().parse(new InputSource(new StringReader(xmlResponse)), handler);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return objList;
  }

  DefaultHandler handler = new DefaultHandler() {
    private String Name;
    private StringBuilder Value = new StringBuilder();
    SessionSurveyBean obj = null;

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
      // Name holds the most recent start tag, so text is collected for whichever element opened
      // last.
      Name = qName;
      if (CommonFunctions.HasValue(qName) && (Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM"))) {
        obj = new SessionSurveyBean();
      }
      // The buffer is replaced at every start tag, so a container's text is discarded once a child
      // element opens.
      Value = new StringBuilder();
    }

    public void endElement(String uri, String localName, String Name) throws SAXException {
      // Elements that close before the first record opener are ignored because obj is still null.
      if (CommonFunctions.HasValue(Name) && obj != null) {
        // A record tag adds the bean to the list. Field tags are matched exactly and
        // case-sensitively, and a field whose text is empty keeps the bean's default value.
        if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
          objList.add(obj);
        } else if (CommonFunctions.HasValue(Value.toString())) {
          if ("SURVEY_ID".equals(Name)) {
            obj.setSURVEY_ID(Value.toString());
          } else if ("RECORD_ID".equals(Name)) {
            obj.setRECORD_ID(Value.toString());
          } else if ("MEETING".equals(Name)) {
            obj.setMEETING(Value.toString());
          } else if ("SESSION".equals(Name)) {
            obj.setSESSION(Value.toString());
          } else if ("SURVEY_TYPE".equals(Name)) {
            obj.setSURVEY_TYPE(Value.toString());
          } else if ("SURVEY_TITLE".equals(Name)) {
            obj.setSURVEY_TITLE(Value.toString());
          } else if ("LAST_UPDATED".equals(Name)) {
            obj.setLAST_UPDATED(Value.toString());
          } else if ("POLL_STATUS".equals(Name)) {
            obj.setPOLL_STATUS(Value.toString());
          } else if ("STATUS".equals(Name)) {
            obj.setSTATUS(Value.toString());
          } else if ("SURVEY_URL".equals(Name)) {
            obj.setSURVEY_URL(Value.toString());
          }
        }
      }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {

      if (CommonFunctions.HasValue(Name)) {
        // SAX may deliver one element's text in several chunks, so each chunk is appended rather
        // than assigned.
        Value.append(ch, start, length);
      }
    }
  };
}
