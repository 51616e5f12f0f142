/*
 * Shows a screen of channel checkboxes bound to a PushAboViewModel2 and, on accept, calls buildAbo
 * and hides the screen. onCreate reads the scope name from the fragment arguments, and
 * onCreateView uses that name to resolve the view model. The checkboxes, the accept button and the
 * header text are all bound to the view's lifecycle owner.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import de.talnolor.android.R
import de.talnolor.utils.livedata.bindEnabled
class ChannelCheckboxesFragment : BaseScreenFragment() {

    var scopeName: String? = null

    /**
     * Calls buildAbo on the view model first, then hides this screen through the fragment's view
     * navigator.
     */
    private fun onAcceptClicked(viewModel: PushAboViewModel2, fragment: ChannelCheckboxesFragment, view: View) {
        viewModel.buildAbo()
        fragment.getViewNavigator().hide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument fails the fragment during creation, which is why onCreateView can
        // assert scopeName non-null with !!.
        scopeName = arguments?.getString("ScopedViewModels.scopeName")
                ?: throw IllegalArgumentException("viewmodelscope needs to be provided")
        setTitle(R.string.haf_push_channels)

        defaultMenuActionsShown = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val safeActivity = requireActivity()
        // Depends on onCreate having already set scopeName; the provider is looked up with that
        // name.
        val viewModel = ViewModelResolver.getScopedProvider(safeActivity, this, scopeName!!)
                .get(PushAboViewModel2::class.java)

        val context: Context = requireContext()
        val view = inflater.inflate(R.layout.haf_screen_checkboxes, container, false) as ViewGroup

        view.findViewById<Button>(R.id.accept_button)?.apply {
            visibility = View.VISIBLE
            setText(R.string.haf_accept)
            setOnClickListener { onAcceptClicked(viewModel, this@ChannelCheckboxesFragment, it) }
            // The button's enabled state follows anyChannelSelected only when this config flag is
            // set; otherwise this code does not bind its enabled state.
            if (AppConfig.getInstance().isPushNoChannelsDisabled()) {
                this.bindEnabled(viewLifecycleOwner, viewModel.anyChannelSelected)
            }
        }

        view.findViewById<TextView>(R.id.checkboxes_header_text)?.apply {
            text = resources.getString(R.string.haf_push_channels_description)
        }

        PushSettingsViewsKt.bindJourneyFlagCheckboxes(context, viewLifecycleOwner, view.findViewById(R.id.checkboxes_container), viewModel)

        return view
    }
}
