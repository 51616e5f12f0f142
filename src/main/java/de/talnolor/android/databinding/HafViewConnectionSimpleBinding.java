/*
 * Shows one connection row built from a ConnectionViewModel: departure and arrival times, a
 * departure stop text, two real-time texts whose visibility follows the model, and a
 * SimpleProductsView fed the model's connection. setModel sets bit 0x1 in mDirtyFlags and
 * invalidateAll sets 0x2, and both request a rebind. executeBindings then copies and clears the
 * flags under the lock, reads every model value in one pass, and writes them to the views. A tap
 * on the root view goes through mCallback1 to _internalCallbackOnClick, which calls onItemClick on
 * whatever model is current at that moment.
 */
package de.talnolor.android.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.taltetra.unterwegs.R;

import de.talnolor.ui.view.SimpleProductsView;
import de.talnolor.ui.viewmodel.ConnectionViewModel;

public class HafViewConnectionSimpleBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();
    static {
        // Puts text_arrival at index 7 of the bindings array, so mapBindings finds it by id. It is
        // the only view found this way, and the constructor does not clear its tag.
        viewsWithIds.put(R.id.text_arrival, 7);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final TextView stoptimeArrival;
    @NonNull
    public final TextView stoptimeDeparture;
    @NonNull
    public final TextView textArrival;
    @NonNull
    public final TextView textArrivalRt;
    @NonNull
    public final TextView textDeparture;
    @NonNull
    public final TextView textDepartureRt;
    @NonNull
    public final SimpleProductsView products;
    // variables
    @Nullable
    private ConnectionViewModel mModel;
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    // dirty flag
    private long mDirtyFlags = -1L;

    public HafViewConnectionSimpleBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eight slots, indices 0 to 7, cover every index read below, with 7 being the id-mapped
        // text_arrival.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, includes, viewsWithIds);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that mapBindings used to find each bound view. textArrival is skipped
        // because it was found by id.
        this.mboundView0.setTag(null);
        this.products = (de.talnolor.ui.view.SimpleProductsView) bindings[4];
        this.products.setTag(null);
        this.stoptimeArrival = (android.widget.TextView) bindings[5];
        this.stoptimeArrival.setTag(null);
        this.stoptimeDeparture = (android.widget.TextView) bindings[1];
        this.stoptimeDeparture.setTag(null);
        this.textArrival = (android.widget.TextView) bindings[7];
        this.textArrivalRt = (android.widget.TextView) bindings[6];
        this.textArrivalRt.setTag(null);
        this.textDeparture = (android.widget.TextView) bindings[3];
        this.textDeparture.setTag(null);
        this.textDepartureRt = (android.widget.TextView) bindings[2];
        this.textDepartureRt.setTag(null);
        // Stores this binding on the root view so that DataBindingUtil can look it up from the
        // view later.
        setRootTag(root);
        // listeners
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Must run after every view field is assigned, because the rebind it requests reads them
        // all.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 is dropped. Since 0x2 also falls
                // inside the 0x3 mask in executeBindings, the model values are still reread.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a rebind is still owed. It is read under the same lock that
            // setModel and invalidateAll write under.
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
            // Only variable id 53 is accepted; a value of the wrong type fails the cast with
            // ClassCastException. Any other id returns false and changes nothing.
            case 53 :
                setModel((ConnectionViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setModel(@Nullable ConnectionViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // ORs in bit 0x1 so a pending 0x2 survives. Either bit makes executeBindings reread
            // all model values.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property 53 before asking for a rebind. Passing null also rebinds,
        // which resets the views to empty texts and hidden real-time texts.
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    @Nullable
    public ConnectionViewModel getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes 0 observed fields to super, so nothing is tracked here. Later
        // changes inside the model reach the views only after setModel or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags under the lock means a setModel made during this pass
            // leaves a new bit set and schedules another pass, instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.text.Spannable modelDepartureRtText = null;
        boolean modelArrivalRtVisible = false;
        int modelDepartureRtVisibility = 0;
        de.talnolor.data.Connection modelConnection = null;
        android.text.Spannable modelArrivalRtText = null;
        boolean modelDepartureRtVisible = false;
        de.talnolor.ui.viewmodel.ConnectionViewModel model = mModel;
        int modelArrivalRtVisibility = 0;
        android.text.Spannable modelFromDepartureStopText = null;
        android.text.Spannable modelDepartureTime = null;
        android.text.Spannable modelArrivalTime = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model every local keeps its default: null texts and connection, and
                // false visibility, so both real-time texts become GONE.
                if (model != null) {
                    // read model.fromDepartureStopText
                    modelFromDepartureStopText = model.getFromDepartureStopText();
                    // read model.connection
                    modelConnection = model.getConnection();
                    // read model.departureRtVisible
                    modelDepartureRtVisible = model.isDepartureRtVisible();
                    // read model.departureRtText
                    modelDepartureRtText = model.getDepartureRtText();
                    // read model.arrivalRtText
                    modelArrivalRtText = model.getArrivalRtText();
                    // read model.departureTime
                    modelDepartureTime = model.getDepartureTime();
                    // read model.arrivalTime
                    modelArrivalTime = model.getArrivalTime();
                    // read model.arrivalRtVisible
                    modelArrivalRtVisible = model.isArrivalRtVisible();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(modelDepartureRtVisible) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(modelArrivalRtVisible) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read model.departureRtVisible ? VISIBLE : GONE
                modelDepartureRtVisibility = ((modelDepartureRtVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read model.arrivalRtVisible ? VISIBLE : GONE
                modelArrivalRtVisibility = ((modelArrivalRtVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Only bit 0x2, set by invalidateAll, attaches the click listener. setModel alone does not
        // need to, because the callback reads mModel when the tap happens.
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The connection may be null here when no model is set.
            this.products.setConnection(modelConnection);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.stoptimeArrival, modelArrivalTime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.stoptimeDeparture, modelDepartureTime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textArrivalRt, modelArrivalRtText);
            // False maps to GONE, not INVISIBLE, so the hidden text also gives up its space in the
            // RelativeLayout.
            this.textArrivalRt.setVisibility(modelArrivalRtVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textDeparture, modelFromDepartureStopText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textDepartureRt, modelDepartureRtText);
            this.textDepartureRt.setVisibility(modelDepartureRtVisibility);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        de.talnolor.ui.viewmodel.ConnectionViewModel model = mModel;



        // mModel is read when the tap happens, not when the listener is bound. After
        // setModel(null), a tap does nothing.
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {


            model.onItemClick();
        }
    }
    @NonNull
    public static HafViewConnectionSimpleBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent, which may be null when none was registered.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HafViewConnectionSimpleBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (HafViewConnectionSimpleBinding)android.databinding.DataBindingUtil.<HafViewConnectionSimpleBinding>inflate(inflater, R.layout.haf_view_connection_simple, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static HafViewConnectionSimpleBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HafViewConnectionSimpleBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then relies on bind to check the root tag.
        return bind(inflater.inflate(R.layout.haf_view_connection_simple, null, false), bindingComponent);
    }
    @NonNull
    public static HafViewConnectionSimpleBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HafViewConnectionSimpleBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root view must carry exactly this tag. A view from another layout, or one with a
        // null tag, throws a RuntimeException that includes the tag it found.
        if (!"layout/haf_view_connection_simple_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafViewConnectionSimpleBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
        flag 2 (0x4L): model.arrivalRtVisible ? VISIBLE : GONE
        flag 3 (0x8L): model.arrivalRtVisible ? VISIBLE : GONE
        flag 4 (0x10L): model.departureRtVisible ? VISIBLE : GONE
        flag 5 (0x20L): model.departureRtVisible ? VISIBLE : GONE
    flag mapping end*/
}
