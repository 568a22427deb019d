/*
 * Static device checks for a touch screen, a TV feature, the model name and the platform API
 * level, so callers can adapt their behaviour to the device.
 */
package android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class ApiCompatibility {

	public static boolean hasTouchScreen(Context context)
    {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }
	
	public static boolean isVersionLessThanOrEqualTo(int version)
	{
		// Parses the SDK string into the API level, so isVersionLessThanOrEqualTo(8) is true on
		// API 8 and below.
		return Integer.parseInt(Build.VERSION.SDK) <= version;
	}
	
	public static boolean isGoogleTV(Context context)
	{
		return context.getPackageManager().hasSystemFeature("com.google.android.tv");
	}
	
	public static boolean isModel(String model)
	{
		return Build.MODEL.equals(model);
	}
	
	public static boolean isVersionAtLeast(int version)
	{
		return Integer.parseInt(Build.VERSION.SDK) >= version;
	}
}
