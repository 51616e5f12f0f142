/*
 * Offers the view model's sort modes in a spinner and writes the user's choice back to the view
 * model. setViewModel fills the spinner through SortModeAdapter and attaches
 * SortModeSelectionListener. It then preselects the mode whose type matches the stored preference.
 * It hides the whole layout when fewer than two modes exist. The adapter and the listener both
 * index availableSortModes2 by spinner position, so list order and spinner positions must stay
 * aligned.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.app.AppPreferences
import de.talnolor.data.request.connection.groups.ConnectionSortMode
import de.talnolor.tracking.Webbug
import de.talnolor.utils.setVisible
import app.core.ConnectionGroupViewModel
import java.util.Locale

class ConnectionSortDropdownLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private var sortSpinner: Spinner? = null

    init {
        initView()
    }

    private fun initView() {
        // Inflated with attachToRoot set to true, so the spinner becomes a child of this layout
        // and is looked up from there.
        val view = LayoutInflater.from(context).inflate(R.layout.haf_view_dropdown_sort, this, true)
        sortSpinner = view.findViewById(R.id.spinner_selected_sort_variant)
    }

    fun setViewModel(viewModel: ConnectionGroupViewModel) {
        val adapter = SortModeAdapter(context, viewModel)
        sortSpinner?.let {
            it.adapter = adapter
            // getDropDownView inflates the same dropdown layout itself whenever it cannot reuse a
            // CheckedTextView.
            adapter.setDropDownViewResource(R.layout.haf_spinner_dropdown_item)
            // The listener is attached before the preselection below, so the preselected mode can
            // also reach onItemSelected, set the view model's sortType and send a tracking event.
            it.onItemSelectedListener = SortModeSelectionListener(viewModel)

            // set currently selected sort mode
            val selectedSortType = AppPreferences.getInstance().connectionSortType
            // The loop does not break, so if several modes share the stored type, the last match
            // wins. With no match, the spinner keeps its default first position.
            for (i in 0 until viewModel.availableSortModes2.size) {
                if (selectedSortType == viewModel.availableSortModes2[i].type) {
                    it.setSelection(i)
                }
            }

        }

        // only show the dropdown when there are at least two sort modes to select
        setVisible(viewModel.availableSortModes2.size > 1)
    }

    private class SortModeSelectionListener(private val viewModel: ConnectionGroupViewModel) :
        AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // The position indexes availableSortModes2 directly, in the same order the adapter
            // shows.
            val sortMode = viewModel.availableSortModes2[position]
            viewModel.sortType = sortMode.type

            // The tracked value is the enum name in lower case with underscores turned into
            // hyphens; a name like SHORT_TIME is sent as "short-time".
            val attribute = Webbug.Attribute(
                "type",
                sortMode.type.name.lowercase(Locale.getDefault()).replace("_".toRegex(), "-")
            )
            Webbug.trackEvent("tripplanner-overview-sortmode-used", attribute);
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
            // void
        }
    }

    private class SortModeAdapter(
        context: Context,
        private val viewModel: ConnectionGroupViewModel
    ) : ArrayAdapter<ConnectionSortMode>(
        context, R.layout.haf_spinner_item, viewModel.availableSortModes2
    ) {
        /**
         * The count follows the view model's list size at the time it is asked, not the array
         * given to the constructor.
         */
        override fun getCount(): Int {
            return viewModel.availableSortModes2.size
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            // convertView is reused only if it is already a CheckedTextView. Otherwise the
            // dropdown item layout is inflated, and its root is cast to CheckedTextView.
            val view = if (convertView is CheckedTextView) {
                convertView
            } else {
                LayoutInflater
                    .from(context)
                    .inflate(R.layout.haf_spinner_dropdown_item, parent, false)
                        as CheckedTextView
            }

            // Sort mode names are parsed with fromHtml, so they may carry markup.
            view.text = de.talnolor.utils.fromHtml(viewModel.availableSortModes2[position].name)
            return view
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled view is reused only when it is a TextView; otherwise the closed-spinner
            // item layout is inflated and cast.
            val view = convertView as? TextView ?: LayoutInflater
                .from(context)
                .inflate(R.layout.haf_spinner_item, parent, false) as TextView

            view.text = de.talnolor.utils.fromHtml(viewModel.availableSortModes2[position].name)
            return view
        }
    }
}
