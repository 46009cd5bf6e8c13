package com.ElneZa.MemberSuite.bean;

/**
 * One membership card the member can show: its title and the card layout code.
 */
public class MemberCard {
    public String membCardName;
    public int membCardCode;

    public void setMembCardName(String membCardName) {
        this.membCardName = membCardName;
    }

    public void setMembCardCode(int membCardCode) {
        this.membCardCode = membCardCode;
    }
}
