/*
 * Parses an XML string into a list of VotingListBean, one per record. The handler starts a new
 * bean at each opening tag named ITEM or starting with DIS_, fills its fields from the closing
 * tags of child elements, and adds it to objList when a closing tag starting with DIS_ or ITEM
 * arrives. getList runs the parse and returns that list. Because objList is created once per
 * instance, a second getList call appends to the same list.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.VotingListBean;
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

public class VoteListParser
{
	/**
	 * Shared by the handler and getList and returned directly, so the caller holds the same list
	 * object the handler fills.
	 */
	private List<VotingListBean> objList = new ArrayList<>();
	private String xmlResponse;
	public VoteListParser(String xmlResponse)
	{
		this.xmlResponse = xmlResponse;
	}
	
	DefaultHandler handler = new DefaultHandler()
	{

		private String Name;
		private StringBuilder Value = new StringBuilder();
		// The record currently being filled; it is not cleared after being added, so it keeps its
		// last value until the next record tag opens.
		VotingListBean obj = null;
		@Override
		public void startElement(String uri, String localName, String qName,
								 Attributes attributes) throws SAXException
		{
			Name = qName;
			if(CommonFunctions.HasValue(qName))
			{
				if(Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM"))
				{
					obj = new VotingListBean();
				}
			}
			Value = new StringBuilder();
		}

		@Override
		public void endElement(String uri, String localName, String Name)
				throws SAXException
		{
			if(CommonFunctions.HasValue(Name) && obj != null)
			{
				// For example, <ITEM><TITLE>A</TITLE></ITEM><ITEM><TITLE>B</TITLE></ITEM> gives
				// two beans, titled A and B.
				if(!Name.startsWith("DIS_") && !Name.startsWith("ITEM"))
				{
					if(CommonFunctions.HasValue(Value.toString())) {
						// TOTAL_COUNT and ROW_NUM are kept as text, unlike the flag and time-limit
						// fields, which are converted.
						if ("SURVEY_ID".equals(Name))
							obj.setSURVEY_ID(Value.toString());
						else if ("TITLE".equals(Name))
							obj.setTITLE(Value.toString());
						else if ("QUESTION".equals(Name))
							obj.setQUESTION(Value.toString());
						else if ("QUESTION_ID".equals(Name))
							obj.setQUESTION_ID(Value.toString());
						else if ("QUESTION_NUM".equals(Name))
							obj.setQUESTION_NUM(Value.toString());
						else if ("START_DATE_GMT".equals(Name))
							obj.setSTART_DATE_GMT(Value.toString());
						else if ("END_DATE_GMT".equals(Name))
							obj.setEND_DATE_GMT(Value.toString());
						else if ("TIME_LIMIT_UNIT".equals(Name))
							obj.setTIME_LIMIT_UNIT(Value.toString());
						else if ("LAST_DATE_OF_ANSWER_GMT".equals(Name))
							obj.setLAST_DATE_OF_ANSWER_GMT(Value.toString());
						else if ("TOTAL_COUNT".equals(Name))
							obj.setTOTAL_COUNT(Value.toString());
						else if ("ROW_NUM".equals(Name))
							obj.setROW_NUM(Value.toString());

						else if ("IS_ADMIN".equals(Name)) {
							try {
								// "1" gives true and any other integer gives false; text that is
								// not an integer falls back to Boolean.parseBoolean, so only
								// "true" in any letter case gives true.
								obj.setIS_ADMIN((Integer.parseInt(Value.toString()) == 1 ? true : false));
							} catch (NumberFormatException e) {
								obj.setIS_ADMIN(Boolean.parseBoolean(Value.toString()));
							}
						} else if ("IS_PUBLISHED".equals(Name)) {
							try {
								obj.setIS_PUBLISHED((Integer.parseInt(Value.toString()) == 1 ? true : false));
							} catch (NumberFormatException e) {
								obj.setIS_PUBLISHED(Boolean.parseBoolean(Value.toString()));
							}
						} else if ("IS_CLOSED".equals(Name)) {
							try {
								obj.setIS_CLOSED((Integer.parseInt(Value.toString()) == 1 ? true : false));
							} catch (NumberFormatException e) {
								obj.setIS_CLOSED(Boolean.parseBoolean(Value.toString()));
							}
						} else if ("IS_SUBMITTED".equals(Name)) {
							try {
								obj.setIS_SUBMITTED((Integer.parseInt(Value.toString()) == 1 ? true : false));
							} catch (NumberFormatException e) {
								obj.setIS_SUBMITTED(Boolean.parseBoolean(Value.toString()));
							}
						} else if ("HAS_TIME_LIMIT".equals(Name)) {
							try {
								obj.setHAS_TIME_LIMIT((Integer.parseInt(Value.toString()) == 1 ? true : false));
							} catch (NumberFormatException e) {
								obj.setHAS_TIME_LIMIT(Boolean.parseBoolean(Value.toString()));
							}
						} else if ("TIME_LIMIT_VALUE".equals(Name)) {
							try {
								// Any text that Long.parseLong rejects stores 0.
								obj.setTIME_LIMIT_VALUE(Long.parseLong(Value.toString()));
							} catch (NumberFormatException e) {
								obj.setTIME_LIMIT_VALUE(0L);
							}
						}
					}
				}
				else
				{
					// This is the only place a bean joins the list, so a record whose closing tag
					// never arrives is not returned.
					objList.add(obj);
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException
		{
			if(CommonFunctions.HasValue(Name))
				Value.append(ch, start, length);
		}
		
	};
	
	
	/**
	 * Exceptions are printed and swallowed, so after a failure the list still holds the records
	 * whose closing tag came before the error.
	 */
	public List<VotingListBean> getList()
	{
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities; unsupported features are ignored
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch(Exception ignored){
			}
			SAXParser parser = factory.newSAXParser();
			parser.parse(new InputSource(new StringReader(xmlResponse)),handler);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return objList;
	}
}
