/*
 * Binds one notification message model to a row layout holding an image, a date text, a main text,
 * an unread badge and a clickable root. Setting the model, or a change notice from it, sets bits
 * in mDirtyFlags and schedules a rebind. executeBindings then takes and clears those bits under
 * the object lock and pushes only the affected values into the views. A click on the root goes
 * through a numbered callback back into this class and on to the model's onClick. The static
 * inflate and bind methods create instances.
 */
package de.talnolor.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.taltetra.unterwegs.R;

/**
 * Implements the listener interface so the click callback created in the constructor can call back
 * into _internalCallbackOnClick.
 */
public class HafViewPushMessageBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Both are null, so there are no included layouts and no views found only by id; every bound
     * view is located through its tag.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    public final ImageView imgType;
    /**
     * Root layout, used here only to carry the click listener.
     */
    private final android.widget.RelativeLayout mboundView0;
    public final TextView pushBadge;
    public final TextView textDate;
    public final TextView textMain;
    // variables
    private de.talnolor.ui.notification.viewmodel.Message mPushMessage;
    // listeners
    private final android.view.View.OnClickListener mCallback10;
    // dirty flag
    private long mDirtyFlags = -1L;

    public HafViewPushMessageBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 reserves the single observed-object slot, index 0, in which setPushMessage
        // registers the model.
        super(bindingComponent, root, 1);
        // Finds five views by tag, with index 0 the root, 1 the image, 2 the date, 3 the badge and
        // 4 the main text. These indices must match the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.imgType = (ImageView) bindings[1];
        this.imgType.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pushBadge = (TextView) bindings[3];
        this.pushBadge.setTag(null);
        this.textDate = (TextView) bindings[2];
        this.textDate.setTag(null);
        this.textMain = (TextView) bindings[4];
        this.textMain.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Marks every view for its first bind, which also installs the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 alone is enough: every mask tested in
                // executeBindings includes it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until the first executeBindings clears the flags, and
            // again after any later change.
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
            // Only variable id 66 is accepted, and every other id returns false. A model of the
            // wrong type throws ClassCastException on the cast.
            case 66 :
                setPushMessage((de.talnolor.ui.notification.viewmodel.Message) variable);
                return true;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setPushMessage(de.talnolor.ui.notification.viewmodel.Message PushMessage) {
        // Moves change observation in slot 0 to the new model, so notices from a previously set
        // model no longer reach onFieldChange.
        updateRegistration(0, PushMessage);
        this.mPushMessage = PushMessage;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that variable 66 changed, then schedules
        // executeBindings.
        notifyPropertyChanged(66);
        super.requestRebind();
    }
    public de.talnolor.ui.notification.viewmodel.Message getPushMessage() {
        return mPushMessage;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePushMessage((de.talnolor.ui.notification.viewmodel.Message) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 marks everything that depends on the model (0x1). Id 86 sets 0x2, which only
     * reaches the content description. Any other id returns false, so no rebind follows.
     */
    private boolean onChangePushMessage(de.talnolor.ui.notification.viewmodel.Message PushMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 86) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so a change that arrives during binding sets
        // fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int pushMessageIsUnreadViewVISIBLEViewGONE = 0;
        java.lang.String pushMessageUnreadIconDescription = null;
        android.graphics.drawable.Drawable pushMessageImageDrawable = null;
        java.lang.String pushMessageHeaderText = null;
        de.talnolor.ui.notification.viewmodel.Message pushMessage = mPushMessage;
        java.lang.String pushMessageMainText = null;
        boolean pushMessageIsUnread = false;

        // Example: after setPushMessage the flags are 0x1, so the 0x7 and 0x5 tests pass and the
        // texts, image, badge visibility and description are all refreshed. The 0x4 test fails, so
        // the click listener is not set again. After only a field 86 notice the flags are 0x2, and
        // just the description is reread.
        if ((dirtyFlags & 0x7L) != 0) {

                // With a null model every value keeps its default: null texts and drawable, and
                // the badge GONE because unread stays false.
                if (pushMessage != null) {
                    // read pushMessage.unreadIconDescription
                    pushMessageUnreadIconDescription = pushMessage.getUnreadIconDescription();
                }
            if ((dirtyFlags & 0x5L) != 0) {

                    if (pushMessage != null) {
                        // read pushMessage.imageDrawable
                        pushMessageImageDrawable = pushMessage.getImageDrawable();
                        // read pushMessage.headerText
                        pushMessageHeaderText = pushMessage.getHeaderText();
                        // read pushMessage.mainText
                        pushMessageMainText = pushMessage.getMainText();
                        // read pushMessage.unread
                        pushMessageIsUnread = pushMessage.isUnread();
                    }
                if((dirtyFlags & 0x5L) != 0) {
                    if(pushMessageIsUnread) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }

                    // read pushMessage.unread ? View.VISIBLE : View.GONE
                    pushMessageIsUnreadViewVISIBLEViewGONE = pushMessageIsUnread ? android.view.View.VISIBLE : android.view.View.GONE;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            // api target 1

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imgType, pushMessageImageDrawable);
            this.pushBadge.setVisibility(pushMessageIsUnreadViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textDate, pushMessageHeaderText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textMain, pushMessageMainText);
        }
        // The listener is set only on a full refresh, meaning the first bind or a later
        // invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {
            // api target 1

            this.mboundView0.setOnClickListener(mCallback10);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // api target 4
            if(getBuildSdkInt() >= 4) {

                this.pushBadge.setContentDescription(pushMessageUnreadIconDescription);
            }
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // pushMessage != null
        boolean pushMessageJavaLangObjectNull = false;
        // pushMessage
        de.talnolor.ui.notification.viewmodel.Message pushMessage = mPushMessage;



        // Uses the field read once into a local, so the null check and the call work on the same
        // object.
        pushMessageJavaLangObjectNull = (pushMessage) != (null);
        if (pushMessageJavaLangObjectNull) {



            // A click with no model set does nothing.
            pushMessage.onClick();
        }
    }
    public static HafViewPushMessageBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafViewPushMessageBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<HafViewPushMessageBinding>inflate(inflater, R.layout.haf_view_push_message, root, attachToRoot, bindingComponent);
    }
    public static HafViewPushMessageBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafViewPushMessageBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, then checks and wraps the new root
        // through bind.
        return bind(inflater.inflate(R.layout.haf_view_push_message, null, false), bindingComponent);
    }
    public static HafViewPushMessageBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafViewPushMessageBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry exactly this layout tag. Any other tag, including null, throws
        // RuntimeException.
        if (!"layout/haf_view_push_message_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafViewPushMessageBinding(bindingComponent, view);
    }

}
