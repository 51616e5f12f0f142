/*
 * Binds the messages screen layout to a MessageList model. The model supplies the header image,
 * departure, arrival, sub text, status text, header content description and message list adapter,
 * plus the visibility of two buttons, a plain View, the sub text and the status. Each observed
 * model field owns one bit in mDirtyFlags; replacing the model sets 0x1 and invalidateAll sets
 * 0x400. executeBindings then rereads only the values whose masks intersect the pending bits and
 * writes them to the matching views. Clicks on the two buttons return through
 * _internalCallbackOnClick, which forwards them to whichever model is current.
 */
package de.talnolor.android.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.ui.view.CustomListView;

public class HafScreenMessagesBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only the title view is found by id, at slot 11. It has no binding expression in
        // executeBindings, and unlike the other views its tag is not cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textTitle, 11);
    }
    public final ImageView imgType;
    private final LinearLayout mboundView0;
    private final RelativeLayout mboundView1;
    private final Button mboundView10;
    private final CustomListView mboundView7;
    private final Button mboundView8;
    private final View mboundView9;
    public final TextView textArrival;
    public final TextView textDeparture;
    public final TextView textStatus;
    public final TextView textSub;
    public final TextView textTitle;
    private de.talnolor.ui.notification.viewmodel.MessageList mModel;
    // click listeners: 1 = details, 2 = alternatives
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;

    // runtime flag for identifying dirty expressions
    private long mDirtyFlags = -1;

    public HafScreenMessagesBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // The array has twelve slots: indexes 0 to 10 come from binding tags and index 11 from
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.imgType = (ImageView) bindings[2];
        this.imgType.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (Button) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView7 = (CustomListView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (Button) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (View) bindings[9];
        this.mboundView9.setTag(null);
        this.textArrival = (TextView) bindings[4];
        this.textArrival.setTag(null);
        this.textDeparture = (TextView) bindings[3];
        this.textDeparture.setTag(null);
        this.textStatus = (TextView) bindings[6];
        this.textStatus.setTag(null);
        this.textSub = (TextView) bindings[5];
        this.textSub.setTag(null);
        this.textTitle = (TextView) bindings[11];
        setRootTag(root);
        // Source ids 1 and 2 send both buttons into the one _internalCallbackOnClick method. The
        // listeners are built once here and attached later in executeBindings.
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x400 appears in every mask that executeBindings tests, so a full invalidate
            // rewrites every view. The click listeners depend on this bit alone, which is why the
            // constructor's call to this method is what attaches them.
            mDirtyFlags = 0x400L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            // 53 is the id that setModel announces. Any other id returns false without touching
            // the binding.
            case 53 :
                setModel((de.talnolor.ui.notification.viewmodel.MessageList) variable);
                return true;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setModel(de.talnolor.ui.notification.viewmodel.MessageList Model) {
        // Registers the model as observed local field 0. The model's field notifications then pass
        // through onFieldChange into onChangeModel, which turns them into dirty bits.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    public de.talnolor.ui.notification.viewmodel.MessageList getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((de.talnolor.ui.notification.viewmodel.MessageList) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModel(de.talnolor.ui.notification.viewmodel.MessageList Model, int fieldId) {
        // Maps each model field id to its own bit, and each mask in executeBindings pairs that bit
        // with 0x1 and 0x400. For example, field 82 sets 0x100, which only the 0x501 mask
        // contains, so the rebind updates just the status visibility and not the status text.
        // Unknown ids return false and set nothing.
        switch (fieldId) {
            // Field id 0 sets the same bit as replacing the model, so every model-derived value is
            // reread.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // Field 11 drives both availability flags through bit 0x200.
            case 11: {
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
            case 12: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 21: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 28: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 29: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 32: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 81: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case 82: {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
            case 83: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the pending bits under the lock. A notification that arrives during
        // the pass then schedules another pass instead of being dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelSubText = null;
        de.talnolor.ui.adapter.CustomListAdapter modelMessageAdapter = null;
        int modelHasSubTextViewVISIBLEViewGONE = 0;
        int modelStatusTextVisibleViewVISIBLEViewGONE = 0;
        boolean modelAlternativesAvailable = false;
        java.lang.String modelHeaderContentDescription = null;
        boolean modelDetailsAvailable = false;
        int modelAlternativesAvailableViewVISIBLEViewGONE = 0;
        java.lang.String modelStatusText = null;
        boolean modelHasSubText = false;
        boolean modelStatusTextVisible = false;
        // A single read of mModel is used for the whole pass, so a model swapped in midway is only
        // seen on the next pass.
        de.talnolor.ui.notification.viewmodel.MessageList model = mModel;
        int modelDetailsAvailableAlternativesAvailableViewVISIBLEViewGONE = 0;
        java.lang.String modelDeparture = null;
        int modelDetailsAvailableViewVISIBLEViewGONE = 0;
        int imgTypeAndroidImageResource = 0;
        java.lang.String modelArrival = null;

        // 0x7ff is the union of all eleven bits that setModel, onChangeModel and invalidateAll can
        // set.
        if ((dirtyFlags & 0x7ffL) != 0) {
                if ((dirtyFlags & 0x421L) != 0) {
                        if (model != null) {
                            // read model.subText
                            modelSubText = model.getSubText();
                        }
                }
                // The adapter is reread only for a model swap or a full invalidate; no single
                // field notification replaces it.
                if ((dirtyFlags & 0x401L) != 0) {
                        if (model != null) {
                            // read model.messageAdapter
                            modelMessageAdapter = model.getMessageAdapter();
                        }
                }
                // Bit 0x200 or a model swap rereads both availability flags. One notification then
                // updates the alternatives button and the plain View together.
                if ((dirtyFlags & 0x601L) != 0) {

                        if (model != null) {
                            // read model.alternativesAvailable
                            modelAlternativesAvailable = model.isAlternativesAvailable();
                            // read model.detailsAvailable
                            modelDetailsAvailable = model.isDetailsAvailable();
                        }
                        if((dirtyFlags & 0x601L) != 0) {
                            if(modelAlternativesAvailable) {
                                    dirtyFlags |= 0x10000L;
                            }
                            else {
                                    dirtyFlags |= 0x8000L;
                            }
                        }
                        if((dirtyFlags & 0x601L) != 0) {
                            if(modelDetailsAvailable) {
                                    dirtyFlags |= 0x40000L;
                            }
                            else {
                                    dirtyFlags |= 0x20000L;
                            }
                        }
                        if((dirtyFlags & 0x401L) != 0) {
                            if(modelDetailsAvailable) {
                                    dirtyFlags |= 0x400000L;
                            }
                            else {
                                    dirtyFlags |= 0x200000L;
                            }
                        }

                            // read alternativesAvailable ? View.VISIBLE : View.GONE
                            modelAlternativesAvailableViewVISIBLEViewGONE = ((modelAlternativesAvailable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                        // Details-button visibility is computed under the narrower 0x401 mask,
                        // matching where it is written below. A change to field 11 alone therefore
                        // leaves that button's visibility as it was.
                        if((dirtyFlags & 0x401L) != 0) {
                            // read detailsAvailable ? View.VISIBLE : View.GONE
                            modelDetailsAvailableViewVISIBLEViewGONE = ((modelDetailsAvailable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                        }
                }
                // Bit 0x2 (field 29) or a model swap rereads the header content description.
                if ((dirtyFlags & 0x403L) != 0) {
                        if (model != null) {
                            // read model.headerContentDescription
                            modelHeaderContentDescription = model.getHeaderContentDescription();
                        }
                }
                if ((dirtyFlags & 0x481L) != 0) {
                        if (model != null) {
                            // read model.statusText
                            modelStatusText = model.getStatusText();
                        }
                }
                // Sub-text visibility follows hasSubText on bit 0x40 (field 28), separately from
                // the sub-text content on bit 0x20 (field 83). Either can change without rereading
                // the other.
                if ((dirtyFlags & 0x441L) != 0) {

                        if (model != null) {
                            // read model.hasSubText
                            modelHasSubText = model.getHasSubText();
                        }
                        if((dirtyFlags & 0x441L) != 0) {
                            if(modelHasSubText) {
                                    dirtyFlags |= 0x1000L;
                            }
                            else {
                                    dirtyFlags |= 0x800L;
                            }
                        }

                            // read hasSubText ? View.VISIBLE : View.GONE
                            modelHasSubTextViewVISIBLEViewGONE = ((modelHasSubText) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                // Status visibility has its own bit, 0x100, apart from the status text on 0x80.
                if ((dirtyFlags & 0x501L) != 0) {

                        if (model != null) {
                            // read model.statusTextVisible
                            modelStatusTextVisible = model.isStatusTextVisible();
                        }
                        if((dirtyFlags & 0x501L) != 0) {
                            if(modelStatusTextVisible) {
                                    dirtyFlags |= 0x4000L;
                            }
                            else {
                                    dirtyFlags |= 0x2000L;
                            }
                        }

                            // read statusTextVisible ? View.VISIBLE : View.GONE
                            modelStatusTextVisibleViewVISIBLEViewGONE = ((modelStatusTextVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                if ((dirtyFlags & 0x409L) != 0) {
                        if (model != null) {
                            // read model.departure
                            modelDeparture = model.getDeparture();
                        }
                }
                // With a null model the image resource stays 0, and 0 is what setImageResource
                // receives.
                if ((dirtyFlags & 0x405L) != 0) {
                        if (model != null) {
                            // read model.imageResource
                            imgTypeAndroidImageResource = model.getImageResource();
                        }
                }
                if ((dirtyFlags & 0x411L) != 0) {
                        if (model != null) {
                            // read model.arrival
                            modelArrival = model.getArrival();
                        }
                }
        }
                // This block sits outside the 0x7ff block, but its 0x601 mask lies inside it, so
                // both flags have already been read. The plain View is VISIBLE only when both
                // flags are true; for example, details true with alternatives false gives GONE.
                if ((dirtyFlags & 0x601L) != 0) {

                    boolean modelDetailsAvailableAlternativesAvailable = modelDetailsAvailable && modelAlternativesAvailable;
                    if((dirtyFlags & 0x601L) != 0) {
                            if(modelDetailsAvailableAlternativesAvailable) {
                                    dirtyFlags |= 0x100000L;
                            }
                            else {
                                    dirtyFlags |= 0x80000L;
                            }
                    }

                        // read detailsAvailable && alternativesAvailable ? View.VISIBLE : View.GONE
                        modelDetailsAvailableAlternativesAvailableViewVISIBLEViewGONE = ((modelDetailsAvailableAlternativesAvailable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
        if ((dirtyFlags & 0x405L) != 0) {
            this.imgType.setImageResource(imgTypeAndroidImageResource);
        }
        if ((dirtyFlags & 0x403L) != 0) {
            // The content description is applied only when getBuildSdkInt reports 4 or higher.
            if(getBuildSdkInt() >= 4) {
                this.mboundView1.setContentDescription(modelHeaderContentDescription);
            }
        }
        // Only the 0x400 bit attaches the listeners. They read mModel when clicked, so a later
        // setModel does not need them reattached.
        if ((dirtyFlags & 0x400L) != 0) {
            this.mboundView10.setOnClickListener(mCallback2);
            this.mboundView8.setOnClickListener(mCallback1);
        }
        // The alternatives button follows alternativesAvailable alone, while the plain View needs
        // both flags.
        if ((dirtyFlags & 0x601L) != 0) {
            this.mboundView10.setVisibility(modelAlternativesAvailableViewVISIBLEViewGONE);
            this.mboundView9.setVisibility(modelDetailsAvailableAlternativesAvailableViewVISIBLEViewGONE);
        }
        // Both writes need only 0x1 or 0x400. When bits are pending but no model is set, the
        // adapter is null and the details button is GONE.
        if ((dirtyFlags & 0x401L) != 0) {
            this.mboundView7.setAdapter(modelMessageAdapter);
            this.mboundView8.setVisibility(modelDetailsAvailableViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x411L) != 0) {
            // The text views are written through the data-binding text adapter rather than by
            // calling setText directly.
            TextViewBindingAdapter.setText(this.textArrival, modelArrival);
        }
        if ((dirtyFlags & 0x409L) != 0) {
            TextViewBindingAdapter.setText(this.textDeparture, modelDeparture);
        }
        if ((dirtyFlags & 0x481L) != 0) {
            TextViewBindingAdapter.setText(this.textStatus, modelStatusText);
        }
        if ((dirtyFlags & 0x501L) != 0) {
            this.textStatus.setVisibility(modelStatusTextVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x421L) != 0) {
            TextViewBindingAdapter.setText(this.textSub, modelSubText);
        }
        if ((dirtyFlags & 0x441L) != 0) {
            this.textSub.setVisibility(modelHasSubTextViewVISIBLEViewGONE);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // Reads mModel when the click happens, not when the listener was attached, so the
                // current model receives it. With no model the click is dropped.
                de.talnolor.ui.notification.viewmodel.MessageList model1 = mModel;

                boolean modelJavaLangObjectNull = false;

                modelJavaLangObjectNull = (model1) != (null);
                if (modelJavaLangObjectNull) {
                    model1.onDetailsClick();
                }
                break;
            }
            case 2: {
                // Source 2 is the alternatives button (mboundView10), and it gets the same null
                // check as source 1.
                de.talnolor.ui.notification.viewmodel.MessageList model2 = mModel;

                boolean modelJavaLangObjectNull = false;

                modelJavaLangObjectNull = (model2) != (null);
                if (modelJavaLangObjectNull) {
                    model2.onAlternativesClick();
                }
                break;
            }
        }
    }

    public static HafScreenMessagesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static HafScreenMessagesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        // Both inflate paths use at.taltetra.unterwegs.R for the layout id, not the
        // de.talnolor.android.R imported for the title view id.
        return (HafScreenMessagesBinding) DataBindingUtil.inflate(inflater,
                at.taltetra.unterwegs.R.layout.haf_screen_messages, root, attachToRoot, bindingComponent);
    }

    public static HafScreenMessagesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static HafScreenMessagesBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates unattached with no parent, then calls bind, which checks the root tag.
        return bind(inflater.inflate(at.taltetra.unterwegs.R.layout.haf_screen_messages, null, false), bindingComponent);
    }

    public static HafScreenMessagesBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static HafScreenMessagesBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root view must carry exactly this tag. Any other tag, or none, throws
        // RuntimeException before a binding is built.
        if (!"layout/haf_screen_messages_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafScreenMessagesBinding(bindingComponent, view);
    }
}
