package de.talnolor.maps.pojo

/**
 * Something shown only between a minimum and a maximum zoom level (null: no limit).
 */
interface Zoomable {
    var minZoomlevel: Int?
    var maxZoomlevel: Int?
}
