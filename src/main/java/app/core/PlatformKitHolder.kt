/*
 * Loads one PlatformKit implementation by reflection, by fixed class name, when the holder
 * initializes.
 */
package app.core

import de.talnolor.platform.PlatformKit

object PlatformKitHolder {

    @JvmField
    val platformKit: PlatformKit =
        Class.forName("de.talnolor.platform.PlatformKitImpl")
            .asSubclass(PlatformKit::class.java)
            .newInstance()

}
