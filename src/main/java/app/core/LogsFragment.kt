/*
 * Shows a logs tab with a list of request logs and a switch that reads and writes the
 * logging_enabled flag in the default shared preferences. The list adapter is bound to the view
 * lifecycle owner. The switch starts from the stored value, which is false when unset, and saves
 * each change.
 */
package app.core

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import de.talnolor.android.R

class LogsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, root: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_tab_logs, root, false)
        val listView = view.findViewById<RecyclerView>(R.id.list_logs)
        listView?.let {
            it.adapter = RequestLogAdapter(requireContext(), viewLifecycleOwner)
        }

        val checkBox = view.findViewById<SwitchMaterial>(R.id.check_logs)
        checkBox?.let {
            val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
            it.isChecked = prefs.getBoolean("logging_enabled", false)
            // The listener is attached after isChecked is set, so loading the stored value does
            // not write it back.
            it.setOnCheckedChangeListener { buttonView, state -> saveLoggingEnabled(prefs, buttonView, state) }
        }

        return view
    }

    private fun saveLoggingEnabled(
        sharedPreferences: SharedPreferences,
        buttonView: CompoundButton,
        state: Boolean
    ) {
        // Inside this scope block, apply() resolves to the editor's own member, which stores the
        // change without blocking the caller.
        sharedPreferences.edit().apply {
            putBoolean("logging_enabled", state)
            apply()
        }
    }

}
