/*
 * Inflates a tariff header into a view stub. It shows either one info box or, when an overview
 * group is given, a pager over the group's boxes with a page indicator. infoBoxLiveData holds the
 * selected box: it starts with the initial box and is updated on every page selection. In the
 * multi-box case, the single info view is filled with a placeholder of the longest texts and laid
 * out once, so the pager can take its height before the view is hidden.
 */
package app.core

import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager
import de.talnolor.android.R
import de.talnolor.tariff.TariffInfoBoxContentView
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.CirclePageIndicator
import de.talnolor.utils.ViewUtils

class TariffInfoBoxHeader(initInfoBox: TariffInfoBoxDefinition, private val overview: TariffInfoBoxGroupDefinition?) : ViewStubInflater() {

    /**
     * inflate reads this value as non-null, so it relies on the initial box; page selection later
     * posts other definitions into it.
     */
    val infoBoxLiveData = MutableLiveData(initInfoBox)

    override fun inflate(headerStub: ViewStub) {
        headerStub.setLayoutResource(R.layout.haf_tariff_header_infobox)
        val view = headerStub.inflate()
        val infoView = view.findViewById<TariffInfoBoxContentView>(R.id.tariff_info_content)
        val pager = view.findViewById<ViewPager>(R.id.content_tariff_infobox_pager)
        val pagerIndicator = view.findViewById<CirclePageIndicator>(R.id.content_tariff_infobox_pager_indicator)
        val isMultiResult = overview != null
        val infoBox = infoBoxLiveData.value!!

        infoView?.let {
            if (isMultiResult) {
                // Each field takes the longest text among all boxes, e.g. names "A" and "Zone AB"
                // give "Zone AB", so the measured height fits the tallest page; INVISIBLE keeps it
                // in layout but unseen.
                val placeholder = TariffInfoBoxDefinition(
                    name = longestString(overview!!.tariffInfoBoxDefinitions, TariffInfoBoxDefinition::name),
                    description = longestString(overview.tariffInfoBoxDefinitions, TariffInfoBoxDefinition::description),
                    fromSection = longestString(overview.tariffInfoBoxDefinitions, TariffInfoBoxDefinition::fromSection),
                    toSection = longestString(overview.tariffInfoBoxDefinitions, TariffInfoBoxDefinition::toSection),
                    subline = longestString(overview.tariffInfoBoxDefinitions, TariffInfoBoxDefinition::subline)
                )
                infoView.setTariffInfoBox(
                    placeholder,
                    "TariffDetailsHeaderInfo",
                    true
                )
                infoView.visibility = View.INVISIBLE
            } else {
                infoView.setTariffInfoBox(infoBox, "TariffDetailsHeaderInfo", true)
                infoView.visibility = View.VISIBLE
            }
        }
        ViewUtils.setVisible(pager, isMultiResult)
        ViewUtils.setVisible(pagerIndicator, isMultiResult)

        // Pager setup happens only for a group and only when both pager views were found in the
        // inflated layout.
        if (pager == null || !isMultiResult || pagerIndicator == null) return

        pager.adapter = overview!!.let { TariffInfoPagerAdapter(it) }


        // The pager opens on the initial box's page, or on the first page when the group's
        // definitions do not contain it.
        val pagerPosition = if (overview.definitions.contains(infoBox)) overview.definitions.indexOf(infoBox) else 0
        pager.currentItem = pagerPosition

        pagerIndicator.setViewPager(pager)
        pager.addOnPageChangeListener(PageChangeListener(pagerPosition))

        // After the first layout pass, the listener removes itself, copies the placeholder's
        // measured height to the pager and then removes the placeholder from layout with GONE.
        infoView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                infoView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val params = pager.layoutParams
                params.height = infoView.height
                pager.layoutParams = params
                infoView.visibility = View.GONE
                pager.requestLayout()
            }
        })

    }

    /**
     * Returns the longest selected text; null counts as length 0, ties keep the earlier item, and
     * an empty list gives null.
     */
    private fun <T> longestString(list: List<T>, selector: (T) -> String?): String? {
        return list.map {
            selector(it)
        }.maxByOrNull {
            it?.length ?: 0
        }
    }

    private inner class PageChangeListener(private var lastPosition: Int) : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // do nothing
        }

        override fun onPageSelected(position: Int) {
            // Posts the group's definition at the selected position; nothing is posted when the
            // group or its definitions are null.
            val newPosition = overview?.let { group -> group.definitions?.let { it[position] } }
            newPosition?.let { infoBoxLiveData.postValue(it) }
            // An equal position counts as forward; lastPosition is updated after tracking, so the
            // next swipe is compared with this page.
            val direction = if (position < lastPosition) "backward" else "forward"
            Webbug.trackEvent("tariff-overview-header-swiped", Webbug.Attribute("type", direction))
            lastPosition = position
        }

        override fun onPageScrollStateChanged(state: Int) {
            // do nothing.
        }

    }


}
