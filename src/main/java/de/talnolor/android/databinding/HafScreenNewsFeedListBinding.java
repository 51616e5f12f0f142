/*
 * Binds a news list screen to one NewsFeedList model. The model's loading and emptyResult
 * properties switch a progress bar and an empty-result text between VISIBLE and GONE, and its
 * adapter is set on the list. setModel and the model's property callbacks record changes as bits
 * in mDirtyFlags under a lock and request a rebind. executeBindings snapshots and clears the bits
 * and updates only the views those bits select. The constructor maps four views and marks
 * everything dirty, and the static inflate and bind factories are the ways to build one.
 */
package de.talnolor.android.databinding;

import android.view.View;

import at.taltetra.unterwegs.R;

public class HafScreenNewsFeedListBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no id-only views: every view is found by its binding tag.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final android.widget.ProgressBar loadingIndicator;
    private final android.widget.TextView emptyResultText;
    private final de.talnolor.ui.view.CustomListView newsFeedList;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshNews;
    // variables
    private de.talnolor.ui.news.viewmodel.NewsFeedList mModel;

    // Notify that there is a new variable.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the model id 53 is accepted; any other id returns false and changes nothing.
        switch(variableId) {
            // model
            case 53 : {
                setModel((de.talnolor.ui.news.viewmodel.NewsFeedList) variable);
                return true;
            }
        }
        return false;
    }

    public void setModel(de.talnolor.ui.news.viewmodel.NewsFeedList Model) {
        // Moves the property listener to the new model so that its changes reach onChangeModel.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    public de.talnolor.ui.news.viewmodel.NewsFeedList getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModel((de.talnolor.ui.news.viewmodel.NewsFeedList) object, fieldId);
        }
        return false;
    }
    /**
     * Bits: 0x1 means the model was replaced or changed as a whole, 0x2 loading, 0x4 emptyResult
     * and 0x8 full invalidation.
     */
    private boolean onChangeModel(de.talnolor.ui.news.viewmodel.NewsFeedList Model, int fieldId) {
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
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // model.loading
        else if (fieldId == 41) {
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
            // Reading and zeroing under the lock keeps changes made during binding for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int modelLoadingViewVisibility = 0;
        de.talnolor.ui.news.viewmodel.NewsFeedList model = mModel;

        // Mask 0xb is loading, model or invalidation, so a lone emptyResult change (0x4) skips
        // this block and leaves the progress bar as it is.
        if ((dirtyFlags & 0xbL) != 0) {
            // read model.loading
            boolean modelLoading = false;
            // A null model counts as not loading, so the indicator becomes GONE.
            if (model != null) {
                // read model.loading
                modelLoading = model.isLoading();
            }
            if ((dirtyFlags & 0xbL) != 0) {
                if (modelLoading) {
                    // These higher bits only mark the chosen branch in the local copy; mDirtyFlags
                    // is untouched.
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
            }
            // read model.loading ? View.VISIBLE : View.GONE
            modelLoadingViewVisibility = ((modelLoading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        int modelEmptyResultViewVisibility = 0;

        // Mask 0xd is emptyResult, model or invalidation; for example flags 0x4 give 0x4 & 0xd =
        // 0x4, so only this visibility and the text update.
        if ((dirtyFlags & 0xdL) != 0) {
            // read model.emptyResult
            boolean modelEmptyResult = false;
            if (model != null) {
                // read model.emptyResult
                modelEmptyResult = model.isEmptyResult();
            }
            if ((dirtyFlags & 0xdL) != 0) {
                if (modelEmptyResult) {
                    dirtyFlags |= 0x80L;
                }
                else {
                    dirtyFlags |= 0x40L;
                }
            }
            // read model.emptyResult ? View.VISIBLE : View.GONE
            modelEmptyResultViewVisibility = ((modelEmptyResult) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        de.talnolor.ui.adapter.CustomListAdapter modelNewsFeedAdapter = null;
        // The adapter is refetched only when the model itself changes or everything is invalidated
        // (0x9).
        if ((dirtyFlags & 0x9L) != 0) {
            // read model.newsFeedAdapter
            if (model != null) {
                // read model.newsFeedAdapter
                modelNewsFeedAdapter = model.getNewsFeedAdapter();
            }
        }
        // batch finished
        if ((dirtyFlags & 0xbL) != 0) {
            this.loadingIndicator.setVisibility(modelLoadingViewVisibility);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.emptyResultText.setVisibility(modelEmptyResultViewVisibility);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // With a null model the list gets a null adapter.
            this.newsFeedList.setAdapter(modelNewsFeedAdapter);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public HafScreenNewsFeedListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Slot 0 is the root, which is the SwipeRefreshLayout itself.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.loadingIndicator = (android.widget.ProgressBar) bindings[1];
        this.loadingIndicator.setTag(null);
        this.emptyResultText = (android.widget.TextView) bindings[2];
        this.emptyResultText.setTag(null);
        this.newsFeedList = (de.talnolor.ui.view.CustomListView) bindings[3];
        this.newsFeedList.setTag(null);
        this.swipeRefreshNews = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0];
        this.swipeRefreshNews.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Exactly 0x8 matches every mask in executeBindings, so all three views refresh.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // There is no include to consult, so only this binding's own flags count.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public static HafScreenNewsFeedListBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafScreenNewsFeedListBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (HafScreenNewsFeedListBinding)android.databinding.DataBindingUtil.<HafScreenNewsFeedListBinding>inflate(inflater, R.layout.haf_screen_news_feed_list, root, attachToRoot, bindingComponent);
    }
    public static HafScreenNewsFeedListBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafScreenNewsFeedListBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.haf_screen_news_feed_list, null, false), bindingComponent);
    }
    public static HafScreenNewsFeedListBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static HafScreenNewsFeedListBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view from another layout would not match the four casts in the constructor, so it is
        // rejected.
        if (!"layout/haf_screen_news_feed_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafScreenNewsFeedListBinding(bindingComponent, view);
    }
}
