/*
 * Screen that lists the push messages of one subscription and offers details, alternatives and
 * editing. newInstance stores the subscription id and a type name in the arguments; onAttach reads
 * them back, creates the view model from those arguments and sets the title. onCreateView inflates
 * the layout, binds view-model LiveData to the views and wires the buttons. actionHandler is
 * created only when the subscription LiveData delivers a value, so the button and list clicks
 * depend on that observer having run first. A null subscription and every editor screen are
 * handled through posts to handler rather than immediately.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.RegionPushAbo;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.notification.viewmodel.PushMessageListViewModel;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.viewmodel.BundledAndroidViewModelFactory;

import java.util.Collections;

public class PushMessageListFragment extends AlertDialogHost {

    public PushMessageListViewModel viewModel;
    public PushAboDetailsController actionHandler;

    public View rootView;
    public Button detailsButton;
    public Button alternativesButton;
    public int subscriptionType;

    /**
     * Builds the fragment with the subscription's id and a type name derived from its runtime
     * class.
     */
    public static PushMessageListFragment newInstance(@NonNull AbstractMonitorSubscription abo) {
        // 1 = connection, 2 = interval, 3 = journey, 4 = any other subscription
        int type;
        if (abo instanceof ConnectionPushAbo) {
            type = 1;
        } else if (abo instanceof IntervalPushAbo) {
            type = 2;
        } else if (abo instanceof JourneyPushAbo) {
            type = 3;
        } else {
            type = 4;
        }
        PushMessageListFragment fragment = new PushMessageListFragment();
        Bundle args = new Bundle();
        args.putString("de.talnolor.ui.notification.screen.PushMessageListScreen.aboId", abo.getId());
        // The numeric type travels as a name via AboTypeConverter and is turned back into a number
        // in onAttach.
        args.putString("de.talnolor.ui.notification.screen.PushMessageListScreen.aboType", AboTypeConverter.toName(type));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);

        String id = null;
        Bundle args = getArguments();
        if (args != null) {
            id = args.getString("de.talnolor.ui.notification.screen.PushMessageListScreen.aboId");
            // subscriptionType keeps its default of 0 when there are no arguments, but the id
            // check below then throws.
            subscriptionType = AboTypeConverter.fromName(args.getString("de.talnolor.ui.notification.screen.PushMessageListScreen.aboType"));
        }

        // Thrown before the view model exists, so a fragment without an id never reaches
        // onCreateView with a view model.
        if (id == null) {
            throw new IllegalArgumentException("aboId must be supplied as a fragment argument");
        }

        // The factory receives the same arguments bundle, so the view model is built from the id
        // and type stored by newInstance.
        ViewModelProvider factory = new ViewModelProvider(this, new BundledAndroidViewModelFactory(requireActivity().getApplication(), getArguments()));
        viewModel = factory.get(PushMessageListViewModel.class);

        // Types 3 and 4 keep this generic title; types 1 and 2 get their own.
        int title = R.string.haf_text_push_messages;
        if (subscriptionType == 1) {
            title = R.string.haf_title_push_messages_connection;
        } else if (subscriptionType == 2) {
            title = R.string.haf_title_push_messages_intervall;
        }

        setTitle(title);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.haf_screen_push_message_list, container, false);
        detailsButton = rootView.findViewById(R.id.btn_push_msg_details);
        alternativesButton = rootView.findViewById(R.id.btn_push_msg_alternatives);
        bindViewModel();
        setButtonListeners();
        return rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Events are marked read each time the screen leaves the foreground, not when the list is
        // shown.
        viewModel.markEventsRead(requireContext());
    }

    @Override
    public final void onResume() {
        super.onResume();
        String screenName;
        // Only connection and interval subscriptions get distinct tracking names; all others share
        // one.
        if (subscriptionType == 1) {
            screenName = "pushcenter-tripalarm-messages";
        } else if (subscriptionType == 2) {
            screenName = "pushcenter-commuteralarm-messages";
        } else {
            screenName = "pushcenter-messages";
        }
        Webbug.trackScreen(requireActivity(), screenName);

    }

    public final void bindViewModel() {
        viewModel.getPushAbo().observe(getViewLifecycleOwner(), abo -> {
            if (abo != null) {
                // A new controller replaces the old one on every non-null emission, so clicks
                // always use the latest subscription.
                actionHandler = new PushAboDetailsController(abo, ViewModelResolver.fragmentKey(this));
                ViewModelResolver.fragmentProvider(this).get(PushAboViewModel2.class).setAbo(abo);
                // The edit action is offered for every type except a connection subscription when
                // the configuration disables editing it.
                if (!(abo instanceof ConnectionPushAbo) || !AppConfig.getInstance().isPushConnectionEditDisabled()) {
                    addSimpleMenuAction(R.string.haf_text_push_edit, 0, () -> openAboEditor(abo));
                }
            } else {
                // No subscription leaves nothing to show, so the screen removes itself.
                postPopBackStack();
            }
        });

        setContentDescriptionBinding(rootView.findViewById(R.id.container_push_msg_header), viewModel.getAlertDescription());

        setDrawableBinding(rootView.findViewById(R.id.image_push_msg_subscr_type), viewModel.getIcon());
        setTextBinding(rootView.findViewById(R.id.text_push_msg_departure), viewModel.getStartLocationName());
        setTextBinding(rootView.findViewById(R.id.text_push_msg_arrival), viewModel.getDestinationLocationName());

        TextView addInfo = rootView.findViewById(R.id.text_push_msg_sub);
        setTextBinding(addInfo, viewModel.getAddInfo());
        // Text and visibility come from separate LiveData values, so the view can hold text while
        // hidden.
        setVisibleOrGoneBinding(addInfo, viewModel.getHasAddInfo());

        OptionDescriptionView intervalText = rootView.findViewById(R.id.flag_description);
        // These custom views are updated through a direct observer; their visibility is bound
        // separately.
        viewModel.getIntervalText().observe(getViewLifecycleOwner(), intervalText::setDescriptionText);
        setVisibleOrGoneBinding(intervalText, viewModel.getHasIntervalText());

        OptionDescriptionView optionDescription = rootView.findViewById(R.id.options_description);
        viewModel.getOptionDescription().observe(getViewLifecycleOwner(), optionDescription::setDescriptionText);
        setVisibleOrGoneBinding(optionDescription, viewModel.getHasOptionDescription());

        TextView statusText = rootView.findViewById(R.id.text_push_msg_status);
        setTextBinding(statusText, viewModel.getStatusText());
        setVisibleOrGoneBinding(statusText, viewModel.getHasStatusText());

        setVisibleOrGoneBinding(rootView.findViewById(R.id.text_push_messages_empty), viewModel.isPushEventsEmpty());
        setVisibleOrGoneBinding(detailsButton, viewModel.getShowDetailsButton());
        setVisibleOrGoneBinding(alternativesButton, viewModel.getShowAlternativesButton());
        setVisibleOrGoneBinding(rootView.findViewById(R.id.divider_push_msg_buttons), viewModel.getButtonVisibility());

        // The adapter's click listener opens the whole subscription, whatever item was tapped.
        PushMessageAdapter adapter = new PushMessageAdapter(new AboItemClickListener());

        viewModel.getPushEvents().observe(getViewLifecycleOwner(),
                pushMessageItems -> adapter.submitList(Collections.unmodifiableList(pushMessageItems)));

        RecyclerView messageList = rootView.findViewById(R.id.list_push_messages);
        messageList.setAdapter(adapter);
    }

    public final void setButtonListeners() {
        // Relies on actionHandler having been set by the subscription observer.
        detailsButton.setOnClickListener(v ->
                actionHandler.openAbo(requireActivity(), getViewNavigator())
        );

        // Alternatives are fetched first; the dialog action starts only in the completion
        // callback, once the fetch has delivered.
        alternativesButton.setOnClickListener(v ->
                actionHandler.fetchAlternatives(requireContext(),
                        abo -> actionHandler.startDialogAction(requireActivity(), getViewNavigator())
                )
        );
    }

    /**
     * Deferred through handler so the navigation runs after the current callback has returned.
     */
    public final void postPopBackStack() {
        handler.post(this::popBackStack);
    }

    private void popBackStack() {
        getViewNavigator().popBackStack((String) null);
    }

    private void openAboEditor(AbstractMonitorSubscription abo) {
        // Connection and journey subscriptions share the journey editor, intervals open the
        // interval editor, region subscriptions open the channel screen, and any other type does
        // nothing.
        if (abo instanceof ConnectionPushAbo || abo instanceof JourneyPushAbo) {
            postOpenJourneyScreen();
        } else if (abo instanceof IntervalPushAbo) {
            postOpenIntervalScreen();
        } else if (abo instanceof RegionPushAbo) {
            postOpenScopedScreen();
        }
    }

    /**
     * Opens PushSubscribeFragment under this fragment's scope key; the shared key lets the editor
     * work with the view model this screen filled in bindViewModel.
     */
    public final void postOpenJourneyScreen() {
        Runnable openScreen = () -> {
            String scopeName = ViewModelResolver.fragmentKey(this);
            PushSubscribeFragment fragment = PushSubscribeFragment.newInstance(scopeName, null);
            getViewNavigator().showView(fragment, 7);
        };

        handler.post(openScreen);
    }

    /**
     * Builds the same PushSubscribeFragment as postOpenJourneyScreen, with the same scope key and
     * arguments.
     */
    public final void postOpenIntervalScreen() {
        Runnable openScreen = () -> {
            String scopeName = ViewModelResolver.fragmentKey(this);
            PushSubscribeFragment fragment = PushSubscribeFragment.newInstance(scopeName, null);
            getViewNavigator().showView(fragment, 7);
        };

        handler.post(openScreen);
    }

    public final void postOpenScopedScreen() {
        handler.post(this::openScopedScreen);
    }

    private void openScopedScreen() {
        String scopeName = ViewModelResolver.fragmentKey(this);
        PushChannelsFragment fragment = new PushChannelsFragment();
        Bundle args = new Bundle();
        // The channel screen receives this fragment's scope key under the key name
        // ScopedViewModels reads.
        args.putString("ScopedViewModels.scopeName", scopeName);
        fragment.setArguments(args);
        getViewNavigator().showView(fragment, 7);
    }

    /**
     * List-item listener that ignores the tapped item and opens the subscription through
     * actionHandler.
     */
    public final class AboItemClickListener implements PushMessageAdapter.ItemClickListener {
        @Override
        public final void onItemClick(Object item) {
            actionHandler.openAbo(requireActivity(), getViewNavigator());
        }
    }
}
