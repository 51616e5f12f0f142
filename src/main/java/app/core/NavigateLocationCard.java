/*
 * Navigation swipe card for the starting location: it inflates the start-card layout and, after
 * the base card setup, writes the model's stop name into the location text view. Each instance
 * registers itself with the fragment leak counter when constructed.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import de.talnolor.android.R;
import de.talnolor.utils.MemoryLeakFragmentCounter;
import de.talnolor.utils.ViewUtils;

public final class NavigateLocationCard extends NavigateCardFragment {
    public NavigationStartHeadCard model;

    public NavigateLocationCard(@NonNull NavigationStartHeadCard model) {
        super(model);
        this.model = model;
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.haf_navigate_swipe_card_start;
    }

    @Override
    public final void setupCard(View card) {
        super.setupCard(card);
        ViewUtils.setText((TextView) card.findViewById(R.id.text_navigate_card_location), model.getStopName());
    }
}
