/*
 * Shows a debug tree of runtime information in a RecyclerView and lets the user share a text dump
 * of it from the options menu. The tree root comes from RuntimeInfoCollector. A configuration
 * section is added to it with toggles and text entries, each tied to a string key, covering map
 * debug info, WebView debugging, HCI URL and layout overrides, and a fake GPS position. The list
 * is looked up lazily from the fragment's view, so it may only be read once onCreateView has
 * returned, which onViewCreated ensures.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.utils.sendMessage
class RuntimeInfoFragment : Fragment() {
    /**
     * Resolved on first access and then cached, so the first read must come after the view exists,
     * and later reads keep returning that same list.
     */
    private val runtimeInfoList by lazy {
        requireView().findViewById<RecyclerView>(R.id.list_runtime_info)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the menu callbacks below are not invoked, and the share item never
        // appears.
        setHasOptionsMenu(true)
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.haf_debug_runtimeinfo, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.haf_tab_runtime_info, container, false)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menu_share) {
            // The dump is generated again on each share tap, so it reflects the runtime state at
            // that moment.
            requireContext().sendMessage("",
                RuntimeInfoCollector.dumpRuntimeInfo(requireContext()))
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        runtimeInfoList.adapter = DebugInfoAdapter2().apply {
            // A fresh root is generated every time the view is created, and the configuration
            // section is attached to it as a child.
            setRoot(RuntimeInfoCollector.generateRuntimeInfoNode(requireContext()).apply {
                addChild(
                    TitledItem(getString(R.string.haf_debug_config_title)).apply {
                        // Toggles take a context, a label and a key, while the text entries below
                        // take only a label and a key.
                        addChild(
                            ToggleSettingItem.Factory.create(
                                requireContext(),
                                getString(R.string.haf_debug_map_enabled),
                                "debug_map_info"
                            )
                        )
                        addChild(
                            ToggleSettingItem.Factory.create(
                                requireContext(),
                                getString(R.string.haf_debug_webview_enabled),
                                "webview_debugging"
                            )
                        )
                        addChild(
                            ToggleSettingItem.Factory.create(
                                requireContext(),
                                getString(R.string.haf_hci_url_override),
                                "hci_url_override_enable"
                            )
                        )
                        // Each text entry follows the toggle for the same feature; here the URL
                        // value sits under the URL override toggle.
                        addChild(
                            PreferenceTextItem.Factory.create(
                                getString(R.string.haf_hci_url_override_hint),
                                "hci_url_override_url"
                            )
                        )
                        addChild(
                            ToggleSettingItem.Factory.create(
                                requireContext(),
                                getString(R.string.haf_hci_layout_override_header),
                                "hci_layout_override_enable"
                            )
                        )
                        addChild(
                            PreferenceTextItem.Factory.create(
                                getString(R.string.haf_hci_layout_override_hint),
                                "hci_layout_override_value"
                            )
                        )
                        addChild(
                            ToggleSettingItem.Factory.create(
                                requireContext(),
                                getString(R.string.haf_gps_fake),
                                "gps_fake_enable"
                            )
                        )
                        // Latitude and longitude are separate keys, completing the fake GPS group
                        // started by the toggle above.
                        addChild(
                            PreferenceTextItem.Factory.create(
                                getString(R.string.haf_gps_fake_lat),
                                "gps_fake_lat"
                            )
                        )
                        addChild(
                            PreferenceTextItem.Factory.create(
                                getString(R.string.haf_gps_fake_lon),
                                "gps_fake_lon"
                            )
                        )
                    }
                )
            })
        }
    }
}
