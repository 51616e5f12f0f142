/*
 * Binds a SubscriptionList view model to a screen holding a pause switch, a swipe-to-refresh
 * container, a hint text and six SubscriptionGroupView panels. Changes arrive through setModel or
 * through property-change callbacks from the model and the six groups it exposes. Each change sets
 * one bit in a shared dirty-flag mask and asks for a rebind. executeBindings later takes and
 * clears that mask under the object lock, reads only the model values whose bits are set, and
 * pushes them into the matching views. The static inflate and bind methods build an instance over
 * the inflated layout.
 */
package de.talnolor.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import at.taltetra.unterwegs.R;

import de.talnolor.ui.notification.view.SubscriptionGroupView;
import de.talnolor.ui.notification.viewmodel.SubscriptionGroup;
import de.talnolor.ui.notification.viewmodel.SubscriptionList;

/**
 * Holds one view reference per bound element plus the current model; the only other state is the
 * dirty-flag mask, guarded by synchronizing on this instance.
 */
public class HafScreenSubscriptionsBinding extends ViewDataBinding {
    /**
     * Both are null: the layout includes no other binding layouts and keeps no views by id alone,
     * so mapBindings finds every view through its binding tag.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Index 0 of the mapped views; only its binding tag is cleared, and nothing from the model is
     * bound onto it.
     */
    private final LinearLayout rootLayout;
    /**
     * Its text, checked state and change listener all come from the model.
     */
    public final Switch pushGlobalPauseSwitch;
    /**
     * Each group panel receives two things: a visibility derived from an availability flag and the
     * SubscriptionGroup object to display.
     */
    public final SubscriptionGroupView pushGroupIntervalPush;
    public final SubscriptionGroupView pushGroupJourneyPush;
    public final SubscriptionGroupView pushGroupRegionPush;
    public final SubscriptionGroupView pushGroupReminder;
    public final SubscriptionGroupView pushGroupRssPush;
    public final SubscriptionGroupView pushGroupSinglePush;
    /**
     * Shown unless the model reports hideHint as true, and also shown while there is no model.
     */
    public final TextView pushTextNoSubscriptions;
    public final SwipeRefreshLayout swipeRefresh;
    /**
     * May be null; executeBindings then falls back to false, 0 or null for every value it would
     * read.
     */
    private SubscriptionList mModel;

    public HafScreenSubscriptionsBinding(DataBindingComponent bindingComponent, View root) {
        // The 7 passed to the superclass is the number of observable slots, local ids 0 to 6,
        // which onFieldChange dispatches on.
        super(bindingComponent, root, 7);
        // Resolves the 10 tagged views of the layout into an array indexed by their tags, so each
        // cast below depends on that position, e.g. the switch at 1 and the refresh container at
        // 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // The binding tags are cleared once mapping is done; the root receives its own tag through
        // setRootTag below.
        this.rootLayout.setTag(null);
        this.pushGlobalPauseSwitch = (Switch) bindings[1];
        this.pushGlobalPauseSwitch.setTag(null);
        this.pushGroupIntervalPush = (SubscriptionGroupView) bindings[5];
        this.pushGroupIntervalPush.setTag(null);
        this.pushGroupJourneyPush = (SubscriptionGroupView) bindings[8];
        this.pushGroupJourneyPush.setTag(null);
        this.pushGroupRegionPush = (SubscriptionGroupView) bindings[7];
        this.pushGroupRegionPush.setTag(null);
        this.pushGroupReminder = (SubscriptionGroupView) bindings[6];
        this.pushGroupReminder.setTag(null);
        this.pushGroupRssPush = (SubscriptionGroupView) bindings[9];
        this.pushGroupRssPush.setTag(null);
        this.pushGroupSinglePush = (SubscriptionGroupView) bindings[4];
        this.pushGroupSinglePush.setTag(null);
        this.pushTextNoSubscriptions = (TextView) bindings[3];
        this.pushTextNoSubscriptions.setTag(null);
        this.swipeRefresh = (SwipeRefreshLayout) bindings[2];
        this.swipeRefresh.setTag(null);
        setRootTag(root);
        // Forces a first full bind by setting the invalidate-all bit, so every view is written on
        // the first executeBindings, even before any model is set.
        invalidateAll();
    }

    /**
     * Replaces the whole mask with bit 16 alone rather than OR-ing it in; bit 16 is part of every
     * test in executeBindings, so that single bit refreshes all views.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x10000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including the one left by invalidateAll, means executeBindings still has
        // work to do.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 53, labelled model below, is accepted; any other id returns false, telling
     * the caller the variable does not belong to this layout.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            switch (variableId) {
                // model
                case 53 :
                    // The cast throws ClassCastException if an object of another type is passed
                    // under id 53.
                    setModel((SubscriptionList) variable);
                    break;
                default:
                    variableSet = false;
                    break;
            }
        return variableSet;
    }

    /**
     * Marks bit 3 (0x8), which is part of every mask tested in executeBindings, so all views are
     * rewritten from the new model on the next pass.
     */
    public void setModel(SubscriptionList Model) {
        // Moves the listener on slot 3 to the new model, so that model's later property changes
        // reach onChangeModel through onFieldChange.
        updateRegistration(3, Model);
        this.mModel = Model;
        // Locked because onFieldChange, invalidateAll and executeBindings read and modify the same
        // mask under the same lock.
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Tells observers of this binding that its own model property, id 53, changed.
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    public SubscriptionList getModel() {
        return mModel;
    }

    /**
     * Routes a property change by the slot its sender was registered under: 3 for the model, 0 to
     * 2 and 4 to 6 for the six groups. True means a bit was set and a rebind is needed; an unknown
     * slot or field id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelJourneyPushGroup((SubscriptionGroup) object, fieldId);
            case 1 :
                return onChangeModelIntervalPushGroup((SubscriptionGroup) object, fieldId);
            case 2 :
                return onChangeModelRegionPushGroup((SubscriptionGroup) object, fieldId);
            case 3 :
                return onChangeModel((SubscriptionList) object, fieldId);
            case 4 :
                return onChangeModelReminderGroup((SubscriptionGroup) object, fieldId);
            case 5 :
                return onChangeModelSinglePushGroup((SubscriptionGroup) object, fieldId);
            case 6 :
                return onChangeModelRssPushGroup((SubscriptionGroup) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 is the data binding library's signal that the whole object changed; only that
     * marks the group dirty here (bit 0), because this binding reads nothing from the group beyond
     * its reference.
     */
    private boolean onChangeModelJourneyPushGroup(SubscriptionGroup ModelJourneyPushGroup, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelIntervalPushGroup(SubscriptionGroup ModelIntervalPushGroup, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelRegionPushGroup(SubscriptionGroup ModelRegionPushGroup, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Maps each model property id to its own bit, e.g. alarmPaused (7) to 0x100 and
     * singlePushAvailable (76) to 0x400. A whole-object change (0) sets bit 3, which refreshes
     * everything. Any other property id is ignored and returns false.
     */
    private boolean onChangeModel(SubscriptionList Model, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            // alarmPaused
            case 7: {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
            // alarmStateText
            case 8: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
            // hideHint
            case 30: {
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
            // intervalPushAvailable
            case 38: {
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
            // journeyPushAvailable
            case 39: {
                synchronized(this) {
                    mDirtyFlags |= 0x4000L;
                }
                return true;
            }
            // regionPushAvailable
            case 69: {
                synchronized(this) {
                    mDirtyFlags |= 0x2000L;
                }
                return true;
            }
            // remindersAvailable
            case 70: {
                synchronized(this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
            }
            // rssPushAvailable
            case 71: {
                synchronized(this) {
                    mDirtyFlags |= 0x8000L;
                }
                return true;
            }
            // singlePushAvailable
            case 76: {
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bits 4, 5 and 6 serve the reminder, single and RSS groups in the same way that bits 0 to 2
     * serve the journey, interval and region groups.
     */
    private boolean onChangeModelReminderGroup(SubscriptionGroup ModelReminderGroup, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelSinglePushGroup(SubscriptionGroup ModelSinglePushGroup, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeModelRssPushGroup(SubscriptionGroup ModelRssPushGroup, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Each block below is guarded by a mask combining bit 16 (invalidate all), bit 3 (model
     * replaced) and the bit of the value it reads. So only stale values are fetched from the model
     * and written to views.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock: a change that arrives while views are being updated
        // sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand when the model is null or a block is skipped. A skipped value is
        // never written, because the write-out phase tests the same masks as the reads.
        int modelHideHintVisibility = 0;
        boolean modelRssPushAvailable = false;
        boolean modelAlarmPaused = false;
        SubscriptionGroup modelJourneyPushGroup = null;
        boolean modelIsSinglePushAvailable = false;
        SubscriptionGroup modelIntervalPushGroup = null;
        CompoundButton.OnCheckedChangeListener modelPauseSwitchListener = null;
        boolean modelIntervalPushAvailable = false;
        int modelAlarmStateText = 0;
        SubscriptionGroup modelRegionPushGroup = null;
        int modelIntervalPushVisibility = 0;
        boolean modelIsRemindersAvailable = false;
        SubscriptionList model = mModel;
        boolean modelIsSwipeRefreshEnabled = false;
        SubscriptionGroup modelReminderGroup = null;
        int modelRemindersVisibility = 0;
        int[] modelColorSchemeResources = null;
        SwipeRefreshLayout.OnRefreshListener modelOnRefreshListener = null;
        int modelSinglePushVisibility = 0;
        int modelRssPushVisibility = 0;
        int modelRegionPushVisibility = 0;
        boolean modelIsRegionPushAvailable = false;
        boolean modelIsJourneyPushAvailable = false;
        SubscriptionGroup modelSinglePushGroup = null;
        int modelJourneyPushVisibility = 0;
        SubscriptionGroup modelRssPushGroup = null;
        boolean modelIsHideHint = false;

        // Bits 0 to 16 cover every input; if none of them is set there is nothing to read.
        if ((dirtyFlags & 0x1ffffL) != 0) {
                // Worked mask: 0x18008 is 0x10000 (invalidate all) | 0x8000 (rssPushAvailable) |
                // 0x8 (model). So this block runs on a full refresh, a new model or an
                // rssPushAvailable change, and on nothing else.
                if (((dirtyFlags & 0x18008L) != 0)) {
                        if (model != null) {
                                // read model.isRssPushAvailable
                                modelRssPushAvailable = model.isRssPushAvailable();
                        }
                        if (((dirtyFlags & 0x18008L) != 0)) {
                                if (modelRssPushAvailable) {
                                        dirtyFlags |= 0x4000000L;
                                } else {
                                        dirtyFlags |= 0x2000000L;
                                }
                        }
                        // Availability maps to VISIBLE or GONE, so an unavailable group takes no
                        // space in the layout; with a null model every group panel is GONE.
                        if (modelRssPushAvailable) {
                                modelRssPushVisibility = View.VISIBLE;
                        } else {
                                modelRssPushVisibility = View.GONE;
                        }
                }
                if (((dirtyFlags & 0x10108L) != 0)) {
                        if (model != null) {
                                // read model.alarmPaused
                                modelAlarmPaused = model.isAlarmPaused();
                        }
                }
                // 0x10009 adds bit 0, so a whole-object change of the journey group makes the
                // binding fetch the group reference from the model again and rebind the panel.
                if (((dirtyFlags & 0x10009L) != 0)) {
                        if (model != null) {
                                // read model.journeyPushGroup
                                modelJourneyPushGroup = model.getJourneyPushGroup();
                        }
                        // Points slot 0 at whichever group the model now returns, so
                        // onChangeModelJourneyPushGroup follows the object currently displayed
                        // rather than an earlier one.
                        updateRegistration(0, modelJourneyPushGroup);
                }
                if (((dirtyFlags & 0x10408L) != 0)) {
                        if (model != null) {
                                // read model.isSinglePushAvailable
                                modelIsSinglePushAvailable = model.isSinglePushAvailable();
                        }
                        if (((dirtyFlags & 0x10408L) != 0)) {
                                if (modelIsSinglePushAvailable) {
                                        dirtyFlags |= 0x1000000L;
                                } else {
                                        dirtyFlags |= 0x800000L;
                                }
                        }
                        if (modelIsSinglePushAvailable) {
                                modelSinglePushVisibility = View.VISIBLE;
                        } else {
                                modelSinglePushVisibility = View.GONE;
                        }
                }
                if (((dirtyFlags & 0x1000aL) != 0)) {
                        if (model != null) {
                                // read model.intervalPushGroup
                                modelIntervalPushGroup = model.getIntervalPushGroup();
                        }
                        updateRegistration(1, modelIntervalPushGroup);
                }
                // These four values have no bit of their own; they are read again only when the
                // model is replaced or everything is invalidated.
                if (((dirtyFlags & 0x10008L) != 0)) {
                        if (model != null) {
                                // read model.pauseSwitchListener
                                modelPauseSwitchListener = model.getPauseSwitchListener();
                                // read model.isSwipeRefreshEnabled
                                modelIsSwipeRefreshEnabled = model.isSwipeRefreshEnabled();
                                // read model.colorSchemeResources
                                modelColorSchemeResources = model.getColorSchemeResources();
                                // read model.onRefreshListener
                                modelOnRefreshListener = model.getOnRefreshListener();
                        }
                }
                if (((dirtyFlags & 0x10808L) != 0)) {
                        if (model != null) {
                                // read model.isIntervalPushAvailable
                                modelIntervalPushAvailable = model.isIntervalPushAvailable();
                        }
                        if (((dirtyFlags & 0x10808L) != 0)) {
                                if (modelIntervalPushAvailable) {
                                        dirtyFlags |= 0x100000L;
                                } else {
                                        dirtyFlags |= 0x80000L;
                                }
                        }
                        if (modelIntervalPushAvailable) {
                                modelIntervalPushVisibility = View.VISIBLE;
                        } else {
                                modelIntervalPushVisibility = View.GONE;
                        }
                }
                // The alarm state text is an int handed to TextView.setText(int), so the model
                // supplies a string resource id rather than text.
                if (((dirtyFlags & 0x10088L) != 0)) {
                        if (model != null) {
                                // read model.alarmStateText
                                modelAlarmStateText = model.getAlarmStateText();
                        }
                }
                if (((dirtyFlags & 0x1000cL) != 0)) {
                        if (model != null) {
                                // read model.regionPushGroup
                                modelRegionPushGroup = model.getRegionPushGroup();
                        }
                        updateRegistration(2, modelRegionPushGroup);
                }
                if (((dirtyFlags & 0x11008L) != 0)) {
                        if (model != null) {
                                // read model.isRemindersAvailable
                                modelIsRemindersAvailable = model.isRemindersAvailable();
                        }
                        if (((dirtyFlags & 0x11008L) != 0)) {
                                if (modelIsRemindersAvailable) {
                                        dirtyFlags |= 0x400000L;
                                } else {
                                        dirtyFlags |= 0x200000L;
                                }
                        }
                        if (modelIsRemindersAvailable) {
                                modelRemindersVisibility = View.VISIBLE;
                        } else {
                                modelRemindersVisibility = View.GONE;
                        }
                }
                if (((dirtyFlags & 0x10018L) != 0)) {
                        if (model != null) {
                                // read model.reminderGroup
                                modelReminderGroup = model.getReminderGroup();
                        }
                        updateRegistration(4, modelReminderGroup);
                }
                if (((dirtyFlags & 0x12008L) != 0)) {
                        if (model != null) {
                                // read model.isRegionPushAvailable
                                modelIsRegionPushAvailable = model.isRegionPushAvailable();
                        }
                        if (((dirtyFlags & 0x12008L) != 0)) {
                                if (modelIsRegionPushAvailable) {
                                        dirtyFlags |= 0x10000000L;
                                } else {
                                        dirtyFlags |= 0x8000000L;
                                }
                        }
                        if (modelIsRegionPushAvailable) {
                                modelRegionPushVisibility = View.VISIBLE;
                        } else {
                                modelRegionPushVisibility = View.GONE;
                        }
                }
                // Journey availability uses bit 14 (0x4000), although its panel sits at mapped
                // index 8; bit numbers follow the model's properties, not the order of views.
                if (((dirtyFlags & 0x14008L) != 0)) {
                        if (model != null) {
                                // read model.isJourneyPushAvailable
                                modelIsJourneyPushAvailable = model.isJourneyPushAvailable();
                        }
                        if (((dirtyFlags & 0x14008L) != 0)) {
                                if (modelIsJourneyPushAvailable) {
                                        dirtyFlags |= 0x40000000L;
                                } else {
                                        dirtyFlags |= 0x20000000L;
                                }
                        }
                        if (modelIsJourneyPushAvailable) {
                                modelJourneyPushVisibility = View.VISIBLE;
                        } else {
                                modelJourneyPushVisibility = View.GONE;
                        }
                }
                if (((dirtyFlags & 0x10028L) != 0)) {
                        if (model != null) {
                                // read model.singlePushGroup
                                modelSinglePushGroup = model.getSinglePushGroup();
                        }
                        updateRegistration(5, modelSinglePushGroup);
                }
                if (((dirtyFlags & 0x10048L) != 0)) {
                        if (model != null) {
                                // read model.rssPushGroup
                                modelRssPushGroup = model.getRssPushGroup();
                        }
                        updateRegistration(6, modelRssPushGroup);
                }
                // The hint is the inverse of the group panels: hideHint true gives GONE, while
                // false or a null model gives VISIBLE.
                if (((dirtyFlags & 0x10208L) != 0)) {
                        if (model != null) {
                                // read model.isHideHint
                                modelIsHideHint = model.isHideHint();
                        }
                        if (((dirtyFlags & 0x10208L) != 0)) {
                                if (modelIsHideHint) {
                                        dirtyFlags |= 0x40000L;
                                } else {
                                        dirtyFlags |= 0x20000L;
                                }
                        }
                        if (modelIsHideHint) {
                                modelHideHintVisibility = View.GONE;
                        } else {
                                modelHideHintVisibility = View.VISIBLE;
                        }
                }
        }
        // Write-out phase: each setter is guarded by the same mask as the read that produced its
        // value, so a view is touched only when that value was recomputed in this pass.
        if ((dirtyFlags & 0x10088L) != 0) {
            this.pushGlobalPauseSwitch.setText(modelAlarmStateText);
        }
        if ((dirtyFlags & 0x10108L) != 0) {
            this.pushGlobalPauseSwitch.setChecked(modelAlarmPaused);
        }
        // These four share mask 0x10008 and are applied together; with a null model, null
        // listeners are set, which detaches any listeners set from an earlier model.
        if ((dirtyFlags & 0x10008L) != 0) {
            this.pushGlobalPauseSwitch.setOnCheckedChangeListener(modelPauseSwitchListener);
            this.swipeRefresh.setColorSchemeResources(modelColorSchemeResources);
            this.swipeRefresh.setEnabled(modelIsSwipeRefreshEnabled);
            this.swipeRefresh.setOnRefreshListener(modelOnRefreshListener);
        }
        // A panel's visibility and its group use separate masks, e.g. 0x10808 and 0x1000a for the
        // interval panel. So an availability change does not set the group again, and a group
        // change does not touch visibility.
        if ((dirtyFlags & 0x10808L) != 0) {
            this.pushGroupIntervalPush.setVisibility(modelIntervalPushVisibility);
        }
        if ((dirtyFlags & 0x1000aL) != 0) {
            this.pushGroupIntervalPush.setGroup(modelIntervalPushGroup);
        }
        if ((dirtyFlags & 0x14008L) != 0) {
            this.pushGroupJourneyPush.setVisibility(modelJourneyPushVisibility);
        }
        if ((dirtyFlags & 0x10009L) != 0) {
            this.pushGroupJourneyPush.setGroup(modelJourneyPushGroup);
        }
        if ((dirtyFlags & 0x12008L) != 0) {
            this.pushGroupRegionPush.setVisibility(modelRegionPushVisibility);
        }
        if ((dirtyFlags & 0x1000cL) != 0) {
            this.pushGroupRegionPush.setGroup(modelRegionPushGroup);
        }
        if ((dirtyFlags & 0x11008L) != 0) {
            this.pushGroupReminder.setVisibility(modelRemindersVisibility);
        }
        if ((dirtyFlags & 0x10018L) != 0) {
            this.pushGroupReminder.setGroup(modelReminderGroup);
        }
        if ((dirtyFlags & 0x18008L) != 0) {
            this.pushGroupRssPush.setVisibility(modelRssPushVisibility);
        }
        if ((dirtyFlags & 0x10048L) != 0) {
            this.pushGroupRssPush.setGroup(modelRssPushGroup);
        }
        if ((dirtyFlags & 0x10408L) != 0) {
            this.pushGroupSinglePush.setVisibility(modelSinglePushVisibility);
        }
        if ((dirtyFlags & 0x10028L) != 0) {
            this.pushGroupSinglePush.setGroup(modelSinglePushGroup);
        }
        if ((dirtyFlags & 0x10208L) != 0) {
            this.pushTextNoSubscriptions.setVisibility(modelHideHintVisibility);
        }
    }

    /**
     * Uses the default binding component; DataBindingUtil inflates the layout resource and returns
     * the binding for it, which is cast to this class.
     */
    public static HafScreenSubscriptionsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static HafScreenSubscriptionsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (HafScreenSubscriptionsBinding) DataBindingUtil.inflate(inflater, R.layout.haf_screen_subscriptions,
                root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates with no parent, through the default binding component.
     */
    public static HafScreenSubscriptionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates without a parent and without attaching, then goes through bind, so the root tag
     * check applies to this path too.
     */
    public static HafScreenSubscriptionsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.haf_screen_subscriptions, null, false), bindingComponent);
    }

    public static HafScreenSubscriptionsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Rejects any view whose tag is not the one this layout's root carries, throwing
     * RuntimeException with the tag found, so the view casts in the constructor are not applied to
     * another layout.
     */
    public static HafScreenSubscriptionsBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/haf_screen_subscriptions_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafScreenSubscriptionsBinding(bindingComponent, view);
    }

	// dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.journeyPushGroup
        flag 1 (0x2L): model.intervalPushGroup
        flag 2 (0x4L): model.regionPushGroup
        flag 3 (0x8L): model
        flag 4 (0x10L): model.reminderGroup
        flag 5 (0x20L): model.singlePushGroup
        flag 6 (0x40L): model.rssPushGroup
        flag 7 (0x80L): model.alarmStateText
        flag 8 (0x100L): model.alarmPaused
        flag 9 (0x200L): model.hideHint
        flag 10 (0x400L): model.singlePushAvailable
        flag 11 (0x800L): model.intervalPushAvailable
        flag 12 (0x1000L): model.remindersAvailable
        flag 13 (0x2000L): model.regionPushAvailable
        flag 14 (0x4000L): model.journeyPushAvailable
        flag 15 (0x8000L): model.rssPushAvailable
        flag 16 (0x10000L): invalidate all
        flag 17 (0x20000L): model.isHideHint false branch
        flag 18 (0x40000L): model.isHideHint true branch
        flag 19 (0x80000L): model.isIntervalPushAvailable false branch
        flag 20 (0x100000L): model.isIntervalPushAvailable true branch
        flag 21 (0x200000L): model.isRemindersAvailable false branch
        flag 22 (0x400000L): model.isRemindersAvailable true branch
        flag 23 (0x800000L): model.isSinglePushAvailable false branch
        flag 24 (0x1000000L): model.isSinglePushAvailable true branch
        flag 25 (0x2000000L): model.isRssPushAvailable false branch
        flag 26 (0x4000000L): model.isRssPushAvailable true branch
        flag 27 (0x8000000L): model.isRegionPushAvailable false branch
        flag 28 (0x10000000L): model.isRegionPushAvailable true branch
        flag 29 (0x20000000L): model.isJourneyPushAvailable false branch
        flag 30 (0x40000000L): model.isJourneyPushAvailable true branch
    flag mapping end*/
}
