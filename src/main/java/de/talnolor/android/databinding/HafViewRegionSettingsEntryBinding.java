/*
 * Binds one region push-channel settings model to a row with a name label and a checkbox. Setting
 * the model, or a whole-model change notice, sets bit 0x1, and a full refresh sets 0x2.
 * executeBindings then reads the model's name, supported and enabled values to set the label text
 * and the checkbox's checked and enabled states. The checkbox's checked-change listener is
 * installed only on a full refresh and routes toggles back to the model's onEnabledChanged.
 * inflate and bind create instances after checking the root's layout tag.
 */
package de.talnolor.android.databinding;

import android.view.View;
import android.widget.TextView;

/**
 * Implements the checked-change listener interface so the callback created in the constructor can
 * reach _internalCallbackOnCheckedChanged.
 */
public class HafViewRegionSettingsEntryBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnCheckedChangeListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.CheckBox mboundView2;
    public final TextView textRegionChannelName;
    // variables
    private de.talnolor.ui.notification.viewmodel.RegionPushSettings mChannelData;
    // listeners
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback2;
    // dirty flag
    private long mDirtyFlags = -1L;

    public HafViewRegionSettingsEntryBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Finds three views by tag, with index 0 the root, 1 the name label and 2 the checkbox.
        // These indices must match the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.CheckBox) bindings[2];
        this.mboundView2.setTag(null);
        this.textRegionChannelName = (TextView) bindings[1];
        this.textRegionChannelName.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new android.databinding.generated.callback.OnCheckedChangeListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2 alone, which is enough because both the 0x3 masks and the listener
                // test include it.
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
        boolean variableSet = true;
        switch (variableId) {
            // Only variable id 16 is accepted, and other ids return false. An object of the wrong
            // type throws ClassCastException.
            case 16 :
                setChannelData((de.talnolor.ui.notification.viewmodel.RegionPushSettings) variable);
                return true;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setChannelData(de.talnolor.ui.notification.viewmodel.RegionPushSettings ChannelData) {
        // Moves observation in slot 0 to the new model, so the old model's notices stop reaching
        // onFieldChange.
        updateRegistration(0, ChannelData);
        this.mChannelData = ChannelData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    public de.talnolor.ui.notification.viewmodel.RegionPushSettings getChannelData() {
        return mChannelData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeChannelData((de.talnolor.ui.notification.viewmodel.RegionPushSettings) object, fieldId);
        }
        return false;
    }
    private boolean onChangeChannelData(de.talnolor.ui.notification.viewmodel.RegionPushSettings ChannelData, int fieldId) {
        // Only field id 0 causes a rebind, and notices for any other field return false.
        // Single-property changes therefore show only once the whole model is signalled or
        // replaced.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean channelDataConnectionSupportedChannelDataEnabled = false;
        boolean channelDataConnectionSupported = false;
        java.lang.String channelDataChannelName = null;
        de.talnolor.ui.notification.viewmodel.RegionPushSettings channelData = mChannelData;
        boolean channelDataEnabled = false;

        // There is only one data bit, so every rebind reason rereads all three values together.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null model the label text is null and the checkbox ends up unchecked and
                // disabled.
                if (channelData != null) {
                    // read channelData.connectionSupported
                    channelDataConnectionSupported = channelData.isSupported();
                    // read channelData.enabled
                    channelDataEnabled = channelData.isEnabled();
                    // read channelData.channelName
                    channelDataChannelName = channelData.getChannelName();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(channelDataEnabled) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

                // read channelData.connectionSupported ? channelData.enabled : false
                channelDataConnectionSupportedChannelDataEnabled = (channelDataConnectionSupported) ? (channelDataEnabled) : (false);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView2, channelDataConnectionSupportedChannelDataEnabled);
            // An unsupported channel leaves the checkbox disabled, so it cannot be toggled.
            this.mboundView2.setEnabled(channelDataConnectionSupported);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textRegionChannelName, channelDataChannelName);
        }
        // On the first pass, setChecked above runs before this listener exists, so the initial
        // state does not reach onEnabledChanged. Later rebinds that flip the state do go through
        // it. The null inverse listener means binding writes no value back by itself.
        if ((dirtyFlags & 0x2L) != 0) {
            // api target 1

            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView2, (android.widget.CompoundButton.OnCheckedChangeListener)mCallback2, (android.databinding.InverseBindingListener)null);
        }
    }
    // callback impls
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // channelData != null
        boolean channelDataJavaLangObjectNull = false;
        // channelData
        de.talnolor.ui.notification.viewmodel.RegionPushSettings channelData = mChannelData;



        // The field is read once into a local, so the check and the call use the same object.
        channelDataJavaLangObjectNull = (channelData) != (null);
        if (channelDataJavaLangObjectNull) {



            // Passes the checkbox and its new checked state. With no model set, a toggle changes
            // only the checkbox itself.
            channelData.onEnabledChanged(callbackArg_0, callbackArg_1);
        }
    }
    public static HafViewRegionSettingsEntryBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafViewRegionSettingsEntryBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<HafViewRegionSettingsEntryBinding>inflate(inflater, de.talnolor.android.R.layout.haf_view_region_settings_entry, root, attachToRoot, bindingComponent);
    }
    public static HafViewRegionSettingsEntryBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafViewRegionSettingsEntryBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, then validates through bind.
        return bind(inflater.inflate(de.talnolor.android.R.layout.haf_view_region_settings_entry, null, false), bindingComponent);
    }
    public static HafViewRegionSettingsEntryBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafViewRegionSettingsEntryBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws RuntimeException when the root's tag is not this layout's tag, including when the
        // tag is null.
        if (!"layout/haf_view_region_settings_entry_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafViewRegionSettingsEntryBinding(bindingComponent, view);
    }

}
