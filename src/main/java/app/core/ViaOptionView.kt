/*
 * Builds option rows for via stops, avoided stops and a line filter, passing every other option
 * type to the base builder. Each add method inflates a layout and wires one handler per slot
 * index. It then registers an observeParams callback that rebinds the row whenever the request
 * params change, and only then attaches the row. Via, anti-via and duration clicks forward the
 * slot index to listeners that are looked up at click time. Delete buttons write back through the
 * view model's update.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import de.talnolor.android.R
import de.talnolor.data.history.asSmart
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiDefinition.Type
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.ViaListView
import de.talnolor.utils.options.LineFilterDescriptionProvider

class ViaOptionView(context: Context, viewModel: ConnectionRequestParamsViewModel, lifecycleOwner: LifecycleOwner, rootUiGroup: OptionUiGroup) : OptionViewBuilder<ConnectionRequestParams>(context, lifecycleOwner, rootUiGroup, viewModel) {
	private var viaClickListener: IndexClickListener? = null
	private var antiViaClickListener: IndexClickListener? = null
	private var durationClickListener: IndexClickListener? = null
	private var lineFilterClickListener: OnClickListener? = null
	/**
	 * Only the three option types handled here are cleared on their own params; all others fall
	 * through to the base reset.
	 */
	override fun resetDefinitionOption(definition: OptionUiDefinition, params: ConnectionRequestParams) {
		val connectionParams = params
		when (definition.type) {
			Type.VIA -> connectionParams.resetVias()
			Type.ANTI_VIA -> connectionParams.resetAntiVias()
			Type.LINE_FILTER -> connectionParams.resetJourneyFilterLines()
			else -> super.resetDefinitionOption(definition, connectionParams)
		}
	}

	fun setViaClickListener(listener: ConnectionOptionsFragment.ViaInputListener) {
		viaClickListener = listener
	}

	fun addViaList(viewGroup: ViewGroup) {
		val viaCount = AppConfig.getInstance().maxVias
		// A configured maximum of zero means the via row is never inflated or observed.
		if (viaCount == 0) {
			return
		}
		val inflate = LayoutInflater.from(context)
			.inflate(R.layout.haf_option_vialist, viewGroup, false) as ViewGroup
		val viaListView = inflate.findViewById<ViaListView>(R.id.via_list)
		viaListView.setMaxVias(viaCount)
		// Every slot gets its own click, duration and delete handler; for example, maxVias 3 wires
		// indices 0, 1 and 2.
		for (index in 0 until viaCount) {
			viaListView.setViaClickListener(index) { view: View? ->
				onViaClick(this, index, view)
			}
			viaListView.setDurationClickListener(index) { view: View? ->
				onDurationClick(this, index, view)
			}
			viaListView.setViaDeleteListener(index, ViaDeleteClickListener(index))
		}
		val infoTextView = inflate.findViewById<TextView>(R.id.text_via_address_info)
		// The address info text is shown only when the configured via type differs from STATION. A
		// missing setting defaults to STATION, so the text stays hidden.
		if (infoTextView != null && AppConfig.getInstance()
				.getString("CONNECTION_OPTIONS_VIAS_TYPE", "STATION") != "STATION") {
			infoTextView.visibility = View.VISIBLE
		}
		// Rebinding on every params change keeps titles, delete buttons and durations in step with
		// the stored request.
		observeParams { connectionParams: ConnectionRequestParams? ->
			bindVias(this, viaListView, connectionParams)
		}
		viewGroup.addView(inflate)
	}

	override fun addDefinitionView(viewGroup: ViewGroup, definition: OptionUiDefinition) {
		when (definition.type) {
			Type.VIA -> addViaList(viewGroup)
			Type.ANTI_VIA -> addAntiViaList(viewGroup)
			Type.LINE_FILTER -> addLineFilter(viewGroup)
			else -> super.addDefinitionView(viewGroup, definition)
		}
	}

	fun addLineFilter(viewGroup: ViewGroup) {
		if (!AppConfig.getInstance().isConnOptionsLineFilterEnabled) {
			return
		}
		val inflate = LayoutInflater.from(context)
			.inflate(R.layout.haf_option_linefilter, viewGroup, false) as ComplexButton
		// The listener is read once, here, so setTooltipBuilder must run before this method;
		// otherwise the button keeps a null listener.
		inflate.setOnClickListener(lineFilterClickListener)
		observeParams { params: ConnectionRequestParams? ->
			bindLineFilter(this,
				inflate,
				params)
		}
		viewGroup.addView(inflate)
	}

	fun addAntiViaList(viewGroup: ViewGroup) {
		val vias = AppConfig.getInstance().maxAntiVias
		if (vias == 0) {
			return
		}
		val inflate =
			LayoutInflater.from(context).inflate(R.layout.haf_option_antivialist, viewGroup, false) as ViaListView
		inflate.setMaxVias(vias)
		// Avoided stops have no stay duration, so that control is hidden and no duration handler
		// is wired.
		inflate.setDurationVisibility(false)
		for (i in 0 until vias) {
			inflate.setViaClickListener(i) { view: View? -> onAntiViaClick(this, i, view) }
			inflate.setViaDeleteListener(i, AntiViaDeleteClickListener(i))
		}
		observeParams { connectionParams: ConnectionRequestParams? ->
			bindAntiVias(this,
				inflate,
				connectionParams)
		}
		viewGroup.addView(inflate)
	}

	fun setAntiViaClickListener(listener: ConnectionOptionsFragment.ViaInputListener) {
		antiViaClickListener = listener
	}

	fun setDurationClickListener(listener: ConnectionOptionsFragment.ViaDurationListener) {
		durationClickListener = listener
	}

	fun setTooltipBuilder(listener: ConnectionOptionsFragment.ViaTripPlannerListener) {
		lineFilterClickListener = listener
	}

	/**
	 * Exposes the view model as a params store so the delete listeners can call update on it.
	 */
	private val requestStore: ParamsViewModel<ConnectionRequestParams>
		get() = viewModel


	/**
	 * Clears the slot's location and resets its duration to 0, so no stale stay time remains on an
	 * empty slot.
	 */
	private inner class ViaDeleteClickListener(private val mIndex: Int) : OnClickListener {
		override fun onClick(v: View) {
			requestStore.update { params: ConnectionRequestParams ->
				params.setVia(mIndex, null)
				params.setViaDuration(mIndex, 0)
			}
		}
	}

	private inner class AntiViaDeleteClickListener(private val mIndex: Int) : OnClickListener {
		override fun onClick(v: View) {
			requestStore.update { params: ConnectionRequestParams ->
				params.setAntiVia(mIndex, null)
			}
		}
	}

	/**
	 * The clicked view is ignored; nothing happens while no listener has been set, and a listener
	 * set later still takes effect.
	 */
	private fun onAntiViaClick(
		optionView: ViaOptionView,
		index: Int,
		view: View?,
	) {
		if (optionView.antiViaClickListener != null) {
			optionView.antiViaClickListener!!.onIndexClick(index)
		}
	}

	private fun onViaClick(
		optionView: ViaOptionView,
		index: Int,
		view: View?,
	) {
		if (optionView.viaClickListener != null) {
			optionView.viaClickListener!!.onIndexClick(index)
		}
	}

	private fun onDurationClick(
		optionView: ViaOptionView,
		index: Int,
		view: View?,
	) {
		if (optionView.durationClickListener != null) {
			optionView.durationClickListener!!.onIndexClick(index)
		}
	}

	/**
	 * Null params leave the views as they are. For each slot, a present location shows its smart
	 * title, the delete button and an enabled duration with the stored value. An empty slot shows
	 * no text, hides delete, disables duration and shows 0.
	 */
	private fun bindVias(
		optionView: ViaOptionView,
		viaList: ViaListView,
		params: ConnectionRequestParams?,
	) {
		if (params == null) {
			return
		}
		val viaCount = AppConfig.getInstance().maxVias
		for (i in 0 until viaCount) {
			val location = params.getVia(i)
			val smartLocation = if (location != null) location.asSmart() else null
			val hasLocation = smartLocation != null
			viaList.setViaInputText(i,
				if (hasLocation) smartLocation!!.title else null)
			viaList.setViaDeleteVisibility(i, if (hasLocation) View.VISIBLE else View.GONE)
			viaList.setDurationEnabled(i, hasLocation)
			viaList.setDurationValue(i,
				if (hasLocation) params.getViaDuration(i) else 0)
		}
	}

	/**
	 * Anti-via slots show the stored location's name, and the delete button appears only for a
	 * filled slot.
	 */
	private fun bindAntiVias(
		optionView: ViaOptionView,
		antiViaList: ViaListView,
		params: ConnectionRequestParams?,
	) {
		if (params == null) {
			return
		}
		val antiVias = AppConfig.getInstance().maxAntiVias
		for (i in 0 until antiVias) {
			val antiVia = params.getAntiVia(i)
			antiViaList.setViaInputText(i, antiVia?.name)
			antiViaList.setViaDeleteVisibility(i,
				if (antiVia != null) View.VISIBLE else View.GONE)
		}
	}

	private fun bindLineFilter(
		optionView: ViaOptionView,
		lineFilterButton: ComplexButton,
		params: ConnectionRequestParams?,
	) {
		// Without params, the summary falls back to the default line filter text instead of a
		// described filter.
		lineFilterButton.setSummaryText(if (params != null) LineFilterDescriptionProvider(optionView.context,
			params).optionsDescription else optionView.context.getString(R.string.haf_option_line_filter_default))
	}

	/**
	 * Receives the zero-based slot index of the clicked via, anti-via or duration control.
	 */
	interface IndexClickListener {
		fun onIndexClick(index: Int)
	}
}
