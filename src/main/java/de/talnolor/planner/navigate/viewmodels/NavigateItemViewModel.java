/*
 * Base observable model for one item in the navigation pager. Subclasses fill the protected text,
 * icon and product fields in their constructors. Each field has a bindable getter and a visibility
 * flag that is true when the field is set. Clicks are forwarded to an optional listener. The
 * paging and done-button flags are plain properties that send no change notification.
 */
package de.talnolor.planner.navigate.viewmodels;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import de.talnolor.data.JourneyLeg;
import de.talnolor.data.Product;
import de.talnolor.ui.adapter.base.BaseDataBindingAdapter;

import java.util.List;

public abstract class NavigateItemViewModel extends BaseObservable {
    @Nullable
    protected Drawable icon = null;
    @Nullable
    protected CharSequence stationName = null;
    @Nullable
    protected CharSequence instructionText = null;
    @Nullable
    protected CharSequence afterStationText = null;
    @Nullable
    protected CharSequence alternativeButtonSignets = null;
    @Nullable
    protected CharSequence additionalText = null;
    @Nullable
    protected CharSequence durationText = null;
    @Nullable
    protected CharSequence stationButtonText = null;
    @Nullable
    protected Product signetProduct = null;
    protected boolean expanded = false;
    @Nullable
    protected BaseDataBindingAdapter detailsAdapter = null;
    /**
     * These flags are not bindable and their setters notify nothing, so bound views read them only
     * on binding or on another notification.
     */
    private boolean previousPageAvailable = false;
    private boolean nextPageAvailable = false;
    private boolean doneButtonVisible = false;
    @Nullable
    private OnNavigateItemClickListener clickListener = null;

    public void setOnClickListener(OnNavigateItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @UiThread
    public void onUpdateNavigateData() {
    }

    @Bindable
    @Nullable
    public Drawable getMainImage() {
        return icon;
    }

    @Bindable
    @Nullable
    public CharSequence getStationName() {
        return stationName;
    }

    @Bindable
    @Nullable
    public CharSequence getInstructionText() {
        return instructionText;
    }

    @Bindable
    @Nullable
    public CharSequence getAfterStationText() {
        return afterStationText;
    }

    @Bindable
    @Nullable
    public CharSequence getAlternativeButtonSignets() {
        return alternativeButtonSignets;
    }

    @Bindable
    @Nullable
    public CharSequence getAdditionalText() {
        return additionalText;
    }

    @Bindable
    @Nullable
    public CharSequence getDurationText() {
        return durationText;
    }

    @Bindable
    @Nullable
    public Product getSignetProduct() {
        return signetProduct;
    }

    @Bindable
    @Nullable
    public CharSequence getStationButtonText() {
        return stationButtonText;
    }

    @Bindable
    public boolean isMainImageVisible() {
        // Each visibility flag is derived from its field on read, so it changes only when the
        // field does.
        return icon != null;
    }

    @Bindable
    public boolean isStationNameVisible() {
        return stationName != null;
    }

    @Bindable
    public boolean isInstructionTextVisible() {
        return instructionText != null;
    }

    @Bindable
    public boolean isAfterStationTextVisible() {
        return afterStationText != null;
    }

    @Bindable
    public boolean isAlternativeButtonVisible() {
        // An empty signet text hides the button too, not only a null one.
        return alternativeButtonSignets != null && alternativeButtonSignets.length() > 0;
    }

    @Bindable
    public boolean isAdditionalTextVisible() {
        return additionalText != null;
    }

    @Bindable
    public boolean isDurationTextVisible() {
        return durationText != null;
    }

    @Bindable
    public boolean isProductSignetVisible() {
        return signetProduct != null;
    }

    @Bindable
    public boolean isStationButtonVisible() {
        return stationButtonText != null;
    }

    @Bindable
    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // notifyChange tells bound views to re-read all bindable properties rather than only
        // expanded.
        notifyChange();
    }

    @Nullable
    public BaseDataBindingAdapter getDetailsAdapter() {
        return detailsAdapter;
    }

    public boolean isPreviousPageAvailable() {
        return previousPageAvailable;
    }

    public void setPreviousPageAvailable(boolean previousPageAvailable) {
        this.previousPageAvailable = previousPageAvailable;
    }

    public boolean isNextPageAvailable() {
        return nextPageAvailable;
    }

    public void setNextPageAvailable(boolean nextPageAvailable) {
        this.nextPageAvailable = nextPageAvailable;
    }

    public boolean isDoneButtonVisible() {
        return doneButtonVisible;
    }

    public void setDoneButtonVisible(boolean doneButtonVisible) {
        this.doneButtonVisible = doneButtonVisible;
    }

    public void onExpandClicked() {
        if (clickListener != null) {
            // The listener receives the expanded state as it was before the click; this model does
            // not toggle it.
            clickListener.onExpandClicked(expanded);
        }
    }

    public void onShowAlternativesClicked() {
        if (clickListener != null) {
            // Alternatives come from the subclass hook below, which may return null.
            clickListener.onShowAlternativesClicked(getAlternativeProducts());
        }
    }

    @Nullable
    protected List<JourneyLeg> getAlternativeProducts() {
        return null;
    }

    public void onPreviousPageClicked() {
        // Page and done clicks are forwarded regardless of the availability flags above.
        if (clickListener != null) {
            clickListener.onPreviousPageClicked();
        }
    }

    public void onNextPageClicked() {
        if (clickListener != null) {
            clickListener.onNextPageClicked();
        }
    }

    public void onDoneClicked() {
        if (clickListener != null) {
            clickListener.onDoneClicked();
        }
    }

}
