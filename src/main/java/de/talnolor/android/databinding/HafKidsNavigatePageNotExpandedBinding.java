/*
 * Binds a collapsed navigation page layout to a NavigateItemViewModel. The constructor finds the
 * views and an included finish-button layout, and setModel registers the model as an observable in
 * slot 0. Each property change that reaches onFieldChange sets one bit in the shared mDirtyFlags,
 * always under synchronized(this). executeBindings later takes and clears those bits, re-reads
 * only the matching getters, and writes text, drawables, products and visibility to the views. Six
 * click listeners all route through _internalCallbackOnClick, and the static inflate and bind
 * methods are the ways to create an instance.
 */
package de.talnolor.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;

/**
 * Implementing OnClickListener.Listener lets each OnClickListener built with this instance and a
 * numeric source id call back into _internalCallbackOnClick with that id, so one method handles
 * every click in the layout.
 */
public class HafKidsNavigatePageNotExpandedBinding extends ViewDataBinding implements OnClickListener.Listener {

    /**
     * Tells mapBindings which layouts are included in this one, so the finish button gets its own
     * binding object instead of being treated as plain views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 19 is the total number of binding slots, the same count the constructor passes to
        // mapBindings, so every index used there must stay below 19.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        // Slot 0, the root FrameLayout, holds one include; its binding is placed at index 15 and
        // later kept as mboundView0.
        sIncludes.setIncludes(0,
                new String[] {"haf_kids_navigate_button_finish"},
                new int[] {15},
                new int[] {de.talnolor.android.R.layout.haf_kids_navigate_button_finish});
        // Views that have an id but no binding expression; mapBindings puts them at indexes 16 to
        // 18 so the constructor can still expose them as fields.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(de.talnolor.android.R.id.kidsapp_navigate_container_view, 16);
        sViewsWithIds.put(de.talnolor.android.R.id.kids_navigate_bottom_background, 17);
        sViewsWithIds.put(de.talnolor.android.R.id.kids_navigate_image_decor, 18);
    }
    // views
    public final android.widget.TextView kidsNavigateAdditionalInfos;
    public final android.widget.TextView kidsNavigateAdditionalStationInfo;
    public final android.widget.TextView kidsNavigateAlternativesText;
    /**
     * No binding expression in executeBindings writes to this view. The same holds for
     * kidsNavigateImageDecor and kidsappNavigateContainerView, which are only exposed for callers
     * to use directly.
     */
    public final android.view.View kidsNavigateBottomBackground;
    public final android.widget.ImageView kidsNavigateButtonLeft;
    public final android.widget.ImageView kidsNavigateButtonRight;
    public final android.widget.TextView kidsNavigateDuration;
    public final android.widget.ImageView kidsNavigateExpandIndicator;
    public final android.widget.ImageView kidsNavigateHeaderIcon;
    public final android.widget.ImageView kidsNavigateImageDecor;
    public final android.widget.TextView kidsNavigateInstruction;
    public final android.widget.TextView kidsNavigateStationName;
    public final android.widget.Button kidsNavigateStopsButton;
    /**
     * Custom view whose product and visibility both come from the model; setProduct receives
     * whatever getSignetProduct returned, and null when no model is set.
     */
    public final de.talnolor.ui.view.ProductSignetView kidsNavigationHeaderSignet;
    public final android.widget.FrameLayout kidsappNavigateContainerFab;
    public final androidx.core.widget.NestedScrollView kidsappNavigateContainerScrollView;
    public final androidx.constraintlayout.widget.ConstraintLayout kidsappNavigateContainerView;
    public final android.widget.TextView signetText;
    // variables
    private de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel mModel;
    // listeners
    private final android.view.View.OnClickListener mCallback15;
    private final android.view.View.OnClickListener mCallback16;
    private final android.view.View.OnClickListener mCallback13;
    private final android.view.View.OnClickListener mCallback14;
    private final android.view.View.OnClickListener mCallback17;
    private final android.view.View.OnClickListener mCallback18;
    // included "finish" button layout
    private final de.talnolor.android.databinding.HafKidsNavigateButtonFinishBinding mboundView0;

    /**
     * Called only through bind, after the root tag has been checked. It fills every field from one
     * mapBindings pass, then queues a full first bind.
     */
    public HafKidsNavigatePageNotExpandedBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observable slots this binding tracks; the model uses slot 0
        // through updateRegistration in setModel.
        super(bindingComponent, root, 1);
        // One walk of the view tree returns 19 entries indexed by the numbers used below: bound
        // views by their layout index, 15 from sIncludes, and 16 to 18 from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.kidsNavigateAdditionalInfos = (android.widget.TextView) bindings[11];
        // Clears the tag that marked this view for lookup once the view is stored. The id-only
        // views at 16 to 18 are not cleared because they were found by id.
        this.kidsNavigateAdditionalInfos.setTag(null);
        this.kidsNavigateAdditionalStationInfo = (android.widget.TextView) bindings[4];
        this.kidsNavigateAdditionalStationInfo.setTag(null);
        this.kidsNavigateAlternativesText = (android.widget.TextView) bindings[13];
        this.kidsNavigateAlternativesText.setTag(null);
        this.kidsNavigateBottomBackground = (android.view.View) bindings[17];
        this.kidsNavigateButtonLeft = (android.widget.ImageView) bindings[7];
        this.kidsNavigateButtonLeft.setTag(null);
        this.kidsNavigateButtonRight = (android.widget.ImageView) bindings[8];
        this.kidsNavigateButtonRight.setTag(null);
        this.kidsNavigateDuration = (android.widget.TextView) bindings[10];
        this.kidsNavigateDuration.setTag(null);
        this.kidsNavigateExpandIndicator = (android.widget.ImageView) bindings[12];
        this.kidsNavigateExpandIndicator.setTag(null);
        this.kidsNavigateHeaderIcon = (android.widget.ImageView) bindings[5];
        this.kidsNavigateHeaderIcon.setTag(null);
        this.kidsNavigateImageDecor = (android.widget.ImageView) bindings[18];
        this.kidsNavigateInstruction = (android.widget.TextView) bindings[2];
        this.kidsNavigateInstruction.setTag(null);
        this.kidsNavigateStationName = (android.widget.TextView) bindings[3];
        this.kidsNavigateStationName.setTag(null);
        this.kidsNavigateStopsButton = (android.widget.Button) bindings[9];
        this.kidsNavigateStopsButton.setTag(null);
        this.kidsNavigationHeaderSignet = (de.talnolor.ui.view.ProductSignetView) bindings[6];
        this.kidsNavigationHeaderSignet.setTag(null);
        // Index 0 is the layout root, the FrameLayout that also hosts the included finish button.
        this.kidsappNavigateContainerFab = (android.widget.FrameLayout) bindings[0];
        this.kidsappNavigateContainerFab.setTag(null);
        this.kidsappNavigateContainerScrollView = (androidx.core.widget.NestedScrollView) bindings[1];
        this.kidsappNavigateContainerScrollView.setTag(null);
        this.kidsappNavigateContainerView = (androidx.constraintlayout.widget.ConstraintLayout) bindings[16];
        this.mboundView0 = (de.talnolor.android.databinding.HafKidsNavigateButtonFinishBinding) bindings[15];
        // Links the finish-button binding to this one as its container, so it is handled as part
        // of this binding and not as a standalone one.
        setContainedBinding(this.mboundView0);
        this.signetText = (android.widget.TextView) bindings[14];
        this.signetText.setTag(null);
        // Attaches this binding to the root view so the binding can be found again from that view.
        setRootTag(root);
        // listeners
        mCallback15 = new OnClickListener(this, 3);
        mCallback16 = new OnClickListener(this, 4);
        mCallback13 = new OnClickListener(this, 1);
        mCallback14 = new OnClickListener(this, 2);
        mCallback17 = new OnClickListener(this, 5);
        mCallback18 = new OnClickListener(this, 6);
        // Queues the first bind. Until it runs, no listener or model value is on any view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100000L;
        }
        // The included finish-button binding is invalidated too, so both layouts refresh in the
        // same pass.
        mboundView0.invalidateAll();
        // Schedules executeBindings for later instead of running it now, so several invalidations
        // in a row lead to one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch(variableId) {
            case 53:
                setModel((de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Null is allowed. It removes the observer from slot 0, and the next pass treats every text as
     * null and every flag as false.
     */
    public void setModel(de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel Model) {
        // Ties the model's property notifications to onFieldChange with localFieldId 0. Switching
        // to a new model moves the observer from the old model to the new one.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 is in every value mask in executeBindings, so a new model causes every
            // getter to be re-read and every bound view to be rewritten.
            mDirtyFlags |= 0x1L;
        }
        // Announces a change of variable 53 on this binding itself, for anything that observes the
        // binding.
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    public de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a model property id to one dirty bit per bound property. Id 0 means the whole object
     * changed and sets 0x1, forcing a full re-read. Example: id 23 sets 0x4000; of all masks in
     * executeBindings, only 0x104001 contains that bit, so the next pass re-reads and sets just
     * the duration text.
     */
    private boolean onChangeModel(de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel Model, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 3: {
                // model.additionalText
                synchronized(this) {
                        mDirtyFlags |= 0x10000L;
                }
                return true;
            }
            case 4: {
                // model.additionalTextVisible
                synchronized(this) {
                        mDirtyFlags |= 0x20000L;
                }
                return true;
            }
            case 5: {
                // model.afterStationText
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 6: {
                // model.afterStationTextVisible
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case 9: {
                // model.alternativeButtonSignets
                synchronized(this) {
                        mDirtyFlags |= 0x80000L;
                }
                return true;
            }
            case 10: {
                // model.alternativeButtonVisible
                synchronized(this) {
                        mDirtyFlags |= 0x40000L;
                }
                return true;
            }
            case 23: {
                // model.durationText
                synchronized(this) {
                        mDirtyFlags |= 0x4000L;
                }
                return true;
            }
            case 24: {
                // model.durationTextVisible
                synchronized(this) {
                        mDirtyFlags |= 0x8000L;
                }
                return true;
            }
            case 27: {
                // model.expanded
                synchronized(this) {
                        // Bit 0x2 feeds only the scroll view's visibility, through mask 0x100003.
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 36: {
                // model.instructionText
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 37: {
                // model.instructionTextVisible
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 47: {
                // model.mainImage
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
            case 48: {
                // model.mainImageVisible
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
            case 65: {
                // model.productSignetVisible
                synchronized(this) {
                        mDirtyFlags |= 0x400L;
                }
                return true;
            }
            case 75: {
                // model.signetProduct
                synchronized(this) {
                        mDirtyFlags |= 0x800L;
                }
                return true;
            }
            case 77: {
                // model.stationButtonText
                synchronized(this) {
                        mDirtyFlags |= 0x1000L;
                }
                return true;
            }
            case 78: {
                // model.stationButtonVisible
                synchronized(this) {
                        mDirtyFlags |= 0x2000L;
                }
                return true;
            }
            case 79: {
                // model.stationName
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 80: {
                // model.stationNameVisible
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        // Unlisted ids return false and queue nothing. The page-availability values have no case
        // here, so the arrow buttons refresh only when bit 0x1 or 0x100000 is set.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a change reported while this pass runs sets
        // fresh bits for another pass instead of being cleared unseen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stay in place when the model is null. A value is written only under the
        // same mask that read it, so a view not affected by the dirty bits is never reset to a
        // default.
        java.lang.CharSequence modelAdditionalText = null;
        int modelIsNextPageAvailableViewInvisible = 0;
        java.lang.CharSequence modelInstructionText = null;
        int modelIsAlternativeButtonVisibleViewVisibleViewInvisible = 0;
        boolean modelIsPreviousPageAvailable = false;
        boolean modelIsAdditionalTextVisible = false;
        int modelIsAdditionalTextVisibleViewVisibleViewGone = 0;
        int modelIsAlternativeButtonVisibleViewVisibleViewGone = 0;
        int modelIsStationNameVisibleViewVisibleViewInvisible = 0;
        java.lang.CharSequence modelStationName = null;
        int modelIsPreviousPageAvailableViewInvisible = 0;
        java.lang.CharSequence modelAfterStationText = null;
        java.lang.CharSequence modelStationButtonText = null;
        boolean modelIsDurationTextVisible = false;
        // Reads mModel once so the whole pass uses one model, even if setModel runs on another
        // thread in the meantime.
        de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel model = mModel;
        boolean modelIsNextPageAvailable = false;
        android.graphics.drawable.Drawable modelMainImage = null;
        boolean modelIsMainImageVisible = false;
        int modelIsMainImageVisibleViewVisibleViewInvisible = 0;
        boolean modelIsProductSignetVisible = false;
        int modelIsProductSignetVisibleViewVisibleViewGone = 0;
        java.lang.CharSequence modelDurationText = null;
        de.talnolor.data.Product modelSignetProduct = null;
        int modelIsInstructionTextVisibleViewVisibleViewInvisible = 0;
        boolean modelIsStationButtonVisible = false;
        int modelIsStationButtonVisibleViewVisibleViewGone = 0;
        java.lang.CharSequence modelAlternativeButtonSignets = null;
        int modelIsDurationTextVisibleViewVisibleViewGone = 0;
        boolean modelIsStationNameVisible = false;
        boolean modelIsInstructionTextVisible = false;
        boolean modelIsAfterStationTextVisible = false;
        int modelIsAfterStationTextVisibleViewVisibleViewInvisible = 0;
        boolean modelIsAlternativeButtonVisible = false;
        boolean modelIsExpanded = false;
        int modelIsExpandedViewGoneViewVisible = 0;

        // 0x1fffff covers bits 0x1 through 0x100000, every bit that setModel, onChangeModel or
        // invalidateAll can set, so the read phase is skipped only when nothing is pending.
        if ((dirtyFlags & 0x1fffffL) != 0) {


            // Example: with only 0x10000 pending (additionalText changed), this is the only read
            // block whose mask matches, so just the additional info text is read and later set.
            if ((dirtyFlags & 0x110001L) != 0) {
                    if (model != null) {
                        // read model.additionalText
                        modelAdditionalText = model.getAdditionalText();
                    }
            }
            if ((dirtyFlags & 0x100005L) != 0) {
                    if (model != null) {
                        // read model.instructionText
                        modelInstructionText = model.getInstructionText();
                    }
            }
            // With a null model the flag stays false, so the additional info view becomes GONE.
            if ((dirtyFlags & 0x120001L) != 0) {
                    if (model != null) {
                        // read model.additionalTextVisible
                        modelIsAdditionalTextVisible = model.isAdditionalTextVisible();
                    }
                if((dirtyFlags & 0x120001L) != 0) {
                    if(modelIsAdditionalTextVisible) {
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                    }
                }
                    // read model.additionalTextVisible ? View.VISIBLE : View.GONE
                    modelIsAdditionalTextVisibleViewVisibleViewGone = ((modelIsAdditionalTextVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Hidden views here use INVISIBLE, which keeps their space in the layout, unlike the
            // GONE used for the additional info line.
            if ((dirtyFlags & 0x100081L) != 0) {
                    if (model != null) {
                        // read model.afterStationTextVisible
                        modelIsAfterStationTextVisible = model.isAfterStationTextVisible();
                    }
                if((dirtyFlags & 0x100081L) != 0) {
                    if(modelIsAfterStationTextVisible) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                    // read model.afterStationTextVisible ? View.VISIBLE : View.INVISIBLE
                    modelIsAfterStationTextVisibleViewVisibleViewInvisible = ((modelIsAfterStationTextVisible) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            if ((dirtyFlags & 0x101001L) != 0) {
                    if (model != null) {
                        // read model.stationButtonText
                        modelStationButtonText = model.getStationButtonText();
                    }
            }
            if ((dirtyFlags & 0x100801L) != 0) {
                    if (model != null) {
                        // read model.signetProduct
                        modelSignetProduct = model.getSignetProduct();
                    }
            }
            if ((dirtyFlags & 0x108001L) != 0) {
                    if (model != null) {
                        // read model.durationTextVisible
                        modelIsDurationTextVisible = model.isDurationTextVisible();
                    }
                if((dirtyFlags & 0x108001L) != 0) {
                    if(modelIsDurationTextVisible) {
                            dirtyFlags |= 0x100000000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000000000L;
                    }
                }
                    // read model.durationTextVisible ? View.VISIBLE : View.GONE
                    modelIsDurationTextVisibleViewVisibleViewGone = ((modelIsDurationTextVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Previous and next share one mask because neither has its own dirty bit; both are
            // read together when the model is replaced or everything is invalidated. With a null
            // model both arrows become INVISIBLE.
            if ((dirtyFlags & 0x100001L) != 0) {
                    if (model != null) {
                        // read model.previousPageAvailable
                        modelIsPreviousPageAvailable = model.isPreviousPageAvailable();
                        // read model.nextPageAvailable
                        modelIsNextPageAvailable = model.isNextPageAvailable();
                    }
                if((dirtyFlags & 0x100001L) != 0) {
                    if(modelIsPreviousPageAvailable) {
                            dirtyFlags |= 0x100000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000000L;
                    }
                }
                if((dirtyFlags & 0x100001L) != 0) {
                    if(modelIsNextPageAvailable) {
                            dirtyFlags |= 0x10000000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000000L;
                    }
                }
                    // read model.previousPageAvailable ? View.VISIBLE : View.INVISIBLE
                    modelIsPreviousPageAvailableViewInvisible = ((modelIsPreviousPageAvailable) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                    // read model.nextPageAvailable ? View.VISIBLE : View.INVISIBLE
                    modelIsNextPageAvailableViewInvisible = ((modelIsNextPageAvailable) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            if ((dirtyFlags & 0x100201L) != 0) {
                    if (model != null) {
                        // read model.mainImageVisible
                        modelIsMainImageVisible = model.isMainImageVisible();
                    }
                if((dirtyFlags & 0x100201L) != 0) {
                    if(modelIsMainImageVisible) {
                            dirtyFlags |= 0x1000000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000000L;
                    }
                }
                    // read model.mainImageVisible ? View.VISIBLE : View.INVISIBLE
                    modelIsMainImageVisibleViewVisibleViewInvisible = ((modelIsMainImageVisible) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            // The scroll view's visibility is inverted: expanded true gives GONE, while false,
            // also the value for a null model, gives VISIBLE.
            if ((dirtyFlags & 0x100003L) != 0) {
                    if (model != null) {
                        // read model.expanded
                        modelIsExpanded = model.isExpanded();
                    }
                if((dirtyFlags & 0x100003L) != 0) {
                    if(modelIsExpanded) {
                            dirtyFlags |= 0x40000000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000000L;
                    }
                }
                    // read model.expanded ? View.GONE : View.VISIBLE
                    modelIsExpandedViewGoneViewVisible = ((modelIsExpanded) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x102001L) != 0) {
                    if (model != null) {
                        // read model.stationButtonVisible
                        modelIsStationButtonVisible = model.isStationButtonVisible();
                    }
                if((dirtyFlags & 0x102001L) != 0) {
                    if(modelIsStationButtonVisible) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }
                    // read model.stationButtonVisible ? View.VISIBLE : View.GONE
                    modelIsStationButtonVisibleViewVisibleViewGone = ((modelIsStationButtonVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x100401L) != 0) {
                    if (model != null) {
                        // read model.productSignetVisible
                        modelIsProductSignetVisible = model.isProductSignetVisible();
                    }
                if((dirtyFlags & 0x100401L) != 0) {
                    if(modelIsProductSignetVisible) {
                            dirtyFlags |= 0x4000000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000000L;
                    }
                }
                    // read model.productSignetVisible ? View.VISIBLE : View.GONE
                    modelIsProductSignetVisibleViewVisibleViewGone = ((modelIsProductSignetVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x100011L) != 0) {
                    if (model != null) {
                        // read model.stationName
                        modelStationName = model.getStationName();
                    }
            }
            if ((dirtyFlags & 0x100041L) != 0) {
                    if (model != null) {
                        // read model.afterStationText
                        modelAfterStationText = model.getAfterStationText();
                    }
            }
            if ((dirtyFlags & 0x180001L) != 0) {
                    if (model != null) {
                        // read model.alternativeButtonSignets
                        modelAlternativeButtonSignets = model.getAlternativeButtonSignets();
                    }
            }
            if ((dirtyFlags & 0x100009L) != 0) {
                    if (model != null) {
                        // read model.instructionTextVisible
                        modelIsInstructionTextVisible = model.isInstructionTextVisible();
                    }
                if((dirtyFlags & 0x100009L) != 0) {
                    if(modelIsInstructionTextVisible) {
                            dirtyFlags |= 0x40000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000L;
                    }
                }
                    // read model.instructionTextVisible ? View.VISIBLE : View.INVISIBLE
                    modelIsInstructionTextVisibleViewVisibleViewInvisible = ((modelIsInstructionTextVisible) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            // One flag drives two views with different ways of hiding: the alternatives text
            // becomes INVISIBLE and the signet text GONE.
            if ((dirtyFlags & 0x140001L) != 0) {
                    if (model != null) {
                        // read model.alternativeButtonVisible
                        modelIsAlternativeButtonVisible = model.isAlternativeButtonVisible();
                    }
                if((dirtyFlags & 0x140001L) != 0) {
                    if(modelIsAlternativeButtonVisible) {
                            dirtyFlags |= 0x4000000L;
                            dirtyFlags |= 0x400000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                            dirtyFlags |= 0x200000000L;
                    }
                }
                    // read model.alternativeButtonVisible ? View.VISIBLE : View.INVISIBLE
                    modelIsAlternativeButtonVisibleViewVisibleViewInvisible = ((modelIsAlternativeButtonVisible) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                    // read model.alternativeButtonVisible ? View.VISIBLE : View.GONE
                    modelIsAlternativeButtonVisibleViewVisibleViewGone = ((modelIsAlternativeButtonVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x100021L) != 0) {
                    if (model != null) {
                        // read model.stationNameVisible
                        modelIsStationNameVisible = model.isStationNameVisible();
                    }
                if((dirtyFlags & 0x100021L) != 0) {
                    if(modelIsStationNameVisible) {
                            dirtyFlags |= 0x400000000000L;
                    }
                    else {
                            dirtyFlags |= 0x200000000000L;
                    }
                }
                    // read model.stationNameVisible ? View.VISIBLE : View.INVISIBLE
                    modelIsStationNameVisibleViewVisibleViewInvisible = ((modelIsStationNameVisible) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            if ((dirtyFlags & 0x100101L) != 0) {
                    if (model != null) {
                        // read model.mainImage
                        modelMainImage = model.getMainImage();
                    }
            }
            if ((dirtyFlags & 0x104001L) != 0) {
                    if (model != null) {
                        // read model.durationText
                        modelDurationText = model.getDurationText();
                    }
            }
        }
        // Each write below uses exactly the mask of the read that produced its value, so a view
        // changes only when its value was just read.
        if ((dirtyFlags & 0x110001L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.kidsNavigateAdditionalInfos, modelAdditionalText);
        }
        if ((dirtyFlags & 0x120001L) != 0) {

            this.kidsNavigateAdditionalInfos.setVisibility(modelIsAdditionalTextVisibleViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x100041L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.kidsNavigateAdditionalStationInfo, modelAfterStationText);
        }
        if ((dirtyFlags & 0x100081L) != 0) {

            this.kidsNavigateAdditionalStationInfo.setVisibility(modelIsAfterStationTextVisibleViewVisibleViewInvisible);
        }
        // Only bit 0x100000 attaches the listeners, which happens after invalidateAll. A later
        // setModel does not need to attach them again, because every click reads mModel at the
        // moment it happens.
        if ((dirtyFlags & 0x100000L) != 0) {

            this.kidsNavigateAlternativesText.setOnClickListener(mCallback17);
            this.kidsNavigateButtonLeft.setOnClickListener(mCallback13);
            this.kidsNavigateButtonRight.setOnClickListener(mCallback14);
            this.kidsNavigateExpandIndicator.setOnClickListener(mCallback16);
            this.kidsNavigateStopsButton.setOnClickListener(mCallback15);
            this.signetText.setOnClickListener(mCallback18);
        }
        if ((dirtyFlags & 0x140001L) != 0) {

            this.kidsNavigateAlternativesText.setVisibility(modelIsAlternativeButtonVisibleViewVisibleViewInvisible);
            this.signetText.setVisibility(modelIsAlternativeButtonVisibleViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x100001L) != 0) {

            this.kidsNavigateButtonLeft.setVisibility(modelIsPreviousPageAvailableViewInvisible);
            this.kidsNavigateButtonRight.setVisibility(modelIsNextPageAvailableViewInvisible);
            // The included finish-button binding gets the same model whenever this one is replaced
            // or everything is invalidated. A single property change does not pass it again.
            this.mboundView0.setModel(model);
        }
        if ((dirtyFlags & 0x104001L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.kidsNavigateDuration, modelDurationText);
        }
        if ((dirtyFlags & 0x108001L) != 0) {

            this.kidsNavigateDuration.setVisibility(modelIsDurationTextVisibleViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x100101L) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.kidsNavigateHeaderIcon, modelMainImage);
        }
        if ((dirtyFlags & 0x100201L) != 0) {

            this.kidsNavigateHeaderIcon.setVisibility(modelIsMainImageVisibleViewVisibleViewInvisible);
        }
        if ((dirtyFlags & 0x100005L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.kidsNavigateInstruction, modelInstructionText);
        }
        if ((dirtyFlags & 0x100009L) != 0) {

            this.kidsNavigateInstruction.setVisibility(modelIsInstructionTextVisibleViewVisibleViewInvisible);
        }
        if ((dirtyFlags & 0x100011L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.kidsNavigateStationName, modelStationName);
        }
        if ((dirtyFlags & 0x100021L) != 0) {

            this.kidsNavigateStationName.setVisibility(modelIsStationNameVisibleViewVisibleViewInvisible);
        }
        if ((dirtyFlags & 0x101001L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.kidsNavigateStopsButton, modelStationButtonText);
        }
        if ((dirtyFlags & 0x102001L) != 0) {

            this.kidsNavigateStopsButton.setVisibility(modelIsStationButtonVisibleViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x100401L) != 0) {

            this.kidsNavigationHeaderSignet.setVisibility(modelIsProductSignetVisibleViewVisibleViewGone);
        }
        if ((dirtyFlags & 0x100801L) != 0) {

            // Receives null when the model is null, since modelSignetProduct keeps its default in
            // that case.
            this.kidsNavigationHeaderSignet.setProduct(modelSignetProduct);
        }
        if ((dirtyFlags & 0x100003L) != 0) {

            this.kidsappNavigateContainerScrollView.setVisibility(modelIsExpandedViewGoneViewVisible);
        }
        if ((dirtyFlags & 0x180001L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.signetText, modelAlternativeButtonSignets);
        }
        // Runs the included binding's pending work in the same pass, after this layout's own views
        // are set.
        executeBindingsOn(mboundView0);
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case reads mModel at click time and does nothing when no model is set, so clicks
        // before setModel or after setModel(null) are ignored.
        switch(sourceId) {
            // Id 1 comes from the left arrow.
            case 1: {
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onPreviousPageClicked();
                }
                break;
            }
            // Ids 3 and 4, the stops button and the expand indicator, both call onExpandClicked.
            case 3: {
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onExpandClicked();
                }
                break;
            }
            case 4: {
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onExpandClicked();
                }
                break;
            }
            // Ids 5 and 6, the alternatives text and the signet text, both call
            // onShowAlternativesClicked.
            case 5: {
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onShowAlternativesClicked();
                }
                break;
            }
            case 6: {
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onShowAlternativesClicked();
                }
                break;
            }
            // Id 2 comes from the right arrow.
            case 2: {
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel model = mModel;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onNextPageClicked();
                }
                break;
            }
        }
    }

    /**
     * Uses the default binding component. The returned binding has its first bind queued but not
     * yet run, so the views stay empty until that pass or an explicit executePendingBindings.
     */
    public static HafKidsNavigatePageNotExpandedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static HafKidsNavigatePageNotExpandedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout under root and creates the binding that matches the
        // layout.
        return (HafKidsNavigatePageNotExpandedBinding) DataBindingUtil.inflate(inflater, R.layout.haf_kids_navigate_page_not_expanded, root, attachToRoot, bindingComponent);
    }

    public static HafKidsNavigatePageNotExpandedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static HafKidsNavigatePageNotExpandedBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so layout params from a parent are not applied, then binds the
        // detached root through the tag check in bind.
        return bind(inflater.inflate(R.layout.haf_kids_navigate_page_not_expanded, null, false), bindingComponent);
    }

    public static HafKidsNavigatePageNotExpandedBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static HafKidsNavigatePageNotExpandedBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's exact tag. A view from another layout, or one with no
        // tag, where equals sees null and returns false, throws before any view lookup is done.
        if (!"layout/haf_kids_navigate_page_not_expanded_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafKidsNavigatePageNotExpandedBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
