/*
 * Reads a serialized station table request from the fragment arguments and prefills a name field
 * with the request's display name. On tap, it pins a launcher shortcut whose intent reopens that
 * request with searching enabled, then closes the screen. Create it through newInstance, because
 * onCreate requires those arguments.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import de.talnolor.android.R

/**
 * Lets the user name a home screen shortcut that opens the departures of the given request.
 */
class ShortcutEditorScreen : BaseScreenFragment() {

    lateinit var addButton: Button
    private lateinit var params: PossibleDestinationsRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the arguments are missing or if they deserialize to another request type.
        params = RequestParams2.deserialize(requireArguments().getString(ARG_PARAMS)) as PossibleDestinationsRequest
        setTitle(R.string.haf_shortcut_menu_item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_shortcut_editor, container, false)
        val nameField = view.findViewById<EditText>(R.id.input_shortcut_name)!!
        addButton = view.findViewById(R.id.button_shortcut_add)!!
        nameField.addTextChangedListener(SearchFieldWatcher(this))
        // Set after the watcher is attached, so the watcher also sees the prefilled name.
        nameField.setText(LaunchIntentBuilder(params).displayName)
        addButton.setOnClickListener {
            val name = nameField.text.toString()
            val intent = LaunchIntentBuilder(params).setSearchEnabled(true).createIntent(requireContext())
            // The id is built from the name, so two shortcuts with the same name get the same id.
            val shortcut = ShortcutInfoCompat.Builder(requireContext(), "stationtable_" + name)
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(requireContext(), R.mipmap.ic_launcher))
                .setIntent(intent)
                .build()
            ShortcutManagerCompat.requestPinShortcut(requireContext(), shortcut, null)
            // Closes the screen right after the pin request; with a null callback, nothing waits
            // for the launcher's answer.
            getViewNavigator().hide()
        }
        return view
    }

    companion object {
        private const val ARG_PARAMS = "ShortcutEditorScreen.params"

        @JvmStatic
        fun newInstance(params: PossibleDestinationsRequest): ShortcutEditorScreen =
            ShortcutEditorScreen().apply { arguments = Bundle().apply { putString(ARG_PARAMS, params.serialize()) } }
    }
}
