/*
 * Parses an XML string into one VotingDetailBean using SAX. The constructor only stores the text;
 * getDetail builds a parser and runs the anonymous handler over it, then returns whatever bean the
 * handler left in the shared votingDetailBean field. Each opening tag named ITEM or starting with
 * DIS_ replaces that bean, so only the fields of the last such record are returned. Text is
 * gathered in characters and assigned to a bean field by tag name in endElement.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.VotingDetailBean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VoteDetailParser
{

	/**
	 * Written by the handler and read by getDetail; it stays null until a record tag has been
	 * opened, so getDetail returns null for XML without one.
	 */
	private VotingDetailBean votingDetailBean;
	private String xmlResponse;
	public VoteDetailParser(String xmlResponse)
	{
		this.xmlResponse = xmlResponse;
	}
	
	DefaultHandler handler = new DefaultHandler()
	{

		// Name of the most recent opening tag; it is not cleared at closing tags, so characters
		// keeps collecting text between tags as well.
		private String Name;
		private StringBuilder Value = new StringBuilder();
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException
		{
			Name = qName;
			if(CommonFunctions.HasValue(qName))
			{
				if(Name.startsWith("DIS_") || Name.equalsIgnoreCase("ITEM"))
				{
					votingDetailBean = new VotingDetailBean();
				}
			}
			// Resetting here means the text read at a closing tag holds only what followed the
			// most recent opening tag, e.g. <TITLE>Budget</TITLE> yields "Budget".
			Value = new StringBuilder();
		}

		@Override
		public void endElement(String uri, String localName, String Name)
				throws SAXException
		{
			// Field tags seen before any record tag has been opened are ignored.
			if(CommonFunctions.HasValue(Name) && votingDetailBean != null)
			{
				// Closing tags of records are skipped here; any other tag is matched
				// case-sensitively below, and unknown tags are dropped.
				if(!Name.startsWith("DIS_") && !Name.startsWith("ITEM"))
				{
					// A field is set only when HasValue accepts the collected text; otherwise the
					// bean keeps whatever value it already had.
					if(CommonFunctions.HasValue(Value.toString())) {
						if("SURVEY_ID".equals(Name))
							votingDetailBean.setSURVEY_ID(Value.toString());
						else if("TITLE".equals(Name))
							votingDetailBean.setTITLE(Value.toString());
						else if("QUESTION".equals(Name))
							votingDetailBean.setQUESTION(Value.toString());
						else if("QUESTION_ID".equals(Name))
							votingDetailBean.setQUESTION_ID(Value.toString());
						else if("QUESTION_NUM".equals(Name))
							votingDetailBean.setQUESTION_NUM(Value.toString());
						else if("START_DATE_GMT".equals(Name))
							votingDetailBean.setSTART_DATE_GMT(Value.toString());
						else if("END_DATE_GMT".equals(Name))
							votingDetailBean.setEND_DATE_GMT(Value.toString());
						else if("TIME_LIMIT_UNIT".equals(Name))
							votingDetailBean.setTIME_LIMIT_UNIT(Value.toString());
						else if("LAST_DATE_OF_ANSWER_GMT".equals(Name))
							votingDetailBean.setLAST_DATE_OF_ANSWER_GMT(Value.toString());
						else if("ANSWER".equals(Name))
							votingDetailBean.setANSWER(Value.toString());
						else if("CHOICE_IDS".equals(Name))
							votingDetailBean.setCHOICE_IDS(Value.toString());
						else if("CHOICE_VALUES".equals(Name))
							votingDetailBean.setCHOICE_VALUES(Value.toString());
						else if("IS_ADMIN".equals(Name))
						{
							// Flags accept digits or words: "1" gives true, while "0" or "2" give
							// false. Text that is not an integer, such as "true" or " 1" with
							// spaces, falls back to Boolean.parseBoolean, which is true only for
							// "true" in any letter case.
							try {
								votingDetailBean.setIS_ADMIN((Integer.parseInt(Value.toString())==1?true:false));
							}catch (NumberFormatException e){
								votingDetailBean.setIS_ADMIN(Boolean.parseBoolean(Value.toString()));
							}
						}
						else if("IS_PUBLISHED".equals(Name))
						{
							try {
								votingDetailBean.setIS_PUBLISHED((Integer.parseInt(Value.toString())==1?true:false));
							}catch (NumberFormatException e){
								votingDetailBean.setIS_PUBLISHED(Boolean.parseBoolean(Value.toString()));
							}
						}
						else if("IS_CLOSED".equals(Name))
						{
							try {
								votingDetailBean.setIS_CLOSED((Integer.parseInt(Value.toString())==1?true:false));
							}catch (NumberFormatException e){
								votingDetailBean.setIS_CLOSED(Boolean.parseBoolean(Value.toString()));
							}
						}
						else if("HAS_TIME_LIMIT".equals(Name))
						{
							try {
								votingDetailBean.setHAS_TIME_LIMIT((Integer.parseInt(Value.toString())==1?true:false));
							}catch (NumberFormatException e){
								votingDetailBean.setHAS_TIME_LIMIT(Boolean.parseBoolean(Value.toString()));
							}
						}
						else if("CAN_ANSWER".equals(Name))
						{
							try {
								votingDetailBean.setCAN_ANSWER((Integer.parseInt(Value.toString())==1?true:false));
							}catch (NumberFormatException e){
								votingDetailBean.setCAN_ANSWER(Boolean.parseBoolean(Value.toString()));
							}
						}
						else if("TIME_LIMIT_VALUE".equals(Name))
						{
							// "30" stores 30, while any text that Long.parseLong rejects, such as
							// "30m", stores 0.
							try {
								votingDetailBean.setTIME_LIMIT_VALUE(Long.parseLong(Value.toString()));
							}catch (NumberFormatException e){
								votingDetailBean.setTIME_LIMIT_VALUE(0L);
							}
						}
					}
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException
		{
			// Text is collected only once some opening tag has set Name.
			if(CommonFunctions.HasValue(Name))
				Value.append(ch, start, length);
		}
		
	};
	
	
	/**
	 * A new factory and parser are made on each call. Any exception is printed and swallowed, so
	 * the caller gets the bean as far as it was filled, which may be partial or null.
	 */
	public VotingDetailBean getDetail()
	{
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities; unsupported features are ignored
			try {
				// If the first feature call throws, the second is skipped by the same catch, and
				// parsing continues either way.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch(Exception ignored){
			}
			SAXParser parser = factory.newSAXParser();
			parser.parse(new InputSource(new StringReader(xmlResponse)),handler);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return votingDetailBean;
	}
}
