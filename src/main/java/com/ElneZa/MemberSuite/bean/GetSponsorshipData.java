/*
 * Keeps a sponsorship image record as public fields with no accessors, so callers read and write
 * the fields directly and nothing checks any value.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class GetSponsorshipData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String AD_ID;

	public boolean LOCATOR_ENABLED;
	public String IMAGE_TYPE;
	public String MODULES;
	public String URL;
	public String SUB_MODULES;
	public String IMAGE_TABLET_PATH;
	public String IMAGE_ID;
	public String IMAGE_ORDER;
	public String IMAGE_PATH;
	public String TYPE;
	public String TABLET_IMAGE_TYPE;
	public boolean OVERRIDEN;
	public String IMAGE_NAME;
	public boolean IMAGE_ENABLED;
	public boolean IS_FIXED;
	public boolean IS_NATIVE;
	/**
	 * This is the only field with an initializer, so it starts as an empty string, while the other
	 * strings start as null.
	 */
	public String IMAGE_LINK = "";
	public String LINK,LINK_MODULE;
	public String IMAGE_DESCRIPTION;

}
