/*
 * Drives the settings tab. Its fields and seek bars show the stored settings, and typing and
 * dragging keep each glass price field and its bar in step. Saving stores the values with an
 * experience code, and the next estimate is priced with them. The second test checks that an empty
 * field or a lone decimal point blocks the save, marks its label red and leaves the stored
 * settings unchanged.
 */
package com.brinelin.BrineLin;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppRun {

	private static int progress(SettingsActivity settings, int id) {
		return ((SeekBar) settings.findViewById(id)).getProgress();
	}

	@Test
	public void showsTypesDragsAndSavesSettingsThatPriceTheNextEstimate() {
		BrineLinActivity launcher = launch();
		SettingsActivity settings = tab(launcher, 2);
		// Prices show as floats, and each bar starts at the whole value of its price.
		assertEquals("10.0", text(settings, R.id.EditTextOverHead));
		assertEquals("20.0", text(settings, R.id.EditTextTemperedGlass));
		assertEquals(10, progress(settings, R.id.seekbar_annealedGlass));
		assertEquals(15, progress(settings, R.id.seekbar_mirroredGlass));

		// No digits before the point count as 0.
		type(settings, R.id.EditTextTemperedGlass, ".5");
		type(settings, R.id.EditTextAnnealedGlass, ".");
		type(settings, R.id.EditTextMirroredGlass, ".25");
		assertEquals(0, progress(settings, R.id.seekbar_temperedGlass));
		assertEquals(0, progress(settings, R.id.seekbar_annealedGlass));
		assertEquals(0, progress(settings, R.id.seekbar_mirroredGlass));

		// Values over 100 are cut back to 100 in the field itself and on the bar. A fraction is
		// dropped on the bar only, so 45.5 gives 45.
		type(settings, R.id.EditTextTemperedGlass, "150");
		assertEquals("100", text(settings, R.id.EditTextTemperedGlass));
		assertEquals(100, progress(settings, R.id.seekbar_temperedGlass));
		type(settings, R.id.EditTextAnnealedGlass, "45.5");
		assertEquals(45, progress(settings, R.id.seekbar_annealedGlass));
		type(settings, R.id.EditTextMirroredGlass, "100.5");
		assertEquals("100", text(settings, R.id.EditTextMirroredGlass));
		// setProgressInternal with fromUser true acts like a drag, so the field is rewritten from
		// the bar as the whole number 30.
		ReflectionHelpers.callInstanceMethod(settings.findViewById(R.id.seekbar_mirroredGlass), "setProgressInternal",
				ClassParameter.from(int.class, 30), ClassParameter.from(boolean.class, true),
				ClassParameter.from(boolean.class, false));
		assertEquals("30", text(settings, R.id.EditTextMirroredGlass));

		// Novice, intermediate and experienced are saved as codes 3, 2 and 1, each with its own
		// save.
		int[] buttons = { R.id.btn_novice, R.id.btn_intermediate, R.id.btn_experienced };
		int[] codes = { 3, 2, 1 };
		for (int i = 0; i < 3; i++) {
			click(settings, buttons[i]);
			click(settings, R.id.btn_save);
			assertEquals("Settings Updated Succesfully !!", toast());
			assertEquals(codes[i], db().getSettings().UserExperience.intValue());
		}
		// Labor 100 is saved with intermediate, code 2, and tempered set back to 20.
		type(settings, R.id.EditTextLaborRate, "100");
		type(settings, R.id.EditTextTemperedGlass, "20");
		click(settings, R.id.btn_intermediate);
		click(settings, R.id.btn_save);
		assertEquals(100f, db().getSettings().LabourRate, 0);

		EstimatorActivity form = tab(launcher, 0);
		save(form, "Somewhere", "Acme", "Ann", "555", "10", "8", "3", "2");
		// T = 1, labor 100 + overhead 10, E = 2.26, 6 * 20 * 0.5
		assertEquals("$ 172.26", text(form, R.id.value_estimatedAmount));
	}

	@Test
	public void anEmptyFieldOrALonePointBlocksTheSave() {
		SettingsActivity settings = tab(launch(), 2);
		// Labor is changed first so that a refused save can be seen leaving the stored rate at 50.
		type(settings, R.id.EditTextLaborRate, "99");
		type(settings, R.id.EditTextOverHead, "");
		type(settings, R.id.EditTextRestoration, "");
		click(settings, R.id.btn_save);
		assertEquals("Please Fill Values !!!", toast());
		assertEquals(Color.RED, ((TextView) settings.findViewById(R.id.txtView_overHead)).getCurrentTextColor());
		assertEquals(Color.RED, ((TextView) settings.findViewById(R.id.txtView_restoration)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) settings.findViewById(R.id.txtView_laborRate)).getCurrentTextColor());
		assertEquals(50f, db().getSettings().LabourRate, 0);

		// A lone point in overhead is refused like an empty field, while restoration, filled
		// again, goes back to black.
		type(settings, R.id.EditTextOverHead, ".");
		type(settings, R.id.EditTextRestoration, "75");
		click(settings, R.id.btn_save);
		assertEquals(Color.RED, ((TextView) settings.findViewById(R.id.txtView_overHead)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) settings.findViewById(R.id.txtView_restoration)).getCurrentTextColor());
		assertEquals(50f, db().getSettings().LabourRate, 0);
	}
}
