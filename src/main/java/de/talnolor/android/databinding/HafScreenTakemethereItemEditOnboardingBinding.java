/*
 * Binds an onboarding edit screen to a TakeMeThereOnboardingPageViewModel and a
 * TakeMeThereItemEditActions. Setters record which parts changed as bits in mDirtyFlags and ask
 * for a rebind, and executeBindings later copies only the marked values into the views. The model
 * is observed, so its property-change events arrive through onFieldChange and onChangeModel, which
 * set one bit per property. The actions object is not observed and is only picked up again when
 * setActions runs. Text typed into the name field flows back to the model through an inverse
 * listener, and instances come from the static inflate and bind methods, which check the root
 * view's layout tag.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import at.taltetra.unterwegs.R;

public class HafScreenTakemethereItemEditOnboardingBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The avatar edit icon is the only view listed here: it has an id but no bound expression.
        // mapBindings therefore puts it at slot 7, and the constructor leaves its tag alone.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.kidsapp_avatar_edit_icon, 7);
    }
    // views
    public final android.widget.TextView buttonTakemethereLocation;
    public final de.talnolor.ui.view.ErasableEditText inputTakemethereName;
    public final android.widget.ImageView kidsappAvatarEditIcon;
    public final android.widget.ImageView kidsappAvatarIcon;
    public final android.widget.LinearLayout kidsappCurrPosLabelContainer;
    public final android.widget.FrameLayout layoutAvatar;
    /**
     * The root ScrollView (slot 0) and the description text (slot 6) are kept private and reached
     * only through these fields.
     */
    private final android.widget.ScrollView mboundView0;
    private final android.widget.TextView mboundView6;
    // variables
    private de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions mActions;
    private de.talnolor.planner.kidsapp.onboarding.TakeMeThereOnboardingPageViewModel mModel;
    /**
     * Runs when the name field's text changes. It reads the current text through
     * ErasableEditTextBindingAdapter.getTextString and writes it into model.setName, and drops the
     * edit when no model is set. It is attached to the field only during a full rebind (bit
     * 0x400).
     */
    private android.databinding.InverseBindingListener inputTakemethereNametextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.name
            //         is model.setName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = de.talnolor.ui.view.ErasableEditTextBindingAdapter
                    .getTextString(inputTakemethereName);
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            de.talnolor.planner.kidsapp.onboarding.TakeMeThereOnboardingPageViewModel model = mModel;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                model.setName(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    // listeners
    private OnClickListenerImpl mActionsSelectImageAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mActionsSelectLocationAndroidViewViewOnClickListener;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    // runtime
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared under the lock. A change marked while this method runs
        // then sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions actions = mActions;
        android.text.Spannable modelLocationHint = null;
        int modelCheckInputModeButtonTakemethereLocationAndroidColorHafTextWarningButtonTakemethereLocationAndroidColorHafTextHint = 0;
        de.talnolor.planner.kidsapp.onboarding.TakeMeThereOnboardingPageViewModel model = mModel;
        java.lang.String modelLocationName = null;
        android.text.Spannable modelPageDescription = null;
        int modelCheckInputModeInputTakemethereNameAndroidColorHafTextWarningInputTakemethereNameAndroidColorHafTextHint = 0;
        boolean modelCheckInputMode = false;
        int modelCurrentLocationVISIBLEGONE = 0;
        android.graphics.drawable.Drawable modelIcon = null;
        android.text.Spannable modelNameHint = null;
        android.view.View.OnClickListener actionsSelectImageAndroidViewViewOnC = null;
        android.view.View.OnClickListener actionsSelectLocationAndroidViewViewO = null;
        java.lang.String modelName = null;
        boolean modelCurrentLocation = false;

        // Mask 0x402 is the actions bit plus the full-rebind bit. With null actions both listener
        // locals stay null, so the later setOnClickListener calls clear any earlier click
        // handling.
        if ((dirtyFlags & 0x402L) != 0) {

            if (actions != null) {
                // read actions::selectImage
                OnClickListenerImpl selectImageListener;
                if (this.mActionsSelectImageAndroidViewViewOnClickListener == null) {
                    selectImageListener = new OnClickListenerImpl();
                    this.mActionsSelectImageAndroidViewViewOnClickListener = selectImageListener;
                } else {
                    selectImageListener = this.mActionsSelectImageAndroidViewViewOnClickListener;
                }
                // setValue returns the wrapper itself here because actions is non-null; for null
                // it would return null.
                actionsSelectImageAndroidViewViewOnC = selectImageListener.setValue(actions);
                // read actions::selectLocation
                OnClickListenerImpl1 selectLocationListener;
                if (this.mActionsSelectLocationAndroidViewViewOnClickListener == null) {
                    selectLocationListener = new OnClickListenerImpl1();
                    this.mActionsSelectLocationAndroidViewViewOnClickListener = selectLocationListener;
                } else {
                    selectLocationListener = this.mActionsSelectLocationAndroidViewViewOnClickListener;
                }
                actionsSelectLocationAndroidViewViewO = selectLocationListener.setValue(actions);
            }
        }
        // 0x7fd is every bit except the actions bit. Each inner test combines one property bit
        // with 0x1 (model replaced) and 0x400 (full rebind). With a null model the locals keep
        // their defaults: null texts, the hint colour and GONE for the location label.
        if ((dirtyFlags & 0x7fdL) != 0) {


            if ((dirtyFlags & 0x409L) != 0) {

                    if (model != null) {
                        // read model.checkInputMode
                        modelCheckInputMode = model.isCheckInputMode();
                    }
                    // When checkInputMode is true, both hints get the warning colour; when it is
                    // false, both get the normal hint colour. Each colour is resolved against the
                    // view it is meant for.
                    modelCheckInputModeButtonTakemethereLocationAndroidColorHafTextWarningButtonTakemethereLocationAndroidColorHafTextHint = ((modelCheckInputMode) ? (getColorFromResource(buttonTakemethereLocation, de.talnolor.android.R.color.haf_text_warning)) : (getColorFromResource(buttonTakemethereLocation, R.color.haf_text_hint)));
                    modelCheckInputModeInputTakemethereNameAndroidColorHafTextWarningInputTakemethereNameAndroidColorHafTextHint = ((modelCheckInputMode) ? (getColorFromResource(inputTakemethereName, de.talnolor.android.R.color.haf_text_warning)) : (getColorFromResource(inputTakemethereName, R.color.haf_text_hint)));
            }
            if ((dirtyFlags & 0x501L) != 0) {

                    if (model != null) {
                        // read model.currentLocation
                        modelCurrentLocation = model.isCurrentLocation();
                    }
                    // The current-position label container is shown only when
                    // model.isCurrentLocation() is true. Otherwise it is GONE and takes no space.
                    modelCurrentLocationVISIBLEGONE = ((modelCurrentLocation) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x601L) != 0 && model != null) {

                    // read model.pageDescription
                    modelPageDescription = model.getPageDescription();
            }
            if ((dirtyFlags & 0x441L) != 0 && model != null) {

                    // read model.locationHint
                    modelLocationHint = model.getLocationHint();
            }
            if ((dirtyFlags & 0x405L) != 0 && model != null) {

                    // read model.icon
                    modelIcon = model.getIcon();
            }
            // Example: a change event with fieldId 43 sets only 0x80. Because 0x80 & 0x481 is
            // non-zero, the location name is read, while 0x80 & 0x441 is zero, so the location
            // hint is not read or rewritten.
            if ((dirtyFlags & 0x481L) != 0 && model != null) {

                    // read model.locationName
                    modelLocationName = model.getLocationName();
            }
            if ((dirtyFlags & 0x411L) != 0 && model != null) {

                    // read model.nameHint
                    modelNameHint = model.getNameHint();
            }
            if ((dirtyFlags & 0x421L) != 0 && model != null) {

                    // read model.name
                    modelName = model.getName();
            }
        }
        // The writes below use the same masks as the reads above, so a view is touched only when
        // its value was just read in this pass.
        if ((dirtyFlags & 0x441L) != 0) {

            this.buttonTakemethereLocation.setHint(modelLocationHint);
        }
        if ((dirtyFlags & 0x402L) != 0) {

            this.buttonTakemethereLocation.setOnClickListener(actionsSelectLocationAndroidViewViewO);
            this.layoutAvatar.setOnClickListener(actionsSelectImageAndroidViewViewOnC);
        }
        if ((dirtyFlags & 0x481L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.buttonTakemethereLocation, modelLocationName);
        }
        if ((dirtyFlags & 0x409L) != 0) {

            this.buttonTakemethereLocation.setHintTextColor(modelCheckInputModeButtonTakemethereLocationAndroidColorHafTextWarningButtonTakemethereLocationAndroidColorHafTextHint);
            this.inputTakemethereName.setEditTextColorHint(modelCheckInputModeInputTakemethereNameAndroidColorHafTextWarningInputTakemethereNameAndroidColorHafTextHint);
        }
        if ((dirtyFlags & 0x411L) != 0) {

            this.inputTakemethereName.setEditTextHint(modelNameHint);
        }
        if ((dirtyFlags & 0x421L) != 0) {

            this.inputTakemethereName.setText(modelName);
        }
        // Only a full rebind (0x400) attaches the text watcher, and the three null callbacks mean
        // that only the inverse listener is installed. invalidateAll sets exactly this bit, so the
        // watcher is installed during construction.
        if ((dirtyFlags & 0x400L) != 0) {

            de.talnolor.ui.view.ErasableEditTextBindingAdapter.setTextWatcher(this.inputTakemethereName, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inputTakemethereNametextAttrChanged);
        }
        if ((dirtyFlags & 0x405L) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.kidsappAvatarIcon, modelIcon);
        }
        if ((dirtyFlags & 0x501L) != 0) {

            this.kidsappCurrPosLabelContainer.setVisibility(modelCurrentLocationVISIBLEGONE);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, modelPageDescription);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions value;
        public OnClickListenerImpl setValue(de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.selectImage(arg0); 
        }
    }
    /**
     * Uses the same pattern for the location button, forwarding taps to actions.selectLocation.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions value;
        public OnClickListenerImpl1 setValue(de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.selectLocation(arg0); 
        }
    }

    public HafScreenTakemethereItemEditOnboardingBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the count of observed objects, which is the model at local id 0.
        super(bindingComponent, root, 1);
        // mapBindings collects the 8 views into slots by their layout tags. Each bound view's tag
        // is then cleared, and setRootTag followed by invalidateAll leaves every view to be filled
        // on the first rebind.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.buttonTakemethereLocation = (android.widget.TextView) bindings[4];
        this.buttonTakemethereLocation.setTag(null);
        this.inputTakemethereName = (de.talnolor.ui.view.ErasableEditText) bindings[3];
        this.inputTakemethereName.setTag(null);
        this.kidsappAvatarEditIcon = (android.widget.ImageView) bindings[7];
        this.kidsappAvatarIcon = (android.widget.ImageView) bindings[2];
        this.kidsappAvatarIcon.setTag(null);
        this.kidsappCurrPosLabelContainer = (android.widget.LinearLayout) bindings[5];
        this.kidsappCurrPosLabelContainer.setTag(null);
        this.layoutAvatar = (android.widget.FrameLayout) bindings[1];
        this.layoutAvatar.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with only the full-rebind bit. Every mask in executeBindings
                // contains 0x400, so the next pass reads and writes everything and reattaches the
                // text watcher.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending work, including the all-ones start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Maps layout variable ids to setters: 2 is actions and 53 is model. Any other id returns
        // false and the value is ignored; a value of the wrong type fails the cast with
        // ClassCastException.
        switch (variableId) {
            case 2 :
                setActions((de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions) variable);
                break;
            case 53 :
                setModel((de.talnolor.planner.kidsapp.onboarding.TakeMeThereOnboardingPageViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
            }
        return variableSet;
    }

    /**
     * Actions are not observed, so this only marks bit 0x2. A new actions object rewires both
     * click listeners on the next pass.
     */
    public void setActions(@Nullable de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions Actions) {
        this.mActions = Actions;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Nullable
    public de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions getActions() {
        return mActions;
    }
    public void setModel(@Nullable de.talnolor.planner.kidsapp.onboarding.TakeMeThereOnboardingPageViewModel model) {
        // Moves observation to the new model so its property events reach onFieldChange with local
        // id 0. A null model only drops the old registration, and bit 0x1 then refreshes every
        // model-derived view.
        updateRegistration(0, model);
        this.mModel = model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    @Nullable
    public de.talnolor.planner.kidsapp.onboarding.TakeMeThereOnboardingPageViewModel getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observed object; any other id causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((de.talnolor.planner.kidsapp.onboarding.TakeMeThereOnboardingPageViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Translates the model's property id into its dirty bit and returns true so the change leads
     * to a rebind. fieldId 0 means all properties changed and sets the whole-model bit; unknown
     * ids return false and change nothing.
     */
    private boolean onChangeModel(de.talnolor.planner.kidsapp.onboarding.TakeMeThereOnboardingPageViewModel model, int fieldId) {
        if (fieldId == 0) {
            // whole model
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 17) {
            // checkInputMode
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 18) {
            // currentLocation
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 31) {
            // icon
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 42) {
            // locationHint
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 43) {
            // locationName
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 54) {
            // name
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 55) {
            // nameHint
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 59) {
            // pageDescription
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @NonNull
    public static HafScreenTakemethereItemEditOnboardingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component. The four-argument form lets DataBindingUtil inflate
        // the layout under root and create this binding.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HafScreenTakemethereItemEditOnboardingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (HafScreenTakemethereItemEditOnboardingBinding)android.databinding.DataBindingUtil.<HafScreenTakemethereItemEditOnboardingBinding>inflate(inflater, de.talnolor.android.R.layout.haf_screen_takemethere_item_edit_onboarding, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static HafScreenTakemethereItemEditOnboardingBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HafScreenTakemethereItemEditOnboardingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then passes the new root view to bind.
        return bind(inflater.inflate(de.talnolor.android.R.layout.haf_screen_takemethere_item_edit_onboarding, null, false), bindingComponent);
    }
    @NonNull
    public static HafScreenTakemethereItemEditOnboardingBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HafScreenTakemethereItemEditOnboardingBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a view whose tag equals this layout's tag string. Any other view, including
        // one with no tag, fails with RuntimeException before a binding is made.
        if (!"layout/haf_screen_takemethere_item_edit_onboarding_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafScreenTakemethereItemEditOnboardingBinding(bindingComponent, view);
    }
}
