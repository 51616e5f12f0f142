/*
 * A screen that shows checkboxes bound to a PushAboViewModel2 held under a named view model scope,
 * plus an accept button that builds the subscription and closes the screen. The scope name has to
 * arrive in the arguments through newInstance. onCreate reads it into scopeName and onCreateView
 * relies on it, so onCreate must run first. The accept button is enabled according to the view
 * model's hasActiveFlags.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import de.talnolor.android.R
import kotlin.jvm.JvmStatic
import de.talnolor.utils.livedata.bindEnabled

/**
 * A [BaseScreenFragment] that shows the monitor flags of a push subscription as checkboxes.
 *
 * The name of the view model scope has to be supplied in the arguments, see [newInstance].
 */
class ScopedSettingsFragment (): BaseScreenFragment() {

    /**
     * Null until onCreate copies it from the arguments; onCreateView force-unwraps it.
     */
    var scopeName:String? =null

     companion object Factory {

         @JvmStatic
         fun newInstance(scope:String): ScopedSettingsFragment {
             val args = Bundle()
             val fragment = ScopedSettingsFragment()
             // This key must match the one read in onCreate; a fragment created without it throws
             // IllegalArgumentException there.
             args.putString("ScopedViewModels.scopeName", scope)
             fragment.arguments=args
             return fragment
         }

        private fun onAcceptClick(viewModel: PushAboViewModel2, fragment: ScopedSettingsFragment, v: View?) {
            // buildAbo runs first; only then does the fragment's view navigator hide this screen.
            viewModel.buildAbo()
            fragment.viewNavigator.hide()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val viewModelScopeName =
            arguments?.getString("ScopedViewModels.scopeName") ?: throw IllegalArgumentException("viewmodelscope needs to be provided")
        scopeName=viewModelScopeName
        setTitle(R.string.haf_push_monitorflags)
        disableDialogFunctionality()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view model comes from a provider keyed by scopeName, so this screen works on
        // whatever PushAboViewModel2 that scope holds.
        val viewModel: PushAboViewModel2 = ViewModelResolver.getScopedProvider(requireActivity(), this, scopeName!!).get(PushAboViewModel2::class.java)

        val view = inflater.inflate(R.layout.haf_screen_checkboxes, container, false)
        val acceptButton = view.findViewById<Button>(R.id.accept_button)
        if (acceptButton != null) {
            acceptButton.visibility = View.VISIBLE
            acceptButton.setText(R.string.haf_accept)
            acceptButton.setOnClickListener { v -> onAcceptClick(viewModel, this, v) }
            // The enabled state follows viewModel.hasActiveFlags, observed with the view's
            // lifecycle owner.
            acceptButton.bindEnabled(viewLifecycleOwner, viewModel.hasActiveFlags)
        }
        val descriptionText = view.findViewById<TextView>(R.id.checkboxes_header_text)
        if (descriptionText != null) {
            descriptionText.setText(descriptionText.resources.getString(R.string.haf_push_monitorflags_description))
        }
        val context = requireContext()
        // The layout must contain checkboxes_container, and a missing one throws here. The button
        // and header text above are optional.
        val container = view.findViewById<ViewGroup>(R.id.checkboxes_container)!!
        // The checkboxes are filled into this container and bound to the same view model that the
        // accept button observes.
        PushSettingsViewsKt.bindRepeatCheckboxes(context, container, viewModel)

        return view
    }
}
