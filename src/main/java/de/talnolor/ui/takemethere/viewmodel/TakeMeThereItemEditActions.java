/*
 * Handles the user actions of the item edit screen and applies their results to the shared edit
 * model: location picking, current position, icon choice, contact import, saving, deleting and
 * cancelling. Pickers and screens report back through callbacks that call the model's setters.
 * Bitmaps from every image source pass through applyBitmap, which ignores null. Saving, deleting
 * and cancelling end in goBack, and the destructive ones first ask through a yes/no dialog.
 * Missing location or contacts permission leads to a snackbar instead of the action.
 */
package de.talnolor.ui.takemethere.viewmodel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import android.view.View;
import android.widget.Toast;

import de.talnolor.android.R;
import de.talnolor.app.ActivityResultListener;
import de.talnolor.app.AppContext;
import de.talnolor.app.permission.ContactsPermission;
import de.talnolor.app.permission.LocationPermission;
import de.talnolor.data.takemethere.TakeMeThereItemStore;
import de.talnolor.location.service.LocationCallback;
import de.talnolor.proguard.KeepViewModel;
import de.talnolor.screen.ScreenHost;
import de.talnolor.ui.location.LocationPickerScreen;
import de.talnolor.ui.takemethere.screen.ItemSelectScreen;
import de.talnolor.ui.takemethere.screen.NameEditScreen;
import de.talnolor.utils.IconHelper;
import de.talnolor.utils.IconPicker;
import de.talnolor.utils.ImagePicker;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.LocationRequest;
import de.talnolor.utils.ProfileUtils;
import com.google.android.material.snackbar.Snackbar;

/**
 * Encapsulates user-actions for the take me there item edit screen.
 */
@KeepViewModel
public class TakeMeThereItemEditActions {

    @DrawableRes
    static final int emojiMaskRes = R.drawable.haf_emoji_mask;
    @NonNull
    protected final AppContext appContext;
    @NonNull
    protected final ScreenHost screenHost;
    private final ScreenHost returnScreen;
    @NonNull
    protected final TakeMeThereItemEditModel model;
    private final LocationPermission locationPermission;
    private final ContactsPermission contactsPermission;
    /**
     * Picked bitmaps are masked with the emoji mask drawable and handed to applyBitmap.
     */
    private ImagePicker imagePicker;

    public TakeMeThereItemEditActions(@NonNull AppContext appContext, @NonNull TakeMeThereItemEditModel model,
                                      @NonNull ScreenHost screenHost, ScreenHost returnScreen) {
        this.appContext = appContext;
        this.screenHost = screenHost;
        this.returnScreen = returnScreen;
        this.model = model;
        locationPermission = new LocationPermission(appContext.getContext());
        contactsPermission = new ContactsPermission(appContext.getContext());
        Drawable emojiMask = ContextCompat.getDrawable(appContext.getContext(), emojiMaskRes);
        imagePicker = new ImagePicker(appContext.getActivity(), bitmap -> applyBitmap(bitmap), emojiMask);
    }

    public void goBack() {
        // Returns to the screen given at construction.
        appContext.getActivity().showScreen(returnScreen, null, 9);
    }

    public void selectLocation(View view) {
        LocationPickerScreen locationPickerScreen = new LocationPickerScreen(appContext, screenHost, location -> model.setLocation(location), 0);
        // getLocationName returns an empty string when no location is set, so the input is
        // prefilled in that case too. It is skipped only when a set location has a null name.
        if (model.getLocationName() != null) {
            locationPickerScreen.setInputText(model.getLocationName(), true);
        }
        appContext.getActivity().showScreen(locationPickerScreen, screenHost, 7);
    }

    public void setCurrentPosition(View view) {
        requestLocation(location -> model.setLocation(location));
    }

    protected void requestLocation(LocationCallback callback) {
        if (locationPermission.isGranted()) {
            // The position arrives asynchronously through the callback. No request is started
            // without permission.
            new LocationRequest(appContext.getActivity(), null, null, callback, 0).start();
        } else {
            showPermissionSnackbar(R.string.haf_permission_location_snackbar, R.string.haf_permission_location_snackbar_action);
        }
    }

    private void showPermissionSnackbar(int txt, int action) {
        // The snackbar action opens the system settings page for this app's own package, where the
        // user can grant the permission.
        Snackbar.make(screenHost.getView(), txt, 0).setAction(action, v -> appContext.getActivity().startActivity(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", appContext.getContext().getPackageName(), null)))).show();
    }

    public void saveItem(View view) {
        try {
            validateAndSave();
        } catch (IllegalArgumentException ex) {
            Toast.makeText(appContext.getContext(), appContext.getContext().getString(R.string.haf_takemethere_saving_error), Toast.LENGTH_SHORT).show();
            goBack();
        }
    }

    private void validateAndSave() {
        if (!model.isInputComplete()) {
            // Incomplete input is not saved. The screen stays open and the model is switched into
            // check mode.
            model.setCheckInputMode(true);
        } else if (model.isNameTaken()) {
            // The existing name is kept only if the user answers yes. The save then runs in the
            // dialog callback, not in this call.
            confirmNameExists(() -> {
                // The model's own original name is passed, so a renamed item replaces its earlier
                // store entry instead of being added twice.
                model.saveToStore(model.getOriginalName());
                goBack();
            });
        } else {
            model.saveToStore(model.getOriginalName());
            goBack();
        }
    }

    public void importContact() {
        if (contactsPermission.isGranted()) {
            // Contacts permission alone is not enough: launchIntentForResult also does nothing
            // when no activity can handle the pick intent.
            launchIntentForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 555, o -> {
                Uri contactUri = (Uri) o;
                if (contactUri != null) {
                    // Passing true notifies the name property, so the name field shows the
                    // imported name.
                    model.setName(ProfileUtils.getNameFromContacts(appContext.getContext(), contactUri), true);
                    Uri uri = ProfileUtils.getImageUriFromContacts(appContext.getContext(), contactUri);
                    if (uri != null) {
                        // A contact without a photo leaves the current icon unchanged.
                        applyBitmap(new ImageUtils().getPickerResult(appContext.getActivity(), uri));
                    }
                }
            });
        } else {
            showPermissionSnackbar(R.string.haf_permission_contacts_snackbar, R.string.haf_permission_contacts_snackbar_action);
        }
    }

    public void deleteItem(View view) {
        // Only an item already in the store can be deleted. It is removed under the name it was
        // loaded or last saved with, not under an edited name.
        if (model.getOriginalName() != null) {
            confirmDelete(() -> {
                TakeMeThereItemStore.getInstance().removeItem(model.getOriginalName());
                goBack();
            });
        }
    }

    public void selectImage(View view) {
        PopupMenu popupMenu = new PopupMenu(appContext.getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.haf_takemethere_icon_edit, popupMenu.getMenu());
        PopupMenu.OnMenuItemClickListener clickListener = item -> {
            switch (item.getItemId()) {
                case R.id.haf_emoji:
                    openIconPicker();
                    return true;
                case R.id.haf_image_gallery:
                    openImagePicker();
                    return true;
                case R.id.haf_contact:
                    importContact();
                    return true;
                case R.id.haf_initials_text:
                    openInitialsEditor();
                    return true;
                case R.id.haf_item:
                    openItemSelection();
                    return true;
            }
            return false;
        };
        popupMenu.setOnMenuItemClickListener(clickListener);
        // With a single menu entry its action runs at once and no menu is shown. Unknown item ids
        // return false and do nothing.
        if (popupMenu.getMenu().size() == 1) {
            clickListener.onMenuItemClick(popupMenu.getMenu().getItem(0));
        } else {
            popupMenu.show();
        }
    }

    /**
     * Shows the item select screen.
     */
    void openItemSelection() {
        ItemSelectScreen screen = new ItemSelectScreen(appContext, screenHost, model.getOriginalLocationName());
        screen.setSelectionListener(item -> {
            if (item != null) {
                // setEmojiWithName may also replace the item's name with the emoji's name.
                model.setEmojiWithName(item.getEmoji());
            }
        });
        appContext.getActivity().showScreen(screen, screenHost, 7);
    }

    /**
     * Lets the user pick an image for this item.
     */
    void openImagePicker() {
        imagePicker.show();
    }

    /**
     * Opens the icon/emoji picker to select an icon for the item.
     */
    void openIconPicker() {
        new IconPicker(appContext.getActivity(), bitmap -> applyBitmap(bitmap)).setMaskResource(emojiMaskRes).show();
    }

    /**
     * Launches an intent for result if any activity can handle it.
     *
     * @param intent        The intent.
     * @param requestCode   The request code used by the listener to identify the intent.
     * @param resultListener The listener for the result.
     */
    private void launchIntentForResult(Intent intent, int requestCode, ActivityResultListener resultListener) {
        if (!appContext.getContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            // The listener is registered before the activity starts, so the result of this request
            // can reach it.
            appContext.getActivity().setActivityResultListener(resultListener);
            appContext.getActivity().startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Opens the initials editor.
     */
    void openInitialsEditor() {
        String initials = model.getInitials();
        // An empty or missing initials value is prefilled from the current name, if there is one.
        if ((initials == null || initials.length() == 0) && model.getName() != null) {
            initials = IconHelper.getInitialsFromName(model.getName());
        }
        NameEditScreen nameEditScreen = new NameEditScreen(appContext, screenHost, initials);
        nameEditScreen.setListener(text -> model.setInitials(text));
        appContext.getActivity().showScreen(nameEditScreen, screenHost, 7);
    }

    public void cancelEditing() {
        // A new incomplete item starts as changed in the model, so cancelling it asks for
        // confirmation too.
        if (model.isChanged()) {
            confirmCancel(() -> goBack());
        } else {
            goBack();
        }
    }

    protected void confirmNameExists(Runnable confirm) {
        showConfirmDialog(confirm, appContext.getContext().getString(R.string.haf_takemethere_edit_name_exists, model.getName()));
    }

    protected void confirmCancel(Runnable confirm) {
        showConfirmDialog(confirm, appContext.getContext().getString(R.string.haf_takemethere_edit_confirm_cancel));
    }

    protected void confirmDelete(Runnable confirm) {
        showConfirmDialog(confirm, appContext.getContext().getString(R.string.haf_takemethere_edit_confirm_delete));
    }

    private void showConfirmDialog(Runnable confirm, String msg) {
        new AlertDialog.Builder(appContext.getContext())
                .setMessage(msg)
                .setPositiveButton(R.string.haf_yes, (dialog, which) -> confirm.run())
                .setNegativeButton(R.string.haf_no, null).show();
    }

    private void applyBitmap(@Nullable Bitmap result) {
        // A null bitmap, whatever the source, leaves the icon as it was.
        if (result != null) {
            model.setImage(result);
        }
    }
}
