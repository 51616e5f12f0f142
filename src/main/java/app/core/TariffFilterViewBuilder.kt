/*
 * Builds the filter rows of a tariff list. populate gathers the filter categories that the tariff
 * definitions carry and keeps the configured filters of those categories. For each one it adds a
 * row with a label and a spinner of the filter's options; the spinner starts at the shared
 * selection's option and tells the listener only of picks that differ from it.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import de.talnolor.tariff.filters.config.TariffFilter
import de.talnolor.tariff.filters.config.TariffFilterConfig

/**
 * Fills a container with one labelled option list per configured filter whose category occurs in
 * the tariffs' filter values.
 */
class TariffFilterViewBuilder(
    private val tariffGroups: List<TariffGroup>,
    private val config: TariffFilterConfig,
    private val selection: TariffFilterSelection,
    private val listener: TariffFilterListener
) {

    /**
     * Returns true when at least one filter was added.
     */
    fun populate(container: ViewGroup?): Boolean {
        // A null container adds nothing and reports false. Clearing first means a repeated call
        // replaces the rows instead of appending a second set.
        container ?: return false
        container.removeAllViews()
        val categories = tariffGroups.flatMap { it.tariffDefinitionList }.flatMap { it.filterValues.keys }.toSet()
        // The config groups filters in nested lists, and flattening keeps their order. Example:
        // definitions with only the key zone and filters [[class, zone]] give one row, for zone.
        val filters = config.filters.orEmpty().flatten().filter { it.category in categories }
        for (filter in filters) {
            val row = LinearLayout(container.context)
            row.orientation = LinearLayout.HORIZONTAL
            row.addView(TextView(container.context).apply { text = TariffFilterText.getFilterLabel(context, filter) })
            row.addView(createSpinner(container, filter))
            container.addView(row)
        }
        return filters.isNotEmpty()
    }

    private fun createSpinner(container: ViewGroup, filter: TariffFilter): Spinner {
        val spinner = Spinner(container.context)
        spinner.adapter = ArrayAdapter(container.context, android.R.layout.simple_spinner_dropdown_item, filter.options)
        val selected = selection.indexOfSelected(filter)
        // A negative index from the selection leaves the spinner at its default first option.
        if (selected >= 0) spinner.setSelection(selected, false)
        // shown starts at the position the spinner actually holds, whether preset or default.
        var shown = spinner.selectedItemPosition
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner reports its current position once after layout. Comparing with shown
                // drops that call and any repeat of the same pick.
                if (position == shown) return
                shown = position
                if (position != selection.indexOfSelected(filter)) listener.onFilterChanged(filter, position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        return spinner
    }
}
