package app.core

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import de.talnolor.android.R

/**
 * The OpenID login of the menu entry "openid_login": the sign-in service's login until signed in,
 * then the signed-in state.
 */
class OpenIdLoginScreen : BaseLoginFragment() {
    override fun createContentView(inflater: LayoutInflater, container: ConstraintLayout): View =
        TextView(inflater.context).apply { setText(R.string.haf_openid_signed_in) }
}
