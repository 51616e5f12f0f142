/*
 * Shows one contact row built from a ContactItemViewModel: an icon, a name, an SMS area with its
 * own icon whose enabled state follows the model, and a call area. setModel sets bit 0x1 in
 * mDirtyFlags and invalidateAll sets 0x2. executeBindings copies and clears the flags, reads name,
 * icon and SMS flag when either bit is set, and attaches the two click listeners only when 0x2 is
 * set. Taps on the SMS and call layouts reach _internalCallbackOnClick with source ids 1 and 2,
 * which call onSendMessage or onCallNow on the current model.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.taltetra.unterwegs.R;

import de.talnolor.emergencycontact.gethelp.ContactItemViewModel;

public class HafViewGetHelpContactBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Null means no view is found by id; every bound view is located through its tag.
     */
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final ImageView contactIcon;
    @NonNull
    private final TextView contactName;
    @NonNull
    private final LinearLayout smsLayout;
    @NonNull
    private final ImageView smsIcon;
    @NonNull
    private final LinearLayout callLayout;
    // variables
    @Nullable
    private ContactItemViewModel mModel;
    // listeners
    private final android.view.View.OnClickListener mCallback16;
    /**
     * mCallback15 carries source id 1, used by the SMS layout, and mCallback16 carries id 2, used
     * by the call layout. The numbers in the field names do not match those ids.
     */
    private final android.view.View.OnClickListener mCallback15;
    // dirty flag
    private long mDirtyFlags = -1L;

    public HafViewGetHelpContactBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots, indices 0 to 5, one for each view field assigned below.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.contactIcon = (android.widget.ImageView) bindings[1];
        this.contactIcon.setTag(null);
        this.contactName = (android.widget.TextView) bindings[2];
        this.contactName.setTag(null);
        this.smsLayout = (android.widget.LinearLayout) bindings[3];
        this.smsLayout.setTag(null);
        this.smsIcon = (android.widget.ImageView) bindings[4];
        this.smsIcon.setTag(null);
        this.callLayout = (android.widget.LinearLayout) bindings[5];
        this.callLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback16 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback15 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Runs last so that the requested rebind sees every view and listener field already set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 is dropped. 0x2 still falls inside the
                // 0x3 mask, so the model values are reread anyway.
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
            // Only variable id 53 is accepted, and a value of the wrong type fails the cast. Any
            // other id returns false and changes nothing.
            case 53 :
                setModel((ContactItemViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setModel(@Nullable ContactItemViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // ORs in 0x1 so a pending 0x2, which attaches the listeners, is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    @Nullable
    public ContactItemViewModel getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so property changes inside the model reach the views only after
        // setModel or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags under the lock lets a setModel made during this pass
            // schedule another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        de.talnolor.emergencycontact.gethelp.ContactItemViewModel model = mModel;
        boolean modelSmsButtonEnabled = false;
        java.lang.String modelName = null;
        android.graphics.drawable.Drawable modelContactIcon = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model the icon and name become null and both SMS views are disabled.
                if (model != null) {
                    // read model.smsButtonEnabled
                    modelSmsButtonEnabled = model.isSmsButtonEnabled();
                    // read model.name
                    modelName = model.getName();
                    // read model.contactIcon
                    modelContactIcon = model.getContactIcon();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.contactIcon, modelContactIcon);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.contactName, modelName);
            // A disabled view does not turn touches into clicks, so while this is false the SMS
            // layout does not reach onSendMessage. The call layout has no enabled binding.
            this.smsLayout.setEnabled(modelSmsButtonEnabled);
            this.smsIcon.setEnabled(modelSmsButtonEnabled);
        }
        // Listeners are attached only on 0x2. They do not depend on the model, because the
        // callback reads mModel when the tap happens.
        if ((dirtyFlags & 0x2L) != 0) {

            this.smsLayout.setOnClickListener(mCallback15);
            this.callLayout.setOnClickListener(mCallback16);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // model
        de.talnolor.emergencycontact.gethelp.ContactItemViewModel model = null;
        // model != null
        boolean modelJavaLangObjectNull = false;



        // Source ids other than 1 and 2 fall through the switch and do nothing.
        switch(sourceId) {
            case 1: {
                // model
                model = mModel;


                // mModel is read when the tap happens, so a tap after setModel(null) is ignored.
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onSendMessage();
                }
                break;
            }
            case 2: {
                // model
                model = mModel;


                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.onCallNow();
                }
                break;
            }
        }
    }
    @NonNull
    public static HafViewGetHelpContactBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent, which may be null when none was registered.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HafViewGetHelpContactBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (HafViewGetHelpContactBinding)android.databinding.DataBindingUtil.<HafViewGetHelpContactBinding>inflate(inflater, R.layout.haf_view_get_help_contact, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static HafViewGetHelpContactBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HafViewGetHelpContactBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then relies on bind to check the root tag.
        return bind(inflater.inflate(R.layout.haf_view_get_help_contact, null, false), bindingComponent);
    }
    @NonNull
    public static HafViewGetHelpContactBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HafViewGetHelpContactBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root view must carry exactly this tag. Any other view, or a null tag, throws a
        // RuntimeException that includes the tag it found.
        if (!"layout/haf_view_get_help_contact_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafViewGetHelpContactBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
