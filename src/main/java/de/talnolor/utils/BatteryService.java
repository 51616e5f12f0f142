package de.talnolor.utils;

import android.content.Context;
import android.os.BatteryManager;

/**
 * Reads the device's battery level.
 */
public final class BatteryService {
    private final Context context;

    public BatteryService(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The charge in percent, or -1 when the device does not report it.
     */
    public int getCurrentPercentage() {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return manager != null ? manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) : -1;
    }
}
