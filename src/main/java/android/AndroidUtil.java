/*
 * Static helpers over Android system services: network state checks, a shared Wi-Fi lock, wake
 * locks, vibration, an email chooser, and storage and camera checks. Methods that take no Context
 * get the application context through getContext. The Wi-Fi lock lives in the static wifiLock
 * field: aquireWifi creates and acquires it, and releaseWifiLock releases it. Wake locks are
 * instead returned to the caller, who hands them back to releaseWakeLock.
 */
package android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Environment;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;

import com.brinelin.BrineLin.BrineLinApplication;

import util.LOG;

public class AndroidUtil 
{
	/**
	 * Shared by aquireWifi and releaseWifiLock, and null until the first acquire made while Wi-Fi
	 * is connected.
	 */
	static WifiLock wifiLock = null;
	
	public static void waitForWifi(Context context)
    {
		// If Wifi isn't running, then wait till it is up (at most 10 seconds)
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Polls every 250 ms until the active network is Wi-Fi or 10000 ms have passed, so the
		// calling thread blocks for up to about 10 seconds; the method returns the same way
		// whether or not Wi-Fi came up.
		long start = System.currentTimeMillis();
		while ((System.currentTimeMillis() - start) < 10000 && (connManager.getActiveNetworkInfo() == null || connManager.getActiveNetworkInfo().getType() != ConnectivityManager.TYPE_WIFI))
		{
			// An interrupt does not end the wait; the loop keeps polling until its own time limit.
			try { Thread.sleep(250); } catch (InterruptedException e) { e.printStackTrace(); }
		}
	}
	
	public static boolean isConnectedToWifi()
	{
		boolean isWifiRunning = false;

		ConnectivityManager connManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		// A device without Wi-Fi has no NetworkInfo for it.
		NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)
		{
			isWifiRunning = true;
		}

		return isWifiRunning;
	}
	
	public static boolean isConnectedToMobileNetwork(){
        
        ConnectivityManager cm = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        
        // A device without a mobile radio, such as a Wi-Fi-only tablet, has no NetworkInfo for it.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED;
    }
	
	public static boolean isConnected(){
        
        // Each check allows for a device without that radio.
        return isConnectedToMobileNetwork() || isConnectedToWifi();
    }
	
	/**
	 * Does nothing unless Wi-Fi is already connected. The lock is kept in the static wifiLock so
	 * that releaseWifiLock can release it later; it is made once, so a second call holds no
	 * second lock.
	 */
	public static void aquireWifi()
	{
		if (isConnectedToWifi())
		{
			WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiLock == null)
			{
				wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "AppWifiLock");
			}

			if (!wifiLock.isHeld())
			{
				wifiLock.acquire();
			}
		}
	}

	/**
	 * Uses the application context rather than an Activity's, so the services and the Wi-Fi lock
	 * are not tied to any one screen.
	 */
	private static Context getContext() {
		return BrineLinApplication.GetInstance().getApplicationContext();
	}
	
	public static NetworkInfo getNetworkInfo()
	{
		ConnectivityManager connManager = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// With no active network, this is logged and null is returned, so callers must check for
		// null.
		if (networkInfo == null)
		{
			LOG.i(AndroidUtil.class, "Getting active network returned null");
		}
		
		return networkInfo;
	}
	
	public static void vibrate(Context context, int time)
	{
		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	    vibrator.vibrate(time);
	}
	
	public static boolean isOnMainThread()
	{
		Thread thr = Thread.currentThread();
		// Compares the thread name with "main", the name Android gives the UI thread.
		return thr.getName().equals("main");
	}
	
	public static WakeLock acquireWakeLock(Context context, String tag, int flags, long duration) 
	{
		LOG.i(AndroidUtil.class, "Acquiring wake lock: [flags: " + flags + "] [lockName: " + tag + "] [timeout: " + duration + "]");
		PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		WakeLock wakeLock = powerManager.newWakeLock(flags, tag);
		// A duration of -1 holds the lock until releaseWakeLock; any other value is a timeout in
		// milliseconds, so 5000 lets the lock lapse after five seconds.
		if (duration == -1) 
		{
			wakeLock.acquire();
		} 
		else 
		{ 
			wakeLock.acquire(duration); 
		}

		return wakeLock;
	}
	
	public static void releaseWifiLock() 
	{
		LOG.i(AndroidUtil.class, "Releasing wifi lock");
		// The field is not cleared after release, so a later aquireWifi reuses the same lock; any
		// exception from release is printed and swallowed.
		if (wifiLock != null) 
		{
			try { wifiLock.release();
			} catch (Exception e) { e.printStackTrace(); } 
		}
	}
	
	public static void sendEmail(Activity activity, Uri uri)
	{
		// Opens a chooser of apps that send a message with the given file attached, prefilled with
		// one fixed support recipient and a placeholder subject; the message/rfc822 type asks for
		// mail apps.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, "[ENTER SUBJECT]");
		String emails[] = {"support@vendor.example"};
		intent.putExtra(Intent.EXTRA_EMAIL, emails);
		intent.setType("message/rfc822");
		activity.startActivity(Intent.createChooser(intent, "Title:"));
	}
	
	public static void releaseWakeLock(WakeLock wakeLock) 
	{
		// A null lock is ignored, so a lock that was never acquired can be passed safely.
		if (wakeLock != null) 
		{
			LOG.i(AndroidUtil.class, "Releasing wake lock: " + wakeLock.toString());
			wakeLock.release();
		}
	}
	
	public static boolean isSdPresent () 
	{
		// True only when external storage is mounted read-write; MEDIA_MOUNTED_READ_ONLY counts as
		// absent.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	} 
	
	public static boolean checkCameraHardware(Context context) 
	{
	    if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
	    {
	        // this device has a camera
	        return true;
	    }
	    else
	    {
	        // no camera on this device
	        return false;
	    }
	}

	public static Camera getCameraInstance()
	{
	    // Returns null when the camera is in use or missing, and Camera.open also gives null
	    // without a back-facing camera; on success the caller owns the camera and must release it.
	    Camera c = null;
	    try 
	    {
	        c = Camera.open();
	    }
	    catch (Exception e)
	    {
	        // Camera is not available (in use or does not exist)
	    }
	    return c;
	}
}
