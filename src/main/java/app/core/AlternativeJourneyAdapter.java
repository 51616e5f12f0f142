/*
 * Binds each Journey of a fixed list into one row of the alternative-journey layout. A row shows
 * the journey name, shows the arrow and direction only when a destination exists, and shows a
 * bottom divider on every row except the last.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.Journey;
import de.talnolor.utils.ViewUtils;

import java.util.List;

public final class AlternativeJourneyAdapter extends LifecycleBindingAdapter {
    public final List<Journey> journeys;

    public AlternativeJourneyAdapter(List<Journey> journeys) {
        super(R.layout.haf_view_alternative_journey_item);
        this.journeys = journeys;
    }

    @Override
    public final void bindItem(View view, int i) {
        Journey j = journeys.get(i);
        // With three journeys, only i = 2 is last, so only that row loses its divider.
        boolean last = i == journeys.size() - 1;

        TextView lineText = view.findViewById(R.id.text_line_name);
        ViewUtils.setText(lineText, j.getName());
        ViewUtils.setVisible(view.findViewById(R.id.text_arrow), j.getDestination() != null);
        ViewUtils.setTextAndVisibility(view.findViewById(R.id.text_direction), j.getDestination());
        ViewUtils.setVisible(view.findViewById(R.id.divider_bottom), !last);
    }

    @Override
    public int getItemCount() {
        return journeys.size();
    }
}
