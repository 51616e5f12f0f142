/*
 * Puts a login gate in front of a subclass's content view. onCreateView returns an empty full-size
 * ConstraintLayout, and onViewCreated loads a token off the main thread. It then either adds the
 * reflectively created login fragment as a child or inflates the subclass content into that
 * layout. Two local broadcast receivers live from onViewCreated to onDestroyView. A successful
 * auth result swaps the login fragment for the content, any other result goes back, and a logout
 * replaces every child fragment with the login fragment. The container and savedInstanceState
 * fields carry state from onCreateView into these later callbacks.
 */
package app.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalCoroutinesApi::class)
abstract class BaseLoginFragment : ViewBindingAdapters() {

    /**
     * Instantiated once by reflection from its class name; the safe cast yields null if the
     * instance is not a Fragment, and every use below then does nothing.
     */
    private val loginFragment: Fragment? by lazy {
        Class.forName("de.talnolor.openid.OpenIdLoginDialog").newInstance() as? Fragment
    }
    /**
     * Falls back to "Booking" when viewNavigator or its current stack is null, as TagResolver
     * does.
     */
    val bookingTag: String by lazy {
        TagResolver.resolveTag(viewNavigator)
    }
    /**
     * Keyed by bookingTag with the activity as owner, so fragments of one activity that resolve
     * the same tag share one instance, which outlives this fragment.
     */
    val bookingParams: BookingNavigationViewModel by lazy {
        requireActivity().run {
            ViewModelProvider(this).get(bookingTag, BookingNavigationViewModel::class.java)
        }
    }

    private var savedInstanceState: Bundle? = null
    private var container: ConstraintLayout? = null

    abstract fun createContentView(inflater: LayoutInflater, container: ConstraintLayout): View

    open fun onLoginViewReady() {}

    open fun clearLoginView() {}

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Stored for proceedWithLogin, which runs later from a broadcast and passes it to
        // attachLoginView.
        this.savedInstanceState = savedInstanceState
        return ConstraintLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            // A generated id is needed because onViewCreated and the logout receiver add child
            // fragments into this view by its id.
            id = View.generateViewId()
            // Kept so attachLoginView can add the content view and onResume and onDestroyView can
            // count its children.
            this@BaseLoginFragment.container = this
        }
    }

    object TagResolver {

        fun resolveTag(navigation: ScreenNavigator2?): String {
            return navigation?.currentStack?.tag ?: bookingModuleTag
        }

        const val bookingModuleTag = "Booking"
    }

    final override fun onResume() {
        super.onResume()
        // Notifies only when the container has exactly one child; with none, nothing is shown yet
        // and attachLoginView will notify later.
        container?.takeIf {
            it.childCount == 1
        }?.let {
            onLoginViewReady()
        }
    }

    private val authResultReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, loginResult: Intent?) {
            // A null intent, a missing extra or any value other than "SUCCEEDED" counts as failure
            // and triggers the back action.
            when (loginResult?.getStringExtra("de.talnolor.openid.extra.AUTH_RESULT")) {
                "SUCCEEDED" -> proceedWithLogin()
                else -> popAction()
            }
        }

        private fun popAction() {
            handleBackAction()
        }

        private fun proceedWithLogin() {
            // The token loads off the main thread and the fragment swap is posted to the main
            // thread, where fragment transactions and view changes must run; a null token leaves
            // the login fragment in place.
            GlobalScope.launch {
                controller.tokenLoader()?.let {
                    withLoginFragment {
                        MainScope().launch {
                            removeLoginFragment()
                            attachLoginView(savedInstanceState)
                        }
                    }
                }
            }
        }

        private inline fun withLoginFragment(execute: Fragment.() -> Unit) {
            loginFragment?.also(execute)
        }
    }

    val controller: EntitlementApi by lazy {
        EntitlementApi(requireContext())
    }

    // Shows the login screen again unless it is already the only child fragment
    private val logoutReceiver = object :BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            // Skips the reload when the login fragment is already the only child fragment, so
            // repeated logout broadcasts do not add it again.
            loginFragment?.takeUnless {
                childFragmentManager.fragments.run {
                    size == 1 && contains(it)
                }
            }?.run {
                // Drops the content view so only the login fragment's view remains in the
                // container.
                container?.removeAllViews()
                val f = this@BaseLoginFragment.childFragmentManager.beginTransaction()
                this@BaseLoginFragment.childFragmentManager.fragments.forEach {
                    f.remove(it)
                }
                // All removals and the add share one transaction, executed immediately and
                // permitted even after state has been saved.
                f.add(this@BaseLoginFragment.requireView().id, this, loginFragmentTag)
                f.commitNowAllowingStateLoss()
            }
        }
    }

    private fun removeLoginFragment() {
        // commitAllowingStateLoss is asynchronous, so the removal may take effect after
        // attachLoginView has already added the content view.
        loginFragment?.let {
            childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered once per view and unregistered in onDestroyView, pairing each registration
        // with one view lifetime.
        LocalBroadcastManager
            .getInstance(requireActivity())
            .registerReceiver(
                   logoutReceiver, IntentFilter().apply {
                       addAction("de.talnolor.openid.action.LOGOUT")
                   }
            )
        LocalBroadcastManager
            .getInstance(requireActivity())
            .registerReceiver(
                authResultReceiver, IntentFilter().apply {
                    addAction("de.talnolor.openid.action.AUTH_RESULT")
                }
            )
        // Evaluated on the main thread before launching because the lazy initializer calls
        // requireContext, which throws once the fragment is detached.
        val api = controller
        GlobalScope.launch {
            val token = api.tokenLoader()
            MainScope().launch {
                // Skipped when this view has been destroyed in the meantime.
                if (this@BaseLoginFragment.view !== view) return@launch
                // Without a token, show the login fragment. With one, attach the content view
                // directly on the main thread.
                if (token == null) {
                    // When loginFragment is null, neither the login UI nor the content view is
                    // shown.
                    loginFragment?.let {
                        childFragmentManager
                            .beginTransaction()
                            .add(view.id, it, loginFragmentTag)
                            .commitAllowingStateLoss()
                    }
                } else {
                    attachLoginView(savedInstanceState)
                }
            }
        }
    }

    /**
     * Inflates the subclass content into container, then calls onLoginViewReady only if resumed;
     * otherwise onResume does it once the fragment resumes.
     */
    private fun attachLoginView(savedInstanceState: Bundle? = null) {
       container?.let {
           LayoutInflater.from(requireContext()).run {
               createContentView(this, it).also(it::addView)
           }
       }
       takeIf { it.isResumed }?.run {
            onLoginViewReady()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        with(LocalBroadcastManager.getInstance(requireActivity())) {
            unregisterReceiver(authResultReceiver)
            unregisterReceiver(logoutReceiver)
        }
        // Mirrors onResume: clearLoginView runs only when the container holds exactly one child.
        container?.takeIf {
            it.childCount == 1
        }?.let {
            clearLoginView()
        }
    }

    companion object {
        /**
         * Tag under which the login fragment is added to childFragmentManager.
         */
        const val loginFragmentTag = "loginScreen"
    }

}
