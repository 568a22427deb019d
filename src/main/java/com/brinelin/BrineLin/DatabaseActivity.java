/*
 * Lists saved glass-repair estimates, shows one in a detail panel, and lets the user edit and
 * recompute it, delete it, mark it complete, attach a camera photo or see every row as a map
 * marker. One activity switches between panels by toggling the visibility of its layouts: list or
 * map, detail panel, edit form and camera preview. Shared fields carry the selection between
 * panels: EstimateId names the chosen row, ImageName the photo file under /BrineLin/Images, and
 * glassType, Dt and Dl the factors picked in the form. func_edit must run before func_update,
 * since it loads lat, lng, locationCheck and the factors that func_update reads. The ListView
 * rows, the map markers and the popup's idx all index into the one list mAdapter.mData.
 */
package com.brinelin.BrineLin;

import android.AndroidUtil;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Extends MapActivity because the layout holds a MapView, which needs a MapActivity host; that is
 * also why isRouteDisplayed is overridden below.
 */
public class DatabaseActivity extends MapActivity  {
	
	
	/**
	 * Button references found once in onCreate; groups of three are handed to
	 * AppInstance.SetButtons, which styles the first one as the chosen one.
	 */
	Button btn_Complete, btn_tempered, btn_annealed, btn_mirrored, btn_scratch, 
	btn_acidEtch, btn_hardWater, btn_heavy, btn_moderate, btn_light, 
	btn_DelImg, btn_Cancel, btn_Estimate, btn_DamageType, btn_Date, btn_save, 
	btn_List, btn_Map;
	ImageView imgview_capture, btn_NoImage, btn_DelImg1, btn_Img;
	
	/**
	 * Text read from the form in func_update; locationCheck holds the stored location loaded by
	 * getEstimate, so func_update can tell whether the address changed and needs a new coordinate
	 * lookup.
	 */
	String location, companyName, contactName, contactPhone, windowSize, damageSize, PhoneNumber, EmailBody, locationCheck;
	/**
	 * glassType is 1, 2 or 3 (tempered, annealed, mirrored) as set by the form buttons or
	 * getEstimate; EstimateId is the id of the selected row; validCnt counts empty form fields, or
	 * is 99 when a damage side exceeds the window side.
	 */
	Integer glassType, estimatorID, IsCompleted, EstimateId, validCnt, SortCol = 1;
	/**
	 * Shared by all three sort buttons; each press flips it before reloading, so the direction
	 * alternates with each press whichever column is picked.
	 */
	Boolean SortType = false;
	
	EditText locationField, companyNameField, contactNameField, contactPhoneField, windowSizeField1,
	windowSizeField2, damageSizeField1, damageSizeField2;
	
	LinearLayout layout_estimator, layout_database, layout_DBDetails,layout_view, layout_ListButton, layout_Map;
    RelativeLayout layout_Camera;
	
	BrineLinApplication AppInstance;
	
	ListView listView;
	/**
	 * Estimate is the raw formula result from func_update and TotalCost the amount saved after the
	 * cap and minimum rules are applied.
	 */
	double damageSeverity, damageType, Estimate, TotalCost;
	
	TextView txtView_location,value_estimatedAmount, txtView_Company, 
	txtView_location2, txtView_contactName, txtView_contactPhone, txtView_sizeWindowLabel,
	tViewSpaer_estimatedAmount, label_estimatedAmount, txtView_sizeDamage,
	value_sizeWindow, value_sizeDamage, value_typeGlass, value_typeDamage,
	value_severityDamage, value_userExperience, tview_estimator, txtView_companyName, txtAddress,
	label_sizeWindow, tViewSpaer_sizeWindow;
	
	private BrineLinCustomAdapter mAdapter; 
	InputMethodManager ObjInputMethodManager;
	/**
	 * Position in mAdapter.mData of the tapped map marker, taken from the broadcast; -1 means no
	 * marker.
	 */
	int idx = -1;
	Dialog dialog;
	/**
	 * Details of the row last loaded by showDetails; func_Cancel checks its Iscompleted flag to
	 * restore the completed styling.
	 */
	EstimateDetailModel ObjEstimateDetailModel = new EstimateDetailModel();
	MapView mapView;
	private MapController mapController;
	/**
	 * Marker overlay whose item order follows mAdapter.mData, so a marker's index is also a row
	 * position.
	 */
	BrineLinOverlays ListOverlays;
	/**
	 * Stored coordinates loaded by getEstimate; func_update saves them unchanged when no new
	 * lookup is done.
	 */
	double lat, lng;
	/**
	 * IsFromMap is true while the map, not the list, is chosen; it decides which tab looks
	 * selected, where back returns, whether receiverPopup is registered and whether GetList
	 * rebuilds markers. IsDeleted is set once a photo is taken, so backFromCam shows the
	 * delete-image button.
	 */
	boolean IsDeleted, IsFromMap;
	IntentFilter filter;
	private Camera mCamera;
	private CameraPreview mPreview;
	FrameLayout preview;
	private static final String TAG = "CameraDemo";
	/**
	 * External storage root; each photo lives at root/BrineLin/Images/<ImageName>.jpg.
	 */
	File root = android.os.Environment.getExternalStorageDirectory();
	/**
	 * Photo file name as a millisecond timestamp; 0 means no photo and matches the stored string
	 * "0" that the list and detail panel check for.
	 */
	Long ImageName = 0L;
	
		/**
		 * Formula terms filled in func_update: A is window area, B damage area, E a term that
		 * grows with B, T the time, R_Cost window area times glass rate Gr, C labour and D
		 * overhead. Dt and Dl are the damage type and level factors, starting at scratch (1) and
		 * heavy (1.25).
		 */
		double A = 0, B = 0, E = 0, T = 0, R_Cost = 0, 
			   Gr = 0, C = 0, D = 0, Dt = 1, Dl = 1.25;
	    
	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        // Looks up every view once and builds the adapter from the rows sorted by column 1
	        // with flag false; onResume reloads the same query, so these rows are refreshed on
	        // every show.
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.database_layout);
	        
	        // get the application instance which gives access to db objects and intents
	        AppInstance = BrineLinApplication.GetInstance();
	        
	        ObjInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	     	
	     // initialize adapter for bind db col with list
	     mAdapter = new BrineLinCustomAdapter(AppInstance.getdbHelper().GetEstimatorList(1, false));
	        
		  //filter for marker tap broadcasts from the map overlay
	     filter = new IntentFilter();
	     // Only broadcasts whose action equals BrineLinOverlays.TAG reach receiverPopup; the
	     // filter is registered in func_Map and removed in func_List.
	     filter.addAction(BrineLinOverlays.TAG);
		  
	         // capturing list view
		  listView = (ListView) findViewById(android.R.id.list);
		 listView.setAdapter(mAdapter);
		 
		 //layout variables
		 layout_ListButton=(LinearLayout) findViewById(R.id.layout_ListButton);
		 layout_Map=(LinearLayout) findViewById(R.id.layout_Map);
		 layout_view=(LinearLayout) findViewById(R.id.layout_view);
		 layout_database=(LinearLayout) findViewById(R.id.layout_database);
		 layout_DBDetails=(LinearLayout) findViewById(R.id.layout_DBDetails);
		 layout_estimator=(LinearLayout) findViewById(R.id.layout_estimator);
		 layout_Camera=(RelativeLayout) findViewById(R.id.layout_Camera);
		 btn_DelImg1=(ImageView)findViewById(R.id.btn_DelImg1);
		 
		//get map controller and set zoom
		mapView = (MapView)findViewById(R.id.MapView);
        // Zoom 10 is the starting level; setMapZoomPoint sets it again when the map is shown.
        mapController = mapView.getController();
      mapController.setZoom(10);    
      mapView.setBuiltInZoomControls(true);
      
        //create markers
     ListOverlays = new BrineLinOverlays(this.getResources().getDrawable(R.drawable.androidmarker), getParent());

        //capture text view controls
	    value_estimatedAmount = (TextView) findViewById(R.id.value_estimatedAmount);
	    txtView_location = (TextView) findViewById(R.id.txtView_location);
	    value_sizeWindow = (TextView) findViewById(R.id.value_sizeWindow);
	    value_sizeDamage = (TextView) findViewById(R.id.value_sizeDamage);
	    value_typeGlass = (TextView) findViewById(R.id.value_typeGlass);
	    value_typeDamage = (TextView) findViewById(R.id.value_typeDamage);
	    value_severityDamage = (TextView) findViewById(R.id.value_severityDamage);
	    txtView_Company = (TextView) findViewById(R.id.txtView_Company);
	    value_userExperience = (TextView) findViewById(R.id.value_userExperience);
	    label_estimatedAmount = (TextView) findViewById(R.id.label_estimatedAmount);
	    tViewSpaer_estimatedAmount = (TextView) findViewById(R.id.tViewSpaer_estimatedAmount);
	    tview_estimator = (TextView) findViewById(R.id.tview_estimator);
	    
	    //capturable image control
	    imgview_capture = (ImageView) findViewById(R.id.imgview_capture);
	    // The no-photo placeholder is looked up by the img_captured id.
	    btn_NoImage = (ImageView) findViewById(R.id.img_captured);
	    
	    //preview for  capturing image
	    preview=(FrameLayout) findViewById(R.id.camera_preview);
	    
	    //capture button for estimator
	    btn_Complete = (Button) findViewById(R.id.btn_Complete);
	    btn_Img = (ImageView) findViewById(R.id.btn_Img);
	    
	    //capture edit text box for estimator
	    locationField = (EditText) findViewById(R.id.EditTextLocation);
	    companyNameField = (EditText) findViewById(R.id.EditTextCompanyName);
	    contactNameField = (EditText) findViewById(R.id.EditTextContactName);
	    contactPhoneField = (EditText) findViewById(R.id.EditTextContactPhone);
	    windowSizeField1 = (EditText) findViewById(R.id.EditTextSizeWindow1);
	    windowSizeField2 = (EditText) findViewById(R.id.EditTextSizeWindow2);
	    damageSizeField1 = (EditText) findViewById(R.id.EditTextSizeDamage1);
	    damageSizeField2 = (EditText) findViewById(R.id.EditTextSizeDamage2);
	    btn_DelImg = (Button) findViewById(R.id.btn_DelImg);
	    btn_Cancel = (Button) findViewById(R.id.btn_Cancel);
	    
	    //capture buttons for estimator
	    btn_tempered = (Button) findViewById(R.id.btn_tempered);
	    btn_annealed = (Button)	findViewById(R.id.btn_annealed);
	    btn_mirrored = (Button)	findViewById(R.id.btn_mirrored);
	    btn_scratch = (Button)	findViewById(R.id.btn_scratch);
	    btn_acidEtch = (Button) findViewById(R.id.btn_acidEtch);
	    btn_hardWater = (Button) findViewById(R.id.btn_hardWater);
	    btn_heavy = (Button) findViewById(R.id.btn_heavy);
	    btn_moderate = (Button) findViewById(R.id.btn_moderate);
	    btn_light = (Button) findViewById(R.id.btn_light);
	    btn_save = (Button) findViewById(R.id.btn_save);
	    btn_List = (Button) findViewById(R.id.btn_List);
	    btn_Map = (Button) findViewById(R.id.btn_Map);
	    btn_Date = (Button) findViewById(R.id.btn_Date);
	    btn_DamageType = (Button) findViewById(R.id.btn_DamageType);
	    btn_Estimate = (Button) findViewById(R.id.btn_Estimate);
	    
	    //capture text view controls
	    txtView_location2=(TextView) findViewById(R.id.txtView_location2);
	    txtView_companyName= (TextView) findViewById(R.id.txtView_companyName);
	    txtView_contactName = (TextView) findViewById(R.id.txtView_contactName);
	    txtView_contactPhone = (TextView) findViewById(R.id.txtView_contactPhone);
	    txtView_sizeWindowLabel = (TextView) findViewById(R.id.txtView_sizeWindowLabel);
	    txtView_sizeDamage = (TextView) findViewById(R.id.txtView_sizeDamage);
	    
	}
	    
	    /**
	     * Runs on first show, on every return and when func_delete calls it directly; it reloads
	     * rows sorted by column 1 with flag false, so any sort the user picked is reset to this
	     * default.
	     */
	    @Override
	    public void onResume(){
	    	super.onResume();
	    	
	    	// The camera released in onPause is opened again for the panel that still shows.
	    	if(layout_Camera.getVisibility() == View.VISIBLE)
	    		func_capture(null);
	    	
	    	//keep the soft input keyboard hidden
	    	 getWindow().setSoftInputMode(WindowManager.LayoutParams.
	    	        SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    	 
	    	 GetList(1,false);
	    	
	    	//reset the color of the labels
	    	txtView_location2.setTextColor(Color.BLACK);
		    txtView_companyName.setTextColor(Color.BLACK);
		    txtView_contactName.setTextColor(Color.BLACK);
		    txtView_contactPhone.setTextColor(Color.BLACK);
		    txtView_sizeWindowLabel.setTextColor(Color.BLACK);
		    txtView_sizeDamage.setTextColor(Color.BLACK);
		    
		    // Styles btn_Date as chosen, matching the default sort loaded just above.
		    AppInstance.SetButtons(btn_Date,btn_DamageType,btn_Estimate,4);
		    
		    // Restores the list or map tab to whichever view was chosen last.
		    if(IsFromMap)
		    	AppInstance.SetButtons(btn_Map,btn_List,btn_Estimate,5);
		    else
		    	AppInstance.SetButtons(btn_List,btn_Map,btn_Estimate,5);
	    }
	    
	    /**
	     * The preview is removed as well, because func_capture adds a fresh preview when onResume
	     * reopens the camera.
	     */
	    @Override
	    protected void onPause(){
	    	super.onPause();
	    	// The camera is held only while the screen shows, so that other apps can open it.
	    	if(layout_Camera.getVisibility() == View.VISIBLE){
	    		mCamera.release();
	    		preview.removeView(mPreview);
	    	}
	    }
	    
	    /**
	     * Leaves the edit form without saving and shows the detail panel; the keyboard is hidden
	     * through the tapped view's window token.
	     */
	    public void func_Cancel(View view) 
	    {
	    	ObjInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	    	
	    	// func_edit clears the completed styling, so a completed row gets it back here.
	    	if(ObjEstimateDetailModel.Iscompleted == 1)
	    		ChangeDetailLayout();
	    	
	    	layout_ListButton.setVisibility(View.GONE);
		    layout_Map.setVisibility(View.GONE);
	    	layout_view.setVisibility(View.GONE);
		    layout_database.setVisibility(View.GONE);
		    layout_DBDetails.setVisibility(View.VISIBLE);
		    layout_estimator.setVisibility(View.GONE);
		    listView.setVisibility(View.GONE);
		    layout_Camera.setVisibility(View.GONE);
	    }
	    
	   //update details of estimate 
	    public void func_update(View view) 
	    {
	    	
	    	// Validates the form, recomputes the estimate with the current settings, writes the
	    	// row, then shows its details; labels of invalid fields turn red. It needs a glassType
	    	// and the values loaded by func_edit, because unboxing a null Integer such as
	    	// glassType in the switch throws.
	    	ObjInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	    	// Reset on each call so counts from an earlier attempt do not carry over.
	    	validCnt = 0;
	    	
	    	txtView_location2.setTextColor(Color.BLACK);
		    txtView_companyName.setTextColor(Color.BLACK);
		    txtView_contactName.setTextColor(Color.BLACK);
		    txtView_contactPhone.setTextColor(Color.BLACK);
		    txtView_sizeWindowLabel.setTextColor(Color.BLACK);
		    txtView_sizeDamage.setTextColor(Color.BLACK);
	    	
	    	// variables for updating data
		    location = locationField.getText().toString().trim();
		    companyName = companyNameField.getText().toString().trim();
		    contactName = contactNameField.getText().toString().trim();
		    contactPhone = contactPhoneField.getText().toString().trim();
		    // These joined strings are rebuilt below once the empty halves are known.
		    windowSize = windowSizeField1.getText().toString().trim() + "." + windowSizeField2.getText().toString().trim();
		    damageSize = damageSizeField1.getText().toString().trim() + "." + damageSizeField2.getText().toString().trim();
		   
		    
		    // simple validation on the fields
		    if(location.length() == 0){
		    	txtView_location2.setTextColor(Color.RED);
		    	validCnt = validCnt + 1;
		    	}
		    		if(companyName.length() == 0){txtView_companyName.setTextColor(Color.RED);
		    		validCnt = validCnt + 1;
		    		}
			    		if(contactName.length() == 0){
			    			txtView_contactName.setTextColor(Color.RED);
			    			validCnt = validCnt + 1;
			    			}
				    			if(contactPhone.length() == 0){
				    				txtView_contactPhone.setTextColor(Color.RED);
				    				validCnt = validCnt + 1;
				    				}
					    			// Builds the display string from the two halves and fills a
					    			// missing half with zeros: "4" and "" give "4.00", "" and "6"
					    			// give "00.6". Only when both halves are empty is it counted
					    			// as invalid. A missing half counts as 0, so each half is read
					    			// below with a "0" in front.
					    			if(windowSizeField1.getText().toString().trim().length() != 0 && windowSizeField2.getText().toString().trim().length() != 0)
					    				windowSize = windowSizeField1.getText().toString().trim() + "." + windowSizeField2.getText().toString().trim();
					    			else if(windowSizeField1.getText().toString().trim().length() != 0 && windowSizeField2.getText().toString().trim().length() == 0)
					    				windowSize = windowSizeField1.getText().toString().trim() + ".00";
					    			else if(windowSizeField1.getText().toString().trim().length() == 0 && windowSizeField2.getText().toString().trim().length() != 0)
					    				windowSize = "00"+ "." + windowSizeField2.getText().toString().trim();
						    		else
						    		{txtView_sizeWindowLabel.setTextColor(Color.RED);
						    			validCnt = validCnt + 1;
						    		}
					    			
					    			
					    			if(damageSizeField1.getText().toString().trim().length() != 0 && damageSizeField2.getText().toString().trim().length() != 0)
					    				damageSize = damageSizeField1.getText().toString().trim() + "." + damageSizeField2.getText().toString().trim();
					    			else if(damageSizeField1.getText().toString().trim().length() != 0 && damageSizeField2.getText().toString().trim().length() == 0)
					    				damageSize = damageSizeField1.getText().toString().trim() + ".00";
					    			else if(damageSizeField1.getText().toString().trim().length() == 0 && damageSizeField2.getText().toString().trim().length() != 0)
					    				damageSize = "00"+ "." + damageSizeField2.getText().toString().trim();
						    		else
						    		{txtView_sizeDamage.setTextColor(Color.RED);
						    			validCnt = validCnt + 1;
						    		}
					    		// Each side is checked on its own: a damage length over the window
					    		// length, or a damage width over the window width, sets validCnt
					    		// to 99. Since this runs after the counting, 99 replaces any
					    		// empty-field count. Example: window 4 by 6 and damage 5 by 2
					    		// gives 5 > 4, so 99.
					    		if(windowSizeField1.length() > 0 && damageSizeField1.length() > 0 )
					    			if(Double.valueOf("0" + damageSizeField1.getText().toString().trim()) > Double.valueOf("0" + windowSizeField1.getText().toString().trim()))	
					    			{
					    				txtView_sizeDamage.setTextColor(Color.RED);
						    			validCnt = 99;
					    			}
					    		// Same check for the width halves; 99 then selects the size
					    		// message instead of the fill-in message.
					    		if(windowSizeField2.length() > 0 && damageSizeField2.length() > 0 )
					    			if(Double.valueOf("0" + damageSizeField2.getText().toString().trim()) > Double.valueOf("0" + windowSizeField2.getText().toString().trim()))
					    			{
					    				txtView_sizeDamage.setTextColor(Color.RED);
						    			validCnt = 99;
					    			}
					    		
				    	// Only a form with no empty fields and no oversized side reaches the
				    	// calculation and the write.
				    	if(validCnt == 0){
	    	// get setting
	    	
	    	SettingModel ObjSettingModel = AppInstance.getdbHelper().getSettings();
	    	
	    // reset the color of the labels
	    	txtView_location2.setTextColor(Color.BLACK);
		    txtView_companyName.setTextColor(Color.BLACK);
		    txtView_contactName.setTextColor(Color.BLACK);
		    txtView_contactPhone.setTextColor(Color.BLACK);
		    txtView_sizeWindowLabel.setTextColor(Color.BLACK);
		    txtView_sizeDamage.setTextColor(Color.BLACK);
		    
		    	// calculation for estimate value by formula
				A = (Double.valueOf("0" + windowSizeField1.getText().toString().trim()) * Double.valueOf("0" + windowSizeField2.getText().toString().trim()));
				B = (Double.valueOf("0" + damageSizeField1.getText().toString().trim()) *  Double.valueOf("0" + damageSizeField2.getText().toString().trim()));
				// With B = 3: 3 / 15 = 0.2, so E = 0.2 × 4.40 + 0.50 = 1.38.
				E = (((B / 15) * 4.40) + 0.50);
				// T scales B / 15 by the stored UserExperience setting and by both factors; with
				// UserExperience 2, scratch (1) and heavy (1.25), T = 0.2 × 2 × 1 × 1.25 = 0.5.
				T = ((B/15) * (ObjSettingModel.UserExperience)) * Dt * Dl; 
				C = ObjSettingModel.LabourRate;
				D = ObjSettingModel.OverHead;
				
				// Picks the rate stored for the chosen glass type; any other value leaves Gr at
				// whatever it held from the previous run.
				switch(glassType){
				case	1:			Gr = ObjSettingModel.GrT;
				break;
				case	2:			Gr = ObjSettingModel.GrA;
				break;
				case	3:			Gr = ObjSettingModel.GrM;
				break;
				default:
					break;
				}

				
				// With window area 24 and Gr 10, R_Cost = 240.
				R_Cost = A * Gr;
				
				// Continuing with labour 30, overhead 10 and Gr 10: 0.5 × 40 + 1.38 + 3 × 10 × 0.5
				// = 36.38.
				Estimate = T * (C+D) + E + B * Gr * 0.5;
				
				// The saved amount equals max(min(Estimate, 30% of R_Cost), MinResortation): the
				// cap limits the estimate and the minimum wins over both. In the example the cap
				// is 72, 36.38 is under it, and with a minimum of 50 TotalCost becomes 50.
				if(Estimate > (R_Cost * 0.30))
				{
						if((R_Cost * 0.30) < ObjSettingModel.MinResortation)
							TotalCost = ObjSettingModel.MinResortation;
						else
							TotalCost = R_Cost * 0.30;
				}
				else if(Estimate < ObjSettingModel.MinResortation)
						TotalCost = ObjSettingModel.MinResortation;
				else
					TotalCost = Estimate;
			// initialize instance of estimator class	
				Database database = new Database();
				// The record carries EstimateId, so UpdateEstimate overwrites the selected row;
				// sizes are stored both as typed sides and as the computed areas A and B.
				database.setCompanyName(companyName);
				database.setContactName(contactName);
				database.setPhone(contactPhone);
				database.setLocation(location);
				database.setW_Length(Float.valueOf("0" + windowSizeField1.getText().toString().trim()));
				database.setW_Width(Float.valueOf("0" + windowSizeField2.getText().toString().trim()));
				database.setWindowSize((float)A);
				database.setD_Length(Float.valueOf("0" + damageSizeField1.getText().toString().trim()));
				database.setD_Width(Float.valueOf("0" + damageSizeField2.getText().toString().trim()));
				database.setDamageSize((float)B);
				database.setGlassType(glassType);
				// The factors are saved as their values; showDetails turns them back into names by
				// comparing against 1, 0.75 and 0.50, and 1.25, 1.00 and 0.90.
				database.setDamageType((float)Dt);
				database.setDamageLevel((float)Dl);
				database.setEstimatorId(EstimateId);
				// TotalCost is saved as the estimate and T as the time, both narrowed to float.
				database.setEstimate((float)TotalCost);
				database.setTimeEstimate((float)T);
				// Saved as a decimal string, so no photo becomes "0", the value showDetails and
				// the adapter treat as no photo.
				database.setImageName(String.valueOf(ImageName));
				
				// Looks up new coordinates only when online and the address text differs from the
				// one getEstimate loaded; otherwise the loaded coordinates are kept. locationCheck
				// is set only by getEstimate, so func_edit must run before this.
				if(AndroidUtil.isConnected() && !(locationCheck.equals(location)))
				{
					// The returned array is read as latitude at index 0 and longitude at index 1.
					double[] latlong = BrineLinReverseGeocode.getLatLong(BrineLinReverseGeocode
							.getLocationInfo(location));
					database.setLat(latlong[0]);
					database.setLng(latlong[1]);
				}
				else
				{
				// Offline or with an unchanged address, the coordinates loaded by getEstimate are
				// written back as they were.
				database.setLat(lat);
				database.setLng(lng);
				}
	    	
	    	AppInstance.getdbHelper().UpdateEstimate(database);	
	    	
	    	Toast.makeText(this, "Values Updated Successfully !!", Toast.LENGTH_SHORT).show();
	    	
	    	// Reloads the row after the write so the detail panel shows the saved values.
	    	showDetails(EstimateId);
	  
	    	// Reloads the list and, when the map is chosen, its markers, so they show the new
	    	// address and total.
	    	GetList(1, false);    
	    	// Reused to hide the keyboard and switch to the detail panel, where completed styling
	    	// is reapplied if needed.
	    	func_Cancel(view);
				    	}
				    	else if(validCnt == 99) 	
				    		Toast.makeText(this, "Damage Size cannot be more than Window Size !!", Toast.LENGTH_LONG).show();
				    		else
				    			Toast.makeText(this, "Please Fill Values !!", Toast.LENGTH_SHORT).show();
	    }
	    
	    
	    //handle click event of list button
	    public void func_List(View v){
	   
		    // Shows the list, hides the map and stops map popups.
		    AppInstance.SetButtons(btn_List,btn_Map,btn_Estimate,5);
		    
		    IsFromMap = false;
		   
		    layout_ListButton.setVisibility(View.VISIBLE);
		    listView.setVisibility(View.VISIBLE);
		    layout_Map.setVisibility(View.GONE);
		   
		    // Unregistering throws when the receiver is not registered, as when the list is chosen
		    // while already shown; the exception is caught and dropped, so that case has no
		    // effect.
		    try
		    {
		    unregisterReceiver(receiverPopup); 
		    }
		    catch(Exception e){}
	    }
	    
	    // shows the detail popup when a map marker is tapped
	    private BroadcastReceiver receiverPopup = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
			
			// The action is compared again here although the filter already limits what arrives.
			if (intent.getAction().equals(BrineLinOverlays.TAG)) 
				{
				// The overlay sends the marker's index in the "idx" extra; -1 is the default when
				// the extra is absent, and then no popup opens.
				idx = intent.getIntExtra("idx", -1);
                if (idx != -1) 
                {
                        initAlert();
                }
				}
			}
		};
	    
	    //handle click event of Map button
	    public void func_Map(View v){
	    	// An empty list is turned away before any marker work, because getItem(0) below needs
	    	// at least one marker.
	    	if(mAdapter.mData.size() == 0)
	    	{
	    		Toast.makeText(this, "No data found !!", Toast.LENGTH_LONG).show();
	    	}
	    	else
	    	{
	    		// The map tiles need a network connection, so offline the list stays shown.
	    		if(AndroidUtil.isConnected())
	    		{
	    			AppInstance.SetButtons(btn_Map,btn_List,btn_Estimate,5);
	    			
	    			// This is registered once per showing of the map. func_List unregisters it.
	    			if(!IsFromMap)
	    				registerReceiver(receiverPopup, filter);
	    			IsFromMap = true;
	    	    	// Clears the map's overlays so that createMarker below adds the marker overlay
	    	    	// once per showing.
	    	    	mapView.getOverlays().clear();
	    	    	AddMarkers();
	    	    	
	    	    	layout_ListButton.setVisibility(View.GONE);
	    		    listView.setVisibility(View.GONE);
	    		    layout_Map.setVisibility(View.VISIBLE);
	    		    // Centres and zooms on the first row's marker, then animates to it.
	    		    setMapZoomPoint(ListOverlays.getItem(0).getPoint(),10);
	    		    createMarker();
	   	    	    mapController.animateTo(ListOverlays.getItem(0).getPoint());
	    		}
	    		else
	    			Toast.makeText(this, "No internet connection found !!", Toast.LENGTH_LONG).show();
	    		
	    	}
	    }
	    
	    
	    /**
	     * Builds the markers again from mAdapter.mData. GetList calls it whenever the rows reload
	     * while the map is shown, so a marker's index always names its row.
	     */
	    private void AddMarkers(){
	    	    	// Rebuilding from empty keeps marker positions in step with mData positions.
	    	    	ListOverlays.clearOverlay();
	    	        // The starting point is replaced on each pass of the loop.
	    	        GeoPoint p = new GeoPoint(32863999, -117235300);
	    	    	
	    	    	for (Database dbItem : mAdapter.mData) 
	   	    	    { //iterating though mAdapter to fetch each record
	    	    	 // GeoPoint takes microdegrees as ints, so degrees are scaled by 1,000,000 and
	    	    	 // truncated; for example 12.5 becomes 12500000.
	    	    	 p = new GeoPoint((int)(dbItem.getLat()* 1000000),(int)(dbItem.getLng() * 1000000));
	    	    	  // The marker's title is the company and its snippet the location.
	    	    	  OverlayItem overlayitem = new OverlayItem(p, dbItem.getCompanyName(), dbItem.getLocation());
	    	    	     ListOverlays.addOverlay(overlayitem);
	   	   	    	}
	    }
	    
	    private void createMarker(){
	    	// Adds the marker overlay to the map; func_Map clears overlays first so it is present
	    	// once.
	    	mapView.getOverlays().add(ListOverlays);
	    }
	    
	  //sorting database by Date
	    public void func_SortByDate(View v){
	    	// Each sort button marks itself chosen, flips the shared direction and reloads by its
	    	// own column: 1 date, 2 damage type, 3 estimate.
	    	AppInstance.SetButtons(btn_Date,btn_DamageType,btn_Estimate,4);
	    	SortType=!SortType;
	    	GetList(1, SortType);
	    }
	  //sorting database by type of Damage
	    public void func_SortByDamageType(View v){
	    	AppInstance.SetButtons(btn_DamageType,btn_Date,btn_Estimate,4);
	    	SortType=!SortType;
	    	GetList(2, SortType);
	    }
	    
	    //sorting database by Total Estimate
	    public void func_SortByEstimate(View v){
	    	AppInstance.SetButtons(btn_Estimate,btn_Date,btn_DamageType,4);
	    	SortType=!SortType;
	    	GetList(3, SortType);
	    }
	    
	    /**
	     * Replaces the contents of mData in place rather than the list object, because the adapter
	     * and AddMarkers both read mAdapter.mData. An empty result skips the loop and leaves the
	     * list empty.
	     */
	    public void GetList(int Col, Boolean Type)
	    { mAdapter.mData.clear();
	    	
	    	// The query runs once to test for rows and again to iterate over them.
	    	if(AppInstance.getdbHelper().GetEstimatorList(Col, Type).size() > 0){
	    	for (Database dbItem : AppInstance.getdbHelper().GetEstimatorList(Col, Type)) 
			    { //iterating through the list to fetch each record
						mAdapter.addItem(dbItem);
		    	    } 
	    	if(mAdapter.mData.size() == 0){
	    		Toast.makeText(this, "No data found !!", Toast.LENGTH_LONG).show();
	    	}  			    	
	    	}
	    	// Makes the ListView call getView again for the new rows.
	    	mAdapter.notifyDataSetChanged();
	    	// Markers are rebuilt only while the map is chosen, so their indexes keep matching the
	    	// reloaded rows.
	    	if(IsFromMap)
	    		AddMarkers();
	    }
	    
	    
	    
	    private void setMapZoomPoint(GeoPoint point, int zoomLevel){
			mapView.getController().setCenter(point); 
			
	        mapView.getController().setZoom(zoomLevel);
	        // Requests a redraw of the map with the new centre and zoom.
	        mapView.postInvalidate();
	    }
	    
	    /**
	     * Adapts mData to rows of database_list; each row shows a thumbnail or a placeholder, the
	     * location and company, and wires a tap that opens details and a button that calls the
	     * contact.
	     */
	    private class BrineLinCustomAdapter extends BaseAdapter{      	  	
	    	private List<Database> mData;
	        private LayoutInflater mInflater;

	        public BrineLinCustomAdapter(List<Database> dbList) { 
	        
	        	// Keeps the given list object itself; GetList later clears and refills this same
	        	// list.
	        	mData=dbList;
	            
	            // Cache the LayoutInflate to avoid asking for a new one each time.
	            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        }
	        
	        public void addItem(Database item) {
	            mData.add(item);
	            }
	        
	        /**
	         * The number of items in the list
	         */
	        @Override
	        public int getCount() {
	            return mData.size();
	        }

	        /**
	         * Returns the record at the given position.
	         */
	        @Override
	        public Database getItem(int position) {
	            return mData.get(position);
	        }

	        /**
	         * Use the array index as a unique id.
	         */
	        @Override
	        public long getItemId(int position) {
	            // Positions double as ids, so an id is only valid until the next reload.
	            return position;
	        }

	        /**
	         * Make a view to hold each row.
	         * 
	         */
	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	        	// A new row is inflated on every call and convertView is not reused, so the
	        	// thumbnail is decoded again on every bind.
	        	convertView = mInflater.inflate(R.layout.database_list, null);
	            // holder is the activity field and is overwritten for each row; each row keeps its
	            // own holder through setTag below.
	            holder = new ViewHolder();
	            // Overwritten for every row bound; it ends up holding the id of the last row
	            // drawn.
	            estimatorID = mData.get(position). getEstimatorId();
	            
	            holder.imgview_capture = (ImageView) convertView.findViewById(R.id.imgview_capture);
	            holder.img_captured = (ImageView) convertView.findViewById(R.id.img_captured);
	         
	            // Built from the row's stored name; only used when that name is not "0".
	            File file = new File(root.toString() + "/BrineLin/Images/" + mData.get(position).ImageName + ".jpg");
	           
	            
	            // The stored name "0" means no photo; a named photo whose file is gone also falls
	            // back to the placeholder.
	            if(mData.get(position).ImageName.equals("0"))
			    {
	            	 holder.imgview_capture.setVisibility(View.GONE);
	            	 holder.img_captured.setVisibility(View.VISIBLE);
			    }
	            else
	            { 
	            	if(!file.exists())
				     {
				    	 holder.imgview_capture.setVisibility(View.GONE);
		            	 holder.img_captured.setVisibility(View.VISIBLE);
				     }
	            	else
				     {
				     // Thumbnails are decoded at size 60 here and at 100 in the detail panel.
				     holder.imgview_capture.setImageBitmap(BrineLinThumbnail.GetThumbnailImage(root.toString() + "/BrineLin/Images/" + mData.get(position).ImageName + ".jpg",60));
				     
	            	 holder.img_captured.setVisibility(View.GONE);
	            	 } 	            }
	            
	            holder.textView = (TextView) convertView.findViewById(R.id.list_item);
	            holder.tView_subTitle = (TextView) convertView.findViewById(R.id.tView_subTitle);
	            holder.row_dbList = (TableRow) convertView.findViewById(R.id.row_dbList);
	            holder.btn_Call=(ImageButton) convertView.findViewById(R.id.btn_Call);
	            
	            // Bind the data with the holder.
	        	
	            holder.textView.setText(mData.get(position).getLocation());
	            holder.tView_subTitle.setText(mData.get(position).getCompanyName());
	            
	            // Attaches the holder to its row, since the holder field is replaced by the next
	            // getView call.
	            convertView.setTag(holder);
	            // position is final so each listener reads the row at its own position when
	            // tapped.
	            holder.row_dbList.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				   		
				   		// Stored in EstimateId so later edit, delete and complete actions act on
				   		// this row.
				   		EstimateId = mData.get(position).getEstimatorId();
				 	   
		 	    		showDetails(EstimateId);
		 	    		
		 	    		layout_ListButton.setVisibility(View.GONE);
		 			    layout_Map.setVisibility(View.GONE);
		 		    	layout_view.setVisibility(View.GONE);
		 			    layout_database.setVisibility(View.GONE);
		 			    layout_DBDetails.setVisibility(View.VISIBLE);
		 			    layout_estimator.setVisibility(View.GONE);
		 			    listView.setVisibility(View.GONE);
					}
				});
	          holder.btn_Call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
			   		
			   		// A null phone reaches Call, which then shows the no-contact toast.
			   		PhoneNumber = mData.get(position).getPhone();
			   		Call(PhoneNumber);
			 	   
				}
			});
	            
	            return convertView;
	        	}
	        	}

	    
	    /**
	     * Holds one row's views while getView fills them in.
	     */
	    static class ViewHolder {
	        public ImageView imgview_capture;
			public ImageView img_captured;
			public TextView textView;
	        public TextView tView_subTitle;
	        public TableRow row_dbList;
	        public ImageButton  btn_Call;
	      
	    }

	    /**
	     * Reused by getView for whichever row it is binding.
	     */
	    ViewHolder holder = null;
	  
	    
	    public void initAlert()
  	    {
	    	// The dialog is built on the parent activity, as are the confirm dialogs below. idx
	    	// must be a valid position, which holds while the markers were built from the current
	    	// mData.
	    	dialog = new Dialog(getParent());

		// set the custom dialog components - text and buttons
	    	dialog.setContentView(R.layout.custom_alert);
	    	
		    txtAddress = (TextView) dialog.findViewById(R.id.txtAddress);
		    // Shows the tapped row's company as the title and its location as the text.
		    dialog.setTitle(mAdapter.mData.get(idx).getCompanyName());
		    txtAddress.setText(mAdapter.mData.get(idx).getLocation());
		
		    Button btnGo = (Button) dialog.findViewById(R.id.btnGo);
		    Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		// if button is clicked, close the custom dialog
		    btnCancel.setOnClickListener(new View.OnClickListener() 
		    {
		    @Override
		    public void onClick(View v) 
		    	{
		    		dialog.cancel();
		    	}
		    });
		   
		  //if GO button is clicked, go to details of estimation  
		    btnGo.setOnClickListener(new View.OnClickListener() 
		    {
		    	@Override
		    	public void onClick(View v) 
		    	{
		    		GoToDetail();
		    	}
		    });

		    dialog.show();
  	    }
	    
	    
	    private void GoToDetail() 
	    {    
	    	// Same detail switch as tapping a list row, but the row comes from the marker index
	    	// idx.
	    	EstimateId = mAdapter.getItem(idx).getEstimatorId();
		   
	    	showDetails(EstimateId);
			
	    	
	    	layout_ListButton.setVisibility(View.GONE);
		    layout_Map.setVisibility(View.GONE);
	    	layout_view.setVisibility(View.GONE);
		    layout_database.setVisibility(View.GONE);
		    layout_DBDetails.setVisibility(View.VISIBLE);
		    layout_estimator.setVisibility(View.GONE);
		    listView.setVisibility(View.GONE);
		    
			// Closes the popup once the detail panel is showing.
			dialog.cancel();
		}
	    
	    public void Call(String PhoneNumber) {
			
			// A null number shows a toast instead of starting a call.
			if (PhoneNumber != null) {
				try{
						
				// ACTION_CALL dials at once and needs the CALL_PHONE permission; any failure to
				// start, such as a missing permission, is caught and shown as a toast.
				startActivity(new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + PhoneNumber)));
				
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"Problem calling number !!", Toast.LENGTH_LONG)
							.show();
				}
			}
			else
				Toast.makeText(this, "No Contact Found !!", Toast.LENGTH_LONG)
				.show();
		}
	    
	    public void showDetails(int EstimateId) {

	    	// Loads the row, fills the detail panel and builds the email body; send_Email later
	    	// reuses EmailBody and ImageName.
	    	ObjEstimateDetailModel = AppInstance.getdbHelper().getEstimateDetails(EstimateId);
	    
	    	// Built from the stored name and checked only when that name is not "0".
	    	File file = new File(root.toString() + "/BrineLin/Images/" + ObjEstimateDetailModel.ImageName + ".jpg");
	    	
	    	txtView_location.setText(ObjEstimateDetailModel.Location);
	    	txtView_Company.setText(ObjEstimateDetailModel.Company);
	    	
	    	value_sizeWindow.setText(Round(ObjEstimateDetailModel.WindowSize,2)+ " sq. feet");
	    	
	    	value_sizeDamage.setText(Round(ObjEstimateDetailModel.DamageSize,2)+ " sq. feet");
	    	
	    	// The stored name "0" or a missing file shows the add-photo button in place of a
	    	// thumbnail.
	    	if(ObjEstimateDetailModel.ImageName.equals("0"))
	    	{
	    		btn_Img.setVisibility(View.VISIBLE);
				imgview_capture.setVisibility(View.GONE);
	    	}
	    	else
	    	{
	    		if(!file.exists())
	    		{
	    			btn_Img.setVisibility(View.VISIBLE);
    				imgview_capture.setVisibility(View.GONE);
	    		}
	    		else
	    			{
	    			// Reading the thumbnail needs mounted storage; without it only a toast appears
	    			// and the views keep their previous state.
	    			if(AndroidUtil.isSdPresent())
	    			{
	    			imgview_capture.setImageBitmap(BrineLinThumbnail.GetThumbnailImage(root.toString() + "/BrineLin/Images/" + ObjEstimateDetailModel.ImageName + ".jpg",100));
	    			// ImageName is set only when the file exists and storage is mounted; otherwise
	    			// it keeps its previous value, which send_Email and func_delete then use.
	    			ImageName = Long.valueOf(ObjEstimateDetailModel.ImageName);
	    			btn_Img.setVisibility(View.GONE);
	    			imgview_capture.setVisibility(View.VISIBLE);
	    			}
	    		else
					{
						Toast.makeText(this, "SD card not Available !!", Toast.LENGTH_LONG).show();
					}
	    			}
	    	}
	    	
	    	// An unknown value leaves the label's previous text, and that text also goes into the
	    	// email.
	    	if((ObjEstimateDetailModel.GlassType.floatValue()) == 1)
	    		  	value_typeGlass.setText("Tempered");
	    	else if((ObjEstimateDetailModel.GlassType.floatValue()) == 2)
	    		value_typeGlass.setText("Annealed");
	    	else if((ObjEstimateDetailModel.GlassType.floatValue() )== 3)
    			 value_typeGlass.setText("Mirrored");
	    	
	    	// 0.75 and 0.50 are exact in binary floating point, so equality with the stored float
	    	// holds.
	    	if((ObjEstimateDetailModel.DamageType.floatValue()) == 1)
	    		value_typeDamage.setText("Scratch");
	    	else if((ObjEstimateDetailModel.DamageType.floatValue()) == .75f)
	    		value_typeDamage.setText("Acid Etch");
	    	else if((ObjEstimateDetailModel.DamageType.floatValue()) == .50f)
	    		value_typeDamage.setText("Hard Water");
	    	
	    	// These are separate ifs, not an else chain; 0.90 is stored through (float)Dl in
	    	// func_update, which gives the same float as 0.90f.
	    	if((ObjEstimateDetailModel.DamageLevel.floatValue()) == 1.25f)
	    		value_severityDamage.setText("Heavy");
	    	if((ObjEstimateDetailModel.DamageLevel.floatValue()) == 1.00f)
	    		value_severityDamage.setText("Moderate");
	    	if((ObjEstimateDetailModel.DamageLevel.floatValue()) == 0.90f)
	    		value_severityDamage.setText("Light");
	    	
	    	// The label named user experience shows the stored time estimate rounded to 2 places.
	    	value_userExperience.setText(String.valueOf(Round(ObjEstimateDetailModel.TimeEstimate.floatValue(),2)));
	    	
	    	
	    	
	    	value_estimatedAmount.setText("$ " + String.valueOf(Round(ObjEstimateDetailModel.TotalCost.floatValue(),2)));
	    	
	    	// Any UserExp other than 1, 2 or 3 leaves User null, which the concatenation below
	    	// writes as "null".
	    	String User = null;
	    	
	    	switch(ObjEstimateDetailModel.UserExp){
	    	case 1: User = "Expert"; break;
	    	case 2: User = "Intermediate"; break;
	    	case 3: User = "Novice"; break;
	    	}
	    	
	    	// Lines are joined with <br/> tags, so the body reads as HTML; the type labels are
	    	// read back from the views set just above.
	    	EmailBody = "Location : " + ObjEstimateDetailModel.Location + "<br/><br/>"
	    			+ "Company : " + ObjEstimateDetailModel.Company + "<br/><br/>"
	    			+ "Contact Name : " + ObjEstimateDetailModel.Contact + "<br/><br/>"
	    			+ "Contact Phone : " + ObjEstimateDetailModel.Phone + "<br/><br/>"
	    			+ "Size of Window : " + Round(ObjEstimateDetailModel.WindowSize,2) + " sq. feet<br/><br/>"
	    			+ "Size of Damage : " + Round(ObjEstimateDetailModel.DamageSize,2) + " sq. feet<br/><br/>"
	    			+ "Type of Glass : " + value_typeGlass.getText().toString() + "<br/><br/>"
	    			+ "Type of Damage : " + value_typeDamage.getText().toString() + "<br/><br/>"
	    			+ "Severity of Damage : " + value_severityDamage.getText().toString() + "<br/><br/>"
	    			+ "User Experience : " + User + "<br/><br/>"
	    			+ "Estimated Amount : " + Round(ObjEstimateDetailModel.TotalCost,2) + " $<br/><br/>";
	    			
	    	
	    	// Completed rows get the completed styling each time they are shown.
	    	if(ObjEstimateDetailModel.Iscompleted == 1)
	    		ChangeDetailLayout();
	    	
}
	    
	    public void send_Email(View v){
	    	// Uses ImageName as last set by showDetails, getEstimate or a capture, and passes the
	    	// email intent to a chooser.
	    	Uri ImageFile = Uri.parse("file://" + root.toString() + "/BrineLin/Images/" + ImageName + ".jpg");
			   	
			   	startActivity(Intent.createChooser(AppInstance.email_Report(ImageFile,EmailBody), "Email:"));
	    }
	    
	    public static float Round(float Rval, int Rpl) {
	    	  // Rounds by scaling: 3.14159 with Rpl 2 gives p = 100, round(314.159) = 314, result
	    	  // 3.14. Math.round on a float returns an int, so a scaled value above
	    	  // Integer.MAX_VALUE is clamped.
	    	  float p = (float)Math.pow(10,Rpl);
	    	  float tmp = Math.round(Rval * p);
	    	  return tmp/p;
	    	}
	  
	    
	    //Edit Event Represents button opens you to edit the matching Estimate record
	    public void func_edit(View v){
	    	
		    	// Fills the form from the selected row before the panel is shown.
		    	getEstimate();
		    	// Clears the completed styling; func_Cancel restores it for completed rows.
		    	layout_DBDetails.setBackgroundColor(Color.WHITE);
				label_estimatedAmount.setTextColor(Color.BLACK);
				value_estimatedAmount.setTextColor(Color.BLACK);
				tViewSpaer_estimatedAmount.setTextColor(Color.BLACK);
				btn_Complete.setVisibility(View.VISIBLE);
		    	
		    	layout_ListButton.setVisibility(View.GONE);
			    layout_Map.setVisibility(View.GONE);
		    	layout_view.setVisibility(View.GONE);
			    layout_database.setVisibility(View.GONE);
			    layout_DBDetails.setVisibility(View.GONE);
			    layout_estimator.setVisibility(View.VISIBLE);
	   	        listView.setVisibility(View.GONE);
	   	        layout_Camera.setVisibility(View.GONE);
	    }
		
	    
	    //DELETE Event - deletes the currently selected Estimate and its image from the local database
	    public void func_delete(View v){
	    	 // Yes removes the photo for ImageName, deletes the row, returns to the list or map
	    	 // and reloads; No only closes the dialog.
	    	 AlertDialog alertDialog = new AlertDialog.Builder(this.getParent()).create();
	    	 alertDialog.setMessage("Are you sure you want to delete ?");
	    	 alertDialog.setCancelable(true);
	    	 alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {
	    	  try{
	    		  // The result of the file removal is not checked, so the row is deleted either
	    		  // way.
	    		  File file = new File(root.toString() + "/BrineLin/Images/" + ImageName + ".jpg");
			 		  
			 		  file.delete();  
	    	  }catch(Exception e){}
	      
	      
	      // Deletes by EstimateId, the row last opened from the list or a marker.
	      AppInstance.getdbHelper().DeleteEstimate(EstimateId);
	      
	      // Cleared so the next record does not reuse the deleted photo's name.
	      ImageName = 0L;
	    
	      back(null);
	      
	      // Called directly to reload the list and reset the button states after the delete.
	      onResume();
	      }
	    }); 
	    alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {
	       
	      dialog.cancel();
	      }
	    }); 
	    alertDialog.show();
	    }

	    
	    public void func_Complete(View v){
	    	
	    	// A result of 2 counts as success; any other value shows the failure toast.
	    	IsCompleted = AppInstance.getdbHelper().CompleteJob(EstimateId);
		    
	    	// On success the completed styling is applied at once, without reloading the row.
	    	if(IsCompleted==2)
			    	{
			    		
			    		ChangeDetailLayout();
			    		
			    		
			    		Toast.makeText(this, "Job Completed Successfully !!", Toast.LENGTH_SHORT).show();
			    	}
		    	else
		    		Toast.makeText(this, "Job Not Completed", Toast.LENGTH_SHORT).show();
		    } 
	    
	    
	   
	    public void getEstimate(){
		    
		    // EstimateId 0 counts as no selection and leaves the form unchanged; EstimateId must
		    // also be non-null, since comparing a null Integer throws.
		    if(EstimateId != 0){
		    	
            	tview_estimator.setText("Update Estimator");
		    	
		    	btn_save.setText("Update");
		    	btn_Cancel.setVisibility(View.VISIBLE);
		    	
		    	// Loads the full stored row, including the sides and factors the detail model does
		    	// not show.
		    	Database ObjDatabase = AppInstance.getdbHelper().getEstimate(EstimateId);
		    	
		    	lat = ObjDatabase.getLat();
		    	lng = ObjDatabase.getLng();
		    	// The stored name is parsed as a number; a name that is not numeric throws
		    	// NumberFormatException.
		    	ImageName = Long.valueOf(ObjDatabase.ImageName);
		    	locationCheck = ObjDatabase.Location;
		    	
		    	File file = new File(root.toString() + "/BrineLin/Images/" + ImageName + ".jpg");
				 
			    
			    // The delete-image button appears only when the row names a photo whose file
			    // exists; otherwise it keeps its current visibility.
			    if(ObjDatabase.ImageName.equals("0"))
			    {
			    	btn_DelImg1.setVisibility(View.GONE);
			    }
			    else
			    { 
			    	if(file.exists())
				     {
			    		btn_DelImg1.setVisibility(View.VISIBLE);
				     }
				}
		    	
	            	locationField.setText(ObjDatabase.Location);
				    companyNameField.setText(ObjDatabase.CompanyName);
				    contactNameField.setText(ObjDatabase.ContactName);
				    contactPhoneField.setText(ObjDatabase.Phone);
				    // Sides are shown as float text such as "4.0"; func_update reads them back
				    // with Double.valueOf.
				    windowSizeField1.setText(String.valueOf(ObjDatabase.W_Length));
				    windowSizeField2.setText(String.valueOf(ObjDatabase.W_Width));
				    damageSizeField1.setText(String.valueOf(ObjDatabase.D_Length));
				    damageSizeField2.setText(String.valueOf(ObjDatabase.D_Width));
			    
			    //Color Representation
			    
		    	glassType = AppInstance.set_GlassType(ObjDatabase.GlassType, btn_tempered, btn_annealed, btn_mirrored);
		    	// The set_ helpers style the buttons and return the matching value, which restores
		    	// glassType, Dt and Dl for func_update.
		    	Dt = AppInstance.set_DamageType(ObjDatabase.DamageType, btn_scratch, btn_acidEtch, btn_hardWater);
		    	Dl = AppInstance.set_DamageLevel(ObjDatabase.DamageLevel, btn_heavy, btn_moderate, btn_light);
		    	
		    }
		    
		    
	    }
	   
	    
	    // to back from layout estimator		    
	    public void back(View v){
	    	// Clears the photo name so a later send or delete starts without this row's photo,
	    	// then returns to the list or map as last chosen.
	    	ImageName = 0L;
	    	
	    	layout_DBDetails.setBackgroundColor(Color.WHITE);
			label_estimatedAmount.setTextColor(Color.BLACK);
			value_estimatedAmount.setTextColor(Color.BLACK);
			tViewSpaer_estimatedAmount.setTextColor(Color.BLACK);
			btn_Complete.setVisibility(View.VISIBLE);
			
			// The map branch keeps the map and its registered receiver; the list branch shows the
			// list and its sort buttons.
			if(IsFromMap)
			{
				layout_ListButton.setVisibility(View.GONE);
				layout_Map.setVisibility(View.VISIBLE);
				layout_view.setVisibility(View.VISIBLE);
				layout_database.setVisibility(View.VISIBLE);
				 layout_DBDetails.setVisibility(View.GONE);
				 layout_estimator.setVisibility(View.GONE);
				 listView.setVisibility(View.GONE);
				 layout_Camera.setVisibility(View.GONE);
			}
			else
			{
				layout_ListButton.setVisibility(View.VISIBLE);
			    layout_Map.setVisibility(View.GONE);
		    	layout_view.setVisibility(View.VISIBLE);
			    layout_database.setVisibility(View.VISIBLE);
			    layout_DBDetails.setVisibility(View.GONE);
			    layout_estimator.setVisibility(View.GONE);
	   	        listView.setVisibility(View.VISIBLE);
	   	        layout_Camera.setVisibility(View.GONE);
			}
	    }
	    
	    public void ChangeDetailLayout(){
	    	// Marks a completed job: the detail panel gets a fixed opaque colour and the amount
	    	// text turns white.
	    	layout_DBDetails.setBackgroundColor(0xFFFF0664);
			label_estimatedAmount.setTextColor(Color.WHITE);
			value_estimatedAmount.setTextColor(Color.WHITE);
			tViewSpaer_estimatedAmount.setTextColor(Color.WHITE);
			// INVISIBLE hides the complete button but keeps its space in the layout.
			btn_Complete.setVisibility(View.INVISIBLE);
	    }
	    
	    @Override
		protected boolean isRouteDisplayed() {
			// Required by MapActivity; false means no route is shown on the map.
			return false;
		}
	    
	    public void func_capture(View v){
	    	// The camera is opened only with mounted storage, since the picture is written there.
	    	if(AndroidUtil.isSdPresent())
			{
				if(AndroidUtil.checkCameraHardware(this)){
			    	
			    	// Opens the camera; onPause and backFromCam release it.
			    	mCamera = AndroidUtil.getCameraInstance();
			    	// Rotates the preview by 90 degrees.
			    	mCamera.setDisplayOrientation(90);
			    	// A new preview view is added each time, and it is removed again when the
			    	// camera is released.
			    	mPreview = new CameraPreview(this, mCamera);
		            preview.addView(mPreview);
		            
		            
		            layout_ListButton.setVisibility(View.GONE);
				    layout_Map.setVisibility(View.GONE);
			    	layout_view.setVisibility(View.GONE);
				    layout_database.setVisibility(View.GONE);
				    layout_DBDetails.setVisibility(View.GONE);
				    layout_estimator.setVisibility(View.GONE);
				    listView.setVisibility(View.GONE);
				    layout_Camera.setVisibility(View.VISIBLE);
			    }
				else
					Toast.makeText(this, "This Device has not Camera !!", Toast.LENGTH_LONG).show();
			}
			else
				Toast.makeText(this, "SD card not Available !!", Toast.LENGTH_LONG).show();
	    }
	    
	    public void backFromCam(View v){
	   
	    	// Frees the camera for other apps and drops the preview bound to it.
	    	mCamera.release();
	    	preview.removeView(mPreview);
	    	
	    	// After a capture the form shows the delete-image button for the new photo.
	    	if(IsDeleted)
	    		btn_DelImg1.setVisibility(View.VISIBLE);
	    	
	    	layout_ListButton.setVisibility(View.GONE);
		    layout_Map.setVisibility(View.GONE);
	    	layout_view.setVisibility(View.GONE);
		    layout_database.setVisibility(View.GONE);
		    layout_DBDetails.setVisibility(View.GONE);
		    layout_estimator.setVisibility(View.VISIBLE);
		    listView.setVisibility(View.GONE);
		    layout_Camera.setVisibility(View.GONE);
	    }
	    
	    public void imageCapture(View v){
	    	 // Names the photo by the current time in milliseconds before the picture is taken, so
	    	 // the callback writes to that name.
	    	 ImageName  = System.currentTimeMillis();
	    	 
	    	 // takePicture runs asynchronously; only a JPEG callback is passed, with null shutter
	    	 // and raw callbacks.
	    	 mCamera.takePicture(null, null, jpegCallback);
	    	 
	    	 // Set at once, before the callback has written the file.
	    	 IsDeleted = true;
	    }
	    
	    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
	        public void onPictureTaken(byte[] data, Camera camera) {
	            // Writes the JPEG bytes to the file named by ImageName and resets ImageName to 0
	            // if the write fails.
	            FileOutputStream outStream = null;

	            File Directory = new File (root.toString(), "/BrineLin/Images");
            
	            // mkdirs creates missing parent folders and returns false when the folder already
	            // exists; its result is not used.
	            Directory.mkdirs();
	            
	            try 
		    	{
	            	// %d formats the Long ImageName, giving for example
	            	// /BrineLin/Images/1700000000000.jpg under the storage root.
	            	outStream=new FileOutputStream(String.format(root.toString() +"/BrineLin/Images/%d.jpg",ImageName));
	            	
	                        // Writes the whole JPEG byte array in one call.
	                        outStream.write(data);
	                        Log.d(TAG, "onPictureTaken - wrote bytes: " + data.length);
		        } catch (FileNotFoundException e)
		        {
		                e.printStackTrace();
		                // No file was written, so the record keeps no photo.
		                ImageName = 0L;
		        } catch (IOException e)
		        {
		                e.printStackTrace();
		                ImageName = 0L;
		        } finally
		        {
		        	// The stream is closed on every path; a close failure is only logged.
		        	try { if(outStream != null) outStream.close(); } catch (IOException e) { e.printStackTrace(); }
		        }

	            // takePicture stops the preview; it runs again for the next capture.
	            camera.startPreview();
	            Log.d(TAG, "onPictureTaken - jpeg");
	        }
	    };
	    
	    public void func_DelImage(View v) 
	    {
	    	try{
		    	
		    	// Yes deletes the file for ImageName, clears the name and hides the delete button;
		    	// the cleared name reaches the stored row only when func_update saves.
		    	AlertDialog alertDialog = new AlertDialog.Builder(this.getParent()).create();
		    	 alertDialog.setMessage("Are you sure you want to delete Image?");
		    	 alertDialog.setCancelable(true);
		    	 alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		    	  
		    	  File file = new File(root.toString() + "/BrineLin/Images/" + ImageName + ".jpg");
				 		  
				 		  // The result of the delete is not checked.
				 		  file.delete();
				 		  ImageName = 0L;
				 		  btn_DelImg1.setVisibility(View.GONE);
				 		// Reloads the list in the default order.
				 		GetList(1, false);
					    	
					    	// Reloads the detail model for the current row from the database.
					    	ObjEstimateDetailModel = AppInstance.getdbHelper().getEstimateDetails(EstimateId);
		      }
		    }); 
		    alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		       
		      dialog.cancel();
		      }
		    }); 
		    alertDialog.show();
		  
		    	
	    	}catch(Exception e)
	    	{
	    		
	    	}
	    } 
	    
	    //set Glass Type as tempered
	    public void func_setTempered(View v){
	    	AppInstance.SetButtons(btn_tempered,btn_annealed,btn_mirrored,1);	    
	    	// The code 1 to 3 is what the switch in func_update and the labels in showDetails
	    	// read.
	    	glassType=1;
	    }
	    
	    //set Glass Type as annealed
	    public void func_setAnnealed(View v){
	    	AppInstance.SetButtons(btn_tempered,btn_annealed,btn_mirrored,2);	    
	    	glassType=2;
	    }
	    
	    //set Glass Type as mirrored
	    public void func_setMirrored(View v){
	    	AppInstance.SetButtons(btn_tempered,btn_annealed,btn_mirrored,3);	    
	    	glassType=3;
	    }
	    
	    //set Damage Type as scratch
	    public void func_setScratch(View v){
	    	AppInstance.SetButtons(btn_scratch,btn_acidEtch,btn_hardWater,1);	    
	    	// Scratch keeps the full factor 1, so T is not reduced.
	    	Dt = 1;
	    }
	    
	    //set Damage Type as acid etch
	    public void func_setAcidEtch(View v){
	    	AppInstance.SetButtons(btn_scratch,btn_acidEtch,btn_hardWater,2);	    
	    	// Acid etch scales T by 0.75; showDetails maps 0.75 back to its name.
	    	Dt = 0.75;
	    }
		    
		//set Damage Type as hard water
		public void func_setHardWater(View v){
		    AppInstance.SetButtons(btn_scratch,btn_acidEtch,btn_hardWater,3);	    
		    Dt = 0.50;
		}
		
		//set Damage Level as heavy
	    public void func_setHeavy(View v){
	    	AppInstance.SetButtons(btn_heavy,btn_moderate,btn_light,1);	    
	    	// Heavy scales T by 1.25.
	    	Dl = 1.25;
	    }
			    
	    //set Damage Level as moderate
	    public void func_setModerate(View v){
	    	AppInstance.SetButtons(btn_heavy,btn_moderate,btn_light,2);	    
	    	Dl = 1;
	    }
	    
	    //set Damage Level as light
	    public void func_setLight(View v){
	    	AppInstance.SetButtons(btn_heavy,btn_moderate,btn_light,3);	    
	    	// Light scales T by 0.9; saved as (float)0.9, which showDetails compares with 0.90f.
	    	Dl = 0.9;
	    }
	    
	    @Override
	    public void onBackPressed() {
	    	// The default back handling runs first, then finish ends this activity.
	    	super.onBackPressed();
	         finish();
	    }
	    
}
