/*
 * Shows an event floor map image with tappable regions, using coordinates from a local database
 * and an image from a file cache. onCreate builds the header, a Done button that finishes the
 * activity, and zoom buttons that change the map view's scale. Each onResume posts a delayed task
 * that reads the intent extras, builds a fresh FloorMapView, preselects a region, and either loads
 * the cached image or starts a download whose callback sets it. Tapping a region resolves its
 * mapping code to a session or an exhibitor and opens a popup. When the popup returns, the
 * remembered booth is selected again.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.FloorMapDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.bean.FloorMapCoordinateItem;
import com.ElneZa.MemberSuite.bean.FloorMapListItem;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.File;
import java.util.List;

public class FloorMap extends BaseActivity implements FloorMapView.FloorMapClickListner
{
	private FloorMapView map;
	private  String  Map_Code;
	/**
	 * Read from the "showExhStatus" extra. Reselecting a booth after the popup only happens when
	 * this is true.
	 */
	private  boolean showExhStatus=false;
	private String APP_Floor_Map;
	private String APP_Done;
	Handler mHandler = new Handler();
	private FloorMapListItem Map;
	private TextView txtHeader,imgCancel;
	/**
	 * Read from the "fromSession" extra. It decides whether a tapped code is looked up as a
	 * session or as an exhibitor first.
	 */
	private boolean fromSession;
	/**
	 * The last tapped code that opened a popup. Continue clears it once it has been reselected in
	 * the rebuilt map.
	 */
	private String selected_booth =null;
	/**
	 * Holds the isExhib value of that tap, so only exhibitor taps are reselected.
	 */
	boolean isExhSelected=false;
	private ZoomControls zoomControls1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        trackView("Event-Floor Map - "+GetEventCode());

	    setContentView(R.layout.loadwebview);
	    txtHeader=(TextView)findViewById(R.id.txtHeader);
	    imgCancel=(TextView)findViewById(R.id.imgCancel);
		findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
		imgCancel.setVisibility(View.VISIBLE);
		txtHeader.setVisibility(View.VISIBLE);


	    APP_Floor_Map = this.getMessage(this,"APP_Floor_Map");
	    APP_Done = this.getMessage(this,"APP_Done");

	    zoomControls1 = new ZoomControls(this);

	    zoomControls1.setOnZoomInClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        if (map != null)
		        {
		           // clamp the scale between the minimum (0.25 if unset) and 5
		           map.mScaleFactor = Math.max(map.minScaleFactor==0?(float)0.25:  map.minScaleFactor, (float)Math.min(map.mScaleFactor + 0.5, 5.0f));
		            // The view has to redraw to show the new scale factor.
		            map.invalidate();
		        }		        
			}
		});
	    zoomControls1.setOnZoomOutClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        if (map != null)
		        {
		           // Example: a scale of 0.5 minus 0.5 gives 0, which the max raises to 0.25 when
		           // no minimum is set. Zooming in from 4.8 gives 5.3, which the min caps at 5.
		           map.mScaleFactor = Math.max(map.minScaleFactor==0?(float)0.25:  map.minScaleFactor, (float)Math.min(map.mScaleFactor - 0.5, 5.0f));
		            map.invalidate();
		        }		        
			}
		});

		// Pins the zoom buttons to the bottom centre of LLMain.
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		zoomControls1.setLayoutParams(layoutParams1);
		((RelativeLayout) findViewById(R.id.LLMain)).addView(zoomControls1);




		imgCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	    this.imgCancel.setText(APP_Done);
	    this.txtHeader.setText(APP_Floor_Map);


    }

	@Override
	public void updateStatusBar() {
		// The casts require the header to sit in a LinearLayout and LLMain in a FrameLayout, or
		// they throw ClassCastException.
		RelativeLayout llHeader = (RelativeLayout) findViewById(R.id.headerId);
		LinearLayout.LayoutParams lpHeader = (LinearLayout.LayoutParams) llHeader.getLayoutParams();
		lpHeader.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
		llHeader.setLayoutParams(lpHeader);

		RelativeLayout llMain = (RelativeLayout) findViewById(R.id.LLMain);
		FrameLayout.LayoutParams lpMain = (FrameLayout.LayoutParams) llMain.getLayoutParams();
		lpMain.setMargins(0, 0, 0,AppSharedPref.getNavigationBarMargin());
		llMain.setLayoutParams(lpMain);
	}

    @Override
	public void onResume() {
		super.onResume();
		this.txtHeader.setText(APP_Floor_Map);
		this.changeFontSize(this);

    	// Continue runs on every resume, including the return from the popup, so the map is
    	// rebuilt from scratch each time.
    	mHandler.postDelayed(Continue, 600);
    	
	}
    
	Runnable Continue = new Runnable() {
		@Override
		public void run() {

			FloorMapDB objFloorMapDB=new FloorMapDB(FloorMap.this);

			LinearLayout frmentView =(LinearLayout)findViewById(R.id.frmentView);
    		
	    		// The intent must carry extras with a FloorMapListItem under "Map", because
	    		// Map.IMAGE_MAP_ID and IMAGE_PATH are dereferenced without checks.
	    		fromSession = getIntent().getExtras().getBoolean("fromSession",false);
	    		
	    		showExhStatus=getIntent().getExtras().getBoolean("showExhStatus",false);
				Map = (FloorMapListItem) getIntent().getExtras().get("Map");

				
				map = new FloorMapView(FloorMap.this);
				map.SetMap(objFloorMapDB.GetCoordinates(Map.IMAGE_MAP_ID));
				map.SetScreenWidth(getScreenWidth());
				map.setShowExhStatus(showExhStatus);
				map.SetScreenHeight(getScreenHeight());
				map.setClickListner(FloorMap.this);

				// A non-empty "Map_Code" extra always wins, because it is read on every resume.
				// The remembered booth is only used when no code was passed.
				if(getIntent().getExtras().getString("Map_Code")!=null&&CommonFunctions.HasValue(getIntent().getExtras().getString("Map_Code"))){
					Map_Code = getIntent().getExtras().getString("Map_Code");
					map.SetDefaultSelection(Map_Code);
				}
				else if(showExhStatus && isExhSelected && CommonFunctions.HasValue(selected_booth)){
					map.SetDefaultSelection(selected_booth);
					isExhSelected=false;
					selected_booth=null;
				}

				
				// The cache file name is the last path segment, e.g. "a/b/hall1.png" gives
				// "hall1.png". A path with no slash gives lastIndexOf of -1, so substring(0) keeps
				// the whole string.
				File imageFile=CommonFunctions.GetCatcheFilePath(Map.IMAGE_PATH.substring(Map.IMAGE_PATH.lastIndexOf("/")+1), FloorMap.this);

				// A zero-length file counts as missing and is downloaded again.
				if (imageFile.exists() && imageFile.length()>0){
					
					map.SetImagePath(imageFile.getAbsolutePath());
				}
				else{
					
					WSResponce responce=new WSResponce(FloorMap.this);
					responce.AddDownloadFile(Map.IMAGE_PATH);
					// resRun runs when the download finishes and points the already added view at
					// the file.
					responce.SetRunnableResponce(resRun);
					responce.StartDownloadFiles();
				
				}

				objFloorMapDB.close();
				objFloorMapDB=null;
				
				FloorMap.this.changeFontSize(FloorMap.this);

				// Clearing the container stops repeated resumes from stacking several map views.
				if(frmentView.getChildCount()>0){					
					frmentView.removeAllViews();
				}
				// add the view to the layout.
				frmentView.addView(map);
    
		}
	};
	
	RunnableResponse resRun=new RunnableResponse() {
		@Override
		public void run() {
			File imageFile=CommonFunctions.GetCatcheFilePath(Map.IMAGE_PATH.substring(Map.IMAGE_PATH.lastIndexOf("/")+1), FloorMap.this);

			// Unlike Continue, this checks only that the file exists, not its length.
			if (imageFile.exists()){
				
				map.SetImagePath(imageFile.getAbsolutePath());
			}
		}
	};

	@Override
	public void onclick(FloorMapCoordinateItem floorMapCoordinateItem) {
		Intent intent;
		boolean isExhib=true;

		String mappingCode=null;					

		if (CommonFunctions.HasValue(floorMapCoordinateItem.MAPPING_CODE))
		{
			mappingCode=floorMapCoordinateItem.MAPPING_CODE;
			
			// When coming from a session, sessions are looked up first. Otherwise exhibitors are
			// checked first. A code matching neither clears mappingCode so no popup opens.
			if(fromSession){
				
				EventSessionDB objEventSessionDB=new EventSessionDB(FloorMap.this);
				List<EventSessions> eventSessionsLists=objEventSessionDB.getSessions(mappingCode);
				objEventSessionDB.close();
				objEventSessionDB=null;
				
				if(eventSessionsLists.size()>0){
					isExhib=false;
				}
				else{
					ExhibitorDB objExhibitorDB=ClientMappingProxyClass.getExhibitorDB(FloorMap.this);
					ExhibitorsList exhlist=objExhibitorDB.getExhibitor(mappingCode);
					objExhibitorDB.close();
					objExhibitorDB=null;
					
					if(exhlist!=null){
						isExhib=true;
					}else{
						mappingCode=null;
					}
				
				}
				
				
			}
			else{
				ExhibitorDB objExhibitorDB=ClientMappingProxyClass.getExhibitorDB(FloorMap.this);
				ExhibitorsList exhlist=objExhibitorDB.getExhibitor(mappingCode);
				objExhibitorDB.close();
				objExhibitorDB=null;
				
				if(exhlist!=null){
					isExhib=true;
				}
				else{
					EventSessionDB objEventSessionDB=new EventSessionDB(FloorMap.this);
					List<EventSessions> eventSessionsLists=objEventSessionDB.getSessions(mappingCode);
					objEventSessionDB.close();
					objEventSessionDB=null;
					
					if(eventSessionsLists.size()>0){
						isExhib=false;
					}
					else{
						isExhib=true;
						mappingCode=null;
					}
				
				}
				
			}
		
			if(CommonFunctions.HasValue(mappingCode)){
				// Remembered so that the tapped booth can be selected again after the popup
				// closes.
				selected_booth=mappingCode;
				isExhSelected=isExhib;
				intent = new Intent(this, LoadFragmentPopup.class);
				intent.putExtra("isExhib", isExhib);
				intent.putExtra("Obj",mappingCode);
				
				// Request code 0. onActivityResult ignores both the request and result codes.
				startActivityForResult(intent,0);
			}
		}
			
	}
	
	public void Refresh(){
		
		if(map!=null){
			map.Refresh();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Selects the booth in the current view. onResume then runs Continue, which builds a new
		// view, selects the booth again through the same condition, and clears the remembered
		// state.
		if(showExhStatus && isExhSelected && CommonFunctions.HasValue(selected_booth)){

			if(map!=null){
				map.SetDefaultSelection(selected_booth);
			}
		}
		Refresh();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops any pending Continue so it cannot build a view after the activity is destroyed.
		mHandler.removeCallbacks(Continue);
	}
}
