/*
 * A title-less activity that shows the ERROR_MESSAGE intent extra in an edit box and closes when
 * OK is tapped.
 */
package com.brinelin.BrineLin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class ApplicationErrorMessageDialog extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.error_activity);
		
		final Button btnOk = (Button) findViewById(R.id.btnErrorOk);
		final EditText txt = (EditText) findViewById(R.id.txtError);
		// A missing extra leaves the box empty.
		txt.setText(this.getIntent().getStringExtra("ERROR_MESSAGE"));
		
		btnOk.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
