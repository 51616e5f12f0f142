/*
 * Base for swipe cards in navigation. onCreateView builds a sliding-panel frame, inflates the
 * subclass layout from getLayoutResId into its content area, and calls setupCard on that layout
 * before attaching it. setupCard binds the card head's color and text to the NavigationCard given
 * to the constructor. When the layout has a message list, it fills that list from the
 * NavigateJourneyInfo message container for the view model's section.
 */
package app.core;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import de.talnolor.android.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.BindingUtils;

public abstract class NavigateCardFragment extends Fragment {
    public final NavigationCard viewModel;
    public SlidingUpPanelLayout slidingPanel;
    public View headView;
    public TextView headText;
    public CustomListView messageList;

    public NavigateCardFragment(NavigationCard viewModel) {
        this.viewModel = viewModel;
    }

    public void setupCard(View view) {
        // A ViewStub can be inflated only once and is then replaced in the hierarchy, so setupCard
        // must run only once per inflated layout.
        headView = ((ViewStub) view.findViewById(R.id.navigate_card_head)).inflate();
        headText = view.findViewById(R.id.text_navigate_card_head);
        viewModel.getHeaderColor().observe(getViewLifecycleOwner(), color -> {
            if (headView == null) return;
            // A head without a background gets a plain color, falling back to the completed-state
            // color when no color is set. A head with a background is tinted instead. OR-ing with
            // 0xff000000 forces full opacity, so 0x80336699 becomes 0xff336699. A null color
            // removes the tint.
            if (headView.getBackground() == null)
                headView.setBackgroundColor(color != null ? color : ContextCompat.getColor(requireContext(), R.color.haf_navigation_head_complete));
            else
                headView.getBackground().setColorFilter(color == null ? null : new PorterDuffColorFilter(color | 0xff000000, PorterDuff.Mode.SRC_IN));
        });
        BindingUtils.bindText(headText, this, viewModel.getHeaderText());

        messageList = view.findViewById(R.id.navigate_rt_journey_info_message_list);
        if (messageList != null) {
            MessageContainer mc = MessageMappingLoader.getInstance(getContext()).getContainer("NavigateJourneyInfo");
            ViewListAdapter adapter = new ViewListAdapter<>(getContext(), mc, new FirstResultFilter(mc), viewModel.getSection(), false);
            messageList.setAdapter(adapter);
            // Visibility is decided once, from the adapter's count at setup time.
            ViewUtils.setVisible(messageList, adapter.getCount() > 0);
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.haf_navigate_swipe_card_base, container, false);
        slidingPanel = root.findViewById(R.id.navigate_card_sliding_panel);
        ViewGroup content = root.findViewById(R.id.navigate_card_content);
        // content is passed as the parent only so the layout parameters resolve. The view is
        // attached after setupCard has run on it.
        View cardContent = inflater.inflate(getLayoutResId(), content, false);
        setupCard(cardContent);
        content.addView(cardContent);
        slidingPanel.setPanelHeight(getResources().getDimensionPixelSize(R.dimen.haf_navigate_card_collapsed_height_default));
        return root;
    }

    public abstract int getLayoutResId();
}
