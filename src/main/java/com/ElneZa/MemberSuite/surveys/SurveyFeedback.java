/*
 * Builds a survey form from questions fetched from the server, checks the answers as the user
 * works, and posts them back. Once the activity starts, initialiseViews sends the GetSurvey
 * request, and runQue parses the reply into Questions. BindQuestions then appends one card per
 * visible question to LLList. isAnswerMandatoryQues and the submit branch of onClick walk
 * Questions again with the same skip rule, so card N in LLList always matches the Nth question
 * that is not skipped. Submission builds an XML ROOT of ITEM elements, and runSave handles the
 * server's reply.
 */
package com.ElneZa.MemberSuite.surveys;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.SurveyQuestions;
import com.ElneZa.MemberSuite.parser.SurveyQuestionsParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomEditText;
import com.ElneZa.MemberSuite.utility.CustomRatingBar;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SurveyFeedback extends BaseActivity implements View.OnClickListener{

	/**
	 * imgSave and txtSubmit are both bound to the R.id.imgSave view, so the INVISIBLE set through
	 * imgSave is undone when txtSubmit makes the same view VISIBLE.
	 */
	private TextView imgCancel, imgSave;
	private TextView txtSubmit;
	private LinearLayout LLList;
	private String SurveyID, header;
	/**
	 * Holds the date field that was tapped last, so the picker's onDateSet callback knows which
	 * field to write into.
	 */
	private EditText txtDate ;
	/**
	 * Replaced by the parsed list in runQue; its order sets the card order that all three readers
	 * of LLList depend on.
	 */
	private List<SurveyQuestions> Questions = new ArrayList<SurveyQuestions>();
	/**
	 * Pixel sizes converted from dp once in onCreate and reused for every generated view.
	 */
	private int cardRadius, LR_Margin,TB_Margin,TB_Padding;
	private String App_evaluation_hint;
	/**
	 * Receives the RESPONSE field of the save reply and is handed back to the caller as the
	 * "Points" extra.
	 */
	private String Points = "";
	private String LMS_SURVEY_ID;
	private String DateFormat = "dd-MM-yyyy";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.feedback);

		// getExtras() must be non-null; a missing key leaves the ID null, and it is still sent in
		// the request.
		SurveyID = getIntent().getExtras().getString("SurveyID");
		LMS_SURVEY_ID = getIntent().getExtras().getString("LMS_SURVEY_ID");

		// The header is optional; without it, the title falls back to the APP_Survey message and
		// the analytics row stores null.
		if(getIntent().hasExtra("header"))
			header = getIntent().getExtras().getString("header");

		trackView(AppSharedPref.getSelectedMenu()+"-Evaluation");

		updateAnalytics();
		// Converts to pixels here because BindQuestions builds views in code and needs pixel
		// margins: 10dp side, 5dp vertical, 12dp padding and 15dp card corners.
		LR_Margin = CommonFunctions.convertDpToPixel(10, this);
		TB_Margin = CommonFunctions.convertDpToPixel(5, this);
		TB_Padding = CommonFunctions.convertDpToPixel(12, this);
		cardRadius = CommonFunctions.convertDpToPixel(15, this);
		initialiseViews();
	}

	@Override
	public void updateStatusBar() {
		// Pushes the header below the status bar and lifts the root above the navigation bar,
		// using margins stored in AppSharedPref; the casts assume the header's parent is a
		// LinearLayout and the root's parent is a FrameLayout.
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.headerId);
		LinearLayout.LayoutParams buttonLayoutParams = (LinearLayout.LayoutParams) rl.getLayoutParams();
		buttonLayoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
		rl.setLayoutParams(buttonLayoutParams);

		LinearLayout ll = (LinearLayout)findViewById(R.id.rootView);
		FrameLayout.LayoutParams buttonLayoutParams1 = (FrameLayout.LayoutParams)ll.getLayoutParams();
		buttonLayoutParams1.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
		ll.setLayoutParams(buttonLayoutParams1);
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	private void initialiseViews() {
		LLList = (LinearLayout) findViewById(R.id.LLList);
		imgCancel = (TextView)findViewById(R.id.imgCancel);
		imgCancel.setText(getMessage(this, "APP_Cancel"));
		imgCancel.setVisibility(View.VISIBLE);
		imgCancel.setOnClickListener(this);
		imgSave = (TextView)findViewById(R.id.imgSave);
		imgSave.setVisibility(View.INVISIBLE);
		// Submit handling is dispatched in onClick under R.id.imgSave, since this is the same
		// view.
		txtSubmit = (TextView)findViewById(R.id.imgSave);
		txtSubmit.setVisibility(View.VISIBLE);
		txtSubmit.setOnClickListener(this);
		txtSubmit.setText(getMessage(this, "APP_Submit"));

		TextView header_txt = (TextView)findViewById(R.id.txtHeader);
		if(CommonFunctions.HasValue(header))
			header_txt.setText(header);
		else
			header_txt.setText(getMessage(this, "APP_Survey"));
		header_txt.setVisibility(View.VISIBLE);

		changeFontSize(this);

		App_evaluation_hint = getMessage(this, "App_evaluation_hint");

		WSResponce responce = new WSResponce(SurveyFeedback.this);
		// Loading is asynchronous: runQue runs once the POST to GetData answers, and until then
		// LLList stays empty.
		WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runQue, WSResponce.METHOD_POST);

		// Only the survey ID is filled in the feedback parameters; the XML body wraps them with
		// the GetSurvey operation name.
		String params = CommonFunctions.getFeedbackParam("","", SurveyID);
		String xml = CommonFunctions.getRequestBody(getString(R.string.GetSurvey),"", params);
		request.SetUploadJsonResponce(true);
		request.AddParameters("request body", xml);

		responce.AddRequest(request);
		responce.Start();
	}

	RunnableResponse runQue = new RunnableResponse() {

		@Override
		public void run() {
			// A reply that is empty or carries an ERROR_MESSAGE tag hides Submit and builds no
			// cards, so the form stays blank.
			if(CommonFunctions.HasValue(Response) && !Response.contains("<ERROR_MESSAGE>")){
				SurveyQuestionsParser gparser = new SurveyQuestionsParser(Response);
				Questions = gparser.GetList();
				BindQuestions();
				// Font scaling is applied after binding so it reaches the views that were just
				// created.
				changeFontSize(LLList);
				if(txtSubmit != null)
					txtSubmit.setVisibility(View.VISIBLE);

				// Sets the initial state of Submit; for example, with one mandatory unanswered
				// question it starts dimmed and disabled.
				checkSubmitBtnStatus();
			} else {
				if(txtSubmit != null)
					txtSubmit.setVisibility(View.GONE);
			}

		}
	};

	/**
	 * Paints a rounded 5dp background in the brand colour when enabled or grey otherwise, and sets
	 * the view's enabled state to match.
	 */
	private void SetBackground(boolean enable, View view) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		int col = enable ? Constants.brandcolor : Color.parseColor("#999999");
		gradientDrawable.setColor(col);
		gradientDrawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, SurveyFeedback.this));

		view.setBackground(gradientDrawable);
		view.setEnabled(enable);
	}

	/**
	 * Builds one card per question, with a vertical layout holding the optional title, the
	 * optional speaker name, and then the input widgets for the question type.
	 */
	void BindQuestions(){
		int count = 0;
		LinearLayout rl;
		TextView question;
		CustomEditText answer;
		final int CIRCLE_PADDING = CommonFunctions.convertDpToPixel(5, SurveyFeedback.this);

		LinearLayout.LayoutParams RadioParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		RadioParams.setMargins(20, 10, 10, 20);

		LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cardLayoutParams.setMargins(LR_Margin,LR_Margin,LR_Margin,LR_Margin);

		// The card layout is created before the skip check, so a skipped question allocates a
		// layout that is never attached.
		for(final SurveyQuestions sQues : Questions){
			LinearLayout llView = new LinearLayout(this);
			llView.setOrientation(LinearLayout.VERTICAL);
			llView.setLayoutParams(cardLayoutParams);

			// Speaker-repeated questions with no speaker name get no card and do not advance
			// count; the two readers of LLList skip the same questions so their card index stays
			// aligned.
			if(sQues.REPEAT_FOR_SPEAKERS && !CommonFunctions.HasValue(sQues.SPEAKER_NAME)) {
				continue;
			}
			//if question is normal
			if(!sQues.REPEAT_FOR_SPEAKERS || (count != 0 && sQues.REPEAT_FOR_SPEAKERS && Questions.get(count-1).QUESTION_ID != sQues.QUESTION_ID) || (count == 0 && sQues.REPEAT_FOR_SPEAKERS)) {
				rl = new LinearLayout(this);
				rl.setLayoutParams(RadioParams);

				question = CommonFunctions.getCoustomTextviewRegular(this);
				question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				question.setText(Html.fromHtml(sQues.QUESTION + (sQues.MANDATORY ? "*" : "")));
				question.setId(R.id.txtQuestion);
				question.setTextColor(getResources().getColor(R.color.black));
				rl.addView(question);
				llView.addView(rl);
			}

			//if question is speakers specific
			if(sQues.REPEAT_FOR_SPEAKERS){
				// Each speaker-repeated question also shows the speaker's name in bold under the
				// shared title.
				TextView text1 = CommonFunctions.getCoustomTextviewbold(this);
				text1.setText(sQues.SPEAKER_NAME);
				LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				paramss.setMargins(35,10,10, 20);
				text1.setLayoutParams(paramss);
				text1.setId(R.id.txtQuestion);
				text1.setTextColor(getResources().getColor(R.color.textColor));
				llView.addView(text1);

			}

			//create views according to the question type
			boolean IsRadioButton = sQues.CHOICE_EXISTS && CommonFunctions.HasValue(sQues.CHOICE);
			//TEXT (Radio) or Combo Box
			if(sQues.QUESTION_TYPE.equalsIgnoreCase("Text") || sQues.QUESTION_TYPE.equalsIgnoreCase("combo")){

				//TEXT CHECK POINT-ONLY ADD RADIO
				if(IsRadioButton || sQues.QUESTION_TYPE.equalsIgnoreCase("combo")){
					// Choices and their IDs are parallel pipe-separated lists: CHOICE
					// "Yes|No|Other" with CHOICE_ID "11|12|13" yields three buttons with ids 11,
					// 12 and 13.
					if(CommonFunctions.HasValue(sQues.CHOICE) && CommonFunctions.HasValue(sQues.CHOICE_ID)){
						int i ;
						RadioGroup rg_Choices = new RadioGroup(this);
						rg_Choices.setLayoutParams(RadioParams);

						// The pipe is escaped because split takes a regular expression; an
						// unescaped pipe would split between every character.
						String[] arr = sQues.CHOICE.split("\\|");
						String[] arr_ID = sQues.CHOICE_ID.split("\\|");

						// Empty choice entries are skipped, but the shared index keeps each label
						// paired with the ID at the same position.
						for(i=0;i<arr.length;i++){
							if(CommonFunctions.HasValue(arr[i])){
								RadioButton rb = new RadioButton(this);
								// A non-numeric choice ID throws here; the numeric ID also becomes
								// the view id the RadioGroup reports as checked.
								rb.setId(Integer.parseInt(arr_ID[i]));
								rb.setText(arr[i]);
								rb.setButtonDrawable(null);
								rb.setBackgroundResource(R.drawable.cb_selector);
								// With the button drawable removed, each choice renders as a
								// full-width pill, grey when unchecked and brand-coloured when
								// checked, with text switching from black to white.
								ColorStateList colorStateList_bgtint = new ColorStateList(
										new int[][]{
												new int[]{-android.R.attr.state_checked}, // unchecked
												new int[]{android.R.attr.state_checked}  // checked
										},
										new int[] {
												0xffe6e6e6,
												Constants.brandcolor
										});

								ColorStateList colorStateList_text = new ColorStateList(
										new int[][]{
												new int[]{-android.R.attr.state_checked}, // unchecked
												new int[]{android.R.attr.state_checked}  // checked
										},
										new int[] {
												Color.BLACK,
												Color.WHITE
										});

								rb.setTextColor(colorStateList_text);
								rb.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.regular)));
								rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
								rb.setBackgroundTintList(colorStateList_bgtint);
								rb.setPadding(0,TB_Padding,0,TB_Padding);
								// The tag keeps the ID string, which is what gets read back as the
								// answer.
								rb.setTag(arr_ID[i]);
								rb.setGravity(Gravity.CENTER_HORIZONTAL);
								RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
								params.setMargins(0,0,0,LR_Margin);
								rg_Choices.addView(rb, params);
							}
						}
						// Listeners are attached only after the buttons are added, so building the
						// group never triggers the status check before every card exists.
						rg_Choices.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								hideKeyboard();
								checkSubmitBtnStatus();
								View radioButton = group.findViewById(group.getCheckedRadioButtonId());
								LinearLayout ll = (LinearLayout) group.getParent();
								// Only combo questions end their layout with an EditText. Picking
								// the last choice enables that comment box, and any other choice
								// clears and disables it; with three choices, index 2 equals 3-1
								// and enables it.
								if( ll.getChildAt(ll.getChildCount() - 1) instanceof EditText){
									EditText txtComment = (EditText) ll.getChildAt(ll.getChildCount() - 1);
									int idx = group.indexOfChild(radioButton);
									if (idx == group.getChildCount() - 1) { //The radio button is comment radio button [Other]
										txtComment.setEnabled(true);
									} else { //The radio button is not comment radio button
										txtComment.setText("");
										txtComment.setEnabled(false);
									}
								}
							}
						});
						// For a combo question this group is added before the comment box, which
						// leaves the box as the last child that the listener and onClick look up.
						llView.addView(rg_Choices, RadioParams);
					}
				}

				//TEXT CHECK POINT-IF COMMENT BOX IS NEEDED
				if (!IsRadioButton || sQues.QUESTION_TYPE.equalsIgnoreCase("combo")) {
					// A free-text box is added for text questions without choices and for every
					// combo question, where it serves as the comment for the last choice.
					answer = new CustomEditText(this);
					answer.setHint(App_evaluation_hint);
					answer.setSingleLine(false);
					answer.setBackgroundResource(R.drawable.rounded_border_chk);
					answer.setLines(4);
					answer.setGravity(Gravity.TOP);
					answer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					int leftPadd = CommonFunctions.convertDpToPixel(26f,this);
					answer.setPadding(leftPadd,LR_Margin,LR_Margin,LR_Margin);
					answer.setTextColor(getResources().getColor(R.color.black));
					// For a combo question the box starts disabled until the last choice is
					// picked.
					if(sQues.QUESTION_TYPE.equalsIgnoreCase("combo"))
						answer.setEnabled(false);
					llView.addView(answer, RadioParams);

					// Each keystroke reruns the status check, so Submit turns on as soon as a
					// mandatory text answer gets its first character.
					answer.addTextChangedListener(new TextWatcher() {
						public void afterTextChanged(Editable s) {}

						public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

						public void onTextChanged(CharSequence s, int start, int before, int count) {
							checkSubmitBtnStatus();
						}
					});
				}

			} else if(sQues.QUESTION_TYPE.equalsIgnoreCase("M_Text")) {
				// A multi-select question with no choice data gets no checkboxes, and its answer
				// stays empty.
				if (sQues.CHOICE_EXISTS && CommonFunctions.HasValue(sQues.CHOICE) && CommonFunctions.HasValue(sQues.CHOICE_ID)) {
					int i;
					LinearLayout llCheck = new LinearLayout(this);
					// The fixed id lets the readers find this container by findViewById rather
					// than by position.
					llCheck.setId(R.id.llCheck);
					llCheck.setOrientation(LinearLayout.VERTICAL);
					llCheck.setLayoutParams(cardLayoutParams);
					llCheck.setBackgroundResource(R.drawable.rounded_border_chk);

					CheckBox chk;
					// The same parallel pipe lists as the radio case are used, with each checkbox
					// tagged by its choice ID.
					String[] arr = sQues.CHOICE.split("\\|");
					String[] arr_ID = sQues.CHOICE_ID.split("\\|");

					for (i = 0; i < arr.length; i++) {
						if (CommonFunctions.HasValue(arr[i])) {
							chk = new CheckBox(this);
							LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							paramss.setMargins(LR_Margin,LR_Margin,LR_Margin,LR_Margin);
							chk.setLayoutParams(paramss);
							chk.setGravity(Gravity.TOP);
							chk.setText(arr[i]);
							chk.setChecked(false);
							// setChecked(false) runs before the listener is attached, so building
							// the list never fires a status check.
							chk.setTag(arr_ID[i]);
							chk.setTextColor(getResources().getColor(R.color.black));
							chk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
							chk.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.regular)));

							int[][] states = new int[][] {
									new int[] { -android.R.attr.state_checked}, // unchecked
									new int[] { android.R.attr.state_checked},  // checked
							};

							int[] colors = new int[] {
									getResources().getColor(R.color.label_color),
									Constants.brandcolor
							};

							ColorStateList colorStateList = new ColorStateList(states,colors);
							chk.setButtonDrawable(R.drawable.ic_checkbox_selector);
							chk.setButtonTintList(colorStateList);

							chk.setPadding(30,0,50,0);
							llCheck.addView(chk);

							// Every tick or untick rechecks whether the form is submittable.
							chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									checkSubmitBtnStatus();
								}
							});
						}
					}
					llView.addView(llCheck);
				}
			}else if(sQues.QUESTION_TYPE.equalsIgnoreCase("Number") || sQues.QUESTION_TYPE.equalsIgnoreCase("Rating")){

				// Numeric and rating questions both use a five-step rating bar, and a count of 0
				// counts as unanswered.
				CustomRatingBar ratingBar = new CustomRatingBar(this, Constants.brandcolor);
				ratingBar.setMaxCount(5);
				ratingBar.setSpace(CommonFunctions.convertDpToPixel(30f, this));

				LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				buttonLayoutParams.gravity = Gravity.CENTER;
				buttonLayoutParams.setMargins(20, 10, 10, 30);

				ratingBar.setLayoutParams(buttonLayoutParams);
				llView.addView(ratingBar);
				ratingBar.setOnRatingChangeListener(new CustomRatingBar.OnRatingChangeListener() {
					@Override
					public void onChange(CustomRatingBar P_RatingBar, int PreCount, int CurrentCount) {
						checkSubmitBtnStatus();
					}
				});
			} else if(sQues.QUESTION_TYPE.equalsIgnoreCase("date")) {
				// The date field is non-focusable, so no keyboard opens; taps go to the click
				// listener, which opens a picker instead.
				final CustomEditText dateText = new CustomEditText(this);
				dateText.setSingleLine(true);
				dateText.setFocusable(false);
				dateText.setBackgroundResource(R.drawable.rounded_edittext);
				dateText.setTextColor(getResources().getColor(R.color.textColor));
				LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				buttonLayoutParams.setMargins(5, 5, 5, 5);
				dateText.setPadding(LR_Margin, LR_Margin, LR_Margin, LR_Margin);

				// The prompt is display text only; the answer is read from the tag, which stays
				// null until a date is picked, so the prompt never counts as an answer.
				dateText.setText(getMessage(this,"APP_Select_date"));
				dateText.setTypeface(Typeface.DEFAULT_BOLD);
				dateText.setGravity(Gravity.CENTER);
				dateText.setLayoutParams(RadioParams);

				// Picking a date writes the formatted string to both the tag and the text; the
				// text change fires the watcher, which refreshes Submit.
				dateText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						final Calendar calendar = Calendar.getInstance();
						// The tapped view is stored in a field because onDateSet receives only the
						// picker, not the field it belongs to.
						txtDate = (EditText) view;
						String Date = (String) txtDate.getTag();

						// The stored tag is parsed with the app's date format it was written in, to open
						// the picker on the previous choice; with no stored value it opens on today.
						calendar.setTime(CommonFunctions.HasValue(Date) ? CommonFunctions.convertStringToDate(getCurrentDateFormat(), Date) : new Date());
						int year = calendar.get(Calendar.YEAR);
						int month = calendar.get(Calendar.MONTH);
						int day = calendar.get(Calendar.DAY_OF_MONTH);

						DatePickerDialog datePickerDialog = new DatePickerDialog(
								SurveyFeedback.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
								new DatePickerDialog.OnDateSetListener() {

									@Override
									public void onDateSet(DatePicker view, int year,
														  int monthOfYear, int dayOfMonth) {

										final Calendar c = Calendar.getInstance();
										c.set(Calendar.YEAR, year);
										c.set(Calendar.MONTH, monthOfYear);
										c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

										// The date is formatted with the same getCurrentDateFormat
										// pattern used to parse the tag, so reopening the picker
										// lands on the saved date.
										String Str = CommonFunctions.convertDateToString(getCurrentDateFormat(), c.getTime());
										txtDate.setTag(Str);
										txtDate.setText(Str);
									}
								}, year, month, day);
						datePickerDialog.show();
					}
				});
				llView.addView(dateText, RadioParams);

				// The watcher is attached after the prompt text is set, so building the field does
				// not run a status check while later cards are still missing.
				dateText.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s) {}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

					public void onTextChanged(CharSequence s, int start, int before, int count) {
						checkSubmitBtnStatus();
					}
				});
			}

			// The themed wrapper applies the materialCardView style; the card is the direct child
			// of LLList that the readers fetch by index.
			MaterialCardView materialCardView = new MaterialCardView(new ContextThemeWrapper(this,R.style.materialCardView));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(LR_Margin, TB_Margin, LR_Margin, LR_Margin);
			materialCardView.setLayoutParams(params);
			materialCardView.addView(llView);
			materialCardView.setRadius(cardRadius);
			materialCardView.setCardElevation(TB_Margin);
			LLList.addView(materialCardView);

			// Counts only attached cards, because skipped questions continue before reaching this
			// line.
			count ++;
		}
	}

	@Override
	public View addVerticleLine(Context c){// This function is to create exact view of vertical line to draw
		// Returns a full-width 7dp bar in a light grey as this screen's separator.
		LinearLayout vertical = new LinearLayout(c);
		vertical.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonFunctions.convertDpToPixel(7,SurveyFeedback.this));
		vertical.setLayoutParams(params);
		vertical.setBackgroundColor(Color.parseColor("#F2F1F4"));
		return vertical;
	}

	/**
	 * Dims Submit to half opacity and disables it while isAnswerMandatoryQues is false.
	 */
	private void checkSubmitBtnStatus(){
		if(isAnswerMandatoryQues()){
			txtSubmit.setAlpha(1.0f);
			txtSubmit.setEnabled(true);
		}else {
			txtSubmit.setAlpha(0.5f);
			txtSubmit.setEnabled(false);
		}
	}

	/**
	 * When any mandatory question is present, every mandatory one must be answered; otherwise at
	 * least one answer is enough. With no questions it returns false, so Submit stays disabled.
	 */
	private boolean isAnswerMandatoryQues(){
		boolean MandatoryCheck = true, AnyAnswerGivenCheck = false, isMandatoryQues = false;
		int index=-1;

		//If any of the Question(s) is Answered OR check for question whose Mandatory is true
		for(int i = 0; i<Questions.size();i++){
			// The answer extraction here repeats the submit branch of onClick, and both must
			// follow the widget layout BindQuestions creates for each type.
			SurveyQuestions QA = Questions.get(i);
			// This skip mirrors BindQuestions; if the two differ, index points at the wrong card
			// and the casts below can fail.
			if(QA.REPEAT_FOR_SPEAKERS && !CommonFunctions.HasValue(QA.SPEAKER_NAME)) {
				continue;
			} index++;
			MaterialCardView materialCardView = (MaterialCardView)(LLList.getChildAt(index));
			LinearLayout llQuestion = (LinearLayout)materialCardView.getChildAt(0);
			String answer = "";

			//if the option is Text box
			if(QA.QUESTION_TYPE.equalsIgnoreCase("Text") || QA.QUESTION_TYPE.equalsIgnoreCase("combo")){
				// Radio mode is chosen only from CHOICE, so it requires CHOICE_EXISTS and a
				// non-empty CHOICE, matching the rule used when building.
				boolean IsRadioButton = QA.CHOICE_EXISTS && CommonFunctions.HasValue(QA.CHOICE);

				//If there any Radio Choices exists
				if(IsRadioButton || QA.QUESTION_TYPE.equalsIgnoreCase("combo")){
					for(int k = 0; k< llQuestion.getChildCount();k++) {
						if (llQuestion.getChildAt(k) instanceof RadioGroup) {
							RadioGroup RG = (RadioGroup) llQuestion.getChildAt(k);
							View radioButton = RG.findViewById(RG.getCheckedRadioButtonId());
							if (radioButton != null) {
								// The answer is the checked button's ID tag, and is left empty
								// when nothing is checked.
								answer = radioButton.getTag().toString();

								// For this check a combo answer is already non-empty once it holds
								// the ID and the pipe, so the comment text does not change the
								// result.
								if(QA.QUESTION_TYPE.equalsIgnoreCase("combo")){
									answer += "|";
									int idx = RG.indexOfChild(radioButton);
									if (idx == RG.getChildCount() - 1) { //The radio button is comment radio button [Other]
										if (llQuestion.getChildAt(llQuestion.getChildCount() - 2) instanceof EditText) {
											EditText txtAnswer = (EditText) llQuestion.getChildAt(llQuestion.getChildCount() - 2);
											answer += CommonFunctions.encodeXmlAttribute(txtAnswer.getText().toString());
										}
									}
								}
							}
							break;
						}
					}

					//If there are No Radio Choices to be displayed
				}else{
					// The first EditText in the card is the free-text box, and its encoded text is
					// the answer.
					for(int k = 0; k< llQuestion.getChildCount();k++) {
						if (llQuestion.getChildAt(k) instanceof EditText) {
							EditText txtAnswer = (EditText) llQuestion.getChildAt(k);
							answer = CommonFunctions.encodeXmlAttribute(txtAnswer.getText().toString());
							break;
						}
					}
				}

				//if the Question contains check box choices
			} else if(QA.QUESTION_TYPE.equalsIgnoreCase("M_Text")){
				// Checked IDs are joined with pipes; with 11 and 13 ticked this builds "11|13|",
				// and the trailing pipe is then cut to give "11|13".
				if(QA.CHOICE_EXISTS && CommonFunctions.HasValue(QA.CHOICE) && CommonFunctions.HasValue(QA.CHOICE_ID)){
					LinearLayout llCheck = (LinearLayout) llQuestion.findViewById(R.id.llCheck);
					answer = "";
					for (int k = 0; k < llCheck.getChildCount(); k++) {
						if (llCheck.getChildAt(k) instanceof CheckBox) {
							CheckBox c = (CheckBox) llCheck.getChildAt(k);
							if (c.isChecked()) { //We get the respective IDs only if check boxes are clicked
								answer = answer + c.getTag() + "|";
							}
						}
					}

					if (CommonFunctions.HasValue(answer) && answer.contains("|")) {
						answer = answer.substring(0, answer.lastIndexOf('|'));
					}
				}
			} else  if(QA.QUESTION_TYPE.equalsIgnoreCase("Number") || QA.QUESTION_TYPE.equalsIgnoreCase("Rating")){
				// A rating of 0 means nothing was chosen and leaves the answer empty.
				answer = "";
				for(int k = 0; k< llQuestion.getChildCount();k++) {
					if (llQuestion.getChildAt(k) instanceof CustomRatingBar) {
						CustomRatingBar rb = (CustomRatingBar)llQuestion.getChildAt(k);
						int rating = rb.getCount();
						if(rating > 0)
							answer = "" + rating;
					}
				}
			}else  if(QA.QUESTION_TYPE.equalsIgnoreCase("date")){
				// The tag holds the picked date string; a null tag means no date was chosen.
				answer = "";
				for(int k = 0; k< llQuestion.getChildCount();k++) {
					if (llQuestion.getChildAt(k) instanceof EditText) {
						EditText dateTxt = (EditText)llQuestion.getChildAt(k);
						if(dateTxt.getTag() != null)
							answer = dateTxt.getTag().toString();
					}
				}
			}

			// One unanswered mandatory question makes MandatoryCheck false for good; answers to
			// optional questions only feed AnyAnswerGivenCheck.
			if(!CommonFunctions.HasValue(answer) && QA.MANDATORY){
				MandatoryCheck = false;
			} else if(CommonFunctions.HasValue(answer)){
				AnyAnswerGivenCheck = true;
			}

			if(QA.MANDATORY)
				isMandatoryQues = true;
		}

		// For example, with one mandatory question answered and an optional one blank,
		// isMandatoryQues is true and MandatoryCheck is true, so the result is true.
		return isMandatoryQues?MandatoryCheck:AnyAnswerGivenCheck;
	}

	@Override
	public void onClick(View v) {
		// imgCancel simply closes the screen; R.id.imgSave is the Submit view.
		switch(v.getId()) {

			case R.id.imgCancel:
				finish();
				break;

			// Collects each answer the same way isAnswerMandatoryQues does, then builds an ITEM
			// only for questions that have an answer.
			case R.id.imgSave:
				int index = -1;
				boolean IsChecked = false;
				boolean MandatoryCheck = true;
				// The payload is assembled as a string, with ITEM elements appended between ROOT
				// tags.
				String ROOT = "<ROOT>";
				// A missing LMS survey ID is sent as an empty ITEM_CODE.
				String LMS_ID = CommonFunctions.HasValue(LMS_SURVEY_ID)?LMS_SURVEY_ID:"";
				String USER_CODE = GetUserID();

				for(int i = 0; i<Questions.size();i++){
					SurveyQuestions QA = Questions.get(i);
					// This is the same skip as BindQuestions, so index tracks the card for
					// question i.
					if(QA.REPEAT_FOR_SPEAKERS && !CommonFunctions.HasValue(QA.SPEAKER_NAME)) {
						continue;
					} index++;
					MaterialCardView materialCardView = (MaterialCardView)(LLList.getChildAt(index));
					LinearLayout llQuestion = (LinearLayout)materialCardView.getChildAt(0);
					String answer = "";

					//if the option is Text box
					if(QA.QUESTION_TYPE.equalsIgnoreCase("Text") || QA.QUESTION_TYPE.equalsIgnoreCase("combo")){
						// Radio mode is selected exactly as in the other two places, so the branch
						// lines up with the widgets that were built.
						boolean IsRadioButton = QA.CHOICE_EXISTS && CommonFunctions.HasValue(QA.CHOICE);

						//If there any Radio Choices exists
						if(IsRadioButton || QA.QUESTION_TYPE.equalsIgnoreCase("combo")){
							for(int k = 0; k< llQuestion.getChildCount();k++) {
								if (llQuestion.getChildAt(k) instanceof RadioGroup) {
									RadioGroup RG = (RadioGroup) llQuestion.getChildAt(k);
									View radioButton = RG.findViewById(RG.getCheckedRadioButtonId());
									if (radioButton != null) {
										answer = radioButton.getTag().toString();
										// A combo answer is the choice ID, a pipe, and then the
										// encoded comment-box text, so "13|" plus whatever was
										// typed; an empty comment leaves just "13|".
										if(QA.QUESTION_TYPE.equalsIgnoreCase("combo")){
											answer += "|";
											// The comment box is taken as the last child of the
											// card, which is where BindQuestions puts it for combo
											// questions.
											if (llQuestion.getChildAt(llQuestion.getChildCount() - 1) instanceof EditText) {
												EditText txtAnswer = (EditText) llQuestion.getChildAt(llQuestion.getChildCount() - 1);
												answer += CommonFunctions.encodeXmlAttribute(txtAnswer.getText().toString());
											}
										}
									}
									break;
								}
							}
						//If there are No Radio Choices to be displayed
						}else{
							for(int k = 0; k< llQuestion.getChildCount();k++) {
								if (llQuestion.getChildAt(k) instanceof EditText) {
									EditText txtAnswer = (EditText) llQuestion.getChildAt(k);
									answer = CommonFunctions.encodeXmlAttribute(txtAnswer.getText().toString());
									break;
								}
							}
						}

						//if the Question contains check box choices
					} else if(QA.QUESTION_TYPE.equalsIgnoreCase("M_Text")){
						// Produces the same pipe-joined list of ticked IDs as the check above,
						// without a trailing pipe.
						if(QA.CHOICE_EXISTS && CommonFunctions.HasValue(QA.CHOICE) && CommonFunctions.HasValue(QA.CHOICE_ID)){
							LinearLayout llCheck = (LinearLayout) llQuestion.findViewById(R.id.llCheck);
							answer = "";
							for (int k = 0; k < llCheck.getChildCount(); k++) {
								if (llCheck.getChildAt(k) instanceof CheckBox) {
									CheckBox c = (CheckBox) llCheck.getChildAt(k);
									if (c.isChecked()) { //We get the respective IDs only if check boxes are clicked
										answer = answer + c.getTag() + "|";
									}
								}
							}

							if (CommonFunctions.HasValue(answer) && answer.contains("|")) {
								answer = answer.substring(0, answer.lastIndexOf('|'));
							}
						}
					} else  if(QA.QUESTION_TYPE.equalsIgnoreCase("Number") || QA.QUESTION_TYPE.equalsIgnoreCase("Rating")){
						answer = "";
						for(int k = 0; k< llQuestion.getChildCount();k++) {
							if (llQuestion.getChildAt(k) instanceof CustomRatingBar) {
								CustomRatingBar rb = (CustomRatingBar)llQuestion.getChildAt(k);
								// Sends the star count, from 1 to 5; zero stars sends no ITEM.
								int rating = rb.getCount();
								if(rating > 0)
									answer = "" + rating;
							}
						}
					} else  if(QA.QUESTION_TYPE.equalsIgnoreCase("date")){
						answer = "";
						for(int k = 0; k< llQuestion.getChildCount();k++) {
							if (llQuestion.getChildAt(k) instanceof EditText) {
								EditText dateTxt = (EditText)llQuestion.getChildAt(k);
								if(dateTxt.getTag() != null)
									answer = dateTxt.getTag().toString();
							}
						}
					}

					// A blank mandatory answer stops the send after the loop ends, even if other
					// answers were built.
					if(!CommonFunctions.HasValue(answer) && QA.MANDATORY){
						MandatoryCheck = false;
					}

					// IsChecked records that at least one ITEM was written, which is required
					// before sending.
					if(CommonFunctions.HasValue(answer)) {
						IsChecked = true;
						ROOT = ROOT + "<ITEM>";
						// SUB_CODE is added only when there is a speaker ID, and a speaker ID of
						// "0" is sent as an empty element.
						if(CommonFunctions.HasValue(QA.SPEAKER_ID))
							ROOT = ROOT + "<SUB_CODE>" + CommonFunctions.decodeSpecialChars(QA.SPEAKER_ID.equalsIgnoreCase("0")?"":QA.SPEAKER_ID) + "</SUB_CODE>";
						ROOT = ROOT + "<QUESTION_ID>" + CommonFunctions.decodeSpecialChars(Integer.toString(QA.QUESTION_ID)) + "</QUESTION_ID>";
						ROOT = ROOT + "<ITEM_CODE>" + CommonFunctions.decodeSpecialChars(LMS_ID) + "</ITEM_CODE>";
						ROOT = ROOT + "<SURVEY_ID>" + CommonFunctions.decodeSpecialChars(SurveyID) + "</SURVEY_ID>";
						ROOT = ROOT + "<ID>" + CommonFunctions.decodeSpecialChars(USER_CODE) + "</ID>";
						// The answer is inserted as is, since free text was already passed through
						// encodeXmlAttribute when it was read.
						ROOT = ROOT + "<ANSWER>" + answer + "</ANSWER>";
						ROOT = ROOT + "</ITEM>";
					}
				}

				// Example payload: ROOT containing ITEM with QUESTION_ID 7, ITEM_CODE, SURVEY_ID,
				// the user's ID and ANSWER 4.
				ROOT = ROOT + "</ROOT>";

				// The mandatory check runs before the empty check, so a blank mandatory question
				// shows FeedbackMandatory even if nothing else was answered.
				if(MandatoryCheck) {
					if (IsChecked) {
						//Call Web API to insert Selected Answers
						WSResponce responce = new WSResponce(SurveyFeedback.this);
						// The save reply is handled asynchronously in runSave; this branch returns
						// right after starting the request.
						WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runSave, WSResponce.METHOD_POST);

						// The ROOT payload goes in the fourth argument of getRequestBody,
						// alongside the SaveSurveyAns operation name.
						String xml = CommonFunctions.getRequestBody(getString(R.string.SaveSurveyAns), "", "", ROOT);
						request.SetUploadJsonResponce(true);
						request.AddParameters("request body", xml);

						responce.AddRequest(request);
						responce.Start();
					} else
						ShowAlert(getMessage(SurveyFeedback.this, "APP_One_Ans_Required"));
				}else
					ShowAlert(getMessage(SurveyFeedback.this, "FeedbackMandatory"));
				break;
		}
	}

	/**
	 * Handles the reply to InsertUpdateRecord. Success closes the screen with RESULT_OK, and any
	 * other reply shows FeedbackFailed and leaves the form open for another try.
	 */
	RunnableResponse runSave = new RunnableResponse() {

		@Override
		public void run() {
			boolean isSuccess = false;
			// An empty reply leaves isSuccess false and Points unchanged.
			if(CommonFunctions.HasValue(Response))
			{
				// Success is detected by a case-insensitive "success" anywhere in the RESPONSE
				// field, and that same text is what gets returned as Points.
				Points = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");// getting Points here from response
				isSuccess = CommonFunctions.convertStringToLowerCase(Points).contains("success");
			}

			// The screen is closed only from the dialog's OK button, so the result is set after
			// the user acknowledges success.
			if(isSuccess)
			{
				CustomDialog customDialog=new CustomDialog();
				customDialog.showAlert(SurveyFeedback.this,CommonActivity.getMessage(SurveyFeedback.this,"alertTitle"),CommonActivity.getMessage(SurveyFeedback.this,"FeedbackSuccess"),CommonActivity.getMessage(SurveyFeedback.this,"APP_OK"),new CustomDialog.AlertButtonListener() {
					@Override
					public void onPositiveButtonClick(Dialog dialog) {
						dialog.dismiss();
						// The intent only carries data back through setResult; it is not started
						// as an activity.
						Intent intent = new Intent(SurveyFeedback.this, HomeScreen.class);
						intent.putExtra("Points", Points);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}
			else
				ShowAlert(CommonActivity.getMessage(SurveyFeedback.this, "FeedbackFailed"));

		}
	};

	@Override
	public void updateAnalytics(){
		// Records one CLICK analytics row for this survey, stamped with the GMT time, then closes
		// the database.
		AnalyticsDB db = new AnalyticsDB(this);
		// An unset selected source is stored as an empty string; the header is stored as it is,
		// which is null when no header extra was passed.
		db.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "",
				"", "CLICK", SurveyID, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
				CommonFunctions.HasValue(Constants.selected_source)?Constants.selected_source:"", "", "", header);
		db.close();
	}

}
