/*
 * Keeps one process-wide application object that activities fetch through GetInstance, with a
 * lazily built DBHelper and the id of the estimate being worked on. On create, it installs itself
 * as the default uncaught-exception handler and then starts LatLngService from a short-lived
 * worker thread. The same intent is kept so the crash handler can stop that service before the
 * process exits. It also offers UI helpers for screens: they style a row of three buttons so the
 * chosen option looks selected, map coded glass and damage values to those styles, and build an
 * email send intent.
 */
package com.brinelin.BrineLin;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.text.Html;
import android.widget.Button;
import android.widget.Toast;

import services.LatLngService;
import util.LOG;

public class BrineLinApplication extends Application implements Thread.UncaughtExceptionHandler {
	/**
	 * Set by the constructor, so it exists before onCreate runs; GetInstance throws until it is
	 * set.
	 */
	private static BrineLinApplication _Instance;
	/**
	 * Static and created on the first getdbHelper call; every later call returns the same helper.
	 */
	private static DBHelper dbHelper;
	/**
	 * Carries an estimate id between screens: EstimateDetailActivity.func_edit stores it here
	 * before opening EstimatorActivity instead of putting it in the intent.
	 */
	private int _EstimateId;
	private Thread th;
	private Intent serviceIntent;
	public int getEstimateId() {
		return _EstimateId;
	}

	

	@Override
	public void onCreate() {
		super.onCreate();
		// Installed before the service starts, so a crash while starting it already goes to
		// uncaughtException.
		Thread.setDefaultUncaughtExceptionHandler(this);
		// Kept in a field so stopLatLngService stops the service with the same intent that started
		// it.
		serviceIntent = new Intent(this, LatLngService.class);
		startLatLngService();

	}

	public void setEstimateId(int estimateId) {
		_EstimateId = estimateId;
	}

	public BrineLinApplication() {
		_Instance = this;
	}

	/** Lazily created database helper shared by the whole application */
	public DBHelper getdbHelper() {
		if (dbHelper == null) {
			// The application context is passed, so the helper does not hold on to any single
			// activity.
			dbHelper = DBHelper.getInstance(getApplicationContext(),
					"BrineLin.db");
		}
		return dbHelper;
	}

	public static BrineLinApplication GetInstance() {

		if (_Instance == null) {
			throw new IllegalStateException("Not yet loaded");
		}

		return _Instance;
	}

	private void startLatLngService() {
		th = new Thread(new Runnable() {
			public void run() {
				// The worker thread only calls startService and ends as soon as that call returns.
				startService(serviceIntent);
			}
		});
		th.start();
	}

	private void stopLatLngService() {
		stopService(serviceIntent);
	}

	/**
	 * The exception is logged. The toast needs a Looper, so it runs on a new thread that prepares
	 * one; the process stays for the toast's 3.5 s and then exits with status 10.
	 */
	public void uncaughtException(Thread thread, final Throwable ex) {
		LOG.e(this, "Uncaught exception", ex);
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Toast.makeText(getApplicationContext(), ex.getMessage(),
						Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();
		try {
			// Only the crashing thread sleeps; the toast thread keeps its looper running. An
			// interrupt just ends the wait early, and shutdown still goes on.
			Thread.sleep(3500);
		} catch (InterruptedException e) {
		}
		this.stopLatLngService();
		System.exit(10);
	}

	/**
	 * Types 1 to 3 treat B1, B2 and B3 as left, centre and right segments with one selected (black
	 * text) and the rest normal (white text). Type 4 uses grid backgrounds with B1 selected. Type
	 * 5 touches only B1 and B2, so B3 may be null there. Any other type changes nothing.
	 */
	public void SetButtons(Button B1,Button B2,Button B3,int type)
	{
		switch(type)
		{
		case 1:
			B1.setBackgroundResource(R.drawable.tabbtnleft_bg_selected);
			B2.setBackgroundResource(R.drawable.tabbtncentre_bg_normal);
			B3.setBackgroundResource(R.drawable.tabbtnright_bg_normal);
			B1.setTextColor(Color.BLACK);
			B2.setTextColor(Color.WHITE);
			B3.setTextColor(Color.WHITE);
			break;
		case 2:
			B1.setBackgroundResource(R.drawable.tabbtnleft_bg_normal);
			B2.setBackgroundResource(R.drawable.tabbtncentre_bg_selected);
			B3.setBackgroundResource(R.drawable.tabbtnright_bg_normal);
			B1.setTextColor(Color.WHITE);
			B2.setTextColor(Color.BLACK);
			B3.setTextColor(Color.WHITE);
			break;
		case 3:
			B1.setBackgroundResource(R.drawable.tabbtnleft_bg_normal);
			B2.setBackgroundResource(R.drawable.tabbtncentre_bg_normal);
			B3.setBackgroundResource(R.drawable.tabbtnright_bg_selected);
			B1.setTextColor(Color.WHITE);
			B2.setTextColor(Color.WHITE);
			B3.setTextColor(Color.BLACK);
			break;
		case 4:
			B1.setBackgroundResource(R.drawable.btn_grid_selected);
			B2.setBackgroundResource(R.drawable.btn_grid_normal);
			B3.setBackgroundResource(R.drawable.btn_grid_normal);
			B1.setTextColor(Color.BLACK);
			B2.setTextColor(Color.WHITE);
			B3.setTextColor(Color.WHITE);
			break;
		case 5:
			B1.setBackgroundResource(R.drawable.btn_grid_selected);
			B2.setBackgroundResource(R.drawable.btn_grid_normal);
			B1.setTextColor(Color.BLACK);
			B2.setTextColor(Color.WHITE);
			break;
		}
	}
	/**
	 * The HTML body becomes styled text through Html.fromHtml, and the image Uri is attached as
	 * the stream extra. The caller must start the returned intent itself.
	 */
	public Intent email_Report(Uri ImageFile,String EmailBody)
	{
	      Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	        emailIntent.setType("text/html");
	        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Glass Renu Report");
	        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(EmailBody));
            emailIntent.putExtra(Intent.EXTRA_STREAM, ImageFile);
	        return emailIntent;
	}
	/**
	 * Codes 1, 2 and 3 select the matching segment and are returned unchanged; for example, 2
	 * selects the centre button and returns 2. Any other code leaves the buttons alone and returns
	 * 0.
	 */
	public int set_GlassType(int GlassType, Button B1,Button B2,Button B3)
	{
		int glassType=0;
		if(GlassType == 1)
		{
			SetButtons(B1,B2,B3,1);
			glassType = GlassType;
		}
		else if(GlassType == 2)
		{
			SetButtons(B1,B2,B3,2);
			glassType = GlassType;
		}
		else if(GlassType == 3)
		{
			SetButtons(B1,B2,B3,3);
			glassType = GlassType;
		}
		return glassType;
	}
	
	/**
	 * The Float is unboxed for each comparison, so null throws NullPointerException. 1.0, 0.75 and
	 * 0.5 are exact in binary, so == is reliable; for example, 0.75 selects the centre button and
	 * returns 0.75. Other values return 0.
	 */
	public double set_DamageType(Float DamageType,Button B1,Button B2,Button B3)
	{
		double Dt=0;
		if(DamageType == 1.0f)
		{
			SetButtons(B1,B2,B3,1);
			Dt = DamageType;
		}
		else if(DamageType == 0.75f)
		{
			SetButtons(B1,B2,B3,2);
			Dt = DamageType;
		}
		else if (DamageType == 0.5f)
		{	
			SetButtons(B1,B2,B3,3);
			Dt = DamageType;
		}
		return Dt;
	}
	
	/**
	 * 1.25 selects left, 1.00 centre and 0.90 right. The float is widened to double on return, so
	 * a 0.9f level comes back as about 0.89999998, not 0.9.
	 */
	public double set_DamageLevel(Float DamageLevel,Button B1,Button B2,Button B3)
	{
		double Dl=0;
		if(DamageLevel == 1.25f)
		{
			SetButtons(B1,B2,B3,1);
			Dl =  DamageLevel;
		}
		else if(DamageLevel == 1.00f)
		{
			SetButtons(B1,B2,B3,2);
			Dl = DamageLevel;
		}
		else if (DamageLevel == 0.90f)
		{
			SetButtons(B1,B2,B3,3);
			Dl = DamageLevel;
		}
		return Dl;
	}
	
}
