/*
 * Binds one push channel row to a PushChannelViewModel and a PushChannelActions handler. Setters
 * and change notifications from the observed view model set bits in mDirtyFlags and request a
 * rebind. executeBindings takes and clears the bits and writes the channel name. On an
 * invalidateAll pass it also attaches the delete button's click listener. A delete click comes
 * back through _internalCallbackOnClick, which passes the current view model to deleteChannel. The
 * static inflate and bind methods create instances after checking the root's layout tag.
 */
package de.talnolor.android.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * clickCallback19 routes delete button clicks back here with source id 1.
 */
public class HafViewPushChannelEntryBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    public final android.widget.ImageButton buttonDeleteRegionChannel;
    private final android.widget.LinearLayout itemLayout;
    public final android.widget.TextView textRegionChannelName;
    // variables
    private de.talnolor.ui.notification.viewmodel.PushChannelActions mAction;
    /**
     * Observed in slot 0 once set; it is read on each binding pass for the name and on each click
     * for deletion.
     */
    private de.talnolor.ui.notification.viewmodel.PushChannelViewModel mRegionChannelData;
    // dirty flag
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener clickCallback19;

    public HafViewPushChannelEntryBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 reserves the single observed-field slot that setRegionChannelData registers as
        // slot 0.
        super(bindingComponent, root, 1);
        // Resolves 3 bound views: index 0 is the row layout, 1 the name text and 2 the delete
        // button.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.buttonDeleteRegionChannel = (android.widget.ImageButton) bindings[2];
        this.buttonDeleteRegionChannel.setTag(null);
        this.itemLayout = (android.widget.LinearLayout) bindings[0];
        this.itemLayout.setTag(null);
        this.textRegionChannelName = (android.widget.TextView) bindings[1];
        this.textRegionChannelName.setTag(null);
        setRootTag(root);
        // listeners
        clickCallback19 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Leaves only the invalidateAll bit set, so the first pass writes the name and attaches
        // the delete listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone satisfies both masks in executeBindings, so dropping other pending
                // bits loses no update.
                mDirtyFlags = 0x4L;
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
        boolean variableSet = true;
        // Unknown ids return false; a value of the wrong type fails at the cast.
        if (1 == variableId) {
            setAction((de.talnolor.ui.notification.viewmodel.PushChannelActions) variable);
        }
        else if (68 == variableId) {
            setRegionChannelData((de.talnolor.ui.notification.viewmodel.PushChannelViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The action is not observed and no view write depends on 0x2; the click callback picks up the
     * new handler when it next runs.
     */
    public void setAction(de.talnolor.ui.notification.viewmodel.PushChannelActions Action) {
        this.mAction = Action;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public de.talnolor.ui.notification.viewmodel.PushChannelActions getAction() {
        return mAction;
    }
    public void setRegionChannelData(de.talnolor.ui.notification.viewmodel.PushChannelViewModel RegionChannelData) {
        // Moves the slot-0 observer to the new view model, so its property changes reach
        // onFieldChange.
        updateRegistration(0, RegionChannelData);
        this.mRegionChannelData = RegionChannelData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(68);
        super.requestRebind();
    }
    public de.talnolor.ui.notification.viewmodel.PushChannelViewModel getRegionChannelData() {
        return mRegionChannelData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeRegionChannelData((de.talnolor.ui.notification.viewmodel.PushChannelViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRegionChannelData(de.talnolor.ui.notification.viewmodel.PushChannelViewModel RegionChannelData, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the view model dirty; any other id returns false with no
            // rebind.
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
        // Snapshot and reset under the lock, so bits set during this pass trigger another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        de.talnolor.ui.notification.viewmodel.PushChannelActions action = mAction;
        java.lang.String regionChannelDataGetName = null;
        de.talnolor.ui.notification.viewmodel.PushChannelViewModel regionChannelData = mRegionChannelData;

        // 0x5 covers a view model change or invalidateAll; an action-only change (0x2) updates no
        // view.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null view model the name stays null, and the text view receives null.
                if (regionChannelData != null) {
                    // read regionChannelData.name
                    regionChannelDataGetName = regionChannelData.getName();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.textRegionChannelName, regionChannelDataGetName);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only on invalidateAll, since the callback reads the current fields at click
            // time.
            this.buttonDeleteRegionChannel.setOnClickListener(clickCallback19);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // regionChannelData
        de.talnolor.ui.notification.viewmodel.PushChannelViewModel regionChannelData = mRegionChannelData;
        // action
        de.talnolor.ui.notification.viewmodel.PushChannelActions action = mAction;
        // action != null
        boolean actionJavaLangObjectNull = false;



        actionJavaLangObjectNull = (action) != (null);
        if (actionJavaLangObjectNull) {




                // Only action is checked, so with no view model set, deleteChannel still runs and
                // receives null.
                action.deleteChannel(regionChannelData);
        }
    }
    public static HafViewPushChannelEntryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static HafViewPushChannelEntryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (HafViewPushChannelEntryBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, de.talnolor.android.R.layout.haf_view_push_channel_entry, root, attachToRoot, bindingComponent);
    }
    public static HafViewPushChannelEntryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static HafViewPushChannelEntryBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then runs the tag check in bind.
        return bind(inflater.inflate(de.talnolor.android.R.layout.haf_view_push_channel_entry, null, false), bindingComponent);
    }
    public static HafViewPushChannelEntryBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static HafViewPushChannelEntryBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A root without this layout's tag string fails with a RuntimeException.
        if (!"layout/haf_view_push_channel_entry_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafViewPushChannelEntryBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): regionChannelData
        flag 1 (0x2L): action
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
}
