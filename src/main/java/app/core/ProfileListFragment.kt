/*
 * Shows the stored request profiles in a list and lets the user pick one, or act on it with a long
 * press or a swipe. The view observes ProfileStorage's profile LiveData to fill a
 * ProfileListAdapter, and its history LiveData to toast errors, both tied to the view lifecycle. A
 * single ProfileItemListener handles taps, long presses and swipes for every row, reading the
 * profile from the row's tag. When the fragment was built through ProfileListFactory with a
 * request code, a tap sends the chosen profile id back through FragmentResultManager before
 * navigating back.
 */
package app.core

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.ui.view.HorizontalSwipeLayout
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.showToast
import de.talnolor.utils.material.createSnackbar

class ProfileListFragment : BaseScreenFragment() {
    private var adapter: ProfileListAdapter? = null

    /**
     * Lazy, so arguments are read on first use; it stays null when the fragment was created
     * without ProfileListFactory, and then onClick dispatches no result.
     */
    private val requestCode: String? by lazy {
        arguments?.getString("de.talnolor.fragmentarguments.profiles.REQ_CODE")
    }

    init {
        setTitle(de.talnolor.android.R.string.haf_option_profile_select)
        enableDefaultMenuActions()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) :View? {
        // One listener object is handed to the adapter as the click, long-click and swipe handler.
        val clickHandler = ProfileItemListener()
        adapter = ProfileListAdapter(requireContext(), clickHandler, clickHandler, clickHandler)

        // Bound to viewLifecycleOwner, so the observer is removed with the view and registered
        // again on each onCreateView.
        ProfileStorage.getInstance().getAllLiveData().observe(viewLifecycleOwner, { items ->
            // set an empty list if items are null
            adapter?.setItems(items ?: emptyList())
        })

        ProfileStorage.getInstance().historyLiveData.observeEvent(viewLifecycleOwner) { showError(it) }

        return (inflater.inflate(de.talnolor.android.R.layout.haf_screen_profile_list, container, false) as ViewGroup).apply {
            val listView = findViewById<ListView>(de.talnolor.android.R.id.list_profiles)!!
            listView.emptyView = findViewById(de.talnolor.android.R.id.profile_list_empty)
            listView.adapter = adapter

            // A boolean resource decides whether the list keeps its dividers.
            if (!resources.getBoolean(de.talnolor.android.R.bool.haf_dividers_enabled)) {
                listView.divider = null
            }
        }
    }

    /**
     * Redraws the rows each time the screen resumes, before the base class resume logic runs.
     */
    override fun onResume() {
        adapter?.notifyDataSetChanged()
        super.onResume()
    }

    private fun showError(error: RequestError?) {
        if (error != null) {
            requireContext().showToast(ErrorMessageFormatter.formatErrorForOutput(requireContext(), error))
        }
    }

    inner class ProfileItemListener : View.OnClickListener, View.OnLongClickListener, HorizontalSwipeLayout.SwipeListener {

        override fun onClick(v: View) {
            // A row without a profile tag gives null, which is then sent as a null id.
            val profile = v.getTag(de.talnolor.android.R.id.tag_profile) as? RequestProfile
            val req = requestCode

            if (req != null) {
                val extras = Bundle().apply {
                    putString("de.talnolor.fragmentresults.profiles.ID", profile?.id)
                }

                FragmentResultManager.dispatchResult(req, extras)
            }
            // Navigates back whether or not a result was dispatched.
            handleBackAction()
        }

        /**
         * Returns false for rows without a profile, so the long press is not consumed; otherwise
         * it shows a yes/no confirmation and consumes it.
         */
        override fun onLongClick(view: View): Boolean {
            val profile = view.getTag(de.talnolor.android.R.id.tag_profile) as? RequestProfile
                    ?: return false

            AlertDialog.Builder(view.context)
                    .setMessage(de.talnolor.android.R.string.haf_profiles_delete)
                    .setPositiveButton(de.talnolor.android.R.string.haf_yes) { dialogInterface: DialogInterface, i: Int ->
                        deleteProfile(profile, dialogInterface, i)
                    }
                    .setNegativeButton(de.talnolor.android.R.string.haf_no, null)
                    .show()
            return true
        }

        /**
         * Runs from the positive button: passes the profile to ProfileStorage.addLocation and
         * closes the dialog.
         */
        private fun deleteProfile(profile: RequestProfile, dialogInterface: DialogInterface, i: Int) {
            ProfileStorage.getInstance().addLocation(profile)
            dialogInterface.dismiss()
        }

        /**
         * Passes the swiped profile to ProfileStorage.addLocation and redraws the list right away,
         * then offers a long snackbar whose undo action reloads storage.
         */
        override fun onSwipe(v: View) {
            val profile = v.getTag(de.talnolor.android.R.id.tag_profile) as RequestProfile

            ProfileStorage.getInstance().addLocation(profile)

            adapter?.notifyDataSetChanged()

            // With no view there is nothing to attach the snackbar to, so the undo offer is
            // skipped.
            val view = this@ProfileListFragment.view ?: return
            val snackbar = view.createSnackbar(de.talnolor.android.R.string.haf_undo_delete_option, Snackbar.LENGTH_LONG)
            snackbar.setAction(de.talnolor.android.R.string.haf_undo) { v -> undoDelete(v) }
                    .show()
        }

        /**
         * Undo reloads all stored locations with loadLocations and redraws; it does not reinsert
         * the single profile.
         */
        private fun undoDelete(v: View) {
            ProfileStorage.getInstance().loadLocations()
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Stores the request code under the same argument key that requestCode reads; the two keys
     * must stay identical.
     */
    object ProfileListFactory {
        fun newInstance(fragmentRequestCode: String): ProfileListFragment {
            return ProfileListFragment().apply {
                val args = Bundle()
                args.putString("de.talnolor.fragmentarguments.profiles.REQ_CODE", fragmentRequestCode)
                this.arguments = args
            }
        }
    }

    companion object {
        const val defaultIndex = 0
    }
}
