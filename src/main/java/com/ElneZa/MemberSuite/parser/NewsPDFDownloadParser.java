/*
 * Reads an XML document-download response into one NewsPDFInfo. GetList parses the stored text
 * with the anonymous handler, which replaces pdfInfo with a fresh object at each DIS_ or
 * QueryKCODocumentResult start tag. That object is then filled from the fileName, mimeType and
 * fileData elements as they close.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.NewsPDFInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsPDFDownloadParser {

	/**
	 * Starts as an empty object and is only ever replaced by new ones, so GetList never returns
	 * null.
	 */
	private NewsPDFInfo pdfInfo = new NewsPDFInfo();
	private String xmlResponse;

	public NewsPDFDownloadParser(String xmlResponse)
	{
		this.xmlResponse = xmlResponse;
	}

	/**
	 * On any parse failure the exception is printed, and the object is returned with whatever
	 * fields were set before it.
	 */
	public NewsPDFInfo GetList()
	{
		try
		{
			SAXParserFactory spf = SAXParserFactory
					.newInstance();
			// do not resolve external entities from the response
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = spf.newSAXParser();
			sp.parse(new InputSource(new StringReader(
					this.xmlResponse)), handler);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return pdfInfo;
	}

	DefaultHandler handler = new DefaultHandler() {

		private String Name;// keep the current tag name
		private StringBuilder Value = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {

			Name = qName;

			if (CommonFunctions.HasValue(qName)
					&& (Name.startsWith("DIS_") || Name
							.equalsIgnoreCase("QueryKCODocumentResult"))) {
				// Replacing the object drops earlier values, so only fields closing after the last
				// such start tag reach the result.
				pdfInfo = new NewsPDFInfo();
			}

			Value = new StringBuilder();
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {

			if (CommonFunctions.HasValue(qName) && pdfInfo != null) {
				// DIS_ and ITEM end tags store nothing; they only keep their text out of the field
				// checks below.
				if (qName.startsWith("DIS_") || qName.startsWith("ITEM")) {

				}

				else if (CommonFunctions.HasValue(Value.toString())) {
					if ("fileName".equals(qName)) {
						pdfInfo.setFileName(Value.toString());

					} else if ("mimeType".equals(qName)) {
						pdfInfo.setMimeType(Value.toString());

					} else if ("fileData".equals(qName)) {
						pdfInfo.setFileData(Value.toString());
					} 
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if (CommonFunctions.HasValue(Name))
				Value.append(ch, start, length);
		}
	};
}
