/*
 * Supplies the pages of a ViewPager from a list of ListItemModel objects, one page per model. For
 * each page, instantiateItem inflates a MagicalTransitionLayout that holds two alternative
 * layouts, calls prepareItem to set position-dependent flags on the model, then calls bindPage on
 * both layouts with that same model. The expand controls switch between the two layouts and record
 * the choice on the model, which is read back when a page is created. Navigation and selection
 * clicks go to the one PageListener set through setListener.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import de.talnolor.android.R
import de.talnolor.ui.view.MagicalTransitionLayout
import de.talnolor.ui.view.ProductSignetView
import de.talnolor.utils.ViewUtils

class KidsNavigatePagerAdapter : PagerAdapter() {

    /**
     * Receives user actions from the pages. A callback fires only if a listener is set at the
     * moment of the click.
     */
    interface PageListener {
        fun onViewModelSelected(viewModel: ListItemModel)
        fun onPrevious()
        fun onNext()
        fun onFinish()
    }

    /**
     * Replaced only as a whole, by setViewModels.
     */
    private var viewModels: List<ListItemModel> = emptyList()

    private var listener: PageListener? = null

    /**
     * Resets every model but does not call notifyDataSetChanged, so pages that already exist are
     * not rebound here.
     */
    fun refreshAll() {
        for (model in viewModels) {
            model.reset()
        }
    }

    fun setListener(listener: KidsNavigateFragment.PagerCallbacks) {
        this.listener = listener
    }

    /**
     * Swaps the whole list and notifies the pager, so it recomputes the count and the pages.
     */
    fun setViewModels(viewModels: List<ListItemModel>) {
        this.viewModels = viewModels
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return viewModels.size
    }

    /**
     * instantiateItem returns the page view itself as its key object, so an identity check is
     * enough.
     */
    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view === any
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view =
            LayoutInflater.from(container.context).inflate(R.layout.haf_kids_navigate_page, container, false) as MagicalTransitionLayout
        val viewModel = prepareItem(position)

        // Layout 1 is the collapsed form. Its toggle marks the model expanded and shows layout 2,
        // and the toggle in layout 2 reverses this.
        val collapsedView = view.getLayout(1)
        bindPage(collapsedView, viewModel) { viewModel.expanded = true; view.setCurrentLayout(2) }

        val expandedView = view.getLayout(2)
        bindPage(expandedView, viewModel) { viewModel.expanded = false; view.setCurrentLayout(1) }

        // Opens the page in the layout the model last recorded, so a page destroyed and rebuilt
        // while paging keeps that state.
        view.setCurrentLayout(if (viewModel.isExpanded) 2 else 1)

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }

    /**
     * Worked case with three models: position 0 gets highlighted false and clickable true,
     * position 1 gets true and true, and position 2 gets true and false. Position 2 is enabled
     * only when KIDS_NAVIGATION_SHOW_FINISH_BUTTON is set. With a single model, position 0 is
     * neither highlighted nor clickable.
     */
    fun prepareItem(position: Int): ListItemModel {
        val viewModel = viewModels[position]

        viewModel.highlighted = position != 0

        val lastPosition = position == viewModels.size - 1

        viewModel.clickable = position < viewModels.size - 1

        // Only the last page can be enabled, and only when the app configuration turns it on; the
        // default is false.
        viewModel.enabled = lastPosition && AppConfig.getInstance().getBoolean("KIDS_NAVIGATION_SHOW_FINISH_BUTTON", false)

        return viewModel
    }

    /**
     * Every lookup is nullable and skipped when the view is absent. This lets one method fill both
     * the collapsed and the expanded layout, even when they hold different views.
     */
    fun bindPage(itemView: View, viewModel: ListItemModel, switchLayout: () -> Unit) {
        val detailText = itemView.findViewById<TextView?>(R.id.kids_navigate_instruction)
        detailText?.let { ViewUtils.setTextAndVisible(it, viewModel.detailText, viewModel.hasDetailText()) }

        val title = itemView.findViewById<TextView?>(R.id.kids_navigate_station_name)
        title?.let { ViewUtils.setTextAndVisible(it, viewModel.label, viewModel.hasLabel()) }

        val accessibilityDescription = itemView.findViewById<TextView?>(R.id.kids_navigate_additional_station_info)
        accessibilityDescription?.let {
            ViewUtils.setTextAndVisible(
                it,
                viewModel.summary,
                viewModel.hasSummary()
            )
        }

        val icon = itemView.findViewById<ImageView?>(R.id.kids_navigate_header_icon)
        icon?.let {
            it.setImageDrawable(viewModel.icon)
            ViewUtils.setVisible(it, viewModel.hasIcon())
        }

        val productSignetView = itemView.findViewById<ProductSignetView?>(R.id.kids_navigation_header_signet)
        productSignetView?.setProductAndVisibility(viewModel.product)

        // This container and the alternatives container both carry the model key as their tag.
        val stopListContainer = itemView.findViewById<View?>(R.id.kids_navigate_stops_container)
        stopListContainer?.tag = viewModel.key

        // The indicator and the stops button both toggle the layout, and both are shown only when
        // the model has accessibility text.
        val expandIndicator = itemView.findViewById<ImageView?>(R.id.kids_navigate_expand_indicator)
        expandIndicator?.let {
            ViewUtils.setVisible(it, viewModel.hasAccessibilityText())
            it.setOnClickListener(View.OnClickListener { switchLayout() })
        }

        val accessibilityText = itemView.findViewById<TextView?>(R.id.kids_navigate_stops_button)
        accessibilityText?.let {
            ViewUtils.setTextAndVisible(it, viewModel.accessibilityText, viewModel.hasAccessibilityText())
            it.setOnClickListener(View.OnClickListener { switchLayout() })
        }

        val duration = itemView.findViewById<TextView?>(R.id.kids_navigate_duration)
        duration?.let {
            ViewUtils.setTextAndVisible(
                it,
                viewModel.contentDescription,
                viewModel.hasContentDescription()
            )
        }

        val alternativesButton = itemView.findViewById<View?>(R.id.kids_navigate_alternatives_container)
        alternativesButton?.let {
            ViewUtils.setVisible(it, viewModel.hasRichText(), View.INVISIBLE)
            it.tag = viewModel.key
        }

        val alternativesText = itemView.findViewById<View?>(R.id.kids_navigate_alternatives_text)
        alternativesText?.let {
            ViewUtils.setVisible(it, viewModel.hasRichText(), View.INVISIBLE)
            // The listener is checked at click time, so a listener set after binding still gets
            // the event, and clicks are ignored while none is set.
            it.setOnClickListener(View.OnClickListener {
                if (null != listener) {
                    listener!!.onViewModelSelected(viewModel)
                }
            })
        }

        val signetText = itemView.findViewById<TextView?>(R.id.signet_text)
        signetText?.let {
            ViewUtils.setTextAndVisible(it, viewModel.richText, viewModel.hasRichText())
            it.setOnClickListener(View.OnClickListener {
                if (null != listener) {
                    listener!!.onViewModelSelected(viewModel)
                }
            })
        }

        val additionalInfos = itemView.findViewById<TextView?>(R.id.kids_navigate_additional_infos)
        additionalInfos?.let {
            ViewUtils.setTextAndVisibility(
                it,
                viewModel.title
            )
        }

        val stops = itemView.findViewById<RecyclerView?>(R.id.kids_navigate_stop_list)
        // This runs once per layout, so each page asks the model for two separate adapters.
        stops?.adapter = viewModel.createAdapter(itemView.context)

        val leftButton = itemView.findViewById<View?>(R.id.kids_navigate_button_left)
        leftButton?.let {
            it.setOnClickListener(View.OnClickListener {
                if (null != listener) {
                    listener!!.onPrevious()
                }
            })
            ViewUtils.setVisible(it, viewModel.isHighlighted, View.INVISIBLE)
        }

        val rightButton = itemView.findViewById<View?>(R.id.kids_navigate_button_right)
        rightButton?.let {
            it.setOnClickListener(View.OnClickListener {
                if (null != listener) {
                    listener!!.onNext()
                }
            })
            ViewUtils.setVisible(it, viewModel.isClickable, View.INVISIBLE)
        }

        val finishButton = itemView.findViewById<View?>(R.id.kids_navigate_button_finish)
        finishButton?.let {
            it.setOnClickListener(View.OnClickListener {
                if (null != listener) {
                    listener!!.onFinish()
                }
            })
            ViewUtils.setVisible(it, viewModel.isEnabled)
        }
    }

}
