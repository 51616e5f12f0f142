/*
 * Shows one emergency contact, with photo, name and phone, and saves it when the page is finished.
 * The constructor builds the view model and an image picker whose result is pushed into that view
 * model. `createView` inflates the layout on its first call, then wires the photo click and the
 * two-way input bindings on every call. `postAction` saves through the view model and then hands
 * control back through the callback.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.ui.view.ErasableEditText;
import de.talnolor.utils.livedata.BindingUtils;

public final class EmergencyContactsPage extends BasePage {

    public EmergencyContactViewModel viewModel;
    public View rootView;
    /**
     * Picker results are forwarded to the view model only when non-null, so a null drawable leaves
     * the current image unchanged.
     */
    public final EmergencyContactImagePicker photoHandler;


    public EmergencyContactsPage(BaseScreenFragment fragment) {
        super(fragment);
        viewModel = new EmergencyContactViewModel(
                EmergencyContactRepository.getInstance(fragment.requireContext()),
                new ContextIconProvider(fragment.requireContext()));
        photoHandler = new EmergencyContactImagePicker(fragment, fragment.requireContext(),
                (drawable) -> {
                    if (drawable != null) {
                        viewModel.setImage(drawable);
                    }
                });
    }

    @Override
    public final LiveFlagProvider createPresenter() {
        // The view model doubles as the presenter handed to the base page.
        return viewModel;
    }

    /**
     * Requires `rootView` to be inflated, which is why `createView` calls it only after inflation.
     */
    public final void bindInputs() {
        BindingUtils.bindDrawable(rootView.findViewById(R.id.emergency_contact_image_photo), fragment, viewModel.getImage());
        BindingUtils.bindEditText(((ErasableEditText) rootView.findViewById(R.id.emergency_contact_input_name)).getInputEditText(), fragment, viewModel.getName());
        BindingUtils.bindEditText(((ErasableEditText) rootView.findViewById(R.id.emergency_contact_input_phonenumber)).getInputEditText(), fragment, viewModel.getPhone());

        // Only the first stored contact is edited; a null or empty list resets the form by setting
        // a null contact.
        viewModel.getContacts().observe(fragment, contacts -> {
            if (contacts != null && contacts.size() > 0) {
                viewModel.setContact(contacts.get(0));
            }
            else {
                viewModel.setContact((EmergencyContact) null);
            }
        });

    }

    /**
     * Opens the image menu through the parent fragment manager; like `bindInputs`, it needs
     * `rootView` to exist.
     */
    public final void bindPhotoClick() {
        rootView.findViewById(R.id.emergency_contact_photo_container).setOnClickListener(v -> {
            photoHandler.showEditImageMenu(fragment.getParentFragmentManager());
        });
    }

    @Override
    public final View createView(ViewGroup parent) {
        // Inflation and hints run once and the view is reused afterwards, but each call still
        // rebinds, so every call registers another observer on the contacts LiveData.
        if (rootView == null) {
            rootView = LayoutInflater.from(fragment.requireContext())
                        .inflate(R.layout.haf_view_kidsapp_onboarding_page_help_contacts,
                                parent, false);
            ((ErasableEditText) rootView.findViewById(R.id.emergency_contact_input_name)).setEditTextHint(R.string.haf_kids_onboarding_hint_contact_name);
            ((ErasableEditText) rootView.findViewById(R.id.emergency_contact_input_phonenumber)).setEditTextHint(R.string.haf_kids_onboarding_hint_contact_phone);
        }
        bindPhotoClick();
        bindInputs();
        return rootView;
    }

    @Override
    public final void postAction(Runnable onFinish) {
        // `save` is requested before `onFinish` runs, so the next step starts only after the save
        // call has returned.
        viewModel.save();
        onFinish.run();
    }
}
