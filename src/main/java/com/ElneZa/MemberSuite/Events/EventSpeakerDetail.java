package com.ElneZa.MemberSuite.Events;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MappingDB;
import com.ElneZa.MemberSuite.Databases.SpeakersDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.EventSpeakers;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Speaker detail: the speaker's picture (or initial), name, title and company, place, contact
 * rows, biography and the sessions the speaker presents. A session row opens that session's
 * detail.
 */
public class EventSpeakerDetail extends BaseEventDetailFragment {

    private String speakerID = "", fromSession = "";
    private EventSpeakers speaker;

    /**
     * Stores the speaker id in this fragment's arguments and returns this same instance.
     */
    public EventSpeakerDetail newInstance(String speakerID) {
        return newInstance(speakerID, "");
    }

    /**
     * Opened from a session: the session it was opened from is kept for the analytics sub-code.
     */
    public EventSpeakerDetail newInstance(String speakerID, String eventSession) {
        Bundle args = new Bundle();
        args.putString("SpeakerID", speakerID);
        args.putString("eventSession", eventSession);
        setArguments(args);
        return this;
    }

    @Override
    public void ShowButtons() {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.ShowButtons();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView("Event-Speaker Details - " + GetEventCode());
        Module = "EVENT";
        SubModule = "SPEAKER";
        Header = getMessage(getContext(), "APP_Speaker_Detail");
        View view = inflater.inflate(R.layout.fragment_speaker_detail, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            speakerID = getValueIfNotNull(bundle.getString("SpeakerID"));
            fromSession = getValueIfNotNull(bundle.getString("eventSession"));
        }
        SubCode = speakerID;
        bindSpeaker(view);
    }

    private void bindSpeaker(View view) {
        SpeakersDB db = new SpeakersDB(getContext());
        speaker = db.FetchSpeaker(speakerID);
        db.close();
        TextView txtNoResult = view.findViewById(R.id.txtNoResult);
        if (speaker == null) {
            txtNoResult.setText(getMessage(getContext(), "APP_No_Record"));
            txtNoResult.setVisibility(View.VISIBLE);
            return;
        }
        txtNoResult.setVisibility(View.GONE);
        String name = CommonFunctions.HasValue(speaker.FULL_NAME) ? speaker.FULL_NAME
                : (getValueIfNotNull(speaker.FIRST_NAME) + " " + getValueIfNotNull(speaker.LAST_NAME)).trim();
        setText(name, (TextView) view.findViewById(R.id.txtSpeakerName));

        String title = getValueIfNotNull(speaker.TITLE);
        if (CommonFunctions.HasValue(speaker.COMPANY))
            title += (CommonFunctions.HasValue(title) ? " | " : "") + speaker.COMPANY;
        setText(title, (TextView) view.findViewById(R.id.txtSpeakerTitle));

        String place = getValueIfNotNull(speaker.CITY);
        if (CommonFunctions.HasValue(speaker.STATE_PROVINCE))
            place += (CommonFunctions.HasValue(place) ? ", " : "") + speaker.STATE_PROVINCE;
        setText(place, (TextView) view.findViewById(R.id.txtSpeakerAddress));
        setText(speaker.SPEAKER_TYPE, (TextView) view.findViewById(R.id.txtSpeakerType));

        TextView txtEmail = view.findViewById(R.id.txtSpeakerEmail);
        setText(speaker.EMAIL, txtEmail);
        txtEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Email(speaker.EMAIL);
            }
        });
        TextView txtPhone = view.findViewById(R.id.txtSpeakerPhone);
        setText(speaker.WORK_PHONE, txtPhone);
        txtPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(speaker.WORK_PHONE);
            }
        });
        TextView txtUrl = view.findViewById(R.id.txtSpeakerUrl);
        setText(speaker.URL, txtUrl);
        txtUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openURLInWebView(speaker.URL);
            }
        });

        TextView txtBio = view.findViewById(R.id.txtBiography);
        if (CommonFunctions.HasValue(speaker.BIOGRAPHY)) {
            txtBio.setText(Html.fromHtml(speaker.BIOGRAPHY));
            txtBio.setVisibility(View.VISIBLE);
        } else
            txtBio.setVisibility(View.GONE);

        ImageView imgSpeaker = view.findViewById(R.id.img_speaker);
        String initial = CommonFunctions.HasValue(name) ? name.trim().substring(0, 1) : "#";
        TextDrawable placeHolder = TextDrawable.builder()
                .beginConfig()
                .useFont(FontHelper.getInstance(imgSpeaker.getContext()).getTypeface(Font.Regular))
                .endConfig()
                .buildRound(initial, MemberInitialColor.getColor(initial));
        if (CommonFunctions.HasValue(speaker.SPEAKER_IMAGE))
            Glide.with(imgSpeaker).load(speaker.SPEAKER_IMAGE).placeholder(placeHolder)
                    .error(R.drawable.ic_default_user).circleCrop().into(imgSpeaker);
        else
            imgSpeaker.setImageDrawable(placeHolder);

        bindSessions(view);
    }

    /**
     * One row per session the speaker presents (title, then date and time); a tap opens the
     * session detail, opened "from a speaker" so analytics log the speaker.
     */
    private void bindSessions(View view) {
        MappingDB mdb = new MappingDB(getContext());
        List<EventSessions> sessions = mdb.FetchSession(speakerID);
        mdb.close();
        LinearLayout llSessions = view.findViewById(R.id.LLSessions);
        TextView txtSessionsHeader = view.findViewById(R.id.txtSessionsHeader);
        llSessions.removeAllViews();
        txtSessionsHeader.setText(getMessage(getContext(), "APP_Sessions"));
        txtSessionsHeader.setVisibility(sessions.isEmpty() ? View.GONE : View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final EventSessions session : sessions) {
            View row = inflater.inflate(R.layout.speaker_sub_session_item_list, llSessions, false);
            TextView txtTitle = row.findViewById(R.id.txtSpeakerName);
            txtTitle.setText(session.TITLE);
            TextView txtTime = row.findViewById(R.id.txtSessionTime);
            if (session.BEGIN_DATE_TIME != null) {
                String time = CommonFunctions.convertDateToString(getCurrentDateFormat(), session.BEGIN_DATE_TIME) + " "
                        + CommonFunctions.convertDateToString(getCurrentHourFormat(), session.BEGIN_DATE_TIME);
                if (session.END_DATE_TIME != null)
                    time += " - " + CommonFunctions.convertDateToString(getCurrentHourFormat(), session.END_DATE_TIME);
                txtTime.setText(time);
            } else
                row.findViewById(R.id.rl_desc).setVisibility(View.GONE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowDetailView(ClientMappingProxyClass.getEventSessionDetailActivity()
                            .newInstance(session.SESSION, false, speakerID), getMessage(getContext(), "APP_Session_Details"), true);
                }
            });
            llSessions.addView(row);
        }
    }
}
