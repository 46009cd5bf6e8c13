/*
 * Shows an event's "More" menu as a list and opens the screen chosen from it. A web-service reply
 * fills the list, the entries are sorted by SortOrder, and fixed entries go in front: event
 * details, then speakers when the home screen places them here, then sponsors when the sponsor
 * database has rows. A tap is routed by the entry's Type, or by security level for other types, to
 * a detail fragment, a web page, a map request, the login screen or a membership alert.
 * performOncreate either fetches the list or redraws from the held list, and inEventMoreDetail
 * tells the click handler to hide the event buttons and ads after opening a detail.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSponsorDB;
import com.ElneZa.MemberSuite.GameZone.GameList;
import com.ElneZa.MemberSuite.GameZone.PhotoGallery;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.SmartScan.QrSessionList;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.EventMoreParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MapMarker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EventMoreActivity extends BaseEventDetailFragment
{
	private LinearLayout	llContentMain;
	/**
	 * Entries shown by EventMoreAdapter, read by position; while it is empty, performOncreate
	 * fetches it from the server instead of redrawing.
	 */
	private List<EventMoreDetail>	eventMoreList	= new ArrayList<>();
	/**
	 * Set by each click branch that opens a detail; once true, the end of the click handler hides
	 * event buttons and ads and stores the row's ID in LastID.
	 */
	private boolean			inEventMoreDetail	= false;
	private LayoutInflater	inflater;
	private RequestManager imageLoader;
	/**
	 * Map detail built from the address reply; it is kept while non-null so later MAPS taps reuse
	 * it, and it is cleared on back navigation.
	 */
	private MapMarker		map;
	private String strHeader;
	/**
	 * Held in a field because the dialog's OK listener reads it after the click handler returns.
	 */
	private String JoinUrl;
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		// Tint that GetDrawable applies to the built-in icons of the fixed entries.
		ImageColor= Constants.EventImagecolor;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.inflater = inflater;
		trackView("Event-Dashboard - " + GetEventCode());
		SubModule = "More";
		LastID = "";
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.event_detail_ses_exi__spe, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		ChangeFontSize = false;
		Header = getMessage(getContext(), "APP_More");
		setHeader(Header);
		// On tablets the detail pane is hidden and the list pane given back its full width, so the
		// More list fills the screen.
		if (isTablet)
		{
			is5050View = false;
			HomeScreen.LLTabDetail.setVisibility(View.GONE);
			getHomeInstance().ResetListDetailWidth();
			HomeScreen.LLTabList.setVisibility(View.VISIBLE);
		}
		imageLoader = Glide.with(this);
		return view;
	}
	
	@Override
	public void onTabFragmentPresented(TabStacker.PresentReason presentReason)
	{
		super.onTabFragmentPresented(presentReason);
		// Coming back from a detail drops the cached map so the next MAPS tap fetches again, and
		// clears LastID.
		if (presentReason == TabStacker.PresentReason.BACK)
		{
			map = null;
			LastID = "";
			toggleEventButtons();
			if (isTablet)
			{
				is5050View = false;
				HomeScreen.LLTabDetail.setVisibility(View.GONE);
				getHomeInstance().ResetListDetailWidth();
				HomeScreen.LLTabList.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// Must be found before performOncreate, because startDrawing clears and fills this
		// container.
		llContentMain = (LinearLayout) getView().findViewById(R.id.LLItemLists);
		performOncreate();
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * Runs when the More-list request returns, and also when performOncreate redraws; either way
	 * it rebuilds the list from Response, so a redraw re-parses the last reply rather than reusing
	 * the held entries.
	 */
	private RunnableResponse	startDrawing	= new RunnableResponse()
												{
													@Override
													public void run()
													{
														llContentMain.removeAllViews();
														if (eventMoreList != null)
														{
															eventMoreList.clear();
														}
														if (CommonFunctions.HasValue(Response))
														{
															EventMoreParser parser = new EventMoreParser(Response,getContext());
															eventMoreList = parser.GetList();
															
															// Sorts ascending by SortOrder, for example 3 and 1
															// give 2, so the item with order 1 comes first.
															Comparator comparator = new Comparator()
															{
																@Override
																public int compare(Object object1, Object object2)
																{
																	
																	return ((EventMoreDetail) object1).SortOrder - ((EventMoreDetail) object2).SortOrder;
																}
															};
															Collections.sort(eventMoreList, comparator);
														}
														
														// Fixed entries are inserted after sorting so they
														// stay on top; with speakers and sponsors both
														// present the order is INFO, SPEAKERS,
														// EVENT_SPONSORS, then the sorted server items.
														eventMoreList.add(0, new EventMoreDetail(getMessage(getContext(),"APP_EventDetails"), "INFO", R.drawable.event_info));
														if( getHomeInstance().isSpeakerinMore()){
															int per=1;
															eventMoreList.add(per, new EventMoreDetail(getMessage(getContext(),"APP_Speakers"), "SPEAKERS", R.drawable.speak_icon));
														}
														if (new EventSponsorDB(getContext()).GetCount() > 0)
														{
															// Sponsors go right after speakers when that entry
															// exists, otherwise right after INFO.
															eventMoreList.add(getHomeInstance().isSpeakerinMore()?2:1, new EventMoreDetail(getMessage(getContext(),"APP_Sponsor"), "EVENT_SPONSORS", R.drawable.event_sponsors));
														}
													
														// One params object is given to both the container
														// and the ListView, so the margins set below apply
														// to both.
														LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
														if (eventMoreList.size() > 0)
														{
															LinearLayout LLITem = new LinearLayout(getContext());
															ListView lvList = new ListView(getContext());
															lvList.setCacheColorHint(Color.WHITE);
															Header = getMessage(getContext(),"APP_More");
															LLITem.setBackgroundResource(R.drawable.round_corner_with_border);
															LLITem.setLayoutParams(params);
															int paddingLR = CommonFunctions.convertDpToPixel(6.0F, getContext());
															
															int paddingTB = CommonFunctions.convertDpToPixel(1.0F, getContext());
															
															// setMargins takes left, top, right, bottom, so this
															// gives 1 dp left and right and 6 dp top and bottom.
															params.setMargins(paddingTB, paddingLR, paddingTB, paddingLR);
															lvList.setLayoutParams(params);
															LLITem.addView(lvList);
															llContentMain.addView(LLITem);
															lvList.setAdapter(new EventMoreAdapter());
														}
														else
														{
															TextView tv = CommonFunctions.getCoustomTextviewbold(getContext());
															int fontSize;
															if (isTablet)
															{
																fontSize = Constants.TabletFontSize;
															}
															else
															{
																fontSize = Constants.FontSize;
															}
															// The empty-list message is 5 sp larger than the
															// device's base font size.
															fontSize = fontSize + 5;
															tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
															tv.setLayoutParams(params);
															tv.setGravity(Gravity.CENTER);
															tv.setText(getMessage(getContext(),"noRecord"));
															llContentMain.addView(tv);
														}
														StartAds();
													}
												};
	/**
	 * Callback for the map-address request; it creates the MapMarker only while map is null,
	 * removing any old map first, and then shows the cached map under the tapped row's title.
	 */
	RunnableResponse			run				= new RunnableResponse()
												{
													@Override
													public void run()
													{
														if (map == null)
														{
															RemoveMap();
															map = new MapMarker().newInstance(Response);
															map.Header = strHeader;
															trackView("Event-" + strHeader + " - " + GetEventCode());
														}
														ShowDetailView(map, strHeader);
													}
												};
	
	/**
	 * Posts the More-list request to the GetData endpoint; the reply is handed to startDrawing.
	 */
	private void ExecuteEvent()
	{
		WSResponce t = new WSResponce(getContext());
		WSRequest r = new WSRequest(Constants.WSUrl + "/GetData", GetEventCode() + "EventMoreList", startDrawing, WSResponce.METHOD_POST);
		
		String param = CommonFunctions.getEventMoreReqParam(GetEventCode());
		
		r.AddParameters("request body", CommonFunctions.getRequestBody( getResourceString(R.string.GetEventMore), "", param ));
		r.SetUploadJsonResponce(true);
		t.AddRequest(r);
		t.Start();
	}
	
	@Override
	public void goNxt()
	{
		// Rebuilds the list after the superclass has handled the move.
		super.goNxt();
		performOncreate();
	}
	
	/**
	 * Returns false when no user is logged in or when reading the user record throws; the parser
	 * is closed only when the lookup succeeds.
	 */
	public boolean isStaff()
	{
		boolean IS_STAFF = false;
		try
		{
			if (CommonFunctions.HasValue(GetUserID()))
			{
				UserInfoParser userInfoParser = new UserInfoParser(getContext());
				IS_STAFF = userInfoParser.getUserFromID(GetUserID()).IS_STAFF;
				userInfoParser.close();
			}
		}
		catch (Exception e)
		{
		}
		return IS_STAFF;
	}
	
	/**
	 * Non-cancelable, so a staff user must choose either the check-in session list or the general
	 * QR scan screen; the title is set only when the localized text exists.
	 */
	private void showStaffAlert(final String title)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setCancelable(false);
		String alertTitle = getMessage(getContext(),"alertTitle");
		if (CommonFunctions.HasValue(alertTitle))
		{
			builder.setTitle(alertTitle);
		}
		builder.setPositiveButton(getMessage(getContext(),"APP_CheckIn"), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
				inEventMoreDetail = true;
				ShowDetailView(new QrSessionList(), title);
			}
		});
		builder.setNegativeButton(getMessage(getContext(),"APP_General"), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
				inEventMoreDetail = true;
				ShowDetailView(ClientMappingProxyClass.getQrCodeSS(), title);
			}
		});
		builder.setMessage(getMessage(getContext(),"APP_StaffAlert"));
		builder.show();
	}
	
	/**
	 * Reads eventMoreList directly, so the list must not be replaced without rebinding; every item
	 * id is 0.
	 */
	class EventMoreAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return eventMoreList.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return eventMoreList.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Inflates a fresh row on every call and does not reuse convertView.
			View v = inflater.inflate(R.layout.event_more_item, null);
			try
			{
				final EventMoreDetail item = (EventMoreDetail) getItem(position);
				ImageView iv = (ImageView) v.findViewById(R.id.imgMoreImage);
				
				TextView tvTitle = (TextView) v.findViewById(R.id.txtMoreTitle);
				tvTitle.setText(item.Title);
				tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.TabletFontSize);
				// An ImageResource of -1 marks a server entry whose image is loaded by Glide from
				// item.Image; the fixed entries carry a tinted local drawable.
				if (item.ImageResource==-1)
				{
					imageLoader.load(item.Image).into(iv);
				}
				else
				{
					iv.setImageDrawable(GetDrawable(item.ImageResource,ImageColor));
				}
				
				ImageView ivLock = (ImageView) v.findViewById(R.id.imgLock);
				// The lock appears only for entries that need security above level 1.
				if (item.Security > 1)
				{
					ivLock.setVisibility(View.VISIBLE);
				}
				else
				{
					ivLock.setVisibility(View.INVISIBLE);
				}
				v.setTag(item);
				
				v.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View v)
					{
						final EventMoreDetail item2 = (EventMoreDetail) v.getTag();
						SubCode = getSubCodeValue(item2, item2.ID);
						// Known types are matched first and skip the security checks below; for
						// any other type the order is TRAVEL_INFO with no URL or contents, then
						// login when the user's level is 0, then a membership alert, then web
						// content. Example: an entry with Security 3 sends a level-0 user to
						// login, shows a level-2 user the alert, and opens for a level-3 user.
						if (item2.Type.equalsIgnoreCase("INFO"))
						{
							EventDetailFragment details = new EventDetailFragment();
							details.Header = item2.Title;
							inEventMoreDetail = true;
							ShowDetailView(details, item2.Title);
						}
						else if (item2.Type.equalsIgnoreCase("ATTENDEES"))
						{
							// Attendees need a logged-in user who is also registered for the
							// event.
							if (!CommonFunctions.HasValue(GetUserID()))
							{
								startLoginActivityForResult();
							}
							else if(isREGInEvent())
							{
								inEventMoreDetail = true;
								AttendeesActivity attendee = new AttendeesActivity();
								attendee.Header = item2.Title;
								inEventMoreDetail = true;
								ShowDetailView(attendee, item2.Title);
							}
							else
							{
								ShowAlert(getMessage(getContext(),"NotRegInSession"));
							}
							
						}
						else if (item2.Type.equalsIgnoreCase("MAPS"))
						{
							// The address reply goes to run, which builds or reuses the map;
							// strHeader holds the title until the reply arrives.
							inEventMoreDetail = true;
							strHeader = item2.Title;
							WSResponce t = new WSResponce(getContext());
							WSRequest r = new WSRequest(Constants.WSUrl + "/GetData", "", run,
									WSResponce.METHOD_POST);
							
							String param = CommonFunctions.getMeetingParam(GetEventCode());
						
							r.AddParameters("request body", CommonFunctions.getRequestBody( getResourceString(R.string.GetMoreAddress), "" , param ));
							r.SetUploadJsonResponce(true);
							t.AddRequest(r);
							t.Start();
						}
						else if (item2.Type.equalsIgnoreCase("SMART_SCAN"))
						{
							// Scanning needs a login; staff then choose between check-in and
							// general scanning.
							if (!CommonFunctions.HasValue(GetUserID()))
							{
								startLoginActivityForResult();
							}
							else if (isStaff())
							{
								showStaffAlert(item2.Title);
							}
							else
							{
								inEventMoreDetail = true;
								ShowDetailView(ClientMappingProxyClass.getQrCodeSS(), item2.Title);
							}
						}
						else if (item2.Type.equalsIgnoreCase("GAME_ZONE"))
						{
							inEventMoreDetail = true;
							GameList game = new GameList();
							ShowDetailView(game, item2.Title);
						}
						else if (item2.Type.equalsIgnoreCase("GALLERY"))
						{
							inEventMoreDetail = true;
							PhotoGallery myGallery = new PhotoGallery();
							ShowDetailView(myGallery, item2.Title);
						}
						else if (item2.Type.equalsIgnoreCase("SPEAKERS"))
						{
							// Does not set inEventMoreDetail itself, so the hiding step below runs
							// here only if an earlier tap already set it.
							ShowDetailView(ClientMappingProxyClass.getSpeakersListActivity(), item2.Title);
						}
						else if (item2.Type.equalsIgnoreCase("EVENT_SPONSORS"))
						{
							inEventMoreDetail = true;
							SponsorListActivity sponsor = new SponsorListActivity();
							ShowDetailView(sponsor, item2.Title);
						}
						else if (item2.Type.equalsIgnoreCase("TRAVEL_INFO") && !CommonFunctions.HasValue(item2.URL) && !CommonFunctions.HasValue(item2.Contents))
						{
							inEventMoreDetail = true;
							ShowDetail("1", item2);
						}
						else if (item2.Security > 1 && GetUserSecurity() == 0)
						{
							startLoginActivityForResult();
						}
						else if (item2.Security > 1 && item2.Security > GetUserSecurity())
						{
							AlertDialog.Builder bs = new AlertDialog.Builder(getContext());
							bs.setCancelable(false);
							bs.setTitle(getMessage(getContext(),"MemberAlert"));
							HomeScreen hs = (HomeScreen) getContext();
							JoinUrl = hs.getOrg("USER_JOIN_URL");
							// A join URL containing "http" gives an OK button that opens it in the
							// browser with the user's ENID put in for both placeholders; other
							// non-empty text is shown as the message itself; with no join URL, a
							// member-only message with an OK button is shown.
							if (CommonFunctions.HasValue(JoinUrl) && JoinUrl.contains("http"))
							{
								bs.setPositiveButton(getMessage(getContext(),"APP_OK"), new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										hideEventButtons();
										SendAnalytic("Join", "More", "");
										String url = JoinUrl.replace("[ENID]", GetUserENID() + "")
												.replace("U_S_E_R_I_D", GetUserENID() + "");
										Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
										startActivity(i);
									}
								});
								
								bs.setNegativeButton(getMessage(getContext(),"APP_Cancel"), null);
								
								bs.setMessage(getMessage(getContext(),"joinMemberMsg"));
							}
							else if (CommonFunctions.HasValue(JoinUrl))
							{
								bs.setMessage(JoinUrl);
							}
							else
							{
								bs.setMessage(getMessage(getContext(),"memberOnlyResource"));
								bs.setNeutralButton(getMessage(getContext(),"APP_OK"), null);
							}
							bs.show();
						}
						else
						{
							inEventMoreDetail = true;
							ShowDetail("2", item2);
						}
						if (inEventMoreDetail)
						{
							hideEventButtons();
							hideAds();
							LastID = item2.ID;
							hideAds();
						}
					}
				});
				// On phones the separator line under the last row is hidden.
				if (!isTablet)
				{
					if (position == eventMoreList.size() - 1)
					{
						LinearLayout llLast = (LinearLayout) v.findViewById(R.id.llSeperatorLine);
						llLast.setVisibility(View.GONE);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Log.e("test", e.toString());
			}
			return v;
		}
	}
	
	/**
	 * Mode "2" shows the entry's URL, or its Contents when no http URL is set; mode "1" shows the
	 * event address; any other value shows empty content.
	 */
	void ShowDetail(String Selecteditem, EventMoreDetail item)
	{
		String Content = "";
		if (Selecteditem.equals("2"))
		{
			if (CommonFunctions.HasValue(item.URL) && item.URL.contains("http"))
			{
				// The placeholders are replaced on the item itself, so later taps see the URL that
				// already has the values filled in.
				item.URL = item.URL.replace("[ENID]", GetUserENID());
				item.URL = item.URL.replace("U_S_E_R_I_D", GetUserENID());
				item.URL = item.URL.replace("E_V_E_N_T_I_D", GetEventCode() + "");
				Content = item.URL;
			}
			else
			{
				Content = item.Contents;
			}
		}
		else if (Selecteditem.equals("1"))
		{
			NewEventInfo ei =getEventInfo();
			Content = "<a href=\"disMap://" + getAddressForMap(ei) + "\"> <span style=\"font-family: Arial, Verdana, Helvetica, sans-serif, Calibri; font-size: 16px; line-height: 22px; text-align: left; \"><b style=\"margin: 0px; padding: 0px; \">"
					+ (CommonFunctions.HasValue(ei.ADDRESS_1) ? ei.ADDRESS_1 : "") + "</b></span><span style=\"font-family: Arial, Verdana, Helvetica, sans-serif, Calibri; font-size: 16px; line-height: 22px; text-align: left; \"><br/> "
					+ (CommonFunctions.HasValue(ei.CITY) ? ei.CITY : "")
					+ (CommonFunctions.HasValue(ei.STATE_PROVINCE) ? ", " + ei.STATE_PROVINCE + "<br/> " : "")
					+ (CommonFunctions.HasValue(ei.COUNTRY) ? ei.COUNTRY : "") + "<br/> " + (CommonFunctions.HasValue(ei.ZIP) ? ei.ZIP : "") + "</a>";
		}
		
		ShowWebViewActivity WVA = new ShowWebViewActivity();
		WVA = WVA.newInstance(Content, item.Title);
		// Turns the stored ads flag off before the web page is shown.
		AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
		trackView("Event-" + item.Title + " - " + GetEventCode());
		ShowDetailView(WVA, item.Title);
	}
	
	/**
	 * Joins the non-empty address parts with ", " in a fixed order; for example only CITY
	 * "Springfield" and ZIP "62701" give "Springfield, 62701", and no parts give "".
	 */
	private String getAddressForMap(NewEventInfo e)
	{
		String address = "";
		if (CommonFunctions.HasValue(e.ADDRESS_1))
		{
			address = e.ADDRESS_1;
		}
		
		if (CommonFunctions.HasValue(e.CITY))
		{
			address = (CommonFunctions.HasValue(address) ? address + ", " : "") + e.CITY;
		}
		
		if (CommonFunctions.HasValue(e.STATE_PROVINCE))
		{
			address = (CommonFunctions.HasValue(address) ? address + ", " : "") + e.STATE_PROVINCE;
		}
		
		if (CommonFunctions.HasValue(e.COUNTRY))
		{
			address = (CommonFunctions.HasValue(address) ? address + ", " : "") + e.COUNTRY;
		}
		
		if (CommonFunctions.HasValue(e.ZIP))
		{
			address = (CommonFunctions.HasValue(address) ? address + ", " : "") + e.ZIP;
		}
		
		return address;
	}
	
	/**
	 * Shows the list again and removes any map view.
	 */
	public void RebindList()
	{
		ShowList(true);
		RemoveMap();
	}
	
	/**
	 * Always drops the cached map; when no detail remains open, it restores the More header, ads
	 * and buttons. It always returns false.
	 */
	@Override
	public boolean performBack()
	{
		
		map = null;
		if (!inDetail())
		{
			Header = getMessage(getContext(),"APP_More");
			setHeader(Header);
			StartAds();
			getHomeInstance().ResetButtonExceptMenu();
			// The menu button comes back on tablets in module 3, or on any device in module 30.
			if ((isTablet && HomeScreen.CurrentModule == 3) || HomeScreen.CurrentModule == 30)
			{
				ShowMenuButton();
			}
			toggleEventButtons();
		}
		return false;
	}
	
	/**
	 * An empty list means nothing has been loaded yet, so it is fetched; otherwise startDrawing
	 * redraws it.
	 */
	@Override
	public void performOncreate()
	{
		if (eventMoreList.size() < 1)
		{
			ExecuteEvent();
		}
		else
		{
			startDrawing.run();
		}
	}
	
	@Override
	public void LoadDetailFragment(MainFragment Fragment)
	{
		super.LoadDetailFragment(Fragment);
		// On tablets, loading a detail also shows the back button and the detail pane.
		if (isTablet)
		{
			ShowBackButtonInTablet();
			ShowDetail();
		}
	}
}
