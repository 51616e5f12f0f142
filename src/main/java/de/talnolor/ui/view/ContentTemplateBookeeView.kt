/*
 * Inflates its layout into the template and hands the base class four child views as location
 * receivers, plus an optional external-content button and divider, which the inherited setLocation
 * then fills.
 */
package de.talnolor.ui.view

import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.activity.ComponentActivity
import app.core.LocationReceiver
import de.talnolor.android.R

/**
 * FrameLayout for the `haf_view_content_template_bookee` layout
 */
class ContentTemplateBookeeView @JvmOverloads constructor(
    context: ComponentActivity,
    attrs: AttributeSet? = null
) : ContentTemplateView(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_content_template_bookee, this, true)
    }

    /**
     * Kotlin runs the init block and these initializers in declaration order, so the layout
     * already exists here; each cast throws if an id is missing or its view is not a
     * LocationReceiver.
     */
    override val modules = listOf<LocationReceiver>(
        findViewById<View>(R.id.content_module_charge_level) as LocationReceiver,
        findViewById<View>(R.id.content_module_pricing) as LocationReceiver,
        findViewById<View>(R.id.content_module_address) as LocationReceiver,
        findViewById<View>(R.id.content_module_image) as LocationReceiver
    )

    override val externalContentButton: Button? = findViewById(R.id.button_external_content)

    override val divider: View? = findViewById(R.id.divider)
}
