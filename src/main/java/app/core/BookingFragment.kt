/*
 * Base for booking screens that connects a booking's view model to shared UI pieces: a ticket
 * opener, a hotline menu action, a map preview and a support button. Subclasses supply
 * bookingViewModel. setupMapPreview and bindSupportButton register observers on
 * viewLifecycleOwner, so they are meant to run once the view exists. The map preview creates a
 * child map screen, keeps its view model in mapViewModel and plots the start and target of each
 * emitted location pair. The support button is held in a field that the readiness observer reads
 * through updateSupportButton and that onDestroyView clears.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.utils.dialPhoneNumber
import de.talnolor.utils.isSMSAvailable
abstract class BookingFragment : BaseLoginFragment() {

    abstract val bookingViewModel: UsageViewModel

    var mapViewModel: MapViewModel? = null
        private set

    /**
     * Built once, on first access, from bookingTag; for example, the tag "A" gives
     * "A_BookingDetails".
     */
    val bookingDetailsTag: String by lazy { "${bookingTag}_BookingDetails" }
    private var supportButton: Button? = null


    override fun onDestroyView() {
        // Drops the button of the destroyed view, so updateSupportButton does nothing until
        // bindSupportButton stores a new one.
        supportButton = null
        super.onDestroyView()
    }

    fun openTicket() {
        // An existing booking takes precedence, and the entitlement id is used only when there is
        // none; with neither, nothing is set.
        val order = bookingParams.booking
        if (order != null) {
            bookingViewModel.setOrder(order)
        } else {
            bookingParams.entitlementId?.let { bookingViewModel.setEntitlementId(it) }
        }
    }

    fun addCallHotlineAction(hqPhoneNumber: String?) {
        // Null or empty numbers add no menu action.
        if (!hqPhoneNumber.isNullOrEmpty()) {
            addSimpleMenuAction(
                de.talnolor.android.R.string.haf_xbook_booking_call_hq,
                de.talnolor.android.R.drawable.haf_action_phone,
                5
            ) { callOrDial(hqPhoneNumber) }

        }
    }

    /**
     * Dials the given number, or shows it in a dialog if the device cannot place calls.
     */
    private fun callOrDial(phoneNumber: String) {
        if (requireContext().isSMSAvailable()) {
            requireContext().dialPhoneNumber(phoneNumber)
        } else {
            AlertDialog.Builder(requireContext()).setMessage(phoneNumber)
                .setNeutralButton(de.talnolor.android.R.string.haf_back) { _, _ -> }
                .show()
        }
    }

    /**
     * Missing coordinates become 0.0, and the name also serves as the remote id.
     */
    private fun Location2.toLocation(name: String): Location =
        Location(
            name = name,
            type = 4,
            geoPoint = GeoPoint(lat ?: 0.0, lng ?: 0.0),
            remoteId = name,
        )

    fun setupMapPreview(mapPreview: ViewGroup?) {
        if (mapPreview != null) {
            // Hides the preview's content from accessibility services.
            ViewCompat.setImportantForAccessibility(
                mapPreview,
                ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            )

            val mapFragment = MapScreen.newInstanceWithDefaults("picker")

            mapViewModel = MapViewModel.forScreen(requireActivity(), mapFragment)
                .apply { showProgress() }

            // Replaces any earlier map in the container without a back-stack entry, and the commit
            // is allowed even after the state has been saved.
            childFragmentManager.beginTransaction().disallowAddToBackStack()
                .replace(de.talnolor.android.R.id.map_preview_container, mapFragment)
                .commitAllowingStateLoss()
        }
        // Registered even when mapPreview is null; in that case this call does not set
        // mapViewModel, and the safe calls below skip the map work.
        bookingViewModel.locationPairLive
            .observe(viewLifecycleOwner) { pair ->
                val locations = mutableListOf<Location>()
                val start = pair?.first
                if (start != null) {
                    val location = start.toLocation("location_start")
                    locations.add(location)
                    // This branch is also taken when there is no map view model.
                    if (mapViewModel?.addToMapAsync(location) == null) clearStartLocation()
                } else clearStartLocation()

                val target = pair?.second
                if (target != null) {
                    val location = target.toLocation("location_target")
                    locations.add(location)
                    if (mapViewModel?.addToMapAsync(location) == null) clearTargetLocation()
                } else clearTargetLocation()

                // Fits the camera to the points collected above: both, one, or none when the pair
                // is null.
                mapViewModel?.zoomTo(
                    ZoomPositionBuilder().setBoundsValue(*locations.mapNotNull { it.geoPoint }
                        .toTypedArray())
                )
            }
    }

    fun bindSupportButton(supportButton: Button) {
        // Stored before observing, because updateSupportButton reads this field.
        this.supportButton = supportButton
        // The observed pair carries a token and a status, and updateSupportLink passes them on in
        // swapped order.
        bookingViewModel.readyToStartLive.observe(viewLifecycleOwner) { (effectToken, status) ->
            updateSupportLink(effectToken, status)
        }
    }

    private fun clearStartLocation() {

    }

    private fun clearTargetLocation() {

    }

    /**
     * Shows the support button for the given provider and usage status if a support URL is configured,
     * hides it otherwise.
     *
     * @param status the usage status of the booking
     * @param entitlementId the provider id used for the button text and the support URL
     */
    fun updateSupportButton(status: TicketUsageStatus?, entitlementId: String?) {
        // Does nothing while no button is bound.
        supportButton?.apply {
            val ctx = requireContext()
            // All three values must be present; otherwise the button is hidden.
            if (entitlementId != null && status != null && AppConfig.getInstance().getStringWithDefault(
                    "URL_SUPPORT", null
                ) != null
            ) {
                visibility = View.VISIBLE
                // Looks up a string resource named after the id, such as "haf_xbook_provider_abc";
                // a result of 0 means it was not found, which gives an empty provider name.
                val suggestedProvider = ctx.resources.getIdentifier("haf_xbook_provider_$entitlementId", "string", ctx.packageName)
                    .takeIf { it > 0 }?.let { ctx.getString(it) } ?: ""
                text =
                    ctx.getString(
                        de.talnolor.android.R.string.haf_xbook_support,
                        suggestedProvider
                    )
                // Only IN_USE counts as during usage; every other status maps to AFTER_USAGE.
                val usageView = if (status == TicketUsageStatus.IN_USE) "DURING_USAGE" else "AFTER_USAGE"
                // The parameters are joined with '&' onto the configured value; for example, id
                // abc with status IN_USE appends "&msp-list=abc&view=DURING_USAGE".
                val supportUrl = AppConfig.getInstance().getStringWithDefault(
                    "URL_SUPPORT",
                    ""
                ) + "&msp-list=$entitlementId" + "&view=$usageView"
                val url =
                    UrlBuilder.resolveUrl(ctx, supportUrl)
                // Each call replaces the previous listener, so the URL follows the latest status
                // and id.
                setOnClickListener(
                    GoToSupportButtonListener(
                        url,
                        this,
                        this@BookingFragment
                    )
                )
            } else visibility = View.GONE
        }
    }


    /**
     * Passes its two arguments to updateSupportButton in reverse order.
     */
    private fun updateSupportLink(token: String?, status: TicketUsageStatus?) =
        updateSupportButton(status, token)

    companion object {
        /** The key of the activity's [BookingNavigationViewModel] for screens shown on [navigation]. */
        @JvmStatic
        fun getViewModelKey(navigation: ScreenNavigator2?): String = TagResolver.resolveTag(navigation)
    }

}

private class GoToSupportButtonListener(
    val url: String,
    val button: Button,
    val fragment: BookingFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Takes the title from the button's text at click time.
        val webViewArgs = WebViewScreen.WebViewScreenBuilder(url)
            .withTitle(button.text.toString())
            .build()
        fragment.viewNavigator.showView(webViewArgs, 7)
    }
}
