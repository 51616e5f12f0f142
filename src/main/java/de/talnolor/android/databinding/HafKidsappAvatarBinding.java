/*
 * Binds an AvatarSelectionViewModel to one ImageView: the view's background drawable, its icon and
 * its click handler. Calls to setModel and change notifications from the model set bits in
 * mDirtyFlags and request a rebind. executeBindings then takes and clears those bits under the
 * object's lock and pushes only the affected values to the view. Bit 0x1 marks a new model
 * reference, 0x2 a change of model field 13, and 0x4 a full invalidation. Clicks reach the model's
 * onAvatarClicked through one reused OnClickListenerImpl.
 */
package de.talnolor.android.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.taltetra.unterwegs.R;

import de.talnolor.planner.kidsapp.avatar.AvatarSelectionViewModel;

public class HafKidsappAvatarBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    public final android.widget.ImageView kidsappAvatarIcon;
    // variables
    private AvatarSelectionViewModel mModel;
    // listeners
    private OnClickListenerImpl mModelOnAvatarClickedAndroidViewViewOnClickListener;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x4, so the
     * first pass writes every property.
     */
    private long mDirtyFlags = -1L;

    public HafKidsappAvatarBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Collects the layout's tagged views into an array of length 1; slot 0 is the avatar
        // image.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.kidsappAvatarIcon = (android.widget.ImageView) bindings[0];
        this.kidsappAvatarIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is contained in both masks tested in executeBindings (0x7 and 0x5), so a full
            // invalidation rewrites background, listener and icon.
            mDirtyFlags = 4L;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 53 is accepted; any other id returns false and changes nothing, and a value of
        // the wrong type fails the cast.
        if (53 == variableId) {
            setModel((AvatarSelectionViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(AvatarSelectionViewModel Model) {
        // Registers the model under local field id 0, which is why onFieldChange routes
        // localFieldId 0 to onChangeModel.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding hear of the new model before the rebind is requested, and the
        // views update only when executeBindings runs.
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    public AvatarSelectionViewModel getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModel((AvatarSelectionViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Maps the model's field ids to dirty bits: 0 (whole object) sets 0x1 and 13 sets 0x2. It
     * returns true only for these two, and any other field id sets no bit.
     */
    private boolean onChangeModel(AvatarSelectionViewModel Model, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 13: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a change arriving during the view updates sets
        // fresh bits for the next pass instead of being wiped out.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable modelBackgroundDrawable = null;
        android.view.View.OnClickListener modelOnAvatarClickedAndroidViewViewOnClickListener = null;
        de.talnolor.planner.kidsapp.avatar.AvatarSelectionViewModel model = mModel;
        android.graphics.drawable.Drawable modelIcon = null;

        // The background depends on every bit. Example: a field-13 change leaves 0x2; 0x2 & 0x7 is
        // nonzero, so the background is reread, but 0x2 & 0x5 is zero, so the listener and icon
        // are left alone.
        if ((dirtyFlags & 0x7L) != 0) {



                if (model != null) {
                    // read model.backgroundDrawable
                    modelBackgroundDrawable = model.getBackgroundDrawable();
                }


            // The listener object is created once and re-pointed at the current model. With a null
            // model the listener and icon stay null, so the views below are cleared of both.
            if (((dirtyFlags & 0x5L) != 0) && (model != null)) {
                // read model::onAvatarClicked
                modelOnAvatarClickedAndroidViewViewOnClickListener = (((mModelOnAvatarClickedAndroidViewViewOnClickListener == null) ? (mModelOnAvatarClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mModelOnAvatarClickedAndroidViewViewOnClickListener).setValue(model));
                // read model.icon
                modelIcon = model.getIcon();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.kidsappAvatarIcon, modelBackgroundDrawable);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Listener and icon share mask 0x5, so they change together on a new model or a full
            // invalidation.
            this.kidsappAvatarIcon.setOnClickListener(modelOnAvatarClickedAndroidViewViewOnClickListener);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.kidsappAvatarIcon, modelIcon);
        }
    }

    public static HafKidsappAvatarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static HafKidsappAvatarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (HafKidsappAvatarBinding) DataBindingUtil.<HafKidsappAvatarBinding>inflate(inflater, R.layout.haf_kidsapp_avatar, root, attachToRoot, bindingComponent);
    }
    public static HafKidsappAvatarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static HafKidsappAvatarBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, then goes through bind's tag check.
        return bind(inflater.inflate(R.layout.haf_kidsapp_avatar, null, false), bindingComponent);
    }
    public static HafKidsappAvatarBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static HafKidsappAvatarBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view whose tag equals this layout's tag string is accepted; any other tag,
        // including null, throws with the tag it found.
        if (!"layout/haf_kidsapp_avatar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafKidsappAvatarBinding(bindingComponent, view);
    }
    /**
     * Holds a single model. setValue returns null for a null model, and executeBindings passes it
     * only non-null models, so onClick always has a model to call.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private AvatarSelectionViewModel value;
        public OnClickListenerImpl setValue(AvatarSelectionViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onAvatarClicked(arg0); 
        }
    }

}
