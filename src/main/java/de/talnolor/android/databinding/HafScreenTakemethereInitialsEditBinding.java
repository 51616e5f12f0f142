/*
 * Binds a TakeMeThereInitialsEditModel to three views: a root LinearLayout, an ImageView showing
 * the model's icon, and an EditText showing its initials and reporting edits back to the model.
 * Setting the model, or a change notification from it, ORs bits into mDirtyFlags and requests a
 * rebind. executeBindings then takes and clears those bits under the lock, reads only the model
 * values whose bits are set, and writes them into the views. Text edits flow the other way,
 * through OnTextChangedImpl to the model's onInitialsChanged. The static inflate and bind methods
 * create instances for the layout.
 */
package de.talnolor.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import at.taltetra.unterwegs.R;

import de.talnolor.ui.takemethere.viewmodel.TakeMeThereInitialsEditModel;

public class HafScreenTakemethereInitialsEditBinding extends ViewDataBinding {
    /**
     * Both are null: the layout has no included layouts and no views mapped by id, so mapBindings
     * finds the views only by their tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout mRootLayout;
    private final ImageView mIconView;
    private final EditText mInitialsView;
    // variables
    private TakeMeThereInitialsEditModel mModel;
    /**
     * Created on the first bind with a non-null model and reused afterwards, so later rebinds
     * point the same listener object at the current model.
     */
    private OnTextChangedImpl mInitialsChangedListener;
    /**
     * Bit set of pending changes; the flag mapping at the end of the class gives each bit.
     * Starting at -1 (all bits set) keeps a binding pending even before the constructor calls
     * invalidateAll.
     */
    private long mDirtyFlags = -1;

    public HafScreenTakemethereInitialsEditBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observable slot, local field id 0, which setModel uses to watch the
        // model.
        super(bindingComponent, root, 1);
        // The 3 is the number of tagged views; indices 0 to 2 are the root, the icon and the
        // initials field.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mIconView = (ImageView) bindings[1];
        this.mIconView.setTag(null);
        this.mInitialsView = (EditText) bindings[2];
        this.mInitialsView.setTag(null);
        setRootTag(root);
        // Marks everything dirty. With no model set, the first pass writes null text, the
        // placeholder icon and no text listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every view mask in executeBindings includes 0x8, so all three view updates run.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 53 is the same id setModel passes to notifyPropertyChanged; any other id returns false
        // and changes nothing.
        switch (variableId) {
            case 53:
                setModel((TakeMeThereInitialsEditModel) variable);
                return true;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }


    public void setModel(TakeMeThereInitialsEditModel Model) {
        // Moves observation slot 0 to this model, so its change notifications reach onFieldChange.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            // Bit 0x1 alone refreshes all three views, since every view mask includes it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    public TakeMeThereInitialsEditModel getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so other slots report no change.
        switch (localFieldId) {
            case 0:
                return onChangeModel((TakeMeThereInitialsEditModel) object, fieldId);
        }
        return false;
    }
    /**
     * Returning true tells the base class the change maps to a dirty bit and needs a rebind;
     * unknown field ids return false and leave the views as they are.
     */
    private boolean onChangeModel(TakeMeThereInitialsEditModel Model, int fieldId) {
        // 0: whole model, 31: icon, 34: initials
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized(this) {
                    // 0x2 alone refreshes only the icon, because only the 0xb mask covers it.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 34) {
            synchronized(this) {
                    // 0x4 alone refreshes only the text, because only the 0xd mask covers it.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so bits set by another thread during this pass are
        // kept for the next rebind instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelInitials = null;
        android.graphics.drawable.Drawable modelIcon = null;
        de.talnolor.ui.takemethere.viewmodel.TakeMeThereInitialsEditModel model = mModel;
        boolean javaLangObjectNullModelIcon = false;
        android.graphics.drawable.Drawable modelIconJavaLangObjectHafEmojiPlaceholderAndroidGraphicsDrawableDrawable = null;
        android.databinding.adapters.TextViewBindingAdapter.OnTextChanged modelOnInitialsChangedComTalnolorUiTakemethereViewmodelTakeMeThereInitialsEditModelOnTextChangedAndroidTextCharSequenceIntIntInt = null;

        // Each inner mask is the bit of one view's property plus 0x1 (model) and 0x8 (refresh
        // all).
        if ((dirtyFlags & 0xfL) != 0) {


            // Example: after an initials-only change the flags are 0x4. 0x4 & 0xd is nonzero while
            // 0x4 & 0x9 and 0x4 & 0xb are zero, so only getInitials is read and only setText runs.
            if (((dirtyFlags & 0xdL) != 0)) {
                    if (model != null) {
                        // read model.initials
                        modelInitials = model.getInitials();
                    }
            }
            if (((dirtyFlags & 0x9L) != 0)) {

                        // With a null model this stays null, and setTextWatcher below receives no
                        // OnTextChanged.
                        if (model != null) {
                            // read (model) ? ((model::onInitialsChanged))::(model::onInitialsChanged) : (null)
                            modelOnInitialsChangedComTalnolorUiTakemethereViewmodelTakeMeThereInitialsEditModelOnTextChangedAndroidTextCharSequenceIntIntInt = (((mInitialsChangedListener == null) ? (mInitialsChangedListener = new OnTextChangedImpl()) : mInitialsChangedListener).setValue(model));
                        }
                    }
            if (((dirtyFlags & 0xbL) != 0)) {

                        // A null model leaves modelIcon null too, so the placeholder shows both
                        // when there is no model and when the model has no icon.
                        if (model != null) {
                            // read model.icon
                            modelIcon = model.getIcon();
                        }


                        // read (model.icon) == (null)
                        javaLangObjectNullModelIcon = (modelIcon) == (null);
                    if (((dirtyFlags & 0xbL) != 0)) {
                        if (javaLangObjectNullModelIcon) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }

                        // read (model.icon) == (null) ? (@drawable/haf_emoji_placeholder) : (model.icon)
                        modelIconJavaLangObjectHafEmojiPlaceholderAndroidGraphicsDrawableDrawable = ((javaLangObjectNullModelIcon) ? (getDrawableFromResource(mIconView, R.drawable.haf_emoji_placeholder)) : (modelIcon));
            }
        }
        // Uses the same masks as the reads above, so a view is written only when its value was
        // just read.
        if ((dirtyFlags & 0xbL) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mIconView, modelIconJavaLangObjectHafEmojiPlaceholderAndroidGraphicsDrawableDrawable);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextViewBindingAdapter.setText(this.mInitialsView, modelInitials);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // Only the on-change callback is supplied and the others are null, so edits reach the
            // model only through onInitialsChanged.
            TextViewBindingAdapter.setTextWatcher(this.mInitialsView, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, modelOnInitialsChangedComTalnolorUiTakemethereViewmodelTakeMeThereInitialsEditModelOnTextChangedAndroidTextCharSequenceIntIntInt, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, (android.databinding.InverseBindingListener)null);
        }
    }
    // Listener Stub Implementations
    public static class OnTextChangedImpl implements android.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        /**
         * The model that onTextChanged forwards every change to.
         */
        private de.talnolor.ui.takemethere.viewmodel.TakeMeThereInitialsEditModel value;
        public OnTextChangedImpl setValue(de.talnolor.ui.takemethere.viewmodel.TakeMeThereInitialsEditModel value) {
            this.value = value;
            // Returning null for a null model lets the caller attach no listener, rather than one
            // with no target.
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            // Passes the text, start, before count and count through unchanged.
            this.value.onInitialsChanged(arg0, arg1, arg2, arg3);
        }
    }
    public static HafScreenTakemethereInitialsEditBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; the four-argument overload does the inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static HafScreenTakemethereInitialsEditBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (HafScreenTakemethereInitialsEditBinding)DataBindingUtil.<HafScreenTakemethereInitialsEditBinding>inflate(inflater, R.layout.haf_screen_takemethere_initials_edit, root, attachToRoot, bindingComponent);
    }
    public static HafScreenTakemethereInitialsEditBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static HafScreenTakemethereInitialsEditBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the returned view is not attached to any hierarchy.
        return bind(inflater.inflate(R.layout.haf_screen_takemethere_initials_edit, null, false), bindingComponent);
    }
    public static HafScreenTakemethereInitialsEditBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static HafScreenTakemethereInitialsEditBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view is rejected with a
        // RuntimeException that names the tag it found.
        if (!"layout/haf_screen_takemethere_initials_edit_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafScreenTakemethereInitialsEditBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.icon
        flag 2 (0x4L): model.initials
        flag 3 (0x8L): null
        flag 4 (0x10L): model.icon == null ? @drawable/haf_emoji_placeholder : model.icon
        flag 5 (0x20L): model.icon == null ? @drawable/haf_emoji_placeholder : model.icon
    flag mapping end*/
}
