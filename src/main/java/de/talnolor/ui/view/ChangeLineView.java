package de.talnolor.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import de.talnolor.android.R;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StyleUtils;

/**
 * The line drawn between two journeys of a connection where the traveller changes, in the colour
 * and style of a walk.
 */
public class ChangeLineView extends FrameLayout {
    public PerlView perlView;

    public ChangeLineView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.haf_view_change_line, this, true);
        perlView = findViewById(R.id.perl);
        perlView.setColor(ProductResourceProvider.getChangeResources(context).getBackgroundColor());
        perlView.setLineStyle(StyleUtils.getChangeLineStyle());
    }
}
