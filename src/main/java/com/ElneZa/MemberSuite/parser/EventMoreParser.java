/*
 * Turns an XML response into a list of EventMoreDetail entries with a SAX handler. An element
 * whose name starts with DIS_ or ITEM opens a new entry, and child elements fill its fields from
 * their text. The closing tag of that entry element then decides, through the checks in
 * endElement, whether the entry joins the list that GetList returns.
 */
package com.ElneZa.MemberSuite.parser;

import android.content.Context;

import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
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

public class EventMoreParser {
	private String xmlResponse;
	/**
	 * Shared by every GetList call, so parsing twice on one instance appends the entries a second
	 * time.
	 */
	private List<EventMoreDetail> objList = new ArrayList<EventMoreDetail>();
	private Context c;

	public EventMoreParser(String xmlResponse, Context c) {
		this.xmlResponse = xmlResponse;
		this.c = c;
	}

	public List<EventMoreDetail> GetList() {
		try {
			SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
			InputSource is = new InputSource(new StringReader(xmlResponse));
			// A parse error is printed, and the entries added before it are returned.
			sp.parse(is, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objList;
	}

	DefaultHandler handler = new DefaultHandler() {
		EventMoreDetail obj = null;
		private StringBuilder Value = new StringBuilder();
		private String Name;

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {

			Name = qName;
			if (CommonFunctions.HasValue(qName)
					&& (Name.startsWith("DIS_") || Name
							.startsWith("ITEM")))
				obj = new EventMoreDetail();
			// Text is collected per element: it is reset at each start tag and appended by
			// characters until the matching end tag reads it.
			Value = new StringBuilder();
		}

		public void endElement(String uri, String localName, String qName)
				throws SAXException {

			if (!CommonFunctions.HasValue(qName) || obj == null) {
				return;
			}

			if (qName.startsWith("DIS_")
					|| qName.equalsIgnoreCase("ITEM")) {
				// only active items are kept; the game zone also needs a gamification licence
				if (obj.IsActive) {
					if (obj.Type.equalsIgnoreCase("GAME_ZONE")) {
						// A database handle is opened and closed for each GAME_ZONE entry to read
						// the licence.
						MainMenuDB db = new MainMenuDB(c);
						boolean isVisible = db
								.isModuleLicenced("GAMIFICATION");
						db.close();

						if (isVisible)
							objList.add(obj);
					} else
						objList.add(obj);
				}

			} else if (CommonFunctions.HasValue(Value.toString())) {
				// Only text with a value is assigned, so an empty element leaves the field as it
				// was.
				if ("Contents".equals(qName))
					obj.Contents = Value.toString();
				else if ("EventID".equals(qName))
					obj.EventID = Value.toString();
				else if ("ID".equals(qName))
					obj.ID = Value.toString();
				else if ("Image".equals(qName))
					obj.Image = Value.toString();
				else if ("Title".equals(qName))
					obj.Title = Value.toString();
				else if ("URL".equals(qName))
					obj.URL = Value.toString();
				else if ("Security".equals(qName)) {
					try {
						// A non-numeric value leaves Security unchanged, and SortOrder below
						// behaves the same.
						obj.Security = Integer.parseInt(Value.toString());
					} catch (Exception e) {
					}
				} else if ("SortOrder".equals(qName)) {
					try {
						obj.SortOrder = Integer.parseInt(Value.toString());
					} catch (Exception e) {
					}
				} else if ("IsActive".equals(qName)) {
					try {
						// Accepts both forms: 1 gives true and 0 gives false, while non-numeric
						// text such as true falls back to Boolean.parseBoolean.
						obj.IsActive = Integer.parseInt(Value.toString()) == 1;
					} catch (NumberFormatException ne) {
						obj.IsActive = Boolean.parseBoolean(Value.toString());
					}
				} else if ("Type".equals(qName)) {
					obj.Type = Value.toString();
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
