/*
 * Builds a debug tab that lists, for each class named in a fixed map and present at runtime, a
 * titled group of that class's declared fields with their values read by reflection. The groups
 * hang off one root tree node, which is handed to a list adapter when the view is created.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.utils.classExists
import de.talnolor.utils.tryGetClass
import de.talnolor.utils.tryGetValue

class BuildInfoFragment : Fragment() {

    companion object {
        /**
         * Maps a fully qualified class name to its group title. Map order sets group order, and
         * classes missing at runtime are skipped.
         */
        val buildConfigLabels = mapOf(
            "de.talnolor.android.BuildConfig" to "TALNOLOR App",
            "com.siemens.sdk.flow.BuildConfig" to "TRM"
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.haf_tab_build_info, container, false)
        val recyclerView: RecyclerView = view.findViewById(R.id.list_build_info)!!

        // One group per BuildConfig class present at runtime, listing all its declared fields
        recyclerView.adapter = DebugInfoAdapter().apply {
            setRoot(TreeAdapter.Node().apply {
                buildConfigLabels.forEach { (className, title) ->
                    if (classExists(className)) {
                        addChild(TitledItem(title).apply {
                            tryGetClass(className)?.declaredFields?.forEach { field ->
                                addChild(NamedValue(field.name, tryGetValue(field, null)?.toString() ?: "null"))
                            }
                        })
                    }
                }
            })
        }
        return view
    }

}
