package com.ElneZa.MemberSuite.utility;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Html.fromHtml handler for the list tags it leaves out: each &lt;li&gt; starts a line with a
 * bullet (or its number inside &lt;ol&gt;), and a list ends its last line.
 */
public class MyTagHandler implements Html.TagHandler {
    private boolean ordered;
    private int index;

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
            if (opening) {
                ordered = tag.equalsIgnoreCase("ol");
                index = 0;
            }
            newLine(output);
        } else if (tag.equalsIgnoreCase("li")) {
            if (opening) {
                newLine(output);
                output.append(ordered ? ++index + ". " : "\u2022 ");
            } else {
                newLine(output);
            }
        }
    }

    private static void newLine(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') output.append('\n');
    }
}
