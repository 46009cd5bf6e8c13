/*
 * Lets a user type a question for an event session, optionally aim it at one of the session's
 * speakers and set a toggle, then posts it to the web service. onCreate wires the views and keeps
 * the submit button disabled until there is non-blank text. The speaker button runs AddSpeakers,
 * whose dialog fills speakerName and speakerID. The submit button runs submitQuestion, which sends
 * those fields with Session, Meeting and the toggle state, using run as the callback. run reads
 * the response and, on success, finishes with RESULT_OK and any QUESTION_ID the server returned.
 */
package com.ElneZa.MemberSuite.Events;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MappingDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSpeakers;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomEditText;

import java.util.List;

public class AskQuestionActivity extends BaseActivity implements View.OnClickListener {
	CustomEditText etQuestion;
	/**
	 * Tint for the toggle and for the checked speaker mark; chosen in onCreate.
	 */
	int brandcolor;
	TextView btnSelectSpeaker, txtSubmit, txtWriteQuestion, txtSubmitAnonymous, txtSelectSpeaker;
	String Session = "", Meeting = "";
	String speakerName = "";
	/**
	 * Both stay empty until a speaker is picked; picking the None entry sets the ID back to empty.
	 */
	String speakerID = "";
	private boolean[] selected;

	ToggleButton tglButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateColors();
		// Session picks which speakers AddSpeakers loads; both values are sent with the question.
		Session = getIntent().getStringExtra("SESSION");
		Meeting = getIntent().getStringExtra("MEETING");
		// The event brand colour is used when an event code has a value, otherwise the general
		// brand colour.
		if (CommonFunctions.HasValue(GetEventCode()))
			brandcolor = Constants.Eventbrandcolor;
		else brandcolor = Constants.brandcolor;
		setContentView(R.layout.activity_question_events);

		GetDrawable(R.drawable.ic_left_arrow, getResources().getColor(android.R.color.white));
		findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
		findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
		findViewById(R.id.txtHeader).setVisibility(View.VISIBLE);
		findViewById(R.id.llBackButton).setOnClickListener(this);

		btnSelectSpeaker = (TextView) findViewById(R.id.btnSelectSpeaker);
		txtWriteQuestion = (TextView) findViewById(R.id.txtWriteQuestion);
		txtSelectSpeaker = (TextView) findViewById(R.id.txtSelectSpeaker);
		txtSubmitAnonymous = (TextView) findViewById(R.id.txtSubmitAnonymous);
		etQuestion = (CustomEditText) findViewById(R.id.etQuestion);
		etQuestion.setCustomFont(this, getString(R.string.semi_bold));

		// Posting defers the focus and keyboard request until after the current layout pass rather
		// than running it inside onCreate.
		etQuestion.post(new Runnable() {
			@Override
			public void run() {
				etQuestion.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etQuestion, InputMethodManager.SHOW_IMPLICIT);
			}
		});

		tglButton = (ToggleButton) findViewById(R.id.tgButton);

		tglButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					buttonView.getBackground().setColorFilter(brandcolor, PorterDuff.Mode.SRC_ATOP);
				else buttonView.getBackground().setColorFilter(null);
			}
		});

		// The listener fires only on later changes, so the starting state gets its tint here.
		if (tglButton.isChecked())
			tglButton.getBackground().setColorFilter(brandcolor, PorterDuff.Mode.SRC_ATOP);
		else tglButton.getBackground().setColorFilter(null);

		btnSelectSpeaker.setOnClickListener(this);
		txtSubmit = (TextView) findViewById(R.id.txtSubmit);
		txtSubmit.setVisibility(View.VISIBLE);
        txtSubmit.setText("Submit");

		txtSubmit.setOnClickListener(this);
		txtSubmit.setTag("donotchangefont");
		txtSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		((TextView) findViewById(R.id.txtHeader)).setText(getMessage(this,"APP_Question"));
		((TextView) findViewById(R.id.back)).setText(getMessage(this,"APP_Back"));
		btnSelectSpeaker.setText(getMessage(this,"APP_Select"));
		txtWriteQuestion.setText(getMessage(this,"APP_WriteQuestion"));
		txtSelectSpeaker.setText(getMessage(this,"APP_SelectSpeakerOps"));

		txtSubmitAnonymous.setText(getMessage(this,"APP_SubmitAnonymous"));
		// Submit is enabled only while the trimmed text is non-empty, so typing only spaces leaves
		// it disabled at 40% opacity.
		etQuestion.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String name = etQuestion.getText().toString().trim();
				if (CommonFunctions.HasValue(name)) {
					txtSubmit.setAlpha(1);
					txtSubmit.setEnabled(true);
				} else {
					txtSubmit.setEnabled(false);
					txtSubmit.setAlpha((float) 0.4);
				}
			}
		});

		// The watcher does not run until the text changes, so the empty starting field needs the
		// disabled look set here.
		txtSubmit.setEnabled(false);
		txtSubmit.setAlpha((float) 0.4);
	}

	@Override
	public void updateStatusBar() {
		RelativeLayout headerId = (RelativeLayout) findViewById(R.id.headerId);
		LinearLayout.LayoutParams layoutparam = (LinearLayout.LayoutParams) headerId.getLayoutParams();
		layoutparam.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
		headerId.setLayoutParams(layoutparam);

		// Unlike the header, the root gets bottom padding, not a margin, to clear the navigation
		// bar.
		findViewById(R.id.rootView).setPadding(0,0,0,AppSharedPref.getNavigationBarMargin());
	}

	@SuppressLint("NonConstantResourceId")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.btnSelectSpeaker:
                AddSpeakers();
                break;
            case R.id.llBackButton:
                onBackPressed();
                break;

            case R.id.txtSubmit:
                submitQuestion();
                break;
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		changeFontSize(this);
	}

	/**
	 * Builds the None entry that goes first in the speaker list; its empty SPEAKER_ID matches the
	 * empty speakerID, so it shows as checked before any choice.
	 */
	protected EventSpeakers getNoNeSpeaker() {
		EventSpeakers eb = new EventSpeakers();
		eb.ID = "";
		eb.FULL_NAME = getMessage(AskQuestionActivity.this,"APP_None");
		eb.SPEAKER_ID = "";
		return eb;
	}

	private void AddSpeakers() {

		try {
			MappingDB dal = new MappingDB(this);
			// Speakers are read for the current Session, and the database is closed before the
			// dialog opens.
			final List<EventSpeakers> speakers = dal.FetchSpeaker(Session);
			dal.close();
			// With no speakers no dialog is shown, and any exception is only printed.
			if (speakers.size() > 0) {
				// Inserting at index 0 keeps dialog positions and list indexes aligned, so item 0
				// is None and item 1 is the first fetched speaker.
				speakers.add(0, getNoNeSpeaker());
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getMessage(AskQuestionActivity.this,"APP_SelectSpeaker"));
				builder.setAdapter(new ArrayAdapter<EventSpeakers>(getBaseContext(), android.R.layout.select_dialog_singlechoice, speakers) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View view = super.getView(position, convertView, parent);
						CheckedTextView checkView = (CheckedTextView) view.findViewById(android.R.id.text1);
						checkView.setText(getItem(position).FULL_NAME);
						// The row whose SPEAKER_ID equals the current speakerID is checked and
						// tinted; rows are recycled, so the unchecked branch must clear any
						// earlier tint.
						checkView.setChecked(getItem(position).SPEAKER_ID.equals(speakerID));
						if (checkView.isChecked())
							checkView.getCheckMarkDrawable().setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);
						else {
							checkView.getCheckMarkDrawable().clearColorFilter();
						}
						return view;
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						speakerName = speakers.get(item).FULL_NAME;
						speakerID = speakers.get(item).SPEAKER_ID;
						// Choosing None puts the button back to its Select label instead of
						// showing the None text.
						if (speakerName.equalsIgnoreCase(getMessage(getApplicationContext(), "APP_None")) && !CommonFunctions.HasValue(speakerID)) {
							btnSelectSpeaker.setText(getMessage(getApplicationContext(), "APP_Select"));
						} else
							btnSelectSpeaker.setText(speakerName);
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void submitQuestion() {
		// Repeats the blank check the text watcher makes, then requires a network connection
		// before anything is sent.
		if (!CommonFunctions.HasValue(etQuestion.getText().toString().trim())) {
			ShowAlert(getMessage(this,"APP_Question_Required"));
			return;
		}

		if (!checkNetworkRechability()) {
			ShowAlert(getMessage(this,"internetUnavailable"));
			return;
		}

		WSResponce ob = new WSResponce(this);
		WSRequest req = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", run, WSResponce.METHOD_POST);
		// The toggle is sent as "1" when checked and "0" otherwise; speakerID and speakerName are
		// empty when no speaker was chosen.
		String Params = CommonFunctions.getSubmitQuestionParam(etQuestion.getText().toString().trim(), Meeting, Session, speakerID,
				speakerName, GetUserID(), "0", ((tglButton.isChecked()) ? "1" : "0"));
		req.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetQustions, this), "", "", Params));
		req.SetUploadJsonResponce(true);
		ob.AddRequest(req);
		ob.Start();
	}

	RunnableResponse run = new RunnableResponse() {

		@Override
		public void run() {
			// A missing ERROR_MESSAGE or the value SUCCESS counts as success; any other text shows
			// the failure alert and keeps the screen open.
			String errorMessage = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
			if (CommonFunctions.HasValue(errorMessage) && !errorMessage.equals("SUCCESS")) {
				ShowAlert(getMessage(AskQuestionActivity.this,"APP_New_Question_fail"));
			} else {
				String questionId = CommonFunctions.GetFieldFromXML(Response, "QUESTION_ID");
				// On success the caller gets RESULT_OK, with a QUESTION_ID extra when the response
				// has one (e.g. 42 becomes the extra "42"), and the screen closes.
				if (CommonFunctions.HasValue(questionId)) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("QUESTION_ID", questionId);
					setResult(Activity.RESULT_OK, returnIntent);
				} else
					setResult(Activity.RESULT_OK);
				finish();
			}
		}
	};
}
