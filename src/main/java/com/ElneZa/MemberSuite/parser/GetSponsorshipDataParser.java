/*
 * Parses an XML response string with SAX into a list of GetSponsorshipData records and filters
 * that list by module or sub-module. GetList empties objList and feeds the stored XML to the
 * shared handler. The handler opens a record at each element whose name starts with DIS_ or ITEM,
 * fills its fields as child elements close, and appends it when that element closes. The two
 * filter methods parse the XML again on every call. They keep records whose comma-separated
 * MODULES or SUB_MODULES text contains the requested name.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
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

public class GetSponsorshipDataParser {

	/**
	 * The handler fills this list during a parse; GetList gives it a fresh list first, so repeated
	 * calls do not pile up records.
	 */
	private List<GetSponsorshipData> objList = new ArrayList<GetSponsorshipData>();
	private String xmlResponse;

	public GetSponsorshipDataParser(String xmlResponse) {
		this.xmlResponse = xmlResponse;
	}

	public List<GetSponsorshipData> GetList() {
		// The list is reset before parsing because the handler only ever appends to objList.
		objList = new ArrayList<GetSponsorshipData>();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Keep external entities out of the parsed response where supported
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			SAXParser parser = factory.newSAXParser();

			InputSource is = new InputSource(new StringReader(xmlResponse));
			parser.parse(is, handler);
		} catch (Exception e) {
			// On any parse or setup error the stack trace is printed and the records added before
			// the failure are returned, so callers get a partial or empty list rather than an
			// exception.
			e.printStackTrace();
		}
		return objList;
	}

	/**
	 * Shared SAX callbacks; Name, Value and obj carry state from one callback to the next and keep
	 * it across parses on the same instance.
	 */
	DefaultHandler handler = new DefaultHandler() {

		private String Name;
		private StringBuilder Value = new StringBuilder();
		GetSponsorshipData obj = null;

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {

			// Value is replaced at every opening tag, so at a closing tag it holds only the text
			// seen since the latest opening tag, which for a leaf element is its own content.
			Name = qName;
			if (CommonFunctions.HasValue(qName)) {
				// Tags starting with DIS_ or ITEM mark a record; obj stays null until the first
				// one, so field elements before it are ignored.
				if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
					obj = new GetSponsorshipData();
				}
			}
			Value = new StringBuilder();
		}

		@Override
		public void endElement(String uri, String localName, String Name)
				throws SAXException {

			// The parameter Name shadows the handler's field, so these checks use the closing
			// tag's name; nothing is stored until a record exists.
			if (CommonFunctions.HasValue(Name) && obj != null) {

				if (Name.startsWith("DIS_") || Name.startsWith("ITEM")) {
					// The record is added when its marking tag closes, after all its child fields
					// have been set.
					objList.add(obj);
				}

				else if ("IMAGE_DESCRIPTION".equals(Name))
					obj.IMAGE_DESCRIPTION = getString(Value.toString());
				else if ("IMAGE_ENABLED".equals(Name)) {
					// Flags accept numeric or word form: "1" gives true and "0" or "2" give false,
					// while "true" fails Integer.parseInt and falls back to Boolean.parseBoolean,
					// which gives true only for "true" in any case.
					try {
						obj.IMAGE_ENABLED = Integer.parseInt(getString(Value
								.toString())) == 1 ? true : false;
					} catch (NumberFormatException e) {
						obj.IMAGE_ENABLED = Boolean.parseBoolean(getString(Value
								.toString()));
					}
				}
				else if ("IMAGE_ID".equals(Name))
					obj.IMAGE_ID = getString(Value.toString());
				else if ("AD_ID".equals(Name))
					obj.AD_ID = getString(Value.toString());
				else if ("IMAGE_LINK".equals(Name))
					obj.IMAGE_LINK = getString(Value.toString());
				else if ("LINK".equals(Name))
					obj.LINK = getString(Value.toString());
				else if ("LINK_MODULE".equals(Name))
					obj.LINK_MODULE = getString(Value.toString());
				else if ("URL".equals(Name))
					obj.URL = getString(Value.toString());
				else if ("IMAGE_NAME".equals(Name))
					obj.IMAGE_NAME = getString(Value.toString());
				else if ("IMAGE_ORDER".equals(Name))
					obj.IMAGE_ORDER = getString(Value.toString());
				else if ("IMAGE_PATH".equals(Name))
					obj.IMAGE_PATH = getString(Value.toString());
				else if ("IMAGE_TYPE".equals(Name))
					obj.IMAGE_TYPE = getString(Value.toString(), "RND");
				else if ("MODULES".equals(Name))
					obj.MODULES = getString(Value.toString());
				else if ("SUB_MODULES".equals(Name))
					obj.SUB_MODULES = getString(Value.toString());
				else if ("IS_NATIVE".equals(Name)) {
					try {
						obj.IS_NATIVE = Integer.parseInt(getString(Value
								.toString())) == 1 ? true : false;
					} catch (NumberFormatException e) {
						obj.IS_NATIVE = Boolean.parseBoolean(getString(Value
								.toString()));
					}
				} else if ("IS_FIXED".equals(Name)) {
					try {
						obj.IS_FIXED = Integer.parseInt(getString(Value
								.toString())) == 1 ? true : false;
					} catch (NumberFormatException e) {
						obj.IS_FIXED = Boolean.parseBoolean(getString(Value
								.toString()));
					}
				} else if ("TYPE".equals(Name))
					obj.TYPE = getString(Value.toString());
				else if ("TABLET_IMAGE_TYPE".equals(Name))
					obj.TABLET_IMAGE_TYPE = getString(Value.toString(), "RND");
				else if ("IMAGE_TABLET_PATH".equals(Name))
					obj.IMAGE_TABLET_PATH = getString(Value.toString());
				else if ("OVERRIDEN".equals(Name)) {
					try {
						obj.OVERRIDEN = Integer.parseInt(getString(Value
								.toString())) == 1 ? true : false;
					} catch (NumberFormatException e) {
						obj.OVERRIDEN = Boolean.parseBoolean(getString(Value
								.toString()));
					}
				}else if ("LOCATOR_ENABLED".equals(Name)) {
					try {
						obj.LOCATOR_ENABLED = Integer.parseInt(getString(Value
								.toString())) == 1 ? true : false;
					} catch (NumberFormatException e) {
						obj.LOCATOR_ENABLED = Boolean.parseBoolean(getString(Value
								.toString()));
					}
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// SAX may deliver one element's text in several chunks, so they are appended rather
			// than assigned.
			if (CommonFunctions.HasValue(Name))
				Value.append(ch, start, length);
		}
	};

	/**
	 * Text that CommonFunctions.HasValue rejects is turned into "", so string fields get ""
	 * instead of the rejected value.
	 */
	private String getString(String name) {
		if (!CommonFunctions.HasValue(name))
			return "";
		else
			return name;
	}

	/**
	 * Works like getString(String) but substitutes defaultString; IMAGE_TYPE and TABLET_IMAGE_TYPE
	 * fall back to "RND" this way.
	 */
	private String getString(String name, String defaultString) {
		if (!CommonFunctions.HasValue(name))
			return defaultString;
		else
			return name;
	}

	public List<GetSponsorshipData> getSponsorshipData(String module) {
		List<GetSponsorshipData> list = new ArrayList<GetSponsorshipData>();
		// Calling GetList parses the whole XML again and resets objList.
		List<GetSponsorshipData> allData = GetList();

		if (allData != null && allData.size() > 0) {
			for (GetSponsorshipData data : allData) {
				// Records with no MODULES text are skipped before matching.
				if (data != null && CommonFunctions.HasValue(data.MODULES)) {
					if (isContainsModule(module, data.MODULES)) {
						list.add(data);
					}
				}
			}
		}
		return list;
	}

	public List<GetSponsorshipData> getSponsorshipDataSubModule(
			String submodule) {
		List<GetSponsorshipData> list = new ArrayList<GetSponsorshipData>();
		List<GetSponsorshipData> allData = GetList();

		if (allData != null && allData.size() > 0) {
			for (GetSponsorshipData data : allData) {
				if (data != null && CommonFunctions.HasValue(data.SUB_MODULES)) {
					if (isContainsModule(submodule, data.SUB_MODULES)) {
						list.add(data);
					}
				}
			}
		}
		return list;
	}

	private boolean isContainsModule(String module, String modules) {
		// Entries are compared whole and untrimmed, ignoring case: with modules "News,Events",
		// module "events" matches, but "News, Events" yields " Events", which does not match.
		String[] s = modules.split(",");
		if (s != null && s.length > 0) {
			for (int i = 0; i < s.length; i++) {
				if (s[i].equalsIgnoreCase(module)) {
					return true;
				}

			}
		}
		return false;
	}

}
