/*
 * Lets the user pick a boarding and an alighting stop on a journey, then starts a push
 * subscription for that part of the journey. The fragment resolves a scoped JourneyStopViewModel
 * by the scope name passed in its arguments, so the journey, start index and end index are read
 * from and written back to a model the caller shares. The subscribe button builds a JourneyPushAbo
 * from those three values, hands it to a PushAboViewModel2 in the same scope and opens
 * PushSubscribeFragment. When that screen reports back under the shared result key, this fragment
 * pops the back stack.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import de.talnolor.android.R;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.Location;
import de.talnolor.ui.view.ComplexButton;

import java.util.List;

import kotlin.Pair;

public class AboBoardingFragment extends BaseScreenFragment {

    public JourneyStopViewModel model;
    public String scopeName;

    public AboBoardingFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) scopeName = args.getString("ScopedViewModels.scopeName");
        // The scope name must arrive in the arguments. Without it no scoped view model can be
        // resolved, so creation fails here rather than later in onCreateView.
        if (scopeName == null) throw new IllegalArgumentException("viewmodelscope needs to be provided");

        // The same key string is passed to PushSubscribeFragment in subscribe. Both must change
        // together, or the completion result never reaches onSubscriptionResult.
        FragmentResultManager.INSTANCE.registerListener("AboBoardingAboBoarding.subscriptionComplete", this, this::onSubscriptionResult);

        setTitle(R.string.haf_deprecated_aboboarding);
        defaultMenuActionsShown = true;
    }


    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // onCreate has already rejected a missing scope, so the provider always gets a non-null
        // scope name here.
        model = ViewModelResolver.getScopedProvider(requireActivity(), this, scopeName).get(JourneyStopViewModel.class);

        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.haf_screen_abo_boarding_selection, container, false);
        TextView trainName = view.findViewById(R.id.abo_train_name);
        model.getJourney().observe(getViewLifecycleOwner(), jny -> {
            if (jny == null) return;
            trainName.setText(jny.getName());
        });

        view.findViewById(R.id.abo_button).setOnClickListener(v -> subscribe(requireActivity(), getViewNavigator()));

        ComplexButton startParent = view.findViewById(R.id.abo_ab_button);
        // Configuration can switch off the start stop button. The end stop picker stays usable
        // either way.
        if (AppConfig.getInstance().getBoolean("PUSH_ABO_BOARDING_NO_START", false))
            startParent.setEnabled(false);
        model.getStartLocation().observe(getViewLifecycleOwner(), location -> {
            if (location == null) return;
            startParent.setSummaryText(location.getName());
        });
        startParent.setOnClickListener(this::showStartPicker);

        ComplexButton endParent = view.findViewById(R.id.abo_an_button);
        model.getEndLocation().observe(getViewLifecycleOwner(), location -> {
            if (location == null) return;
            endParent.setSummaryText(location.getName());
        });
        endParent.setOnClickListener(this::showTargetPicker);
        return view;
    }

    private void showStartPicker(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getResources().getString(R.string.haf_push_start));
        // Each pair holds a stop and its index in the journey. The stored value is that index, not
        // the row's position in the dialog.
        List<Pair<Location, Integer>> locations = model.getDepartureStops();
        final StopPairAdapter arrayAdapter = new StopPairAdapter(requireContext());
        for (Pair<Location, Integer> location : locations) {
            arrayAdapter.add(location);
        }

        builder.setAdapter(arrayAdapter, (dialog, which) -> {
            int startIndex = arrayAdapter.getItem(which).component2();
            model.getStopIndex().postValue(startIndex);
            Integer endIndex = model.getEndIndex().getValue();
            // Keeps the end after the start. With end index 3, choosing start index 3 moves the
            // end to 4, and choosing 5 moves it to 6. A null end index is left as it is.
            if (endIndex != null && endIndex <= startIndex) model.getEndIndex().postValue(startIndex + 1);
            dialog.dismiss();
        });
        builder.show();
    }

    private void showTargetPicker(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getResources().getString(R.string.haf_push_target));
        List<Pair<Location, Integer>> locations = model.getArrivalStops();
        final StopPairAdapter arrayAdapter = new StopPairAdapter(requireContext());
        for (Pair<Location, Integer> location : locations) {
            arrayAdapter.add(location);
        }

        builder.setAdapter(arrayAdapter, (dialog, which) -> {
            // The chosen stop's journey index becomes the end index as is.
            model.getEndIndex().postValue(arrayAdapter.getItem(which).component2());
            dialog.dismiss();
        });
        builder.show();
    }

    private void onSubscriptionResult(String requestKey, Bundle result) {
        // Runs once the subscription screen reports completion, and leaves this screen.
        getViewNavigator().popBackStack(null);
    }

    /**
     * Sets the view model scope and creates the subscription.
     *
     * @param activity  The parent activity.
     * @param navigator The navigator used to show the subscription screen.
     * @param scopeName Scope of the view model.
     */
    public final void subscribeInScope(FragmentActivity activity, ScreenNavigator2 navigator, String scopeName) {
        // Scope and model are set before subscribe runs, so subscribe also works on an instance
        // whose onCreate and onCreateView never set them.
        this.scopeName = scopeName;
        model = ViewModelResolver.getScopedProvider(activity, this, scopeName).get(JourneyStopViewModel.class);

        subscribe(activity, navigator);
    }

    public final void subscribe(FragmentActivity activity, ScreenNavigator2 navigator) {
        // Reads the current values at this moment. A value sent with postValue but not yet
        // delivered on the main thread is not seen by getValue.
        final JourneyPushAbo abo = PushAboFactory.createJourneyAbo(activity, model.getJourney().getValue(),
                model.getStopIndex().getValue(), model.getEndIndex().getValue());
        // The subscription is put into a PushAboViewModel2 in the same scope whose name is passed
        // to PushSubscribeFragment below.
        ViewModelResolver.getScopedProvider(activity, this, scopeName).get(PushAboViewModel2.class).applyAbo(abo, true);
        navigator.showViewWithRoute(PushSubscribeFragment.newInstance(scopeName, "AboBoardingAboBoarding.subscriptionComplete"), null, 7);
    }


    /**
     * Shows stop/index pairs by stop name only. Resource 0 goes to the superclass because getView
     * inflates its own row layout.
     */
    public static final class StopPairAdapter extends ArrayAdapter<Pair<Location, Integer>> {
        public StopPairAdapter(@NonNull Context context) {
            super(context, 0);
        }

        @NonNull
        @Override
        public final View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final View res;
            // A recycled row is reused only if it is a TextView, because the built-in one-line
            // item layout inflated here is cast to TextView.
            if (convertView == null || !(convertView instanceof TextView))
                res = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            else res = convertView;
            TextView view = (TextView) res;
            view.setText(getItem(position).component1().getName());
            return view;
        }
    }
}
