/*
 * Binds a stop row layout to a StopViewModel, filling the row's name, time and realtime texts and
 * the upper and lower line colors, line styles and marker color of a PerlView. setModel, or a
 * change notification from the registered model, sets dirty bits and requests a rebind.
 * executeBindings later reads and clears those bits under the object lock, then writes every value
 * to the views in one pass. The static inflate and bind methods create instances, and bind accepts
 * only a root view that carries this layout's marker tag.
 */
package de.talnolor.android.databinding;

import android.view.View;

import at.taltetra.unterwegs.R;

public class HafViewKidsappStopBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    public final de.talnolor.ui.view.perl.PerlView perl;
    public final android.widget.TextView textStopTime;
    // variables
    private de.talnolor.planner.details.StopViewModel mModel;

    /**
     * Bit 0x1 marks a model change and bit 0x2 a full invalidation; a pass refreshes the views
     * when either is set (mask 0x3). The initial -1 has every bit set, so hasPendingBindings
     * reports true until the first executeBindings clears it.
     */
    private long mDirtyFlags = -1L;
    private final android.widget.LinearLayout container;
    private final android.widget.TextView nameText;
    private final android.widget.TextView rtText;

    public HafViewKidsappStopBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The last argument 1 reserves one observable slot, which setModel fills as local field id
        // 0.
        super(bindingComponent, root, 1);
        // mapBindings walks the root's view tree and returns 5 slots indexed by the layout's tags,
        // so each cast below must use the right index; for example, slot 2 is the PerlView.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.container = (android.widget.LinearLayout) bindings[0];
        // The tags were needed only to locate the views, so each is cleared once its view has been
        // found.
        this.container.setTag(null);
        this.nameText = (android.widget.TextView) bindings[3];
        this.nameText.setTag(null);
        this.rtText = (android.widget.TextView) bindings[4];
        this.rtText.setTag(null);
        this.perl = (de.talnolor.ui.view.perl.PerlView) bindings[2];
        this.perl.setTag(null);
        this.textStopTime = (android.widget.TextView) bindings[1];
        this.textStopTime.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Sets the invalidation bit so the first pass fills the views even before a model is set.
        // With no model, the texts become null and the PerlView gets zero colors and null styles.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs the flags, which drops a pending model bit. This loses
                // nothing, because 0x2 alone passes the 0x3 check in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the initial all-ones value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for any other id so the caller knows this layout has no such variable. A
        // value of the wrong type for id 53 fails with a ClassCastException at the cast.
        boolean variableSet = true;
            // 53 is the id of the "model" variable
            if (53 == variableId) {
                setModel((de.talnolor.planner.details.StopViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setModel(de.talnolor.planner.details.StopViewModel Model) {
        // Registering under local id 0 routes the model's change callbacks to onFieldChange case
        // 0.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // ORed rather than assigned, so an invalidation that is still pending is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        // requestRebind schedules executeBindings instead of running it here, so several setModel
        // calls in a row can lead to a single pass.
        super.requestRebind();
    }
    public de.talnolor.planner.details.StopViewModel getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so any other id returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((de.talnolor.planner.details.StopViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(de.talnolor.planner.details.StopViewModel ModelObj, int fieldId) {
        // Only field id 0 marks the model dirty. Any other field id returns false and leaves the
        // views as they are.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing happen under one lock, so a change that arrives during the pass
        // sets fresh bits and triggers a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int modelMarkerColor = 0;
        boolean modelRtTextIsEmpty = false;
        int rtTextLength = 0;
        android.text.Spannable modelTime = null;
        int modelUpperPerlColor = 0;
        android.text.Spannable modelRtText = null;
        int modelVISIBLEGONE = 0;
        de.talnolor.planner.details.StopViewModel model = mModel;
        de.talnolor.data.TalnolorDataTypes.LineStyle modelLowerPerlStyle = null;
        android.text.Spannable modelName = null;
        de.talnolor.data.TalnolorDataTypes.LineStyle modelUpperPerlStyle = null;
        int modelLowerPerlColor = 0;

        // Either bit causes every model value to be read again, because changes are not tracked
        // per property.
        if ((dirtyFlags & 0x3L) != 0) {


                // With a null model all locals keep their defaults: null texts, zero colors and
                // null styles.
                if (model != null) {
                    // read markerColor
                    modelMarkerColor = model.getMarkerColor();
                    // read upperPerlColor
                    modelUpperPerlColor = model.getUpperPerlColor();
                    // read upperPerlStyle
                    modelUpperPerlStyle = model.getUpperPerlStyle();
                    // read lowerPerlColor
                    modelLowerPerlColor = model.getLowerPerlColor();
                    // read time
                    modelTime = model.getTime();
                    // read rtText
                    modelRtText = model.getRtText();
                    // read lowerPerlStyle
                    modelLowerPerlStyle = model.getLowerPerlStyle();
                    // read name
                    modelName = model.getName();
                }


                // A null realtime text is treated like an empty one, with length 0.
                if (modelRtText != null) {
                    // read model.rtText.length
                    rtTextLength = modelRtText.length();
                }
                // For example, rtText "+3" has length 2, so the flag is false and rtText becomes
                // VISIBLE. A null or empty text gives GONE, so the empty TextView takes no space.
                modelRtTextIsEmpty = !(rtTextLength > 0);
            if((dirtyFlags & 0x3L) != 0) {
                if(modelRtTextIsEmpty) {
                        dirtyFlags |= 0x4L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read model.rtText.length > 0 ? View.VISIBLE : View.GONE
                modelVISIBLEGONE = ((modelRtTextIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // Uses the same mask as the read step, so the views are written only in a pass that also
        // read the model.
        if ((dirtyFlags & 0x3L) != 0) {

                // marker color
                int perlMarkerColor = modelMarkerColor;
                // upper perl color
                int perlUpperLineColor = modelUpperPerlColor;
                // upper perl style
                de.talnolor.data.TalnolorDataTypes.LineStyle perlUpperLineStyle = modelUpperPerlStyle;
                // lower perl color
                int perlLowerLineColor = modelLowerPerlColor;
                // lower perl style
                de.talnolor.data.TalnolorDataTypes.LineStyle perlLowerLineStyle = modelLowerPerlStyle;

            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, modelName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.rtText, modelRtText);
            this.rtText.setVisibility(modelVISIBLEGONE);
            this.perl.setLowerLineColor(perlLowerLineColor);
            this.perl.setLowerLineStyle(perlLowerLineStyle);
            this.perl.setMarkerColor(perlMarkerColor);
            this.perl.setUpperLineColor(perlUpperLineColor);
            this.perl.setUpperLineStyle(perlUpperLineStyle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textStopTime, modelTime);
        }
    }
    /**
     * Inflates into an optional parent using the default binding component.
     */
    public static HafViewKidsappStopBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafViewKidsappStopBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns the binding that matches it.
        return android.databinding.DataBindingUtil.<HafViewKidsappStopBinding>inflate(inflater, R.layout.haf_view_kidsapp_stop, root, attachToRoot, bindingComponent);
    }
    public static HafViewKidsappStopBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafViewKidsappStopBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, then validates the root through bind.
        return bind(inflater.inflate(R.layout.haf_view_kidsapp_stop, null, false), bindingComponent);
    }
    public static HafViewKidsappStopBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafViewKidsappStopBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root whose tag equals this layout's marker string is accepted. Any other view,
        // including one with a null tag, throws a RuntimeException.
        if (!"layout/haf_view_kidsapp_stop_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafViewKidsappStopBinding(bindingComponent, view);
    }
}
