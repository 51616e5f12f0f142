package de.talnolor.maps.pojo

import de.talnolor.app.MainConfig

/**
 * Calculates the radius of this circle.
 */
public fun WalkCircle.calculateRadius(): Float {
    // Zero meters means unset, so the minute radius is converted instead.
    return if (meterRadius == 0f) minutesToMeter(minuteRadius) else meterRadius
}

private fun minutesToMeter(minutes: Float): Float {
    // Walking speed in km/h; 3 km/h if not configured or not a number
    val walkSpeed = try {
        MainConfig.getInstance().getString("MAP_WALK_CIRCLE_CONVERSION_WALK_SPEED", null).toFloat()
    } catch (e: Exception) {
        3f
    }
    // At 3 km/h this gives 50 m per minute, so 10 minutes become 500 m.
    return walkSpeed * 1000 / 60 * minutes
}
