/*
 * Stack menu entry tagged kidsapp_conn_options that shows connection options at the bottom, under
 * the settings title and icon.
 */
package de.talnolor.app.menu.navigationactions

import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import app.core.ConnectionOptionsFragment
import app.core.ConnectionRequestParamsViewModel
import app.core.BaseScreenFragment

object KidsConnectionOptions : DefaultStackNavigationAction(
    "kidsapp_conn_options", R.string.haf_nav_title_settings,
    R.drawable.haf_menu_settings
) {

    override fun createScreen(activity: FragmentActivity): BaseScreenFragment {
        // Each screen is created with the CurrentGlobalRequest scope of the request params view
        // model.
        return ConnectionOptionsFragment.newInstance(
            ConnectionRequestParamsViewModel.Scope.CurrentGlobalRequest
        )
    }

}
