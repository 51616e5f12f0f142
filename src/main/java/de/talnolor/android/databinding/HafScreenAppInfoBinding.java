package de.talnolor.android.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.ui.viewmodel.AppInfoViewModel;

/**
 * Implementing the Listener interface lets the OnClickListener built in the constructor route its
 * clicks to _internalCallbackOnClick.
 */
public class HafScreenAppInfoBinding extends ViewDataBinding  implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // variables
    private AppInfoViewModel mInfo;
    // callback impls
    private final android.view.View.OnClickListener mCallback5;
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView10;
    private final android.widget.TextView mboundView11;
    private final android.widget.TableLayout mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.TextView mboundView4;
    private final android.widget.TextView mboundView5;
    private final android.widget.TextView mboundView6;
    private final android.widget.TextView mboundView7;
    private final android.widget.TextView mboundView8;
    private final android.widget.TextView mboundView9;
    private long mDirtyFlags = -1L;

    public HafScreenAppInfoBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observed objects, matching onFieldChange, which never reports a change.
        super(bindingComponent, root, 0);
        // Twelve slots: index 0 is the root LinearLayout, 2 the TableLayout, and the rest text
        // views.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView2 = (android.widget.TableLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 matches both masks in executeBindings (0x3 and 0x2), so the first pass sets all
            // texts and the click listener.
            mDirtyFlags = 0x2L;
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
        // Only id 33 is accepted; other ids return false without effect.
        if (33 == variableId) {
            setInfo((AppInfoViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setInfo(AppInfoViewModel Info) {
        // No updateRegistration here, so property changes inside the new object are never heard;
        // only this call and invalidateAll mark the texts dirty.
        this.mInfo = Info;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    public AppInfoViewModel getInfo() {
        return mInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false because nothing is registered for observation.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset under the lock, so bits set during the pass survive for the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean infoSystemInfoVisible = false;
        java.lang.String infoAppVersion = null;
        java.lang.String infoLocale = null;
        java.lang.String infoSystemVersion = null;
        int systemInfoVisibility = 0;
        java.lang.String infoModel = null;
        java.lang.String infoAppName = null;
        java.lang.String infoTimezone = null;
        java.lang.String infoLanguage = null;
        java.lang.String infoPlayServicesVersion = null;
        java.lang.String infoCopyrightString = null;
        de.talnolor.ui.viewmodel.AppInfoViewModel info = mInfo;

        // Either bit rereads every value. With info null, all strings stay null and the flag
        // false, so the texts are cleared and the table is hidden.
        if ((dirtyFlags & 0x3L) != 0) {



                if (info != null) {
                    // read info.systemInfoVisible
                    infoSystemInfoVisible = info.isSystemInfoVisible();
                    // read info.appVersion
                    infoAppVersion = info.getAppVersion();
                    // read info.locale
                    infoLocale = info.getLocale();
                    // read info.systemVersion
                    infoSystemVersion = info.getSystemVersion();
                    // read info.model
                    infoModel = info.getModel();
                    // read info.appName
                    infoAppName = info.getAppName();
                    // read info.timezone
                    infoTimezone = info.getTimezone();
                    // read info.language
                    infoLanguage = info.getLanguage();
                    // read info.playServicesVersion
                    infoPlayServicesVersion = info.getPlayServicesVersion();
                    // read info.copyrightString
                    infoCopyrightString = info.getCopyrightString();
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(infoSystemInfoVisible) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }


                // read infoSystemInfoVisible ? View.VISIBLE : View.GONE
                systemInfoVisibility = ((infoSystemInfoVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, infoAppName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, infoCopyrightString);
            // All text and visibility updates share mask 0x3 and always change together.
            this.mboundView2.setVisibility(systemInfoVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, infoAppVersion);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, infoModel);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, infoSystemVersion);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, infoPlayServicesVersion);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, infoLanguage);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, infoLocale);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, infoTimezone);
        }
        // Example: setInfo alone leaves 0x1; 0x1 & 0x2 is zero, so the listener is not reattached,
        // and it need not be, since it reads mInfo at click time.
        if ((dirtyFlags & 0x2L) != 0) {

            this.mboundView10.setOnClickListener(mCallback5);
        }
    }
    /**
     * sourceId is not checked because only one callback exists. The current mInfo is read at click
     * time, and a null one makes the click do nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // info != null
        boolean infoJavaLangObjectNull = false;
        de.talnolor.ui.viewmodel.AppInfoViewModel info = mInfo;


        infoJavaLangObjectNull = (info != null);
        if (infoJavaLangObjectNull) {

            info.showLegalNotice();
        }
    }

    public static HafScreenAppInfoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static HafScreenAppInfoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (HafScreenAppInfoBinding) DataBindingUtil.<HafScreenAppInfoBinding>inflate(inflater, de.talnolor.android.R.layout.haf_screen_app_info, root, attachToRoot, bindingComponent);
    }
    public static HafScreenAppInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static HafScreenAppInfoBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then validates through bind.
        return bind(inflater.inflate(de.talnolor.android.R.layout.haf_screen_app_info, null, false), bindingComponent);
    }
    public static HafScreenAppInfoBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static HafScreenAppInfoBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws unless the view carries this layout's tag, including the value it found in the
        // message.
        if (!"layout/haf_screen_app_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafScreenAppInfoBinding(bindingComponent, view);
    }
}
