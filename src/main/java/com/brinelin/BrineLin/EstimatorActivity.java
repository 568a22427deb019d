/*
 * Runs an estimate screen with three panels shown one at a time by visibility: an entry form, a
 * camera preview and a detail view of a saved estimate. onCreate binds the views and starts GPS
 * updates. onResume either loads the record named by EstimatorId into the form or sets up a new
 * form whose location field is filled from the current position. func_save checks the form, prices
 * the job from the settings record, stores it and calls ShowDetails, which fills the detail view
 * and the email text for send_Email. EstimatorId, ImageName, glassType, Dt and Dl are shared
 * across these steps.
 */
package com.brinelin.BrineLin;

import android.AndroidUtil;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** Estimator screen */
public class EstimatorActivity extends Activity {

	/**
	 * func_save reads the form's text into location through damageSize. locationCheck keeps the
	 * location text of a loaded estimate, and func_save compares the current text with it to
	 * decide whether to geocode again.
	 */
	String location, companyName, contactName, contactPhone, windowSize,
			damageSize, User, EmailBody, GlassTypeName, DamageTypeName,
			LevelName,locationCheck;
	/**
	 * EstimatorId 0 means a new estimate; any other value names the record being shown or edited.
	 * During func_save, validCnt counts empty required fields, or is set to 99 when a damage side
	 * exceeds a window side. glassType is 1, 2 or 3, following the Tempered, Annealed and Mirrored
	 * handlers.
	 */
	Integer EstimatorId = 0, validCnt, IsCompleted,glassType;
	/**
	 * Dt and Dl start at 1.0 and 1.25, the factors of the Scratch and Heavy buttons, which are the
	 * selections a new form shows. func_save sets the other values from the form and the settings
	 * record.
	 */
	double A = 0, B = 0, E = 0, T = 0.0, R_Cost = 0, Gr = 0, C = 0, D = 0,
			Dt = 1.0, Dl = 1.25, Estimate, TotalCost;
	// The position loaded with an estimate being edited, stored again when its location is kept.
	double lat, lng;
	BrineLinApplication AppInstance = BrineLinApplication.GetInstance();
	InputMethodManager ObjInputMethodManager;
	LocationManager locManager;
	Location CurrentLocation;
	List<Address> addresses;

	// Layouts
	ScrollView layout_estimate;
	LinearLayout layout_details;
	RelativeLayout layout_Camera;

	// TextView
	TextView txtView_location, txtView_companyName, txtView_contactName,
			txtView_contactPhone, txtView_sizeWindowLabel, txtView_sizeDamage,
			tview_estimator, txtView_locationDeatils, txtView_Company,
			value_estimatedAmount, label_estimatedAmount,
			tViewSpaer_estimatedAmount;

	// ImageView
	ImageView imgview_capture, btn_DelImg, btn_NoImage;

	// Edittext
	EditText locationField, companyNameField, contactNameField,
			contactPhoneField, windowSizeField1, windowSizeField2,
			damageSizeField1, damageSizeField2;

	// Buttons
	Button btn_mirrored, btn_tempered, btn_annealed, btn_scratch,
			btn_acidEtch, btn_hardWater, btn_heavy, btn_moderate, btn_light,
			btn_save, btn_Complete, btn_Cancel;

	/**
	 * ShowDetails replaces this with the record read from the database, and its fields feed the
	 * detail panel and EmailBody.
	 */
	EstimateDetailModel ObjEstimateDetailModel = new EstimateDetailModel();

	// SD card paths
	File root = Environment.getExternalStorageDirectory();
	/**
	 * 0 means no photo. Otherwise it holds the capture time in milliseconds, which names the file
	 * /BrineLin/Images/<ImageName>.jpg. It is saved as a string, so "0" marks a record without an
	 * image.
	 */
	Long ImageName = 0L;

	// Progress Dialogue
	ProgressDialog Pd;

	/** Set in onPause, so that onResume tells a return to the screen from its own callers. */
	boolean Paused;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estimator_layout);
		// The estimate that another screen's Edit handed on through the application, 0 for none.
		EstimatorId = AppInstance.getEstimateId();

		// Kept so the save, cancel and back handlers can close the keyboard.
		ObjInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Location Manager
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Asks for GPS fixes no more often than every 1000 ms and after at least 500 m of
		// movement; the listener writes each fix into CurrentLocation.
		locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000,500.0f, locationListener);
		// This is null until GPS has had a fix. The listener keeps it up to date after that.
		CurrentLocation = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		// Tempered is the default glass type, matching what onResume selects for a new form.
		glassType = 1;

		// Edit Text
		locationField = (EditText) findViewById(R.id.EditTextLocation);
		companyNameField = (EditText) findViewById(R.id.EditTextCompanyName);
		contactNameField = (EditText) findViewById(R.id.EditTextContactName);
		contactPhoneField = (EditText) findViewById(R.id.EditTextContactPhone);
		windowSizeField1 = (EditText) findViewById(R.id.EditTextSizeWindow1);
		windowSizeField2 = (EditText) findViewById(R.id.EditTextSizeWindow2);
		damageSizeField1 = (EditText) findViewById(R.id.EditTextSizeDamage1);
		damageSizeField2 = (EditText) findViewById(R.id.EditTextSizeDamage2);

		// text Views
		txtView_location = (TextView) findViewById(R.id.txtView_location);
		txtView_companyName = (TextView) findViewById(R.id.txtView_companyName);
		txtView_contactName = (TextView) findViewById(R.id.txtView_contactName);
		txtView_contactPhone = (TextView) findViewById(R.id.txtView_contactPhone);
		txtView_sizeWindowLabel = (TextView) findViewById(R.id.txtView_sizeWindowLabel);
		txtView_sizeDamage = (TextView) findViewById(R.id.txtView_sizeDamage);
		tview_estimator = (TextView) findViewById(R.id.tview_estimator);
		txtView_locationDeatils = (TextView) findViewById(R.id.txtView_locationDeatils);
		txtView_Company = (TextView) findViewById(R.id.txtView_Company);
		value_estimatedAmount = (TextView) findViewById(R.id.value_estimatedAmount);
		label_estimatedAmount = (TextView) findViewById(R.id.label_estimatedAmount);
		tViewSpaer_estimatedAmount = (TextView) findViewById(R.id.tViewSpaer_estimatedAmount);

		// Buttons
		btn_Complete = (Button) findViewById(R.id.btn_Complete);
		btn_DelImg = (ImageView) findViewById(R.id.btn_DelImg);
		btn_Cancel = (Button) findViewById(R.id.btn_Cancel);
		btn_tempered = (Button) findViewById(R.id.btn_tempered);
		btn_annealed = (Button) findViewById(R.id.btn_annealed);
		btn_mirrored = (Button) findViewById(R.id.btn_mirrored);
		btn_scratch = (Button) findViewById(R.id.btn_scratch);
		btn_acidEtch = (Button) findViewById(R.id.btn_acidEtch);
		btn_hardWater = (Button) findViewById(R.id.btn_hardWater);
		btn_heavy = (Button) findViewById(R.id.btn_heavy);
		btn_moderate = (Button) findViewById(R.id.btn_moderate);
		btn_light = (Button) findViewById(R.id.btn_light);
		btn_save = (Button) findViewById(R.id.btn_save);

		// Layouts
		layout_details = (LinearLayout) findViewById(R.id.layout_details);
		layout_Camera = (RelativeLayout) findViewById(R.id.layout_Camera);
		layout_estimate = (ScrollView) findViewById(R.id.layout_estimate);

		// Image Views
		imgview_capture = (ImageView) findViewById(R.id.imgview_capture);
		btn_NoImage = (ImageView) findViewById(R.id.img_captured);
		
		// func_capture fills this FrameLayout with the camera preview, and onPause and backFromCam
		// empty it again.
		preview = (FrameLayout) findViewById(R.id.camera_preview);

		locationField.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera released in onPause is opened again for the panel that still shows.
		if (layout_Camera.getVisibility() == View.VISIBLE) {
			func_capture(null);
		}
		// A return to the screen keeps the form as the user left it. func_edit and func_delete
		// call onResume themselves to load the form.
		if (Paused) {
			Paused = false;
			return;
		}
		// Focus location field, keep keyboard hidden
		try {
			locationField.requestFocus();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
		}

		// Clears red marks left on the labels by a failed save.
		txtView_location.setTextColor(Color.BLACK);
		txtView_companyName.setTextColor(Color.BLACK);
		txtView_contactName.setTextColor(Color.BLACK);
		txtView_contactPhone.setTextColor(Color.BLACK);
		txtView_sizeWindowLabel.setTextColor(Color.BLACK);
		txtView_sizeDamage.setTextColor(Color.BLACK);

		// A non-null result while EstimatorId is 0 resets the form through back, which the else
		// branch below handles.
		Database ObjDatabase = AppInstance.getdbHelper().getEstimate(EstimatorId);
		if (ObjDatabase != null) {
			if (EstimatorId != 0) {

				try {
					// TextView
					tview_estimator.setText("Update Estimator");

					// Buttons
					btn_save.setText("Update");
					btn_Cancel.setVisibility(View.VISIBLE);

					// ImageName is stored as text. A non-numeric value makes Long.valueOf throw,
					// and the catch below then drops the edit and resets the form.
					ImageName = Long.valueOf(ObjDatabase.ImageName);

					locationCheck = ObjDatabase.Location;
					// Loaded so that func_save can store the same position again when the location
					// text stays unchanged or the device is offline.
					lat = ObjDatabase.getLat();
					lng = ObjDatabase.getLng();

					if (!ObjDatabase.ImageName.equals("0")) {
						btn_DelImg.setVisibility(View.VISIBLE);
					}

					// Edit Text
					locationField.setText(ObjDatabase.Location);
					companyNameField.setText(ObjDatabase.CompanyName);
					contactNameField.setText(ObjDatabase.ContactName);
					contactPhoneField.setText(ObjDatabase.Phone);
					windowSizeField1.setText(String.valueOf(ObjDatabase.W_Length));
					windowSizeField2.setText(String.valueOf(ObjDatabase.W_Width));
					damageSizeField1.setText(String.valueOf(ObjDatabase.D_Length));
					damageSizeField2.setText(String.valueOf(ObjDatabase.D_Width));
					// set_GlassType, set_DamageType and set_DamageLevel receive the stored codes
					// with their button trios. The values they return replace the defaults, so a
					// save without new taps keeps the loaded selections.
					glassType = AppInstance.set_GlassType(ObjDatabase.GlassType,btn_tempered, btn_annealed, btn_mirrored);
					Dt = AppInstance.set_DamageType(ObjDatabase.DamageType,btn_scratch, btn_acidEtch, btn_hardWater);
					Dl = AppInstance.set_DamageLevel(ObjDatabase.DamageLevel,btn_heavy, btn_moderate, btn_light);

				} catch (Exception e) {
					// Any failure while loading falls back to an empty new form.
					EstimatorId = 0;
					back(null);
				}
			} else {
				EstimatorId = 0;
				back(null);
			}
		}
		if (EstimatorId == 0) {
			
			// The location field is not cleared in this branch. When online, getLatLngTask
			// overwrites it with the address of the current position; when offline, it keeps
			// whatever text it held.
			if(AndroidUtil.isConnected()){
				new getLatLngTask().execute(" ");	
			}
			
			// TextView
			tview_estimator.setText("Estimator");

			// Edit Text
			companyNameField.setText(null);
			contactNameField.setText(null);
			contactPhoneField.setText(null);
			windowSizeField1.setText(null);
			windowSizeField2.setText(null);
			damageSizeField1.setText(null);
			damageSizeField2.setText(null);

			// Buttons
			AppInstance.SetButtons(btn_tempered, btn_annealed, btn_mirrored, 1);
			glassType = 1;

			AppInstance.SetButtons(btn_scratch, btn_acidEtch, btn_hardWater, 1);
			Dt = 1.00;

			AppInstance.SetButtons(btn_heavy, btn_moderate, btn_light, 1);
			Dl = 1.25;

			btn_save.setText("Save");
			// Cancel is hidden for a new estimate because func_Cancel returns to the detail panel
			// of a loaded record.
			btn_Cancel.setVisibility(View.GONE);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Paused = true;
		// The camera is held only while the screen shows, so that other apps can open it.
		if (layout_Camera.getVisibility() == View.VISIBLE) {
			mCamera.release();
			// Removing the preview view lets func_capture add a fresh one on resume.
			preview.removeView(mPreview);
		}
	}

	@Override
	protected void onDestroy() {
		// The location updates requested in onCreate end with the screen.
		locManager.removeUpdates(locationListener);
		super.onDestroy();
	}

	// Get Current Location
	private double[] updateWithNewLocation(Location location) {
		// With no fix the pair is (0, 0), and getLatLngTask then sends that pair to the geocoder.
		double lat = 0, lng = 0;
		if (location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
		}
		double[] Latlong = { lat, lng };
		return Latlong;
	}

	/**
	 * Registered in onCreate from the main thread, so its callbacks run on that thread.
	 */
	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Stored so that getLatLngTask has the newest fix when a new form is set up.
			CurrentLocation = location;
			updateWithNewLocation(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
			updateWithNewLocation(null);
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/** Camera Section */

	private static final String TAG = "CameraDemo";
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {

			// mkdirs creates the folder tree if it is missing. Its result is not checked, so a
			// failure shows up only as a FileNotFoundException from the stream below.
			File Directory = new File(root.toString(), "/BrineLin/Images");
			Directory.mkdirs();

			// Write the image in a file (in jpeg format)
			// The name uses ImageName as it stands when the callback runs. On an open or write
			// failure no file exists for it, so ImageName goes back to 0, no photo.
			try (FileOutputStream fos = new FileOutputStream(String.format(
						root.toString() + "/BrineLin/Images/%d.jpg",
						ImageName))) {

				// The bytes come from the JPEG callback of takePicture, so they are written as
				// they are.
				fos.write(data);

				Log.d(TAG, "onPictureTaken - wrote bytes: " + data.length);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				ImageName = 0L;
			} catch (IOException e) {
				e.printStackTrace();
				ImageName = 0L;
			}

			// takePicture stops the preview; it runs again for the next capture.
			camera.startPreview();
			Log.d(TAG, "onPictureTaken - jpeg");

		}
	};
	boolean IsDeleted;
	FrameLayout preview;
	private CameraPreview mPreview;
	private Camera mCamera;

	/**
	 * Opens the camera, rotates its preview by 90 degrees, and swaps the form and detail panels
	 * for the camera panel. The capture button calls it, and so does onResume with null; target is
	 * not read. Each call adds a new preview view, so the previous one must be removed first, as
	 * onPause and backFromCam do.
	 */
	public void func_capture(View target) {
		if (AndroidUtil.isSdPresent()) {
			if (AndroidUtil.checkCameraHardware(this)) {
				mCamera = AndroidUtil.getCameraInstance();
				mCamera.setDisplayOrientation(90);
				mPreview = new CameraPreview(EstimatorActivity.this, mCamera);
				preview.addView(mPreview);

				layout_details.setVisibility(View.GONE);
				layout_estimate.setVisibility(View.GONE);
				layout_Camera.setVisibility(View.VISIBLE);
			} else{
				Toast.makeText(this, "This Device has not Camera !!",Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "SD card not Available !!", Toast.LENGTH_LONG).show();
		}

	}

	public void imageCapture(View target) {
		// Timestamp base unique no. for every Photo
		ImageName = System.currentTimeMillis();
		// ImageName must be set before takePicture because jpegCallback reads it later to name the
		// file; for example, a capture time of 12345 ms writes /BrineLin/Images/12345.jpg.
		mCamera.takePicture(null, null, jpegCallback);
		// Tells backFromCam to show the delete-image button.
		IsDeleted = true;
	}

	/**
	 * Asks before deleting the file named by ImageName. On Yes, ImageName returns to 0, so the
	 * next save records no photo. The dialog is built on the parent activity, and any exception
	 * while building or showing it is swallowed, so the tap then does nothing.
	 */
	public void func_DelImage(View target) {

		try {
			AlertDialog alertDialog = new AlertDialog.Builder(getParent())
					.create();
			alertDialog.setMessage("Are you sure you want to delete Image?");
			alertDialog.setCancelable(true);

			alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					File file = new File(root.toString()+ "/BrineLin/Images/"+ ImageName+ ".jpg");
					file.delete();
					ImageName = 0L;
					btn_DelImg.setVisibility(View.GONE);
				}
			});
			alertDialog.setButton2("No",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			alertDialog.show();

		} catch (Exception e) {
		}
	}

	// Buttons Click
	public void func_setTempered(View target) {
		// Each selection handler passes its position, 1 to 3, to SetButtons with its trio of
		// buttons. It then sets the value that func_save reads: glassType picks the replacement
		// rate, and Dt and Dl scale the time estimate.
		AppInstance.SetButtons(btn_tempered, btn_annealed, btn_mirrored, 1);
		glassType = 1;

	}

	public void func_setAnnealed(View target) {
		AppInstance.SetButtons(btn_tempered, btn_annealed, btn_mirrored, 2);
		glassType = 2;

	}

	public void func_setMirrored(View target) {
		AppInstance.SetButtons(btn_tempered, btn_annealed, btn_mirrored, 3);
		glassType = 3;
	}

	public void func_setScratch(View target) {
		AppInstance.SetButtons(btn_scratch, btn_acidEtch, btn_hardWater, 1);
		Dt = 1.00;
	}

	public void func_setAcidEtch(View target) {
		AppInstance.SetButtons(btn_scratch, btn_acidEtch, btn_hardWater, 2);
		// Acid etch makes the time three quarters of a scratch's, and hard water halves it,
		// because Dt multiplies T.
		Dt = 0.75;

	}

	public void func_setHardWater(View target) {
		AppInstance.SetButtons(btn_scratch, btn_acidEtch, btn_hardWater, 3);
		Dt = 0.50;

	}

	public void func_setHeavy(View target) {
		AppInstance.SetButtons(btn_heavy, btn_moderate, btn_light, 1);
		// Heavy, moderate and light multiply T by 1.25, 1.00 and 0.90.
		Dl = 1.25;

	}

	public void func_setModerate(View target) {
		AppInstance.SetButtons(btn_heavy, btn_moderate, btn_light, 2);
		Dl = 1.00;
	}

	public void func_setLight(View target) {
		AppInstance.SetButtons(btn_heavy, btn_moderate, btn_light, 3);
		Dl = 0.90;
	}

	public void func_setTxtColor(TextView tview, String clr) {
		// parseColor throws IllegalArgumentException for a string it cannot parse.
		tview.setTextColor(Color.parseColor(clr));

	}

	// Save Information to DB
	public void func_save(View target) {
		// Shows the validation result as a toast or stores the estimate and switches to the detail
		// panel. target must be the tapped view, because its window token is read here.
		ObjInputMethodManager.hideSoftInputFromWindow(target.getWindowToken(),0);

		validCnt = 0;

		txtView_location.setTextColor(Color.BLACK);
		txtView_companyName.setTextColor(Color.BLACK);
		txtView_contactName.setTextColor(Color.BLACK);
		txtView_contactPhone.setTextColor(Color.BLACK);
		txtView_sizeWindowLabel.setTextColor(Color.BLACK);
		txtView_sizeDamage.setTextColor(Color.BLACK);

		// Trimming makes a field that holds only spaces count as empty.
		location = locationField.getText().toString().trim();
		companyName = companyNameField.getText().toString().trim();
		contactName = contactNameField.getText().toString().trim();
		contactPhone = contactPhoneField.getText().toString().trim();
		windowSize = windowSizeField1.getText().toString().trim() + "."
		+ windowSizeField2.getText().toString().trim();
		damageSize = damageSizeField1.getText().toString().trim() + "."
		+ damageSizeField2.getText().toString().trim();

		if (location.length() == 0) {
			txtView_location.setTextColor(Color.RED);
			validCnt++;
		}

		if (companyName.length() == 0) {
			txtView_companyName.setTextColor(Color.RED);
			validCnt++;
		}

		if (contactName.length() == 0) {
			txtView_contactName.setTextColor(Color.RED);
			validCnt++;
		}

		if (contactPhone.length() == 0) {
			txtView_contactPhone.setTextColor(Color.RED);
			validCnt++;
		}

		// Only a pair with both fields empty turns the label red and counts as missing. "4" and
		// "3" join into "4.3", "4" alone gives "4.00", and "3" alone gives "00.3": a side left
		// empty counts as 0, which is why each side below is read with a "0" in front.
		if (windowSizeField1.getText().toString().trim().length() != 0
				&& windowSizeField2.getText().toString().trim().length() != 0) {
			windowSize = windowSizeField1.getText().toString().trim()
					+ "."
					+ windowSizeField2.getText().toString().trim();
		} else if (windowSizeField1.getText().toString().trim().length() != 0
				&& windowSizeField2.getText().toString().trim().length() == 0) {
			windowSize = windowSizeField1.getText().toString().trim() + ".00";
		} else if (windowSizeField1.getText().toString().trim().length() == 0
				&& windowSizeField2.getText().toString().trim().length() != 0) {
			windowSize = "00." + windowSizeField2.getText().toString().trim();
		} else {
			txtView_sizeWindowLabel.setTextColor(Color.RED);
			validCnt++;
		}

		if (damageSizeField1.getText().toString().trim().length() != 0
				&& damageSizeField2.getText().toString().trim().length() != 0) {
			damageSize = damageSizeField1.getText().toString().trim()
					+ "."
					+ damageSizeField2.getText().toString().trim();
		} else if (damageSizeField1.getText().toString().trim().length() != 0
				&& damageSizeField2.getText().toString().trim().length() == 0) {
			damageSize = damageSizeField1.getText().toString().trim() + ".00";
		} else if (damageSizeField1.getText().toString().trim().length() == 0
				&& damageSizeField2.getText().toString().trim().length() != 0) {
			damageSize = "00." + damageSizeField2.getText().toString().trim();
		} else {
			txtView_sizeDamage.setTextColor(Color.RED);
			validCnt++;
		}

		// Sides are compared pair by pair, length with length and width with width, and only when
		// both fields of the pair hold text. Example: a damage length of 6 against a window length
		// of 4 gives 6 > 4, so validCnt becomes 99. Because 99 is assigned after the empty fields
		// are counted, it replaces that count, and the size message shows even if other fields are
		// also empty.
		if (windowSizeField1.length() > 0 && damageSizeField1.length() > 0) {
			if (Double.valueOf("0" + damageSizeField1.getText().toString().trim()) > Double.valueOf("0" + windowSizeField1.getText().toString().trim())) {
				txtView_sizeDamage.setTextColor(Color.RED);
				validCnt = 99;
			}
		}

		if (windowSizeField2.length() > 0 && damageSizeField2.length() > 0) {
			if (Double.valueOf("0" + damageSizeField2.getText().toString().trim()) > Double.valueOf("0" + windowSizeField2.getText().toString().trim())) {
				txtView_sizeDamage.setTextColor(Color.RED);
				validCnt = 99;
			}
		}

		if (validCnt == 0) {

			// The settings record supplies UserExperience, LabourRate, OverHead, the three glass
			// rates and MinResortation.
			SettingModel ObjSettingModel = AppInstance.getdbHelper()
					.getSettings();

			txtView_location.setTextColor(Color.BLACK);
			txtView_companyName.setTextColor(Color.BLACK);
			txtView_contactName.setTextColor(Color.BLACK);
			txtView_contactPhone.setTextColor(Color.BLACK);
			txtView_sizeWindowLabel.setTextColor(Color.BLACK);
			txtView_sizeDamage.setTextColor(Color.BLACK);

			// Cal Window Area
			A = (Double.valueOf("0" + windowSizeField1.getText().toString().trim()))* (Double.valueOf("0" + windowSizeField2.getText().toString().trim()));

			// Cal Damage Area
			B = (Double.valueOf("0" + damageSizeField1.getText().toString().trim()))* (Double.valueOf("0" + damageSizeField2.getText().toString().trim()));

			// Cal Equpment Cost
			E = (((B / 15) * 4.40) + 0.5);

			// Cal Estimated Time
			T = (((B / 15) * ObjSettingModel.UserExperience * Dt) * Dl);

			// Cal Cost
			C = ObjSettingModel.LabourRate.floatValue();
			D = ObjSettingModel.OverHead.floatValue();

			// Cal Replacement Cost
			switch (glassType) {
			case 1:
				Gr = ObjSettingModel.GrT.floatValue();
				break;

			case 2:
				Gr = ObjSettingModel.GrA.floatValue();
				break;
			case 3:
				Gr = ObjSettingModel.GrM.floatValue();
				break;
			}

			// Replacement cost is the whole window priced at the rate of the selected glass.
			R_Cost = (A * Gr);

			// Cal Estimated Cost
			Estimate = ((T * (C + D))) + E + (B * Gr *0.5);

			// TotalCost is the smaller of Estimate and 30% of R_Cost, raised to MinResortation if
			// it falls below that. Example: A = 100 and Gr = 10 give a cap of 300. An Estimate of
			// 350 is cut to 300, and with MinResortation at 400 the total becomes 400.
			if (Estimate > ((R_Cost * 0.3))) {
				if (((R_Cost * 0.3)) < ObjSettingModel.MinResortation.floatValue()) {
					TotalCost = ObjSettingModel.MinResortation.floatValue();
				} else {
					TotalCost = ((R_Cost * 0.3));
				}
			} else {
				if (Estimate < ObjSettingModel.MinResortation.floatValue()) {
					TotalCost = ObjSettingModel.MinResortation.floatValue();
				} else {
					TotalCost = Estimate;
				}
			}

			Database database = new Database();
			database.setCompanyName(companyName);
			database.setContactName(contactName);
			database.setPhone(contactPhone);
			database.setLocation(location);
			database.setW_Length(Float.valueOf("0" + windowSizeField1.getText().toString().trim()));
			database.setW_Width(Float.valueOf("0" + windowSizeField2.getText().toString().trim()));
			database.setWindowSize((float) A);
			database.setD_Length(Float.valueOf("0" + damageSizeField1.getText().toString().trim()));
			database.setD_Width(Float.valueOf("0" + damageSizeField2.getText().toString().trim()));
			database.setDamageSize((float) B);
			database.setGlassType(glassType);
			database.setDamageType((float) Dt);
			database.setDamageLevel((float) Dl);
			// The id is 0 for a new record and the loaded id for an edit, and the branch below
			// picks SaveEstimate or UpdateEstimate on the same value.
			database.setEstimatorId(EstimatorId);
			database.setEstimate((float) TotalCost);
			database.setTimeEstimate((float) T);
			// Stored as text, "0" when there is no photo.
			database.setImageName(String.valueOf(ImageName));

			if (EstimatorId == 0) {

				// A new estimate is geocoded from its location text when online. When offline, lat
				// and lng are not set on the record.
				if(AndroidUtil.isConnected()){
					double[] latlong = BrineLinReverseGeocode.getLatLong(BrineLinReverseGeocode.getLocationInfo(location));
					database.setLat(latlong[0]);
					database.setLng(latlong[1]);
				}
				AppInstance.getdbHelper().SaveEstimate(database);
				
			} else {
				
				// On edit, the address is geocoded again only if the location text differs from
				// the loaded value. When offline or unchanged, the loaded lat/lng are stored again.
				if(AndroidUtil.isConnected() && !locationCheck.equals(location)){
					double[] latlong = BrineLinReverseGeocode.getLatLong(BrineLinReverseGeocode.getLocationInfo(location));
					database.setLat(latlong[0]);
					database.setLng(latlong[1]);
				} else {
					database.setLat(lat);
					database.setLng(lng);
				}
				AppInstance.getdbHelper().UpdateEstimate(database);
				Toast.makeText(this, "Values Updated Successfully !!",Toast.LENGTH_SHORT).show();
			}
			ShowDetails();
		} else if (validCnt == 99) {
			Toast.makeText(this,"Damage Size cannot be more than Window Size !!", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this,"Please Fill Values !!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads the detail record for EstimatorId, fills the detail panel, builds EmailBody and swaps
	 * to the detail panel. send_Email sends whatever EmailBody holds, so this must run first.
	 */
	public void ShowDetails() {
		ObjEstimateDetailModel = AppInstance.getdbHelper().getEstimateDetails(EstimatorId);

		txtView_locationDeatils.setText(ObjEstimateDetailModel.Location);
		txtView_Company.setText(ObjEstimateDetailModel.Company);

		// A total of 312.456 is shown as "$ 312.46".
		value_estimatedAmount.setText("$ "
				+ String.valueOf(Round(((ObjEstimateDetailModel.TotalCost.floatValue())), 2)));

		// Camera Section
		if (ObjEstimateDetailModel.ImageName.equals("0")) {
			imgview_capture.setVisibility(View.GONE);
			btn_NoImage.setVisibility(View.VISIBLE);
		} else {

			if (AndroidUtil.isSdPresent()) {
				imgview_capture.setImageBitmap(BrineLinThumbnail
						.GetThumbnailImage(root.toString()
								+ "/BrineLin/Images/"
								+ ObjEstimateDetailModel.ImageName + ".jpg",
								100));

				// ImageName follows the record, so that delete and email name this estimate's
				// photo.
				ImageName = Long.valueOf(ObjEstimateDetailModel.ImageName);
				btn_NoImage.setVisibility(View.GONE);
				imgview_capture.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(this, "SD card not Available !!",Toast.LENGTH_LONG).show();
			}
		}

		// The codes match the values the selection handlers set. If none matches, the name keeps
		// its value from the previous call, because these are fields.
		if (ObjEstimateDetailModel.GlassType.floatValue() == 1.0) {
			GlassTypeName = "Tempered";
		} else if (ObjEstimateDetailModel.GlassType.floatValue() == 2.0) {
			GlassTypeName = "Annealed";
		} else if (ObjEstimateDetailModel.GlassType.floatValue() == 3.0) {
			GlassTypeName = "Mirrored";
		}

		if (ObjEstimateDetailModel.DamageType.floatValue() == 1) {
			DamageTypeName = "Scratch";
		} else if (ObjEstimateDetailModel.DamageType.floatValue() == 0.75) {
			DamageTypeName = "Acid Etch";
		} else if (ObjEstimateDetailModel.DamageType.floatValue() == 0.5) {
			DamageTypeName = "Hard Water";
		}

		if (ObjEstimateDetailModel.DamageLevel.floatValue() == 1.25) {
			LevelName = "Heavy";
		}
		if (ObjEstimateDetailModel.DamageLevel.floatValue() == 1.0) {
			LevelName = "Moderate";
		}
		// DamageLevel was stored as a float, and 0.9 has no exact binary form. The float for 0.9
		// widened to double differs from the double 0.9, so the comparison needs the F suffix.
		// 1.25, 1.0, 0.75 and 0.5 are exact, so they need none.
		if (ObjEstimateDetailModel.DamageLevel.floatValue() == 0.9F) {
			LevelName = "Light";
		}

		// User Experience
		switch (ObjEstimateDetailModel.UserExp) {
		case 1:
			User = "Expert";
			break;
		case 2:
			User = "Intermediate";
			break;
		case 3:
			User = "Novice";
			break;
		}

		// Html Format EmailBody
		EmailBody = "Location : "
				+ ObjEstimateDetailModel.Location
				+ "<br/><br/>Company : "
				+ ObjEstimateDetailModel.Company
				+ "<br/><br/>Contact Name : "
				+ ObjEstimateDetailModel.Contact
				+ "<br/><br/>Contact Phone : "
				+ ObjEstimateDetailModel.Phone
				+ "<br/><br/>Size of Window : "
				+ Round(ObjEstimateDetailModel.WindowSize, 2)
				+ " sq. feet"
				+ "<br/><br/>Size of Damage : "
				+ Round(ObjEstimateDetailModel.DamageSize, 2)
				+ " sq. feet"
				+ "<br/><br/>Type of Glass : "
				+ GlassTypeName
				+ "<br/><br/>Type of Damage : "
				+ DamageTypeName
				+ "<br/><br/>Severity of Damage : "
				+ LevelName
				+ "<br/><br/>User Experience : "
				+ User
				+ "<br/><br/>Estimated Amount : "
				+ Round(
						ObjEstimateDetailModel.TotalCost, 2)
				+ " $<br/><br/>";

		// A completed estimate gets the completed look as soon as it is shown.
		if (ObjEstimateDetailModel.Iscompleted == 1) {
			// Change Detail Layout
			ChangeDetailLayout();
		}

		// Layouts
		layout_details.setVisibility(View.VISIBLE);
		layout_estimate.setVisibility(View.GONE);
		layout_Camera.setVisibility(View.GONE);

		// EstimatorId is taken from the loaded record, so the next save from the form goes through
		// UpdateEstimate rather than SaveEstimate.
		EstimatorId = ObjEstimateDetailModel.EstimateId;
	}

	@Override
	public void onBackPressed() {
		// Close Activity
		super.onBackPressed();
		finish();
	}

	// Events On Buttons
	public void backFromDetails(View target) {

		// Unlike back, this method reads target without a guard, so it needs the tapped view.
		ObjInputMethodManager.hideSoftInputFromWindow(target.getWindowToken(),0);

		// Varialbles
		EstimatorId = 0;
		ImageName = 0L;

		// Edit Text
		companyNameField.setText(null);
		contactNameField.setText(null);
		contactPhoneField.setText(null);
		windowSizeField1.setText(null);
		windowSizeField2.setText(null);
		damageSizeField1.setText(null);
		damageSizeField2.setText(null);

		// Buttons
		btn_save.setText("Save");
		// The selection handlers do not read target, so passing it on only selects the defaults.
		func_setTempered(target);
		func_setScratch(target);
		func_setHeavy(target);

		IsDeleted = true;

		// Buttons
		btn_Cancel.setVisibility(View.GONE);

		// Image View
		btn_DelImg.setVisibility(View.GONE);

		// Undoes the completed look, so that the next estimate shown can be completed.
		ResetDetailLayout();

		// Layouts
		layout_estimate.setVisibility(View.VISIBLE);
		layout_details.setVisibility(View.GONE);
		layout_Camera.setVisibility(View.GONE);
	}

	/**
	 * Performs the same reset as backFromDetails, but the keyboard call is guarded: onResume and
	 * func_delete pass null, which throws inside the try and is ignored.
	 */
	public void back(View target) {

		try {
			ObjInputMethodManager.hideSoftInputFromWindow(target.getWindowToken(),0);
		} catch (Exception e) {
		}

		// Varialbles
		EstimatorId = 0;
		ImageName = 0L;

		// Edit Text
		companyNameField.setText(null);
		contactNameField.setText(null);
		contactPhoneField.setText(null);
		windowSizeField1.setText(null);
		windowSizeField2.setText(null);
		damageSizeField1.setText(null);
		damageSizeField2.setText(null);

		// Buttons
		btn_Cancel.setVisibility(View.GONE);
		func_setTempered(target);
		func_setScratch(target);
		func_setHeavy(target);

		IsDeleted = true;

		// Image View
		btn_DelImg.setVisibility(View.GONE);

		ResetDetailLayout();

		// Layouts
		layout_estimate.setVisibility(View.VISIBLE);
		layout_details.setVisibility(View.GONE);
		layout_Camera.setVisibility(View.GONE);

	}

	/**
	 * Releases the camera and removes its preview, the same steps onPause takes, then shows the
	 * form again. The delete-image button appears if imageCapture ran.
	 */
	public void backFromCam(View target) {
		mCamera.release();
		preview.removeView(mPreview);
		if (IsDeleted == true) {
			btn_DelImg.setVisibility(View.VISIBLE);
		}

		layout_estimate.setVisibility(View.VISIBLE);
		layout_details.setVisibility(View.GONE);
		layout_Camera.setVisibility(View.GONE);
	}

	public void send_Email(View target) {
		// The URI names the file for the current ImageName, which ShowDetails sets from the
		// record.
		Uri ImageFile = Uri.parse("file://" + root.toString()
				+ "/BrineLin/Images/" + ImageName + ".jpg");
		startActivity(Intent.createChooser(AppInstance.email_Report(ImageFile,EmailBody), "Email:"));
	}

	// Round off function
	public static float Round(float Rval, int Rpl) {
		float p = (float) Math.pow(10, Rpl);
		Rval = Rval * p;
		float tmp = Math.round(Rval);
		return tmp / p;
	}

	public void func_Cancel(View target) {
		// Leaves the edit form for the detail panel without saving; the form keeps its edits until
		// the next load.
		ObjInputMethodManager.hideSoftInputFromWindow(target.getWindowToken(),0);
		// Layouts
		layout_estimate.setVisibility(View.GONE);
		layout_details.setVisibility(View.VISIBLE);
		layout_Camera.setVisibility(View.GONE);
	}

	public void func_edit(View target) {
		// Calls onResume directly to reload the record for EstimatorId into the form. Paused is
		// already false after the real resume, so the full load runs.
		onResume();

		// Layouts
		layout_estimate.setVisibility(View.VISIBLE);
		layout_details.setVisibility(View.GONE);
		layout_Camera.setVisibility(View.GONE);

	}

	/**
	 * On Yes, deletes the photo file and the record for EstimatorId. back(null) then clears the
	 * form and sets EstimatorId to 0, so onResume readies a new form.
	 */
	public void func_delete(View target) {
		// Alert Dialogue
		AlertDialog alertDialog = new AlertDialog.Builder(getParent()).create();
		alertDialog.setMessage("Are you sure you want to delete ?");
		alertDialog.setCancelable(true);
		alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				try {
					File file = new File(root.toString()
							+ "/BrineLin/Images/" + ImageName + ".jpg");
					file.delete();
				} catch (Exception e) {

				}

				AppInstance.getdbHelper().DeleteEstimate(EstimatorId);

				// Varialbles
				ImageName = 0L;

				back(null);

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

	public void func_Complete(View target) {
		// A result of 2 from CompleteJob is taken as success, and any other value shows the
		// failure toast.
		IsCompleted = AppInstance.getdbHelper().CompleteJob(EstimatorId);
		if (IsCompleted == 2) {
			// Change Detail Layout
			ChangeDetailLayout();
			Toast.makeText(this, "Job Completed Successfully !!",Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "Job Not Completed !!", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Hiding btn_Complete keeps a finished job from being completed again; ResetDetailLayout shows
	 * it again.
	 */
	public void ChangeDetailLayout() {
		// Layouts
		layout_details.setBackgroundColor(0xFFFF0664);

		// TextView
		label_estimatedAmount.setTextColor(Color.WHITE);
		value_estimatedAmount.setTextColor(Color.WHITE);
		tViewSpaer_estimatedAmount.setTextColor(Color.WHITE);

		// Buttons
		btn_Complete.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * This undoes ChangeDetailLayout, so that the next estimate shown can be completed.
	 */
	public void ResetDetailLayout() {
		layout_details.setBackgroundColor(Color.WHITE);
		label_estimatedAmount.setTextColor(Color.BLACK);
		value_estimatedAmount.setTextColor(Color.BLACK);
		tViewSpaer_estimatedAmount.setTextColor(Color.BLACK);
		btn_Complete.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Looks up the address for CurrentLocation on a background thread and writes it into the
	 * location field on the UI thread. Any failure in the lookup yields an empty string, which
	 * clears the field.
	 */
	private class getLatLngTask extends AsyncTask<String, String, String> {
		
		@Override
		protected String doInBackground(String... params) {
			
			String CurrentAddress ="";
			try
			{
			// With no fix yet, this pair is (0, 0), and that pair is what gets looked up.
			double[] LatLng = updateWithNewLocation(CurrentLocation);
			
			CurrentAddress = BrineLinReverseGeocode.GetLocationByLatLng(LatLng[0], LatLng[1],1);
			}
			catch(Exception ex)
			{
				CurrentAddress ="";
			}
			return CurrentAddress;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any error while updating the field is ignored.
			try{
			locationField.setText(result);
			// The keyboard is hidden again after the text change, matching the hidden-keyboard
			// mode set in onCreate.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(locationField.getWindowToken(), 0);
			}catch(Exception e){}
		}

	}
}
