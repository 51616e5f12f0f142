/*
 * Binds one stop row, a LinearLayout holding a PerlView and a TextView, to a StopLineViewModel.
 * Setting the model or calling invalidateAll sets a bit in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits under the instance lock, reads every model
 * getter once and pushes the values into the views. The static inflate and bind methods are the
 * entry points, and each ends in the constructor, which forces a first full rebind.
 */
package de.talnolor.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.taltetra.unterwegs.R;

import de.talnolor.planner.navigate.viewmodels.StopLineViewModel;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.data.TalnolorDataTypes.LineStyle;
import de.talnolor.ui.view.perl.MarkerStyle;
import de.talnolor.utils.DataBindingAdapters;

public class HafViewStopLineSimpleBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Views are cached by their position in the array from mapBindings: 0 is the root, 1 the
     * PerlView and 2 the TextView.
     */
    private final LinearLayout mboundView0;
    private final PerlView mboundView1;
    private final TextView mboundView2;
    // model
    private StopLineViewModel mModel;
    // runtime
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super constructor is given 0 observed fields, so no field change can arrive here.
        // Model updates take effect only through setModel or invalidateAll.
        return false;
    }
    // setters
    public void setModel(StopLineViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    public StopLineViewModel getModel() {
        return mModel;
    }

    public HafViewStopLineSimpleBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Passes 3 as the number of views to find. The tags are cleared afterwards because they
        // exist only to locate the views during this mapping.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (PerlView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // This replaces the all-ones starting value of mDirtyFlags with 0x2, which still triggers
        // a full first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns instead of OR-ing, so a pending 0x1 bit is dropped. 0x2 alone
                // already makes executeBindings reread the whole model.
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
    public boolean setVariable(int variableId, Object variable)  {
        switch (variableId) {
        case 53 :
            setModel((StopLineViewModel) variable);
            return true;
        }
        // Any variable id other than 53 is rejected and leaves the binding unchanged.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags inside one lock means a setModel call arriving during
            // the view updates sets a fresh bit and gets its own later rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int modelProductColor = 0;
        LineStyle modelUpperPerlStyle = null;
        de.talnolor.ui.view.perl.MarkerStyle modelStopMarkerStyle = null;
        java.lang.String modelStopName = null;
        LineStyle modelLowerPerlStyle = null;
        int modelTextStyle = 0;
        StopLineViewModel model = mModel;

        // Mask 0x3 covers both the model bit and the invalidate bit. For example, with flags 0x2
        // the full model is read.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model, every color and style stays 0 and every reference stays null,
                // and these defaults are written to the views below.
                if (model != null) {
                    // read model.productColor
                    modelProductColor = model.getProductColor();
                    // read model.upperPerlStyle
                    modelUpperPerlStyle = model.getUpperPerlStyle();
                    // read model.stopMarkerStyle
                    modelStopMarkerStyle = model.getStopMarkerStyle();
                    // read model.stopName
                    modelStopName = model.getStopName();
                    // read model.lowerPerlStyle
                    modelLowerPerlStyle = model.getLowerPerlStyle();
                    // read model.textStyle
                    modelTextStyle = model.getTextStyle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The single product color drives the upper line, the marker and the lower line. Only
            // the styles differ between the parts.
            this.mboundView1.setUpperLineColor(modelProductColor);
            this.mboundView1.setUpperLineStyle(modelUpperPerlStyle);
            this.mboundView1.setMarkerColor(modelProductColor);
            this.mboundView1.setMarkerStyle(modelStopMarkerStyle);
            this.mboundView1.setLowerLineColor(modelProductColor);
            this.mboundView1.setLowerLineStyle(modelLowerPerlStyle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelStopName);
            // The text style goes through the app's own DataBindingAdapters. The text itself uses
            // the platform TextViewBindingAdapter.
            de.talnolor.utils.DataBindingAdapters.setTextStyle(this.mboundView2, modelTextStyle);
        }
    }

    public static HafViewStopLineSimpleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static HafViewStopLineSimpleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        // When a parent is given, DataBindingUtil inflates the layout and creates the binding,
        // which can attach the root to that parent.
        return (HafViewStopLineSimpleBinding) DataBindingUtil.inflate(inflater, R.layout.haf_view_stop_line_simple,
                root, attachToRoot, bindingComponent);
    }

    public static HafViewStopLineSimpleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static HafViewStopLineSimpleBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Without a parent, the layout is inflated unattached and then validated through bind.
        return bind(inflater.inflate(R.layout.haf_view_stop_line_simple, null, false), bindingComponent);
    }

    public static HafViewStopLineSimpleBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static HafViewStopLineSimpleBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root tag must match this layout's marker string. Any other view, including one with
        // no tag, throws before a binding is built.
        if (!"layout/haf_view_stop_line_simple_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafViewStopLineSimpleBinding(bindingComponent, view);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
