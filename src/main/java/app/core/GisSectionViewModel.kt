/*
 * Works out a section's height-profile URL, and whether a hint for it should show, from the
 * section's GIS context and type and the app config.
 */
package app.core

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import de.talnolor.data.TalnolorDataTypes
import java.net.URLEncoder

internal class GisSectionViewModel(val section: JourneyStopItem) : ViewModel() {

    fun getProfileHeightUrl() : String? {
        (section as? MapLocationItem2)?.gisContext.run {
            // A null or empty context, or a section that is not a MapLocationItem2, gives no URL.
            if(TextUtils.isEmpty(this)) {
                return null
            }
            // The context is URL-encoded as UTF-8 in place of each {{GIS-Context}} placeholder;
            // any exception gives null.
            return try {
                AppConfig.getInstance().profileHeightUrl
                    .replace("{{GIS-Context}}", URLEncoder.encode(this, "UTF-8"))
            } catch (e : Exception) {
                null
            }
        }
    }

    fun isProfileHintVisible() : Boolean {
        return if(section is MapLocationItem2) {
            val showHint = when(section.gisType){
                // Mode 1 hides the hint for bike sections and mode 2 for walk ones; other GIS
                // types never show it.
                TalnolorDataTypes.IVGisType.BIKE -> AppConfig.instance.profileHeightMode != 1
                TalnolorDataTypes.IVGisType.WALK -> AppConfig.instance.profileHeightMode != 2
                else -> false
            }
            showHint && !TextUtils.isEmpty(getProfileHeightUrl())
        }
        else { false }
    }

}
