/*
 * Binds one navigation item view model to the views of an expanded kids navigation page, and
 * routes that page's taps back to the model. The constructor maps the inflated view tree into
 * fields, attaches an included finish-button binding and creates four click callbacks. Model
 * property changes, model replacement and full invalidation each set bits in a shared dirty mask.
 * executeBindings later reads and clears that mask, re-reads only the model getters whose bits are
 * set, and pushes the values into the matching views. The static inflate and bind methods are the
 * entry points that build an instance from a layout or an existing view.
 */
package de.talnolor.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;

/**
 * Implements the click listener stub interface so that all four button callbacks land in
 * _internalCallbackOnClick, told apart by their source id.
 */
public class HafKidsNavigatePageExpandedBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    /**
     * Describes the one included layout, so mapBindings can create its nested binding instead of
     * treating it as a plain view.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding slots for the views that carry no binding tag and are found by id
     * alone.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The binding array has 17 slots: 0 to 12 hold tagged views, 13 holds the included
        // binding, and 14 to 16 hold the id-mapped views below.
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        // The include sits inside the view at slot 0, and its binding is stored at slot 13 of the
        // array.
        sIncludes.setIncludes(0, 
            new String[] {"haf_kids_navigate_button_finish"},
            new int[] {13},
            new int[] {R.layout.haf_kids_navigate_button_finish});
        // Slots 14, 15 and 16 are filled by looking these ids up in the inflated tree.
        sViewsWithIds.put(R.id.kidsapp_navigate_container_view, 14);
        sViewsWithIds.put(R.id.kids_navigate_image_decor, 15);
        sViewsWithIds.put(R.id.kids_navigate_bottom_background, 16);
    }
    // views
    public final android.widget.TextView kidsNavigateAdditionalInfos;
    public final android.view.View kidsNavigateBottomBackground;
    public final android.widget.ImageView kidsNavigateButtonLeft;
    public final android.widget.ImageView kidsNavigateButtonRight;
    public final android.widget.TextView kidsNavigateDuration;
    public final android.widget.ImageView kidsNavigateExpandIndicator;
    public final android.widget.ImageView kidsNavigateHeaderIcon;
    public final android.widget.ImageView kidsNavigateImageDecor;
    public final android.widget.TextView kidsNavigateInstruction;
    public final android.widget.TextView kidsNavigateStationName;
    public final androidx.recyclerview.widget.RecyclerView kidsNavigateStopList;
    public final android.widget.Button kidsNavigateStopsButton;
    public final de.talnolor.ui.view.ProductSignetView kidsNavigationHeaderSignet;
    public final android.widget.FrameLayout kidsappNavigateContainerFab;
    public final androidx.core.widget.NestedScrollView kidsappNavigateContainerScrollView;
    public final androidx.constraintlayout.widget.ConstraintLayout kidsappNavigateContainerView;
    /**
     * Nested binding for the included finish-button layout; it receives the same model in
     * executeBindings and is invalidated and executed together with this binding.
     */
    private final de.talnolor.android.databinding.HafKidsNavigateButtonFinishBinding mboundView0;
    // variables
    private de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel mModel;
    // listeners
    private final android.view.View.OnClickListener mCallback27;
    /**
     * Each callback forwards to _internalCallbackOnClick with a fixed source id: 1 expand
     * indicator, 2 stops button, 3 left button, 4 right button.
     */
    private final android.view.View.OnClickListener mCallback30;
    private final android.view.View.OnClickListener mCallback28;
    private final android.view.View.OnClickListener mCallback29;
    // dirty flags, all bits set until the first binding pass
    private long mDirtyFlags = 0xffffffffffffffffL;

    public HafKidsNavigatePageExpandedBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The trailing 1 reserves one observable field slot, local field id 0, which setModel
        // registers the model into.
        super(bindingComponent, root, 1);
        // Walks the root view once and returns the 17 slot array, so the casts below depend on the
        // layout placing each view at the expected slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.kidsNavigateAdditionalInfos = (android.widget.TextView) bindings[9];
        // Views found through a binding tag get their tag reset to null after mapping; the
        // id-mapped views at slots 14 to 16 are left untouched.
        this.kidsNavigateAdditionalInfos.setTag(null);
        this.kidsNavigateBottomBackground = (android.view.View) bindings[16];
        this.kidsNavigateButtonLeft = (android.widget.ImageView) bindings[11];
        this.kidsNavigateButtonLeft.setTag(null);
        this.kidsNavigateButtonRight = (android.widget.ImageView) bindings[12];
        this.kidsNavigateButtonRight.setTag(null);
        this.kidsNavigateDuration = (android.widget.TextView) bindings[8];
        this.kidsNavigateDuration.setTag(null);
        this.kidsNavigateExpandIndicator = (android.widget.ImageView) bindings[6];
        this.kidsNavigateExpandIndicator.setTag(null);
        this.kidsNavigateHeaderIcon = (android.widget.ImageView) bindings[4];
        this.kidsNavigateHeaderIcon.setTag(null);
        this.kidsNavigateImageDecor = (android.widget.ImageView) bindings[15];
        this.kidsNavigateInstruction = (android.widget.TextView) bindings[2];
        this.kidsNavigateInstruction.setTag(null);
        this.kidsNavigateStationName = (android.widget.TextView) bindings[3];
        this.kidsNavigateStationName.setTag(null);
        this.kidsNavigateStopList = (androidx.recyclerview.widget.RecyclerView) bindings[10];
        this.kidsNavigateStopList.setTag(null);
        this.kidsNavigateStopsButton = (android.widget.Button) bindings[7];
        this.kidsNavigateStopsButton.setTag(null);
        this.kidsNavigationHeaderSignet = (de.talnolor.ui.view.ProductSignetView) bindings[5];
        this.kidsNavigationHeaderSignet.setTag(null);
        // Slot 0 is the root view itself, the frame that also holds the included finish button.
        this.kidsappNavigateContainerFab = (android.widget.FrameLayout) bindings[0];
        this.kidsappNavigateContainerFab.setTag(null);
        this.kidsappNavigateContainerScrollView = (androidx.core.widget.NestedScrollView) bindings[1];
        this.kidsappNavigateContainerScrollView.setTag(null);
        this.kidsappNavigateContainerView = (androidx.constraintlayout.widget.ConstraintLayout) bindings[14];
        this.mboundView0 = (de.talnolor.android.databinding.HafKidsNavigateButtonFinishBinding) bindings[13];
        // Registers the included binding as a child so its lifecycle follows this binding's.
        setContainedBinding(this.mboundView0);
        // Tags the root with this binding so a later lookup on the same view can return this
        // instance.
        setRootTag(root);
        // listeners
        mCallback27 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Source ids 1 to 4 are the values _internalCallbackOnClick switches on; swapping them
        // would send a tap to the wrong model method.
        mCallback30 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback28 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback29 = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Replaces the all-ones starting mask with the single full-refresh bit and schedules the
        // first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4000 is part of every mask tested in executeBindings, so this one bit
                // forces every view to refresh, including the one-time attaching of the click
                // listeners.
                mDirtyFlags = 0x4000L;
        }
        // The included binding keeps its own flags, so it has to be invalidated separately.
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed; the lock matches the one used by writers of
            // the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout also counts, because this binding runs it in
        // executeBindingsOn.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Variable id 53 is the only one this layout accepts; the cast throws if the object is
            // not a NavigateItemViewModel.
            case 53 :
                setModel((de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel) variable);
                break;
            default:
                // Returning false tells the caller the variable does not belong to this layout.
                variableSet = false;
                break;
        }
            return variableSet;
    }

    public void setModel(de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel Model) {
        // Moves observation from the old model to the new one under local field id 0, which is the
        // id onFieldChange dispatches on.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 appears in every model-derived mask, so replacing the model re-reads all
            // getters; a null model leaves every value at its default.
            mDirtyFlags |= 0x1L;
        }
        // Lets anyone observing this binding's own properties see that the model variable changed.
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
                // Only local field 0 is registered, so any other id is ignored and returns false.
                return onChangeModel((de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel) object, fieldId);
        }
        return false;
    }
    // maps a changed property id of the model to its dirty flag
    private boolean onChangeModel(de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel Model, int fieldId) {
        // Each model property id sets a single bit that executeBindings pairs with 0x4001 and so
        // with one view update; for example id 3 sets 0x1000, which only the 0x5001 checks use to
        // re-read and set the additional info text.
        switch (fieldId) {
            // Property id 0 marks the whole model as changed and, like setModel, sets 0x1.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // Ids 3 and 4 drive the additional info text and its visibility through the 0x5001 and
            // 0x6001 masks.
            case 3: {
                synchronized(this) {
                        mDirtyFlags |= 0x1000L;
                }
                return true;
            }
            case 4: {
                synchronized(this) {
                        mDirtyFlags |= 0x2000L;
                }
                return true;
            }
            case 23: {
                synchronized(this) {
                        mDirtyFlags |= 0x400L;
                }
                return true;
            }
            case 24: {
                synchronized(this) {
                        mDirtyFlags |= 0x800L;
                }
                return true;
            }
            // Id 27 sets 0x2, which with the 0x4003 mask refreshes the scroll view's visibility
            // from the expanded state.
            case 27: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 36: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 47: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 48: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 65: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 75: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case 77: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
            case 78: {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
            // Id 79 sets 0x8, which is tested only by the 0x4009 checks for the station name.
            case 79: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        // An id with no case does not trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the mask under the lock, so a change that arrives while this pass
            // runs sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views receive when the model is null: empty texts, null
        // adapter, image and product, and false visibility flags.
        boolean modelAdditionalTextVisible = false;
        int modelStationButtonVisibleViewVISIBLEViewGONE = 0;
        java.lang.CharSequence modelStationButtonText = null;
        boolean modelPreviousPageAvailable = false;
        boolean modelMainImageVisible = false;
        int modelProductSignetVisibleViewVISIBLEViewGONE = 0;
        java.lang.CharSequence modelStationName = null;
        int modelAdditionalTextVisibleViewVISIBLEViewGONE = 0;
        de.talnolor.ui.adapter.base.BaseDataBindingAdapter modelDetailsAdapter = null;
        android.graphics.drawable.Drawable modelMainImage = null;
        boolean modelExpanded = false;
        java.lang.CharSequence modelInstructionText = null;
        boolean modelNextPageAvailable = false;
        java.lang.CharSequence modelDurationText = null;
        int modelExpandedViewGONEViewVISIBLE = 0;
        java.lang.CharSequence modelAdditionalText = null;
        boolean modelStationButtonVisible = false;
        int modelMainImageVisibleViewVISIBLEViewGONE = 0;
        de.talnolor.data.Product modelSignetProduct = null;
        int modelNextPageAvailableViewVISIBLEViewINVISIBLE = 0;
        boolean modelDurationTextVisible = false;
        int modelPreviousPageAvailableViewVISIBLEViewINVISIBLE = 0;
        boolean modelProductSignetVisible = false;
        int modelDurationTextVisibleViewVISIBLEViewGONE = 0;
        de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel model = mModel;

        // 0x7fff covers bits 0x1 through 0x4000, so the model is read only when at least one of
        // them is set.
        if ((dirtyFlags & 0x7fffL) != 0) {


            // 0x5001 combines full refresh, model replacement and the additional text bit; the
            // same mask gates the setText call further down, so each value is read and applied
            // under the same condition.
            if ((dirtyFlags & 0x5001L) != 0) {
                    if (model != null) {
                        // read model.additionalText
                        modelAdditionalText = model.getAdditionalText();
                    }
            }
            if ((dirtyFlags & 0x4005L) != 0) {
                    if (model != null) {
                        // read model.instructionText
                        modelInstructionText = model.getInstructionText();
                    }
            }
            if ((dirtyFlags & 0x6001L) != 0) {
                    if (model != null) {
                        // read model.additionalTextVisible
                        modelAdditionalTextVisible = model.isAdditionalTextVisible();
                    }
                // These higher bits are written into the local copy only, after the field has
                // already been cleared, so they never reach the next pass.
                if((dirtyFlags & 0x6001L) != 0) {
                    if(modelAdditionalTextVisible) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                    // read model.additionalTextVisible ? View.VISIBLE : View.GONE
                    modelAdditionalTextVisibleViewVISIBLEViewGONE = ((modelAdditionalTextVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x4101L) != 0) {
                    if (model != null) {
                        // read model.stationButtonText
                        modelStationButtonText = model.getStationButtonText();
                    }
            }
            if ((dirtyFlags & 0x4081L) != 0) {
                    if (model != null) {
                        // read model.signetProduct
                        modelSignetProduct = model.getSignetProduct();
                    }
            }
            if ((dirtyFlags & 0x4801L) != 0) {
                    if (model != null) {
                        // read model.durationTextVisible
                        modelDurationTextVisible = model.isDurationTextVisible();
                    }
                if((dirtyFlags & 0x4801L) != 0) {
                    if(modelDurationTextVisible) {
                            dirtyFlags |= 0x40000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000L;
                    }
                }
                    // read model.durationTextVisible ? View.VISIBLE : View.GONE
                    modelDurationTextVisibleViewVISIBLEViewGONE = ((modelDurationTextVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // This group has no property bit of its own, so the page arrows, the stop list adapter
            // and the included model refresh only on model replacement, property id 0 or full
            // invalidation.
            if ((dirtyFlags & 0x4001L) != 0) {
                    if (model != null) {
                        // read model.previousPageAvailable
                        modelPreviousPageAvailable = model.isPreviousPageAvailable();
                        // read model.detailsAdapter
                        modelDetailsAdapter = model.getDetailsAdapter();
                        // read model.nextPageAvailable
                        modelNextPageAvailable = model.isNextPageAvailable();
                    }
                if((dirtyFlags & 0x4001L) != 0) {
                    if(modelPreviousPageAvailable) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }
                if((dirtyFlags & 0x4001L) != 0) {
                    if(modelNextPageAvailable) {
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                    }
                }
                    // read model.previousPageAvailable ? View.VISIBLE : View.INVISIBLE
                    modelPreviousPageAvailableViewVISIBLEViewINVISIBLE = ((modelPreviousPageAvailable) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                    // read model.nextPageAvailable ? View.VISIBLE : View.INVISIBLE
                    modelNextPageAvailableViewVISIBLEViewINVISIBLE = ((modelNextPageAvailable) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            if ((dirtyFlags & 0x4021L) != 0) {
                    if (model != null) {
                        // read model.mainImageVisible
                        modelMainImageVisible = model.isMainImageVisible();
                    }
                if((dirtyFlags & 0x4021L) != 0) {
                    if(modelMainImageVisible) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                    // read model.mainImageVisible ? View.VISIBLE : View.GONE
                    modelMainImageVisibleViewVISIBLEViewGONE = ((modelMainImageVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Bit 0x2 or model replacement re-reads the expanded state; the local variable is then
            // reused to hold its negation.
            if ((dirtyFlags & 0x4003L) != 0) {
                    if (model != null) {
                        // read model.expanded
                        modelExpanded = model.isExpanded();
                    }


                    // read !model.expanded
                    modelExpanded = !modelExpanded;
                if((dirtyFlags & 0x4003L) != 0) {
                    if(modelExpanded) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                    // read !model.expanded ? View.GONE : View.VISIBLE
                    modelExpandedViewGONEViewVISIBLE = ((modelExpanded) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x4201L) != 0) {
                    if (model != null) {
                        // read model.stationButtonVisible
                        modelStationButtonVisible = model.isStationButtonVisible();
                    }
                if((dirtyFlags & 0x4201L) != 0) {
                    if(modelStationButtonVisible) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                    // read model.stationButtonVisible ? View.VISIBLE : View.GONE
                    modelStationButtonVisibleViewVISIBLEViewGONE = ((modelStationButtonVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x4041L) != 0) {
                    if (model != null) {
                        // read model.productSignetVisible
                        modelProductSignetVisible = model.isProductSignetVisible();
                    }
                if((dirtyFlags & 0x4041L) != 0) {
                    if(modelProductSignetVisible) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }
                    // read model.productSignetVisible ? View.VISIBLE : View.GONE
                    modelProductSignetVisibleViewVISIBLEViewGONE = ((modelProductSignetVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Bit 0x8 is the only property bit here, so the station name text is read only for its
            // own change or a model-wide refresh.
            if ((dirtyFlags & 0x4009L) != 0) {
                    if (model != null) {
                        // read model.stationName
                        modelStationName = model.getStationName();
                    }
            }
            if ((dirtyFlags & 0x4011L) != 0) {
                    if (model != null) {
                        // read model.mainImage
                        modelMainImage = model.getMainImage();
                    }
            }
            if ((dirtyFlags & 0x4401L) != 0) {
                    if (model != null) {
                        // read model.durationText
                        modelDurationText = model.getDurationText();
                    }
            }
        }
        // From here each view update uses exactly the mask its value was read under, so a view
        // never receives a default it did not ask for.
        if ((dirtyFlags & 0x5001L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.kidsNavigateAdditionalInfos, modelAdditionalText);
        }
        if ((dirtyFlags & 0x6001L) != 0) {

            this.kidsNavigateAdditionalInfos.setVisibility(modelAdditionalTextVisibleViewVISIBLEViewGONE);
        }
        // Click listeners depend on no model property and are attached only on full invalidation;
        // they look up the current model at tap time, so a new model needs no reattaching.
        if ((dirtyFlags & 0x4000L) != 0) {

            this.kidsNavigateButtonLeft.setOnClickListener(mCallback29);
            this.kidsNavigateButtonRight.setOnClickListener(mCallback30);
            this.kidsNavigateExpandIndicator.setOnClickListener(mCallback27);
            this.kidsNavigateStopsButton.setOnClickListener(mCallback28);
        }
        if ((dirtyFlags & 0x4001L) != 0) {

            this.kidsNavigateButtonLeft.setVisibility(modelPreviousPageAvailableViewVISIBLEViewINVISIBLE);
            this.kidsNavigateButtonRight.setVisibility(modelNextPageAvailableViewVISIBLEViewINVISIBLE);
            // The adapter comes straight from the model; a null model sets a null adapter, which
            // empties the stop list.
            this.kidsNavigateStopList.setAdapter(modelDetailsAdapter);
            // Passes the same model down so the included finish button binds to the item this page
            // shows.
            this.mboundView0.setModel(model);
        }
        if ((dirtyFlags & 0x4401L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.kidsNavigateDuration, modelDurationText);
        }
        if ((dirtyFlags & 0x4801L) != 0) {

            this.kidsNavigateDuration.setVisibility(modelDurationTextVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x4011L) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.kidsNavigateHeaderIcon, modelMainImage);
        }
        if ((dirtyFlags & 0x4021L) != 0) {

            this.kidsNavigateHeaderIcon.setVisibility(modelMainImageVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x4005L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.kidsNavigateInstruction, modelInstructionText);
        }
        if ((dirtyFlags & 0x4009L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.kidsNavigateStationName, modelStationName);
        }
        if ((dirtyFlags & 0x4101L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.kidsNavigateStopsButton, modelStationButtonText);
        }
        if ((dirtyFlags & 0x4201L) != 0) {

            this.kidsNavigateStopsButton.setVisibility(modelStationButtonVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x4041L) != 0) {

            this.kidsNavigationHeaderSignet.setVisibility(modelProductSignetVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x4081L) != 0) {

            this.kidsNavigationHeaderSignet.setProduct(modelSignetProduct);
        }
        // The scroll view visibility uses the value worked out from the negated expanded state
        // above.
        if ((dirtyFlags & 0x4003L) != 0) {

            this.kidsappNavigateContainerScrollView.setVisibility(modelExpandedViewGONEViewVISIBLE);
        }
        // Runs the included binding's pass after its model was set above, so it sees the current
        // model in the same frame.
        executeBindingsOn(mboundView0);
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Only source ids 1 to 4 are created in the constructor; any other id falls through and
        // does nothing.
        switch(sourceId) {
            // The expand indicator and the stops button, ids 1 and 2, both call onExpandClicked.
            case 1: {
                // localize variables for thread safety
                // model != null
                boolean modelJavaLangObjectNull = false;
                // model
                de.talnolor.planner.navigate.viewmodels.NavigateItemViewModel model = mModel;



                // Reading mModel once into a local means the null check and the call act on the
                // same object even if setModel runs in between; a tap with no model is ignored.
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {

                    model.onExpandClicked();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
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
            // Id 3 is the left arrow and id 4 the right arrow; each moves the model one page back
            // or forward.
            case 3: {
                // localize variables for thread safety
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
            case 4: {
                // localize variables for thread safety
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
     * Uses the default binding component and delegates to the four-argument overload below.
     */
    public static HafKidsNavigatePageExpandedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * DataBindingUtil inflates the layout into the given parent and returns the binding it
     * creates; the cast relies on that layout being bound to this class.
     */
    public static HafKidsNavigatePageExpandedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (HafKidsNavigatePageExpandedBinding) DataBindingUtil.inflate(inflater, R.layout.haf_kids_navigate_page_expanded, root, attachToRoot, bindingComponent);
    }

    /**
     * Shortcut without a parent; the view is inflated detached and can be added to a container
     * later.
     */
    public static HafKidsNavigatePageExpandedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates without a parent and without attaching, then goes through bind so the root tag
     * check still applies.
     */
    public static HafKidsNavigatePageExpandedBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.haf_kids_navigate_page_expanded, null, false), bindingComponent);
    }

    public static HafKidsNavigatePageExpandedBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Checks the root tag before building, so binding a view from a different layout fails at once
     * instead of failing later on a wrong slot cast.
     */
    public static HafKidsNavigatePageExpandedBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/haf_kids_navigate_page_expanded_0".equals(view.getTag())) {
            // The exception message includes the actual tag, which is null when the view came from
            // no data-bound layout.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafKidsNavigatePageExpandedBinding(bindingComponent, view);
    }
}
