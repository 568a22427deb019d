/*
 * Drives the estimator tab of the launched app under Robolectric. The tests cover location prefill
 * from a GPS fix, checks and pricing on save, the summary's edit, update, complete, email and
 * delete actions, photo capture, and the static address lookups of BrineLinReverseGeocode. Each
 * test launches through the AppRun helpers and fills the form with save. It then checks on-screen
 * texts, label colours and toasts, and reads the stored rows back through db(). Expected prices
 * are worked out beside the calls.
 */
package com.brinelin.BrineLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EstimatorTest extends AppRun {

	/**
	 * Reads a label's current text colour: the form turns a missing field's label red and leaves a
	 * filled one black.
	 */
	private static int color(EstimatorActivity form, int id) {
		return ((TextView) form.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void gpsFixPrefillsTheNearestAddressOnceAndOfflineLooksNothingUp() {
		// The fix is set only on the application's LocationManager.
		// HostShadows.DeviceLocationManager makes the form's own manager fall back to it, so the
		// form sees the fix.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(32.8795);
		fix.setLongitude(-117.2351);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// Tab 0 is the estimator. The expected text is the address the form fills in from a
		// reverse lookup of the fix.
		EstimatorActivity form = tab(launch(), 0);
		assertEquals("9500 Gilman Dr, La Jolla, CA 92093, USA", text(form, R.id.EditTextLocation));

		// Typed values must survive leaving and returning to the activity. A second prefill on
		// return would overwrite the typed location, so the prefill must happen once.
		type(form, R.id.EditTextLocation, "1 Market Pl San Diego");
		type(form, R.id.EditTextCompanyName, "Acme");
		leaveAndReturn();
		assertEquals("1 Market Pl San Diego", text(form, R.id.EditTextLocation));
		assertEquals("Acme", text(form, R.id.EditTextCompanyName));
		// The form's manager is taken before close so that it can be inspected afterwards. No GPS
		// update request may be left registered on it once the form is closed.
		LocationManager formGps = (LocationManager) form.getSystemService(Context.LOCATION_SERVICE);
		close();
		assertTrue(shadowOf(formGps).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

		// Offline, the form looks nothing up, so the location field stays empty even though the
		// fix is still known.
		offline();
		EstimatorActivity offlineForm = tab(launch(), 0);
		assertEquals("", text(offlineForm, R.id.EditTextLocation));
	}

	@Test
	public void saveChecksPricesLooksUpAndShowsTheSummary() {
		EstimatorActivity form = tab(launch(), 0);
		// Location, contact name and both damage sides are empty. Each of their labels turns red,
		// the filled company label stays black, and no row is stored.
		save(form, "", "Acme", "", "555", "10", "8", "", "");
		assertEquals("Please Fill Values !!", toast());
		assertEquals(Color.RED, color(form, R.id.txtView_location));
		assertEquals(Color.RED, color(form, R.id.txtView_contactName));
		assertEquals(Color.RED, color(form, R.id.txtView_sizeDamage));
		assertEquals(Color.BLACK, color(form, R.id.txtView_companyName));
		assertTrue(db().GetEstimatorValue().isEmpty());

		// Damage height 9 exceeds window height 8, so the save is refused with its own message and
		// still nothing is stored.
		save(form, "1 Market Pl San Diego", "Acme", "Ann", "555", "10", "8", "3", "9");
		assertEquals("Damage Size cannot be more than Window Size !!", toast());
		assertTrue(db().GetEstimatorValue().isEmpty());

		// window 10 x 8, damage 3 x 2, tempered, scratch, heavy; labor 50, overhead 10, tempered 20,
		// experience 2: T = 6/15*2*1*1.25 = 1, E = 6/15*4.4+0.5 = 2.26, 1*60 + 2.26 + 6*20*0.5.
		save(form, "1 Market Pl San Diego", "Acme", "Ann", "555", "10", "8", "3", "2");
		// A successful save switches to the details layout and stores the row, with the
		// coordinates found for the typed address.
		assertTrue(shown(form, R.id.layout_details));
		assertEquals("1 Market Pl San Diego", text(form, R.id.txtView_locationDeatils));
		assertEquals("Acme", text(form, R.id.txtView_Company));
		// 60 + 2.26 + 60 = 122.26. It is shown with a "$ " prefix, and the same figure is stored
		// as the total cost.
		assertEquals("$ 122.26", text(form, R.id.value_estimatedAmount));
		Database row = db().getEstimate(0);
		// These coordinates are the lookup's answer for "1 Market Pl San Diego". The update test
		// checks that they survive an edit.
		assertEquals(32.71062, row.getLat(), 1e-6);
		assertEquals(-117.16799, row.getLng(), 1e-6);
		assertEquals(122.26f, db().getEstimateDetails(0).getTotalCost(), 0.001f);

		// A side left empty counts as 0, so the damage area is 0 and the minimum applies.
		click(form, R.id.btn_BackFromDetails);
		// The empty damage height makes the area 3 × 0 = 0.
		save(form, "1 Market Pl San Diego", "Acme", "Ann", "555", "10", "8", "3", "");
		assertEquals("$ 75.0", text(form, R.id.value_estimatedAmount));
		assertEquals(0f, db().getEstimate(0).getD_Width(), 0);
	}

	@Test
	public void pricingIsCappedAtThirtyPercentOfReplacementAndFlooredAtTheMinimum() {
		EstimatorActivity form = tab(launch(), 0);
		// Each row holds window width, height, damage width, height and the expected text, all at
		// the tempered rate of 20. The cap is 0.3 × window area × rate. In the last row, 2 × 2 = 4
		// and 0.3 × 4 × 20 = 24.
		String[][] cases = {
				// window, damage -> total
				{ "5", "4", "5", "4", "$ 120.0" }, // estimate 406.37 over the cap 0.3 * 20 * 20
				{ "10", "8", "1", "1", "$ 75.0" }, // estimate 20.79 under the minimum 75
				{ "2", "2", "2", "2", "$ 75.0" }, // cap 24 under the minimum: the minimum wins
		};
		for (String[] c : cases) {
			// Returns from the previous case's summary so that each save starts on the form.
			click(form, R.id.btn_BackFromDetails);
			save(form, "Somewhere", "Acme", "Ann", "555", c[0], c[1], c[2], c[3]);
			assertEquals(c[4], text(form, R.id.value_estimatedAmount));
		}
		click(form, R.id.btn_BackFromDetails);
		// These choices replace the tempered, scratch and heavy selections priced so far.
		click(form, R.id.btn_mirrored);
		click(form, R.id.btn_light);
		click(form, R.id.btn_acidEtch);
		// mirrored 15, acid etch 0.75, light 0.9: T = 6/15*2*0.75*0.9 = 0.54, 0.54*60 + 2.26 + 45
		save(form, "Somewhere", "Acme", "Ann", "555", "10", "8", "3", "2");
		// 0.54 × 60 = 32.4, plus 2.26 and 6 × 15 × 0.5 = 45, gives 79.66. That is above the
		// minimum 75 and under the cap 0.3 × 80 × 15 = 360.
		assertEquals("$ 79.66", text(form, R.id.value_estimatedAmount));
	}

	@Test
	public void summaryEditCancelUpdateCompleteEmailDeleteAndBack() {
		EstimatorActivity form = tab(launch(), 0);
		save(form, "1 Market Pl San Diego", "Acme", "Ann", "555", "10", "8", "3", "2");
		// The stored id is kept because the later reads look the row up by it.
		int id = db().getEstimate(0).getEstimatorId();

		// Edit refills the form from the row, with sizes shown as floats, and relabels the save
		// button Update. Cancel goes back to the unchanged summary.
		click(form, R.id.btn_edit);
		assertEquals("Update", text(form, R.id.btn_save));
		assertEquals("Acme", text(form, R.id.EditTextCompanyName));
		assertEquals("10.0", text(form, R.id.EditTextSizeWindow1));
		click(form, R.id.btn_Cancel);
		assertTrue(shown(form, R.id.layout_details));

		click(form, R.id.btn_edit);
		type(form, R.id.EditTextCompanyName, "Acme Glass");
		// Updating rewrites the same row and keeps its looked-up coordinates instead of adding a
		// second estimate.
		click(form, R.id.btn_save);
		assertEquals("Values Updated Successfully !!", toast());
		assertEquals("Acme Glass", db().getEstimate(id).getCompanyName());
		assertEquals(32.71062, db().getEstimate(id).getLat(), 1e-6);
		assertEquals(-117.16799, db().getEstimate(id).getLng(), 1e-6);
		assertEquals(1, db().GetEstimatorValue().size());

		// Completing sets the row's completed flag, tints the details background and hides the
		// Complete button.
		click(form, R.id.btn_Complete);
		assertEquals("Job Completed Successfully !!", toast());
		assertEquals(1, db().getEstimateDetails(id).getIscompleted());
		assertEquals(0xFFFF0664, ((ColorDrawable) form.findViewById(R.id.layout_details).getBackground()).getColor());
		assertFalse(shown(form, R.id.btn_Complete));

		// Email starts a chooser around an email intent whose text holds the summary and whose
		// attachment is a file URI.
		click(form, R.id.btn_email);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Company : Acme Glass"));
		assertEquals("file", ((Uri) email.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

		// Back resets the button to Save. The next estimate must start with a white background, a
		// black amount and a visible Complete button, so the completed styling does not carry
		// over.
		click(form, R.id.btn_BackFromDetails);
		assertTrue(shown(form, R.id.layout_estimate));
		assertEquals("Save", text(form, R.id.btn_save));
		save(form, "Somewhere", "Acme", "Ann", "555", "10", "8", "3", "2");
		assertEquals(Color.WHITE, ((ColorDrawable) form.findViewById(R.id.layout_details).getBackground()).getColor());
		assertEquals(Color.BLACK, color(form, R.id.value_estimatedAmount));
		assertTrue(shown(form, R.id.btn_Complete));
		click(form, R.id.btn_Complete);
		assertEquals("Job Completed Successfully !!", toast());

		// After the delete is confirmed, the completed estimate is gone and only the first row
		// remains. The form is cleared and shown again, and a new save brings back the Complete
		// button and makes two rows.
		click(form, R.id.btn_delete);
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, db().GetEstimatorValue().size());
		assertTrue(shown(form, R.id.layout_estimate));
		assertEquals("", text(form, R.id.EditTextCompanyName));
		save(form, "Elsewhere", "Beta", "Bo", "556", "10", "8", "3", "2");
		assertTrue(shown(form, R.id.btn_Complete));
		assertEquals(2, db().GetEstimatorValue().size());
	}

	@Test
	public void photoIsCapturedShownAndDeleted() throws IOException {
		cameraAndCard();
		EstimatorActivity form = tab(launch(), 0);
		click(form, R.id.btn_capture);
		// The camera opened by capture is read from the private mCamera field, to check that
		// leaving releases it. On return, the camera layout must hold exactly one CameraPreview.
		Camera left = ReflectionHelpers.getField(form, "mCamera");
		leaveAndReturn();
		assertTrue(shadowOf(left).isReleased());
		assertTrue(shown(form, R.id.layout_Camera));
		FrameLayout preview = (FrameLayout) form.findViewById(R.id.camera_preview);
		assertEquals(1, preview.getChildCount());
		assertTrue(preview.getChildAt(0) instanceof CameraPreview);
		// Taking a picture leaves the camera previewing again and writes a JPEG under form.root in
		// BrineLin/Images, named by form.ImageName.
		click(form, R.id.button_capture);
		assertTrue(shadowOf((Camera) ReflectionHelpers.getField(form, "mCamera")).isPreviewing());
		File photo = new File(form.root, "BrineLin/Images/" + form.ImageName + ".jpg");
		assertTrue(photo.exists());
		click(form, R.id.button_Back);
		assertTrue(shown(form, R.id.btn_DelImg));

		// Once the confirm dialog is accepted, the file is removed and the delete button is
		// hidden.
		click(form, R.id.btn_DelImg);
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertFalse(photo.exists());
		assertFalse(shown(form, R.id.btn_DelImg));

		click(form, R.id.btn_capture);
		click(form, R.id.button_capture);
		click(form, R.id.button_Back);
		// Saving with a photo stores ImageName as text, and the summary shows imgview_capture
		// instead of img_captured. The file must not remain open in this process.
		save(form, "Somewhere", "Acme", "Ann", "555", "10", "8", "3", "2");
		assertTrue(shown(form, R.id.imgview_capture));
		assertFalse(shown(form, R.id.img_captured));
		assertEquals(String.valueOf(form.ImageName), db().getEstimate(0).getImageName());
		assertFalse(isOpen(new File(form.root, "BrineLin/Images/" + form.ImageName + ".jpg")));
	}

	/** Whether this process holds the file open. */
	private static boolean isOpen(File file) throws IOException {
		// Each entry under /proc/self/fd, a Linux path, is a symbolic link to a file this process
		// has open.
		for (File handle : new File("/proc/self/fd").listFiles()) {
			try {
				// The comparison uses the canonical path because the links resolve to real paths.
				// A descriptor closed between listing and reading throws and is skipped.
				if (Files.readSymbolicLink(handle.toPath()).equals(file.getCanonicalFile().toPath())) {
					return true;
				}
			} catch (IOException closed) {
			}
		}
		return false;
	}

	@Test
	public void captureNeedsACameraAndACard() {
		EstimatorActivity form = tab(launch(), 0);
		// Without a card, the card check fails first with its own toast. With the card present but
		// the camera feature off, the camera message shows and the camera layout stays hidden.
		click(form, R.id.btn_capture);
		assertEquals("SD card not Available !!", toast());
		cameraAndCard();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		click(form, R.id.btn_capture);
		assertEquals("This Device has not Camera !!", toast());
		assertFalse(shown(form, R.id.layout_Camera));
	}

	@Test
	public void lookupReadsPositionsAndAddressesAndAnswersZeroOnFailure() throws Exception {
		launch();
		// getLocationInfo fetches the answer for an address and getLatLong reads a position from
		// it. An address with no match gives 0, 0.
		double[] found = BrineLinReverseGeocode.getLatLong(BrineLinReverseGeocode.getLocationInfo("2920 Zoo Dr"));
		assertEquals(32.73532, found[0], 1e-6);
		assertEquals(-117.14902, found[1], 1e-6);
		double[] none = BrineLinReverseGeocode.getLatLong(BrineLinReverseGeocode.getLocationInfo("Nowhere Street"));
		assertEquals(0, none[0], 0);
		assertEquals(0, none[1], 0);
		// With a count of 2, two addresses come back joined by a newline. A position with no place
		// near it gives an empty string.
		String two = BrineLinReverseGeocode.GetLocationByLatLng(32.7300, -117.1500, 2);
		assertEquals("1549 El Prado, San Diego, CA 92101, USA\n2920 Zoo Dr, San Diego, CA 92101, USA", two);
		assertEquals("", BrineLinReverseGeocode.GetLocationByLatLng(0, 0, 1));

		// Pointing BASE_URL_KEY at a port where nothing listens makes the fetch fail, and that
		// failure also yields 0.
		android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(BrineLinReverseGeocode.BASE_URL_KEY, "http://127.0.0.1:1").commit();
		double[] unreachable = BrineLinReverseGeocode.getLatLong(BrineLinReverseGeocode.getLocationInfo("2920 Zoo Dr"));
		assertEquals(0, unreachable[0], 0);
	}
}
