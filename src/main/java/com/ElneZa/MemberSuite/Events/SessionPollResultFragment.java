/*
 * Shows a session poll's results as a donut chart, one question at a time. onCreateView reads the
 * record id, status and title, logs an analytics row, loads the localized labels, styles the chart
 * and then starts the web request. The runQue callback parses the reply into Questions, resets
 * current_pos to 0 and calls loadChart. loadChart rebuilds the shared arrays partiesValue, parties
 * and legends from the current question, then draws either real slices or grey placeholders; both
 * paths rebuild the legend rows. The next and previous clicks move current_pos and call loadChart
 * again.
 */
package com.ElneZa.MemberSuite.Events;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.SurveyQuestions;
import com.ElneZa.MemberSuite.parser.SurveyQuestionsParser;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.OnCustomClickListener;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class SessionPollResultFragment extends BaseEventDetailFragment {

    private String TAG = "SessionPollResultFragment";
    private View v;
    private LinearLayout ll_legends;
    private Typeface regular, semiBold;

    private TextView txt_status, txt_survey_title, txt_total, txt_next, txt_previous;
    /**
     * Replaced as a whole by each successful reply and indexed by current_pos; it stays empty
     * until the asynchronous request returns.
     */
    private List<SurveyQuestions> Questions = new ArrayList<>();
    /**
     * Index of the shown question; reset to 0 for each parsed reply and moved by one per click,
     * with updateNextPrev disabling the button that would step past either end.
     */
    private int current_pos = 0;
    private PieChart chart;

    /**
     * Slice labels, read by setData in step with partiesValue; the sample values here stand only
     * until loadChart parses percentages for a question.
     */
    protected String[] parties = new String[]{
            "48%", "5%", "15%", "10%", "Party E", "Party F", "Party G", "Party H", "Party I",
            "Party J", "Party K", "Party L", "Party M", "Party N", "Party O", "Party P", "Party Q", "Party R",
            "Party S", "Party T", "Party U", "Party V", "Party W", "Party X", "Party Y", "Party Z"
    };

    /**
     * Texts for the legend rows built by addLegends; replaced by a question's pipe-separated
     * CHOICE or by generated rating labels.
     */
    protected String[] legends = new String[]{
            "Agree", "Disagree", "Strongly agree", "Neither agree nor disagree"
    };
    /**
     * Integer slice percentages, and its length sets how many slices setData and setBlankData
     * draw.
     */
    protected int[] partiesValue = new int[]{
            48, 5, 15, 10
    };
    private String RECORD_ID;
    private String status, title;
    private String APP_Poll_Result, APP_Poll_Open, APP_Poll_Upcoming, APP_Poll_Closed;
    private String APP_Next, APP_Previous, APP_Voting_Submitted, APP_Rating;

    /**
     * Sets the arguments on this same instance and returns it, so it must be called on a fresh
     * fragment before it is attached; onCreateView reads the three values back.
     */
    public SessionPollResultFragment newInstance(String RECORD_ID, String status, String title) {
        Bundle args = new Bundle();
        args.putString("RECORD_ID", RECORD_ID);
        args.putString("status", status);
        args.putString("title", title);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.activity_poll_result, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        // Saved state wins when present; on first creation the bundle from newInstance supplies
        // RECORD_ID, status and title.
        if (savedInstanceState == null)
            savedInstanceState = getArguments();

        if (savedInstanceState != null) {
            RECORD_ID = savedInstanceState.getString("RECORD_ID");
            status = savedInstanceState.getString("status");
            title = savedInstanceState.getString("title");
        }
        // Runs before any question is loaded, so Questions is still empty here and the logged
        // session is the empty string.
        updateAnalytics();
        // These labels must be loaded before updateStatus runs, because it compares the status
        // against them.
        APP_Poll_Result = getMessage(getContext(), "APP_Poll_Result");
        APP_Poll_Open = getMessage(getContext(), "APP_Poll_Open");
        APP_Poll_Upcoming = getMessage(getContext(), "APP_Poll_Upcoming");
        APP_Poll_Closed = getMessage(getContext(), "APP_Poll_Closed");
        APP_Next = getMessage(getContext(), "APP_Next");
        APP_Previous = getMessage(getContext(), "APP_Previous");
        APP_Voting_Submitted = getMessage(getContext(), "APP_Voting_Submitted");
        APP_Rating = getMessage(getContext(), "APP_Rating");

        regular = FontHelper.getInstance(getContext()).getTypeface(Font.Regular);
        semiBold = FontHelper.getInstance(getContext()).getTypeface(Font.SemiBold);


        ll_legends = v.findViewById(R.id.ll_legends);

        txt_status = v.findViewById(R.id.txt_status);
        updateStatus(txt_status, status);

        txt_survey_title = v.findViewById(R.id.txt_survey_title);
        txt_total = v.findViewById(R.id.txt_total);

        txt_next = v.findViewById(R.id.txt_next);
        txt_next.setText(APP_Next);
        txt_next.setOnClickListener(clickListener);

        txt_previous = v.findViewById(R.id.txt_previous);
        txt_previous.setText(APP_Previous);
        txt_previous.setOnClickListener(clickListener);

        chart = v.findViewById(R.id.pie_chart);

        // Slice values are shown as shares of their sum, so values that do not add up to 100 are
        // still scaled to fill the ring.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 10, 5, 5);

        chart.setDragDecelerationFrictionCoef(0.95f);


        chart.setCenterTextTypeface(semiBold);

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);

        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        // The 70 percent hole leaves a thin ring, and its centre holds the completion text that
        // loadChart sets.
        chart.setHoleRadius(70f);
        chart.setTransparentCircleRadius(70f);

        chart.setDrawCenterText(true);

        chart.setRotationAngle(0);
        // enable rotation of the chart by touch
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);

        Legend l = chart.getLegend();
        // The built-in legend is turned off because addLegends draws its own rows into ll_legends.
        l.setEnabled(false);

        // entry label styling
        chart.setDrawEntryLabels(true);
        chart.setEntryLabelColor(Color.WHITE);
        chart.setEntryLabelTypeface(semiBold);
        chart.setEntryLabelTextSize(12f);

        // The result arrives later through runQue, so the chart stays empty until then.
        getQueList();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header with the title on each resume; loadChart also calls updateHeader
        // after each redraw.
        updateHeader();
    }

    /**
     * Matches the status to the localized labels, ignoring case. A non-empty status that matches
     * none of them keeps the layout's own text and tint but is still made visible.
     */
    private void updateStatus(TextView txt_status, String status) {
        if (CommonFunctions.HasValue(status)) {
            if (status.equalsIgnoreCase(APP_Poll_Open)) {
                txt_status.setText(APP_Poll_Open);
                txt_status.setBackgroundTintList(ColorStateList.valueOf(getContext().getColor(R.color.session_poll_open)));
            } else if (status.equalsIgnoreCase(APP_Poll_Upcoming)) {
                txt_status.setText(APP_Poll_Upcoming);
                txt_status.setBackgroundTintList(ColorStateList.valueOf(getContext().getColor(R.color.session_poll_upcoming)));
            } else if (status.equalsIgnoreCase(APP_Poll_Closed)) {
                txt_status.setText(APP_Poll_Closed);
                txt_status.setBackgroundTintList(ColorStateList.valueOf(getContext().getColor(R.color.session_poll_closed)));
            }
            txt_status.setVisibility(View.VISIBLE);
        } else {
            txt_status.setVisibility(View.GONE);
        }
    }

    /**
     * With three questions at position 0, next is enabled in the brand colour and previous is
     * greyed out. At position 2 the reverse holds. One question hides both buttons. An empty list
     * shows both buttons, and both are disabled.
     */
    private void updateNextPrev() {
        if (Questions != null) {
            if (Questions.size() == 1) {
                txt_next.setVisibility(View.GONE);
                txt_previous.setVisibility(View.GONE);
            } else {
                txt_next.setVisibility(View.VISIBLE);
                txt_previous.setVisibility(View.VISIBLE);
            }
            if (current_pos < Questions.size() - 1) {
                txt_next.setEnabled(true);
                txt_next.setTextColor(brandcolor);
            } else {
                txt_next.setEnabled(false);
                txt_next.setTextColor(getResources().getColor(R.color.label_color));
            }
            if (current_pos > 0) {
                txt_previous.setEnabled(true);
                txt_previous.setTextColor(brandcolor);
            } else {
                txt_previous.setEnabled(false);
                txt_previous.setTextColor(getResources().getColor(R.color.label_color));
            }
        }
    }

    /**
     * Compares the clicked view by identity with the two buttons, changes current_pos by one and
     * redraws.
     */
    private View.OnClickListener clickListener = new OnCustomClickListener() {
        @Override
        public void onCustomClick(View view) {
            if (view == txt_next) {
                current_pos = current_pos + 1;
                loadChart();
            } else if (view == txt_previous) {
                current_pos = current_pos - 1;
                loadChart();
            }
        }
    };

    private void updateHeader() {
        setHeader(title);

    }


    /**
     * Builds one entry per value, with parties[i] as its label; count is always
     * partiesValue.length, so both arrays must have at least that many elements.
     */
    private void setData(int count, float range) {

        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        for (int i = 0; i < count; i++) {
            entries.add(new PieEntry(partiesValue[i],
                    parties[i],
                    getResources().getDrawable(R.drawable.ic_star)));
        }

        PieDataSet dataSet = new PieDataSet(entries, "Poll Results");

        dataSet.setDrawIcons(false);
        // Numeric values are hidden; the slice labels already carry the percentage text taken from
        // parties.
        dataSet.setDrawValues(false);

        dataSet.setSliceSpace(0f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        // MPAndroidChart reuses the colour list cyclically, so slice i takes colour i modulo the
        // list size, the same colour as legend row i for the first ten.
        for (int c : MY_COLORS) colors.add(c);

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(18f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(semiBold);
        chart.setData(data);

        // undo all highlights
        chart.highlightValues(null);

        chart.invalidate();
        chart.animateXY(1000, 1000);
        addLegends();
    }

    /**
     * Draws count equal slices, each worth 100 / count; with count 4, each slice gets 25. No
     * labels are drawn and every slice uses one grey.
     */
    private void setBlankData(int count, float range) {

        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        for (int i = 0; i < count; i++) {
            entries.add(new PieEntry((float) 100 / count,
                    "",
                    getResources().getDrawable(R.drawable.ic_star)));
        }

        PieDataSet dataSet = new PieDataSet(entries, "Poll Results");

        dataSet.setDrawIcons(false);
        dataSet.setDrawValues(false);

        dataSet.setSliceSpace(0f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        // A single colour is reused for every slice, so the placeholder ring looks uniform.
        colors.add(Color.rgb(205, 214, 222));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(18f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(semiBold);
        chart.setData(data);

        // undo all highlights
        chart.highlightValues(null);

        chart.invalidate();
        chart.animateXY(1000, 1000);
        addLegends();

    }

    /**
     * Also writes the one-line total into txt_total. The span covers the number and its percent
     * sign: for "42.50" it enlarges the first six characters, "42.50%", to double size and leaves
     * the label on the next line at normal size.
     */
    private SpannableString generateCenterSpannableText(String total) {
        txt_total.setText(total + "% " + APP_Voting_Submitted);

        SpannableString s = new SpannableString(total + "%\n" + APP_Voting_Submitted);
        s.setSpan(new RelativeSizeSpan(2f), 0, total.length() + 1, 0);
        return s;
    }


    /**
     * Palette indexed by slice and legend position, so slice i and legend swatch i share a colour.
     */
    final int[] MY_COLORS = {
            Color.rgb(30, 200, 255),
            Color.rgb(173, 96, 208),
            Color.rgb(255, 39, 39),

            Color.rgb(223, 197, 104),
            Color.rgb(0, 219, 152),
            Color.rgb(255, 120, 3),

            Color.rgb(114, 39, 255),
            Color.rgb(154, 40, 0),
            Color.rgb(0, 228, 228),

            Color.rgb(104, 149, 223),
    };

    /**
     * Clears the old rows first so that redraws do not stack them, then inflates one row per
     * legend entry. The swatch index wraps once past the palette's ten colours, so row 12 uses
     * colour 2.
     */
    private void addLegends() {
        ll_legends.removeAllViews();
        for (int i = 0; i < legends.length; i++) {
            String legend = legends[i];
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("ResourceType") View v = inflater.inflate(R.layout.item_chart_legends, null);


            MaterialCardView imgItem = v.findViewById(R.id.imgItem);
            imgItem.setBackgroundColor(MY_COLORS[(i >= MY_COLORS.length ? i - (MY_COLORS.length) : i)]);

            TextView txtCategory = v.findViewById(R.id.txtText);
            txtCategory.setTag("donotchangefont");
            txtCategory.setTextColor(getResources().getColor(R.color.text_value));


            txtCategory.setText(legend);
            ll_legends.addView(v);
        }
    }


    /**
     * Response comes from RunnableResponse. An empty reply, or one containing the error tag, is
     * ignored, and whatever is already on screen stays.
     */
    private RunnableResponse runQue = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response) && !Response.contains("<ERROR_MESSAGE>")) {
                Questions = new SurveyQuestionsParser(Response).GetList();
                current_pos = 0;
                loadChart();
            }
        }
    };

    /**
     * Posts a JSON request body, built from the poll request name and a parameter for RECORD_ID,
     * to the GetData endpoint; runQue handles the reply.
     */
    private void getQueList() {
        WSResponce ws = new WSResponce(getContext());
        WSRequest wsr = new WSRequest(Constants.WSUrl + "/GetData", "", runQue, WSResponce.METHOD_POST);
        String subparam = CommonFunctions.getPollQueParam(RECORD_ID);
        String requestBody = CommonFunctions.getRequestBody(getString(R.string.GetSessionPollSurvey), "", subparam);
        wsr.SetUploadJsonResponce(true);
        wsr.AddParameters("request body", requestBody);
        ws.AddRequest(wsr);
        ws.Start();
    }

    /**
     * Reads the question at current_pos. Percentages such as "40|35.5|0|24.5" become values 40,
     * 35, 0 and 24, and each value above zero gets its raw text plus a percent sign as its label.
     * A question with no percentages keeps the previous arrays.
     */
    private void loadChart() {
        float total = 0;
        if (chart != null)
            chart.setVisibility(View.VISIBLE);

        if (Questions != null && Questions.size() > current_pos) {
            SurveyQuestions surveyQuestions = Questions.get(current_pos);
            if (surveyQuestions != null) {
                if (CommonFunctions.HasValue(surveyQuestions.QUESTION)) {
                    txt_survey_title.setText(surveyQuestions.QUESTION);
                }
                if (CommonFunctions.HasValue(surveyQuestions.CHOICE_PERCENTAGE)) {
                    if (surveyQuestions.CHOICE_PERCENTAGE.contains("|")) {
                        // The pipe is escaped because split takes a regular expression.
                        String[] perdata = surveyQuestions.CHOICE_PERCENTAGE.split("\\|");
                        if (perdata.length > 0) {
                            partiesValue = new int[perdata.length];
                            parties = new String[perdata.length];

                            for (int i = 0; i < perdata.length; i++) {
                                try {
                                    // The cast truncates, so 35.5 becomes 35; a value of 0 or less
                                    // keeps the default 0 and gets no label.
                                    int value = (int) Float.parseFloat(perdata[i]);
                                    if (value > 0) {
                                        partiesValue[i] = value;
                                        parties[i] = perdata[i] + "%";
                                    }
                                } catch (Exception e) {
                                    partiesValue[i] = 0;
                                }
                            }
                        }
                    } else {
                        // A single value without a pipe gives one slice, labelled with the raw
                        // text plus a percent sign.
                        partiesValue = new int[1];
                        parties = new String[1];
                        try {
                            partiesValue[0] = (int) Float.parseFloat(surveyQuestions.CHOICE_PERCENTAGE);
                        } catch (Exception e) {
                            partiesValue[0] = 0;
                        }
                        parties[0] = surveyQuestions.CHOICE_PERCENTAGE + "%";
                    }
                }
                // A CHOICE without a pipe leaves legends as they were. With no CHOICE, Number and
                // Rating questions get one generated label per value, such as "Rating 1" through
                // "Rating 4" for four values.
                if (CommonFunctions.HasValue(surveyQuestions.CHOICE)) {
                    if (surveyQuestions.CHOICE.contains("|")) {
                        legends = surveyQuestions.CHOICE.split("\\|");
                    }
                } else {
                    if (CommonFunctions.HasValue(surveyQuestions.QUESTION_TYPE)) {
                        if (surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("Number") || surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("Rating")) {
                            legends = new String[partiesValue.length];
                            for (int i = 0; i < partiesValue.length; i++) {
                                legends[i] = APP_Rating + " " + (i + 1);
                            }
                        }
                    }
                }
                // A total of 42.5 is formatted as "42.50" for the centre text; total stays 0 when
                // the field is empty, which selects the placeholder chart.
                if (CommonFunctions.HasValue(surveyQuestions.TOTAL_COMPLETION)) {
                    total = Float.parseFloat(surveyQuestions.TOTAL_COMPLETION);
                    String totalText = String.format("%.2f", total);
                    this.chart.setCenterText(generateCenterSpannableText(totalText));
                }
            }
        }
        // without any submitted votes, show equal grey placeholder slices
        if (total > 0) {
            setData(partiesValue.length, 100);
        } else {
            setBlankData(partiesValue.length, 100);
        }
        // Runs after the redraw so the button states match the new current_pos.
        updateNextPrev();
        updateHeader();
    }


    @Override
    public void updateAnalytics(){

        SurveyQuestions surveyQuestions = null;
        if(Questions != null && Questions.size()>current_pos){
            surveyQuestions = Questions.get(current_pos);
        }
        String Session = "";
        if(surveyQuestions != null){
            Session = surveyQuestions.SESSION;
        }
        AnalyticsDB analytics = new AnalyticsDB(getContext());
        analytics.InsertAnalytics("EVENT","SESSION",GetEventCode(),Session,"POLL",RECORD_ID, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),"",(CommonFunctions.HasValue(Constants.selected_source)?Constants.selected_source:""),"","",Header);
        analytics.close();
    }



}
