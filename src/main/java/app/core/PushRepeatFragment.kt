/*
 * Shows the screen where the user picks the weekdays on which a push subscription repeats. The
 * factory puts a scope name into the arguments, and onCreate reads it back. onCreateView uses that
 * name to fetch a scoped PushAboViewModel2 through ViewModelResolver. The weekday checkboxes are
 * bound to that view model. Accepting builds the subscription and hides the screen.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.data.IntervalPushAbo
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType
import kotlin.jvm.JvmStatic

class PushRepeatFragment : BaseScreenFragment() {

    object PushRepeatFragmentFactory {
        @JvmStatic
        fun newInstance(scope: String): PushRepeatFragment {
            val fragment = PushRepeatFragment()
            fragment.arguments = Bundle().apply {
                // This key must match the one read in onCreate.
                putString("ScopedViewModels.scopeName", scope)
            }
            return fragment
        }
    }

    private var scopeName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scopeName = arguments?.getString("ScopedViewModels.scopeName")
        // This fails at once when the fragment was created without the factory's scope argument;
        // onCreateView relies on it through !!.
        requireNotNull(scopeName) { "viewmodelscope needs to be provided" }
        setTitle(R.string.haf_push_repeat)
        defaultMenuActionsShown = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewModel = ViewModelResolver.getScopedProvider(requireActivity(), this,
            scopeName!!
        ).get(PushAboViewModel2::class.java)

        val view = inflater.inflate(R.layout.haf_screen_checkboxes, container, false) as ViewGroup
        view.findViewById<Button>(R.id.accept_button)?.let {
            it.visibility = View.VISIBLE
            it.setText(R.string.haf_accept)
            it.setOnClickListener {
                viewModel.buildAbo()
                viewNavigator.hide()
            }
        }
        val textView: TextView? = view.findViewById(R.id.checkboxes_header_text)

        textView?.let {
            // The header text depends on the subscription type at creation time. An interval
            // subscription gets a fixed description, and a weekday-count one gets a text that
            // follows later updates.
            val currentAbo = viewModel.abo.value
            if (currentAbo is IntervalPushAbo) {
                it.setText(R.string.haf_push_repeat_description)
            } else if (currentAbo is WeekdayCountProvider) {
                // The observer is only set up when the initial value is a WeekdayCountProvider; a
                // subscription of neither type leaves the header as inflated.
                viewModel.abo.observe(viewLifecycleOwner) { value ->
                    if (value is WeekdayCountProvider) {
                        val end = value.timetableEnd
                        // Without a timetable end date, the header text is left as it was.
                        if (end != null) {
                            val betweenDate = StringUtils.getNiceDate(requireContext(), end, true, DateFormatType.NORMAL)
                            it.text = getString(R.string.haf_push_repeat_info, value.operationDaysText, betweenDate)
                        }
                    }
                }
            }
        }

        PushSettingsViewsKt.bindWeekdayCheckboxes(requireContext(), viewLifecycleOwner,
            view.findViewById(R.id.checkboxes_container), viewModel)
        return view
    }

}
