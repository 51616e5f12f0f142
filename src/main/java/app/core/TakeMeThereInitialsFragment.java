/*
 * Lets the user edit initials for a location icon and hands them back to whoever opened the
 * screen, using FragmentResultManager under a request key. newInstance puts the starting text and
 * the key into the arguments. onCreate builds the SmartLocationIcon view model from saved state or
 * arguments, and onCreateView binds its icon and initials LiveData to the image and the edit text.
 * onDestroy dispatches the result unless the activity is only changing configuration. Callers
 * receive the value by registering with observeInitials under the same request key.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.android.R;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.livedata.BindingUtils;

public class TakeMeThereInitialsFragment extends ViewBindingAdapters {

    public SmartLocationIcon viewModel;
    public View rootView;
    public EditText initialsEditText;
    public String requestKey;

    /**
     * Null values are left out of the bundle, so onCreate falls back to empty initials and a null
     * request key.
     */
    public static TakeMeThereInitialsFragment newInstance(
            @Nullable String initials,
            @Nullable String requestKey) {
        TakeMeThereInitialsFragment fragment = new TakeMeThereInitialsFragment();
        Bundle args = new Bundle();

        if (initials != null) {
            args.putString(ARGUMENT_INITIALS, initials);
        }
        if (requestKey != null) {
            args.putString(ARGUMENT_REQUEST_KEY, requestKey);
        }
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String initials = requireArguments().getString(ARGUMENT_INITIALS, "");
        // Saved state wins over the arguments, so text typed before a recreation survives; the
        // argument value is used only if saved state lacks the key.
        if (savedInstanceState != null) {
            initials = savedInstanceState.getString(ARGUMENT_INITIALS, initials);
        }
        viewModel = new SmartLocationIcon(requireContext(), initials);
        requestKey = requireArguments().getString(ARGUMENT_REQUEST_KEY);

        this.setTitle(R.string.haf_takemethere_image_option_initials);
        this.defaultMenuActionsShown = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.haf_screen_takemethere_initials_edit, container, false);

        ImageView bindImageView = rootView.findViewById(R.id.image_takemethere_icon);
        LiveData<Drawable> bindLiveData = viewModel.icon;
        // Each binding is skipped if its view is not found in the inflated layout.
        if (bindImageView != null) {
            BindingUtils.bindDrawable(bindImageView, this, bindLiveData);
        }

        initialsEditText = rootView.findViewById(R.id.text_takemethere_name);
        MutableLiveData<String> initialsLiveData = viewModel.initials;
        if (initialsEditText != null) {
            BindingUtils.bindEditText(initialsEditText, this, initialsLiveData);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (viewModel != null) {
            // Written under the same key that onCreate reads back from saved state.
            outState.putString(ARGUMENT_INITIALS, viewModel.getInitials());
        }
    }

    @Override
    public void onDestroy() {
        // On a configuration change the screen is recreated and editing continues, so no result is
        // sent yet.
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            super.onDestroy();
            return;
        }
        // Return the entered initials, or none if they are empty.
        String initials = null;
        // Empty initials leave the key out of the result bundle. The observer's result.getString
        // then returns null, so a cleared field reaches the listener as null.
        if (viewModel != null && viewModel.getInitials().length() > 0) {
            initials = viewModel.getInitials();
        }

        Bundle result = new Bundle();
        if (initials != null) {
            result.putString(ARGUMENT_INITIALS, initials);
        }
        // Dispatching in onDestroy sends the result once when the screen is left, not on a configuration change.
        FragmentResultManager.INSTANCE.dispatchResult(
                requestKey,
                result
        );

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen pauses and shown again in onStart for the
        // initials field.
        AppUtils.hideKeyboard(requireContext(), rootView);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppUtils.showKeyboard(initialsEditText);
    }


    public static void observeInitials(
            @NonNull String requestKey,
            @NonNull LifecycleOwner lifecycleOwner,
            @NonNull OnInitialsSetListener listener) {
        // Registered against the lifecycle owner, so delivery is tied to that owner's lifecycle as
        // FragmentResultManager handles it.
        FragmentResultManager.INSTANCE.registerListener(requestKey, lifecycleOwner, (key, result) -> {
            String initials = result.getString(ARGUMENT_INITIALS);
            listener.onInitialsSet(initials);
        });
    }

    /// Arguments
    private static final String ARGUMENT_INITIALS = "TakeMeThereInitialsEditScreen.initials";
    /**
     * The initials key is shared by the arguments, the saved state and the result bundle; the
     * request key only travels in the arguments.
     */
    private static final String ARGUMENT_REQUEST_KEY = "TakeMeThereInitialsEditScreen.requestKey";


    /// Callback for the edited initials
    public interface OnInitialsSetListener {
        /**
         * Receives null when the user left the initials empty.
         */
        void onInitialsSet(String initials);
    }
}
