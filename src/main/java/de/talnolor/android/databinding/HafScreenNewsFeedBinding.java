/*
 * Binds the news feed screen layout to three variables: an actions object, a NewsFeed model and an
 * RSS channel. Actions and channel are forwarded into an included news feed view binding. Setters
 * and observable callbacks only set bits in mDirtyFlags under a lock and request a rebind;
 * executeBindings later snapshots and clears those bits and touches only the views whose bits are
 * set. The model's loading and emptyResult properties switch a progress bar and an empty-result
 * text between VISIBLE and GONE, and its adapter is handed to the list. Instances come from the
 * static inflate and bind factories, whose constructor maps the views and marks everything dirty.
 */
package de.talnolor.android.databinding;

import android.view.View;

import at.taltetra.unterwegs.R;

public class HafScreenNewsFeedBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(7);
        // The include sits inside the view at index 1, the content layout, and its child binding
        // lands in slot 5 of the 7-slot array that mapBindings fills.
        sIncludes.setIncludes(1, 
            new String[] {"haf_view_news_feed"},
            new int[] {5},
            new int[] {R.layout.haf_view_news_feed});
        sViewsWithIds = new android.util.SparseIntArray();
        // The swipe refresh view is located by its id rather than a binding tag and goes into slot
        // 6.
        sViewsWithIds.put(R.id.swipe_refresh_news_items, 6);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    private final android.widget.LinearLayout contentLayout;
    private final de.talnolor.android.databinding.HafViewNewsFeedBinding includedNewsFeed;
    private final android.widget.ProgressBar loadingIndicator;
    private final android.widget.TextView emptyResultText;
    private final de.talnolor.ui.view.CustomListView newsFeedList;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshNewsItems;
    // variables
    private de.talnolor.ui.news.viewmodel.Actions mActions;
    /**
     * Observed through local field slot 0, and mChannel through slot 1; mActions is not observed,
     * so only replacing it through setActions triggers a rebind.
     */
    private de.talnolor.ui.news.viewmodel.NewsFeed mModel;
    private de.talnolor.ui.news.viewmodel.RssChannelViewModel mChannel;

    // Notify that there is a new variable.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for an id this layout doesn't declare, so the caller can tell the variable
        // was not taken; a value of the wrong type fails the cast with a ClassCastException.
        switch(variableId) {
            // actions
            case 2 : {
                setActions((de.talnolor.ui.news.viewmodel.Actions) variable);
                return true;
            }
            // model
            case 53 : {
                setModel((de.talnolor.ui.news.viewmodel.NewsFeed) variable);
                return true;
            }
            // channel
            case 15 : {
                setChannel((de.talnolor.ui.news.viewmodel.RssChannelViewModel) variable);
                return true;
            }
        }
        return false;
    }

    public void setActions(de.talnolor.ui.news.viewmodel.Actions Actions) {
        this.mActions = Actions;
        synchronized(this) {
            // Bit 0x4 marks actions; 0x1 is the model, 0x2 the channel, 0x8 model.loading, 0x10
            // model.emptyResult and 0x20 a full invalidation.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public de.talnolor.ui.news.viewmodel.Actions getActions() {
        return mActions;
    }
    public void setModel(de.talnolor.ui.news.viewmodel.NewsFeed Model) {
        // Moves the change listener in slot 0 to this model, so its property changes arrive in
        // onFieldChange with localFieldId 0.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    public de.talnolor.ui.news.viewmodel.NewsFeed getModel() {
        return mModel;
    }
    public void setChannel(de.talnolor.ui.news.viewmodel.RssChannelViewModel Channel) {
        updateRegistration(1, Channel);
        this.mChannel = Channel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    public de.talnolor.ui.news.viewmodel.RssChannelViewModel getChannel() {
        return mChannel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the slot given to updateRegistration: 0 for the model, 1 for the
        // channel.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((de.talnolor.ui.news.viewmodel.NewsFeed) object, fieldId);
            case 1 :
                return onChangeChannel((de.talnolor.ui.news.viewmodel.RssChannelViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Returning true tells the base class that the change touches this layout; an unknown field id
     * returns false and causes no rebind.
     */
    private boolean onChangeModel(de.talnolor.ui.news.viewmodel.NewsFeed Model, int fieldId) {
        // whole object
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // model.emptyResult
        else if (fieldId == 25) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // model.loading
        else if (fieldId == 41) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeChannel(de.talnolor.ui.news.viewmodel.RssChannelViewModel Channel, int fieldId) {
        // whole object
        if (fieldId == 0) {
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
        synchronized(this) {
            // Taking and clearing the flags together under the lock means a change that arrives
            // while bindings run sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        de.talnolor.ui.news.viewmodel.Actions actions = mActions;
        int modelLoadingViewVisibility = 0;
        int modelEmptyResultViewVisibility = 0;
        de.talnolor.ui.news.viewmodel.NewsFeed model = mModel;
        de.talnolor.ui.adapter.CustomListAdapter modelNewsFeedAdapter = null;
        de.talnolor.ui.news.viewmodel.RssChannelViewModel channel = mChannel;

        // Mask 0x29 is model, loading or full invalidation: replacing the model (0x1) recomputes
        // loading visibility, and so does a lone loading change (0x8).
        if ((dirtyFlags & 0x29L) != 0) {
            // read model.loading
            boolean modelLoading = false;
            // A null model reads as not loading, so the progress bar becomes GONE.
            if (model != null) {
                // read model.loading
                modelLoading = model.isLoading();
            }
            if ((dirtyFlags & 0x29L) != 0) {
                if (modelLoading) {
                    // Bits 0x80 and 0x40 record the chosen branch in the local copy only;
                    // mDirtyFlags is not touched.
                    dirtyFlags |= 0x80L;
                }
                else {
                    dirtyFlags |= 0x40L;
                }
            }
            // read model.loading ? View.VISIBLE : View.GONE
            modelLoadingViewVisibility = ((modelLoading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Only a new model or full invalidation (0x21) refetches the adapter; a loading or
        // emptyResult change alone leaves the list's adapter as it was.
        if ((dirtyFlags & 0x21L) != 0) {
            // read model.newsFeedAdapter
            if (model != null) {
                // read model.newsFeedAdapter
                modelNewsFeedAdapter = model.getNewsFeedAdapter();
            }
        }
        // Mask 0x31 covers model, emptyResult and full invalidation; a null model yields GONE for
        // the empty-result text.
        if ((dirtyFlags & 0x31L) != 0) {
            // read model.emptyResult
            boolean modelEmptyResult = false;
            if (model != null) {
                // read model.emptyResult
                modelEmptyResult = model.isEmptyResult();
            }
            if ((dirtyFlags & 0x31L) != 0) {
                if (modelEmptyResult) {
                    dirtyFlags |= 0x200L;
                }
                else {
                    dirtyFlags |= 0x100L;
                }
            }
            // read model.emptyResult ? View.VISIBLE : View.GONE
            modelEmptyResultViewVisibility = ((modelEmptyResult) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x24L) != 0) {
            this.includedNewsFeed.setActions(actions);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            // The include's model variable receives the channel, not the NewsFeed.
            this.includedNewsFeed.setModel(channel);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            this.loadingIndicator.setVisibility(modelLoadingViewVisibility);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            this.emptyResultText.setVisibility(modelEmptyResultViewVisibility);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            this.newsFeedList.setAdapter(modelNewsFeedAdapter);
        }
        // Runs the included binding's pending work right after its variables were set, so the
        // include updates in the same pass.
        executeBindingsOn(includedNewsFeed);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public HafScreenNewsFeedBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Two observable slots are declared, one for the model and one for the channel.
        super(bindingComponent, root, 2);
        // Views found by binding tag have that tag cleared below; the id-mapped swipe refresh view
        // is not among them.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.emptyResultText = (android.widget.TextView) bindings[3];
        this.emptyResultText.setTag(null);
        this.includedNewsFeed = (de.talnolor.android.databinding.HafViewNewsFeedBinding) bindings[5];
        setContainedBinding(this.includedNewsFeed);
        this.loadingIndicator = (android.widget.ProgressBar) bindings[2];
        this.loadingIndicator.setTag(null);
        this.newsFeedList = (de.talnolor.ui.view.CustomListView) bindings[4];
        this.newsFeedList.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.swipeRefreshNewsItems = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[6];
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every view even before any
        // variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR: 0x20 alone matches every mask in executeBindings, so
                // all views refresh, and the included binding is invalidated as well.
                mDirtyFlags = 0x20L;
        }
        includedNewsFeed.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work exists if this binding or its include has dirty bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includedNewsFeed.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public static HafScreenNewsFeedBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafScreenNewsFeedBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (HafScreenNewsFeedBinding)android.databinding.DataBindingUtil.<HafScreenNewsFeedBinding>inflate(inflater, R.layout.haf_screen_news_feed, root, attachToRoot, bindingComponent);
    }
    public static HafScreenNewsFeedBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafScreenNewsFeedBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflated without a parent container and not attached, then checked and wrapped by bind.
        return bind(inflater.inflate(R.layout.haf_screen_news_feed, null, false), bindingComponent);
    }
    public static HafScreenNewsFeedBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafScreenNewsFeedBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects a view inflated from another layout, whose slots would not match the casts in
        // the constructor.
        if (!"layout/haf_screen_news_feed_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafScreenNewsFeedBinding(bindingComponent, view);
    }
}
