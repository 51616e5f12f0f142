/*
 * Binds one news item summary row to an RssItemViewModel and an Actions handler. Setters and
 * change notifications from the observed model set bits in mDirtyFlags and request a rebind.
 * executeBindings then takes and clears those bits, reads the model once, and writes the image,
 * title, publish text and unread badge state into the views. A tap on the row goes through a click
 * callback that passes the model's item to Actions.showItemDetails. The static inflate and bind
 * methods create instances, and bind checks the root's layout tag before constructing one.
 */
package de.talnolor.android.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.taltetra.unterwegs.R;

/**
 * The binding is its own click target: clickCallback8 sends row clicks back to
 * _internalCallbackOnClick with source id 1.
 */
public class HafViewNewsItemSummaryBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Both stay null, so mapBindings has no included layouts or id-only views to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final android.widget.LinearLayout itemLayout;
    public final TextView newMessagesBadge;
    private final de.talnolor.ui.view.OnlineImageView imageView;
    public final android.widget.TextView textTitleLines;
    private final android.widget.TextView publishTextView;
    // variables
    private de.talnolor.ui.news.viewmodel.Actions mActions;
    /**
     * Once set through setModel it is observed in slot 0, and it is read again on every binding
     * pass and every click.
     */
    private de.talnolor.ui.news.viewmodel.RssItemViewModel mModel;
    // dirty flag
    private long mDirtyFlags = -1L;
    // listeners
    private final android.view.View.OnClickListener clickCallback8;

    public HafViewNewsItemSummaryBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 tells ViewDataBinding to keep one observed-field slot, which setModel uses as slot
        // 0.
        super(bindingComponent, root, 1);
        // Resolves the root's 5 bound views into an array indexed 0 to 4; the casts below depend
        // on those positions.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.itemLayout = (android.widget.LinearLayout) bindings[0];
        this.itemLayout.setTag(null);
        this.imageView = (de.talnolor.ui.view.OnlineImageView) bindings[1];
        this.imageView.setTag(null);
        this.publishTextView = (android.widget.TextView) bindings[4];
        this.publishTextView.setTag(null);
        this.newMessagesBadge = (TextView) bindings[2];
        this.newMessagesBadge.setTag(null);
        this.textTitleLines = (android.widget.TextView) bindings[3];
        this.textTitleLines.setTag(null);
        setRootTag(root);
        // listeners
        clickCallback8 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Replaces the initial -1 flags with only the invalidateAll bit, so the first pass binds
        // every view and also attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing drops any pending model or actions bits. That is
                // harmless, because 0x4 alone passes both masks in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from a setter, a model change or invalidateAll, counts as
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false, so callers can tell this binding has no such variable. A value
        // of the wrong type fails at the cast with ClassCastException.
        if (2 == variableId) {
            setActions((de.talnolor.ui.news.viewmodel.Actions) variable);
        }
        else if (53 == variableId) {
            setModel((de.talnolor.ui.news.viewmodel.RssItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Actions is not observed, and no view write depends on bit 0x2. A new handler therefore
     * matters only at the next click, when the callback reads mActions.
     */
    public void setActions(de.talnolor.ui.news.viewmodel.Actions Actions) {
        this.mActions = Actions;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public de.talnolor.ui.news.viewmodel.Actions getActions() {
        return mActions;
    }
    public void setModel(de.talnolor.ui.news.viewmodel.RssItemViewModel Model) {
        // Moves the slot-0 observer registration to the new model, so later property changes of
        // that model reach onFieldChange.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    public de.talnolor.ui.news.viewmodel.RssItemViewModel getModel() {
        return mModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered; any other slot id returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((de.talnolor.ui.news.viewmodel.RssItemViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(de.talnolor.ui.news.viewmodel.RssItemViewModel Model, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the model dirty. Any other field id returns false and leaves
            // the views as they are.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a setter that runs during this pass
        // marks fresh bits and schedules another pass, instead of its change being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable imageModelGetImage = null;
        de.talnolor.ui.view.DownloadCompleteListener modelDownloadCompleteListener = null;
        java.lang.CharSequence modelCombinedPublishText = null;
        int modelBadgeVisibility = 0;
        boolean modelVisited = false;
        java.lang.String imageUrlModelGetImageUrl = null;
        de.talnolor.ui.news.viewmodel.Actions actions = mActions;
        java.lang.CharSequence titleModelGetTitle = null;
        int imageBackgroundColor = 0;
        de.talnolor.ui.news.viewmodel.RssItemViewModel model = mModel;
        android.graphics.drawable.Drawable modelBadgeBackground = null;
        java.lang.String modelBadgeText = null;

        // 0x5 means the model or invalidateAll bit. For example, after only setModel, dirtyFlags
        // is 0x1: this block and the view writes below run, but the 0x4 check skips re-attaching
        // the click listener.
        if ((dirtyFlags & 0x5L) != 0) {

                // With a null model every local keeps its default. Visited stays false and the
                // image stays null, so the badge shows as unread with its drawable and text, the
                // image background uses haf_bg_light, and the title and publish text receive null.
                if (model != null) {
                    // read model.image
                    imageModelGetImage = model.getImage();
                    // read model.downloadCompleteListener
                    modelDownloadCompleteListener = model.getDownloadCompleteListener();
                    // read model.combinedPublishText
                    modelCombinedPublishText = model.getCombinedPublishText();
                    // read model.visited
                    modelVisited = model.getVisited();
                    // read model.imageUrl
                    imageUrlModelGetImageUrl = model.getImageUrl();
                    // read model.title
                    titleModelGetTitle = model.getTitle();
                }
            if ((dirtyFlags & 0x5L) != 0) {
                if(modelVisited) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                } else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
            }
                // read model.image == null
                boolean modelImageJavaLangObjectNull = (imageModelGetImage) == (null);
                // read model.visited ? GONE : VISIBLE
                if(modelVisited) {
                        // A visited item hides the badge, and its background and text are set to
                        // null as well.
                        modelBadgeVisibility = android.view.View.GONE;
                } else {
                        modelBadgeVisibility = android.view.View.VISIBLE;
                }
                // read model.visited ? null : @drawable/haf_ic_push_badge_unread
                if(modelVisited) {
                        modelBadgeBackground = null;
                } else {
                        modelBadgeBackground = getDrawableFromResource(this.newMessagesBadge, R.drawable.haf_ic_push_badge_unread);
                }
                // read model.visited ? null : @string/haf_push_badge_text
                if(modelVisited) {
                        modelBadgeText = null;
                } else {
                        modelBadgeText = this.newMessagesBadge.getResources().getString(de.talnolor.android.R.string.haf_push_badge_text);
                }
            if ((dirtyFlags & 0x5L) != 0) {
                if(modelImageJavaLangObjectNull) {
                        dirtyFlags |= 0x40L;
                } else {
                        dirtyFlags |= 0x20L;
                }
            }
                // read model.image == null ? @color/haf_bg_light : @color/haf_transparent
                if(modelImageJavaLangObjectNull) {
                        // The image view gets a light background while the model has no image
                        // drawable; once it has one, the background is transparent.
                        imageBackgroundColor = getColorFromResource(this.imageView, de.talnolor.android.R.color.haf_bg_light);
                } else {
                        imageBackgroundColor = getColorFromResource(this.imageView, R.color.haf_transparent);
                }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            // These writes sit behind the same 0x5 check as the reads above, so an actions-only
            // change writes nothing to the views.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.imageView, android.databinding.adapters.Converters.convertColorToDrawable(imageBackgroundColor));
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imageView, imageModelGetImage);
            this.imageView.setDownloadCompleteListener(modelDownloadCompleteListener);
            this.imageView.setImageUrl(imageUrlModelGetImageUrl);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.publishTextView, modelCombinedPublishText);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.newMessagesBadge, modelBadgeBackground);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.newMessagesBadge, modelBadgeText);
            this.newMessagesBadge.setVisibility(modelBadgeVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textTitleLines, titleModelGetTitle);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The listener object is created once in the constructor and attached only on an
            // invalidateAll pass. It reads the model and actions at click time, so it needs no
            // rebinding when they change.
            this.itemLayout.setOnClickListener(clickCallback8);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model
        de.talnolor.ui.news.viewmodel.RssItemViewModel model = mModel;
        // actions
        de.talnolor.ui.news.viewmodel.Actions actions = mActions;
        // model != null
        boolean modelJavaLangObjectNull = false;
        // actions != null
        boolean actionsJavaLangObjectNull = false;
        // model.item
        de.talnolor.data.rss.RssItem modelItem = null;



        // A click does nothing unless both actions and model are set. sourceId is not consulted,
        // because this binding has a single callback with id 1.
        actionsJavaLangObjectNull = (actions) != (null);
        if (actionsJavaLangObjectNull) {


            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                // The item is read at click time, so it comes from the current model rather than
                // the one seen at the last binding pass.
                modelItem = model.getItem();

                actions.showItemDetails(modelItem);
            }
        }
    }
    public static HafViewNewsItemSummaryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static HafViewNewsItemSummaryBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil attaches the view to root when attachToRoot is true. The cast relies on
        // this layout mapping to this binding class.
        return (HafViewNewsItemSummaryBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.haf_view_news_item_summary, root, attachToRoot, bindingComponent);
    }
    public static HafViewNewsItemSummaryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static HafViewNewsItemSummaryBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no parent layout params apply, then passes the view through
        // the tag check in bind.
        return bind(inflater.inflate(R.layout.haf_view_news_item_summary, null, false), bindingComponent);
    }
    public static HafViewNewsItemSummaryBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static HafViewNewsItemSummaryBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag string. A view from any other layout fails here
        // with a RuntimeException.
        if (!"layout/haf_view_news_item_summary_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HafViewNewsItemSummaryBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): actions
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
}
