package de.talnolor.googlemap.component;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;

import app.core.CameraUpdateListener;

/*
 * Moves the camera to the given update and then runs an optional runnable.
 */
public final class MoveCameraCallback implements CameraUpdateListener {

	private final GoogleMap map;
	private final Runnable runnable;

	public MoveCameraCallback(final GoogleMap googleMap, final Runnable r) {
		this.map = googleMap;
		this.runnable = r;
	}

	@Override
	public final void moveCamera(CameraUpdate u) {
		// A null update only runs the runnable.
		if (u != null) {
			this.map.moveCamera(u);
		}

		if (this.runnable != null) {
			this.runnable.run();
		}
	}
}
