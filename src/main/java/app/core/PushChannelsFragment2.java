/*
 * Screen that lists the stored push channels and lets the user rename their own channel. onCreate
 * loads all channels, leaves out the one belonging to the current user's registration, and passes
 * the rest to the list adapter; it also registers the permission launcher. Pressing save stores
 * the typed name in pendingChannelName and requests notification permission. The permission result
 * then either updates the channel through PushManager and the local channel store and leaves the
 * screen, or shows a snackbar. The name travels from the click to the result callback only through
 * that field.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.PermissionUtils;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PushChannelsFragment2 extends BaseScreenFragment {

    public PushChannelAdapter channelAdapter;
    public EditText ownChannelInput;
    public SubscriptionJson userRegistration;
    public ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * Holds the name typed when save was pressed, so the later permission callback can use it;
     * starts as an empty string.
     */
    public String pendingChannelName = "";

    public PushChannelsFragment2() {
        super();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<ChannelModels> savedItems = new ArrayList<>(ChannelDatabase.getAllChannels(requireContext()));
        // The current user's own channel registration, or null when none is stored. It is used
        // both to leave that channel out of the list and to prefill the input.
        userRegistration = ChannelDatabase.loadPushChannel(PushRegistrationHandler.getInstance().getUserId(
                getContext()));
        List<StringPair2> channelNames = new ArrayList<>();
        for (ChannelModels savedItem : savedItems) {
            // the own channel is edited in the input field, not listed
            if (userRegistration == null || !savedItem.getId().equals(userRegistration.getId())) {
                String name = savedItem.getName();
                PushChannelTypes.toName(savedItem.getType());
                savedItem.getLanguage();
                savedItem.isActive();
                // Each list entry pairs the channel's display name with its id.
                channelNames.add(new StringPair2(name, savedItem.getId()));
            }
        }
        channelAdapter = new PushChannelAdapter(requireContext(), channelNames);

        // Registered in onCreate because activity-result launchers must be registered before the
        // fragment reaches the started state; a later registration throws an
        // IllegalStateException.
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                this::onPermissionResult
        );
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.haf_screen_push_channels, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.push_recyclerview_channels);
        ownChannelInput = rootView.findViewById(R.id.push_edit_own_channel);
        Button saveButton = rootView.findViewById(R.id.push_channels_save);

        // findViewById returns null when the layout lacks an id, so each looked-up view is checked
        // before use.
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new ListDividerDecoration(getContext(),
                    R.drawable.haf_divider_indent_big));
            recyclerView.setAdapter(channelAdapter);
        }

        // Prefills the input with the own channel's current name, or with an empty string when no
        // registration exists.
        ViewUtils.setText(ownChannelInput, userRegistration != null ? userRegistration.getName() : "");
        if (saveButton != null) {
            saveButton.setOnClickListener(new SaveClickListener());
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the launcher so it no longer delivers results once the fragment is
        // destroyed.
        if (permissionLauncher != null) {
            permissionLauncher.unregister();
        }
    }

    private void onPermissionResult(Map<String, Boolean> result) {
        // Proceeds only when the result grants notification permission; otherwise nothing is saved
        // and a permission snackbar is shown.
        if (PermissionUtils.hasNotificationPermission(result)) {
            updateOwnChannel(pendingChannelName);
        } else {
            PushSettingsViewsKt.showPermissionSnackbar(getView());
        }
    }

    /**
     * Reloads the user's stored subscription and writes the new name into it. It then passes it to
     * PushManager.updateChannel and stores the returned channel info both as the user's push
     * channel and in the channel list. If no subscription is stored, nothing is updated, but the
     * screen still closes.
     */
    private void updateOwnChannel(String channelName) {
        String userId = PushRegistrationHandler.getInstance().getUserId(getContext());
        SubscriptionJson subscription = ChannelDatabase.loadPushChannel(userId);
        if (subscription != null) {
            // new channel name is a field in the json
            try {
                JsonUtils.addStringProperty(subscription.json, "name", channelName);
                // The returned entry, not the local subscription, is what gets stored below, so
                // the saved data reflects the result of the update call.
                SubscriptionChannelInfo configEntry = PushManager.updateChannel(
                        getContext(),
                        PushRegistrationHandler.getInstance().getUserId(getContext()),
                        subscription,
                        true
                );
                ChannelDatabase.storePushChannel(PushRegistrationHandler.getInstance().getUserId(getContext()), configEntry);
                ChannelDatabase.insertChannel(getContext(), configEntry);
            } catch (Exception e) {
                // On any failure the message is shown as a toast and the method returns early, so
                // the screen stays open and the keyboard stays visible for another try.
                UiUtils.showToast(getContext(), e.getMessage());
                return;
            }
        }
        // Reached after a successful update or when no subscription existed: the keyboard is
        // hidden and the top back-stack entry is popped.
        AppUtils.hideKeyboard(requireContext(), ownChannelInput);
        getViewNavigator().popBackStack((String) null);
    }

    public final class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (ownChannelInput != null) {
                String channelNameContent = ownChannelInput.getText().toString();
                // An empty name is rejected with a toast, and no permission request is made.
                if (!channelNameContent.isEmpty()) {
                    pendingChannelName = channelNameContent;
                    // The rename itself runs in onPermissionResult, which receives the result of
                    // this launcher.
                    PushManager.requestNotificationPermission(requireContext(), permissionLauncher);
                } else {
                    UiUtils.showToast(getContext(), getString(R.string.haf_error_push_channel_name));
                }
            }
        }
    }
}
