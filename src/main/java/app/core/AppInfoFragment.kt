package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.utils.ViewUtils

/**
 * Displays general application infos:
 *
 *  - App Name
 *  - Copyright
 *  - Licenses
 *  - A table of info lines
 */
class AppInfoFragment : BaseScreenFragment() {

    /**
     * Called from the initializer, so it runs once per instance before onCreateView.
     */
    init {
        enableDefaultMenuActions()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        title = requireContext().resources.getString(R.string.haf_settings_about)
        // attachToRoot is false because the framework attaches the returned view; the cast
        // requires the layout root to be a ViewGroup.
        val view = inflater.inflate(R.layout.haf_screen_app_info, container, false) as ViewGroup
        bindAppInfo(inflater, view, AppInfoHelper(activity))
        return view
    }

    companion object {

        private fun bindAppInfo(
            inflater: LayoutInflater,
            group: ViewGroup?,
            appInfo: AppInfoHelper
        ) {
            // Each lookup is null-safe, so a layout lacking one of these ids just skips that
            // binding.
            group?.findViewById<TextView>(R.id.text_title)?.text = appInfo.appName
            group?.findViewById<TextView>(R.id.text_app_info_copyright)?.text = appInfo.copyright
            group?.findViewById<View>(R.id.text_app_info_legal)?.setOnClickListener {
                onLegalClicked(
                    appInfo,
                    it
                )
            }
            group?.findViewById<TableLayout>(R.id.table_app_info)?.let { table ->
                ViewUtils.setVisible(table, AppInfoHelper.isSystemInfoEnabled())

                appInfo.items.forEach {
                    addInfoRow(
                        table,
                        inflater,
                        it
                    )
                }

            }
        }

        private fun onLegalClicked(appInfo: AppInfoHelper, it: View) {
            appInfo.showLicenses()
        }

        private fun addInfoRow(
            table: TableLayout,
            inflater: LayoutInflater,
            item: AppInfoHelper.InfoItem
        ) {
            // The table is passed only so the row gets matching layout params; the row is attached
            // by the addView call below.
            val row = inflater.inflate(R.layout.haf_row_app_info, table, false) as TableRow
            row.findViewById<TextView>(R.id.text_app_info_label)?.text = item.title
            val textValue = row.findViewById<TextView>(R.id.text_app_info_value)
            textValue?.text = item.value

            item.action?.apply {
                textValue?.setOnClickListener {
                    onRowClicked(this, it)
                }
            }

            table.addView(row)
        }

        private fun onRowClicked(runnable: Runnable, view: View) {
            runnable.run()
        }
    }
}
