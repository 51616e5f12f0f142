package de.talnolor.data

import app.core.AbstractMonitorSubscription

// Properties declared in the body take no part in equals, hashCode, toString and copy
data class RegionPushAbo(
    var regionId: Int,
) : AbstractMonitorSubscription() {

    var regionName: String? = null
    override var id: String = ""

    override val startLocationName
        get() = regionName

    /**
     * regionName is a body property that the constructor does not carry, so it is set explicitly
     * before copyTo.
     */
    override fun createCopy() = copyTo(RegionPushAbo(regionId).apply {
        regionName = this@RegionPushAbo.regionName
    })

}
