/*
 * Carries one contact in public fields. ID, CONNECT_NAME and PICTURE start empty; Status and
 * REQUEST_DATE start null.
 */
package com.ElneZa.MemberSuite.bean;

import java.util.Date;

public class ContactItem {

    public String ID="";
    public String CONNECT_NAME="",PICTURE="";
    public String Status;

    public Date REQUEST_DATE;

    public ContactItem() {}

    public ContactItem(String Name) {
        CONNECT_NAME=Name;
    }

}
