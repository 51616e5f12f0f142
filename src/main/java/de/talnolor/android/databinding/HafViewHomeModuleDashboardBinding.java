/*
 * Binds two navigation segment view models, the current section and the next section, to the views
 * of a home dashboard layout. The constructor maps the inflated view tree into fields, then
 * invalidateAll marks everything dirty so the first executeBindings pass fills every view. Setting
 * a model, or a change event from an observed model, only sets bits in mDirtyFlags and requests a
 * rebind. executeBindings later takes and clears those bits, reads only the model properties whose
 * bits are set, and writes them to the matching views. Two included product line bindings receive
 * the current and next models and are bound after this layout's own views.
 */
package de.talnolor.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel;

public class HafViewHomeModuleDashboardBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Fourteen slots match the count passed to mapBindings: slots 0 to 6 are tagged views, 7
        // and 8 are the two included bindings, and 9 to 13 are the views found by id.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(14);
        // Both includes use the same product line layout and sit inside the view in slot 5, the
        // TableRow; the first instance becomes mboundView51 and the second becomes mboundView52.
        sIncludes.setIncludes(5, 
            new String[] {"haf_navigate_swipe_card_product_line", "haf_navigate_swipe_card_product_line"},
            new int[] {7, 8},
            new int[] {de.talnolor.android.R.layout.haf_navigate_swipe_card_product_line, de.talnolor.android.R.layout.haf_navigate_swipe_card_product_line});
        // Maps view ids to binding slots for views that have no bound expression but are still
        // exposed as fields, for example textStart in slot 11.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(at.taltetra.unterwegs.R.id.home_dashboard_text_no_nav, 9);
        sViewsWithIds.put(at.taltetra.unterwegs.R.id.home_dashboard_container_connection, 10);
        sViewsWithIds.put(at.taltetra.unterwegs.R.id.text_start, 11);
        sViewsWithIds.put(at.taltetra.unterwegs.R.id.text_target, 12);
        sViewsWithIds.put(at.taltetra.unterwegs.R.id.home_dashboard_view_connection, 13);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    /**
     * The id-only fields, filled from slots 9 to 13, are never written by executeBindings; the
     * binding only exposes them.
     */
    @Nullable
    public final android.widget.LinearLayout homeDashboardContainerConnection;
    @Nullable
    public final android.widget.TextView homeDashboardTextNoNav;
    @Nullable
    public final de.talnolor.ui.view.ConnectionView homeDashboardViewConnection;
    @Nullable
    public final android.widget.TextView homeNavSegmentTextInstructionCurrent;
    @Nullable
    public final android.widget.TextView homeNavSegmentTextInstructionNext;
    @Nullable
    public final android.widget.TextView homeNavSegmentTextStationCurrent;
    @Nullable
    public final android.widget.TextView homeNavSegmentTextStationNext;
    /**
     * Parent row of both included product line bindings; its tag is cleared in the constructor,
     * but no expression writes to it.
     */
    private final android.widget.TableRow mboundView5;
    @Nullable
    public final android.widget.TextView textStart;
    @Nullable
    public final android.widget.TextView textTarget;
    /**
     * Receives the current section model in executeBindings and is bound at the end of that pass.
     */
    @Nullable
    private final de.talnolor.android.databinding.HafNavigateSwipeCardProductLineBinding mboundView51;
    /**
     * Receives the next section model in the same way as mboundView51.
     */
    @Nullable
    private final de.talnolor.android.databinding.HafNavigateSwipeCardProductLineBinding mboundView52;
    /**
     * Only its visibility is bound, taken from the current model's productLineVisible.
     */
    @Nullable
    private final android.view.View mboundView6;
    // variables
    @Nullable
    private HomeNaviagationSegmentViewModel mNextSectionModel;
    /**
     * Either model field may be null; executeBindings then uses default values instead of reading
     * from it.
     */
    @Nullable
    private HomeNaviagationSegmentViewModel mCurrentSectionModel;

    public HafViewHomeModuleDashboardBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of observable local fields, matching registration slots 0 and 1 used
        // by the two model setters.
        super(bindingComponent, root, 2);
        // mapBindings walks the root view tree once and fills the array by tag and by the id map,
        // so each cast below depends on the slot layout declared in the static block.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.homeDashboardContainerConnection = (android.widget.LinearLayout) bindings[10];
        this.homeDashboardTextNoNav = (android.widget.TextView) bindings[9];
        this.homeDashboardViewConnection = (de.talnolor.ui.view.ConnectionView) bindings[13];
        this.homeNavSegmentTextInstructionCurrent = (android.widget.TextView) bindings[1];
        // Clearing the tag after mapping removes the binding marker from views that carry
        // expressions; the id-only views are left as they are.
        this.homeNavSegmentTextInstructionCurrent.setTag(null);
        this.homeNavSegmentTextInstructionNext = (android.widget.TextView) bindings[2];
        this.homeNavSegmentTextInstructionNext.setTag(null);
        this.homeNavSegmentTextStationCurrent = (android.widget.TextView) bindings[3];
        this.homeNavSegmentTextStationCurrent.setTag(null);
        this.homeNavSegmentTextStationNext = (android.widget.TextView) bindings[4];
        this.homeNavSegmentTextStationNext.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.widget.TableRow) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView51 = (de.talnolor.android.databinding.HafNavigateSwipeCardProductLineBinding) bindings[7];
        // Registers the included binding as a child of this one.
        setContainedBinding(this.mboundView51);
        this.mboundView52 = (de.talnolor.android.databinding.HafNavigateSwipeCardProductLineBinding) bindings[8];
        setContainedBinding(this.mboundView52);
        this.mboundView6 = (android.view.View) bindings[6];
        this.mboundView6.setTag(null);
        this.textStart = (android.widget.TextView) bindings[11];
        this.textTarget = (android.widget.TextView) bindings[12];
        // Stores this binding on the root view so DataBindingUtil can find it from the view later.
        setRootTag(root);
        // Must come last, because invalidateAll calls into mboundView51 and mboundView52, which
        // are only assigned above.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 10 (0x400) is part of every mask tested in executeBindings, so this single
                // bit forces a full rebind; it also replaces the all-ones start value of
                // mDirtyFlags.
                mDirtyFlags = 0x400L;
        }
        // Included bindings keep their own flags, so each one is invalidated separately.
        mboundView51.invalidateAll();
        mboundView52.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own flags are checked first under the lock; the included bindings are asked only
            // when this layout has nothing pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView51.hasPendingBindings()) {
            return true;
        }
        if (mboundView52.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than the two model variables, so the caller can tell that
        // the variable does not belong to this layout.
        boolean variableSet = true;
        // 56: nextSectionModel
        if (56 == variableId) {
            setNextSectionModel((HomeNaviagationSegmentViewModel) variable);
        }
        // 19: currentSectionModel
        else if (19 == variableId) {
            setCurrentSectionModel((HomeNaviagationSegmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setNextSectionModel(@Nullable HomeNaviagationSegmentViewModel NextSectionModel) {
        // Puts the model into registration slot 0, so its property change events come back through
        // onFieldChange with localFieldId 0.
        updateRegistration(0, NextSectionModel);
        this.mNextSectionModel = NextSectionModel;
        synchronized(this) {
            // Bit 0x1 is in every next-model mask (0x411, 0x405, 0x409, 0x421 and 0x401), so a new
            // model refreshes every view that reads from it.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding itself that variable 56 changed.
        notifyPropertyChanged(56);
        // Only schedules executeBindings; the views are not touched until that pass runs.
        super.requestRebind();
    }
    @Nullable
    public HomeNaviagationSegmentViewModel getNextSectionModel() {
        return mNextSectionModel;
    }

    public void setCurrentSectionModel(@Nullable HomeNaviagationSegmentViewModel CurrentSectionModel) {
        // Uses registration slot 1, which onFieldChange routes to onChangeCurrentSectionModel.
        updateRegistration(1, CurrentSectionModel);
        this.mCurrentSectionModel = CurrentSectionModel;
        synchronized(this) {
            // Bit 0x2 is in every current-model mask, including 0x402, the only path that
            // refreshes productLineVisible and the first included binding's model.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Nullable
    public HomeNaviagationSegmentViewModel getCurrentSectionModel() {
        return mCurrentSectionModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeNextSectionModel((HomeNaviagationSegmentViewModel) object, fieldId);
            case 1 :
                return onChangeCurrentSectionModel((HomeNaviagationSegmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNextSectionModel(HomeNaviagationSegmentViewModel NextSectionModel, int fieldId) {
        // fieldId 0 marks the whole model as changed and sets the same bit as the setter, so every
        // view fed by the next model is rebound.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // segmentBackgroundColor
        else if (fieldId == 73) {
            // Sets only bit 0x4, so executeBindings touches just the two next-segment backgrounds
            // through mask 0x405.
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // instructionText
        else if (fieldId == 36) {
            // Bit 0x8 reaches only the next instruction text, through mask 0x409.
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // sectionVisible
        else if (fieldId == 72) {
            // Bit 0x10 reaches the visibility of both next-segment views through mask 0x411.
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // locationText
        else if (fieldId == 44) {
            // Bit 0x20 reaches only the next station text, through mask 0x421.
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // Any other property id returns false and leaves the flags unchanged.
        return false;
    }
    private boolean onChangeCurrentSectionModel(HomeNaviagationSegmentViewModel CurrentSectionModel, int fieldId) {
        // Mirrors onChangeNextSectionModel but sets the current-model bits 0x2, 0x40, 0x80, 0x100
        // and 0x200.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // segmentBackgroundColor
        else if (fieldId == 73) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // instructionText
        else if (fieldId == 36) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // sectionVisible
        else if (fieldId == 72) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // locationText
        else if (fieldId == 44) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        // productLineVisible has no branch here, so it is reread only when bit 0x2 or flag 10 is
        // dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so changes that arrive while views are
        // updated set fresh bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults apply when a model is null: color 0, null text, and false visibility, which
        // maps to GONE.
        int nextSectionModelSectionVisibleViewVISIBLEViewGONE = 0;
        boolean nextSectionModelSectionVisible = false;
        int nextSectionModelSegmentBackgroundColor = 0;
        java.lang.CharSequence nextSectionModelInstructionText = null;
        java.lang.CharSequence nextSectionModelLocationText = null;
        // Each model reference is read once into a local, so the whole pass works on one object
        // even if a setter runs meanwhile.
        de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel nextSectionModel = mNextSectionModel;
        int currentSectionModelSectionVisibleViewVISIBLEViewGONE = 0;
        boolean currentSectionModelProductLineVisible = false;
        int currentSectionModelSegmentBackgroundColor = 0;
        boolean currentSectionModelSectionVisible = false;
        int currentSectionModelProductLineVisibleViewVISIBLEViewGONE = 0;
        java.lang.CharSequence currentSectionModelLocationText = null;
        de.talnolor.navigation.view.model.HomeNaviagationSegmentViewModel currentSectionModel = mCurrentSectionModel;
        java.lang.CharSequence currentSectionModelInstructionText = null;

        // 0x43d combines flags 0, 2, 3, 4, 5 and 10, every bit that can affect a next-model value;
        // when none of them is set, the whole next block is skipped.
        if ((dirtyFlags & 0x43dL) != 0) {


            if ((dirtyFlags & 0x411L) != 0) {

                    // With a null model the boolean stays false, so both next-segment views become
                    // GONE.
                    if (nextSectionModel != null) {
                        // read nextSectionModel.sectionVisible
                        nextSectionModelSectionVisible = nextSectionModel.isSectionVisible();
                    }
                if((dirtyFlags & 0x411L) != 0) {
                    if(nextSectionModelSectionVisible) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read nextSectionModel.sectionVisible ? VISIBLE : View.GONE
                    nextSectionModelSectionVisibleViewVISIBLEViewGONE = ((nextSectionModelSectionVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }


            // Example: a segmentBackgroundColor event sets 0x4. 0x4 & 0x405 is nonzero, but 0x409,
            // 0x411 and 0x421 do not match, so only the color is reread.
            if ((dirtyFlags & 0x405L) != 0) {



                    if (nextSectionModel != null) {
                        // read nextSectionModel.segmentBackgroundColor
                        nextSectionModelSegmentBackgroundColor = nextSectionModel.getSegmentBackgroundColor();
                    }
            }


            if ((dirtyFlags & 0x409L) != 0) {



                    if (nextSectionModel != null) {
                        // read nextSectionModel.instructionText
                        nextSectionModelInstructionText = nextSectionModel.getInstructionText();
                    }
            }


            if ((dirtyFlags & 0x421L) != 0) {



                    if (nextSectionModel != null) {
                        // read nextSectionModel.locationText
                        nextSectionModelLocationText = nextSectionModel.getLocationText();
                    }
            }
        }
        // 0x7c2 combines flags 1, 6, 7, 8, 9 and 10 for the current model.
        if ((dirtyFlags & 0x7c2L) != 0) {


            if ((dirtyFlags & 0x442L) != 0) {



                    if (currentSectionModel != null) {
                        // read currentSectionModel.segmentBackgroundColor
                        currentSectionModelSegmentBackgroundColor = currentSectionModel.getSegmentBackgroundColor();
                    }
            }


            // 0x402 holds only the whole-model bit and flag 10, because productLineVisible has no
            // change-event bit of its own.
            if ((dirtyFlags & 0x402L) != 0) {



                    if (currentSectionModel != null) {
                        // read currentSectionModel.productLineVisible
                        currentSectionModelProductLineVisible = currentSectionModel.isProductLineVisible();
                    }
                if((dirtyFlags & 0x402L) != 0) {
                    if(currentSectionModelProductLineVisible) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }


                    // read currentSectionModel.productLineVisible ? VISIBLE : View.GONE
                    currentSectionModelProductLineVisibleViewVISIBLEViewGONE = ((currentSectionModelProductLineVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }


            // Example: a locationText event on the current model sets 0x200, which matches 0x602
            // and 0x7c2 but none of the other current masks.
            if ((dirtyFlags & 0x602L) != 0) {



                    if (currentSectionModel != null) {
                        // read currentSectionModel.locationText
                        currentSectionModelLocationText = currentSectionModel.getLocationText();
                    }
            }


            if ((dirtyFlags & 0x482L) != 0) {



                    if (currentSectionModel != null) {
                        // read currentSectionModel.instructionText
                        currentSectionModelInstructionText = currentSectionModel.getInstructionText();
                    }
            }


            if ((dirtyFlags & 0x502L) != 0) {



                    if (currentSectionModel != null) {
                        // read currentSectionModel.sectionVisible
                        currentSectionModelSectionVisible = currentSectionModel.isSectionVisible();
                    }
                if((dirtyFlags & 0x502L) != 0) {
                    if(currentSectionModelSectionVisible) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                    // read currentSectionModel.sectionVisible ? VISIBLE : View.GONE
                    currentSectionModelSectionVisibleViewVISIBLEViewGONE = ((currentSectionModelSectionVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // convertColorToDrawable wraps the int in a ColorDrawable; with a null model the color is
        // 0, which gives a fully transparent background.
        if ((dirtyFlags & 0x442L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.homeNavSegmentTextInstructionCurrent, android.databinding.adapters.Converters.convertColorToDrawable(currentSectionModelSegmentBackgroundColor));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.homeNavSegmentTextStationCurrent, android.databinding.adapters.Converters.convertColorToDrawable(currentSectionModelSegmentBackgroundColor));
        }
        if ((dirtyFlags & 0x482L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.homeNavSegmentTextInstructionCurrent, currentSectionModelInstructionText);
        }
        // Visibility applies to the instruction view and the station view of the current segment
        // together.
        if ((dirtyFlags & 0x502L) != 0) {
            this.homeNavSegmentTextInstructionCurrent.setVisibility(currentSectionModelSectionVisibleViewVISIBLEViewGONE);
            this.homeNavSegmentTextStationCurrent.setVisibility(currentSectionModelSectionVisibleViewVISIBLEViewGONE);
        }
        // The next segment's color goes to both of its views, just as the current color does
        // above.
        if ((dirtyFlags & 0x405L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.homeNavSegmentTextInstructionNext, android.databinding.adapters.Converters.convertColorToDrawable(nextSectionModelSegmentBackgroundColor));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.homeNavSegmentTextStationNext, android.databinding.adapters.Converters.convertColorToDrawable(nextSectionModelSegmentBackgroundColor));
        }
        if ((dirtyFlags & 0x409L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.homeNavSegmentTextInstructionNext, nextSectionModelInstructionText);
        }
        if ((dirtyFlags & 0x411L) != 0) {
            this.homeNavSegmentTextInstructionNext.setVisibility(nextSectionModelSectionVisibleViewVISIBLEViewGONE);
            this.homeNavSegmentTextStationNext.setVisibility(nextSectionModelSectionVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.homeNavSegmentTextStationCurrent, currentSectionModelLocationText);
        }
        if ((dirtyFlags & 0x421L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.homeNavSegmentTextStationNext, nextSectionModelLocationText);
        }
        // The first included card follows the current model and mboundView6 shows or hides with
        // productLineVisible; both update only on a whole-model change or a full invalidate.
        if ((dirtyFlags & 0x402L) != 0) {
            this.mboundView51.setModel(currentSectionModel);
            this.mboundView6.setVisibility(currentSectionModelProductLineVisibleViewVISIBLEViewGONE);
        }
        // The second included card follows the next model; no visibility is bound for it here.
        if ((dirtyFlags & 0x401L) != 0) {
            this.mboundView52.setModel(nextSectionModel);
        }
        // Included bindings run after their models are set above, so they see the new values in
        // the same pass.
        executeBindingsOn(mboundView51);
        executeBindingsOn(mboundView52);
    }

    @NonNull
    public static HafViewHomeModuleDashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the application-wide default component; the root is used for layout parameters and
        // the view is attached to it only if attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HafViewHomeModuleDashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The layout id comes from the application's R class, while the included layout in
        // sIncludes uses de.talnolor.android.R.
        return (HafViewHomeModuleDashboardBinding) DataBindingUtil.inflate(inflater, at.taltetra.unterwegs.R.layout.haf_view_home_module_dashboard, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static HafViewHomeModuleDashboardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HafViewHomeModuleDashboardBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the layout's root layout parameters are not applied, then
        // checks and binds the result through bind.
        return bind(inflater.inflate(at.taltetra.unterwegs.R.layout.haf_view_home_module_dashboard, null, false), bindingComponent);
    }

    @NonNull
    public static HafViewHomeModuleDashboardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HafViewHomeModuleDashboardBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag names the layout the view was inflated from; any other view, or one with no
        // tag, is rejected, because the slot casts in the constructor depend on this layout.
        if (!"layout/haf_view_home_module_dashboard_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafViewHomeModuleDashboardBinding(bindingComponent, view);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): nextSectionModel
        flag 1 (0x2L): currentSectionModel
        flag 2 (0x4L): nextSectionModel.segmentBackgroundColor
        flag 3 (0x8L): nextSectionModel.instructionText
        flag 4 (0x10L): nextSectionModel.sectionVisible
        flag 5 (0x20L): nextSectionModel.locationText
        flag 6 (0x40L): currentSectionModel.segmentBackgroundColor
        flag 7 (0x80L): currentSectionModel.instructionText
        flag 8 (0x100L): currentSectionModel.sectionVisible
        flag 9 (0x200L): currentSectionModel.locationText
        flag 10 (0x400L): null
        flag 11 (0x800L): nextSectionModel.sectionVisible ? VISIBLE : View.GONE
        flag 12 (0x1000L): nextSectionModel.sectionVisible ? VISIBLE : View.GONE
        flag 13 (0x2000L): currentSectionModel.sectionVisible ? VISIBLE : View.GONE
        flag 14 (0x4000L): currentSectionModel.sectionVisible ? VISIBLE : View.GONE
        flag 15 (0x8000L): currentSectionModel.productLineVisible ? VISIBLE : View.GONE
        flag 16 (0x10000L): currentSectionModel.productLineVisible ? VISIBLE : View.GONE
    flag mapping end*/
}
