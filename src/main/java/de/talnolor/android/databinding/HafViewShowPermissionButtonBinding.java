/*
 * Binds a permission-button model to a row with an icon, a name, a description, an onoff text, and
 * a plain view that is shown or hidden. Each model field that can notify has its own dirty bit.
 * executeBindings therefore rereads and re-applies only the views that depend on what changed,
 * while a model swap or full refresh redraws everything. The onoff text is one of two string
 * resources, chosen by the model's onOff flag, and its colour comes straight from the model. The
 * static inflate and bind methods create instances after checking the root's layout tag, and no
 * listeners are installed.
 */
package de.talnolor.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;

public class HafViewShowPermissionButtonBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.LinearLayout mboundView0;
    /**
     * Plain view at binding index 5, whose visibility follows the model's lastEntry flag.
     */
    private final android.view.View mboundView5;
    public final TextView permissionButtonDescription;
    public final ImageView permissionButtonIcon;
    public final TextView permissionButtonName;
    public final TextView permissionButtonOnoff;
    // variables
    private de.talnolor.ui.view.ShowPermissionButtonModel mPermissionData;
    // dirty flag
    private long mDirtyFlags = -1L;

    public HafViewShowPermissionButtonBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Finds six views by tag: 0 root, 1 icon, 2 name, 3 onoff text, 4 description and 5 the
        // plain view. These indices must match the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.permissionButtonDescription = (TextView) bindings[4];
        this.permissionButtonDescription.setTag(null);
        this.permissionButtonIcon = (ImageView) bindings[1];
        this.permissionButtonIcon.setTag(null);
        this.permissionButtonName = (TextView) bindings[2];
        this.permissionButtonName.setTag(null);
        this.permissionButtonOnoff = (TextView) bindings[3];
        this.permissionButtonOnoff.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x10 alone, which is enough because every mask in executeBindings (0x1f,
                // 0x11, 0x13, 0x15, 0x19) includes it.
                mDirtyFlags = 0x10L;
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
            // Only variable id 60 is accepted, and other ids return false. A wrong object type
            // throws ClassCastException.
            case 60 :
                setPermissionData((de.talnolor.ui.view.ShowPermissionButtonModel) variable);
                return true;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setPermissionData(de.talnolor.ui.view.ShowPermissionButtonModel PermissionData) {
        // Moves observation in slot 0 to the new model, so notices from an earlier model stop
        // reaching onFieldChange.
        updateRegistration(0, PermissionData);
        this.mPermissionData = PermissionData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        // Tells observers of this binding that variable 60 changed, then schedules
        // executeBindings.
        super.requestRebind();
    }
    public de.talnolor.ui.view.ShowPermissionButtonModel getPermissionData() {
        return mPermissionData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePermissionData((de.talnolor.ui.view.ShowPermissionButtonModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangePermissionData(de.talnolor.ui.view.ShowPermissionButtonModel PermissionData, int fieldId) {
        // Each recognised field id sets one bit, and executeBindings maps that bit to a group of
        // views. An unknown id returns false and triggers no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 57) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 58) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 40) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags under the lock, so changes made during binding schedule
            // another pass rather than being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int permissionDataOnOffColor = 0;
        java.lang.String permissionDataPermissionDescription = null;
        boolean permissionDataOnOff = false;
        java.lang.String permissionDataOnOffButtonResourcesGetStringPermissionButtonOnoffContextGetResourcesGetStringRPermissionButtonOnoffContextGetResourcesGetStringRStrTalnolorSettingsPermissionsOnStrTalnolorSettingsPermissionsOff = null;
        de.talnolor.ui.view.ShowPermissionButtonModel permissionData = mPermissionData;
        java.lang.String permissionDataPermissionName = null;
        android.graphics.drawable.Drawable permissionDataPermissionIcon = null;
        int permissionDataLastEntryViewGONEViewVISIBLE = 0;
        boolean permissionDataLastEntry = false;

        // Each group mask is its own bit plus 0x1 and 0x10, so a model swap or full refresh runs
        // every group, while a single field notice runs just one. Example: field 58 alone gives
        // flags 0x4, which passes only the 0x15 test and re-applies just the onoff text colour.
        if ((dirtyFlags & 0x1fL) != 0) {

            // Name, description and icon have no bit of their own. They are refreshed only on a
            // model swap, a whole-model change or a full refresh.
            if ((dirtyFlags & 0x11L) != 0) {

                    // With a null model the texts and icon become null, the onoff text shows the
                    // off string, the colour is 0 and the index-5 view is VISIBLE.
                    if (permissionData != null) {
                        // read permissionData.permissionDescription
                        permissionDataPermissionDescription = permissionData.getPermissionDescription();
                        // read permissionData.permissionName
                        permissionDataPermissionName = permissionData.getPermissionName();
                        // read permissionData.permissionIcon
                        permissionDataPermissionIcon = permissionData.getPermissionIcon();
                    }
            }
            if ((dirtyFlags & 0x13L) != 0) {

                    if (permissionData != null) {
                        // read permissionData.onOff
                        permissionDataOnOff = permissionData.getOnOff();
                    }
                if((dirtyFlags & 0x13L) != 0) {
                    if(permissionDataOnOff) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                    // read permissionData.onOff ? permissionButtonOnoff.getResources().getString(R.string.haf_settings_permissions_on) : permissionButtonOnoff.getResources().getString(R.string.haf_settings_permissions_off)
                    permissionDataOnOffButtonResourcesGetStringPermissionButtonOnoffContextGetResourcesGetStringRPermissionButtonOnoffContextGetResourcesGetStringRStrTalnolorSettingsPermissionsOnStrTalnolorSettingsPermissionsOff = permissionDataOnOff ? permissionButtonOnoff.getResources().getString(R.string.haf_settings_permissions_on) : permissionButtonOnoff.getResources().getString(R.string.haf_settings_permissions_off);
            }
            if ((dirtyFlags & 0x15L) != 0) {

                    if (permissionData != null) {
                        // read permissionData.onOffColor
                        permissionDataOnOffColor = permissionData.getOnOffColor();
                    }
            }
            if ((dirtyFlags & 0x19L) != 0) {

                    if (permissionData != null) {
                        // read permissionData.lastEntry
                        permissionDataLastEntry = permissionData.getLastEntry();
                    }
                if((dirtyFlags & 0x19L) != 0) {
                    if(permissionDataLastEntry) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }

                    // read permissionData.lastEntry ? View.GONE : View.VISIBLE
                    permissionDataLastEntryViewGONEViewVISIBLE = permissionDataLastEntry ? android.view.View.GONE : android.view.View.VISIBLE;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x19L) != 0) {
            // api target 1

            this.mboundView5.setVisibility(permissionDataLastEntryViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // api target 1

            android.databinding.adapters.TextViewBindingAdapter.setText(this.permissionButtonDescription, permissionDataPermissionDescription);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.permissionButtonIcon, permissionDataPermissionIcon);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.permissionButtonName, permissionDataPermissionName);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            // api target 1

            android.databinding.adapters.TextViewBindingAdapter.setText(this.permissionButtonOnoff, permissionDataOnOffButtonResourcesGetStringPermissionButtonOnoffContextGetResourcesGetStringRPermissionButtonOnoffContextGetResourcesGetStringRStrTalnolorSettingsPermissionsOnStrTalnolorSettingsPermissionsOff);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // api target 1

            this.permissionButtonOnoff.setTextColor(permissionDataOnOffColor);
        }
    }
    public static HafViewShowPermissionButtonBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafViewShowPermissionButtonBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<HafViewShowPermissionButtonBinding>inflate(inflater, de.talnolor.android.R.layout.haf_view_show_permission_button, root, attachToRoot, bindingComponent);
    }
    public static HafViewShowPermissionButtonBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafViewShowPermissionButtonBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, then validates through bind.
        return bind(inflater.inflate(de.talnolor.android.R.layout.haf_view_show_permission_button, null, false), bindingComponent);
    }
    public static HafViewShowPermissionButtonBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafViewShowPermissionButtonBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws RuntimeException when the root's tag is not this layout's tag, including when the
        // tag is null.
        if (!"layout/haf_view_show_permission_button_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafViewShowPermissionButtonBinding(bindingComponent, view);
    }

}
