/*
 * Binds a SubscriptionGroup model to a layout holding a title text, a custom list view, a divider
 * and an add button. Setting the model, or a change notice from it, sets bits in mDirtyFlags and
 * requests a rebind. executeBindings takes and clears those bits under the lock, then pushes
 * visibility and the entry adapter into the views. Clicks on the add button come back through an
 * OnClickListener with source id 1 to _internalCallbackOnClick, which forwards them to the current
 * model.
 */
package de.talnolor.android.databinding;

import android.databinding.generated.callback.OnClickListener;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

public class HafViewSubscriptionGroupBinding extends android.databinding.ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    public final android.widget.Button buttonAdd;
    public final android.view.View dividerButtonAdd;
    private final de.talnolor.ui.view.CustomListView mboundView1;
    public final android.widget.TextView textTitle;
    @Nullable
    private de.talnolor.ui.notification.viewmodel.SubscriptionGroup mModel;
    /**
     * Bit 0x1 means the model or its observed state changed; bit 0x2 means a full rebind, which
     * also attaches the click listener; the start value of -1 is replaced by 0x2 in the
     * constructor.
     */
    private long mDirtyFlags = -1;
    // OnClickListeners
    private final android.view.View.OnClickListener mCallback9;
    public HafViewSubscriptionGroupBinding(android.databinding.DataBindingComponent bindingComponent, View[] roots) {
        // The third argument reserves one observed slot, used as slot 0 by updateRegistration in
        // setModel.
        super(bindingComponent, roots[0], 1);
        // The four collected views sit at fixed indices 0 to 3 (title, list, divider, button), and
        // each tag is cleared once it has been taken.
        final Object[] bindings = mapBindings(bindingComponent, roots, 4, sIncludes, sViewsWithIds);
        this.buttonAdd = (android.widget.Button) bindings[3];
        this.buttonAdd.setTag(null);
        this.dividerButtonAdd = (android.view.View) bindings[2];
        this.dividerButtonAdd.setTag(null);
        this.mboundView1 = (de.talnolor.ui.view.CustomListView) bindings[1];
        this.mboundView1.setTag(null);
        this.textTitle = (android.widget.TextView) bindings[0];
        this.textTitle.setTag(null);
        setRootTag(roots);
        // listeners
        mCallback9 = new OnClickListener(this, 1);
        // Marks everything dirty so the first pass attaches the click listener and applies model
        // values; with no model, that hides button and divider and gives the list a null adapter.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR is enough, because the 0x3 mask in
                // executeBindings also covers the model-dependent work when only 0x2 is set.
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
        switch (variableId) {
            // 53 is the id this binding accepts for the model; any other id returns false and
            // leaves state untouched.
            case 53 :
                setModel((de.talnolor.ui.notification.viewmodel.SubscriptionGroup) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setModel(@Nullable de.talnolor.ui.notification.viewmodel.SubscriptionGroup Model) {
        // Moves the observer registration in slot 0 to the new model, so its change notices reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    @Nullable
    public de.talnolor.ui.notification.viewmodel.SubscriptionGroup getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((de.talnolor.ui.notification.viewmodel.SubscriptionGroup) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(de.talnolor.ui.notification.viewmodel.SubscriptionGroup Model, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the model dirty; any other field id is ignored and returns
            // false.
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
        // Snapshotting and clearing under the lock means a change that arrives while views are
        // being updated sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean modelShowAddButton = false;
        de.talnolor.ui.notification.viewmodel.SubscriptionGroup model = mModel;
        de.talnolor.ui.notification.adapter.SubscriptionEntryAdapter modelSubscriptionEntryAdapter = null;
        int modelShowAddButtonViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves showAddButton false and the adapter null, so button and
                // divider become GONE and the list is emptied.
                if (model != null) {
                    // read model.showAddButton
                    modelShowAddButton = model.isShowAddButton();
                    // read model.subscriptionEntryAdapter
                    modelSubscriptionEntryAdapter = model.getSubscriptionEntryAdapter();
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if (modelShowAddButton) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }

                // For example, isShowAddButton returning true yields VISIBLE for both button and
                // divider; false yields GONE, which also removes them from layout.
                if (modelShowAddButton) {
                    modelShowAddButtonViewVISIBLEViewGONE = android.view.View.VISIBLE;
                }
                else {
                    modelShowAddButtonViewVISIBLEViewGONE = android.view.View.GONE;
                }
        }
        // The callback object never changes, so it is attached only on a full rebind and not on
        // every model change.
        if ((dirtyFlags & 0x2L) != 0) {
            this.buttonAdd.setOnClickListener(mCallback9);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.buttonAdd.setVisibility(modelShowAddButtonViewVISIBLEViewGONE);
            this.dividerButtonAdd.setVisibility(modelShowAddButtonViewVISIBLEViewGONE);
            this.mboundView1.setAdapter(modelSubscriptionEntryAdapter);
            // The same adapter object serves as both data source and item click handler for the
            // list.
            this.mboundView1.setOnItemClickListener(modelSubscriptionEntryAdapter);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        de.talnolor.ui.notification.viewmodel.SubscriptionGroup model = mModel;



        // The model is read once into a local; with no model set, the click does nothing.
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {


            model.onAddClick();
        }
    }
    @NonNull
    public static HafViewSubscriptionGroupBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates with the process-wide default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HafViewSubscriptionGroupBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates the haf_view_subscription_group layout from the at.taltetra.unterwegs resources
        // and casts the result to this binding type.
        return (HafViewSubscriptionGroupBinding)android.databinding.DataBindingUtil.<HafViewSubscriptionGroupBinding>inflate(inflater, at.taltetra.unterwegs.R.layout.haf_view_subscription_group, root, attachToRoot, bindingComponent);
    }

}
