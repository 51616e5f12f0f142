/*
 * Fills a single news item view from an RssItem: a title, an HTML description, and a formatted
 * link line that is hidden when the item has no link. The item is not observed, so a change inside
 * it shows only after setModel is called again. setModel sets a dirty bit and requests a rebind;
 * executeBindings then reads all fields at once and pushes them to the views. The constructor maps
 * five views and marks everything dirty, and the static factories inflate or bind the layout.
 */
package de.talnolor.android.databinding;

import android.view.View;

public class HafScreenNewsItemBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    private final android.widget.TextView titleText;
    private final android.webkit.WebView descriptionView;
    private final android.widget.LinearLayout linkLayout;
    private final android.widget.TextView linkText;
    // variables
    private de.talnolor.data.rss.RssItem mModel;

    // Notify that there is a new variable.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            // model
            case 53 : {
                setModel((de.talnolor.data.rss.RssItem) variable);
                return true;
            }
        }
        return false;
    }

    /**
     * No updateRegistration here, so later edits to the item's fields don't trigger a rebind on
     * their own.
     */
    public void setModel(de.talnolor.data.rss.RssItem Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    public de.talnolor.data.rss.RssItem getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because nothing is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String linkTextResourcesHafNewsLink = null;
        int modelLinkLength = 0;
        java.lang.String modelDescription = null;
        java.lang.String modelTitle = null;
        de.talnolor.data.rss.RssItem model = mModel;
        int modelLinkLength0VisibleGone = 0;
        java.lang.String modelLink = null;

        // Bits: 0x1 is a new model and 0x2 full invalidation; either one matches the single mask
        // 0x3, so any change refreshes all four bound views.
        if ((dirtyFlags & 0x3L) != 0) {
            // read model
            if (model != null) {
                // read model.description
                modelDescription = model.getDescription();
                // read model.title
                modelTitle = model.getTitle();
                // read model.link
                modelLink = model.getLink();
            }
            // read linkText.getResources().getString(R.string.haf_news_link, model.link)
            linkTextResourcesHafNewsLink = this.linkText.getResources().getString(de.talnolor.android.R.string.haf_news_link, modelLink);
            // A null link counts as length 0.
            if (modelLink != null) {
                // read model.link.length()
                modelLinkLength = modelLink.length();
            }
            // read model.link.length() > 0
            boolean modelLinkLength0 = modelLinkLength > 0;
            if ((dirtyFlags & 0x3L) != 0) {
                if (modelLinkLength0) {
                        // These bits mark the chosen branch in the local copy only.
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            // read model.link.length() > 0 ? View.VISIBLE : View.GONE
            modelLinkLength0VisibleGone = ((modelLinkLength0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // The formatted link and the description go through the app's setHtmlText adapter, and
            // the title through the library's setText.
            de.talnolor.utils.DataBindingAdapters.setHtmlText(this.linkText, linkTextResourcesHafNewsLink);
            // Visibility applies to the whole link row, not only its text.
            this.linkLayout.setVisibility(modelLinkLength0VisibleGone);
            de.talnolor.utils.DataBindingAdapters.setHtmlText(this.descriptionView, modelDescription);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, modelTitle);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public HafScreenNewsItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots, each located by binding tag; none comes from an include or an id map.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.descriptionView = (android.webkit.WebView) bindings[2];
        this.descriptionView.setTag(null);
        this.linkLayout = (android.widget.LinearLayout) bindings[3];
        this.linkLayout.setTag(null);
        this.linkText = (android.widget.TextView) bindings[4];
        this.linkText.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[1];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone matches mask 0x3, so the first pass sets every view.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public static HafScreenNewsItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafScreenNewsItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (HafScreenNewsItemBinding)android.databinding.DataBindingUtil.<HafScreenNewsItemBinding>inflate(inflater, de.talnolor.android.R.layout.haf_screen_news_item, root, attachToRoot, bindingComponent);
    }
    public static HafScreenNewsItemBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafScreenNewsItemBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(de.talnolor.android.R.layout.haf_screen_news_item, null, false), bindingComponent);
    }
    public static HafScreenNewsItemBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafScreenNewsItemBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects views from other layouts, whose slots would not match the casts in the
        // constructor.
        if (!"layout/haf_screen_news_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafScreenNewsItemBinding(bindingComponent, view);
    }
}
