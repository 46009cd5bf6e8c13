/*
 * Runs the member search filter screen, where the user sets a name, optional categories, a
 * location and a "my chapter only" toggle. Filter values are read from AppSharedPref when the
 * screen is built, edited in memory through the list rows, and written back when Search is tapped,
 * which returns RESULT_OK. Categories come from a web service; the reply is parsed from XML into
 * three index-aligned lists that feed a multi-choice dialog. Location editing is handed to
 * AddressFilter through startActivityForResult, and onActivityResult reads its outcome back. Every
 * change to filter state calls Rebind, which rebuilds the list adapter and refreshes the button
 * states.
 */
package com.ElneZa.MemberSuite.MemberLocator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MemberLocatorDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.sliceview.Slice;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomEditText;
import com.ElneZa.MemberSuite.utility.CustomListView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class MemberFilter extends BaseActivity {
	private CustomListView filterListView;
	private MemberFilterAdapter adapter;
	private TextView txtSearch, txtClear;
	/**
	 * Category descriptions shown in the dialog. Index i here, in arrayCode and in markerCode is
	 * treated as the same category: Save reads arrayCode.get(i) and array.get(i) with one index.
	 */
	private List<String> array = new ArrayList<String>();
	private List<String> arrayCode = new ArrayList<String>();
	private List<String> markerCode = new ArrayList<String>();
	/**
	 * Per-category checked state for the open dialog. It is rebuilt and sized to array each time
	 * the dialog opens, so a cancelled dialog leaves no trace.
	 */
	private boolean[] selected = null;
	/**
	 * Set true once a non-empty category reply has been handled. While it is false, tapping the
	 * category row asks the server again instead of opening the dialog.
	 */
	private boolean WScalled = false;
	private String CurrentName = "", CurrentCategory = "", CurrentCategoryDesc = "", CurrentAddress = "",
			Latitude = "", Longitude = "";
	/**
	 * -1 is the default when no radius is stored. The radius is shown only when the
	 * MemRadiusEnabled preference is set.
	 */
	private int CurrentRadius = -1;
	private boolean isMyChapterOnly = false;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_filter);
		inisializeview();
	}

	/**
	 * The views must be looked up before Rebind runs, because changeButtonActions reads txtSearch
	 * and txtClear. The stored filter values are loaded before Rebind so that the first adapter
	 * shows them.
	 */
	protected void inisializeview() {
		setHeader(getMessage(this, "APP_Search_Filter"));
		changeFontSize(this);
		filterListView = (CustomListView) findViewById(R.id.LlListView);
		filterListView.setDivider(null);
		txtSearch = (TextView) findViewById(R.id.txtSearch);
		txtSearch.setTag("donotchangefont");
		txtSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 4);
		txtSearch.setText(getMessage(this, "APP_Dir_Search_with_Filter"));
		SetBackground(true, txtSearch);
		txtSearch.setOnClickListener(clickListener);
		txtClear = (TextView) findViewById(R.id.txtClear);
		txtClear.setTextColor(Constants.brandcolor);
		txtClear.setTag("donotchangefont");
		txtClear.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + 2);
		txtClear.setText(getMessage(this, "APP_Reset_ALL"));
		txtClear.setOnClickListener(clickListener);
		TextView back = (TextView) this.findViewById(R.id.back);
		findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		if (!WScalled)
			getCategory();
		CurrentName = AppSharedPref.getString("MemTitle", "");
		CurrentCategory = AppSharedPref.getString("MemCategory", "");
		CurrentCategoryDesc = AppSharedPref.getString("MemCategoryDesc", "");
		CurrentRadius = AppSharedPref.getInt("MemRadius", -1);
		CurrentAddress = AppSharedPref.getString("MemAddress", "");
		// Coordinates are kept as strings and default to "0" when no location has been picked.
		Latitude = AppSharedPref.getString("Memlat", "0");
		Longitude = AppSharedPref.getString("Memlng", "0");
		isMyChapterOnly = AppSharedPref.getBoolean("MemChapterOnly", false);
		Rebind();
	}

	/**
	 * Search saves the in-memory filter and closes with RESULT_OK. Reset blanks every field,
	 * restores the location preferences to their defaults (country "USA", all enabled flags off),
	 * saves the blank filter, empties MemberLocatorDB and redraws. Reset does not clear the stored
	 * Memlat, Memlng or MemRadius preferences, only the in-memory copies.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			if (v == txtSearch) {
				if (!CommonFunctions.HasValue(CurrentName))
					Rebind();
				storeInSharedPref();
				setResult(RESULT_OK);
				finish();
			} else if (v == txtClear) {
				CurrentRadius = -1;
				CurrentAddress = "";
				CurrentCategory = "";
				CurrentCategoryDesc = "";
				CurrentName = "";
				Latitude = "0";
				Longitude = "0";
				isMyChapterOnly = false;
				AppSharedPref.putString("MemZip", "");
				AppSharedPref.putString("MemCity", "");
				AppSharedPref.putString("MemState", "");
				AppSharedPref.putString("MemCountry", "USA");
				AppSharedPref.putBoolean("MemRadiusEnabled", false);
				AppSharedPref.putBoolean("MemLocationEnabled", false);
				AppSharedPref.putBoolean("MemZipEnabled", false);
				AppSharedPref.putBoolean("MemCountryEnabled", false);
				storeInSharedPref();
				new MemberLocatorDB(MemberFilter.this).DeleteAll();
				Rebind();
			}
		}
	};

	// Dims and disables the search/reset buttons when no filter is set
	private void changeButtonActions() {
		// A filter counts as set when any of name, category, address or chapter-only has a value;
		// radius or coordinates alone do not count. Buttons are disabled by removing their click
		// listener, while the views themselves stay enabled.
		if (!CommonFunctions.HasValue(CurrentName) && !CommonFunctions.HasValue(CurrentCategory)
				&& !CommonFunctions.HasValue(CurrentAddress) && !isMyChapterOnly) {
			txtSearch.setAlpha(0.3f);
			txtSearch.setOnClickListener(null);
			txtClear.setAlpha(0.3f);
			txtClear.setTextColor(getResources().getColor(R.color.textColor));
			txtClear.setOnClickListener(null);
		} else {
			txtSearch.setAlpha(1f);
			txtSearch.setOnClickListener(clickListener);
			txtClear.setAlpha(1f);
			txtClear.setTextColor(Constants.brandcolor);
			txtClear.setOnClickListener(clickListener);
		}
	}

	/**
	 * Persists only name, category codes, category description, chapter flag and address.
	 * Latitude, Longitude and CurrentRadius are not written here.
	 */
	private void storeInSharedPref() {
		AppSharedPref.putString("MemTitle", CurrentName);
		AppSharedPref.putString("MemCategory", CurrentCategory);
		AppSharedPref.putBoolean("MemChapterOnly", isMyChapterOnly);
		AppSharedPref.putString("MemCategoryDesc", CurrentCategoryDesc);
		AppSharedPref.putString("MemAddress", CurrentAddress);
	}

	/**
	 * A new adapter is built instead of calling notifyDataSetChanged, so that isCategoryNeeded and
	 * the cached message strings are evaluated again and every row is re-inflated from current
	 * state.
	 */
	private void Rebind() {
		changeButtonActions();
		adapter = new MemberFilterAdapter();
		filterListView.setAdapter(adapter);
	}

	/**
	 * Row layout by position: 0 is the name field, 1 is categories (or location when no category
	 * label exists), 2 is location, and 3 is the chapter toggle.
	 */
	private class MemberFilterAdapter extends BaseAdapter {
		boolean isCategoryNeeded = false;
		String APP_Org_Name, APP_Tab_All, APP_Category_ML, APP_Dir_Search_Name_hint;

		public MemberFilterAdapter() {
			isCategoryNeeded = isCategoryNeeded();
			APP_Org_Name = CommonActivity.getMessage(MemberFilter.this, "APP_Org_Name");
			APP_Tab_All = CommonActivity.getMessage(MemberFilter.this, "APP_Tab_Any");
			APP_Category_ML = CommonActivity.getMessage(MemberFilter.this, "APP_Category_ML");
			APP_Dir_Search_Name_hint = CommonActivity.getMessage(MemberFilter.this, "APP_Dir_Search_Name_hint");
		}

		@Override
		public int getCount() {
			// Four rows only when a category label exists and the logged-in user has a chapter.
			// Without a chapter there are three. Without a category label there are two (name and
			// location), so the chapter row can appear only alongside categories.
			if (isCategoryNeeded) {
				UserInfo userInfo = getLoggedInUser();
				if (userInfo != null && CommonFunctions.HasValue(userInfo.CHAPTER))
					return 4;
				else
					return 3;
			} else {
				return 2;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {

			// A fresh view is inflated on every call and convertView is ignored. Because of this,
			// the listeners added below never pile up on a recycled row.
			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.member_filter_item_new, null);
			final LinearLayout llFrame = (LinearLayout) view.findViewById(R.id.llFrame);
			LayoutParams params = (LayoutParams) llFrame.getLayoutParams();
			Slice slice = new Slice(llFrame);
			slice.setRadius(8);
			slice.showLeftTopRect(false);
			slice.showRightTopRect(false);
			slice.showRightBottomRect(false);
			slice.showLeftBottomRect(false);
			slice.showTopEdgeShadow(true);
			slice.showBottomEdgeShadow(true);

			CheckBox cbChapter = (CheckBox) view.findViewById(R.id.cbChapter);
			final ToggleButton tglButton = (ToggleButton) view.findViewById(R.id.tgButton);
			// Attached on every row, but the toggle is made visible only for position 3. It tints
			// the toggle background with the brand colour while checked, then updates the chapter
			// flag and the button states.
			tglButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked)
						buttonView.getBackground().setColorFilter(Constants.brandcolor, PorterDuff.Mode.SRC_ATOP);
					else
						buttonView.getBackground().setColorFilter(null);
					isMyChapterOnly = isChecked;
					changeButtonActions();
				}
			});
			// Defaults shared by all rows; each case below overrides what its row needs.
			cbChapter.setVisibility(View.GONE);
			TextView txtChk = (TextView) view.findViewById(R.id.txtChk);
			txtChk.setVisibility(View.GONE);
			txtChk.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					CommonActivity.isTablet ? Constants.TabletFontSize : Constants.FontSize);
			LinearLayout llContent = (LinearLayout) view.findViewById(R.id.llContent);
			llContent.setVisibility(View.VISIBLE);

			TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
			TextView txtDesc = (TextView) view.findViewById(R.id.txtDesc);
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					CommonActivity.isTablet ? Constants.TabletFontSize : Constants.FontSize);
			txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					CommonActivity.isTablet ? Constants.TabletFontSize : Constants.FontSize);
			final CustomEditText edtName = (CustomEditText) view.findViewById(R.id.edtName);

			final ImageView imgIcon = (ImageView) view.findViewById(R.id.imageView1);
			imgIcon.setVisibility(View.VISIBLE);
			view.findViewById(R.id.imgUser).setVisibility(View.GONE);
			txtDesc.setVisibility(View.VISIBLE);
			edtName.setVisibility(View.GONE);

			switch (position) {
			case 0:
				txtTitle.setText(CommonFunctions.HasValue(APP_Org_Name) ? APP_Org_Name
						: CommonActivity.getMessage(MemberFilter.this, "APP_Org_Name"));
				txtDesc.setVisibility(View.GONE);
				imgIcon.setVisibility(View.GONE);
				edtName.setVisibility(View.VISIBLE);
				edtName.setText(CommonFunctions.HasValue(CurrentName) ? CurrentName : "");
				edtName.setHint(CommonFunctions.HasValue(APP_Dir_Search_Name_hint) ? APP_Dir_Search_Name_hint
						: CommonActivity.getMessage(MemberFilter.this, "APP_Dir_Search_Name_hint"));
				// Each keystroke goes straight into CurrentName and re-checks the buttons. No
				// Rebind happens here, so the field keeps focus while typing.
				edtName.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						CurrentName = s.toString();
						changeButtonActions();
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				edtName.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Because && binds tighter than ||, the text is cleared either when a hint
						// message exists and the text equals the "Any" label, or when the text
						// equals the hint message itself. In both cases placeholder text is not
						// kept as a search term.
						if(hasFocus)
						if (CommonFunctions.HasValue(APP_Dir_Search_Name_hint) && APP_Tab_All.equals(edtName.getText().toString())
								|| edtName.getText().toString().equals(
										CommonActivity.getMessage(MemberFilter.this, "APP_Dir_Search_Name_hint")))
							edtName.setText("");
					}
				});
				break;

			case 1:
				if (isCategoryNeeded) {
					txtTitle.setText(CommonFunctions.HasValue(APP_Category_ML) ? APP_Category_ML
							: CommonActivity.getMessage(MemberFilter.this, "APP_Category_ML"));
					// Shows the chosen category names, falling back to the "Any" label when none
					// are chosen.
					txtDesc.setText(CommonFunctions.HasValue(CurrentCategoryDesc) ? CurrentCategoryDesc
							: (CommonFunctions.HasValue(APP_Tab_All) ? APP_Tab_All
									: CommonActivity.getMessage(MemberFilter.this, "APP_Tab_Any")));
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// When categories have loaded but the list is empty, a tap does
							// nothing.
							if (!WScalled) {
								getCategory();
							} else if (array.size() > 0) {
								selected = new boolean[array.size()];
								// CurrentCategory holds comma-separated codes, matched against
								// arrayCode ignoring case. Example: "A,c" with codes [a, b, C]
								// gives selected [true, false, true].
								if (CommonFunctions.HasValue(CurrentCategory)) {
									String[] cCategory = CurrentCategory.split(",");
									for (int i = 0; i < cCategory.length; i++) {
										for (int j = 0; j < arrayCode.size(); j++) {
											if (cCategory[i].equalsIgnoreCase(arrayCode.get(j)))
												selected[j] = true;
										}
									}
								}
								AlertDialog.Builder builder = new AlertDialog.Builder(MemberFilter.this);
								builder.setTitle(CommonFunctions.HasValue(APP_Category_ML) ? APP_Category_ML
										: CommonActivity.getMessage(MemberFilter.this, "APP_Category_ML"));

								// Each category row gets a marker icon. markerCode is parsed as an
								// int; a missing entry or a non-number is caught and keeps the
								// default 1. Values 2 to 9 pick m2 to m9, and any other value
								// keeps m1. The two leading spaces in the text separate it from
								// the icon.
								ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(),
										android.R.layout.select_dialog_multichoice, array) {
									@Override
									public View getView(int position, View convertView, ViewGroup parent) {
										View view = super.getView(position, convertView, parent);

										TextView textView = (TextView) view.findViewById(android.R.id.text1);
										int drawable = R.drawable.m1;
										int markerType = 1;
										try {
											markerType = Integer.parseInt(markerCode.get(position));
										} catch (Exception e) {

										}

										switch (markerType) {
										case 2:
											drawable = R.drawable.m2;
											break;
										case 3:
											drawable = R.drawable.m3;
											break;
										case 4:
											drawable = R.drawable.m4;
											break;
										case 5:
											drawable = R.drawable.m5;
											break;
										case 6:
											drawable = R.drawable.m6;
											break;
										case 7:
											drawable = R.drawable.m7;
											break;
										case 8:
											drawable = R.drawable.m8;
											break;
										case 9:
											drawable = R.drawable.m9;
											break;
										default:
											break;
										}

										textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0);
										textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
										textView.setText("  " + array.get(position));

										return view;
									}
								};
								builder.setAdapter(adapter, null);

								builder.setPositiveButton(CommonActivity.getMessage(MemberFilter.this, "APP_Save"),
										new DialogInterface.OnClickListener() {
									// Joins the checked codes and names in index order. Example:
									// selected [true, false, true], codes [a, b, C] and names [X,
									// Y, Z] give code "a,C" and name "X,Z". With nothing checked
									// both become "" and the row falls back to "Any".
									public void onClick(DialogInterface dialog, int id) {
										String code = "", selectedName = "";
										for (int i = 0; i < selected.length; i++) {
											if (selected[i]) {
												if (CommonFunctions.HasValue(code))
													code += ",";
												if (CommonFunctions.HasValue(selectedName))
													selectedName += ",";
												code += arrayCode.get(i);
												selectedName += array.get(i);
											}
										}
										// CurrentCategory changes only when the chosen codes
										// differ, ignoring case, from the current ones. The
										// description is always replaced.
										if (!CurrentCategory.equalsIgnoreCase(code))
											CurrentCategory = code;
										CurrentCategoryDesc = selectedName;
										Rebind();
									}
								}).setNegativeButton(CommonActivity.getMessage(MemberFilter.this, "APP_Cancel"), null);

								AlertDialog alertDialog = builder.create();

								ListView listView = alertDialog.getListView();
								listView.setAdapter(new ArrayAdapter(getBaseContext(),
										android.R.layout.select_dialog_multichoice, array));
								// Each tap copies the row's new checked state into selected, so
								// selected mirrors the list until Save reads it. Cancel just
								// discards it.
								listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										CheckedTextView cb = (CheckedTextView) view;
										selected[position] = cb.isChecked();
									}
								});

								listView.setDivider(null);
								listView.setDividerHeight(-1);

								// The stored selection is applied once the dialog is shown,
								// because the dialog's list view is only used for checking rows at
								// that point.
								alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
									@Override
									public void onShow(DialogInterface dialog) {
										ListView listView = ((AlertDialog) dialog).getListView();
										for (int i = 0; i < selected.length; i++) {
											if (selected[i]) {
												listView.setItemChecked(i, true);
											} else {
												listView.setItemChecked(i, false);
											}
										}
									}
								});
								alertDialog.show();
							}
						}
					});
				} else {
					// With no category label, position 1 becomes the location row and position 2
					// is never requested.
					addLocationFilter(txtTitle, txtDesc, view);
				}
				break;

			case 2:
				addLocationFilter(txtTitle, txtDesc, view);
				break;

			case 3:
				tglButton.setVisibility(View.VISIBLE);
				tglButton.setChecked(isMyChapterOnly);
				if (isMyChapterOnly) {
					tglButton.getBackground().setColorFilter(Constants.brandcolor, PorterDuff.Mode.SRC_ATOP);
				} else {
					tglButton.getBackground().setColorFilter(null);
				}
				txtChk.setText(CommonActivity.getMessage(MemberFilter.this, "APP_My_Chapter"));
				txtChk.setVisibility(View.VISIBLE);
				llContent.setVisibility(View.GONE);
				txtDesc.setVisibility(View.GONE);
				imgIcon.setVisibility(View.GONE);
				// Tapping anywhere on the row flips the toggle, which fires the checked-change
				// listener above, so the chapter flag and the buttons update.
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isMyChapterOnly)
							tglButton.setChecked(false);
						else
							tglButton.setChecked(true);
					}
				});
				break;
			}
			return view;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		isSUCCESS_RESULT = resultCode == RESULT_OK;
		Latitude = AppSharedPref.getString("Memlat", "0");
		Longitude = AppSharedPref.getString("Memlng", "0");
		CurrentAddress = AppSharedPref.getString("MemAddress", "");
		CurrentRadius = AppSharedPref.getInt("MemRadius", -1);
		if (data != null && resultCode == RESULT_OK) {
			CurrentAddress = data.getStringExtra("MemAddr");
			Latitude = data.getStringExtra("Memlat");
			Longitude = data.getStringExtra("Memlng");
		}
		Rebind();
	}

	@Override
	public void onStart() {
		// The slide animation plays only on the first start after creation. isCreated is then
		// cleared, so later restarts skip it.
		if (isCreated)
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

		isCreated = false;
		super.onStart();
	}

	/**
	 * Receives the category reply in Response. An empty reply does nothing and leaves WScalled
	 * false, so the next tap on the category row retries. Parsing runs on the UI thread, so the
	 * lists change on the same thread that the adapter and dialog read them from.
	 */
	RunnableResponse Category = new RunnableResponse() {
		public void run() {
			if (CommonFunctions.HasValue(Response)) {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// Set before parsing, so even a reply that fails to parse counts as
							// loaded and will not be fetched again.
							WScalled = true;
							XmlPullParser parser = Xml.newPullParser();
							parser.setInput(new StringReader(Response));
							int eventType = parser.getEventType();

							while (eventType != XmlPullParser.END_DOCUMENT) {
								String eltName;
								switch (eventType) {
								// Each DESCRIPTION, CODE or MARKER start tag appends its text to
								// the matching list; all other tags are skipped. The lists are
								// appended to, never cleared.
								case XmlPullParser.START_TAG:
									eltName = parser.getName();
									if ("DESCRIPTION".equals(eltName))
										array.add(parser.nextText());

									if ("CODE".equals(eltName))
										arrayCode.add(parser.nextText());

									if ("MARKER".equals(eltName))
										markerCode.add(parser.nextText());

									break;
								}
								eventType = parser.next();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		}
	};

	/**
	 * Posts a validation-code request for MEMBER_CATEGORY to the GetData endpoint. The reply is
	 * delivered to the Category callback.
	 */
	private void getCategory() {
		WSResponce category = new WSResponce(this);
		WSRequest wsr = new WSRequest(Constants.WSUrl + "/GetData", "",
				Category, WSResponce.METHOD_POST);
		String parameters= CommonFunctions.getValidationCodeParam("MEMBER_CATEGORY");
		wsr.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetValidationCodes) ,"",parameters));
		wsr.SetUploadJsonResponce(true);
		category.AddRequest(wsr);
		category.Start();
	}

	/**
	 * The category row exists only when the APP_Category_ML message has a value.
	 */
	private boolean isCategoryNeeded() {
		if (CommonFunctions.HasValue(getMessage(this, "APP_Category_ML")))
			return true;
		return false;
	}

	private void addLocationFilter(TextView txtTitle, TextView txtDesc, View view) {
		txtTitle.setText(getMessage(this, "APP_Location_Star"));

		// Example: address "Springfield" with MemRadiusEnabled set and CurrentRadius 25 shows
		// "Springfield - " followed by the radius label, ":25". With no address, the "Any" label
		// is shown.
		txtDesc.setText(CommonFunctions.HasValue(CurrentAddress) ? CurrentAddress
				+ (AppSharedPref.getBoolean("MemRadiusEnabled", false)
						? " - " + getMessage(MemberFilter.this, "APP_Radius") + ":" + CurrentRadius : "")
				: getMessage(this, "APP_Tab_Any"));
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no address chosen, the location preferences are reset to their defaults
				// before opening AddressFilter, so that screen starts blank.
				if (!CommonFunctions.HasValue(CurrentAddress)) {
					AppSharedPref.putString("MemZip", "");
					AppSharedPref.putString("MemCity", "");
					AppSharedPref.putString("MemState", "");
					AppSharedPref.putString("MemCountry", "USA");
					AppSharedPref.putBoolean("MemLocationEnabled", false);
					AppSharedPref.putBoolean("MemZipEnabled", false);
					AppSharedPref.putBoolean("MemCountryEnabled", false);
				}
				startActivityForResult(new Intent(MemberFilter.this, AddressFilter.class), 50);
			}
		});
	}

	/**
	 * Builds a background with corners rounded by 5dp, in the brand colour when enabled and grey
	 * otherwise, and sets the view's enabled state to match.
	 */
	private void SetBackground(boolean enable, View v) {
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(enable ? Constants.brandcolor : Color.parseColor("#999999"));
		gd.setCornerRadius(CommonFunctions.convertDpToPixel(5, this));
		v.setBackground(gd);
		v.setEnabled(enable);
	}
}
