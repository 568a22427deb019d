/*
 * Tests the details screen run as a child of the Database tab's group: showing an estimate,
 * completing, emailing and editing it, the reduced view for id 0, and deleting, plus the error
 * screen built on its own. Two estimates come from the Estimator tab first, a scratch one for Acme
 * and a hard-water one for Beta.
 */
package com.brinelin.BrineLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest extends AppRun {

	/** Two estimates saved in the Estimator tab; returns the Database tab's group. */
	private static TabGroupActivity twoEstimates(BrineLinActivity launcher) {
		EstimatorActivity form = tab(launcher, 0);
		save(form, "1 Market Pl San Diego", "Acme", "Ann", "555", "10", "8", "3", "2");
		click(form, R.id.btn_BackFromDetails);
		fill(form, "2920 Zoo Dr", "Beta", "Bo", "556", "10", "8", "1", "1");
		click(form, R.id.btn_hardWater);
		click(form, R.id.btn_save);
		// tab() returns the group's child, so the group itself is fetched from the launcher
		// afterwards.
		tab(launcher, 1);
		return current(launcher);
	}

	private static EstimateDetailActivity details(TabGroupActivity group, int id) {
		// With a fixed child id, each call restarts the details screen under that id instead of
		// stacking another.
		group.startChildActivity("EstimateDetailActivity",
				new Intent(group, EstimateDetailActivity.class).putExtra("EstimatorId", id));
		idle();
		return current(group);
	}

	@Test
	public void detailsShowCompleteEmailAndEditTheEstimate() {
		TabGroupActivity group = twoEstimates(launch());
		// Ids are taken as consecutive: the newest estimate's id minus one is Acme's, saved first.
		int first = db().getEstimate(0).getEstimatorId() - 1;
		EstimateDetailActivity detail = details(group, first);
		assertEquals("1 Market Pl San Diego", text(detail, R.id.txtView_location));
		assertEquals("Acme", text(detail, R.id.txtView_Company));
		assertEquals("Tempered", text(detail, R.id.value_typeGlass));
		assertEquals("Scratch", text(detail, R.id.value_typeDamage));
		assertEquals("Heavy", text(detail, R.id.value_severityDamage));
		assertEquals("$ 122.26", text(detail, R.id.value_estimatedAmount));
		assertTrue(shown(detail, R.id.row_sizeWindow));

		click(detail, R.id.btn_Complete);
		// Completing stores 1 in the estimate's completed flag and changes the panel's background
		// colour.
		assertEquals(1, db().getEstimateDetails(first).getIscompleted());
		assertEquals(0xFFFF0664, ((ColorDrawable) detail.findViewById(R.id.rlayout_estimateDetails).getBackground()).getColor());

		click(detail, R.id.btn_email);
		Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		// The email body is HTML, each field in a bordered table cell.
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Company :</td><td style='border:1px solid #000000'>Acme"));

		// Edit opens the Estimator form in the same group in update mode; saving changes the
		// estimate in place, so the count stays at two.
		click(detail, R.id.btn_edit);
		EstimatorActivity form = current(group);
		assertEquals("Update", text(form, R.id.btn_save));
		assertEquals("Acme", text(form, R.id.EditTextCompanyName));
		type(form, R.id.EditTextCompanyName, "Acme Glass");
		click(form, R.id.btn_save);
		assertEquals("Values Updated Successfully !!", toast());
		assertEquals("Acme Glass", db().getEstimate(first).getCompanyName());
		assertEquals(2, db().GetEstimatorValue().size());
	}

	@Test
	public void idZeroShowsTheNewestInTheReducedView() {
		// Id 0 shows the newest estimate, Beta, without window size, user experience or a visible
		// Complete button.
		EstimateDetailActivity detail = details(twoEstimates(launch()), 0);
		assertEquals("Beta", text(detail, R.id.txtView_Company));
		assertEquals("$ 75.0", text(detail, R.id.value_estimatedAmount));
		assertFalse(shown(detail, R.id.row_sizeWindow));
		assertFalse(shown(detail, R.id.row_UserExp));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.btn_Complete).getVisibility());
	}

	@Test
	public void deleteRemovesTheEstimateAndOpensTheList() {
		TabGroupActivity group = twoEstimates(launch());
		int newest = db().getEstimate(0).getEstimatorId();
		// Deleting opens the list screen in the group, now with one row.
		click(details(group, newest), R.id.btn_delete);
		assertEquals(1, db().GetEstimatorValue().size());
		DatabaseActivity list = current(group);
		assertEquals(1, list.listView.getCount());
	}

	@Test
	public void errorScreenShowsTheMessageAndOkCloses() {
		launch();
		// The error screen is built directly with its message extra, and Ok must finish it.
		ApplicationErrorMessageDialog error = Robolectric.buildActivity(ApplicationErrorMessageDialog.class,
				new Intent(RuntimeEnvironment.getApplication(), ApplicationErrorMessageDialog.class)
						.putExtra("ERROR_MESSAGE", "Disk full")).setup().get();
		assertEquals("Disk full", text(error, R.id.txtError));
		click(error, R.id.btnErrorOk);
		assertTrue(error.isFinishing());
	}
}
