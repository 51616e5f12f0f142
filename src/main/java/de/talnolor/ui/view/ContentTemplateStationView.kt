/*
 * Shows a station: its own address module sits above a RecyclerView that lists each child location
 * as a row. setLocation first lets the base class fill the address module and tariff button, then
 * replaces the list adapter with one built from the child locations and the same
 * TariffEntryFactory. Each row shows a child's name, a link icon and three modules, and a tap
 * opens that child's external content link.
 */
package de.talnolor.ui.view

import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import app.core.ExternalLinkNavigator
import app.core.ListDividerDecoration
import app.core.LocationReceiver
import app.core.TariffEntryFactory
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.utils.ViewUtils

/**
 * FrameLayout for the `haf_view_content_template_station` layout
 */
class ContentTemplateStationView @JvmOverloads constructor(
    context: ComponentActivity,
    attrs: AttributeSet? = null
) : ContentTemplateView(context, attrs) {

    /**
     * Adapter with a single row type; the row count equals the size of locations, so an empty list
     * shows no rows.
     */
    class LocationAdapter(val locations: List<Location>, val tariffHandler: TariffEntryFactory) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        inner class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            val vehicleNumberText = v.findViewById<TextView>(R.id.text_header_vehicle_number)
            val mspLinkImage = v.findViewById<ImageView>(R.id.image_msp_link)

            // add all modules to this locations list
            val modules = listOf<LocationReceiver>(
                v.findViewById<View>(R.id.content_module_charge_level) as LocationReceiver,
                v.findViewById<View>(R.id.content_module_pricing) as LocationReceiver,
                v.findViewById<View>(R.id.content_module_image) as LocationReceiver
            )

            fun bind(location: Location) {
                vehicleNumberText.text = location.name
                // The link icon shows only when the child location has extCont.
                ViewUtils.setVisible(mspLinkImage, location.extCont != null)
                modules.forEach { it.setLocation(location) }

                // The listener is replaced on each bind, so a recycled row always acts on the
                // location it currently shows.
                itemView.setOnClickListener {
                    onItemClicked(this@LocationAdapter, location, it)
                }
            }

            private fun onItemClicked(
                adapter: LocationAdapter,
                location: Location,
                view: View
            ) {
                // When createEntry yields null the tap does nothing; otherwise the entry is
                // treated as an external link and selected.
                val mspLink = TariffEntryFactory.TariffEntryHelper.createEntry(adapter.tariffHandler, location.extCont)
                (mspLink as ExternalLinkNavigator.ExternalLinkItem?)?.onSelect()
            }
        }

        override fun getItemCount(): Int {
            return locations.size
        }

        /**
         * Holders of any other type are skipped.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? ItemViewHolder)?.bind(locations[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.haf_content_template_station_list_item, parent, false)
            return ItemViewHolder(view)
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_content_template_station, this, true)
    }

    /**
     * Declared after the inflating init block so the list exists; it is null when the layout lacks
     * it, and every use then does nothing.
     */
    val templateList = findViewById<RecyclerView?>(R.id.list_content_template_views)

    init {
        templateList?.addItemDecoration(ListDividerDecoration(context))
    }

    override val modules = listOf<LocationReceiver>(
        findViewById<View>(R.id.content_module_address) as LocationReceiver,
    )

    override val divider: View? = findViewById(R.id.divider_bottom)

    override val externalContentButton: Button? = findViewById(R.id.button_external_content)

    override fun setLocation(location: Location, tariffHandler: TariffEntryFactory) {
        super.setLocation(location, tariffHandler)
        // A new adapter is built on every call, so the list always mirrors the latest location's
        // childLocations.
        templateList?.adapter = LocationAdapter(location.childLocations, tariffHandler)
    }
}
