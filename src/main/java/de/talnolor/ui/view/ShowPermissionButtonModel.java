/*
 * A data-binding model for one permission row: its name, icon, description, on/off state and
 * colour, system permission name, and whether it is the last entry. Only setOnOff and
 * setOnOffColor raise change notifications through their generated binding ids. The other setters
 * only store their values.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

import de.talnolor.android.BindingIds;
import de.talnolor.android.R;

public class ShowPermissionButtonModel extends BaseObservable {

    private String permissionName;
    private Drawable permissionIcon;
    private String permissionDescription;
    private boolean onOff;
    private int onOffColor;
    /**
     * This field stays null until setSystemPermissionName is called, because the constructor does
     * not set it.
     */
    private String systemPermissionName;
    private boolean lastEntry;


    public ShowPermissionButtonModel(String permissionName, Drawable permissionIcon, String permissionDescription, Context c){
        this.permissionName = permissionName;
        this.permissionIcon = permissionIcon;
        this.permissionDescription = permissionDescription;
        // The starting colour is the resource haf_permission_on, resolved to a colour int, while
        // onOff starts false.
        this.onOffColor = ContextCompat.getColor(c, R.color.haf_permission_on);
    }

    public String getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public Drawable getPermissionIcon() {
        return permissionIcon;
    }

    public void setPermissionIcon(Drawable permissionIcon) {
        this.permissionIcon = permissionIcon;
    }

    public String getPermissionDescription() {
        return permissionDescription;
    }

    public void setPermissionDescription(String permissionDescription) {
        this.permissionDescription = permissionDescription;
    }

    @Bindable
    public boolean getOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
        notifyPropertyChanged(BindingIds.onOff);
    }

    @Bindable
    public int getOnOffColor() {
        return onOffColor;
    }

    /**
     * The first argument is a colour resource id, not a colour value. It is resolved through the
     * given Context before it is stored.
     */
    public void setOnOffColor(int onOff, Context c) {
        this.onOffColor = ContextCompat.getColor(c,onOff);
        notifyPropertyChanged(BindingIds.onOffColor);
    }

    public String getSystemPermissionName() {
        return systemPermissionName;
    }

    public void setSystemPermissionName(String systemPermissionName) {
        this.systemPermissionName = systemPermissionName;
    }

    @Bindable
    public boolean getLastEntry() {
        return lastEntry;
    }

    /**
     * Unlike setOnOff, this setter raises no notifyPropertyChanged, even though getLastEntry is
     * bindable.
     */
    public void setLastEntry(boolean lastEntry){
        this.lastEntry = lastEntry;
    }
}
