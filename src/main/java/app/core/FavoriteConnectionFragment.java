/*
 * Fragment page that shows one favourite connection and lets the user open it in the journey
 * planner. On the first onCreateView it inflates the layout, binds the header to the request,
 * shows the loading and no-content views and asks the loader to search. SearchCallback receives
 * the outcome: success puts the first filtered connection into the ConnectionView, while an error,
 * a cancel or an empty result shows a message, and both routes go through showResult. Tapping the
 * page calls the optional listener and runs startSearch, which waits on server info behind a
 * cancellable dialog. The job field links that dialog to the running observation.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import de.talnolor.android.R;
import de.talnolor.ui.view.ConnectionOverviewHeaderView;
import de.talnolor.ui.view.ConnectionView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.JavaResultCallback;
import de.talnolor.utils.MemoryLeakFragmentCounter;
import de.talnolor.utils.UiUtils;

import kotlin.Unit;

import kotlinx.coroutines.Job;

public final class FavoriteConnectionFragment extends Fragment {
    public static final int DEFAULT_VALUE = 0;

    /**
     * UI
     */
    public ViewGroup rootView;
    public ConnectionView connectionView;
    public FrameLayout noContentLayout;
    public View loadingView;
    public TextView errorText;
    /**
     * Observation started by startSearch; set back to null once it succeeds, fails or is cancelled
     * through the dialog, so the cancel listener only acts on a live job.
     */
    public Job job;


    /**
     * Other objects
     */
    public final ConnectionRequestParams request;
    public final NavigationTarget navigator;
    public final TextItem2.ActionListener resultListener;
    public final ConnectionSearchHelper loader;
    /**
     * Forwarded to the loader with the first search only and cleared right after that call.
     */
    public boolean pendingSearch;

    public FavoriteConnectionFragment(NavigationTarget navigator, ConnectionRequestParams request, TextItem2.ActionListener listener, ConnectionSearchHelper loader, boolean pendingSearch) {
        this.navigator = navigator;
        this.request = request;
        this.resultListener = listener;
        this.loader = loader;
        this.pendingSearch = pendingSearch;

        // Every instance registers itself with the leak counter as soon as it is constructed.
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is kept in rootView and returned again on later calls, so inflation,
        // view binding and the loader request happen once per fragment instance, even if the view
        // is recreated.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.haf_fragment_favorite_connection_page, container, false);
            rootView.setOnClickListener(new RetryClickListener());

            ConnectionOverviewHeaderView connectionDisplay = rootView.findViewById(R.id.favorite_connection_header);
            if (connectionDisplay != null) {
                // The flag is cleared before setData, so the header renders the request with
                // favorable already off.
                connectionDisplay.favorable = false;
                connectionDisplay.setData(request);
            }

            connectionView = rootView.findViewById(R.id.favorite_connection_content);
            noContentLayout = rootView.findViewById(R.id.favorite_connection_layout_no_content);
            if (noContentLayout != null) {
                // Both the no-content layout and the loading view start visible; showResult hides
                // the loading view whatever the outcome.
                noContentLayout.setVisibility(View.VISIBLE);
            }
            loadingView = rootView.findViewById(R.id.favorite_connection_content_loading);
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            errorText = rootView.findViewById(R.id.favorite_connection_content_text_error);

            loader.request(request, new SearchCallback(), getContext(), pendingSearch);
            // Clearing the flag keeps the one-time value from being reused by any later request.
            pendingSearch = false;

        }
        return rootView;

    }

    /**
     * Listener handed to the loader; performWith, onCancel and onError are overridden, and every
     * path ends in showResult.
     */
    public final class SearchCallback extends NoOpListener {

        public final void showConnection(final ResultItem resultItem) {
            // Results can arrive after the fragment is detached; without the isAdded check,
            // requireContext below would throw.
            if (resultItem == null || !FavoriteConnectionFragment.this.isAdded()) {
                return;
            }
            // A result holding no filtered connections is turned into an error carrying the
            // haf_no_connection text, so it is shown through the normal error path.
            if (resultItem.getFilterCount() < 1) {
                onError(new RequestError(requireContext().getString(R.string.haf_no_connection)));
                return;
            }
            // update on ui thread
            AppUtils.runOnUiThread(() -> {
                // set data
                connectionView.setConnection(
                        resultItem.getRequestParams(),
                        resultItem.getFilterAt(0),
                        -1,
                        resultItem.getRequestParams()
                                .isSotRequest() || resultItem.getRequestParams()
                                .getJourney() != null,
                        false,
                        null,
                        "HomeFavoriteJourneysJourneyInfo",
                        null);
                // On success the message is ignored, so an empty string is passed.
                showResult(true, "");
            });
        }

        @Override
        public final void performWith(ResultController.Action action, ResultItem resultItem) {
            // The action is ignored; every result is handled the same way, by showing its first
            // connection.
            showConnection(resultItem);
        }

        @Override
        public final void onCancel() {
            if (FavoriteConnectionFragment.this.isAdded()) {
                showResult(false, getString(R.string.haf_search_cancelled));
            }
        }

        @Override
        public final void onError(RequestError error) {
            if (FavoriteConnectionFragment.this.isAdded()) {
                showResult(false, ErrorMessageFormatter.formatErrorForOutput(FavoriteConnectionFragment.this.requireContext(), error));
            }
        }
    }

    /**
     * Toggles the views on the UI thread, because search callbacks may run on other threads. Each
     * view is null-checked since findViewById may have found none. Success hides the no-content
     * layout and the error text and shows the connection with walk info hidden and travel info
     * fixed at two lines; failure does the reverse and puts msg into the error text.
     */
    public final void showResult(final boolean success, final CharSequence msg) {
        AppUtils.runOnUiThread(() -> {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }

            if (success) {
                if (noContentLayout != null) {
                    noContentLayout.setVisibility(View.GONE);
                }
                if (errorText != null) {
                    errorText.setVisibility(View.GONE);
                }
                if (connectionView != null) {
                    connectionView.setVisibility(View.VISIBLE);
                    connectionView.setWalkInfoVisible(false);
                    connectionView.setTravelInfosFixLinesCount(2);
                }
            } else {
                if (noContentLayout != null) {
                    noContentLayout.setVisibility(View.VISIBLE);
                }
                if (errorText != null) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(msg);
                }
                if (connectionView != null) {
                    connectionView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Attached to the root view, so a tap anywhere on the page that no child handles lands here.
     */
    public final class RetryClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            if (resultListener != null) {
                resultListener.onAction();
            }

            startSearch();
        }
    }

    public final void startSearch() {
        // The wait dialog is cancelable; cancelling it cancels the running observation, and both
        // result callbacks dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setMessage(R.string.haf_universallink_wait)
                .setCancelable(true)
                .setOnCancelListener(dialog1 -> {
                    if (job != null) {
                        job.cancel(null); // Cancel coroutine when the user dismissed the dialog.
                        job = null;
                    }
                })
                .show();

        // The fragment is passed along with the context, and the returned job is stored so the
        // dialog's cancel listener can stop it.
        job = TalnolorServerInfoRepository.INSTANCE.observeServerInfo(
                requireContext(), FavoriteConnectionFragment.this, new JavaResultCallback<Unit>() {
                    @Override
                    public void onSuccess(Unit unit) {
                        dialog.dismiss();
                        job = null;

                        ConnectionRequestParams params = FavoriteConnectionFragment.this.request;
                        // The planner screen is built from the same request this page shows and is
                        // handed to the navigator along with the value 7.
                        BaseScreenFragment plannerView = PlannerRouter.planJourney(params, false);
                        FavoriteConnectionFragment.this.navigator.showView(
                                plannerView,
                                7);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        dialog.dismiss();
                        job = null;

                        // A failure only dismisses the dialog and shows the throwable's message as
                        // a long toast; nothing is retried.
                        UiUtils.showToast(
                                FavoriteConnectionFragment.this.requireContext(), t.getMessage(),
                                Toast.LENGTH_LONG);
                    }
                }
        );
    }
}
