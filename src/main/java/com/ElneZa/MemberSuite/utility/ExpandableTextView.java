/*
 * Collapses a text view to maxLine lines ending in a clickable "Read More", and toggles between
 * that and the full text ending in "Read Less". The full text is kept in the view's tag on the
 * first initViews call. Each call measures the laid-out lines in a one-shot global layout
 * listener, rewrites the text and attaches the clickable label. Tapping the label restores the tag
 * text, flips the state and calls initViews again.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.ElneZa.MemberSuite.R;

public class ExpandableTextView extends AppCompatTextView {
    /**
     * Static, so it holds the context of the most recently constructed instance.
     */
    private static Context context;
    Typeface tf;
    /**
     * The collapsed line limit. It is set to -1 while expanded, so every line count exceeds it.
     */
    private int maxLine = 4;
    /**
     * True while collapsed and showing "Read More".
     */
    private boolean isViewMore = true;
    private TextView textView;

    public ExpandableTextView(Context context) {
        super(context);
        this.context = context;
        this.textView = this;
        initViews();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.textView = this;
        initViews();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.textView = this;
        initViews();
    }

    /**
     * Within this class only the constructors and the label's click call this. Text set after
     * construction is not collapsed unless initViews is called again.
     */
    public void initViews() {
        if (this.textView.getText().toString().isEmpty())
            return;

        // Stored only on the first pass, so later passes, which see the shortened text, still
        // restore the full original.
        if (this.textView.getTag() == null) {
            this.textView.setTag(this.textView.getText());
        }

        tf = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.regular));
        this.textView.setTypeface(tf);
        ViewTreeObserver vto = this.textView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = textView.getViewTreeObserver();
                // Removed at once so each initViews call handles a single layout pass. getLayout
                // is only available after layout.
                obs.removeGlobalOnLayoutListener(this);
                int lineCount = textView.getLayout().getLineCount();
                String readMore = "Read " + (isViewMore ? "More" : "Less");
                String text = "";
                int lineEndIndex = 0;

                if (lineCount <= maxLine) {
                    lineEndIndex = textView.getLayout().getLineEnd(textView.getLayout().getLineCount() - 1);
                    text = textView.getText().subSequence(0, lineEndIndex).toString();

                } else if (isViewMore && maxLine > 0 && textView.getLineCount() >= maxLine) {
                    // getLineEnd(maxLine) is the end of the line after the limit, and
                    // readMore.length() - 1 characters are then cut to make room. With maxLine 4,
                    // "Read More" (9 chars) and getLineEnd(4) = 300, characters 0 to 291 are kept
                    // before " \n" and the label.
                    lineEndIndex = textView.getLayout().getLineEnd(maxLine);
                    text = textView.getText().subSequence(0, lineEndIndex - readMore.length() + 1) + " \n" + readMore;
                } else {
                     lineEndIndex = textView.getLayout().getLineEnd(textView.getLayout().getLineCount() - 1);
                    text = textView.getText().subSequence(0, lineEndIndex) + " \n" + readMore;
                }
                textView.setText(text);
                // LinkMovementMethod lets the ClickableSpan receive taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                // While expanded, maxLine is -1, so this always holds and "Read Less" becomes
                // clickable. Short collapsed text gets no link.
                if(lineCount > maxLine)
                    textView.setText(addClickablePartTextViewResizable(readMore), TextView.BufferType.SPANNABLE);

                textView.setSelected(true);
            }
        });
    }
    /**
     * The span runs from the first occurrence of the label to the end. Body text that itself
     * contains "Read More" would make that earlier part clickable too.
     */
    private SpannableStringBuilder addClickablePartTextViewResizable(final String strReadMore) {
        String strActual = textView.getText().toString();
        SpannableStringBuilder ssbActual = new SpannableStringBuilder(strActual);

        if(strActual.contains(strReadMore)) {
            ssbActual.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    textView.setLayoutParams(textView.getLayoutParams());
                    textView.setText(textView.getTag().toString(), TextView.BufferType.SPANNABLE);
                    textView.invalidate();
                    // -1 removes the line limit when expanding, 4 restores the collapsed view
                    maxLine = isViewMore ? -1 : 4;
                    isViewMore = !isViewMore;
                    initViews();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                    ds.setColor(Color.parseColor("#f57e44"));
                    ds.setTypeface(tf);
                }
            }, strActual.indexOf(strReadMore), strActual.length(), 0);
        }
        return ssbActual;
    }
}
