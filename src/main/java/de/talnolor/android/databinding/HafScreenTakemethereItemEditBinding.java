/*
 * Binds the views of the item edit screen to a TakeMeThereItemEditModel and a
 * TakeMeThereItemEditActions object. Setting either variable, or a property change reported by the
 * observed model, ORs a bit into mDirtyFlags and requests a rebind. executeBindings later takes
 * and clears those bits under one lock and refreshes only the views whose inputs changed. Click
 * listeners forward to the actions object, and a text watcher sends name edits back to the model.
 * Instances come from the static inflate and bind methods, which run the constructor on a view
 * tree built from the haf_screen_takemethere_item_edit layout.
 */
package de.talnolor.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.taltetra.unterwegs.R;

import de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditActions;
import de.talnolor.ui.takemethere.viewmodel.TakeMeThereItemEditModel;

/**
 * Holds the views as public final fields and the two variables as private state, and shares one
 * dirty bit set between the setters, the model callbacks and executeBindings.
 */
public class HafScreenTakemethereItemEditBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists views that are found by resource id rather than by binding tag; fragment_map has no
     * bound expression and is reached only through this entry.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Index 8 is the slot in the bindings array where mapBindings stores the map container,
        // which the constructor then reads back.
        sViewsWithIds.put(R.id.fragment_map, 8);
    }
    // views
    public final ImageButton buttonCurrentPosition;
    public final Button buttonDelete;
    public final Button buttonSave;
    public final TextView buttonTakemethereLocation;
    public final Button buttonTakemetherePickCustomicon;
    /**
     * Container for the map; executeBindings never touches it, so it only offers the caller a
     * place to attach map content.
     */
    public final FrameLayout fragmentMap;
    public final ImageView imageviewTakemethereCustomicon;
    public final EditText inputTakemethereName;
    /**
     * Root of the layout at bindings index 0; it is kept so its tag can be cleared.
     */
    private final LinearLayout mRootLayout;
    // variables
    private TakeMeThereItemEditModel mModel;
    /**
     * Actions target for every click listener; it is not observed, so only a new call to
     * setActions triggers a listener refresh.
     */
    private TakeMeThereItemEditActions mActions;
    // listeners
    private OnClickListenerImpl mSelectImageListener;
    /**
     * Each listener wrapper is created lazily on the first pass with a non-null target and then
     * reused, with only its target swapped, so views keep the same listener instance across
     * rebinds.
     */
    private OnClickListenerImpl1 mDeleteItemListener;
    private OnClickListenerImpl2 mSaveItemListener;
    private OnClickListenerImpl3 mSelectLocationListener;
    private OnClickListenerImpl4 mSetCurrentPositionListener;
    private OnTextChangedImpl mTextChangedListener;
    /**
     * Bit 0x1 is the model variable, 0x2 the actions variable, 0x4 icon, 0x8 checkInputMode, 0x10
     * name, 0x20 locationName, 0x40 deleteAvailable, 0x80 changed, 0x100 inputComplete and 0x200 a
     * full refresh; the initial -1 is replaced by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    public HafScreenTakemethereItemEditBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The last argument reserves one observable slot, and setModel uses slot 0 for the model.
        super(bindingComponent, root, 1);
        // mapBindings walks the tree and fills nine slots, using tags for the bound views and
        // sViewsWithIds for the map container.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.buttonCurrentPosition = (ImageButton) bindings[5];
        // Clearing the binding tag after the lookup stops a later scan from mapping the same view
        // again.
        this.buttonCurrentPosition.setTag(null);
        this.buttonDelete = (Button) bindings[6];
        this.buttonDelete.setTag(null);
        this.buttonSave = (Button) bindings[7];
        this.buttonSave.setTag(null);
        this.buttonTakemethereLocation = (TextView) bindings[4];
        this.buttonTakemethereLocation.setTag(null);
        this.buttonTakemetherePickCustomicon = (Button) bindings[2];
        this.buttonTakemetherePickCustomicon.setTag(null);
        // No tag is cleared here because this view was located by id, not by a binding tag.
        this.fragmentMap = (FrameLayout) bindings[8];
        this.imageviewTakemethereCustomicon = (ImageView) bindings[1];
        this.imageviewTakemethereCustomicon.setTag(null);
        this.inputTakemethereName = (EditText) bindings[3];
        this.inputTakemethereName.setTag(null);
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        // Tags the root with this binding so later lookups on the root view can find it.
        setRootTag(root);
        // Forces the first executeBindings pass to fill every view, even though neither variable
        // is set yet.
        invalidateAll();
    }

    /**
     * Marks everything stale so the next pass rewrites every view from the current variables.
     */
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR is enough because 0x200 appears in every mask
                // that executeBindings tests directly.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is still waiting for executeBindings to clear it.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic setter keyed by binding ids; 2 routes to setActions and 53 to setModel, and any
     * other id returns false so the caller knows the variable is not part of this layout.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch(variableId) {
            // actions
            case 2 :
                setActions((TakeMeThereItemEditActions) variable);
                break;
            // model
            case 53 :
                setModel((TakeMeThereItemEditModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Marks only the actions bit, so the next pass rewires the five click listeners and leaves
     * model-driven views alone.
     */
    public void setActions(TakeMeThereItemEditActions Actions) {
        this.mActions = Actions;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Uses the same id 2 as setVariable, so observers of this binding see which variable
        // changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public TakeMeThereItemEditActions getActions() {
        return mActions;
    }

    public void setModel(TakeMeThereItemEditModel Model) {
        // Moves the property-change listener from the old model to the new one in slot 0, which is
        // why onFieldChange gets localFieldId 0 for model events.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 is part of every model mask, so a new model re-reads all model properties.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    public TakeMeThereItemEditModel getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((TakeMeThereItemEditModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a model property id to its dirty bit and returns true so the base class schedules a
     * rebind; unknown ids return false and cause no rebind.
     */
    private boolean onChangeModel(TakeMeThereItemEditModel Model, int fieldId) {
        // Id 0 stands for all properties and is handled like setting a new model, marking 0x1 so
        // every model-dependent view is refreshed.
        switch (fieldId) {
            // all properties
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // changed
            case 14: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
            // checkInputMode
            case 17: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            // deleteAvailable
            case 20: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            // icon
            case 31: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            // inputComplete
            case 35: {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
            // locationName
            case 43: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            // name
            case 54: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Works on a local copy of the flags, so bits OR-ed in below only steer this pass and
        // never persist.
        long dirtyFlags = 0;
        // Taking and clearing the flags in one lock means a change reported during the pass sets a
        // fresh bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when the model or actions is null: no listeners, the delete button
        // GONE, save disabled and empty texts.
        boolean modelCheckInputMode = false;
        View.OnClickListener actionsSelectImageAndroidViewViewOnClickListener = null;
        boolean modelInputComplete = false;
        View.OnClickListener actionsDeleteItemAndroidViewViewOnClickListener = null;
        View.OnClickListener actionsSaveItemAndroidViewViewOnClickListener = null;
        TakeMeThereItemEditActions actions = mActions;
        int modelDeleteAvailableViewVISIBLEViewGONE = 0;
        String buttonTakemetherePickCustomiconAndroidStringHafTakemethereInsertImageAndroidStringHafTakemethereEditImage = null;
        int textViewHintTextColorAndroidColorHafTextWarningAndroidUtilColorModelCheckInputModeTextViewTextColorHafTextHint = 0;
        TakeMeThereItemEditModel model = mModel;
        Drawable modelIcon = null;
        Drawable modelIconViewDrawableDrawableHafEmojiPlaceholder = null;
        View.OnClickListener actionsSelectLocationAndroidViewViewOnClickListener = null;
        boolean modelChanged = false;
        int modelCheckInputModeButtonTakemetherePickCustomiconTextColorAndroidColorHafTextWarningButtonTakemetherePickCustomiconTextColorAndroidColorHafPrimary = 0;
        String modelLocationName = null;
        int textViewHintTextColorAndroidColorHafTextWarningAndroidUtilColorModelCheckInputModeTextViewHintTextColorAndroidColorHafTextHint = 0;
        boolean modelDeleteAvailable = false;
        String modelName = null;
        boolean buttonSaveEnabledModelInputCompleteAndModelChanged = false;
        View.OnClickListener actionsSetCurrentPositionAndroidViewViewOnClickListener = null;
        TextViewBindingAdapter.OnTextChanged modelOnNameChangedAndroidDatabindingAdaptersTextViewBindingAdapterOnTextChanged = null;
        boolean modelIconIsEmpty = false;

        // Mask 0x202 is the actions bit or a full refresh; with null actions all listener locals
        // stay null and the views lose their listeners below.
        if ((dirtyFlags & 0x202L) != 0) {

            if (actions != null) {
                // read actions::selectImage
                actionsSelectImageAndroidViewViewOnClickListener = (((mSelectImageListener == null) ? (mSelectImageListener = new OnClickListenerImpl()) : mSelectImageListener).setValue(actions));
                // read actions::deleteItem
                actionsDeleteItemAndroidViewViewOnClickListener = (((mDeleteItemListener == null) ? (mDeleteItemListener = new OnClickListenerImpl1()) : mDeleteItemListener).setValue(actions));
                // read actions::saveItem
                actionsSaveItemAndroidViewViewOnClickListener = (((mSaveItemListener == null) ? (mSaveItemListener = new OnClickListenerImpl2()) : mSaveItemListener).setValue(actions));
                // read actions::selectLocation
                actionsSelectLocationAndroidViewViewOnClickListener = (((mSelectLocationListener == null) ? (mSelectLocationListener = new OnClickListenerImpl3()) : mSelectLocationListener).setValue(actions));
                // read actions::setCurrentPosition
                actionsSetCurrentPositionAndroidViewViewOnClickListener = (((mSetCurrentPositionListener == null) ? (mSetCurrentPositionListener = new OnClickListenerImpl4()) : mSetCurrentPositionListener).setValue(actions));
            }
        }
        // Mask 0x3fd covers every bit except actions, so a change to actions alone skips all model
        // reads.
        if ((dirtyFlags & 0x3fdL) != 0) {


            // Mask 0x20d joins checkInputMode, icon and the model, because the pick button color
            // depends on both properties.
            if ((dirtyFlags & 0x20dL) != 0) {

                if (model != null) {
                    // read model.checkInputMode
                    modelCheckInputMode = model.isCheckInputMode();
                }
                // The high bits OR-ed here record which branch of a conditional is in use; later,
                // only 0x800000 and 0x2000000 are tested to decide on extra reads.
                if((dirtyFlags & 0x209L) != 0) {
                    if(modelCheckInputMode) {
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x100000L;
                    }
                }
                if((dirtyFlags & 0x20dL) != 0) {
                    if(modelCheckInputMode) {
                            // When checkInputMode is true the icon must be known for the pick
                            // button color, so 0x800000 requests an icon read below.
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }
                // Hint colors depend only on checkInputMode: warning color when checking, hint
                // color otherwise, each resolved against the view it will be set on.
                if((dirtyFlags & 0x209L) != 0) {

                    // read model.checkInputMode ? @color/haf_text_warning : @color/haf_text_hint
                    textViewHintTextColorAndroidColorHafTextWarningAndroidUtilColorModelCheckInputModeTextViewTextColorHafTextHint = ((modelCheckInputMode) ? (getColorFromResource(buttonTakemethereLocation, de.talnolor.android.R.color.haf_text_warning)) : (getColorFromResource(buttonTakemethereLocation, R.color.haf_text_hint)));
                    // read model.checkInputMode ? @color/haf_text_warning : @color/haf_text_hint
                    textViewHintTextColorAndroidColorHafTextWarningAndroidUtilColorModelCheckInputModeTextViewHintTextColorAndroidColorHafTextHint = ((modelCheckInputMode) ? (getColorFromResource(inputTakemethereName, de.talnolor.android.R.color.haf_text_warning)) : (getColorFromResource(inputTakemethereName, R.color.haf_text_hint)));
                }
            }
            // Mask 0x205 is icon or model; a null icon, including the null-model case, picks the
            // insert-image text and the placeholder drawable.
            if ((dirtyFlags & 0x205L) != 0) {

                if (model != null) {
                    // read model.icon
                    modelIcon = model.getIcon();
                }

                    // read model.icon == null
                    modelIconIsEmpty = (modelIcon) == (null);
                // This test repeats the enclosing one, so it always matches and marks which icon
                // branch applies.
                if((dirtyFlags & 0x205L) != 0) {
                    if(modelIconIsEmpty) {
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x10000L;
                    }
                }


                    // read model.icon == null ? @string/haf_takemethere_insert_image : @string/haf_takemethere_edit_image
                    buttonTakemetherePickCustomiconAndroidStringHafTakemethereInsertImageAndroidStringHafTakemethereEditImage = ((modelIconIsEmpty) ? (buttonTakemetherePickCustomicon.getResources().getString(de.talnolor.android.R.string.haf_takemethere_insert_image)) : (buttonTakemetherePickCustomicon.getResources().getString(de.talnolor.android.R.string.haf_takemethere_edit_image)));
            }
            // Mask 0x381 joins changed, inputComplete and the model because the save button state
            // depends on both flags.
            if ((dirtyFlags & 0x381L) != 0) {

                if (model != null) {
                    // read model.changed
                    modelChanged = model.isChanged();
                }
                // Only when changed is true does 0x2000000 get set, and only then is inputComplete
                // read after the batch.
                if((dirtyFlags & 0x381L) != 0) {
                    if(modelChanged) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }
            }
            // Without a model, modelLocationName stays null and the location text is cleared.
            if ((dirtyFlags & 0x221L) != 0 && model != null) {

                    // read model.locationName
                    modelLocationName = model.getLocationName();
            }
            // Mask 0x241 is deleteAvailable or the model; a null model leaves it false, so the
            // delete button becomes GONE rather than INVISIBLE and takes no space.
            if ((dirtyFlags & 0x241L) != 0) {

                if (model != null) {
                    // read model.deleteAvailable
                    modelDeleteAvailable = model.isDeleteAvailable();
                }
                if((dirtyFlags & 0x241L) != 0) {
                    if(modelDeleteAvailable) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                    // read model.deleteAvailable ? View.VISIBLE : View.GONE
                    modelDeleteAvailableViewVISIBLEViewGONE = ((modelDeleteAvailable) ? (View.VISIBLE) : (View.GONE));
            }
            // Without a model, modelName stays null and the name field text is cleared.
            if ((dirtyFlags & 0x211L) != 0 && model != null) {

                    // read model.name
                    modelName = model.getName();
            }
            // The text watcher is rewired only when the model itself changes or on a full refresh,
            // not on property changes.
            if ((dirtyFlags & 0x201L) != 0 && model != null) {

                    // read model::onNameChanged
                    modelOnNameChangedAndroidDatabindingAdaptersTextViewBindingAdapterOnTextChanged = (((mTextChangedListener == null) ? (mTextChangedListener = new OnTextChangedImpl()) : mTextChangedListener).setValue(model));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x2000000L) != 0 && model != null) {

                // read model.inputComplete
                modelInputComplete = model.isInputComplete();
        }
        // Covers the case where only checkInputMode changed: 0x205 did not match, so the icon was
        // not read above. For example, with only 0x8 dirty and checkInputMode true, 0x800000 is
        // set and the icon is read here to fill modelIconIsEmpty.
        if ((dirtyFlags & 0x800000L) != 0) {

            if (model != null) {
                // read model.icon
                modelIcon = model.getIcon();
            }

                    // read model.icon == null
                    modelIconIsEmpty = (modelIcon) == (null);
            // Repeats the branch marking from the first icon read; when only 0x8 is dirty this
            // test fails and just the emptiness value is used.
            if((dirtyFlags & 0x205L) != 0) {
                if(modelIconIsEmpty) {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x10000L;
                }
            }
        }
        // The pick button uses the warning color only when input checking is on and no icon is
        // chosen; for example, checkInputMode true with a null icon gives warning, and
        // checkInputMode false always gives haf_primary.
        if ((dirtyFlags & 0x20dL) != 0) {

                // read model.checkInputMode ? model.icon == null : false
                boolean modelCheckInputModeModelIconIsEmpty = ((modelCheckInputMode) ? (modelIconIsEmpty) : (false));
            // Marks which color branch applies; these bits only affect this pass's local flags.
            if((dirtyFlags & 0x20dL) != 0) {
                if(modelCheckInputModeModelIconIsEmpty) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }


                // read model.checkInputMode ? model.icon == null : false ? @color/haf_text_warning : @color/haf_primary
                modelCheckInputModeButtonTakemetherePickCustomiconTextColorAndroidColorHafTextWarningButtonTakemetherePickCustomiconTextColorAndroidColorHafPrimary = ((modelCheckInputModeModelIconIsEmpty) ? (getColorFromResource(buttonTakemetherePickCustomicon, de.talnolor.android.R.color.haf_text_warning)) : (getColorFromResource(buttonTakemetherePickCustomicon, R.color.haf_primary)));
        }
        // Save is enabled only when the item changed and input is complete; for example, changed
        // false gives false without reading inputComplete, while changed true and inputComplete
        // true gives true.
        if ((dirtyFlags & 0x381L) != 0) {

                // read model.changed ? model.inputComplete : false
                buttonSaveEnabledModelInputCompleteAndModelChanged = ((modelChanged) ? (modelInputComplete) : (false));
        }
        // A null icon shows the placeholder drawable; otherwise the model's drawable is shown as
        // is.
        if ((dirtyFlags & 0x205L) != 0) {

                // read model.icon == null ? @drawable/haf_emoji_placeholder : model.icon
                modelIconViewDrawableDrawableHafEmojiPlaceholder = ((modelIconIsEmpty) ? (getDrawableFromResource(imageviewTakemethereCustomicon, R.drawable.haf_emoji_placeholder)) : (modelIcon));
        }
        // Passing null listeners here, when actions is null, clears any listeners set earlier.
        if ((dirtyFlags & 0x202L) != 0) {

                this.buttonCurrentPosition.setOnClickListener(actionsSetCurrentPositionAndroidViewViewOnClickListener);
                this.buttonDelete.setOnClickListener(actionsDeleteItemAndroidViewViewOnClickListener);
                this.buttonSave.setOnClickListener(actionsSaveItemAndroidViewViewOnClickListener);
                this.buttonTakemethereLocation.setOnClickListener(actionsSelectLocationAndroidViewViewOnClickListener);
                this.buttonTakemetherePickCustomicon.setOnClickListener(actionsSelectImageAndroidViewViewOnClickListener);
        }
        // Visibility follows deleteAvailable, computed above as VISIBLE or GONE.
        if ((dirtyFlags & 0x241L) != 0) {

                this.buttonDelete.setVisibility(modelDeleteAvailableViewVISIBLEViewGONE);
        }
        // Writes the save state computed from changed and inputComplete.
        if ((dirtyFlags & 0x381L) != 0) {

                this.buttonSave.setEnabled(buttonSaveEnabledModelInputCompleteAndModelChanged);
        }
        // Setting the text through the adapter lets it skip views whose text already matches.
        if ((dirtyFlags & 0x221L) != 0) {

                TextViewBindingAdapter.setText(this.buttonTakemethereLocation, modelLocationName);
        }
        // Both hint colors switch together with checkInputMode.
        if ((dirtyFlags & 0x209L) != 0) {

                this.buttonTakemethereLocation.setHintTextColor(textViewHintTextColorAndroidColorHafTextWarningAndroidUtilColorModelCheckInputModeTextViewTextColorHafTextHint);
                this.inputTakemethereName.setHintTextColor(textViewHintTextColorAndroidColorHafTextWarningAndroidUtilColorModelCheckInputModeTextViewHintTextColorAndroidColorHafTextHint);
        }
        // Label and image both follow icon emptiness, so they update in the same step.
        if ((dirtyFlags & 0x205L) != 0) {

                TextViewBindingAdapter.setText(this.buttonTakemetherePickCustomicon, buttonTakemetherePickCustomiconAndroidStringHafTakemethereInsertImageAndroidStringHafTakemethereEditImage);
                ImageViewBindingAdapter.setImageDrawable(this.imageviewTakemethereCustomicon, modelIconViewDrawableDrawableHafEmojiPlaceholder);
        }
        // Runs on a change to either checkInputMode or icon, since the color combines both.
        if ((dirtyFlags & 0x20dL) != 0) {

                this.buttonTakemetherePickCustomicon.setTextColor(modelCheckInputModeButtonTakemetherePickCustomiconTextColorAndroidColorHafTextWarningButtonTakemetherePickCustomiconTextColorAndroidColorHafPrimary);
        }
        // The adapter skips equal text, which avoids moving the cursor when the model echoes back
        // the user's own edit.
        if ((dirtyFlags & 0x211L) != 0) {

                TextViewBindingAdapter.setText(this.inputTakemethereName, modelName);
        }
        // Only the on-text-changed callback is installed; with a null model the callback is null,
        // so edits are no longer forwarded.
        if ((dirtyFlags & 0x201L) != 0) {

                TextViewBindingAdapter.setTextWatcher(this.inputTakemethereName, (TextViewBindingAdapter.BeforeTextChanged) null, modelOnNameChangedAndroidDatabindingAdaptersTextViewBindingAdapterOnTextChanged, (TextViewBindingAdapter.AfterTextChanged) null, (InverseBindingListener) null);
        }
    }

    /**
     * Uses the app-wide default binding component.
     */
    public static HafScreenTakemethereItemEditBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * DataBindingUtil.inflate creates the view tree and runs this binding's constructor through
     * the library's layout lookup.
     */
    public static HafScreenTakemethereItemEditBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (HafScreenTakemethereItemEditBinding) DataBindingUtil.inflate(inflater, R.layout.haf_screen_takemethere_item_edit, root, attachToRoot, bindingComponent);
    }

    /**
     * Uses the default component and inflates without a parent.
     */
    public static HafScreenTakemethereItemEditBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the layout detached from any parent and then binds it, so the caller must attach
     * the root view.
     */
    public static HafScreenTakemethereItemEditBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.haf_screen_takemethere_item_edit, null, false), bindingComponent);
    }

    /**
     * Binds an existing view using the default component.
     */
    public static HafScreenTakemethereItemEditBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Accepts only a root tagged with this layout's tag and throws RuntimeException for any other
     * view, including one with no tag.
     */
    public static HafScreenTakemethereItemEditBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/haf_screen_takemethere_item_edit_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafScreenTakemethereItemEditBinding(bindingComponent, view);
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Target used by onClick; it is replaced each time the actions are rebound.
         */
        private TakeMeThereItemEditActions value;
        /**
         * Returning null for a null target lets executeBindings pass null to setOnClickListener,
         * which removes the click handler.
         */
        public OnClickListenerImpl setValue(TakeMeThereItemEditActions value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the actions; it is only reachable while the wrapper is
            // attached, which needs a non-null target.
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
            // Forwards the delete click with its view.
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
            // Forwards the save click with its view.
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
            // Forwards the location click with its view.
            this.value.selectLocation(arg0); 
        }
    }
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private TakeMeThereItemEditActions value;
        public OnClickListenerImpl4 setValue(TakeMeThereItemEditActions value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the current position click with its view.
            this.value.setCurrentPosition(arg0); 
        }
    }
    /**
     * Wraps the model so name edits reach it through the text watcher installed in
     * executeBindings.
     */
    public static class OnTextChangedImpl implements android.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        private TakeMeThereItemEditModel value;
        public OnTextChangedImpl setValue(TakeMeThereItemEditModel value) {
            this.value = value;
            // A null result makes the watcher callback null, so edits are not forwarded.
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            // Passes the new text plus the start, before and count values of the edit straight to
            // the model.
            this.value.onNameChanged(arg0, arg1, arg2, arg3); 
        }
    }
}
