/*
 * Shows a set of locations as map markers, on a Google map held by a child SupportMapFragment, or
 * on an osmdroid MapView when CommonFunctions.isBlackBerry() is true. Which locations are drawn
 * depends on state: a "Responce" argument leads to the parsed extra addresses plus the current
 * event, the event module uses eventList, and modules 9 and 29 use radiusList. Entries without
 * coordinates are geocoded on background threads, and their markers are added on the main thread
 * through a Handler. Each Google marker's id is mapped to its index in the source list. The click
 * listeners use that index either to open a directions URL, when arguments are set, or to hand the
 * item to the InfoClickListner. Callers set the lists through setRadislist, setEventlist or
 * newInstance before the view is created.
 */
package com.ElneZa.MemberSuite.utility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.MoreAddresses;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.MoreAddressParser;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.osmdroid.api.IMapView;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Fragment that acts as its own OnMapReadyCallback. The Google map arrives later in onMapReady,
 * while the osmdroid path starts from a one-shot global-layout listener.
 */
public class MapMarker extends BaseEventDetailFragment implements
		OnMapReadyCallback {
	// Google Map
	private GoogleMap mMap = null;
	/**
	 * Replaced on each SetEventMoreAddress call. Its worker thread writes geocoded coordinates
	 * into these elements before the handler reads them.
	 */
	private List<MoreAddresses> addresses = new ArrayList<MoreAddresses>();
	/**
	 * Marker positions stored in haspMap and in overlay item uids index into this list, and
	 * AddRadiusList writes geocoded coordinates back into it.
	 */
	private List<UserInfo> radiusList = new ArrayList<UserInfo>();
	private List<NewEventInfo> eventList = new ArrayList<NewEventInfo>();
	/**
	 * Built on the AddRadiusList worker thread and read on the main thread by its handler once the
	 * worker has finished.
	 */
	private ArrayList<Bundle> alBundle;
	/**
	 * Only one progress dialog is kept. A showing one is dismissed before it is replaced, and the
	 * loading handlers dismiss it when their markers are drawn.
	 */
	private ProgressDialog pd;
	private MyLocation myLocation = new MyLocation();
	/**
	 * Maps each Google marker id to the index of its item in the source list. The own-location
	 * marker is stored with -1, which the click listeners ignore.
	 */
	HashMap<String, Integer> haspMap = new HashMap<String, Integer>();
	/**
	 * Parallel to finalList: names shown in the multi-pin picker at the same index as the object
	 * passed on when that name is chosen. Both are filled by addFinalList and cleared on every
	 * marker click.
	 */
	private List<String> displayPin = new ArrayList<String>();
	private List<Object> finalList = new ArrayList<Object>();
	/**
	 * Limits the "You are here" marker from the location-change listener to one per visit; onPause
	 * sets it back to true.
	 */
	private boolean firsttime = true;
	private boolean isFirstTime = true;
	/**
	 * Set by setEventlist; ShowButtons combines it with module 3 to show the filter button.
	 */
	private boolean isFromEvent = false;

	/**
	 * Receives the tapped item, a NewEventInfo in the event module or a UserInfo in modules 9 and
	 * 29.
	 */
	public interface InfoClickListner {
		public void onClick(Object obj);
	}

	private SupportMapFragment mFragment;
	/**
	 * Last device location, used as the saddr of the directions URL; both stay 0 until a location
	 * fix arrives.
	 */
	double latitude;
	double longitude;
	private InfoClickListner Markerlistner;

	public void SetInfoClickListener(InfoClickListner listner) {
		this.Markerlistner = listner;
	}

	private ViewTreeObserver vto;
	private org.osmdroid.views.MapView mapView;
	private MapItemizedOverlay markersOverlay;

	/**
	 * Stores the map only on the Google path, wakes any thread waiting on the map object's
	 * monitor, then draws the markers.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		if (!CommonFunctions.isBlackBerry())
			mMap = googleMap;
		try {
			if (mMap != null) {
				mMap.getUiSettings();
				// notify() must be called while holding the object's monitor, otherwise it throws
				// IllegalMonitorStateException.
				synchronized (mMap) {
					mMap.notify();
				}
			}
		} catch (Exception e) {
		}
		showMap();
	}

	private Dialog dialog;

	public MapMarker() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setHeader is set before super.onCreate runs, so the base class sees it during its own
		// creation.
		isFirstTime = true;
		AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
		setHeader = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void toggleEventButtons() {
		super.toggleEventButtons();
		// The menu button is shown again only when this fragment is the only entry, or there is
		// none, on the current tab stack.
		if (getHomeInstance().mTabStacker.getCurrentTabSize() <= 1) {
			getHomeInstance().ShowMenuButton();
		}
	}

	/**
	 * Stores the response on this same instance and returns it; no new fragment is created.
	 * Non-null arguments make both draw paths use SetEventMoreAddress and make info-window taps
	 * open directions.
	 */
	public MapMarker newInstance(String Responce) {
		Bundle args = new Bundle();
		args.putString("Responce", Responce);
		setArguments(args);
		return this;
	}

	public void setRadislist(List<UserInfo> radiusList) {
		this.radiusList = radiusList;
	}

	/**
	 * Also marks the fragment as opened from the event list, which ShowButtons checks.
	 */
	public void setEventlist(List<NewEventInfo> eventList) {
		this.eventList = eventList;
		isFromEvent = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = null;
		try {
			if (CommonFunctions.isBlackBerry()) {
				v = inflater.inflate(R.layout.mapview_bb, null, false);
			} else {
				v = inflater.inflate(R.layout.mapview, null, false);
			}
			// Exceptions during inflation are swallowed, so the returned view may be null.
			v.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		} catch (Exception exp) {
		}
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// On the osmdroid path, drawing waits for the first global layout so the MapView has a
		// size. The listener removes itself so it runs only once.
		if (CommonFunctions.isBlackBerry()) {
			mapView = (MapView) getView().findViewById(R.id.map);
			mapView.setBuiltInZoomControls(true);
			mapView.setMultiTouchControls(true);
			mapView.setClickable(false);
			vto = view.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					showMapOnBB();
					vto.removeOnGlobalLayoutListener(this);
				}
			});
		} else {
			// An existing child SupportMapFragment is reused, for example after recreation, so a
			// second one is not added. getMapAsync then delivers the map to onMapReady.
			FragmentManager fm = getChildFragmentManager();
			mFragment = (SupportMapFragment) fm.findFragmentById(R.id.map);
			if (mFragment == null) {
				mFragment = SupportMapFragment.newInstance();
				fm.beginTransaction().replace(R.id.map, mFragment).commit();
			}
			mFragment.getMapAsync(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Redraws the osmdroid map from scratch: clears overlays, sets zoom 3, builds a new marker
	 * overlay, fills it from the same source choice as showMap, then asks MyLocation for a fix
	 * that locationResult turns into a "You are here" marker.
	 */
	public void showMapOnBB() {
		mapView.getOverlays().clear();
		// set minimum Zoom level
		mapView.setMinZoomLevel((double) (3));
		// set initial Zoom level
		mapView.getController().setZoom(3);
		// map_marker is the overlay's default drawable for items that carry no icon of their own.
		if (getContext() != null)
			markersOverlay = new MapItemizedOverlay(getContext()
					.getResources().getDrawable(R.drawable.map_marker, null),
					getContext());
		else if (getContext() != null)
			markersOverlay = new MapItemizedOverlay(getContext()
					.getResources().getDrawable(R.drawable.map_marker),
					getContext());

		// The source is chosen in this order: arguments, then event module, then modules 9 and 29.
		// Otherwise the overlay stays empty.
		if (this.getArguments() != null) {
			SetEventMoreAddress();
		} else if (isEventModule()) {
			SetEventLocator();
		} else if (BaseActivity.CurrentModule == 9
				|| BaseActivity.CurrentModule == 29) {
			AddRadiusList();
		}
		// Added after filling so the overlay already holds any markers that were added
		// synchronously.
		mapView.getOverlays().add(markersOverlay);
		myLocation.getLocation(getContext(), locationResult);
	}

	@Override
	public void performOncreate() {

	}

	@Override
	public void PerformLocationPermissionGrant() {
		super.PerformLocationPermissionGrant();
		showMap();
	}

	/**
	 * Loads the markers on the Google map, requesting location permission
	 * first if it is not granted
	 * */
	public void showMap() {
		// Does nothing until onMapReady has stored the map. Either fine or coarse location
		// permission is enough; with neither, permission is requested and drawing stops here.
		if (mMap != null) {
			mMap.clear();
			if (ActivityCompat.checkSelfPermission(getContext(),
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& ActivityCompat.checkSelfPermission(getContext(),
							Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				requestMapPermission();
				isFirstTime = false;
				return;
			}
			// setMyLocationEnabled needs a location permission, which is why the check above comes
			// first.
			mMap.setMyLocationEnabled(true);
			mMap.setOnMyLocationChangeListener(myLocationChangeListener);
			mMap.setOnMarkerClickListener(onMarkerClick);
			if (this.getArguments() != null) {
				SetEventMoreAddress();
			} else if (isEventModule()) {
				SetEventLocator();
			} else if (BaseActivity.CurrentModule == 9
					|| BaseActivity.CurrentModule == 29) {
				AddRadiusList();
			}
			mMap.setOnInfoWindowClickListener(infoClick);
		}
	}

	@Override
	public void ShowButtons() {
		// The filter button is shown for module 15, or for module 3 when the list came from
		// setEventlist.
		if (BaseActivity.CurrentModule == 15
				|| (BaseActivity.CurrentModule == 3 && isFromEvent))
			getHomeInstance().findViewById(R.id.imgFilter).setVisibility(
					View.VISIBLE);
		super.ShowButtons();
	}

	/**
	 * Redraws with whichever map implementation this device uses.
	 */
	public void Refresh() {
		if (CommonFunctions.isBlackBerry()) {
			showMapOnBB();
		} else {
			showMap();
		}
	}

	/**
	 * Updates the stored device location on every change. The own-location marker is added once
	 * per visit, with position -1 and zoom false, so the camera stays on the data markers.
	 */
	private GoogleMap.OnMyLocationChangeListener myLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {
		@Override
		public void onMyLocationChange(Location location) {
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				if (firsttime) {
					addMarker(String.valueOf(location.getLatitude()),
							String.valueOf(location.getLongitude()),
							getMessage(getContext(), "APP_You_Are_Here"), "",
							GetMarker(""), -1, false);
					firsttime = false;
				}
			}
		}
	};

	/**
	 * Used by the osmdroid path. It adds a "You are here" marker each time a location is
	 * delivered.
	 */
	public MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
		@Override
		public void gotLocation(final Location loc) {
			if (loc != null) {
				latitude = loc.getLatitude();
				longitude = loc.getLongitude();
				addMarker(String.valueOf(loc.getLatitude()),
						String.valueOf(loc.getLongitude()),
						getMessage(getContext(), "APP_You_Are_Here"), "",
						GetMarker(""), -1, false);
			}
		}
	};

	/**
	 * Ignores the own-location marker (-1). For example, with the device at 10.0,20.0 and a marker
	 * at 11.0,21.0, the URL carries saddr=10.0,20.0&daddr=11.0,21.0.
	 */
	GoogleMap.OnInfoWindowClickListener infoClick = new GoogleMap.OnInfoWindowClickListener() {

		@Override
		public void onInfoWindowClick(Marker marker) {
			int pos = haspMap.get(marker.getId());
			if (pos != -1) {
				if (getArguments() != null) {
					final Intent intent = new Intent(
							android.content.Intent.ACTION_VIEW, Uri
									.parse("http://maps.google.com/maps?" + "saddr="
											+ latitude + "," + longitude
											+ "&daddr="
											+ marker.getPosition().latitude
											+ "," + marker.getPosition().longitude));
					startActivity(intent);
				} else
					markerListener(null, pos);
			}
		}
	};

	/**
	 * osmdroid counterpart of infoClick. pos comes from the overlay item's uid, so it is the index
	 * stored when the marker was added. Returning false leaves the tap unconsumed.
	 */
	ItemizedIconOverlay.OnItemGestureListener<OverlayItem> Infolistner = new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {

		@Override
		public boolean onItemSingleTapUp(int pos, OverlayItem item) {
			if (pos != -1) {
				if (getArguments() != null) {
					final Intent intent = new Intent(
							android.content.Intent.ACTION_VIEW, Uri
									.parse("http://maps.google.com/maps?" + "saddr="
											+ latitude + "," + longitude
											+ "&daddr="
											+ item.getPoint().getLatitude()
											+ "," + item.getPoint().getLongitude()));
					startActivity(intent);
				} else
					markerListener(null, pos);
			}
			return false;

		}

		@Override
		public boolean onItemLongPress(int arg0, OverlayItem arg1) {
			return false;
		}
	};

	/**
	 * Collects every item that shares the tapped item's coordinates. When more than one matches,
	 * it shows a picker and returns true to suppress the default info window. For the own-location
	 * marker (-1) nothing is collected, so the default behaviour applies.
	 */
	GoogleMap.OnMarkerClickListener onMarkerClick = new GoogleMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker marker) {
			displayPin.clear();
			finalList.clear();
			int pos = haspMap.get(marker.getId());
			addFinalList(pos);
			if (displayPin.size() > 1) {
				ShowAlert();
				return true;
			}
			return false;
		}
	};

	/**
	 * Geocoding and bundle building run on a worker thread, and a main-looper handler draws the
	 * results. The progress dialog is shown on the calling thread right after the worker starts
	 * and is dismissed by the handler.
	 */
	void AddRadiusList() {
		// add marker for all radius list items
		new Thread(new Runnable() {
			@Override
			public void run() {
				alBundle = new ArrayList<Bundle>();
				for (int i = 0; i < radiusList.size(); i++) {
					UserInfo radius = radiusList.get(i);
					// Marker description is city, state and country joined by commas without
					// spaces; for example "A", "B", "C" gives "A,B,C".
					String address = "";
					String pin = "";
					if (CommonFunctions.HasValue(radius.DISPLAY_PIN))
						pin = radius.DISPLAY_PIN;
					if (CommonFunctions.HasValue(radius.CITY))
						address = radius.CITY;
					if (CommonFunctions.HasValue(radius.STATE_PROVINCE)) {
						if (CommonFunctions.HasValue(address))
							address += ",";
						address += radius.STATE_PROVINCE;
					}
					if (CommonFunctions.HasValue(radius.COUNTRY)) {
						if (CommonFunctions.HasValue(address))
							address += ",";
						address += radius.COUNTRY;
					}

					// The full address is geocoded; when the lookup returns null, the item keeps
					// its existing coordinates, and zero coordinates are later skipped by
					// addMarker.
					String strGeocoder = getAddForGeoCoding(radius);
					if (CommonFunctions.HasValue(strGeocoder)) {
						Address add = CommonFunctions.getLocationInfo(
								strGeocoder, getContext());
						if (add != null) {
							radius.LATITUDE = add.getLatitude();
							radius.LONGITUDE = add.getLongitude();
							radiusList.set(i, radius);
						}
					}
					Bundle bundle = new Bundle();
					bundle.putString("name", pin);
					bundle.putString("address", address);
					bundle.putInt("category", radius.CATEGORY_NO);
					bundle.putDouble("lat", radius.LATITUDE);
					bundle.putDouble("lng", radius.LONGITUDE);
					// The list index travels with the bundle so a tapped marker can be mapped back
					// to its radiusList entry.
					bundle.putInt("item", i);
					// alBundle is replaced at the start of each call, so bundles of earlier calls
					// are not drawn again.
					if (alBundle == null)
						alBundle = new ArrayList<Bundle>();
					alBundle.add(bundle);
				}

				// Created on the worker thread but bound to the main looper, so handleMessage runs
				// on the UI thread, where map calls are made.
				@SuppressLint("HandlerLeak")
				Handler mHandler = new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message inputMessage) {
						super.handleMessage(inputMessage);
						if (pd != null && pd.isShowing())
							pd.dismiss();
						if (alBundle != null && alBundle.size() > 0) {
							for (Bundle bundle : alBundle) {
								if (BaseActivity.CurrentModule == 29) {
									addMarker(
											String.valueOf(bundle
													.getDouble("lat")),
											String.valueOf(bundle
													.getDouble("lng")),
											bundle.getString("name"),
											bundle.getString("address"),
											GetMarker(""),
											bundle.getInt("item"), true);
								} else {
									addMarker(
											String.valueOf(bundle
													.getDouble("lat")),
											String.valueOf(bundle
													.getDouble("lng")),
											bundle.getString("name"),
											bundle.getString("address"),
											GetMarker(""),
											bundle.getInt("item"), true);
								}
							}
						}
					}
				};
				mHandler.sendEmptyMessage(0);
			}
		}).start();
		if (pd != null && pd.isShowing())
			pd.dismiss();
		pd = new ProgressDialog(c);
		pd.setMessage(getResourceMessage(getContext(), "APP_Loading_dots").RESOURCE_TEXT);
		pd.setIndeterminate(false);
		pd.getWindow().setGravity(Gravity.CENTER);
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(android.R.attr.progressBarStyleSmallTitle);
		pd.show();
		// The empty-list toast appears at once, without waiting for the worker thread.
		if (radiusList.size() == 0)
			Toast.makeText(getContext(),
					getMessage(getContext(), "APP_No_Result"),
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds each event's description: address lines each followed by ", ", then city, then state
	 * and country joined with ", ". For example, ADDRESS_1 "1 Main St", CITY "Town", COUNTRY "X"
	 * gives "1 Main St, Town, X".
	 */
	void SetEventLocator() {
		for (int i = 0; i < eventList.size(); i++) {
			NewEventInfo info = eventList.get(i);
			String name = info.TITLE;
			String full = "";
			if (CommonFunctions.HasValue(info.ADDRESS_1))
				full = info.ADDRESS_1 + ", ";
			if (CommonFunctions.HasValue(info.ADDRESS_2))
				full = full + info.ADDRESS_2 + ", ";
			if (CommonFunctions.HasValue(info.ADDRESS_3))
				full = full + info.ADDRESS_3 + ", ";
			full = full
					+ (CommonFunctions.HasValue(info.CITY) ? info.CITY : "");
			if (CommonFunctions.HasValue(info.STATE_PROVINCE)) {
				if (CommonFunctions.HasValue(full))
					full += ", ";
				full += info.STATE_PROVINCE;
			}

			if (CommonFunctions.HasValue(info.COUNTRY)) {
				if (CommonFunctions.HasValue(full))
					full += ", ";
				full += info.COUNTRY;
			}
			// Items that already carry non-zero coordinates are used as they are. Only the rest
			// are geocoded, on a background thread, and their markers are added on the main thread.
			if (info.LATITUDE != null
					&& Double.parseDouble(info.LATITUDE) != 0
					&& info.LONGITUDE != null
					&& Double.parseDouble(info.LATITUDE) != 0) {
				addMarker(info.LATITUDE, info.LONGITUDE, name, full,
						GetMarker(""), i, true);
			} else {
				// Final copies so the background thread and the posted runnable capture this
				// iteration's values.
				final int idx = i;
				final NewEventInfo fInfo = info;
				final String fName = name;
				final String fFull = full;
				new Thread(new Runnable() {
					@Override
					public void run() {
						String strGeocoder = getAddForGeoCoding(fInfo);
						final Address add = CommonFunctions.getLocationInfo(strGeocoder, getContext());
						// Posted to the main looper because addMarker touches the map.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								if (add != null) {
									double lat = add.getLatitude();
									double lon = add.getLongitude();
									// A geocoded result of zero is dropped. Accepted coordinates
									// are written back as strings so addFinalList can compare them
									// with other events.
									if (lat != 0 && lon != 0) {
										fInfo.LATITUDE = String.valueOf(lat);
										fInfo.LONGITUDE = String.valueOf(lon);
										eventList.set(idx, fInfo);
										addMarker(String.valueOf(lat), String.valueOf(lon),
												fName, fFull, GetMarker(""), idx, true);
									}
								}
							}
						});
					}
				}).start();
			}
		}
	}

	/**
	 * The list is the parsed response, or empty, with the current event appended last under
	 * category "Event", which gives it the home icon. Coordinates are geocoded on a worker thread,
	 * and the handler then draws every entry with its category icon.
	 */
	void SetEventMoreAddress() {
		this.addresses = new ArrayList<MoreAddresses>();
		String strResp = this.getArguments().getString("Responce");
		if (CommonFunctions.HasValue(strResp)) {
			this.addresses = new MoreAddressParser(strResp).GetList();
		}
		MoreAddresses address = new MoreAddresses();
		NewEventInfo info = getEventInfo();
		address.LOCATION_NAME = info.TITLE;
		address.ADDRESS_1 = info.ADDRESS_1;
		address.ADDRESS_2 = info.ADDRESS_2;
		address.CITY = info.CITY;
		address.STATE_PROVINCE = info.STATE_PROVINCE;
		address.COUNTRY = info.COUNTRY;
		address.CATEGORY = "Event";
		// For MoreAddresses entries, getAddForGeoCoding uses only FULL_ADDRESS, so the event's
		// query is built here from its own address fields.
		address.FULL_ADDRESS = getAddForGeoCoding(info);
		this.addresses.add(address);
		@SuppressLint("HandlerLeak")
		Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message inputMessage) {
				super.handleMessage(inputMessage);
				if (pd != null && pd.isShowing())
					pd.dismiss();
				int i = 0;
				for (MoreAddresses address : addresses) {
					String name = "";
					String desc = "";
					if (CommonFunctions.HasValue(address.LOCATION_NAME))
						name = address.LOCATION_NAME;
					if (CommonFunctions.HasValue(address.ADDRESS_1))
						desc = address.ADDRESS_1;
					else if (CommonFunctions.HasValue(address.ADDRESS_2)) {
						desc = "" + address.ADDRESS_2;
					} else if (CommonFunctions.HasValue(address.ADDRESS_3)) {
						desc = "" + address.ADDRESS_3;
					}
					if (CommonFunctions.HasValue(address.STATE_PROVINCE)) {
						if (CommonFunctions.HasValue(desc))
							desc += ",";
						desc += address.STATE_PROVINCE;
					}
					if (CommonFunctions.HasValue(address.COUNTRY)) {
						if (CommonFunctions.HasValue(desc))
							desc += ",";
						desc += address.COUNTRY;
					}
					addMarker(address.LATITUDE, address.LONGITUDE, name, desc,
							GetMarker(address.CATEGORY), i, true);
					// i is the entry's index in addresses, stored as the marker position.
					i++;
				}
				if (addresses.size() == 0)
					Toast.makeText(getContext(),
							getMessage(getContext(), "APP_No_Result"),
							Toast.LENGTH_SHORT).show();
			}
		};

		// The description built here only decides whether to geocode; an entry with no address
		// parts is not looked up.
		new Thread() {
			public void run() {
				super.run();
				for (int i = 0; i < addresses.size(); i++) {
					MoreAddresses address = addresses.get(i);
					String name = "";
					String desc = "";
					if (CommonFunctions.HasValue(addresses.get(i).LOCATION_NAME))
						name = addresses.get(i).LOCATION_NAME;
					if (CommonFunctions.HasValue(address.ADDRESS_1))
						desc = address.ADDRESS_1 + ", ";
					if (CommonFunctions.HasValue(address.ADDRESS_2))
						desc += address.ADDRESS_2 + ", ";
					if (CommonFunctions.HasValue(address.ADDRESS_3))
						desc += address.ADDRESS_3 + ", ";
					desc += (CommonFunctions.HasValue(address.CITY) ? address.CITY
							: "");
					if (CommonFunctions.HasValue(address.STATE_PROVINCE)) {
						if (CommonFunctions.HasValue(desc))
							desc += ", ";
						desc += address.STATE_PROVINCE;
					}
					if (CommonFunctions.HasValue(address.COUNTRY)) {
						if (CommonFunctions.HasValue(desc))
							desc += ", ";
						desc += address.COUNTRY;
					}
					if (CommonFunctions.HasValue(desc)) {
						Address add = CommonFunctions.getLocationInfo(
								getAddForGeoCoding(address), getContext());
						if (add != null) {
							// Results are written into the shared list elements, which the handler
							// reads after sendEmptyMessage.
							try {
								address.LATITUDE = String.valueOf(add
										.getLatitude());
								address.LONGITUDE = String
										.valueOf(add.getLongitude());
							} catch (Exception e) {
							}
						}
					}
				}
				mHandler.sendEmptyMessage(0);
			}
		}.start();
		if (pd != null && pd.isShowing())
			pd.dismiss();
		pd = new ProgressDialog(c);
		pd.setMessage(getResourceMessage(getContext(), "APP_Loading_dots").RESOURCE_TEXT);
		pd.setIndeterminate(false);
		pd.getWindow().setGravity(Gravity.CENTER);
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(android.R.attr.progressBarStyleSmallTitle);
		pd.show();
	}

	/**
	 * Case-insensitive lookup from category name to marker drawable. Any unmatched name, including
	 * "", falls back to map_marker. Category must not be null.
	 */
	private int GetMarker(String Category) {
		if (Category.equalsIgnoreCase("Event")) {
			return R.drawable.home;
		} else if (Category.equalsIgnoreCase("Hotels")) {
			return R.drawable.hotel;
		} else if (Category.equalsIgnoreCase("Restaurants")) {
			return R.drawable.restorent;
		} else if (Category.equalsIgnoreCase("Petrol Pump")) {
			return R.drawable.petrol_pump;
		} else if (Category.equalsIgnoreCase("Hospitals")) {
			return R.drawable.hospital;
		} else if (Category.equalsIgnoreCase("Airport")) {
			return R.drawable.airport;
		} else if (Category.equalsIgnoreCase("Railway station")) {
			return R.drawable.railway;
		} else if (Category.equalsIgnoreCase("m1")) {
			return R.drawable.m1;
		} else if (Category.equalsIgnoreCase("m2")) {
			return R.drawable.m2;
		} else if (Category.equalsIgnoreCase("m3")) {
			return R.drawable.m3;
		} else if (Category.equalsIgnoreCase("m4")) {
			return R.drawable.m4;
		} else if (Category.equalsIgnoreCase("m5")) {
			return R.drawable.m5;
		} else if (Category.equalsIgnoreCase("m6")) {
			return R.drawable.m6;
		} else if (Category.equalsIgnoreCase("m7")) {
			return R.drawable.m7;
		} else if (Category.equalsIgnoreCase("m8")) {
			return R.drawable.m8;
		} else if (Category.equalsIgnoreCase("m9")) {
			return R.drawable.m9;
		} else {
			return R.drawable.map_marker;
		}
	}

	/**
	 * adding marker
	 * */
	void addMarker(String lati, String Longi, String Title, String Desc,
			int MarkerIcon, int pos, boolean zoom) {
		if (lati.equalsIgnoreCase("0") || Longi.equalsIgnoreCase("0")
				|| lati.equalsIgnoreCase("0.0") || Longi.equalsIgnoreCase("0.0"))
			return;
		try {
			Double lat = Double.parseDouble(lati);
			Double longi = Double.parseDouble(Longi);
			if (CommonFunctions.isBlackBerry()) {
				// The position is stored as the item's uid; onTap parses it back to find the list
				// index.
				OverlayItem myLocationOverlayItem = new OverlayItem(pos + "",
						Title, Desc, new GeoPoint(lat, longi));
				if (getContext() != null)
					myLocationOverlayItem.setMarker(getContext().getResources()
							.getDrawable(MarkerIcon, null)); // Sets the custom
																// marker on
																// the map
				else if (getContext() != null)
					myLocationOverlayItem.setMarker(getContext().getResources()
							.getDrawable(MarkerIcon));
				markersOverlay.addOverlay(myLocationOverlayItem);
				if (zoom) {
					mapView.getController().setCenter(
							new GeoPoint(lat, longi));
				}
			} else {
				// Creating a marker
				MarkerOptions markerOptions = new MarkerOptions();
				// Setting the position for the marker
				LatLng l = new LatLng(lat, longi);
				markerOptions.position(l);
				// Setting the title for the marker.
				// This will be displayed on taping the marker
				markerOptions.title(Title);
				markerOptions.snippet(Desc);
				BitmapDescriptor icon = BitmapDescriptorFactory
						.fromResource(MarkerIcon);
				markerOptions.icon(icon);
				// adding marker
				Marker marker = mMap.addMarker(markerOptions);
				// Records the list position for this marker id, which the click listeners read
				// back.
				haspMap.put(marker.getId(), pos);
				// move camera
				if (zoom) {
					// Zoom level 6 centred on the marker.
					CameraUpdate cameraUpdate = CameraUpdateFactory
							.newLatLngZoom(l, 6);
					mMap.moveCamera(cameraUpdate);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * List-backed osmdroid overlay. Each item is tied to its list index through its uid, and taps
	 * show a custom info dialog.
	 */
	public class MapItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		private Context mContext;

		public MapItemizedOverlay(Drawable defaultMarker, Context context) {
			super(defaultMarker);
			this.mContext = context;
		}

		/**
		 * Method to add the overlay items to the list of items
		 * 
		 * @param overlay
		 */
		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);
			// populate() makes the overlay re-read size() and createItem(), so newly added items
			// are drawn and tappable.
			this.populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mOverlays.get(i);
		}

		@Override
		public int size() {
			return mOverlays.size();
		}

		/**
		 * Centres the map on the tapped item and shows a transparent, untitled dialog with its
		 * title and snippet. Tapping the dialog forwards the uid as the position to Infolistner,
		 * then closes the dialog.
		 */
		@Override
		protected boolean onTap(final int index) {
			final OverlayItem item = mOverlays.get(index); // Listening for tap
															// events of
			// overlays on the map.
			mapView.getController().animateTo(item.getPoint());
			dialog = new Dialog(mContext);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();

			// The vertical offset depends on the mode: -35 for the event module without arguments,
			// -80 for module 9, and -130 otherwise.
			if (isEventModule() && getArguments() == null)
				wlp.y = -35;
			else if (BaseActivity.CurrentModule == 9)
				wlp.y = -80;
			else
				wlp.y = -130;
			dialog.getWindow().setAttributes(wlp);
			// requestFeature has to come before setContentView, which would otherwise make it
			// throw.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.map_infowindow);
			dialog.setCancelable(true);
			TextView txtName = (TextView) dialog.findViewById(R.id.title);
			TextView txtAddress = (TextView) dialog.findViewById(R.id.snippet);
			txtName.setText(item.getTitle());
			txtAddress.setText(item.getSnippet());
			dialog.findViewById(R.id.llView).setTag(item);
			dialog.findViewById(R.id.llView).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							OverlayItem item = (OverlayItem) v.getTag();
							int nPos = Integer.parseInt(item.getUid());
							Infolistner.onItemSingleTapUp(nPos, item);
							dialog.dismiss();
						}
					});
			dialog.show();
			return true;
		}

		@Override
		public boolean onSnapToItem(int x, int y, Point point, IMapView mapView) {
			// Returning false turns off snapping to items.
			return false;
		}
	}

	/***
	 * ShowAlert() displays a list dialog to pick one of several pins at the
	 * same location
	 ***/
	private void ShowAlert() {
		// Index which in the picker maps to the same index in finalList. -1 is passed as the
		// position so markerListener uses the chosen object.
		String[] dispNames = displayPin.toArray(new String[0]);
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(getContext());
		builderSingle.setTitle(getMessage(getContext(), "APP_MultiplePin"));

		builderSingle.setItems(dispNames,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						markerListener(finalList.get(which), -1);
					}
				});
		builderSingle.show();
	}

	/***
	 * MarkerListener() Called when marker is clicked
	 ***/
	private void markerListener(Object object, int pos) {
		if (Markerlistner != null) {
			if (isEventModule()) {
				Markerlistner
						.onClick(object != null ? (NewEventInfo) object
								: eventList.get(pos));
			} else if (BaseActivity.CurrentModule == 9
					|| BaseActivity.CurrentModule == 29) {
				Markerlistner
						.onClick(object != null ? (UserInfo) object : radiusList
								.get(pos));
			}
		}
	}

	/**
	 * Event coordinates are compared as strings with equals, so "1.50" and "1.5" count as
	 * different places; radius coordinates are compared with ==. The tapped item always matches
	 * itself, so a valid pos yields at least one entry. For example, three events at one spot give
	 * three titles and the picker.
	 */
	private void addFinalList(int pos) {
		if (pos != -1) {
			if (isEventModule()) {
				for (int i = 0; i < eventList.size(); i++) {
					NewEventInfo info = eventList.get(i);
					if (eventList.get(pos).LATITUDE
							.equals(info.LATITUDE)
							&& eventList.get(pos).LONGITUDE
									.equals(info.LONGITUDE)) {
						displayPin.add(info.TITLE);
						finalList.add(info);
					}
				}
			} else if (BaseActivity.CurrentModule == 9
					|| BaseActivity.CurrentModule == 29) {

				for (int i = 0; i < radiusList.size(); i++) {
					UserInfo info = radiusList.get(i);
					if (radiusList.get(pos).LATITUDE == info.LATITUDE
							&& radiusList.get(pos).LONGITUDE == info.LONGITUDE) {
						displayPin.add(info.DISPLAY_PIN);
						finalList.add(info);
					}
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Lets the location listener add the "You are here" marker again when the fragment comes
		// back.
		firsttime = true;
	}

	/***
	 * Returns true when module 3 is open, or on tablets while the "dialog"
	 * fragment is shown
	 ***/
	private boolean isEventModule() {
		boolean eventModule = false;
		try {
			if (BaseActivity.CurrentModule == 3
					|| isTablet
					&& getContext().getSupportFragmentManager()
							.findFragmentByTag("dialog") != null) {
				eventModule = true;
			}
		} catch (NullPointerException e) {
		}
		return eventModule;
	}

	/**
	 * Joins the non-empty address lines, city, state and country with ", ". For example, ADDRESS_1
	 * "1 Main St", CITY "Town", COUNTRY "X" gives "1 Main St, Town, X". MoreAddresses returns only
	 * FULL_ADDRESS, and any other type returns "".
	 */
	private String getAddForGeoCoding(Object object) {
		String strAdd = "";
		if (object instanceof UserInfo) {
			UserInfo radius = (UserInfo) object;
			if (CommonFunctions.HasValue(radius.ADDRESS_1)) {
				strAdd += radius.ADDRESS_1;
			}
			if (CommonFunctions.HasValue(radius.ADDRESS_2)) {
				if (CommonFunctions.HasValue(strAdd))
					strAdd += ", ";
				strAdd += radius.ADDRESS_2;
			}
			if (CommonFunctions.HasValue(radius.ADDRESS_3)) {
				if (CommonFunctions.HasValue(strAdd))
					strAdd += ", ";
				strAdd += radius.ADDRESS_3;
			}
			if (CommonFunctions.HasValue(radius.CITY)) {
				if (CommonFunctions.HasValue(strAdd))
					strAdd += ", ";
				strAdd += radius.CITY;
			}
			if (CommonFunctions.HasValue(radius.STATE_PROVINCE)) {
				if (CommonFunctions.HasValue(strAdd))
					strAdd += ", ";
				strAdd += radius.STATE_PROVINCE;
			}
			if (CommonFunctions.HasValue(radius.COUNTRY)) {
				if (CommonFunctions.HasValue(strAdd))
					strAdd += ", ";
				strAdd += radius.COUNTRY;
			}
		} else if (object instanceof NewEventInfo) {
			NewEventInfo info = (NewEventInfo) object;
			if (CommonFunctions.HasValue(info.ADDRESS_1)) {
				strAdd += info.ADDRESS_1;
			}

			if (CommonFunctions.HasValue(info.ADDRESS_2)) {
				if (CommonFunctions.HasValue(strAdd))
					strAdd += ", ";
				strAdd += info.ADDRESS_2;
			}
			if (CommonFunctions.HasValue(info.ADDRESS_3)) {
				if (CommonFunctions.HasValue(strAdd))
					strAdd += ", ";
				strAdd += info.ADDRESS_3;
			}
			if (CommonFunctions.HasValue(info.CITY)) {
				if (CommonFunctions.HasValue(strAdd))
					strAdd += ", ";
				strAdd += info.CITY;
			}
			if (CommonFunctions.HasValue(info.STATE_PROVINCE)) {
				if (CommonFunctions.HasValue(strAdd))
					strAdd += ", ";
				strAdd += info.STATE_PROVINCE;
			}
			if (CommonFunctions.HasValue(info.COUNTRY)) {
				if (CommonFunctions.HasValue(strAdd))
					strAdd += ", ";
				strAdd += info.COUNTRY;
			}
		} else if (object instanceof MoreAddresses) {
			MoreAddresses address = (MoreAddresses) object;
			if (CommonFunctions.HasValue(address.FULL_ADDRESS))
				strAdd += address.FULL_ADDRESS;
		}
		return strAdd;
	}

}
