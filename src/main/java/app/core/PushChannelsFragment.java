/*
 * Screen where the user picks push channels for a subscription held in a scoped PushAboViewModel2,
 * then submits it. The save button first asks for notification permission through the launcher
 * registered in onCreate; the result either triggers submitPushSubscription or shows a snackbar.
 * Submission builds the subscription from the view model and sends it with an AboPushTask. A
 * progress dialog is shown meanwhile, and cancelling it aborts the HTTP request.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.PermissionUtils;
import de.talnolor.utils.UiUtils;

public class PushChannelsFragment extends ViewBindingAdapters {

    public ActivityResultLauncher<String[]> permissionLauncher;

    public PushAboViewModel2 viewModel;

    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.haf_title_push_region_channels);
        enableDefaultMenuActions();

        Bundle arguments = getArguments();
        String scopeName = arguments != null ? arguments.getString("ScopedViewModels.scopeName") : null;
        // The scope name from the arguments selects which shared view model instance this screen
        // uses, so without it the fragment cannot start.
        if (scopeName == null) {
            throw new IllegalArgumentException("viewmodelscope needs to be provided");
        }

        this.viewModel = ViewModelResolver.getScopedProvider(requireActivity(), this, scopeName).get(PushAboViewModel2.class);

        // The launcher is registered in onCreate because activity-result registration has to
        // happen before the fragment is started; onDestroy unregisters it.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    if (PermissionUtils.hasNotificationPermission(result)) {
                        submitPushSubscription();
                    } else {
                        PushSettingsViewsKt.showPermissionSnackbar(getView());
                    }
                });
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_screen_region_push_settings, container, false);

        Button submitButton = view.findViewById(R.id.push_channels_save);
        if (submitButton != null) {
            submitButton.setOnClickListener(v -> {
                // The click only hands the launcher to PushManager; in this class, submission
                // happens in the launcher callback.
                PushManager.requestNotificationPermission(requireContext(), permissionLauncher);
            });

            // When this config flag is set, the button stays disabled until the view model reports
            // at least one selected channel.
            if (AppConfig.getInstance().isPushNoChannelsDisabled()) {
                setEnabledBinding(submitButton, viewModel.getAnyChannelSelected());
            }
        }

        RecyclerView rv = view.findViewById(R.id.push_recyclerview_channels);
        if (rv != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            rv.setLayoutManager(layoutManager);
            rv.addItemDecoration(new ListDividerDecoration(getContext(), R.drawable.haf_divider_indent_big));
            rv.setAdapter(new ChannelListAdapter(viewModel, getViewLifecycleOwner()));
        }

        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (permissionLauncher != null) {
            permissionLauncher.unregister();
        }
    }

    public final void submitPushSubscription() {
        // A null subscription from the view model means nothing is sent and no feedback is shown.
        AbstractMonitorSubscription abo = viewModel.buildAbo();

        if (abo != null) {

            try {
                Context context = requireContext();
                // The same HttpRequestTask goes to AboPushTask and to the cancel listener, so
                // cancelling the dialog cancels that request.
                HttpRequestTask httpRequestTask = new HttpRequestTask(context);
                AboPushTask task = new AboPushTask(requireContext(), httpRequestTask);
                ProgressDialog progressDialog = new ProgressDialog(getContext());

                progressDialog.setOnCancelListener(dialog -> {
                    httpRequestTask.cancel();
                });

                task.submit(abo, new TaskCallbacks() {
                    // showMessage is treated as the failure path: the dialog closes and a generic
                    // push error toast appears, ignoring the message text.
                    @Override
                    public void showMessage(CharSequence message) {
                        progressDialog.dismiss();
                        UiUtils.showToast(requireContext(), R.string.haf_error_push, Toast.LENGTH_SHORT);
                    }

                    // showProgress is treated as success: the dialog closes and the screen is left
                    // by popping the back stack.
                    @Override
                    public void showProgress() {
                        progressDialog.dismiss();
                        getViewNavigator().popBackStack((String) null);
                    }

                    @Override
                    public void onStart() {
                        // Only onStart posts to the UI thread before setting the message and
                        // showing the dialog.
                        AppUtils.runOnUiThread(() -> {
                            progressDialog.setMessage(requireContext().getString(R.string.haf_pushdialog_set_connection_alert));
                            progressDialog.show();
                        });
                    }
                });

            } catch (Exception e) {
                // Any exception while creating or submitting the task is reported with the same
                // push error toast.
                UiUtils.showToast(requireContext(), R.string.haf_error_push);
            }
        }
    }
}
