/*
 * Exercises the Database tab's list screen: sorting and calling from rows, the details panel with
 * edit, update, complete, email and delete, taking and deleting a photo from the edit form, and
 * the map with its markers and popups. Most tests start from three estimates saved through the
 * Estimator tab, each with its own damage type, so orders can be checked as strings of company
 * initials.
 */
package com.brinelin.BrineLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest extends AppRun {

	/** Three estimates saved through the Estimator tab, then the Database tab. */
	private static DatabaseActivity threeEstimates(BrineLinActivity launcher) {
		EstimatorActivity form = tab(launcher, 0);
		// Company initials A, B, C follow save order, each row presses the damage button at its
		// index, and the trailing comments give the amounts the sort checks rely on.
		String[][] estimates = {
				{ "1 Market Pl San Diego", "Acme", "10", "8", "3", "2" }, // scratch: 122.26
				{ "2920 Zoo Dr", "Beta", "10", "8", "1", "1" }, // hard water: 75
				{ "1000 Pearl St", "Cove", "10", "8", "4", "3" }, // acid etch: 214.02
		};
		int[] damageButtons = { R.id.btn_scratch, R.id.btn_hardWater, R.id.btn_acidEtch };
		for (int i = 0; i < estimates.length; i++) {
			String[] e = estimates[i];
			// Phones become 5550, 5551 and 5552 by row index, which lets the call check tell
			// Beta's row by its number.
			fill(form, e[0], e[1], "Ann", "555" + i, e[2], e[3], e[4], e[5]);
			click(form, damageButtons[i]);
			click(form, R.id.btn_save);
			click(form, R.id.btn_BackFromDetails);
		}
		return tab(launcher, 1);
	}

	private static String companies(DatabaseActivity list) {
		StringBuilder order = new StringBuilder();
		for (int i = 0; i < list.listView.getCount(); i++) {
			// Each row adds its company's first letter, so an order reads like "CBA".
			order.append(((Database) list.listView.getAdapter().getItem(i)).getCompanyName().charAt(0));
		}
		return order.toString();
	}

	private static View row(DatabaseActivity list, int position) {
		return list.listView.getAdapter().getView(position, null, list.listView);
	}

	@Test
	public void listRowsSortAndCall() {
		DatabaseActivity list = threeEstimates(launch());
		// The list opens newest first, the reverse of save order.
		assertEquals("CBA", companies(list));
		View first = row(list, 0);
		assertEquals("1000 Pearl St", ((TextView) first.findViewById(R.id.list_item)).getText());
		assertEquals("Cove", ((TextView) first.findViewById(R.id.tView_subTitle)).getText());
		assertEquals(View.VISIBLE, first.findViewById(R.id.img_captured).getVisibility());

		click(list, R.id.btn_Date);
		assertEquals("ABC", companies(list));
		click(list, R.id.btn_Date);
		assertEquals("CBA", companies(list));
		click(list, R.id.btn_DamageType);
		assertEquals("BCA", companies(list));
		// Estimate's first press sorts by amount from highest, 214.02 (C), 122.26 (A), 75 (B); a
		// second press reverses it.
		click(list, R.id.btn_Estimate);
		assertEquals("CAB", companies(list));
		click(list, R.id.btn_Estimate);
		assertEquals("BAC", companies(list));

		// After the ascending amount sort, row 0 is Beta, saved second, so its phone is 5551.
		row(list, 0).findViewById(R.id.btn_Call).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5551", call.getDataString());

		Database noPhone = new Database();
		noPhone.setCompanyName("Dune");
		noPhone.setContactName("Dee");
		noPhone.setLocation("Somewhere");
		noPhone.setImageName("0");
		db().SaveEstimate(noPhone);
		// Reloads the list; the test expects the new phoneless estimate at row 0 and its call
		// button to toast instead of dialing.
		list.GetList(1, false);
		row(list, 0).findViewById(R.id.btn_Call).performClick();
		assertEquals("No Contact Found !!", toast());

		row(list, 1).findViewById(R.id.row_dbList).performClick();
		assertTrue(shown(list, R.id.layout_DBDetails));
		assertEquals("Cove", text(list, R.id.txtView_Company));
	}

	@Test
	public void detailsEditUpdateCompleteEmailDeleteAndBack() {
		DatabaseActivity list = threeEstimates(launch());
		// In the newest-first order row 2 is Acme; areas show as products of the sides, 10 × 8 =
		// 80.0 and 3 × 2 = 6.0.
		row(list, 2).findViewById(R.id.row_dbList).performClick();
		assertEquals("1 Market Pl San Diego", text(list, R.id.txtView_location));
		assertEquals("80.0 sq. feet", text(list, R.id.value_sizeWindow));
		assertEquals("6.0 sq. feet", text(list, R.id.value_sizeDamage));
		assertEquals("Tempered", text(list, R.id.value_typeGlass));
		assertEquals("Scratch", text(list, R.id.value_typeDamage));
		assertEquals("Heavy", text(list, R.id.value_severityDamage));
		assertEquals("1.0", text(list, R.id.value_userExperience));
		assertEquals("$ 122.26", text(list, R.id.value_estimatedAmount));
		assertTrue(shown(list, R.id.btn_Img));
		Database before = db().getEstimate(list.EstimateId);

		click(list, R.id.btn_edit);
		assertTrue(shown(list, R.id.layout_estimator));
		assertEquals("Acme", text(list, R.id.EditTextCompanyName));
		// An emptied location must block the save with a toast and a red location label; Cancel
		// then returns to the unchanged details.
		type(list, R.id.EditTextLocation, "");
		click(list, R.id.btn_save);
		assertEquals("Please Fill Values !!", toast());
		assertEquals(Color.RED, ((TextView) list.findViewById(R.id.txtView_location2)).getCurrentTextColor());
		click(list, R.id.btn_Cancel);
		assertTrue(shown(list, R.id.layout_DBDetails));

		click(list, R.id.btn_edit);
		type(list, R.id.EditTextCompanyName, "Acme Glass");
		click(list, R.id.btn_light);
		// Changing company and severity without touching the location must keep the stored
		// position, and the list row shows the new name at once.
		click(list, R.id.btn_save);
		assertEquals("Values Updated Successfully !!", toast());
		assertTrue(shown(list, R.id.layout_DBDetails));
		assertFalse(shown(list, R.id.layout_estimator));
		Database kept = db().getEstimate(list.EstimateId);
		assertEquals("Acme Glass", kept.getCompanyName());
		assertEquals(before.getLat(), kept.getLat());
		assertEquals("Light", text(list, R.id.value_severityDamage));
		assertEquals("Acme Glass", ((Database) list.listView.getAdapter().getItem(2)).getCompanyName());

		click(list, R.id.btn_edit);
		type(list, R.id.EditTextLocation, "2920 Zoo Dr");
		click(list, R.id.btn_save);
		// A new location brings a fresh lookup, so the latitude becomes the one served for 2920
		// Zoo Dr.
		assertEquals(32.73532, db().getEstimate(list.EstimateId).getLat(), 1e-6);

		click(list, R.id.btn_edit);
		type(list, R.id.EditTextSizeDamage2, "");
		// An emptied damage side is saved as 0, making the damage area 0.0.
		click(list, R.id.btn_save);
		assertEquals(0f, db().getEstimate(list.EstimateId).getD_Width(), 0);
		assertEquals("0.0 sq. feet", text(list, R.id.value_sizeDamage));

		click(list, R.id.btn_Complete);
		assertEquals("Job Completed Successfully !!", toast());
		assertEquals(0xFFFF0664, ((ColorDrawable) list.findViewById(R.id.layout_DBDetails).getBackground()).getColor());

		click(list, R.id.btn_email);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Severity of Damage : Light"));

		click(list, R.id.btn_BackFromDetails);
		assertTrue(list.listView.isShown());

		row(list, 0).findViewById(R.id.row_dbList).performClick();
		// Row 0 is Cove, so confirming the delete leaves Beta and Acme.
		click(list, R.id.btn_delete);
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, db().GetEstimatorValue().size());
		assertEquals("BA", companies(list));
		assertTrue(list.listView.isShown());
	}

	@Test
	public void photoFromTheEditForm() {
		cameraAndCard();
		DatabaseActivity list = threeEstimates(launch());
		row(list, 0).findViewById(R.id.row_dbList).performClick();
		click(list, R.id.btn_edit);
		click(list, R.id.btn_capture);
		Camera left = ReflectionHelpers.getField(list, "mCamera");
		// Leaving must release the open camera, and returning must show the camera screen again
		// with one preview view.
		leaveAndReturn();
		assertTrue(shadowOf(left).isReleased());
		assertTrue(shown(list, R.id.layout_Camera));
		assertEquals(1, ((FrameLayout) list.findViewById(R.id.camera_preview)).getChildCount());
		click(list, R.id.button_capture);
		assertTrue(shadowOf((Camera) ReflectionHelpers.getField(list, "mCamera")).isPreviewing());
		click(list, R.id.button_Back);
		// The photo lies under the storage root as BrineLin/Images/<ImageName>.jpg, and ImageName
		// is what the save stores with the estimate.
		File photo = new File(list.root, "BrineLin/Images/" + list.ImageName + ".jpg");
		assertTrue(photo.exists());
		assertTrue(shown(list, R.id.btn_DelImg1));
		click(list, R.id.btn_save);
		assertEquals(String.valueOf(list.ImageName), db().getEstimate(list.EstimateId).getImageName());
		assertEquals(View.VISIBLE, list.imgview_capture.getVisibility());

		click(list, R.id.btn_edit);
		click(list, R.id.btn_DelImg1);
		// Confirming removes the file and hides its delete button.
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertFalse(photo.exists());
		assertFalse(shown(list, R.id.btn_DelImg1));
	}

	@Test
	public void mapNeedsRowsAndANetwork() {
		BrineLinActivity launcher = launch();
		DatabaseActivity empty = tab(launcher, 1);
		// With no rows the map is refused with a toast; further down, with rows but no network, it
		// is refused too.
		click(empty, R.id.btn_Map);
		assertEquals("No data found !!", toast());
		assertFalse(shown(empty, R.id.layout_Map));

		DatabaseActivity list = threeEstimates(launcher);
		offline();
		click(list, R.id.btn_Map);
		assertEquals("No internet connection found !!", toast());
		assertFalse(shown(list, R.id.layout_Map));
	}

	/** One marker per row, each at its row's position, and a tap on it opens its row. */
	private static void assertMarkersMatchRows(DatabaseActivity list) {
		// Overlay item i must match list row i; a position becomes millionths of a degree by
		// truncation, so a latitude of 1.5 becomes 1500000.
		assertEquals(list.listView.getCount(), list.ListOverlays.size());
		for (int i = 0; i < list.listView.getCount(); i++) {
			Database estimate = (Database) list.listView.getAdapter().getItem(i);
			GeoPoint point = list.ListOverlays.getItem(i).getPoint();
			assertEquals((int) (estimate.getLat() * 1000000), point.getLatitudeE6());
			assertEquals((int) (estimate.getLng() * 1000000), point.getLongitudeE6());
			list.ListOverlays.onTap(i);
			// The tap only broadcasts, so the looper is drained before the popup titled with the
			// company can be checked; Cancel closes it before the next tap.
			idle();
			assertEquals(estimate.getCompanyName(), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
			ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		}
	}

	@Test
	public void mapMarkersTapPopupGoAndBackToTheMap() {
		DatabaseActivity list = threeEstimates(launch());
		click(list, R.id.btn_Map);
		click(list, R.id.btn_Map);
		assertTrue(shown(list, R.id.layout_Map));
		assertTrue(list.mapView.getOverlays().contains(list.ListOverlays));
		assertMarkersMatchRows(list);

		list.ListOverlays.onTap(1);
		idle();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		// A tap must leave exactly one popup showing.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
		assertEquals("Beta", shadowOf(popup).getTitle());
		assertEquals("2920 Zoo Dr", ((TextView) popup.findViewById(R.id.txtAddress)).getText());
		popup.findViewById(R.id.btnCancel).performClick();
		assertFalse(popup.isShowing());

		list.ListOverlays.onTap(2);
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnGo).performClick();
		// Go opens that row's details; Back then returns to the map rather than the list, since
		// the details came from it.
		assertTrue(shown(list, R.id.layout_DBDetails));
		assertEquals("Acme", text(list, R.id.txtView_Company));
		click(list, R.id.btn_BackFromDetails);
		assertTrue(shown(list, R.id.layout_Map));

		list.ListOverlays.onTap(1);
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnGo).performClick();
		// Deleting from details opened on the map returns to the map, with list and markers
		// rebuilt for the remaining Cove and Acme.
		click(list, R.id.btn_delete);
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(shown(list, R.id.layout_Map));
		assertEquals("CA", companies(list));
		assertMarkersMatchRows(list);

		click(list, R.id.btn_List);
		assertTrue(list.listView.isShown());
		assertFalse(shown(list, R.id.layout_Map));
	}
}
