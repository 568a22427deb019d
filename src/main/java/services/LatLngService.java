package services;

import android.AndroidUtil;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brinelin.BrineLin.BrineLinApplication;
import com.brinelin.BrineLin.BrineLinReverseGeocode;
import com.brinelin.BrineLin.DBHelper;
import com.brinelin.BrineLin.Database;

/**
 * Gives a position to every estimate saved without one (offline, say) by looking its Location
 * up, on a worker thread, and then stops.
 */
public class LatLngService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread(new Runnable() {
			public void run() {
				if (AndroidUtil.isConnected()) {
					DBHelper dbHelper = BrineLinApplication.GetInstance().getdbHelper();
					for (Database estimate : dbHelper.GetNullLatLong()) {
						double[] latlong = BrineLinReverseGeocode.getLatLong(
								BrineLinReverseGeocode.getLocationInfo(estimate.getLocation()));
						estimate.setLat(latlong[0]);
						estimate.setLng(latlong[1]);
						dbHelper.UpdateLatLng(estimate);
					}
				}
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}
}
