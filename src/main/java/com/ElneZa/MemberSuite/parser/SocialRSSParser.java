/*
 * Collects RSS items into a list while acting as a SAX handler; the caller runs the parse and then
 * reads getList. A start tag named "item" creates a new RSSItem. The title, description, encoded,
 * link and pubdate elements switch on text capture into currentValue. At their end tags the text
 * is copied into the current item and the buffer is emptied. Names are matched on the local name,
 * ignoring case, and fields seen before the first item are dropped because item is still null.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.bean.RSSItem;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SocialRSSParser extends DefaultHandler {

  private List<RSSItem> newsFeedItemList = new ArrayList<RSSItem>();
  /**
   * This is the item being filled. It stays assigned after its end tag until the next "item" start
   * replaces it.
   */
  RSSItem item;
  private boolean current = false;
  private String currentValue = null;

  public List<RSSItem> getList() {
    return newsFeedItemList;
  }

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    super.characters(ch, start, length);
    if (current) {
      // Text can arrive in several chunks, so each chunk is appended. Capture happens only while
      // current is true.
      currentValue = currentValue + new String(ch, start, length);
      if (currentValue == null || currentValue == "" || currentValue == " ") {
        currentValue = "-";
      }
    }
  }

  @Override
  public void startDocument() throws SAXException {
    super.startDocument();
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    super.startElement(uri, localName, qName, attributes);
    if (localName.equalsIgnoreCase("item")) {
      item = new RSSItem();
    }
    if (localName.equalsIgnoreCase("title") || localName.equalsIgnoreCase("description") || localName.equalsIgnoreCase("encoded")
        || localName.equalsIgnoreCase("link") || localName.equalsIgnoreCase("pubdate")) {
      // The buffer starts empty for each captured element, so text from an earlier element does
      // not carry over.
      currentValue = "";
      current = true;
    }

  }

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    super.endElement(uri, localName, qName);
    // Capture stops at every end tag, so text after a nested child closes is not added to the
    // enclosing field.
    current = false;

    if (localName.equalsIgnoreCase("item")) {
      if (item != null) {
        newsFeedItemList.add(item);
      }
    }
    if (localName.equalsIgnoreCase("title")) {
      if (item != null) {
        item.title = currentValue;
        currentValue = "";
      }
    }
    if (localName.equalsIgnoreCase("description")) {
      if (item != null) {
        item.description = currentValue;
        currentValue = "";
      }
    }
    if (localName.equalsIgnoreCase("encoded")) {
      if (item != null) {
        item.Content = currentValue;
        currentValue = "";
      }
    }
    if (localName.equalsIgnoreCase("link")) {
      if (item != null) {
        item.link = currentValue;
        currentValue = "";
      }
    }
    if (localName.equalsIgnoreCase("pubdate")) {
      if (item != null) {

        if (CommonFunctions.HasValue(currentValue)) {
          try {
            // The input pattern is detected from the text itself. The parsed Date is then
            // rewritten as the app's date format, a space and its hour format. If detection or
            // parsing fails, the raw text is kept.
            String dateFormatset = CommonFunctions.determineDateFormat(currentValue);

            SimpleDateFormat currentformat = new SimpleDateFormat(dateFormatset);
            Date currentDate = currentformat.parse(currentValue);

            currentValue = CommonFunctions.convertDateToString((AppSharedPref.getAppDateFormat() + " " + AppSharedPref.getAppHourFormat()),
                currentDate);
          } catch (Exception ex) {
            ex.printStackTrace();
          }

        }

        item.pubdate = currentValue;
        currentValue = "";
      }
    }
  }

  @Override
  public void endDocument() throws SAXException {
    super.endDocument();
  }

}
