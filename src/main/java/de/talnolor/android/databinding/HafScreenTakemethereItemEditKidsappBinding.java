/*
 * Connects the kids-app "take me there" item edit screen to an edit model and an actions object,
 * keeping the views in step with model properties and sending clicks back to the actions. Setters
 * and model property notifications OR bits into a shared dirty mask under the instance lock and
 * then request a rebind. executeBindings later snapshots and clears that mask, and it updates only
 * the views whose mask bits are set. Typing in the name field flows the other way, through an
 * inverse listener that writes the text into the model. Instances come from the static inflate and
 * bind helpers, which check the root view's layout tag before constructing.
 */
package de.talnolor.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.taltetra.unterwegs.R;

import de.talnolor.ui.takemethere.viewmodel.KidsAppTakeMeThereItemEditModel;
import de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions;
import de.talnolor.ui.view.ErasableEditTextBindingAdapter;

public class HafScreenTakemethereItemEditKidsappBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps the avatar edit icon's id to binding slot 8, so mapBindings finds that view by id
        // and not by a binding tag. It is the one captured view whose tag the constructor does not
        // clear.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.kidsapp_avatar_edit_icon, 8);
    }
    // views
    public final android.widget.Button buttonDelete;
    public final android.widget.Button buttonSave;
    public final android.widget.TextView buttonTakemethereLocation;
    public final de.talnolor.ui.view.ErasableEditText inputTakemethereName;
    public final android.widget.ImageView kidsappAvatarEditIcon;
    public final android.widget.ImageView kidsappAvatarIcon;
    public final android.widget.LinearLayout kidsappCurrPosLabelContainer;
    public final android.widget.FrameLayout layoutAvatar;
    /**
     * The root ScrollView, taken from slot 0; it has no public field, so it is reachable only as
     * the binding root.
     */
    private final android.widget.ScrollView mboundView0;
    // variables
    private TakeMeThereItemEditActions mActions;
    /**
     * Registered as observable slot 0 by setModel, so its property notifications arrive in
     * onFieldChange with localFieldId 0.
     */
    private de.talnolor.ui.takemethere.viewmodel.KidsAppTakeMeThereItemEditModel mModel;
    // listeners
    private OnClickListenerImpl mActionsSelectImageAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mActionsDeleteItemAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mActionsSaveItemAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mActionsSelectLocationAndroidViewViewOnClickListener;
    /**
     * Reverse direction of the name binding: reads the field's current text through the adapter
     * and passes it to model.setName. It is installed as the field's text watcher only on a full
     * rebind (bit 0x400).
     */
    private InverseBindingListener inputTakemethereNametextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.name
            //         is model.setName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = ErasableEditTextBindingAdapter.getTextString(inputTakemethereName);
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            de.talnolor.ui.takemethere.viewmodel.KidsAppTakeMeThereItemEditModel model = mModel;



            // With no model set, the typed text is simply not stored anywhere, and no exception is
            // thrown.
            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                model.setName(((java.lang.String) callbackArg_0));
            }
        }
    };
    // Dirty flags
    private long mDirtyFlags = -1;
    public HafScreenTakemethereItemEditKidsappBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observable local fields; only slot 0, the model, is ever
        // registered.
        super(bindingComponent, root, 1);
        // Collects the layout's views into 9 slots, 0 to 8, found by binding tag or, for slot 8,
        // by the id in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.buttonDelete = (android.widget.Button) bindings[7];
        // Clears the binding tag once the view is captured, so the tag is free for other use.
        this.buttonDelete.setTag(null);
        this.buttonSave = (android.widget.Button) bindings[6];
        this.buttonSave.setTag(null);
        this.buttonTakemethereLocation = (android.widget.TextView) bindings[4];
        this.buttonTakemethereLocation.setTag(null);
        this.inputTakemethereName = (de.talnolor.ui.view.ErasableEditText) bindings[3];
        this.inputTakemethereName.setTag(null);
        this.kidsappAvatarEditIcon = (android.widget.ImageView) bindings[8];
        this.kidsappAvatarIcon = (android.widget.ImageView) bindings[2];
        this.kidsappAvatarIcon.setTag(null);
        this.kidsappCurrPosLabelContainer = (android.widget.LinearLayout) bindings[5];
        this.kidsappCurrPosLabelContainer.setTag(null);
        this.layoutAvatar = (android.widget.FrameLayout) bindings[1];
        this.layoutAvatar.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // invalidateAll comes after every field is assigned, because the rebind it requests reads
        // these views.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x400 is part of every mask tested in executeBindings, so the next pass
                // recomputes every value and reinstalls the text watcher. Assigning instead of
                // OR-ing is enough because that one bit already covers everything.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial -1, counts as pending; executeBindings resets the
            // mask to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch(variableId) {
            case 2 :
                setActions((TakeMeThereItemEditActions) variable);
                break;
            case 53 :
                setModel((KidsAppTakeMeThereItemEditModel) variable);
                break;
            default:
                variableSet = false;
        }
            return variableSet;
    }

    public void setActions(TakeMeThereItemEditActions Actions) {
        this.mActions = Actions;
        synchronized(this) {
            // Of the view masks, only 0x402 contains 0x2, so new actions rewire the four click
            // listeners and leave every model-driven view alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public TakeMeThereItemEditActions getActions() {
        return mActions;
    }
    public void setModel(de.talnolor.ui.takemethere.viewmodel.KidsAppTakeMeThereItemEditModel Model) {
        // updateRegistration moves observable slot 0 from the old model to the new one, so
        // property changes reach onFieldChange only from the current model.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // 0x1 appears in every model mask, so a new model refreshes all model-driven views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    public de.talnolor.ui.takemethere.viewmodel.KidsAppTakeMeThereItemEditModel getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable. A true result tells the base class to schedule
        // a rebind, and false ignores the change.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((de.talnolor.ui.takemethere.viewmodel.KidsAppTakeMeThereItemEditModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(de.talnolor.ui.takemethere.viewmodel.KidsAppTakeMeThereItemEditModel Model, int fieldId) {
        // Field id 0 is a whole-model notification and sets 0x1, the same as a model swap. Each
        // other id sets one bit that only the masks of the affected views contain: for example, 17
        // sets 0x10, which among the view masks only 0x411 (hint colours) holds. Unlisted ids
        // return false and cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 43) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 54) {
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
        // Snapshot and clear under the lock, so a notification arriving during binding sets fresh
        // bits and gets another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean modelDeleteAvailable = false;
        android.view.View.OnClickListener actionsSelectImageAndroidViewViewOnClickListener = null;
        boolean modelCheckInputMode = false;
        android.graphics.drawable.Drawable modelIcon = null;
        android.view.View.OnClickListener actionsDeleteItemAndroidViewViewOnClickListener = null;
        int modelCheckInputModeButtonTakemethereLocationAndroidColorHafTextWarningButtonTakemethereLocationAndroidColorHafTextHint = 0;
        int modelCheckInputModeInputTakemethereNameAndroidColorHafTextWarningInputTakemethereNameAndroidColorHafTextHint = 0;
        android.view.View.OnClickListener actionsSaveItemAndroidViewViewOnClickListener = null;
        java.lang.String modelLocationName = null;
        android.view.View.OnClickListener actionsSelectLocationAndroidViewViewOnClickListener = null;
        boolean modelCurrentLocation = false;
        java.lang.String modelName = null;
        boolean modelInputComplete = false;
        boolean modelChanged = false;
        int modelCurrentLocationViewVISIBLEViewINVISIBLE = 0;
        int modelDeleteAvailableViewVISIBLEViewGONE = 0;
        // model.changed ? model.inputComplete : false
        boolean modelChangedModelInputCompleteBooleanFalse = false;
        TakeMeThereItemEditActions actions = mActions;
        de.talnolor.ui.takemethere.viewmodel.KidsAppTakeMeThereItemEditModel model = mModel;

        // Runs on an actions change or a full rebind. When actions is null the block is skipped
        // and the locals stay null, so the four views below have their click listeners removed.
        if ((dirtyFlags & 0x402L) != 0 && actions != null) {
            // click listeners are created once and reused with the current actions
            OnClickListenerImpl impl;
            if (mActionsSelectImageAndroidViewViewOnClickListener == null) {
                impl = new OnClickListenerImpl();
                mActionsSelectImageAndroidViewViewOnClickListener = impl;
            }
            else {
                impl = mActionsSelectImageAndroidViewViewOnClickListener;
            }
            actionsSelectImageAndroidViewViewOnClickListener = impl.setValue(actions);
            OnClickListenerImpl1 impl1;
            if (mActionsDeleteItemAndroidViewViewOnClickListener == null) {
                impl1 = new OnClickListenerImpl1();
                mActionsDeleteItemAndroidViewViewOnClickListener = impl1;
            }
            else {
                impl1 = mActionsDeleteItemAndroidViewViewOnClickListener;
            }
            actionsDeleteItemAndroidViewViewOnClickListener = impl1.setValue(actions);
            OnClickListenerImpl2 impl2;
            if (mActionsSaveItemAndroidViewViewOnClickListener == null) {
                impl2 = new OnClickListenerImpl2();
                mActionsSaveItemAndroidViewViewOnClickListener = impl2;
            }
            else {
                impl2 = mActionsSaveItemAndroidViewViewOnClickListener;
            }
            actionsSaveItemAndroidViewViewOnClickListener = impl2.setValue(actions);
            OnClickListenerImpl3 impl3;
            if (mActionsSelectLocationAndroidViewViewOnClickListener == null) {
                impl3 = new OnClickListenerImpl3();
                mActionsSelectLocationAndroidViewViewOnClickListener = impl3;
            }
            else {
                impl3 = mActionsSelectLocationAndroidViewViewOnClickListener;
            }
            actionsSelectLocationAndroidViewViewOnClickListener = impl3.setValue(actions);
        }
        // 0x7fd is every low bit except 0x2, so a change to actions alone skips all model reads.
        if ((dirtyFlags & 0x7fdL) != 0) {
            if ((dirtyFlags & 0x411L) != 0) {
                // With a null model the locals keep their defaults (false, null), which gives hint
                // colours, an INVISIBLE label, a GONE delete button and null text and icon.
                if (model != null) {
                    // model.checkInputMode
                    modelCheckInputMode = model.isCheckInputMode();
                }
                if ((dirtyFlags & 0x411L) != 0) {
                    if (modelCheckInputMode) {
                            // Records in the local copy which side of the condition was taken;
                            // these high bits never reach mDirtyFlags.
                            dirtyFlags |= 0x4000L | 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L | 0x8000L;
                    }
                }
                // model.checkInputMode ? @color/haf_text_warning : @color/haf_text_hint
                modelCheckInputModeButtonTakemethereLocationAndroidColorHafTextWarningButtonTakemethereLocationAndroidColorHafTextHint = modelCheckInputMode ? getColorFromResource(buttonTakemethereLocation, de.talnolor.android.R.color.haf_text_warning) : getColorFromResource(buttonTakemethereLocation, R.color.haf_text_hint);
                modelCheckInputModeInputTakemethereNameAndroidColorHafTextWarningInputTakemethereNameAndroidColorHafTextHint = modelCheckInputMode ? getColorFromResource(inputTakemethereName, de.talnolor.android.R.color.haf_text_warning) : getColorFromResource(inputTakemethereName, R.color.haf_text_hint);
            }
            if ((dirtyFlags & 0x441L) != 0) {
                if (model != null) {
                    // model.currentLocation
                    modelCurrentLocation = model.isCurrentLocation();
                }
                if ((dirtyFlags & 0x441L) != 0) {
                    if (modelCurrentLocation) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                // model.currentLocation ? View.VISIBLE : View.INVISIBLE
                modelCurrentLocationViewVISIBLEViewINVISIBLE = modelCurrentLocation ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
            }
            if ((dirtyFlags & 0x405L) != 0 && model != null) {
                // model.icon
                modelIcon = model.getIcon();
            }
            // The model's changed value is read whenever the save-button mask 0x581 is hit, bits
            // 0x80 and 0x100 included, because the enabled state depends on it.
            if ((dirtyFlags & 0x581L) != 0 && model != null) {
                // model.changed
                modelChanged = model.isChanged();
            }
            if ((dirtyFlags & 0x421L) != 0 && model != null) {
                // model.locationName
                modelLocationName = model.getLocationName();
            }
            if ((dirtyFlags & 0x601L) != 0) {
                if (model != null) {
                    // model.deleteAvailable
                    modelDeleteAvailable = model.isDeleteAvailable();
                }
                if ((dirtyFlags & 0x601L) != 0) {
                    if (modelDeleteAvailable) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                // model.deleteAvailable ? View.VISIBLE : View.GONE
                modelDeleteAvailableViewVISIBLEViewGONE = ((modelDeleteAvailable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x409L) != 0 && model != null) {
                // model.name
                modelName = model.getName();
            }
        }
        // Sets 0x40000 when changed is true and 0x20000 otherwise; only 0x40000 is tested below.
        if ((dirtyFlags & 0x581L) != 0) {



                if((dirtyFlags & 0x581L) != 0) {
                    if(modelChanged) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
        }
        // model.inputComplete is only read when model.changed is set
        if ((dirtyFlags & 0x40000L) != 0 && model != null) {
            modelInputComplete = model.isInputComplete();
        }
        // Save is enabled only when both values hold. With changed true and inputComplete false,
        // it gives false; with changed false, inputComplete is never read and the result is false.
        if ((dirtyFlags & 0x581L) != 0) {
            modelChangedModelInputCompleteBooleanFalse = ((modelChanged) ? (modelInputComplete) : (false));
        }
        if ((dirtyFlags & 0x601L) != 0) {
            this.buttonDelete.setVisibility(modelDeleteAvailableViewVISIBLEViewGONE);
        }
        // The same 0x402 mask that rebuilt the listeners, so each view gets either its cached
        // listener or null.
        if ((dirtyFlags & 0x402L) != 0) {
            this.buttonDelete.setOnClickListener(actionsDeleteItemAndroidViewViewOnClickListener);
            this.buttonSave.setOnClickListener(actionsSaveItemAndroidViewViewOnClickListener);
            this.buttonTakemethereLocation.setOnClickListener(actionsSelectLocationAndroidViewViewOnClickListener);
            this.layoutAvatar.setOnClickListener(actionsSelectImageAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x581L) != 0) {
            this.buttonSave.setEnabled(modelChangedModelInputCompleteBooleanFalse);
        }
        if ((dirtyFlags & 0x421L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.buttonTakemethereLocation, modelLocationName);
        }
        if ((dirtyFlags & 0x411L) != 0) {
            this.buttonTakemethereLocation.setHintTextColor(modelCheckInputModeButtonTakemethereLocationAndroidColorHafTextWarningButtonTakemethereLocationAndroidColorHafTextHint);
            this.inputTakemethereName.setEditTextColorHint(modelCheckInputModeInputTakemethereNameAndroidColorHafTextWarningInputTakemethereNameAndroidColorHafTextHint);
        }
        if ((dirtyFlags & 0x409L) != 0) {
            // Runs for mask 0x409. If setName from the inverse listener leads the model to notify
            // field id 54, the same text is written back here.
            this.inputTakemethereName.setText(modelName);
        }
        if ((dirtyFlags & 0x400L) != 0) {
            // Installed only on a full rebind. The before, on and after callbacks are null, so the
            // inverse listener is the only hook on text changes.
            ErasableEditTextBindingAdapter.setTextWatcher(this.inputTakemethereName, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputTakemethereNametextAttrChanged);
        }
        if ((dirtyFlags & 0x405L) != 0) {
            // Mask 0x405 means a full rebind, a model change, or model field id 31.
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.kidsappAvatarIcon, modelIcon);
        }
        if ((dirtyFlags & 0x441L) != 0) {
            // Mask 0x441 means a full rebind, a model change, or model field id 18.
            this.kidsappCurrPosLabelContainer.setVisibility(modelCurrentLocationViewVISIBLEViewINVISIBLE);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private TakeMeThereItemEditActions value;
        public OnClickListenerImpl setValue(TakeMeThereItemEditActions value) {
            this.value = value;
            // Returning null for null actions means a view never holds a listener whose onClick
            // would call through a null field.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Attached to layoutAvatar, so tapping the avatar area passes that view to
            // selectImage.
            this.value.selectImage(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private TakeMeThereItemEditActions value;
        public OnClickListenerImpl1 setValue(TakeMeThereItemEditActions value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Attached to buttonDelete; it passes the button to deleteItem.
            this.value.deleteItem(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private TakeMeThereItemEditActions value;
        public OnClickListenerImpl2 setValue(TakeMeThereItemEditActions value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Attached to buttonSave, which is enabled only while the model is changed and its
            // input is complete.
            this.value.saveItem(arg0); 
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private TakeMeThereItemEditActions value;
        public OnClickListenerImpl3 setValue(TakeMeThereItemEditActions value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Attached to the location text view buttonTakemethereLocation.
            this.value.selectLocation(arg0); 
        }
    }
    public static HafScreenTakemethereItemEditKidsappBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static HafScreenTakemethereItemEditKidsappBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, optionally attaching it to root, and returns the
        // binding it creates for the root view.
        return (HafScreenTakemethereItemEditKidsappBinding)DataBindingUtil.inflate(inflater, R.layout.haf_screen_takemethere_item_edit_kidsapp, root, attachToRoot, bindingComponent);
    }
    public static HafScreenTakemethereItemEditKidsappBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static HafScreenTakemethereItemEditKidsappBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the layout tag check still
        // applies.
        return bind(inflater.inflate(R.layout.haf_screen_takemethere_item_edit_kidsapp, null, false), bindingComponent);
    }
    public static HafScreenTakemethereItemEditKidsappBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static HafScreenTakemethereItemEditKidsappBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // Only a root view carrying this layout's binding tag is accepted; any other view raises a
        // RuntimeException that reports the tag it found.
        if (!"layout/haf_screen_takemethere_item_edit_kidsapp_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafScreenTakemethereItemEditKidsappBinding(bindingComponent, view);
    }
}
