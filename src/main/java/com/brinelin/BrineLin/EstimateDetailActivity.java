/*
 * Shows one stored estimate. onCreate reads the estimate id from the launching intent and finds
 * the views. Each onResume reloads the record through the application's database helper, fills the
 * text rows and thumbnail, turns coded values into labels and prebuilds the HTML email body. The
 * button handlers all work on that same id: they email the body, hand the id to the editor through
 * the application object, delete the record, or mark the job complete. Edit and delete open the
 * next screen as a child of the parent TabGroupActivity, so this activity must be hosted inside
 * one.
 */
package com.brinelin.BrineLin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class EstimateDetailActivity extends Activity {
	TextView value_estimatedAmount,value_typeGlass,value_typeDamage,value_severityDamage,value_sizeDamage,value_sizeWindow;
	TextView txtView_Company,txtView_location,value_userExperience;
	TextView label_sizeWindow,label_estimatedAmount;
	TextView tViewSpaer_sizeWindow,tViewSpaer_estimatedAmount;
	TableRow row_sizeWindow,row_sizeDamage,row_typeGlass,row_typeDamage,row_severityDamage;
	TableRow row_UserExp;
	ImageView imgview_capture;
	Integer glassType,EstimateId,IsCompleted;
	double damageType,damageSeverity,E;
	String damageSize,windowSize;
	BrineLinApplication AppInstance;
	String EmailBody;
	String companyName,contactName,contactPhone;
	RelativeLayout rlayout_estimateDetails;
	Button btn_Complete;
	/**
	 * Read once, when the activity object is constructed.
	 */
	File root = Environment.getExternalStorageDirectory();
	@Override
	public void onCreate(Bundle savedInstanceState) {
 		 super.onCreate(savedInstanceState);
	        setContentView(R.layout.estimatedetails_layout);
	        // Bundle.getInt returns 0 when the key is absent, and onResume treats id 0 by hiding
	        // the detail rows. An intent with no extras at all throws here.
	        EstimateId = this.getIntent().getExtras().getInt("EstimatorId");
			value_estimatedAmount = (TextView)findViewById(R.id.value_estimatedAmount);
			txtView_location = (TextView)findViewById(R.id.txtView_location);
			value_sizeWindow = (TextView)findViewById(R.id.value_sizeWindow);
			value_sizeDamage = (TextView)findViewById(R.id.value_sizeDamage);
			value_typeGlass = (TextView)findViewById(R.id.value_typeGlass);
			value_typeDamage = (TextView)findViewById(R.id.value_typeDamage);
			value_severityDamage = (TextView)findViewById(R.id.value_severityDamage);
			txtView_Company = (TextView)findViewById(R.id.txtView_Company);
			value_userExperience = (TextView)findViewById(R.id.value_userExperience);
			label_estimatedAmount = (TextView)findViewById(R.id.label_estimatedAmount);
			tViewSpaer_estimatedAmount = (TextView)findViewById(R.id.tViewSpaer_estimatedAmount);
			row_sizeWindow = (TableRow)findViewById(R.id.row_sizeWindow);
			row_sizeDamage = (TableRow)findViewById(R.id.row_sizeDamage);
			row_typeGlass = (TableRow)findViewById(R.id.row_typeGlass);
			row_typeDamage = (TableRow)findViewById(R.id.row_typeDamage);
			row_severityDamage = (TableRow)findViewById(R.id.row_severityDamage);
			row_UserExp = (TableRow)findViewById(R.id.row_UserExp);
			imgview_capture=(ImageView)findViewById(R.id.imgview_capture);
			rlayout_estimateDetails=(RelativeLayout)findViewById(R.id.rlayout_estimateDetails);
			btn_Complete=(Button)findViewById(R.id.btn_Complete);
			AppInstance = BrineLinApplication.GetInstance();
	}
	@Override
	protected void onResume()
	{
		 super.onResume();
		 
	   	EstimateDetailModel ObjEstimateDetailModel;
	   	
	   	// Reloaded on every resume, so returning from the editor shows the saved values. The
	   	// result is used without a null check, so a record must exist for this id.
	   	ObjEstimateDetailModel=AppInstance.getdbHelper().getEstimateDetails(EstimateId);
		
		txtView_location.setText(ObjEstimateDetailModel.getLocation());
		txtView_Company.setText(ObjEstimateDetailModel.getCompany());
		  // Round unboxes the Float, so a null size throws here; for example, 12.3456 shows as
		  // "12.35 sq. feet".
		  value_sizeWindow.setText(String.valueOf(Round(ObjEstimateDetailModel.getWindowSize(),2))+" sq. feet");
		  value_sizeDamage.setText(String.valueOf(Round(ObjEstimateDetailModel.getDamageSize(),2))+ " sq. feet");
		  
	      // The image is read from <external storage>/BrineLin/Images/<imageName>.jpg. A missing
	      // or unreadable file gives a null bitmap and no picture.
	      imgview_capture.setImageBitmap(BrineLinThumbnail.GetThumbnailImage(root.toString() + "/BrineLin/Images/" + ObjEstimateDetailModel.getImageName() + ".jpg", 100));
          
		// Id 0 hides the detail rows and the Complete button, but the values below are still
		// filled in and still go into the email body.
		if(EstimateId == 0)
		{
			row_sizeWindow.setVisibility(View.GONE);
			row_sizeDamage.setVisibility(View.GONE);
			row_typeGlass.setVisibility(View.GONE);
			row_typeDamage.setVisibility(View.GONE);
			row_severityDamage.setVisibility(View.GONE);
			row_UserExp.setVisibility(View.GONE);
			btn_Complete.setVisibility(View.INVISIBLE);
		}
		
	 	  // GlassType is a Float compared with whole numbers; a code outside 1 to 3 leaves the
	 	  // view's current text.
	 	  if(ObjEstimateDetailModel.getGlassType() == 1)
			  value_typeGlass.setText("Tempered");
		  else if(ObjEstimateDetailModel.getGlassType() == 2)
			  value_typeGlass.setText("Annealed");
		  else if(ObjEstimateDetailModel.getGlassType() == 3)
			  value_typeGlass.setText("Mirrored");
		  
		  
	
		  if(ObjEstimateDetailModel.getDamageType() == 1.0f)
			  value_typeDamage.setText("Scratch");
		  else if(ObjEstimateDetailModel.getDamageType() == 0.75f)
			  value_typeDamage.setText("Acid Etch");	
		  else if (ObjEstimateDetailModel.getDamageType() == 0.5f)
			  value_typeDamage.setText("Hard Water");
	
		  
		  // The float literals matter: 0.9 has no exact binary form, and a stored 0.9f would not
		  // equal the double 0.9. The values differ, so at most one of these ifs matches.
		  if(ObjEstimateDetailModel.getDamageLevel() == 1.25f)
		    value_severityDamage.setText("Heavy");
		  if(ObjEstimateDetailModel.getDamageLevel() == 1.00f)
		    value_severityDamage.setText("Moderate");
		  if(ObjEstimateDetailModel.getDamageLevel() == 0.9f)
		    value_severityDamage.setText("Light");
		  
		  
		   // This row shows the rounded time estimate. UserExp is used only as a label in the
		   // email body.
		   value_userExperience.setText(String.valueOf(Round(ObjEstimateDetailModel.getTimeEstimate(),2)));
		    String User=null;
		    // A code outside 1 to 3 leaves User null, and the string concatenation below then
		    // writes it as the text "null".
		    switch(ObjEstimateDetailModel.getUserExp()){
	        
	        case 1:
	        User="Expert";
	        break;
	        
	        case 2:
	        User="Intermediate";
	        break;
	        
	        case 3:
	        User="Novice";
	        break;
	    	
	    }
		  
		  // String.valueOf drops trailing zeros, so a cost of 12.5 shows as "$ 12.5" and 149.999
		  // shows as "$ 150.0".
		  value_estimatedAmount.setText("$ " + String.valueOf(Round(ObjEstimateDetailModel.getTotalCost(),2)));   	
		  
		  
		  // Sizes and cost are the raw, unrounded model values. The type and severity texts are
		  // read back from the views, so this must stay after those setText calls.
		  EmailBody="<body><table cellpadding=5 cellspacing=0>"
				    +"<tr><td align=right style='border:1px solid #000000'>Location : </td>"
				    +"<td style='border:1px solid #000000'>"+ObjEstimateDetailModel.getLocation()+"</td></tr>"
				    +"<tr><td align=right style='border:1px solid #000000'>Company :</td><td style='border:1px solid #000000'>"+ObjEstimateDetailModel.getCompany()+"</td></tr>"
				    +"<tr><td align=right style='border:1px solid #000000'>Contact Name :</td><td style='border:1px solid #000000'>"+ObjEstimateDetailModel.getContact()+"</td></tr>"
				    +"<tr><td align=right style='border:1px solid #000000'>Contact Phone :</td><td style='border:1px solid #000000'>"+ObjEstimateDetailModel.getPhone()+"</td></tr>"
				    +"<tr><td align=right style='border:1px solid #000000'>Size of Window :</td><td style='border:1px solid #000000'>"+ObjEstimateDetailModel.getWindowSize()+" sq. feet</td></tr>"
				    +"<tr><td align=right style='border:1px solid #000000'>Size of Damage :</td><td style='border:1px solid #000000'>"+ObjEstimateDetailModel.getDamageSize()+" sq. feet</td></tr>"
				    +"<tr><td align=right style='border:1px solid #000000'>Type of Glass :</td><td style='border:1px solid #000000'>"+value_typeGlass.getText().toString()+"</td></tr>"
				    +"<tr><td align=right style='border:1px solid #000000'>Type of Damage :</td><td style='border:1px solid #000000'>"+value_typeDamage.getText().toString()+"</td></tr>"
				    +"<tr><td align=right style='border:1px solid #000000'>Severity of Damage :</td><td style='border:1px solid #000000'>"+value_severityDamage.getText().toString()+"</td></tr>"
				    +"<tr><td align=right style='border:1px solid #000000'>User Experience :</td><td style='border:1px solid #000000'>"+User+"</td></tr>"
				    +"<tr><td align=right style='border:1px solid #000000'>Estimated Amount :</td><td style='border:1px solid #000000'>"+ObjEstimateDetailModel.getTotalCost()+" $</td></tr>"
				    +"</table></body>";
	      // Restores the completed look on each resume; Iscompleted 1 means the job is done.
	      if(ObjEstimateDetailModel.getIscompleted() == 1)	
	    	  this.ChangeDetailLayout();
			
	}
	public void send_Email(View view){
  	  
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Glass Renu Report");
        // The body goes in as a raw HTML string with type text/html; it is not converted through
        // Html.fromHtml as in email_Report.
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, EmailBody);
        startActivity(Intent.createChooser(emailIntent, "Email:"));
	}
    /**
     * p is 10 to the power Rpl; for example, Round(2.3456f, 2) gives 234.56, then 235, then 2.35.
     * Math.round(float) returns an int, so with 2 places any value above about 21474836.47
     * saturates.
     */
    public static float Round(float Rval, int Rpl) {
        float p = (float)Math.pow(10,Rpl);
        float tmp = Math.round(Rval * p);
        return tmp/p;
    }
	public void func_edit(View view)
	{
		
		
		EstimateDetailModel ObjEstimateDetailModel;
	   	
	   	// The record is reloaded here only to read its id for the editor.
	   	ObjEstimateDetailModel=AppInstance.getdbHelper().getEstimateDetails(EstimateId);
		
		TabGroupActivity parentActivity = (TabGroupActivity)getParent();
		Bundle extras = new Bundle();
		// The editor gets the id through the application field; the extras bundle it is given is
		// empty.
		AppInstance.setEstimateId(ObjEstimateDetailModel.getEstimateId());
		Intent IntentEstimator= new Intent(this.getApplicationContext(),EstimatorActivity.class);
		IntentEstimator.putExtras(extras);
		parentActivity.startChildActivity("EstimatorActivity", IntentEstimator);

	}
	
	public void func_delete(View view)
	{
		// The record is deleted before the list screen opens, so the list no longer shows it.
		AppInstance.getdbHelper().DeleteEstimate(EstimateId);
		TabGroupActivity parentActivity = (TabGroupActivity)getParent();
		Intent IntentDatabase= new Intent(this.getApplicationContext(),DatabaseActivity.class);
		parentActivity.startChildActivity("DatabaseActivity", IntentDatabase);
	}
	
	public void func_Complete(View view)
	{
		// Only a return of 2 counts as success; it switches to the completed layout at once,
		// without waiting for the next resume.
		IsCompleted = AppInstance.getdbHelper().CompleteJob(EstimateId);
		if(IsCompleted == 2)
		{
			ChangeDetailLayout();
			Toast.makeText(EstimateDetailActivity.this, "Job Completed Successfully", Toast.LENGTH_SHORT).show();
		}					
	   else
				Toast.makeText(EstimateDetailActivity.this, "Job Not Completed", Toast.LENGTH_SHORT).show();		 	
	}
	
	/**
	 * Shared by onResume, for jobs already done, and func_Complete, for jobs just done. It colours
	 * the background and amount texts and hides Complete so it cannot be pressed again.
	 */
	public void ChangeDetailLayout()
	{
		rlayout_estimateDetails.setBackgroundColor(0xFFFF0664);
		label_estimatedAmount.setTextColor(Color.WHITE);
		value_estimatedAmount.setTextColor(Color.WHITE);
		tViewSpaer_estimatedAmount.setTextColor(Color.WHITE);
		btn_Complete.setVisibility(View.INVISIBLE);
	}

}
