/*
 * Sets up one location entry during onboarding: the home location or a favorite, each with an
 * icon, an alias and a location. The sealed OnboardingPage picks the texts, whether the name can
 * be edited, and the index used for lookup. The page inflates its layout once, binds the view
 * model's LiveData to the views, and passes clicks and permission results to a
 * FavoriteDeleteDialogHelper. postAction saves only a complete candidate and stores the success
 * callback, which runs when the view model's finish event arrives.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import de.talnolor.android.R
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.history.SmartLocationResourceProvider
import de.talnolor.ui.view.ErasableEditText
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.showToast
import de.talnolor.utils.livedata.bindDrawable
import de.talnolor.utils.livedata.bindText

class TakeMeThereOnboardingPage(
    onBoardingScreen: BaseScreenFragment,
    viewNavigation: ScreenNavigator2,
    page: OnboardingPage,
) : BasePage(onBoardingScreen), ProductFilterListener {
    val entry: OnboardingPage
    private lateinit var rootView: View
    /**
     * The view model is read in init when the presenter is built, so it is created during
     * construction. This property must stay declared above the init block so that it is already
     * set when init reads it.
     */
    private val viewModelLazy: Lazy<SmartLocationCandidateItem> = lazy(LazyViewModelProvider(onBoardingScreen, this))
    private val favoriteViewModel: SmartLocationCandidateItem
        get() = viewModelLazy.value
    private val presenter: FavoriteDeleteDialogHelper

    /**
     * Stays null until postAction starts a save, so a finish event that arrives before then runs
     * nothing.
     */
    private var onSuccessAction: Runnable? = null

    init {
        this.entry = page
        // Throws at construction if the screen has no permission request. The key includes the
        // page id, for example "OnboardingFavorite.0" for HomePage, so each page gets its own key.
        presenter = FavoriteDeleteDialogHelper(
            onBoardingScreen,
            onBoardingScreen.permissionsRequest!!,
            viewNavigation,
            favoriteViewModel,
            "OnboardingFavorite." + entry.getPageId(),
            onBoardingScreen
        )
    }

    override fun createView(container: ViewGroup): View {
        // The view is inflated and bound only once and reused on later calls, so the bindings
        // and observers are not attached again.
        if (!::rootView.isInitialized) {
            rootView = LayoutInflater.from(context).inflate(
                R.layout.haf_screen_takemethere_item_edit_onboarding,
                container,
                false
            )
            bindViews(rootView)
        }
        return rootView
    }

    override fun createPresenter(): LiveFlagProvider {
        return favoriteViewModel
    }

    private fun bindViews(view: View) {
        // Runs only once, because createView calls bindViews only on the first inflation.
        presenter.registerCallbacks()

        view.findViewById<View?>(R.id.layout_avatar)?.setOnClickListener { presenter.pickIcon(it) }
        val avatarIcon = view.findViewById<ImageView>(R.id.kidsapp_avatar_icon)
        avatarIcon.bindDrawable(fragment, favoriteViewModel.getIconDrawable(context))
        view.findViewById<ErasableEditText?>(R.id.input_takemethere_name)?.let {
            it.bindLiveData(fragment, favoriteViewModel.alias) { text -> favoriteViewModel.setAlias(text) }
            entry.nameHintRes?.let { nameHint -> it.setEditTextHint(nameHint) }
            // The editable name field and the read-only name text are shown the opposite way from
            // each other. When the name is hidden, the alias is still shown, but only as text.
            it.visibility = if (entry.isNameHidden) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView?>(R.id.text_takemethere_name)?.let {
            it.bindText(fragment, favoriteViewModel.alias)
            it.visibility = if (entry.isNameHidden) View.VISIBLE else View.GONE
        }
        view.findViewById<TextView?>(R.id.button_takemethere_location)?.let {
            it.bindText(fragment, favoriteViewModel.nameData)
            it.setHint(entry.locationHintRes)
            it.setOnClickListener { presenter.submitLocation() }
        }
        view.findViewById<TextView?>(R.id.text_takemethere_onboarding_page_description)?.let {
            it.setText(entry.descriptionRes)
        }

        val favoriteLocationViewModel = favoriteViewModel
        favoriteLocationViewModel.messageData.observeEvent(fragment) {
            context.showToast(it.get(context))
        }
        favoriteLocationViewModel.finishSignal.observeEvent(fragment) {
            onSuccessAction?.run()
        }
    }

    override fun postAction(onSuccess: Runnable) {
        // If there is no candidate yet or it is incomplete, nothing is saved and onSuccess is
        // never called.
        if (favoriteViewModel.candidateValue.value?.isComplete == true) {
            onSuccessAction = onSuccess
            favoriteViewModel.saveFavorite()
        }
    }

    /**
     * Permission results are handed to the presenter that asked for them.
     */
    override fun onFiltersChanged(result: Map<String, Boolean>) {
        presenter.onPermissionResult(result)
    }

    sealed class OnboardingPage(
        // Position of this page's location in the quick access history and in the template items
        private val pageId: Int,
        @StringRes val descriptionRes: Int,
        @StringRes val nameHintRes: Int?,
        @StringRes val locationHintRes: Int,
        val isNameHidden: Boolean
    ) {
        fun getPageId(): Int {
            return pageId
        }

        /**
         * Looks first in the stored history, then in the template items, then falls back to empty.
         * For example, with FavoritePage (pageId 1) and only one history item, getOrNull(1)
         * returns null, so template item 1 is used.
         */
        fun resolveLocation(context: Context): SmartLocationCandidate {
            return History.getQuickAccessLocationHistory().items.getOrNull(pageId)?.data
                ?: SmartLocationResourceProvider(context).templateItems.getOrNull(pageId)
                ?: SmartLocationCandidate.empty
        }

        /**
         * Index 0, no name hint, and an alias that is shown but cannot be edited.
         */
        object HomePage : OnboardingPage(
            0,
            R.string.haf_kids_onboarding_home_page_description,
            null,
            R.string.haf_kids_onboarding_home_page_location_hint,
            true
        )

        /**
         * Index 1, with an editable name and its own hint.
         */
        object FavoritePage : OnboardingPage(
            1,
            R.string.haf_kids_onboarding_favorite_page_text,
            R.string.haf_kids_onboarding_favorite_page_name_hint,
            R.string.haf_kids_onboarding_favorite_page_location_hint,
            false
        )
    }
}
