package com.ElneZa.MemberSuite.Databases;

import android.content.Context;

import com.ElneZa.MemberSuite.parser.NewEventInfoParser;

/**
 * The events of the home dashboard widget: the same rows and queries as NewEventInfoParser, kept
 * in a table of their own, so that the widget's full reload leaves the events list alone.
 */
public class NewEventInfoHomeParser extends NewEventInfoParser {

    public NewEventInfoHomeParser(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        super.inisializeMainDB();
        tblTable = "EventList_Home";
    }
}
