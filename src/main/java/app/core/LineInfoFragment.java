/*
 * Shows the status messages for a single line product. onCreateView reads the product from the
 * ARG_PRODUCT_KEY argument and fills the header view. It then shows an empty message list behind a
 * loading view and starts a product info request. When the result arrives, the list adapter is
 * replaced by one holding the returned messages, and loading is switched off. setLoading posts its
 * work to the UI thread and always shows exactly one of the list and the loading view.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.location.info.LineStatusLineView;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.EmptyAdapterView;
import de.talnolor.utils.AppUtils;

public final class LineInfoFragment extends BaseScreenFragment {

    public CustomListView messageList;
    public EmptyAdapterView loadingView;

    public final void setLoading(boolean isLoading) {
        // Runs on the UI thread, so the request callback can call this directly. The null checks
        // cover calls made before the views are looked up.
        AppUtils.runOnUiThread(() -> {
            View view = this.messageList;
            if (view != null) {
                view.setVisibility(isLoading ? View.GONE : View.VISIBLE);
            }
            EmptyAdapterView loadingView = this.loadingView;
            if (loadingView != null) {
                loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
                this.loadingView.setProgressMode(isLoading);
            }
        });
    }


    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.setTitle(R.string.haf_lineinfo_title_prefix);
        this.defaultMenuActionsShown = true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.haf_screen_line_info, container, false);
        // An adapter with no messages is set first, so the list already has an adapter while the
        // request is pending. The "LineInfo" container selects the message mapping used for the
        // rows.
        ViewListAdapter messageListAdapter = new ViewListAdapter<>(this.getContext(), MessageMappingLoader.getInstance(this.getContext()).getContainer("LineInfo"), null);
        LineStatusLineView lineStatusLineView = viewGroup.findViewById(R.id.line_status_head);
        GenericProduct productInfo = (GenericProduct) requireArguments().getSerializable("ARG_PRODUCT_KEY");
        if (lineStatusLineView != null) {
            lineStatusLineView.setProduct(productInfo);
            lineStatusLineView.setNextIconVisibility(View.GONE);
        }

        this.messageList = viewGroup.findViewById(R.id.line_status_message_list);
        this.messageList.setAdapter(messageListAdapter);
        this.messageList.setOnItemClickListener(new MessageDialogClickListener(this.getContext()));
        this.loadingView = viewGroup.findViewById(R.id.line_status_loading_view);
        // Loading is switched on before the request starts, so the setLoading(false) at the end of
        // the callback always ends it.
        setLoading(true);
        // The view lifecycle owner is passed, so the request is tied to this fragment's view
        // rather than to the fragment itself.
        ProductLauncher.launchProductInfo(getViewLifecycleOwner(), requireContext(), productInfo, result -> {
            // When the result or its message list is null, the empty adapter stays and only the
            // loading view is hidden.
            if (result != null && result.getMessages() != null) {
                messageList.setAdapter(new ViewListAdapter<>(getContext(), MessageMappingLoader.getInstance(getContext()).getContainer("LineInfo"), result.getMessages()));
                messageList.setOnItemClickListener(new MessageDialogClickListener(getContext()));
            }
            setLoading(false);
        });
        return viewGroup;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Webbug.trackScreen(this.requireActivity(), "lineinfo");
    }

    public static final int DEFAULT_VALUE = 0;
}
