package de.talnolor.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.StringUtils;

import app.core.MapLocationItem2;
import app.core.StopInfo;

/**
 * One row of the turn-by-turn directions of a walk or other individual section: the instruction
 * with its distance, beside the section's line.
 */
public class IVNavigationLineView extends LinearLayout {

    public final PerlView perlView;
    public final TextView elementView;
    public final TextView detailsView;
    public boolean showBottomDivider;

    public IVNavigationLineView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.haf_view_iv_navigation_line, this, true);
        perlView = findViewById(R.id.perl);
        elementView = findViewById(R.id.text_navigation_element);
        detailsView = findViewById(R.id.text_navigation_element_details);
    }

    public void setShowBottomDivider(boolean showBottomDivider) {
        this.showBottomDivider = showBottomDivider;
    }

    /** Shows the element's instruction and distance; the line takes the section's colour and style. */
    public void setNavigationElement(MapLocationItem2 section, StopInfo element, String messageKey, String iconKey, int lineColor) {
        perlView.setColor(lineColor);
        if (section.getDetailStyle() != null) {
            perlView.setLineStyle(section.getDetailStyle().getLineStyle());
        }
        elementView.setText(element != null ? element.getName() : null);
        detailsView.setText(element != null && element.getDistance() > 0 ? StringUtils.getFormattedDistance(getContext(), element.getDistance()) : null);
        setContentDescription(elementView.getText() + " " + detailsView.getText());
    }
}
