/*
 * Holds the initials text being typed and turns it into a preview icon through IconHelper. Each
 * text change from the bound field goes through setInitials, which notifies both the text and the
 * icon, and only when the value really differs.
 */
package de.talnolor.ui.takemethere.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;

import de.talnolor.android.BindingIds;
import de.talnolor.utils.IconHelper;

/**
 * View model for editing the initials of a take me there item.
 */
public class TakeMeThereInitialsEditModel extends BaseObservable {

    private String initials;

    private IconHelper iconHelper;

    public TakeMeThereInitialsEditModel(Context ctx, String initials) {
        this.initials = initials;
        this.iconHelper = new IconHelper(ctx);
    }

    @Bindable
    public String getInitials() {
        return initials;
    }

    @Bindable
    public Drawable getIcon() {
        return iconHelper.getInitialsIcon(initials);
    }

    void setInitials(String initials) {
        // A null starting value counts as different from any typed text, so the first change
        // always notifies.
        if (!initials.equals(this.initials)) {
            this.initials = initials;
            notifyPropertyChanged(BindingIds.initials);
            notifyPropertyChanged(BindingIds.icon);
        }
    }

    public void onInitialsChanged(CharSequence text, int start, int before, int count) {
        // A null text is treated as the empty string, so setInitials never calls equals on null.
        setInitials(text == null ? "" : text.toString());
    }
}
