/*
 * Holds the markers drawn on a map and turns a tap on one into an app-wide broadcast carrying its
 * index, so the owning screen can react without the overlay holding a reference to it. Each change
 * to mOverlays calls populate(), making the overlay re-read size() and createItem().
 */
package com.brinelin.BrineLin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The map's estimate markers. A tap on a marker broadcasts TAG with its index under "idx".
 */
public class BrineLinOverlays extends ItemizedOverlay<OverlayItem> {
	public static final String TAG = "com.brinelin.BrineLin.MARKER_TAPPED";
	private final ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private final Context mContext;

	public BrineLinOverlays(Drawable defaultMarker, Context context) {
		super(defaultMarker);
		mContext = context;
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		populate();
	}

	public void clearOverlay() {
		mOverlays.clear();
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		Intent intent = new Intent(TAG);
		intent.putExtra("idx", index);
		mContext.sendBroadcast(intent);
		// True marks the tap as handled by this overlay.
		return true;
	}
}
