/*
 * Supplies the string resources for a location picker's leave-editing and delete confirmations.
 * The constructor gets a location search navigator and an icon picker from the shared instance
 * provider. It passes them to LocationPickerController along with the context, launcher, view
 * model and result caller. The parent controller asks for these resource ids and texts when it
 * builds its dialogs.
 */
package app.core

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import de.talnolor.android.R
/**
 * Child components get distinct scope keys, "<scope>.locationSearch" and "<scope>.iconPicker". The
 * provider must be a ScreenFactory2, otherwise the cast throws.
 */
class FavoriteDeleteDialogHelper(talnolorView: BaseScreenFragment,
                                 activityResultLauncher: ActivityResultLauncher<Array<String>>,
                                 talnolorViewNavigation: NavigationTarget,
                                 viewModel: FavoriteLocationViewModel,
                                 scope: String, activityResultCaller: ActivityResultCaller
) : LocationPickerController(
    talnolorView.requireContext(), activityResultLauncher, viewModel,
    (InstanceProvider.getInstance() as ScreenFactory2).createLocationSearchNavigator(talnolorViewNavigation,
        talnolorView, "$scope.locationSearch"),
    (InstanceProvider.getInstance() as ScreenFactory2).createIconPicker(talnolorViewNavigation,
        talnolorView, "$scope.iconPicker").create(talnolorView.requireContext(), activityResultCaller),
    activityResultCaller
) {
    /**
     * The stay and leave labels go with the question from getQuestionResId.
     */
    override fun getNegativeButtonResId(): Int = R.string.haf_kids_stay
    override fun getPositiveButtonResId(): Int = R.string.haf_kids_leave
    override fun getQuestionResId(): Int =
        R.string.haf_kids_favorite_edit_confirm_cancel
    /**
     * The cancel and delete labels go with deleteConfirmText.
     */
    override fun getDeleteNegativeButtonResId(): Int = R.string.haf_cancel
    override fun getDeletePositiveButtonResId(): Int = R.string.haf_delete
    /**
     * This is a getter, so the current candidate is read on every access. A null candidate or
     * title becomes an empty string inside the strong tags. A null result from fromHtml also falls
     * back to an empty string.
     */
    override val deleteConfirmText: CharSequence get() =
        de.talnolor.utils.fromHtml(
            context.getString(
                R.string.haf_kids_favorite_edit_confirm_delete,
                "<strong>${viewModel.candidateValue.value?.title ?: ""}</strong>"
            )
        ) ?: ""
}
