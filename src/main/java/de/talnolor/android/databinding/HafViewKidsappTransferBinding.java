/*
 * Binds a transfer row layout to a TransferViewModel, setting an icon, a label chosen by the
 * model's walk flag, and the upper and lower line colors of a PerlView. setModel, or a change
 * notification from the model, sets dirty bits and schedules a rebind. executeBindings takes and
 * clears those bits under the lock and writes all of these values in one pass. The views come from
 * mapBindings slots 0 to 3, and bind accepts only a root tagged with this layout's marker.
 */
package de.talnolor.android.databinding;

import android.view.View;

import de.talnolor.android.R;

public class HafViewKidsappTransferBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    public final de.talnolor.ui.view.perl.PerlView perl;
    // variables
    private de.talnolor.planner.details.TransferViewModel mModel;

    /**
     * Bit 0x1 marks a model change and 0x2 an invalidation. The initial -1 keeps
     * hasPendingBindings true until the first pass.
     */
    private long mDirtyFlags = -1L;
    private final android.widget.LinearLayout container;
    private final android.widget.ImageView iconView;
    private final android.widget.TextView labelText;

    public HafViewKidsappTransferBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Four slots: 0 is the container, 1 the icon, 2 the PerlView and 3 the label, matching the
        // casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.iconView = (android.widget.ImageView) bindings[1];
        this.iconView.setTag(null);
        this.labelText = (android.widget.TextView) bindings[3];
        this.labelText.setTag(null);
        this.perl = (de.talnolor.ui.view.perl.PerlView) bindings[2];
        this.perl.setTag(null);
        setRootTag(root);
        // The first pass runs with no model, so the label shows the transfer string and the icon
        // gets a null drawable.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The 0x2 bit alone satisfies the 0x3 check, so overwriting a pending model bit
                // loses no refresh.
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
        // Any id other than 53 returns false. A value that is not a TransferViewModel throws a
        // ClassCastException.
        boolean variableSet = true;
            // 53 is the id of the "model" variable
            if (53 == variableId) {
                setModel((de.talnolor.planner.details.TransferViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setModel(de.talnolor.planner.details.TransferViewModel Model) {
        // Local id 0 ties the model's notifications to onFieldChange case 0.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // ORed so that an outstanding invalidation survives.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    public de.talnolor.planner.details.TransferViewModel getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 exists, so any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((de.talnolor.planner.details.TransferViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(de.talnolor.planner.details.TransferViewModel ModelObj, int fieldId) {
        // Only field id 0 marks the model dirty. Notifications with any other id return false and
        // cause no refresh.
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
        // An atomic copy-and-clear, so bits set during this pass trigger another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String labelTextViewKidsAppTextTextStringString = null;
        int modelLowerPerlColor = 0;
        int modelUpperPerlColor = 0;
        android.graphics.drawable.Drawable modelIconDrawable = null;
        boolean modelIsWalk = false;

        de.talnolor.planner.details.TransferViewModel model = mModel;

        if ((dirtyFlags & 0x3L) != 0) {


                // A null model leaves isWalk false and both colors zero, which selects the
                // transfer label.
                if (model != null) {
                    // read model.isWalk()
                    modelIsWalk = model.isWalk();
                    // read model.iconDrawable
                    modelIconDrawable = model.getIconDrawable();
                    // read model.upperPerlColor
                    modelUpperPerlColor = model.getUpperPerlColor();
                    // read model.lowerPerlColor
                    modelLowerPerlColor = model.getLowerPerlColor();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(modelIsWalk) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }



                // read model.isWalk() ? @{@string/haf_kids_walk} : @{@string/haf_kids_transfer}
                labelTextViewKidsAppTextTextStringString = ((modelIsWalk) ? (labelText.getResources().getString(R.string.haf_kids_walk)) : (labelText.getResources().getString(R.string.haf_kids_transfer)));
        }

        // This row sets only the PerlView's two line colors, never its line styles or marker
        // color.
        if ((dirtyFlags & 0x3L) != 0) {

            // model.isWalk() ? @{@string/haf_kids_walk} : @{@string/haf_kids_transfer}
            String labelTextViewKidsAppTextTextString = labelTextViewKidsAppTextTextStringString;
            // upper perl color
            int perlUpperLineColor = modelUpperPerlColor;
            // lower perl color
            int perlLowerLineColor = modelLowerPerlColor;

            // A null drawable from a null model clears the icon.
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconView, modelIconDrawable);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.labelText, labelTextViewKidsAppTextTextString);
            this.perl.setLowerLineColor(perlLowerLineColor);
            this.perl.setUpperLineColor(perlUpperLineColor);
        }
    }
    public static HafViewKidsappTransferBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafViewKidsappTransferBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // The layout id comes from at.taltetra.unterwegs.R, not from the imported R that supplies
        // the label strings.
        return android.databinding.DataBindingUtil.<HafViewKidsappTransferBinding>inflate(inflater, at.taltetra.unterwegs.R.layout.haf_view_kidsapp_transfer, root, attachToRoot, bindingComponent);
    }
    public static HafViewKidsappTransferBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafViewKidsappTransferBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates detached, then validates the root through bind.
        return bind(inflater.inflate(at.taltetra.unterwegs.R.layout.haf_view_kidsapp_transfer, null, false), bindingComponent);
    }
    public static HafViewKidsappTransferBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafViewKidsappTransferBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A root with a non-matching or null tag throws a RuntimeException instead of returning a
        // binding.
        if (!"layout/haf_view_kidsapp_transfer_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafViewKidsappTransferBinding(bindingComponent, view);
    }
}
