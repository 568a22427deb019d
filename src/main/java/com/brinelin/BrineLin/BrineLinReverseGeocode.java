package com.brinelin.BrineLin;

import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Geocoding over the web service's JSON interface: an address to a position, and a position to
 * an address. The service's base address is the default shared preference BASE_URL_KEY.
 */
public class BrineLinReverseGeocode {
	public static final String BASE_URL_KEY = "brinelin_geocode_base_url";
	private static final String DEFAULT_BASE_URL = "http://maps.googleapis.com";

	/** The service's answer for an address; an empty object when it can't be had. */
	public static JSONObject getLocationInfo(String address) {
		try {
			return new JSONObject(get("address=" + URLEncoder.encode(address, "UTF-8")));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	/** {lat, lng} of the first result; {0, 0} when there is none. */
	public static double[] getLatLong(JSONObject jsonObject) {
		double[] latlong = { 0, 0 };
		try {
			JSONObject location = jsonObject.getJSONArray("results").getJSONObject(0)
					.getJSONObject("geometry").getJSONObject("location");
			latlong[0] = location.getDouble("lat");
			latlong[1] = location.getDouble("lng");
		} catch (JSONException e) {
		}
		return latlong;
	}

	/** The addresses of at most maxResults places at the position, one a line. */
	public static String GetLocationByLatLng(double lat, double lng, int maxResults)
			throws IOException, JSONException {
		JSONArray results = new JSONObject(get("latlng=" + lat + "," + lng)).getJSONArray("results");
		StringBuilder address = new StringBuilder();
		for (int i = 0; i < results.length() && i < maxResults; i++) {
			if (i > 0) {
				address.append("\n");
			}
			address.append(results.getJSONObject(i).getString("formatted_address"));
		}
		return address.toString();
	}

	private static String get(String query) throws IOException {
		String base = PreferenceManager.getDefaultSharedPreferences(BrineLinApplication.GetInstance())
				.getString(BASE_URL_KEY, DEFAULT_BASE_URL);
		HttpURLConnection connection = (HttpURLConnection) new URL(base
				+ "/maps/api/geocode/json?sensor=true&" + query).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
