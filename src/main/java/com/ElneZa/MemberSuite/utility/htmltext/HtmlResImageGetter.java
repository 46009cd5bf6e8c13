/*
 * Resolves image sources named in HTML into drawables for Html rendering in a TextView:
 * getDrawable looks the name up among the app package's drawables, then among the platform's own,
 * and returns a drawable sized to its intrinsic dimensions, or logs and returns null when neither
 * has it.
 */
package com.ElneZa.MemberSuite.utility.htmltext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

public class HtmlResImageGetter implements Html.ImageGetter {

    TextView container;

    public HtmlResImageGetter(TextView textView) {
        container = textView;
    }

    @Override
    public Drawable getDrawable(String source) {

        Context context = container.getContext();

        int id = context.getResources().getIdentifier(source,
                "drawable", context.getPackageName());

        // fall back to the platform's own drawables
        if (id == 0) {
            id = context.getResources().getIdentifier(source,
                    "drawable", "android");
        }

        if (id == 0) {
            Log.e("HtmlTextView", "source could not be found: " + source);

            return null;
        } else {
            Drawable drawable = context.getResources().getDrawable(id);

            // Html needs bounds to size the image span; the resource's intrinsic size keeps its
            // natural dimensions.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            return drawable;
        }
    }
}
