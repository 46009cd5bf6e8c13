/*
 * Turns a JSON member-directory response into a list of HL_MemDirBean objects. parse() reads the
 * "ITEM" array, drops entries carrying an error key, and copies summary fields into each bean.
 * When isForDetail is set, it also copies contact, address and relationship fields and builds
 * nested education, work-history and demographic lists. The response text and flag are fixed at
 * construction, and each parse() call builds a fresh list, returning null instead if anything in
 * the parse throws.
 */
package com.ElneZa.MemberSuite.parser;

import com.ElneZa.MemberSuite.bean.HL_Demographic;
import com.ElneZa.MemberSuite.bean.HL_Education;
import com.ElneZa.MemberSuite.bean.HL_MemDirBean;
import com.ElneZa.MemberSuite.bean.HL_Work;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HL_MemDirParser {
	
	private List<HL_MemDirBean> objList = new ArrayList<HL_MemDirBean>();
	/**
	 * Raw JSON text from the constructor; parse() reads it afresh on every call.
	 */
	private String JSON_RESPONSE;
	/**
	 * When true, parse() also fills the detail fields and nested lists; when false, beans carry
	 * only the summary fields.
	 */
	private boolean isForDetail;

	
	public HL_MemDirParser(String jSON_RESPONSE, boolean isForDetail) {
		JSON_RESPONSE = jSON_RESPONSE;
		this.isForDetail = isForDetail;
	}
	
	/**
	 * Returns one bean per non-error element of ITEM, in array order, or an empty list when ITEM
	 * is empty. Any exception, including unparsable JSON, is printed and yields null, so callers
	 * must tell null (failure) apart from empty (no rows).
	 */
	public ArrayList<HL_MemDirBean> parse() {
		HL_MemDirBean obj;
		ArrayList<HL_MemDirBean> mList = new ArrayList<HL_MemDirBean>();
		
		try {
			JSONObject jsonResObj = new JSONObject(JSON_RESPONSE);
			
			// getJSONArray throws when ITEM is absent or not an array, which sends control to the
			// catch and a null result rather than an empty list.
			JSONArray jsonArray = jsonResObj.getJSONArray("ITEM");
			
			if( jsonArray != null && jsonArray.length() > 0) {
				for( int i = 0; i < jsonArray.length(); i++ ) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					// Any entry holding an ERROR_MESSAGE or ERROR_CODE key is dropped, so an ITEM
					// array with one error object and two members yields a two-element list.
					if( jsonObj != null && !jsonObj.has("ERROR_MESSAGE") && !jsonObj.has("ERROR_CODE")) {
						obj = new HL_MemDirBean();
						// optString returns an empty string for a missing key, so absent fields
						// become "" rather than null and never throw.
						obj.setTOTAL_COUNT(jsonObj.optString("TOTAL_COUNT"));
						obj.setSUB_ROW_NUM(jsonObj.optString("SUB_ROW_NUM"));
						obj.setROW_NUM(jsonObj.optString("ROW_NUM"));
						obj.setID(jsonObj.optString("ID"));
						obj.setFULL_NAME(jsonObj.optString("FULL_NAME"));
						obj.setPICTURE(jsonObj.optString("PICTURE"));
						obj.setCITY(jsonObj.optString("CITY"));
						obj.setSTATE_PROVINCE(jsonObj.optString("STATE_PROVINCE"));
						obj.setCOUNTRY(jsonObj.optString("COUNTRY"));
						// Only the exact string "1" counts as a company record; "true", "0" or a
						// missing key all give false.
						obj.setIS_COMPANY_RECORD(jsonObj.optString("IS_COMPANY_RECORD").equals("1"));
						obj.setLAST_UPDATED(jsonObj.optString("LAST_UPDATED"));
						if( isForDetail ) {
							obj.setFIRST_NAME(jsonObj.optString("FIRST_NAME"));
							obj.setMIDDLE_NAME(jsonObj.optString("MIDDLE_NAME"));
							obj.setLAST_NAME(jsonObj.optString("LAST_NAME"));
							obj.setEMAIL(jsonObj.optString("EMAIL"));
							obj.setFAX(jsonObj.optString("FAX"));
							obj.setPHONE1_TYPE(jsonObj.optString("PHONE1_TYPE"));
							obj.setPHONE1(jsonObj.optString("PHONE1"));
							obj.setPHONE2_TYPE(jsonObj.optString("PHONE2_TYPE"));
							obj.setPHONE2(jsonObj.optString("PHONE2"));
							obj.setPHONE3_TYPE(jsonObj.optString("PHONE3_TYPE"));
							obj.setPHONE3(jsonObj.optString("PHONE3"));
							obj.setPHONE4_TYPE(jsonObj.optString("PHONE4_TYPE"));
							obj.setPHONE4(jsonObj.optString("PHONE4"));
							obj.setTITLE(jsonObj.optString("TITLE"));
							obj.setCOMPANY(jsonObj.optString("COMPANY"));
							obj.setDESIGNATION(jsonObj.optString("DESIGNATION"));
							obj.setADDRESS_1(jsonObj.optString("ADDRESS_1"));
							obj.setADDRESS_2(jsonObj.optString("ADDRESS_2"));
							obj.setADDRESS_3(jsonObj.optString("ADDRESS_3"));
							obj.setPROFILE_DESCRIPTION(jsonObj.optString("PROFILE_DESCRIPTION"));
							obj.setREQUEST_STATUS(jsonObj.optString("REQUEST_STATUS"));
							obj.setFRIEND_REQUEST_RECORD_KEY(jsonObj.optString("FRIEND_REQUEST_RECORD_KEY"));
							// As with IS_COMPANY_RECORD, only "1" marks the member as a contact.
							obj.setIS_MYCONTACT(jsonObj.optString("IS_MYCONTACT").equals("1"));
							// Each nested list is set only when its array is present and
							// non-empty, so a member without entries keeps whatever the bean
							// already holds for that list.
							if(jsonObj.has("EDUCATION_ENTRIES")){				
								JSONArray educationArr= jsonObj.optJSONArray("EDUCATION_ENTRIES");
								if(educationArr != null && educationArr.length()>0){
									HL_Education education;
									ArrayList<HL_Education> educationList= new ArrayList<HL_Education>();
									for(int j=0;j<educationArr.length();j++)
									{
										// optJSONObject gives null for elements that are not
										// objects, and those are skipped, so the built list can be
										// shorter than the array.
										JSONObject objEducation=educationArr.optJSONObject(j);
										if(objEducation!= null)	{
											education= new HL_Education();
											education.setActivitiesSocieties(objEducation.optString("ActivitiesSocieties"));
											education.setAdvisor(objEducation.optString("Advisor"));
											education.setCity(objEducation.optString("City"));
											education.setCountryCode(objEducation.optString("CountryCode"));
											education.setCountryName(objEducation.optString("CountryName"));
											education.setDegree(objEducation.optString("Degree"));
											// optInt yields 0 for a missing or non-numeric year,
											// so an absent DegreeYear, FromYear or ToYear reads as
											// 0.
											education.setDegreeYear(objEducation.optInt("DegreeYear"));
											education.setDissertation(objEducation.optString("Dissertation"));
											education.setEducationKey(objEducation.optString("EducationKey"));
											education.setFieldOfStudy(objEducation.optString("FieldOfStudy"));
											education.setFromYear(objEducation.optInt("FromYear"));
											// The JSON key carries an Is prefix that the setter
											// name drops; a missing key gives false.
											education.setHighestDegreeAttained(objEducation.optBoolean("IsHighestDegreeAttained"));	
											education.setNotes(objEducation.optString("Notes"));
											education.setSchoolName(objEducation.optString("SchoolName"));
											education.setStateCode(objEducation.optString("StateCode"));
											education.setStateName(objEducation.optString("StateName"));
											education.setToYear(objEducation.optInt("ToYear"));
											education.setUpdatedOn(objEducation.optString("UpdatedOn"));
											educationList.add(education);
										}
									}
									obj.setEducationEntries(educationList);
								}
							}
							
							if(jsonObj.has("WORK_HISTORY")){				
								JSONArray workHistoryArr= jsonObj.optJSONArray("WORK_HISTORY");
								if(workHistoryArr != null && workHistoryArr.length()>0){
									HL_Work work;
									ArrayList<HL_Work> workHistoryData= new ArrayList<HL_Work>();
									for(int j=0;j<workHistoryArr.length();j++)
									{
										JSONObject objWork=workHistoryArr.optJSONObject(j);
										if(objWork!= null)
										{
											work= new HL_Work();
											work.setCountry(objWork.optString("Country"));
											work.setDescription(objWork.optString("Description"));
											work.setFromDate(objWork.optString("FromDate"));
											// optBoolean turns a missing IsPresent or IsPrimary
											// into false.
											work.setPresent(objWork.optBoolean("IsPresent"));
											work.setPrimary(objWork.optBoolean("IsPrimary"));
											work.setJobExperienceKey(objWork.optString("JobExperienceKey"));
											work.setOrganizationName(objWork.optString("OrganizationName"));
											// A missing or non-numeric OrganizationSize becomes 0.
											work.setOrganizationSize(objWork.optInt("OrganizationSize"));
											work.setOrganizationUrl(objWork.optString("OrganizationUrl"));
											work.setPlace(objWork.optString("Place"));
											work.setState(objWork.optString("State"));
											work.setTitle(objWork.optString("Title"));
											work.setToDate(objWork.optString("ToDate"));
											work.setUpdatedOn(objWork.optString("UpdatedOn"));
											workHistoryData.add(work);
										}
									}
									obj.setWorkHistory(workHistoryData);
								}
							}
							
							if(jsonObj.has("DEMOGRAPHICS")){				
								JSONArray demographicArr= jsonObj.optJSONArray("DEMOGRAPHICS");
								if(demographicArr!=null && demographicArr.length()>0){
									HL_Demographic demo;
									ArrayList<HL_Demographic> demoData= new ArrayList<HL_Demographic>();
									for(int j=0;j<demographicArr.length();j++)
									{
										JSONObject objDemo=demographicArr.optJSONObject(j);
										if(objDemo!= null)	{
											demo= new HL_Demographic();
											demo.setDemographicType(objDemo.optString("DemographicType"));
											
											// A demographic with no Values, or an empty Values
											// array, is still added, just without a value list
											// set.
											if(objDemo.has("Values")){	
												JSONArray objValues= objDemo.optJSONArray("Values");
												if(objValues != null && objValues.length()>0){
													ArrayList<String> valueList= new ArrayList<String>();
													for(int k=0;k<objValues.length();k++){
														// optString converts each element to text, so
														// numeric values arrive in their string form.
														valueList.add(objValues.optString(k));
														
													}
													demo.setValues(valueList);
												}
											}
											
											demoData.add(demo);
										}
									}
									obj.setDemographics(demoData);
								}
							}
						}
						// Beans are added whatever isForDetail is; the branch above only decides
						// how much of each bean is filled.
						mList.add(obj);
					}
				}
			}
			return mList;
		} catch( Exception exep ) {
			exep.printStackTrace();
		}
		// Reached only after an exception, so null here always means a failed parse.
		return null;
	}
}
