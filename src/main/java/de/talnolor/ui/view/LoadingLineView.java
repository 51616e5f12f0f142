/*
 * Loading row that inflates a layout holding a PerlView into this grid, then sets its clickability
 * from the theme.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.gridlayout.widget.GridLayout;

import de.talnolor.android.R;
import de.talnolor.ui.view.perl.PerlView;

public class LoadingLineView extends GridLayout {
    public PerlView perlView;

    public LoadingLineView(Context context) {
        super(context, null, 0);

        inflateViews();
        applyClickable();
    }

    public final void applyClickable() {
        Resources.Theme theme = getContext().getTheme();
        // Resolves android:clickable from the theme alone, with no attribute set; if the theme
        // does not define it, the row stays clickable and so consumes taps.
        TypedArray styledAttrs = theme.obtainStyledAttributes(null, new int[]{android.R.attr.clickable}, 0, 0);
        try {
            setClickable(styledAttrs.getBoolean(0, true));
        } finally {
            styledAttrs.recycle();
        }
    }

    public final void inflateViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.haf_view_loading, this, true);
        perlView = root.findViewById(R.id.perl);
    }

}
