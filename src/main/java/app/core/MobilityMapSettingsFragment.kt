/*
 * Builds the map settings screen. It shows a list of layer settings fed from the view model's
 * current live map state, a hint shown when the adapter reports being out of range, a train-number
 * checkbox and a train position mode button. The state is read once in onCreateView, and the
 * checkbox and button are hidden unless that state enables them. Choices from the checkbox or the
 * mode dialog go back to the view model. The button's summary follows the chosen mode through the
 * stored button reference.
 */
package app.core

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes.ZugPosMode
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.ViewUtils
import app.core.LiveMapState.TrainNumberMode

/**
 * Allows the user to adjust settings used to customize the look and feel of the map.
 */
class MobilityMapSettingsFragment(
    private val mapViewModel: MapViewModel,
    private val mapConfiguration: MapConfiguration?,
    private val params: MapScreenParams
) : BaseScreenFragment() {

    /**
     * Kept so the dialog's selection handler can update the summary after onCreateView; it stays
     * null when the layout has no such button.
     */
    private var trainPosModeButton: ComplexButton? = null

    init {
        enableDefaultMenuActions()
        setTitle(R.string.haf_action_settings)
    }

    /**
     * Forwards checkbox changes to the view model and ignores other view IDs; it is attached only
     * when the checkbox is shown.
     */
    private inner class TrainNumbersCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, checked: Boolean) {
            if (buttonView.id == R.id.check_livemap_trainnumbers) {
                mapViewModel.setLiveMapState(
                    if (buttonView.isChecked) TrainNumberMode.Activated else TrainNumberMode.Deactivated
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.haf_screen_combined_mobilitymap_settings, container, false) as ViewGroup
        val listView: CustomListView = rootView.findViewById(R.id.list_mobilitymap_settings)

        // A snapshot: later state changes neither rebuild the list nor redo the visibility
        // decisions below.
        val liveMapState: LiveMapState? = mapViewModel.liveMapState.value
        val listAdapter = MapLayerSettingsAdapter(requireContext(), mapConfiguration, liveMapState, params, mapViewModel)
        listView.adapter = listAdapter

        val out_of_range = rootView.findViewById<TextView>(R.id.text_mobilitymap_settings_hint)
        ViewUtils.setVisible(out_of_range, listAdapter.isOutOfRange)

        // Null when there is no state or no live map, and a null value hides the checkbox.
        val trainOptions = liveMapState?.liveMap?.let { liveMap ->
            liveMap.showTrainNumberOption
        }

        val trainNumberOptionListener = TrainNumbersCheckListener()
        val trainNumberCheckBox: CheckBox? = rootView.findViewById(R.id.check_livemap_trainnumbers)
        if (trainNumberCheckBox != null) {
            // The checked state is set before the listener is attached, so this initial value is
            // not sent back to the view model.
            trainNumberCheckBox.isChecked = liveMapState?.showTrainNumber == TrainNumberMode.Activated
            // The checkbox is shown only for an enabled state whose live map offers train numbers
            // and whose mode is not NotAvailable. For example, mode Deactivated with the option
            // set shows it unchecked.
            val showIt = liveMapState != null && trainOptions != null && liveMapState.isEnabled
                    && trainOptions && liveMapState.showTrainNumber != TrainNumberMode.NotAvailable
            if (showIt) {
                trainNumberCheckBox.setOnCheckedChangeListener(trainNumberOptionListener)
            } else {
                trainNumberCheckBox.visibility = View.GONE
            }
        }

        trainPosModeButton = rootView.findViewById(R.id.button_livemap_trainposmode)
        if (trainPosModeButton != null) {
            // The button is hidden unless at least two modes exist, since a single mode leaves
            // nothing to switch to.
            val showIt = liveMapState != null && liveMapState.isEnabled
                    && liveMapState.zugPosModeList.size >= 2
            if (showIt) {
                trainPosModeButton!!.setSummaryText(
                    mapViewModel.liveMapState.value?.let { getTrainPosModeLabel(it.zugPosMode) }
                )
                trainPosModeButton!!.setOnClickListener { onTrainPosModeButtonClick(it)}
            } else {
                trainPosModeButton!!.visibility = View.GONE
            }
        }

        return rootView
    }

    private fun onTrainPosModeButtonClick(view: View) {
        showTrainPosModeDialog()
    }

    fun showTrainPosModeDialog() {
        // Uses the latest state, not the onCreateView snapshot; if there is no state, no dialog is
        // shown.
        val liveMapState: LiveMapState = mapViewModel.liveMapState.value ?: return
        val allModes: List<ZugPosMode> = liveMapState.zugPosModeList
        // Labels follow list order, so a tapped index maps back to the same mode; for example,
        // item 1 is zugPosModeList[1].
        val allModesText = Array(allModes.size) { i -> getTrainPosModeLabel(allModes[i]) }
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.haf_livemap_trainposmode_title)
        builder.setItems(allModesText) { dialog, which ->
            onTrainPosModeSelected(liveMapState, dialog, which)
        }
        builder.create().show()
    }

    /**
     * Indexes the list from the state captured when the dialog opened, so it matches the labels
     * shown even if the view model's state changed meanwhile. The size check skips any index past
     * the end.
     */
    private fun onTrainPosModeSelected(liveMapState: LiveMapState, dialog: DialogInterface, which: Int) {
        val allModes: List<ZugPosMode> = liveMapState.zugPosModeList
        if (which < allModes.size) {
            mapViewModel.setZugPosMode(allModes[which])
            trainPosModeButton?.setSummaryText(getTrainPosModeLabel(allModes[which]))
        }
    }

    /**
     * The when expression must cover every mode, so a new enum value stops compilation here until
     * it gets a label.
     */
    fun getTrainPosModeLabel(mode: ZugPosMode): String {
        return when (mode) {
            ZugPosMode.REPORT_ONLY -> resources.getString(R.string.haf_livemap_trainposmode_report_only)
            ZugPosMode.CALC -> resources.getString(R.string.haf_livemap_trainposmode_calc)
            ZugPosMode.CALC_FOR_REPORT_START -> resources.getString(R.string.haf_livemap_trainposmode_calc_for_report_start)
            ZugPosMode.CALC_REPORT -> resources.getString(R.string.haf_livemap_trainposmode_calc_report)
            ZugPosMode.CALC_ONLY -> resources.getString(R.string.haf_livemap_trainposmode_calc_only)
            ZugPosMode.CALC_FOR_REPORT -> resources.getString(R.string.haf_livemap_trainposmode_calc_for_report)
            ZugPosMode.REPORT_ONLY_WITH_STOPS -> resources.getString(R.string.haf_livemap_trainposmode_report_only_with_stops)
        }

    }
}
