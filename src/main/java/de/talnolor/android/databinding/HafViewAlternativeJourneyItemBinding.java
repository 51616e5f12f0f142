/*
 * Fills one alternative-journey row from an AlternativeJourneyItemViewModel: the line number, the
 * direction text with its label, and a divider whose visibility follows the model. The model is
 * not observed, so the row updates only when setModel or invalidateAll marks mDirtyFlags and
 * executeBindings runs. Changes inside the same model object are not picked up on their own. Both
 * flag bits lead to the same refresh of all four bound child views.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import at.taltetra.unterwegs.R;

public class HafViewAlternativeJourneyItemBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view has an id without a binding, so every mapped view is found by its layout tag.
        sViewsWithIds = null;
    }
    // views
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.LinearLayout mboundView0;
    // variables
    private de.talnolor.planner.navigate.viewmodels.AlternativeJourneyItemViewModel mModel;

    // runtime
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared under the lock, so bits set during this pass are kept
        // for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelLineNumber = null;
        java.lang.String modelDirection = null;
        de.talnolor.planner.navigate.viewmodels.AlternativeJourneyItemViewModel model = mModel;
        int modelDividerVisibleVISIBLEGONE = 0;
        int modelDirectionVISIBLEGONE = 0;
        boolean modelDividerVisible = false;
        boolean modelDirectionJavaLangObjectNull = false;

        if ((dirtyFlags & 0x3L) != 0) {


            // With a null model the texts stay null, and both visibility values end up GONE: a
            // null direction hides the direction views, and a false dividerVisible hides the
            // divider.
            if (model != null) {

                    // read model.lineNumber
                    modelLineNumber = model.getLineNumber();
                    // read model.direction
                    modelDirection = model.getDirection();
                    // read model.dividerVisible
                    modelDividerVisible = model.isDividerVisible();
            }
            // The direction drives two views. A non-null getDirection() shows both its label (slot
            // 2) and its text (slot 3); null hides both while slot 3 receives null text.
            if ((dirtyFlags & 0x3L) != 0) {

                    // read model.direction != null
                    modelDirectionJavaLangObjectNull = (modelDirection) != (null);



                    // read model.dividerVisible ? VISIBLE : GONE
                    modelDividerVisibleVISIBLEGONE = ((modelDividerVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read model.direction != null ? VISIBLE : GONE
                    modelDirectionVISIBLEGONE = ((modelDirectionJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, modelLineNumber);
            this.mboundView2.setVisibility(modelDirectionVISIBLEGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, modelDirection);
            this.mboundView3.setVisibility(modelDirectionVISIBLEGONE);
            // The divider container in slot 4 follows model.isDividerVisible().
            this.mboundView4.setVisibility(modelDividerVisibleVISIBLEGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    private final android.widget.LinearLayout mboundView4;

    public HafViewAlternativeJourneyItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observed objects, so model events never reach onFieldChange.
        super(bindingComponent, root, 0);
        // mapBindings fills 5 slots, with slot 0 being the root LinearLayout.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x2, which the 0x3 mask treats the same as a new model.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 53 (model) is known; other ids return false and the value is ignored.
        switch (variableId) {
            case 53 :
                setModel((de.talnolor.planner.navigate.viewmodels.AlternativeJourneyItemViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
            }
        return variableSet;
    }

    public void setModel(@Nullable de.talnolor.planner.navigate.viewmodels.AlternativeJourneyItemViewModel Model) {
        // There is no observation registration here: only the reference and bit 0x1 change before
        // the rebind request.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    @Nullable
    public de.talnolor.planner.navigate.viewmodels.AlternativeJourneyItemViewModel getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false, since nothing in this binding is registered for observation.
        return false;
    }

    @NonNull
    public static HafViewAlternativeJourneyItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HafViewAlternativeJourneyItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (HafViewAlternativeJourneyItemBinding)android.databinding.DataBindingUtil.<HafViewAlternativeJourneyItemBinding>inflate(inflater, R.layout.haf_view_alternative_journey_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static HafViewAlternativeJourneyItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HafViewAlternativeJourneyItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.haf_view_alternative_journey_item, null, false), bindingComponent);
    }
    @NonNull
    public static HafViewAlternativeJourneyItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HafViewAlternativeJourneyItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a view tagged with this layout's tag string; any other view fails with
        // RuntimeException.
        if (!"layout/haf_view_alternative_journey_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafViewAlternativeJourneyItemBinding(bindingComponent, view);
    }
}
