/*
 * Builds a debug tree from the shared preference files that carry the runtime-info prefix and
 * renders it as text. generateRuntimeInfoNode makes one titled node per file with one named value
 * per entry, and dumpRuntimeInfo formats each group and joins the groups with newlines.
 */
package app.core

import android.content.Context

import java.io.File

object RuntimeInfoCollector {

    @JvmStatic
    fun generateRuntimeInfoNode(context: Context): TreeAdapter.Node {
        val sharedPrefRoot = TreeAdapter.Node()
        // If the shared_prefs directory is missing or is not a directory, the returned root has no
        // children.
        File(context.applicationInfo.dataDir, "shared_prefs")
            .takeIf { it.exists() && it.isDirectory }
            ?.list()
            ?.filter { it.startsWith("haf_debug_runtime_info_") }
            ?.forEach { walletName ->
                val cleanString = walletName.removeSuffix(".xml")
                    .removePrefix("haf_debug_runtime_info_")
                // The title drops .xml and the prefix, so haf_debug_runtime_info_net.xml gives
                // net; null values show as the text null.
                val sharedPref = TitledItem(cleanString)
                    .apply { context.getSharedPreferences(walletName.removeSuffix(".xml"), 0).all.forEach { addChild(NamedValue(it.key, it.value?.toString() ?: "null")) } }
                sharedPrefRoot.addChild(sharedPref)
            }
        return sharedPrefRoot
    }

    @JvmStatic
    fun dumpRuntimeInfo(context: Context): String {
        val runtimeInfo = generateRuntimeInfoNode(context)
        return runtimeInfo.getChildren().joinToString("\n", transform = RuntimeInfoFormatter)
    }

    private object RuntimeInfoFormatter : (TreeAdapter.Node) -> String {
        override fun invoke(infoGroupNode: TreeAdapter.Node): String = buildString {
            // A group that is not a TitledItem gets a null title, which is written as the text
            // null.
            append((infoGroupNode as? TitledItem)?.title)
            append("\n\t")
            infoGroupNode.getChildren().joinTo(this, "\n\t", transform = EntryNodeFormatter)
        }
    }
}
