/*
 * Screen for a connection's line filter, with an include or exclude radio choice and a text field,
 * bound to a ConnectionRequestParamsViewModel picked by a scope. Factory.newInstance stores the
 * scope in the arguments, and the lazy scope property reads it back, falling back to the current
 * global request. Each emission of the view model's data goes to LineFilterBinder, which sets the
 * radio group and the text field and rewires the radio listener. The view model gets a new
 * JourneyFilterLinesUpdater built from this fragment after attach, through runWhenReady, and on
 * every pause.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioGroup
import de.talnolor.android.R
import de.talnolor.utils.ByteArrayTools
import de.talnolor.utils.JsonParcel
import kotlinx.serialization.json.Json

/**
 * A fragment that lets the user filter a connection by lines.
 */
class LineFilterFragment : BaseScreenFragment() {

    /**
     * Null until onCreateView runs. The binder and the reset action both reach it with safe calls,
     * so they do nothing before the view exists.
     */
    var lineFilterInput: EditText? = null

    private val scope: ConnectionRequestParamsViewModel.Scope by lazy {
        val bundle = requireArguments()
        val serializer = ConnectionRequestParamsViewModel.Scope.serializer()
        // This key must match the one written in Factory.newInstance, or the scope is never found
        // and the global request scope is used.
        val parcel = bundle.getParcelable<JsonParcel>("de.talnolor.arguments.WM_SCOPE")
        // The scope may be stored in any of the payload forms of the parcel
        val stored = if (parcel != null) {
            // A parcel whose payload holds null data falls through to the global scope, just as a
            // missing parcel does.
            when (val content = parcel.content) {
                is JsonParcel.Payload.FromGsonable -> content.data as ConnectionRequestParamsViewModel.Scope?
                is JsonParcel.Payload.FromSerializableX<*> -> content.data as ConnectionRequestParamsViewModel.Scope?
                is JsonParcel.Payload.FromBundle -> content.json?.let { Json.decodeFromString(serializer, it) }
            }
        } else {
            null
        }
        // The global request scope is used when the arguments hold no parcel or the payload holds no scope.
        stored ?: ConnectionRequestParamsViewModel.Scope.CurrentGlobalRequest
    }

    /**
     * The first access runs the scope lookup, and requireArguments throws IllegalStateException if
     * the fragment was created without arguments.
     */
    private val viewModel by ConnectionRequestParamsViewModel.Factory().lazyViewModel(this) { scope }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        runWhenReady(::postScopeCheck)
    }

    private fun postScopeCheck(): Boolean {
        viewModel.update(JourneyFilterLinesUpdater(this))
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(requireContext().getString(R.string.haf_option_line_filter))
        val view = inflater.inflate(R.layout.haf_screen_option_line_filter, container, false) as ViewGroup
        val radioGroup = view.findViewById<RadioGroup>(R.id.group_line_filter)
        lineFilterInput = view.findViewById(R.id.input_line_filter)
        // The observer is tied to the view lifecycle, so it stops receiving emissions once the
        // view is destroyed. The non-null assertion throws if the layout lacks group_line_filter.
        viewModel.data.observe(viewLifecycleOwner, LineFilterBinder(radioGroup!!, this))
        val resetButton = view.findViewById<ImageButton>(R.id.button_reset_line_filter)

        resetButton?.setOnClickListener { onResetClicked(it) }

        return view
    }

    override fun onPause() {
        super.onPause()
        // The view model gets an updater on each pause, as it does at attach, so leaving the
        // screen passes this fragment to the view model again.
        viewModel.update(JourneyFilterLinesUpdater(this))
    }

    private fun onResetClicked(view: View) {
        // Only the text field is emptied. The radio choice stays as it is, and nothing reaches the
        // view model until the next pause.
        lineFilterInput?.setText(null)
    }

    class LineFilterBinder(
        private val radioGroup: RadioGroup,
        private val fragment: LineFilterFragment
    ) : Function1<Any?, Unit> {

        override fun invoke(value: Any?) {
            // The unchecked cast throws ClassCastException if the data emits anything other than
            // ConnectionRequestParams.
            bindFilter(value as ConnectionRequestParams)
        }

        private fun bindFilter(requestParams: ConnectionRequestParams) {
            radioGroup.check(
                if (requestParams.isJourneyFilterLinesInclude)
                    R.id.line_filter_include
                else
                    R.id.line_filter_exclude
            )

            // The listener is replaced on every emission, so a toggle writes to the most recent
            // ConnectionRequestParams.
            radioGroup.setOnCheckedChangeListener { radioGroup, id ->
                this.onIncludeChecked(
                    requestParams,
                    radioGroup,
                    id
                )
            }

            fragment.lineFilterInput?.run {
                // The text is replaced only when journeyFilterLines is non-null, so a null list
                // leaves whatever the field already shows.
                requestParams.journeyFilterLines?.let { setText(ByteArrayTools.toString(it, ",")) }
            }
        }

        private fun onIncludeChecked(requestParams: ConnectionRequestParams, group: RadioGroup?, checkedIt: Int) {
            // The flag is true only for line_filter_include. Any other id means exclude, including
            // -1, which RadioGroup reports when the check is cleared. The params object is changed
            // in place.
            requestParams.isJourneyFilterLinesInclude = checkedIt == R.id.line_filter_include
        }

    }

    object Factory {
        fun newInstance(
            scope: ConnectionRequestParamsViewModel.Scope
        ): LineFilterFragment = LineFilterFragment().apply {
            val data = Bundle()
            // The scope lookup reads this same key, and it falls back to the global scope if the
            // key differs.
            data.putParcelable(
                "de.talnolor.arguments.WM_SCOPE",
                JsonParcel(
                    JsonParcel.Payload.FromSerializableX(
                        scope,
                        ConnectionRequestParamsViewModel.Scope.serializer()
                    )
                )
            )
            arguments = data
        }
    }
}
