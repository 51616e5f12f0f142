/*
 * Binds the global-messages screen layout to a GlobalMessageList model. The list view gets the
 * model's adapter, and the swipe-refresh layout gets its colour scheme, enabled state and refresh
 * listener. setModel, or a change notification from the observed model, marks the binding dirty
 * and requests a rebind. executeBindings later copies all four model values onto the views in one
 * pass. A bit mask guarded by the instance lock records what is pending: 0x1 for the model and 0x2
 * for a full refresh.
 */
package de.talnolor.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.taltetra.unterwegs.R;

import de.talnolor.ui.adapter.CustomListAdapter;
import de.talnolor.ui.notification.viewmodel.GlobalMessageList;
import de.talnolor.ui.view.CustomListView;

public class HafScreenGlobalMessagesBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds =
            null;

    private final CustomListView mMessageList;
    public final SwipeRefreshLayout swipeRefresh;
    private GlobalMessageList mModel;

    // runtime flag for identifying dirty expressions
    private long mDirtyFlags = -1;

    /**
     * Passes 1 as the number of observed local fields, matching the single slot 0 that
     * updateRegistration and onFieldChange use. mDirtyFlags starts at -1, so hasPendingBindings is
     * true even before invalidateAll narrows it to 0x2.
     */
    public HafScreenGlobalMessagesBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // mapBindings fills two slots from the views' binding tags: slot 0 is the root
        // swipe-refresh layout and slot 1 is the list view. Each tag is then cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mMessageList = (CustomListView) bindings[1];
        this.mMessageList.setTag(null);
        this.swipeRefresh = (SwipeRefreshLayout) bindings[0];
        this.swipeRefresh.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs. That is enough because 0x2 alone lies inside the 0x3
            // mask that executeBindings tests, so a pending 0x1 is still covered.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            // 53 is the id that setModel announces through notifyPropertyChanged. Any other id
            // returns false, telling the caller the variable does not belong to this layout.
            case 53 :
                setModel((GlobalMessageList) variable);
                return true;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setModel(GlobalMessageList Model) {
        // Registers the new model as observed local field 0, so its change notifications reach
        // onFieldChange and then onChangeModel.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    public GlobalMessageList getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((GlobalMessageList) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModel(GlobalMessageList Model, int fieldId) {
        // Only field id 0 sets bit 0x1; any other field id returns false. Every view here is
        // rewritten whenever 0x1 is set, so no per-field bits are needed.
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
        // Takes and clears the pending bits under the lock. Changes flagged while the views are
        // being written then set fresh bits instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CustomListAdapter modelMessageAdapter = null;
        boolean modelSwipeRefreshEnabled = false;
        GlobalMessageList model = mModel;
        int[] modelColorSchemeResources = null;
        SwipeRefreshLayout.OnRefreshListener modelOnRefreshListener = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null model the locals keep their initial null and false values, and those
                // values are what the four setters receive.
                if (model != null) {
                    // read model.messageAdapter
                    modelMessageAdapter = model.getMessageAdapter();
                    // read model.swipeRefreshEnabled
                    modelSwipeRefreshEnabled = model.isSwipeRefreshEnabled();
                    // read model.colorSchemeResources
                    modelColorSchemeResources = model.getColorSchemeResources();
                    // read model.onRefreshListener
                    modelOnRefreshListener = model.getOnRefreshListener();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.mMessageList.setAdapter(modelMessageAdapter);
            this.swipeRefresh.setColorSchemeResources(modelColorSchemeResources);
            this.swipeRefresh.setEnabled(modelSwipeRefreshEnabled);
            this.swipeRefresh.setOnRefreshListener(modelOnRefreshListener);
        }
    }

    /**
     * The overloads without a component fall back to DataBindingUtil's default component.
     */
    public static HafScreenGlobalMessagesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static HafScreenGlobalMessagesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (HafScreenGlobalMessagesBinding) DataBindingUtil.inflate(inflater, R.layout.haf_screen_global_messages,
                root, attachToRoot, bindingComponent);
    }

    public static HafScreenGlobalMessagesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static HafScreenGlobalMessagesBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind so the root tag is
        // checked.
        return bind(inflater.inflate(R.layout.haf_screen_global_messages, null, false), bindingComponent);
    }

    public static HafScreenGlobalMessagesBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static HafScreenGlobalMessagesBinding bind(View view, DataBindingComponent bindingComponent) {
        // The view must carry exactly this tag. Any other tag, or none, throws RuntimeException
        // before a binding is built.
        if (!"layout/haf_screen_global_messages_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafScreenGlobalMessagesBinding(bindingComponent, view);
    }
}
