/*
 * Base for observable rows that draw a vertical perl, where subclasses supply line styles, marker
 * style and colours as bindable properties. Each model also holds links to its neighbours. Linking
 * is symmetric: linkPrevious and linkNext call each other, so setting one side also sets the
 * other. Each side then tells bound views to re-read its marker and line properties.
 */
package de.talnolor.planner.details;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import androidx.annotation.NonNull;

import de.talnolor.android.BindingIds;
import de.talnolor.ui.view.perl.MarkerStyle;
import de.talnolor.data.TalnolorDataTypes.LineStyle;

public abstract class PerlHoldingViewModel extends BaseObservable implements PerlLinkable {

    @Bindable public abstract LineStyle getUpperPerlStyle();
    @Bindable public abstract LineStyle getLowerPerlStyle();

    @Bindable public abstract MarkerStyle getMarkerStyle();

    @Bindable public abstract int getUpperPerlColor();
    @Bindable public abstract int getLowerPerlColor();
    @Bindable public abstract int getMarkerColor();

    protected PerlHoldingViewModel previousModel;
    protected PerlHoldingViewModel nextModel;

    public void linkPrevious(@NonNull PerlHoldingViewModel previous) {
        // The inequality check ends the mutual recursion. The second call finds the link already
        // set and returns, so each pair is linked once and its notifications are not repeated.
        if (previousModel != previous) {
            previousModel = previous;
            previous.linkNext(this);
            notifyPropertyChanged(BindingIds.markerColor);
            notifyPropertyChanged(BindingIds.markerStyle);
            notifyPropertyChanged(BindingIds.lowerPerlStyle);
            notifyPropertyChanged(BindingIds.lowerPerlColor);
            notifyPropertyChanged(BindingIds.upperPerlColor);
        }
    }

    public void linkNext(@NonNull PerlHoldingViewModel next) {
        if (nextModel != next) {
            nextModel = next;
            next.linkPrevious(this);
            notifyPropertyChanged(BindingIds.markerColor);
            notifyPropertyChanged(BindingIds.markerStyle);
            notifyPropertyChanged(BindingIds.lowerPerlStyle);
            notifyPropertyChanged(BindingIds.lowerPerlColor);
            notifyPropertyChanged(BindingIds.upperPerlColor);
        }
    }

}
