/*
 * Carries one education entry of a member profile as a mutable data object: school, degree, field
 * of study, location, year range and free-text notes, plus a key and an update stamp. Each private
 * field has a getter and setter that copy the value in or out unchanged, with no validation, so
 * callers can set them in any order.
 */
package com.ElneZa.MemberSuite.bean;

public class HL_Education {
	/**
	 * All String fields start as null until their setter is called.
	 */
	private String City;
	private String StateCode;
	private String StateName;
	private String CountryCode;
	private String CountryName;
	/**
	 * The year fields are int and read 0 when never set. Nothing checks that FromYear is not after
	 * ToYear or that DegreeYear falls between them.
	 */
	private int FromYear;
	private int ToYear;
	private int DegreeYear;
	private String Degree;
	private String FieldOfStudy;
	private String SchoolName;
	private boolean IsHighestDegreeAttained;
	private String Dissertation;
	private String Advisor;
	private String Notes;
	private String ActivitiesSocieties;
	/**
	 * UpdatedOn is kept as text, not as a date, so any parsing or formatting is left to callers.
	 */
	private String UpdatedOn;
	private String EducationKey;
	
	
	public String getActivitiesSocieties() {
		return ActivitiesSocieties;
	}
	public void setActivitiesSocieties(String activitiesSocieties) {
		ActivitiesSocieties = activitiesSocieties;
	}
	public String getAdvisor() {
		return Advisor;
	}
	public void setAdvisor(String advisor) {
		Advisor = advisor;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getCountryCode() {
		return CountryCode;
	}
	public void setCountryCode(String countryCode) {
		CountryCode = countryCode;
	}
	public String getCountryName() {
		return CountryName;
	}
	public void setCountryName(String countryName) {
		CountryName = countryName;
	}
	public String getDegree() {
		return Degree;
	}
	public void setDegree(String degree) {
		Degree = degree;
	}
	public int getDegreeYear() {
		return DegreeYear;
	}
	public void setDegreeYear(int degreeYear) {
		DegreeYear = degreeYear;
	}
	public String getDissertation() {
		return Dissertation;
	}
	public void setDissertation(String dissertation) {
		Dissertation = dissertation;
	}
	public String getEducationKey() {
		return EducationKey;
	}
	public void setEducationKey(String educationKey) {
		EducationKey = educationKey;
	}
	public String getFieldOfStudy() {
		return FieldOfStudy;
	}
	public void setFieldOfStudy(String fieldOfStudy) {
		FieldOfStudy = fieldOfStudy;
	}
	public int getFromYear() {
		return FromYear;
	}
	public void setFromYear(int fromYear) {
		FromYear = fromYear;
	}
	/**
	 * This accessor pair drops the Is from the field name, so JavaBeans-style introspection sees a
	 * boolean property named highestDegreeAttained, which defaults to false.
	 */
	public boolean isHighestDegreeAttained() {
		return IsHighestDegreeAttained;
	}
	public void setHighestDegreeAttained(boolean isHighestDegreeAttained) {
		IsHighestDegreeAttained = isHighestDegreeAttained;
	}
	public String getNotes() {
		return Notes;
	}
	public void setNotes(String notes) {
		Notes = notes;
	}
	public String getSchoolName() {
		return SchoolName;
	}
	public void setSchoolName(String schoolName) {
		SchoolName = schoolName;
	}
	public String getStateCode() {
		return StateCode;
	}
	public void setStateCode(String stateCode) {
		StateCode = stateCode;
	}
	public String getStateName() {
		return StateName;
	}
	public void setStateName(String stateName) {
		StateName = stateName;
	}
	public int getToYear() {
		return ToYear;
	}
	public void setToYear(int toYear) {
		ToYear = toYear;
	}
	public String getUpdatedOn() {
		return UpdatedOn;
	}
	public void setUpdatedOn(String updatedOn) {
		UpdatedOn = updatedOn;
	}
}
