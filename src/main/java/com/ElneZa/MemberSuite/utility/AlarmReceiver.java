/*
 * Polls the default organization's web service for pending push messages and turns each returned
 * XML record into a notification. onReceive stores the context and reads the default organization
 * from the local database. When the network is reachable, it posts the device registration id and
 * the user id to the service. The response callback feeds the XML to a SAX handler, which builds
 * one MemberMessage per DIS_ or ITEM element, fills it from the child elements and sends it when
 * that element closes. onReceive must set the context field before the response arrives, since the
 * handler and the registration lookup both read it.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.MemberMessage;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AlarmReceiver extends WakefulBroadcastReceiver {
	/**
	 * Set on every onReceive; the asynchronous handler reads it later when it sends notifications.
	 */
	private Context context;
	private String MehodName="APP_GET_PENDING_PN";
	RunnableResponse responce = new RunnableResponse() {
		@Override
		public void run() {
			if (CommonFunctions.HasValue(Response)) {
				try {
					SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(Response)),handler);

				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	DefaultHandler handler = new DefaultHandler() {
		private StringBuilder Value = new StringBuilder();
		private String Name;
		MemberMessage obj=null;

		@Override
		public void startElement(String uri, String localName, String qName,
                                 Attributes attributes) throws SAXException {
			Name = qName;
			// A record element opens a fresh message, and its child elements then fill this same
			// object until the record closes.
			if(CommonFunctions.HasValue(Name) && (Name.startsWith("DIS_") || Name.startsWith("ITEM")))
				obj=new MemberMessage();

			// Text is reset for each element, so only the innermost element's own text is
			// collected.
			Value = new StringBuilder();
		}

		@Override
		public void endElement(String uri, String localName, String Name)
				throws SAXException {
			if( CommonFunctions.HasValue(Name) && obj!=null){
				if (Name.startsWith("DIS_") || Name.startsWith("ITEM")){
					new SendNotification(context,obj).Send();
				}
				else{
					if (CommonFunctions.HasValue(Value.toString())){
						if("ITEM_CODE".equalsIgnoreCase(Name)){
							obj.MESSAGE_ID= Value.toString();
						}
						else if("PUSH_TITLE".equalsIgnoreCase(Name)){
							obj.MESSAGE_TITLE= Value.toString();
						}
						else if("PUSH_TEXT".equalsIgnoreCase(Name)){
							obj.MESSAGE_TEXT= Value.toString();
						}
						else if("PUSH_MODULE".equalsIgnoreCase(Name)){
							obj.ALERT_TYPE= Value.toString();
						}
						else if("MEETING".equalsIgnoreCase(Name)){
							obj.MEETING= Value.toString();
						}
						else if("SENT_DATE".equalsIgnoreCase(Name)){
							SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
							try {
								String date="";
								// Only the first 19 characters are parsed, so a value with
								// trailing fractional seconds or a zone still matches the pattern.
								// Shorter text parses an empty string, which throws and leaves
								// SENT_DATE unset.
								if(CommonFunctions.HasValue(Value.toString()) && Value.toString().length()>=19)
									date=Value.toString().substring(0, 19);
								obj.SENT_DATE= format.parse(date);
							} catch (ParseException e) {
								CommonFunctions.DoCatchOperation(e);
							}
						}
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

	public String getRegistrationId() {
		return CommonFunctions.ReadMessageFromFile(CommonFunctions.GetExternalCatcheFilePath("RegistrationID", context));
	}
	@Override
	public void  onReceive(Context context, Intent intent) {
		this.context=context;
		// Without a default organization, the receiver does nothing.
		OrganizationInfo Org= new OrganzationController().GetOrg("select * from tblOrganization where isSetDefault = '1'",context);
		if(Org!=null){
			Constants.WSUrl =Org.WebService_Url;
			if(CommonFunctions.checkNetworkRechability(context)){
				new WSResponce(Org.WebService_Url + "/" + MehodName, "",new String[] { "DEVICE_TOKEN","ID" },
						new String[] { getRegistrationId(),GetUserID(context) }, responce,WSResponce.METHOD_POST,context).StartInBackGround();
			}
		}
	}

	public String GetUserID(Context context1) {
		String USER_ID_value="";
		try {
			// Any failure reading the stored user id falls back to an empty string, which is then
			// sent as ID.
			USER_ID_value=AppSharedPref.getUserID();
		}catch (Exception err){
		}
		return USER_ID_value;
	}
}
