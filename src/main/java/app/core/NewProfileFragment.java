/*
 * Screen for naming and creating a request profile. setViewModel must be called before the view is
 * created, because onCreateView starts observing the ProfileViewModel at once. Tapping the create
 * button passes the entered name to saveProfile. The view model answers through events: a
 * duplicate warning, a saved event that opens the planner with the pending request, and global
 * errors from ProfileStorage shown as a toast.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.ui.view.ErasableEditText;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.EventKt;

public class NewProfileFragment extends BaseScreenFragment {

    private ErasableEditText nameEditText;
    private View createButton;
    private ProfileViewModel viewModel;
    private TextView optionDescription;
    private TextView notSavedDescription;

    public void setViewModel(@NonNull ProfileViewModel viewModel) {
        this.viewModel = viewModel;
    }

    private void observeViewModel() {
        // These observers are bound to the view lifecycle, so they stop when the view is destroyed
        // and each onCreateView adds them again.
        viewModel.getProfileLabel().observe(getViewLifecycleOwner(), text -> ViewUtils.setTextAndVisibility(optionDescription, text));
        viewModel.getConnectionInfo().observe(getViewLifecycleOwner(), text -> ViewUtils.setTextAndVisibility(notSavedDescription, text));

        EventKt.observeEvent(viewModel.getErrorEvent(), getViewLifecycleOwner(), isDuplioate -> {
            // Only a true value shows the duplicate warning, and false or null is ignored.
            if (isDuplioate != null && isDuplioate) {
                UiUtils.showToast(getContext(), R.string.haf_profiles_new_duplicate_warning, Toast.LENGTH_LONG);
            }
        });

        EventKt.observeEvent(viewModel.getSavedEvent(), getViewLifecycleOwner(), this::showProfileDetail);
        EventKt.observeEvent(ProfileStorage.getInstance().getHistoryLiveData(), getViewLifecycleOwner(), (globalError -> {
            if (globalError != null) {
                UiUtils.showToast(getContext(),
                        ErrorMessageFormatter.formatErrorForOutput(getContext(), globalError));
            }
        }));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Title and menu settings are made at attach time, before the view exists.
        defaultMenuActionsShown = true;
        setTitle(R.string.haf_profiles_new_title);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.haf_screen_new_request_profile, container, false);

        optionDescription = ret.findViewById(R.id.profile_new_option_description);
        notSavedDescription = ret.findViewById(R.id.profile_new_not_saved_description);

        nameEditText = ret.findViewById(R.id.profile_new_name_edittext);
        createButton = ret.findViewById(R.id.profile_new_button_create);
        // The click listener is set only when the layout contains the button, and onDestroyView
        // removes it again.
        if (createButton != null) {
            createButton.setOnClickListener(new CreateClickListener());
        }

        observeViewModel();

        return ret;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (createButton != null) {
            createButton.setOnClickListener(null);
        }
    }

    /**
     * Receives the saved event's payload and opens the planner screen through the fragment's view
     * navigator with that request pending.
     */
    private void showProfileDetail(ConnectionRequestParams pendingRequest) {
        PlannerScreenLauncher.Builder builder = new PlannerScreenLauncher.Builder();
        builder.setPendingRequest(pendingRequest);
        builder.show(getViewNavigator());
    }

    private final class CreateClickListener implements View.OnClickListener {
        CreateClickListener() {
        }

        @Override
        public void onClick(View v) {
            String name = null;
            // name stays null when the edit text is missing or has no text, and that null goes to
            // saveProfile as it is.
            if (nameEditText != null && nameEditText.getInputEditText().getText() != null) {
                name = nameEditText.getInputEditText().getText().toString();
            }
            viewModel.saveProfile(name);
        }
    }
}
