/*
 * Shows the stops of one journey section as a simple list with a line graphic in each row. The
 * stop list is built once in the constructor and fixes the item count.
 */
package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.StyledLineResourceProvider;

import java.util.ArrayList;

public final class StopLineListAdapter extends LifecycleBindingAdapter {

    public final ArrayList<StopDescription> stopLines;

    public StopLineListAdapter(Context context, JourneyWithLegs section, StyledLineResourceProvider provider) {
        super(R.layout.haf_view_stop_line_simple);
        stopLines = LineListFactory.buildLineList(context, section, provider);
    }

    @Override
    public final void bindItem(View itemView, int position) {
        StopDescription current = stopLines.get(position);
        TextView stop = itemView.findViewById(R.id.text_stop_name);
        // The final stop stands out with bold text and a big marker; every other row uses normal
        // text and a small marker.
        boolean lastItem = position == stopLines.size() - 1;
        // Both views are null-checked, so a row layout that lacks one of them still binds the
        // other.
        if (stop != null) {
            stop.setText(current.getTitle());
            stop.setTypeface(null, lastItem ? Typeface.BOLD : Typeface.NORMAL);
        }
        PerlView perl = itemView.findViewById(R.id.perl);
        if (perl != null) {
            current.styleLine(perl);
            perl.setMarkerStyle(lastItem ? PerlView.MarkerStyle.BIG : PerlView.MarkerStyle.SMALL);
        }
    }

    @Override
    public final int getItemCount() {
        return stopLines.size();
    }
}
