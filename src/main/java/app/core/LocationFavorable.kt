/*
 * A location counts as favorable unless its flag is exactly false, so null passes.
 */
package app.core

import de.talnolor.hci.model.HCILocation

fun HCILocation.isFavorable(): Boolean {
    return isFavrbl != false
}
