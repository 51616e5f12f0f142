/*
 * Fragment screen that lists the tariff groups of one connection. It reads everything from a
 * ConnectionViewModel that must be assigned to viewModel before onCreateView. If viewModel is
 * null, the adapter gets no navigation context and nothing is observed. onCreateView inflates the
 * layout and builds the adapter, with a navigation context from the current connection result if
 * one exists. observeViewModel then links the loading flag to the progress bar and list, and
 * routes each new connection result to onTariffsChanged. onTariffsChanged rebuilds the adapter's
 * items from the connection's tariff and shows the connection in the header view.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;

public class TariffInfoboxFragment extends ViewBindingAdapters {

    public ConnectionView connectionView;
    public ProgressBar progressBar;
    public RecyclerView tariffList;
    public TariffOverviewAdapter tariffAdapter;

    /**
     * Assigned from outside before the view is created; the instance is retained, so the
     * assignment survives configuration changes.
     */
    public ConnectionViewModel viewModel;

    public final void observeViewModel() {
        if (viewModel != null) {
            setVisibilityBinding(progressBar, viewModel.getLoadingFlag());
            // The list is shown only when the flag is explicitly false; a null or true flag hides
            // it.
            viewModel.getLoadingFlag().observe(getViewLifecycleOwner(), it -> ViewUtils.setVisible(tariffList, it != null && !it));
            viewModel.getConnectionResult().observe(getViewLifecycleOwner(), this::onTariffsChanged);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Retaining the instance keeps fields such as viewModel across configuration changes
        // instead of recreating the fragment.
        setRetainInstance(true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater
                .inflate(R.layout.haf_screen_tariff_infobox_list, container, false);

        connectionView = view.findViewById(R.id.connection_tariff_infobox_list);
        progressBar = view.findViewById(R.id.progress_load_tariffs);
        tariffList = view.findViewById(R.id.list_tariff_infobox_groups);

        NavigationContext navigationContext = null;
        // The connection result is a Pair of Connection (first) and ConnectionRequestParams (second). Without
        // a result yet, the adapter gets a null navigation context.
        if (viewModel != null && viewModel.getConnectionResult().getValue() != null && ((Pair) viewModel.getConnectionResult().getValue()).first != null) {
            // Built once when the view is created; later connection results do not replace the
            // adapter's navigation context.
            navigationContext = new NavigationContext(requireActivity(), getViewNavigator(), (Connection) ((Pair) viewModel.getConnectionResult().getValue()).first, (ConnectionRequestParams) ((Pair) viewModel.getConnectionResult().getValue()).second);
        }

        tariffAdapter = new TariffOverviewAdapter(getContext(), navigationContext);
        tariffList.setAdapter(tariffAdapter);

        setTitle(getResources().getString(R.string.haf_nav_title_tariff_infobox_list));

        // Runs after the views and adapter exist; onTariffsChanged skips the list update while
        // either of them is null.
        observeViewModel();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, not only on the first one.
        Webbug.trackScreen(getActivity(), "tariffgroup-overview");
    }

    /**
     * Does nothing for null data or a null connection. Without a tariff the list stays unchanged,
     * but the connection view is still updated.
     */
    private void onTariffsChanged(Pair connectionData) {
        if (connectionData != null) {
            Connection connection = (Connection) connectionData.first;
            ConnectionRequestParams requestParams = (ConnectionRequestParams) connectionData.second;
            if (connection != null) {
                if (tariffList != null && tariffAdapter != null) {
                    final TariffData tariff = connection.getTariff();
                    if (tariff != null) {
                        final ArrayList travelSections = TariffBuilder.buildTravelSections(requireContext(), tariff, connection);
                        tariffAdapter.rebuildItems(travelSections, tariff.getMessages());
                        // Redraws the whole list because rebuildItems replaces all items at once.
                        tariffAdapter.notifyDataSetChanged();
                    }
                }
                if (connectionView != null) {
                    connectionView.setConnection(requestParams, connection);
                }
            }
        }
    }

}
