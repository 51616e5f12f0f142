/*
 * Callback contract that receives a map CameraUpdate to apply to the camera.
 */
package app.core;

import com.google.android.gms.maps.CameraUpdate;

public interface CameraUpdateListener
		{

		void moveCamera(CameraUpdate update);

		}
