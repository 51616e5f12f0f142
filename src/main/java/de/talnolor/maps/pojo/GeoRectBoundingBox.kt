package de.talnolor.maps.pojo

import de.talnolor.data.GeoRect

/**
 * Maps a GeoRect's lower/upper latitudes and left/right longitudes to a BoundingBox with no id.
 */
fun GeoRect.toBoundingBox(): BoundingBox =
    BoundingBox(lowerLatitudeE6, upperLatitudeE6, leftLongitudeE6, rightLongitudeE6)
