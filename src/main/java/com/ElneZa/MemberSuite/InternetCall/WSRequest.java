/*
 * Sends one HTTP request to a web service and reads the reply. The request can be a SOAP envelope,
 * a raw JSON or XML body, or a GET with a query string. Callers build it with the URL, a cache
 * file name, a callback and a method type, then fill in parameters, headers, files and flags
 * through the setters before calling excuteRequest. getConnection turns those fields into the
 * final URL and body, writes the body and returns the open connection. excuteRequest follows
 * redirects, then either streams the reply into the MainDB object or reads it as text, strips the
 * SOAP wrapper, caches the text and reports success through the callback.
 */
package com.ElneZa.MemberSuite.InternetCall;

import android.content.Context;
import android.util.Log;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.ProgressFilterInputStream;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WSRequest {
    /**
     * Parallel to ParamValues: entry i here names the value at index i there, and both query
     * builders read ParamValues at every index of this list, so the value list must be at least as
     * long.
     */
    private List<String> ParmsID = new ArrayList<String>();
    private List<String> ParamValues = new ArrayList<String>();
    /**
     * When true, the body is only the first entry of ParamValues, sent as-is with a JSON content
     * type, so at least one value must be set.
     */
    protected boolean UploadJsonResponce = false;
    /**
     * True reads the reply as text; SetdatabaseObj clears it so the reply is streamed into the
     * database object instead.
     */
    protected boolean NeedStringResponce = true;
    /**
     * Only used on the database path: the reply is buffered so it can be returned as text and also
     * handed to the database.
     */
    protected boolean readResponse = false;
    /**
     * When false, a SOAP request sends the first parameter value as the whole body instead of the
     * envelope built by getSOAPQuery.
     */
    protected boolean shouldAddSOAP_Header=true;
    /**
     * The reply body is read only when the final status equals this code; any other status leaves
     * the input stream null.
     */
    protected int SuccessStatuscode=200;
    public String Loadingmessage = "";
	MainDB databaseObj = null;
	private String URL;
    /**
     * HeaderID and HeaderValues are parallel arrays; they become HTTP headers and, for SOAP,
     * elements inside soap:Header.
     */
    private String[] HeaderID;
    private String[] HeaderValues;

    private static final String TAG = "WSRequest";
    public File SaveFile;
    private String methodType;
    protected RunnableResponse performResponse;
    /**
     * Passed to GetFileBase64 for every attached file; static, so one setting applies to all
     * instances.
     */
    public static int FileWidth = 300;
    private String NameSpace = "http://elneza.com/";
    private String[] FileTag;
    private File[] file;
    public static int Index = 0;
    /**
     * Each entry is removed from text replies with replaceAll, which treats it as a regular
     * expression. The order matters: once the namespace attributes are gone, the opening envelope
     * tag is reduced to the bare form in the last entry and is then removed too.
     */
    private String[] RemoveString = new String[]{
            "<soap:Body>",
            "</soap:Body>",
            "</soap:Envelope>",
            " xmlns=\"http://elneza.com/\"",
            " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"",
            " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"",
            " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"",
            " xsi:nil=\"true\"",
            "<soap:Envelope>"};
    /**
     * Progress of reading a text reply, from 0 to 100; it is set to 100 once reading ends.
     */
    public int Percentage = 0;
    /**
     * When set, a text reply is saved under this name, and the saved copy is returned whenever no
     * reply stream was opened.
     */
    protected String FileName;

    /**
     * getConnection later rewrites any method type other than GET to METHOD_SOAP.
     */
    public WSRequest(String url,String fileName, RunnableResponse response, String methodType){
        this.methodType = methodType;
        performResponse = response;
        URL = url;
        FileName = fileName;
    }
    /**
     * Also switches the reply handling from text to streaming into this database object.
     */
    public void SetdatabaseObj(MainDB _databaseObj){
    	databaseObj =_databaseObj;
        NeedStringResponce = false;
    }

    public void SetLoadingMessage(String Loadingmessage) {
        this.Loadingmessage = Loadingmessage;
    }

    public void SetNeedStringResponce(boolean NeedStringResponce){
        this.NeedStringResponce = NeedStringResponce;
    }
    public void SetReadResponse(boolean readResponse) {
        this.readResponse = readResponse;
    }
    public void SetAddSOAP_Header(boolean b) {
        shouldAddSOAP_Header = b;
    }

    /**
     * Replaces each list with a copy of the given array; a null argument keeps the existing list
     * for that side.
     */
    public void SetParameters(String[] parmsID, String[] paramValues){
        if(parmsID != null)
            ParmsID = new ArrayList<String>(Arrays.asList(parmsID));

        if(paramValues != null)
            ParamValues = new ArrayList<String>(Arrays.asList(paramValues));
    }

    /**
     * Appends one name/value pair, which keeps both lists the same length.
     */
    public void AddParameters(String ParmsID,String ParamValue){
        this.ParmsID.add(ParmsID);
        ParamValues.add(ParamValue);
    }

    /**
     * Entry i of FileTag is the element or field name for file i; a file is included only when its
     * tag has a value and the file exists.
     */
    public void AttachFiles(String[] FileTag, File[] file){
        this.FileTag = FileTag;
        this.file = file;
    }
    public void SetHeaders(String[] HeaderID, String[] HeaderValues){
        this.HeaderID = HeaderID;
        this.HeaderValues =  HeaderValues;
    }
    public void SetUploadJsonResponce(boolean uploadJsonResponce) {
        UploadJsonResponce = uploadJsonResponce;
    }
    public void SetSuccessStatuscode(int Statuscode) {
        SuccessStatuscode = Statuscode;
    }
    /**
     * Null values are sent as empty strings; setRequestProperty replaces any earlier value under
     * the same name.
     */
    public void SetHeaders(HttpURLConnection conn){
        if(HeaderID != null) {
            for (int i = 0; i < HeaderID.length; i++) {
                String Value = HeaderValues[i];
                if (Value == null)
                    Value = "";
                conn.setRequestProperty(HeaderID[i], Value);
            }
        }
    }

	/**
	 * Builds a form-encoded string of name=value pairs joined by "&". For example, names ["a","b"]
	 * with values ["1","x y"] give "a=1&b=x+y", because URLEncoder turns a space into "+".
	 * Attached files follow as tag=Base64 content.
	 */
	private String getQuery() {
		StringBuilder result = new StringBuilder();
		try {
			if (ParmsID != null){
				for (int i = 0; i < ParmsID.size(); i++) {
					if (result.length() > 0)
						result.append("&");
					result.append(URLEncoder.encode(ParmsID.get(i), "utf-8"));
					result.append("=");
					result.append(URLEncoder.encode(ParamValues.get(i), "utf-8"));
				}
			}
            if(FileTag != null){
                for (int i = 0; i < FileTag.length; i++)
                    if(CommonFunctions.HasValue(FileTag[i]) && this.file[i] != null && this.file[i].exists()){
                        if (result.length() > 0)
                            result.append("&");
                        result.append(URLEncoder.encode(FileTag[i], "utf-8"));
                        result.append("=");
                        result.append(CommonFunctions.GetFileBase64(this.file[i],FileWidth));
                    }
            }
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result.toString();
	}
	private HttpURLConnection getConnection(String url)throws IOException{
		// From here on, every request is either a GET or a SOAP-style POST.
		if(!methodType.equalsIgnoreCase(WSResponce.METHOD_GET))
			methodType = WSResponce.METHOD_SOAP;
        URL oUrl = null;
        // SOAP calls to web methods not listed here are posted to the service path without the method name
        if (methodType.equalsIgnoreCase(WSResponce.METHOD_SOAP) && !this.URL.contains("GetData")
                    && !this.URL.contains("GetHLData")  && !this.URL.contains("GetDataConnect") && !this.URL.contains("GetDataForum")
                    && !this.URL.contains("GetLatLong") && !this.URL.contains("GetAddressFromLatLong")
                    && !this.URL.contains("LoginGetProfile") && !this.URL.contains("TwitterTimelineFeeds")
                    && !this.URL.contains("TwitterNameFeeds") && !this.URL.contains("AppVersionInfo")
                    && !this.URL.contains("InsertUpdateRecord") && !this.URL.contains("InsertUpdateForum")
                && !this.URL.contains("InsertUpdateConnect") && !this.URL.contains("InsertUpdateForum")
                && !this.URL.contains("UploadAttachments") && !this.URL.contains("EditUserProfile")
                    && !this.URL.contains("UploadPhoto") && !this.URL.contains("GetOrgInfo") && !this.URL.contains("GenerateCertificate")
                    && !this.URL.contains("GetAAAEJobBoard") && !this.URL.contains("GetJobBoard") && !this.URL.contains("GetOAuthToken")
                    && !this.URL.contains("GetProfileInfoForSSO") && !this.URL.contains("GetJobBoard") && !this.URL.contains("GetOAuthToken")
                    && !this.URL.contains("DIGITELL_OPUS_GET_SSO_URL")
                    && !this.URL.contains("GetUserAuthentication")
                    && !this.URL.contains("AuthenticateUserByEmail") && !this.URL.contains("GenerateMLSCertificate_SSO")
                    && !this.URL.contains("GenerateCertificate_NATE") && !this.URL.contains("DeleteUserAccount") && !this.URL.contains("EditProfile_CSSA") && !this.URL.contains("GenerateCertificate_NATE")
                    && !this.URL.contains(Constants.RESPONSE_OBJECT_PDF)) {
                // For SOAP calls not in that list, the last path segment is cut off, so
                // ".../Service.asmx/Foo" posts to ".../Service.asmx". If the URL has no "/", url_
                // stays empty and new URL throws, which excuteRequest catches.
                String url_ = "";
                if (CommonFunctions.HasValue(this.URL) && this.URL.contains("/")) {
                     url_ = this.URL.substring(0, this.URL.lastIndexOf("/"));
                }
                oUrl = new URL(url_);
            } else if (methodType.equalsIgnoreCase(WSResponce.METHOD_GET) && !UploadJsonResponce && CommonFunctions.HasValue(getQuery())) {
                // A GET has no body, so its parameters go after the URL's own query, if any
                oUrl = new URL(this.URL + (this.URL.contains("?") ? "&" : "?") + getQuery());
            } else {
                // Also reached by a GET with a JSON body or an empty query, which keeps the URL
                // unchanged.
                oUrl = new URL(this.URL);
            }
        log(this.URL);

		HttpURLConnection uc = (HttpURLConnection) oUrl.openConnection();
		// Read timeout is 200 seconds and connect timeout is 30 seconds.
		uc.setReadTimeout(200000);
        uc.setConnectTimeout(30000);
        uc.setInstanceFollowRedirects(true);
		String query = "";
		if(methodType.equalsIgnoreCase(WSResponce.METHOD_SOAP)){
			// Taken from the unshortened URL, so the method name still reaches SOAPAction and the
			// envelope when the posted address has lost it.
			String webMethod = this.URL.substring(this.URL.lastIndexOf("/") + 1);
			uc.setRequestMethod("POST");
            if(UploadJsonResponce){
                uc.setRequestProperty("Content-Type","application/json");
                // Throws IndexOutOfBoundsException if no parameter value was set.
                query = ParamValues.get(0);
            }
            else {
                uc.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                if(shouldAddSOAP_Header) {
                    uc.setRequestProperty("SOAPAction", this.NameSpace + webMethod);
                    query = getSOAPQuery(webMethod);
                }else{
                    query = ParamValues.get(0);
                }
            }
		}else{
			if(methodType.equalsIgnoreCase(WSResponce.METHOD_GET)){
			    uc.setRequestMethod("GET");
                uc.setRequestProperty("User-agent", "mozilla");
            }
			else
			    uc.setRequestMethod("POST");
			query = getQuery();
            // For GET the query was already added to the URL; only non-GET requests write this as
            // a body.
            if (UploadJsonResponce) {
                uc.setRequestProperty("Content-Type", "application/json");
                query = ParamValues.get(0);
            } else {
                uc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                query =  getQuery();
            }
		}
        // addRequestProperty appends a value rather than replacing one; for SOAP with headers, the
        // same pairs also appear inside the envelope.
        if(HeaderID != null) {
            for (int i = 0; i < HeaderID.length; i++) {
                String Value = HeaderValues[i];
                if (Value == null)
                    Value = "";
                uc.addRequestProperty(HeaderID[i], Value);
            }
        }
        uc.setUseCaches (false);
        // The body has to be written before any response call, because getOutputStream must come
        // before the connection reads the reply.
        if(CommonFunctions.HasValue(query))
		    uc.setDoInput(true);
		if(!methodType.equalsIgnoreCase(WSResponce.METHOD_GET)){
			uc.setDoOutput(true);
			OutputStream os = uc.getOutputStream();
			OutputStreamWriter out = new OutputStreamWriter(os);
			out.write(query);
	        out.close();
        }
        AndroidLog.appendLog(TAG, "URL: " + oUrl);
        if (CommonFunctions.HasValue(query) && query.contains("Password")){
            // parameters carrying a password are not written to the log
            AndroidLog.appendLog(TAG, "Param: <hidden>");}
        else {
            AndroidLog.appendLog(TAG, "Param:" + query);
        }
        return uc;
	}

	/**
	 * Returns the reply text, a "Server returned HTTP ..." string for a non-redirect error, the
	 * cached text, or "". Exceptions are caught and printed, so callers never see them.
	 */
	public String excuteRequest(Context c){
		String result = "";
        InputStream in = null;
        HttpURLConnection uc = null;
		try {
            uc = getConnection(URL);
            int bCode =  uc.getResponseCode();
            int count =0;
            // The loop runs at most five times and stops at the first status that is not 301, 302
            // or 303. Each redirect overwrites the URL field with the Location header and sends
            // the whole request again through getConnection.
            do{
                AndroidLog.appendLog(TAG, "Response Code: " + bCode);
                if(uc.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    if(bCode==HttpURLConnection.HTTP_MOVED_TEMP || bCode == HttpURLConnection.HTTP_MOVED_PERM || bCode == HttpURLConnection.HTTP_SEE_OTHER) {
                        URL = uc.getHeaderField("Location");
                        AndroidLog.appendLog(TAG, "Location:" + URL);
                        uc = getConnection(URL);
                        bCode = uc.getResponseCode();
                    }else {
                        // Returns right away, so the cache fallback and the database close below
                        // are skipped on this path.
                        String server = "Server returned HTTP " + uc.getResponseCode() + " " + uc.getResponseMessage();
                        AndroidLog.appendLog(TAG, "Server: " + server);
                        return server;
                    }
                }
                count++;
            }while(isRedirect(bCode) && count < 5);
            AndroidLog.appendLog(TAG, "Response Code: " + bCode);
            long contentLength = 0;

			// A 200 reply still leaves in null when SuccessStatuscode was set to a different code,
			// for example 201.
			if(bCode==SuccessStatuscode){
                in = uc.getInputStream();
                contentLength = uc.getContentLength();
            }

			if(in != null){
                if(!NeedStringResponce) {
                    if(databaseObj !=null) {
                        if(readResponse){
                            ByteArrayOutputStream bByteArrayOutputStream = new ByteArrayOutputStream();
                            byte [] buffer = new byte[1024];
                            int len;
                            // read returns -1 at end of stream; a zero-length read just loops
                            // again.
                            while ((len =in.read(buffer)) >= 0){
                                bByteArrayOutputStream.write(buffer, 0, len);
                            }
                            byte[] bytes = bByteArrayOutputStream.toByteArray();
                            // A stream can be read only once, so the buffered bytes are wrapped
                            // twice: once for the text result and once for the database.
                            result = readResponse(new ByteArrayInputStream(bytes), contentLength);
                            databaseObj.SetResponse(new ProgressFilterInputStream (new ByteArrayInputStream(bytes), contentLength));
                        }else{
                            databaseObj.SetResponse(new ProgressFilterInputStream (in, contentLength));
                        }
                        if(databaseObj.DeleteAllBeforeInsert)
                            databaseObj.DeleteAll();
					    databaseObj.InsertRecodsFromResponce();
					    // Success is reported only when the database parser recorded some
					    // progress.
					    if(performResponse !=null && databaseObj.xmlResponse !=null && databaseObj.xmlResponse.Percentage>0 )
                            performResponse.SetSuccess(true);
                    }
                }else{
                    StringBuilder total = new StringBuilder();
                    BufferedReader r = new BufferedReader(new InputStreamReader(in));
                    long contentLengthCount = 0;
                    String line;
                    while ((line = r.readLine()) != null) {
                        contentLengthCount += line.getBytes().length;
                        // Progress is the bytes read so far over Content-Length; for example, 500
                        // of 2000 bytes gives 25. Line terminators are not counted, so the value
                        // can stay below 100 until the end.
                        Percentage = (int) Math.max(100 * (contentLengthCount)/contentLength , 0);
                        // readLine drops line terminators, so each line is joined back with '\r'.
                        total.append(line).append('\r');
                    }
                    r.close();
                    Percentage = 100;
                    result = total.toString();
                    if(RemoveString != null)
                        for (String removeStr: RemoveString) {
                            result = result.replaceAll(removeStr,"");
                        }
                    if(CommonFunctions.HasValue(FileName))
                        CommonFunctions.SaveMessageToFile(CommonFunctions.GetCatcheFilePath(FileName,c),result);
                    AndroidLog.appendLog(TAG,"Response: " + result);
                    // The database receives the unstripped text, while the returned result has the
                    // RemoveString entries taken out.
                    if(databaseObj !=null) databaseObj.SetResponse(total.toString());
                    if(performResponse != null && Percentage>0) performResponse.SetSuccess(true);
                }
            }
            if(performResponse != null) performResponse.headers = uc.getHeaderFields();
		} catch (Exception e) {
            e.printStackTrace();
		}finally {
            if (uc!=null) uc.disconnect();
        }
		// When no reply stream was opened, because of an exception or a status other than the
		// success code, the last cached reply for FileName is returned instead.
		if(in ==null && CommonFunctions.HasValue(FileName))
            result = CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath(FileName,c));
		if(databaseObj !=null) databaseObj.close();
		return result;
	}
    /**
     * Same text reading and stripping as the text branch of excuteRequest, without caching or
     * logging; any exception is logged and gives "".
     */
    private String readResponse(InputStream inRes,long contentLength){
        try{
        StringBuilder total = new StringBuilder();
            BufferedReader r = new BufferedReader(new InputStreamReader(inRes));
            long contentLengthCount = 0;
            String line;
            while ((line = r.readLine()) != null) {
                contentLengthCount += line.getBytes().length;
                Percentage = (int) Math.max(100 * (contentLengthCount)/contentLength , 0);
                total.append(line).append('\r');
            }
        r.close();
        Percentage = 100;
        String s = total.toString();
        if(RemoveString != null)
            for (String removeStr: RemoveString) {
                s = s.replaceAll(removeStr,"");
            }
        return s;
        }catch(Exception e){
            AndroidLog.e(TAG, "" + e.getMessage());
        }return "";
    }
    /**
     * "&" is replaced first so the entities added after it are not escaped twice. Example: "a<b&c"
     * becomes "a&lt;b&amp;c".
     */
    String enCodeSOAPReq(String S){
        return S.replace("&", "&amp;").replace("'", "&apos;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    /**
     * Builds the SOAP envelope. With no headers, method "GetData" and parameter id=5, the body is
     * <soap:Body><GetData xmlns=NameSpace><id>5</id></GetData></soap:Body> inside the envelope.
     * Names are used as tag names unchanged, while values are escaped by enCodeSOAPReq.
     */
    String getSOAPQuery(String METHOD_NAME){
        String SOAP_Req1 = "";
        if(HeaderID != null && HeaderID.length > 0){
            SOAP_Req1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Header>" + "<WebserviceHeader xmlns=\"" + NameSpace + "\">";

            for(int i = 0 ;i < HeaderID.length;i++){
                SOAP_Req1 += "<" + HeaderID[i] + ">";
                // A null value gives an empty element rather than leaving the element out.
                SOAP_Req1+= (HeaderValues[i] != null ? enCodeSOAPReq(HeaderValues[i]) : "")+ "</" + HeaderID[i] + ">";
            }
            SOAP_Req1 += "</WebserviceHeader>";
            SOAP_Req1 += "</soap:Header>";
        }else {
            SOAP_Req1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
        }
        String SOAP_Req  = "<soap:Body>" +  "<" + METHOD_NAME + " xmlns=\"" + NameSpace + "\">";
        if(ParmsID != null)
            for(int i = 0 ;i < ParmsID.size();i++){
                SOAP_Req += "<" + ParmsID.get(i) + ">";
                SOAP_Req += (ParamValues.get(i) != null ? enCodeSOAPReq(ParamValues.get(i)) : "") + "</" + ParmsID.get(i) + ">";
            }
        if(FileTag != null)
            for(int i = 0 ;i < FileTag.length;i++){
                if(CommonFunctions.HasValue(FileTag[i]) && this.file[i] != null && this.file[i].exists()){
                    SOAP_Req += "<" + FileTag[i] + ">";
                    // Base64 text has no XML special characters, so it is inserted without
                    // escaping.
                    SOAP_Req += CommonFunctions.GetFileBase64(this.file[i],FileWidth);
                    SOAP_Req += "</" + FileTag[i] + ">";
                }
            }

        SOAP_Req += "</" + METHOD_NAME + ">" + "</soap:Body>";
        return SOAP_Req1 + SOAP_Req + "</soap:Envelope>";

    }
    public void log(String s)
    {
        // Writes to the Android debug log under the tag "test".
        Log.d("test", s);
    }
    public RunnableResponse getPerformResponce(){
        return performResponse;
    }
    /**
     * Only 302, 301 and 303 count as redirects; any other status, 307 included, ends the loop in
     * excuteRequest.
     */
    private boolean isRedirect(int sCode){
        if(sCode != HttpURLConnection.HTTP_OK) {
            if (sCode == HttpURLConnection.HTTP_MOVED_TEMP || sCode == HttpURLConnection.HTTP_MOVED_PERM || sCode == HttpURLConnection.HTTP_SEE_OTHER) {
                return true;
            }
        }
        return false;}
}
