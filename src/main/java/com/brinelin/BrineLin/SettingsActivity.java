/*
 * Shows and edits the stored pricing settings: labor rate, overhead, three glass values, minimum
 * restoration and an experience level. onResume loads them from the application's database helper,
 * and func_save writes them back as floats through a SettingModel. Each glass field is paired with
 * a seek bar. Typing moves the bar and dragging rewrites the text, with 100 as the cap on typed
 * values. Saving first checks that all six fields hold text and marks empty ones in red. The
 * experience buttons only change UserExperience, which is stored on the next successful save.
 */
package com.brinelin.BrineLin;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

public class SettingsActivity extends Activity implements
		OnSeekBarChangeListener {

	/**
	 * func_save parses the six fields into these doubles: C from labor rate, D from overhead, then
	 * the three glass values and minimum restoration. They are narrowed to float when copied into
	 * the SettingModel.
	 */
	double C = 0, D = 0, GrT = 0, GrA = 0, GrM = 0, MinRestoration = 0;

	EditText EditTextLaborRate, EditTextOverHead, EditTextTemperedGlass,
			EditTextAnnealedGlass, EditTextMirroredGlass, EditTextRestoration;

	TextView txtView_laborRateSign, txtView_laborRate, txtView_overHeadSign,
			txtView_overHead, txtView_temperedGlassLabel,
			txtView_temperedGlassSign, txtView_annealedGlassLabel,
			txtView_annealedGlassSign, txtView_mirroredGlassLabel,
			txtView_mirroredGlassSign, txtView_restoration,
			txtView_restorationSign, txtView_restorationSpacer;

	BrineLinApplication AppInstance;

	private SeekBar seekbar_temperedGlass, seekbar_annealedGlass,
			seekbar_mirroredGlass;

	/**
	 * Position of the first "." in whichever glass field last changed, or -1 when there is none;
	 * each of the three text watchers sets it before reading it.
	 */
	int CharIndex;

	/**
	 * Stored experience code, which runs opposite to the SetButtons index: code 1 pairs with index
	 * 3, code 2 with index 2 and code 3 with index 1. onResume and the three button handlers keep
	 * this reverse mapping in step.
	 */
	int UserExperience;
	Button btn_novice, btn_intermediate, btn_experienced;

	InputMethodManager ObjInputMethodManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);

		ObjInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		btn_novice = (Button) findViewById(R.id.btn_novice);
		btn_intermediate = (Button) findViewById(R.id.btn_intermediate);
		btn_experienced = (Button) findViewById(R.id.btn_experienced);
		seekbar_temperedGlass = (SeekBar) findViewById(R.id.seekbar_temperedGlass);
		seekbar_annealedGlass = (SeekBar) findViewById(R.id.seekbar_annealedGlass);
		seekbar_mirroredGlass = (SeekBar) findViewById(R.id.seekbar_mirroredGlass);

		EditTextTemperedGlass = (EditText) findViewById(R.id.EditTextTemperedGlass);
		EditTextAnnealedGlass = (EditText) findViewById(R.id.EditTextAnnealedGlass);
		EditTextMirroredGlass = (EditText) findViewById(R.id.EditTextMirroredGlass);
		EditTextLaborRate = (EditText) findViewById(R.id.EditTextLaborRate);
		EditTextOverHead = (EditText) findViewById(R.id.EditTextOverHead);
		EditTextRestoration = (EditText) findViewById(R.id.EditTextRestoration);

		txtView_laborRateSign = (TextView) findViewById(R.id.txtView_laborRateSign);
		txtView_laborRate = (TextView) findViewById(R.id.txtView_laborRate);
		txtView_overHead = (TextView) findViewById(R.id.txtView_overHead);
		txtView_overHeadSign = (TextView) findViewById(R.id.txtView_overHeadSign);
		txtView_temperedGlassLabel = (TextView) findViewById(R.id.txtView_temperedGlassLabel);
		txtView_temperedGlassSign = (TextView) findViewById(R.id.txtView_temperedGlassSign);
		txtView_annealedGlassLabel = (TextView) findViewById(R.id.txtView_annealedGlassLabel);
		txtView_annealedGlassSign = (TextView) findViewById(R.id.txtView_annealedGlassSign);
		txtView_mirroredGlassLabel = (TextView) findViewById(R.id.txtView_mirroredGlassLabel);
		txtView_mirroredGlassSign = (TextView) findViewById(R.id.txtView_mirroredGlassSign);
		txtView_restoration = (TextView) findViewById(R.id.txtView_restoration);
		txtView_restorationSign = (TextView) findViewById(R.id.txtView_restorationSign);
		txtView_restorationSpacer = (TextView) findViewById(R.id.txtView_restorationSpacer);

		// Typing in the tempered field moves its seek bar to the number's whole part; an empty
		// field leaves the bar where it was. The annealed and mirrored watchers below follow the
		// same rules.
		EditTextTemperedGlass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (EditTextTemperedGlass.length() != 0) {

					CharIndex = EditTextTemperedGlass.getText().toString()
							.indexOf(".");

					if (CharIndex != -1) {

						// With a decimal point only the digits before it count, so "45.0" moves
						// the bar to 45, ".5" (no digits, read as "0") to 0, and any value from
						// "100.0" up is capped.
						if (Integer.valueOf("0"
								+ EditTextTemperedGlass.getText().toString()
										.substring(0, CharIndex))
								.intValue() >= 100) {
							// Replacing the text re-enters this watcher with "100", which has no
							// point and is not above 100, so the bar ends at 100 and any decimals
							// are dropped; e.g. "120.5" becomes "100".
							EditTextTemperedGlass.setText("100");
						} else {
							seekbar_temperedGlass.setProgress(Integer.valueOf("0"
									+ EditTextTemperedGlass.getText().toString()
											.substring(0, CharIndex)).intValue());
						}

					} else {

						// Without a point the whole text is parsed; exactly "100" is kept and only
						// larger values are rewritten, e.g. "150" becomes "100" and the re-entered
						// call sets the bar to 100.
						if (Integer.valueOf(
								EditTextTemperedGlass.getText().toString())
								.intValue() > 100) {
							EditTextTemperedGlass.setText("100");
						} else {
							seekbar_temperedGlass
									.setProgress(Integer
											.valueOf(
													EditTextTemperedGlass
															.getText()
															.toString())
											.intValue());
						}

					}

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Same parsing and capping as the tempered watcher, applied to the annealed field and its
		// seek bar.
		EditTextAnnealedGlass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (EditTextAnnealedGlass.length() != 0) {

					CharIndex = EditTextAnnealedGlass.getText().toString()
							.indexOf(".");

					if (CharIndex != -1) {

						if (Integer.valueOf("0"
								+ EditTextAnnealedGlass.getText().toString()
										.substring(0, CharIndex))
								.intValue() >= 100) {
							EditTextAnnealedGlass.setText("100");
						} else {
							seekbar_annealedGlass.setProgress(Integer.valueOf("0"
									+ EditTextAnnealedGlass.getText().toString()
											.substring(0, CharIndex)).intValue());
						}

					} else {

						if (Integer.valueOf(
								EditTextAnnealedGlass.getText().toString())
								.intValue() > 100) {
							EditTextAnnealedGlass.setText("100");
						} else {
							seekbar_annealedGlass.setProgress(Integer.valueOf(
									EditTextAnnealedGlass.getText().toString())
									.intValue());
						}

					}

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Same parsing and capping again, for the mirrored field and its seek bar.
		EditTextMirroredGlass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (EditTextMirroredGlass.length() != 0) {

					CharIndex = EditTextMirroredGlass.getText().toString()
							.indexOf(".");

					if (CharIndex != -1) {

						if (Integer.valueOf("0"
								+ EditTextMirroredGlass.getText().toString()
										.substring(0, CharIndex))
								.intValue() >= 100) {
							EditTextMirroredGlass.setText("100");
						} else {
							seekbar_mirroredGlass.setProgress(Integer.valueOf("0"
									+ EditTextMirroredGlass.getText().toString()
											.substring(0, CharIndex)).intValue());
						}

					} else {

						if (Integer.valueOf(
								EditTextMirroredGlass.getText().toString())
								.intValue() > 100) {
							EditTextMirroredGlass.setText("100");
						} else {
							seekbar_mirroredGlass.setProgress(Integer.valueOf(
									EditTextMirroredGlass.getText().toString())
									.intValue());
						}

					}

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		seekbar_temperedGlass
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Only drags write the text back. setProgress calls from the text watcher
						// report fromUser false, so a typed "45.5" is not overwritten with "45"
						// and the two listeners do not feed each other in a loop.
						if (fromUser) {
							EditTextTemperedGlass.setText(String
									.valueOf(progress));
						}
					}
				});

		seekbar_annealedGlass
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Same fromUser guard as the tempered bar, so typed decimals in the
						// annealed field survive.
						if (fromUser) {
							EditTextAnnealedGlass.setText(String
									.valueOf(progress));
						}
					}
				});

		seekbar_mirroredGlass
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Same fromUser guard for the mirrored bar.
						if (fromUser) {
							EditTextMirroredGlass.setText(String
									.valueOf(progress));
						}
					}
				});

		EditTextLaborRate.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The keyboard stays hidden when the window gains focus, even though the labor rate field
		// is given focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Runs on every resume, so edits that were not saved are replaced by the values read from
		// the database.
		AppInstance = BrineLinApplication.GetInstance();

		// Fetching Additional Settings Parameters from the DATABASE
		SettingModel ObjSettingModel = AppInstance.getdbHelper()
				.getSettings();

		EditTextLaborRate.setText(String.valueOf(ObjSettingModel.LabourRate));
		EditTextOverHead.setText(String.valueOf(ObjSettingModel.OverHead));
		// Setting the glass fields fires their text watchers, which moves the three seek bars to
		// the stored values, capped at 100.
		EditTextTemperedGlass.setText(String.valueOf(ObjSettingModel.GrT));
		EditTextAnnealedGlass.setText(String.valueOf(ObjSettingModel.GrA));
		EditTextMirroredGlass.setText(String.valueOf(ObjSettingModel.GrM));
		EditTextRestoration.setText(String
				.valueOf(ObjSettingModel.MinResortation));

		UserExperience = ObjSettingModel.UserExperience;

		// Changing Buttons According to Selection Retrieved from Database..
		switch (UserExperience) {
		// A code outside 1 to 3 matches no case, so the buttons are left as the layout set them
		// while UserExperience still holds that code.
		case 1:
			AppInstance.SetButtons(btn_novice, btn_intermediate,
					btn_experienced, 3);
			break;
		case 2:
			AppInstance.SetButtons(btn_novice, btn_intermediate,
					btn_experienced, 2);
			break;
		case 3:
			AppInstance.SetButtons(btn_novice, btn_intermediate,
					btn_experienced, 1);
			break;
		}

		EditTextLaborRate.requestFocus();
	}

	// Save Button Calls this..
	public void func_save(View v) {

		// Hiding KeyBoard
		ObjInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

		int Flag = 1;

		// All labels and signs return to black first, so red marks from an earlier failed save
		// clear before the check re-marks only the fields still empty.
		txtView_laborRate
				.setTextColor(android.graphics.Color.parseColor("#000000"));
		txtView_laborRateSign
				.setTextColor(android.graphics.Color.parseColor("#000000"));

		txtView_overHead
				.setTextColor(android.graphics.Color.parseColor("#000000"));
		txtView_overHeadSign
				.setTextColor(android.graphics.Color.parseColor("#000000"));

		txtView_temperedGlassLabel
				.setTextColor(android.graphics.Color.parseColor("#000000"));
		txtView_temperedGlassSign
				.setTextColor(android.graphics.Color.parseColor("#000000"));
		txtView_annealedGlassLabel
				.setTextColor(android.graphics.Color.parseColor("#000000"));
		txtView_annealedGlassSign
				.setTextColor(android.graphics.Color.parseColor("#000000"));
		txtView_mirroredGlassLabel
				.setTextColor(android.graphics.Color.parseColor("#000000"));
		txtView_mirroredGlassSign
				.setTextColor(android.graphics.Color.parseColor("#000000"));
		txtView_restoration
				.setTextColor(android.graphics.Color.parseColor("#000000"));
		txtView_restorationSign
				.setTextColor(android.graphics.Color.parseColor("#000000"));

		// A field holding only a decimal point has no number, so it is cleared and counts as
		// empty.
		for (EditText field : new EditText[] { EditTextLaborRate, EditTextOverHead,
				EditTextTemperedGlass, EditTextAnnealedGlass, EditTextMirroredGlass,
				EditTextRestoration }) {
			// Clearing it also keeps Double.parseDouble below from receiving ".", which it cannot
			// parse.
			if (field.getText().toString().equals(".")) {
				field.setText("");
			}
		}

		// Checking the Fields If they are Empty..
		if (func_CheckEmpty(Flag) == 0) {
			// A zero result means at least one field was empty: nothing is parsed or saved, and
			// the red labels show which fields to fill.
			Toast.makeText(this, "Please Fill Values !!!", Toast.LENGTH_SHORT)
					.show();
		} else {

			// Each field is known to hold text here, so parsing proceeds in screen order.
			C = Double.parseDouble(EditTextLaborRate.getText().toString());
			D = Double.parseDouble(EditTextOverHead.getText().toString());
			GrT = Double.parseDouble(EditTextTemperedGlass.getText()
					.toString());
			GrA = Double.parseDouble(EditTextAnnealedGlass.getText()
					.toString());
			GrM = Double.parseDouble(EditTextMirroredGlass.getText()
					.toString());
			MinRestoration = Double.parseDouble(EditTextRestoration.getText()
					.toString());

			// Creating Setting Model to save settings in it
			SettingModel ObjSettingModel = new SettingModel();

			// Putting the Values into the Setting Model
			ObjSettingModel.setLabourRate((float) C);
			ObjSettingModel.setOverHead((float) D);
			ObjSettingModel.setGrT((float) GrT);
			ObjSettingModel.setGrA((float) GrA);
			ObjSettingModel.setGrM((float) GrM);
			ObjSettingModel.setMinResortation((float) MinRestoration);
			// The saved experience code is the one from the last button pressed, or the value read
			// in onResume if no button was pressed.
			ObjSettingModel.setUserExperience(UserExperience);

			// Updating Settings..
			AppInstance.getdbHelper().UpdateSettings(ObjSettingModel);

			// Success
			Toast.makeText(SettingsActivity.this,
					"Settings Updated Succesfully !!", Toast.LENGTH_SHORT)
					.show();

		}

	}

	// Checks the Fields..
	public int func_CheckEmpty(int flag) {
		// If there's an Error will make this flag = 0
		flag = 1;

		// The incoming flag is reset to 1 above, so the result depends only on the fields: 1 when
		// all six hold text, 0 otherwise. Only the main labels turn red, not the sign views.
		if (EditTextLaborRate.length() == 0) {
			txtView_laborRate.setTextColor(android.graphics.Color
					.parseColor("#FF0000"));
			flag = 0;
			EditTextLaborRate.requestFocus();
		}

		if (EditTextOverHead.length() == 0) {
			txtView_overHead.setTextColor(android.graphics.Color
					.parseColor("#FF0000"));
			flag = 0;

			// Each later field takes focus only when every field before it is filled, so focus
			// lands on the first empty field in screen order; e.g. with overhead and restoration
			// empty, overhead gets focus.
			if (EditTextLaborRate.length() != 0) {
				EditTextOverHead.requestFocus();
			}
		}

		if (EditTextTemperedGlass.length() == 0) {
			txtView_temperedGlassLabel.setTextColor(android.graphics.Color
					.parseColor("#FF0000"));
			flag = 0;

			if (EditTextLaborRate.length() != 0
					&& EditTextOverHead.length() != 0) {
				EditTextTemperedGlass.requestFocus();
			}
		}

		if (EditTextAnnealedGlass.length() == 0) {
			txtView_annealedGlassLabel.setTextColor(android.graphics.Color
					.parseColor("#FF0000"));
			flag = 0;

			if (EditTextLaborRate.length() != 0
					&& EditTextOverHead.length() != 0
					&& EditTextTemperedGlass.length() != 0) {
				EditTextAnnealedGlass.requestFocus();
			}
		}

		if (EditTextMirroredGlass.length() == 0) {
			txtView_mirroredGlassLabel.setTextColor(android.graphics.Color
					.parseColor("#FF0000"));
			flag = 0;

			if (EditTextLaborRate.length() != 0
					&& EditTextOverHead.length() != 0
					&& EditTextOverHead.length() != 0
					&& EditTextTemperedGlass.length() != 0
					&& EditTextAnnealedGlass.length() != 0) {
				EditTextMirroredGlass.requestFocus();
			}
		}

		if (EditTextRestoration.length() == 0) {
			txtView_restoration.setTextColor(android.graphics.Color
					.parseColor("#FF0000"));
			flag = 0;

			if (EditTextLaborRate.length() != 0
					&& EditTextOverHead.length() != 0
					&& EditTextTemperedGlass.length() != 0
					&& EditTextAnnealedGlass.length() != 0
					&& EditTextMirroredGlass.length() != 0) {
				EditTextRestoration.requestFocus();
			}
		}

		return flag;
	}

	// Button Clicks Here To Select The User Experience
	public void func_novice(View v) {
		// Novice gets SetButtons index 1 but stores code 3, matching case 3 in onResume.
		AppInstance.SetButtons(btn_novice, btn_intermediate, btn_experienced, 1);
		UserExperience = 3;
	}

	public void func_intermediate(View v) {
		// Intermediate is index 2 and code 2 in both directions.
		AppInstance.SetButtons(btn_novice, btn_intermediate, btn_experienced, 2);
		UserExperience = 2;
	}

	public void func_experienced(View v) {
		// Experienced gets index 3 and stores code 1, matching case 1 in onResume.
		AppInstance.SetButtons(btn_novice, btn_intermediate, btn_experienced, 3);
		UserExperience = 1;
	}

	/**
	 * The seek bars are given their own anonymous listeners in onCreate; these empty callbacks
	 * only satisfy the interface the class declares.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

}
