/*
 * Base for location templates: subclasses inflate a layout and override the module list, button
 * and divider, and setLocation pushes a location into every module and wires up its tariff link. A
 * click on the button runs the tariff entry's onSelect.
 */
package de.talnolor.ui.view

import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import app.core.ExternalLinkNavigator
import app.core.LocationReceiver
import app.core.TariffEntryFactory
import de.talnolor.data.Location
import de.talnolor.utils.ViewUtils

/**
 * Abstract FrameLayout for managing the contents of different content templates
 */
abstract class ContentTemplateView(context: ComponentActivity, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * These getter defaults mean a subclass without such views skips all button and divider
     * handling.
     */
    open val divider: View? get() = null
    open val modules: List<LocationReceiver> = emptyList()
    open val externalContentButton: Button? get() = null

    init {
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
    }

    open fun setLocation(location: Location, tariffHandler: TariffEntryFactory) {
        // set location on all relevant modules of this template view
        modules.forEach { it.setLocation(location) }

        // create and set up tariff link if available
        val tariffLink = TariffEntryFactory.TariffEntryHelper.createEntry(tariffHandler, location.extCont)
        // With no tariff entry, button and divider keep whatever visibility the layout gave them.
        if (tariffLink != null) {

            val tariffText = (tariffLink as ExternalLinkNavigator.ExternalLinkItem).text
            externalContentButton?.let {
                it.text = tariffText
                it.setOnClickListener { view ->
                    onTariffLinkClick(tariffLink, view)
                }
                // Button and divider show only for non-empty link text; for example null or ""
                // hides both.
                ViewUtils.setVisible(it, !tariffText.isNullOrEmpty())
            }
            ViewUtils.setVisible(divider, !tariffText.isNullOrEmpty())
        }
    }

    companion object {

        private fun onTariffLinkClick(
            tariffLink: TariffEntryFactory.TariffEntry,
            view: View
        ) {
            tariffLink.onSelect()
        }
    }
}
