package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.talnolor.android.R;

import app.core.ConnectionDetailsSection;
import app.core.ExpandViewRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical layout holding a header from the ContentProvider followed by either the collapsed or
 * the expanded views, with inflated divider views between them. Content lists are fetched lazily
 * and cached until updateHeader clears them.
 */
public class ExpandView extends LinearLayout {

    public static final int DIVIDER_TAG_KEY = R.id.tag_divider;

    /**
     * The ids are the integers read from the ExpandView styleable attributes. Any other integer
     * makes fromId throw, so a bad theme value fails in initAttributes.
     */
    public enum DividerMode {
        NEVER(0),
        ALLWAYS(1),
        EXPANDED_ONLY(2),
        COLLAPSED_ONLY(3);

        public final int id;

        DividerMode(int id) {
            this.id = id;
        }

        public static DividerMode fromId(int id) {
            for (DividerMode d : DividerMode.values()) {
                if (d.id == id) {
                    return d;
                }
            }
            throw new IllegalArgumentException("Invalid DividerMode! ID was " + id);
        }
    }

    /**
     * The {@link de.talnolor.ui.view.ExpandView.ContentProvider} provides the
     * content to display inside the ExpandView.
     */
    public interface ContentProvider {
        /**
         * Provides the view to display as header.
         *
         * @return the view to display as header.
         */
        ViewGroup getHeaderView();

        /**
         * Provides a {@link List} of {@link View views} with the initial content for the collapsed
         * state.
         *
         * @return a {@link List} of {@link View views} with the initial collapsed content.
         */
        ArrayList getCollapsedViews();

        /**
         * Provides a {@link List} of {@link View views} with the extended content for the expanded
         * state.
         *
         * @return a {@link List} of {@link View views} with the expanded content.
         */
        List<View> getExpandedViews(ViewGroup header);
    }

    public interface ExpandListener {
        void onExpandedChanged(ExpandView from, boolean newState);
    }

    public ViewGroup headerView;
    public List<View> collapsedViews;
    public List<View> expandedViews;

    public boolean expanded = false;
    public DividerMode titleDividerMode;
    public DividerMode contentDividerMode;
    public DividerMode lastDividerMode;
    public View.OnClickListener clickListener = null;
    public boolean clickListenersEnabled = false;


    public ContentProvider contentProvider;

    /**
     * addExpandListener skips listeners already present (by equals), so each listener is notified
     * once per change.
     */
    public final ArrayList expandListeners = new ArrayList<ExpandListener>();

    public ExpandView(Context context) {
        super(context);
        collapsedViews = null;
        expandedViews = null;
        // All modes start as NEVER; initAttributes then replaces them with the theme or resource
        // defaults.
        titleDividerMode = contentDividerMode = lastDividerMode = DividerMode.NEVER;

        initAttributes();
    }

    /**
     * Updates all views, removes the dividers and calls {@link ContentProvider#getCollapsedViews()}
     * or {@link ContentProvider#getExpandedViews(android.view.ViewGroup)} depending on the state of
     * the View.
     */
    public static void refreshViews(ExpandView expandView) {
        // Locks on the view itself, the same monitor as the synchronized instance methods, so a
        // rebuild cannot interleave with updateHeader or setExpanded.
        synchronized (expandView) {
            if (expandView.contentProvider == null) {
                return;
            }
            // Dividers are collected first and removed afterwards, because removing by index
            // inside the loop would shift later children and skip some.
            ArrayList<View> toRemove = new ArrayList<View>();
            for (int i = 0; i < expandView.getChildCount(); i++) {
                if ("divider".equals(expandView.getChildAt(i).getTag(DIVIDER_TAG_KEY))) {
                    toRemove.add(expandView.getChildAt(i));
                }
            }
            for (View divider : toRemove) {
                expandView.removeView(divider);
            }
            if (!expandView.expanded) {
                // The provider is asked only while the cached list is null, which happens after
                // construction or updateHeader. New views then receive the click listener.
                if (expandView.collapsedViews == null) {
                    expandView.collapsedViews = expandView.contentProvider.getCollapsedViews();
                    expandView.applyClickListeners();
                }
                // Views of the other state are removed so only one content list is shown. The
                // header is never removed here.
                if (expandView.expandedViews != null) {
                    for (View v : expandView.expandedViews) {
                        expandView.removeView(v);
                    }
                }
                // Views already in this layout are detached and re-added by addViewsWithDividers,
                // so the order is rebuilt with fresh dividers.
                expandView.addViewsWithDividers(expandView.collapsedViews);
            } else {
                if (expandView.expandedViews == null) {
                    expandView.expandedViews = expandView.contentProvider.getExpandedViews(expandView);
                    expandView.applyClickListeners();
                }
                if (expandView.collapsedViews != null) {
                    for (View v : expandView.collapsedViews) {
                        expandView.removeView(v);
                    }
                }
                expandView.addViewsWithDividers(expandView.expandedViews);
            }
        }
    }

    public final void initAttributes() {
        setOrientation(LinearLayout.VERTICAL);
        setClickable(false);
        Resources.Theme theme = getContext().getTheme();
        // No AttributeSet is passed, so only theme values apply; missing attributes fall back to
        // the defaults below.
        TypedArray attributes = theme.obtainStyledAttributes(
                null, R.styleable.ExpandView, 0, 0);
        try {
            // This boolean resource only chooses the default for all three modes (NEVER or
            // ALLWAYS). Each theme attribute can still override its own mode.
            boolean divider_enabled = getContext().getResources().getBoolean(R.bool.haf_oldlist_dividers_enabled);
            int titleDivider = DividerMode.NEVER.id;
            int contentDivider = DividerMode.NEVER.id;
            int lastDivider = DividerMode.NEVER.id;
            if (divider_enabled) {
                titleDivider = contentDivider = lastDivider = DividerMode.ALLWAYS.id;
            }
            titleDividerMode = DividerMode.fromId(attributes.getInteger(R.styleable.ExpandView_title_divider_mode, titleDivider));
            contentDividerMode = DividerMode.fromId(attributes.getInteger(R.styleable.ExpandView_content_divider_mode, contentDivider));
            lastDividerMode = DividerMode.fromId(attributes.getInteger(R.styleable.ExpandView_last_divider_mode, lastDivider));


        } finally {
            // Recycled in finally so the TypedArray is returned even when fromId throws.
            attributes.recycle();
        }
    }

    public final boolean isExpanded() {
        return expanded;
    }

    /**
     * Swaps the header if the provider returns another instance, drops both cached content lists
     * and queues a rebuild.
     */
    public final synchronized void updateHeader() {
        if (contentProvider == null) {
            return;
        }
        ViewGroup header = contentProvider.getHeaderView();
        // A different header instance replaces the old one at index 0, so the header always
        // precedes the content. The same instance stays in place.
        if (headerView == null || headerView != header) {
            // Replace already available header view
            removeView(headerView);
            if (header != null) {
                addView(header, 0);
                if (clickListener != null) {
                    header.setOnClickListener(clickListener);
                }
            }
        }

        headerView = header;
        if (collapsedViews != null) {
            for (View v : collapsedViews) {
                removeView(v);
            }
        }
        // Nulling the lists forces the next rebuild to ask the provider for fresh views.
        collapsedViews = null;

        if (expandedViews != null) {
            for (View v : expandedViews) {
                removeView(v);
            }
        }
        expandedViews = null;

        // The rebuild is posted to the main thread's queue, so it runs after this method returns
        // and the lock is released.
        new Handler(Looper.getMainLooper()).post(new ExpandViewRunnable(this));
    }

    /**
     * Applies the current OnClickListener and its enable state to all views of
     * {@link de.talnolor.ui.view.ExpandView#collapsedViews} and {@link
     * de.talnolor.ui.view.ExpandView#expandedViews}
     */
    public final void applyClickListeners() {
        // Until enableClickListeners is called, content views keep their own listeners. The header
        // gets the listener regardless, in setOnClickListener.
        if (!clickListenersEnabled) {
            return;
        }
        if (collapsedViews != null) {
            for (int i = 0; i < collapsedViews.size(); i++) {
                collapsedViews.get(i).setOnClickListener(clickListener);
            }
        }
        if (expandedViews != null) {
            for (int i = 0; i < expandedViews.size(); i++) {
                expandedViews.get(i).setOnClickListener(clickListener);
            }
        }
    }

    @Override
    public final boolean isClickable() {
        // Clickability follows the header; without a header the view reports not clickable.
        if (headerView != null) {
            return headerView.isClickable();
        }

        return false;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /*
        Each divider mirrors the visibility of the view stored in its
        R.id.tag_divider_previous_view tag.

        If no last divider is wanted, the last visible child is hidden when it is a divider.
         */
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            // A divider that follows a content view copies that view's visibility on every
            // measure, so hiding a content view also hides its divider. The title divider carries
            // no such tag.
            View previousView = (View) v.getTag(R.id.tag_divider_previous_view);
            if (previousView != null) {
                v.setVisibility(previousView.getVisibility());
            }
        }
        // Decides whether a trailing divider may stay visible for the current mode and state.
        boolean lastViewVisible = lastDividerMode == DividerMode.ALLWAYS;
        lastViewVisible = lastViewVisible || (lastDividerMode == DividerMode.EXPANDED_ONLY && expanded);
        lastViewVisible = lastViewVisible || (lastDividerMode == DividerMode.COLLAPSED_ONLY && !expanded);

        if (!lastViewVisible) {
            // Scans back to the last visible child; only if that child is a divider is it hidden,
            // so a visible content view is never touched.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View v = getChildAt(i);
                if (v.getVisibility() == View.VISIBLE) {
                    if (v.getTag(DIVIDER_TAG_KEY) == "divider") {
                        v.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sets the divider mode for the content views. Calls updateHeader to update the view, if the
     * DividerMode has changed.
     *
     * @param contentDividerMode the new DividerMode
     * @see de.talnolor.ui.view.ExpandView#updateHeader()
     */
    public void setContentDividerMode(DividerMode contentDividerMode) {
        DividerMode oldMode = this.contentDividerMode;
        this.contentDividerMode = contentDividerMode;

        // Only a real change triggers updateHeader, which discards the content and rebuilds it
        // with the new mode.
        if (oldMode != this.contentDividerMode) {
            updateHeader();
        }
    }

    /**
     * Sets whether the ExpandView is in expanded or collapsed mode. Calls setExpanded on the
     * {@link de.talnolor.ui.view.ExpandView#headerView}, if it is a
     * {@link de.talnolor.ui.view.ExpandableView}, posts a refresh of the children and notifies the
     * {@link de.talnolor.ui.view.ExpandView.ExpandListener ExpandListeners}.
     *
     * @param isExpanded given true for expanded state, false for collapsed state
     * @see de.talnolor.ui.view.ExpandView.ExpandListener
     */
    public final synchronized void setExpanded(boolean isExpanded) {
        // An unchanged state returns early, so no refresh is posted and listeners are not notified
        // twice.
        if (this.expanded == isExpanded) {
            return;
        }
        this.expanded = isExpanded;
        // The header is updated first so its indicator matches the state the listeners are told
        // about.
        if (headerView != null && headerView instanceof ExpandableView) {
            ((ExpandableView) headerView).setExpanded(isExpanded);
        }

        new Handler(Looper.getMainLooper()).post(new ExpandViewRunnable(this));

        // Listeners run synchronously while holding the lock, before the posted rebuild runs. They
        // see the new state but still the old children.
        for (ExpandView.ExpandListener listener : (ArrayList<ExpandView.ExpandListener>) expandListeners) {
            listener.onExpandedChanged(this, expanded);
        }
    }

    /**
     * Sets the divider mode for the last child views. Calls updateHeader to update the view, if the
     * DividerMode has changed.
     *
     * @param lastDividerMode the new DividerMode
     * @see de.talnolor.ui.view.ExpandView#updateHeader()
     */
    public void setLastDividerMode(DividerMode lastDividerMode) {
        DividerMode oldMode = this.lastDividerMode;
        this.lastDividerMode = lastDividerMode;

        if (oldMode != this.lastDividerMode) {
            updateHeader();
        }
    }

    /**
     * Sets the OnClickListener for the {@link de.talnolor.ui.view.ExpandView#headerView} and the
     * sub-views of {@link de.talnolor.ui.view.ExpandView#collapsedViews} and {@link
     * de.talnolor.ui.view.ExpandView#expandedViews}
     */
    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        // The header always gets the listener; content views get it only once click listeners are
        // enabled.
        this.clickListener = clickListener;
        if (headerView != null) {
            headerView.setOnClickListener(clickListener);
        }
        applyClickListeners();
    }

    /**
     * Sets the divider mode for the title view(s). Calls updateHeader to update the view, if the
     * DividerMode has changed.
     *
     * @param titleDividerMode the new DividerMode
     * @see de.talnolor.ui.view.ExpandView#updateHeader()
     */
    public void setTitleDividerMode(DividerMode titleDividerMode) {
        DividerMode oldMode = this.titleDividerMode;
        this.titleDividerMode = titleDividerMode;

        if (oldMode != this.titleDividerMode) {
            updateHeader();
        }
    }

    public final void enableClickListeners() {
        clickListenersEnabled = true;
        applyClickListeners();
    }

    /**
     * Setting a provider immediately replaces the header and schedules the content rebuild.
     */
    public final void setContentProvider(ConnectionDetailsSection contentProvider) {
        this.contentProvider = contentProvider;
        updateHeader();
    }

    public final void addExpandListener(ExpandListener listener) {
        if (expandListeners.contains(listener)) {
            return;
        }
        expandListeners.add(listener);
    }

    /**
     * Adds a List of views to the ExpandView and adds dividers before and after them, depending on
     * the {@link de.talnolor.ui.view.ExpandView.DividerMode DividerModes} set
     *
     * @param viewList the {@link List List&lt;View&gt;} with {@link View Views} to add
     * @see {@link de.talnolor.ui.view.ExpandView.DividerMode DividerModes}
     */
    public final void addViewsWithDividers(List<View> viewList) {
        boolean titleDivider = titleDividerMode == DividerMode.ALLWAYS;
        titleDivider = titleDivider || (titleDividerMode == DividerMode.EXPANDED_ONLY && expanded);
        titleDivider = titleDivider || (titleDividerMode == DividerMode.COLLAPSED_ONLY && !expanded);

        // The title divider is added before the first content view and only for a non-empty list.
        if (titleDivider && viewList.size() > 0) {
            View divider = LayoutInflater.from(getContext()).inflate(R.layout.haf_divider_horizontal, this, false);
            divider.setTag(DIVIDER_TAG_KEY, "divider");
            addView(divider);
        }
        for (int i = 0; i < viewList.size(); i++) {
            View childView = viewList.get(i);
            // A view can have only one parent, and addView throws if it still has one, so it is
            // detached first.
            if (childView.getParent() != null) {
                ((ViewGroup) childView.getParent()).removeView(childView);
            }
            addView(childView);
            boolean contentDivider = contentDividerMode == DividerMode.ALLWAYS;
            contentDivider = contentDivider || (contentDividerMode == DividerMode.EXPANDED_ONLY && expanded);
            contentDivider = contentDivider || (contentDividerMode == DividerMode.COLLAPSED_ONLY && !expanded);

            // A content divider goes between items only. The continue ensures at most one divider
            // follows each view.
            if (contentDivider && i < viewList.size() - 1) {
                View divider = LayoutInflater.from(getContext()).inflate(R.layout.haf_divider_horizontal, this, false);
                divider.setTag(DIVIDER_TAG_KEY, "divider");
                divider.setTag(R.id.tag_divider_previous_view, childView);
                addView(divider);
                continue;
            }
            // Runs for every item that got no content divider, but only the last view gets a
            // trailing divider. With 3 views, content mode NEVER and last mode ALLWAYS, one
            // divider is added in all. With both modes ALLWAYS, only the last view gets one.
            boolean lastDivider = lastDividerMode == DividerMode.ALLWAYS;
            lastDivider = lastDivider || (lastDividerMode == DividerMode.EXPANDED_ONLY && expanded);
            lastDivider = lastDivider || (lastDividerMode == DividerMode.COLLAPSED_ONLY && !expanded);
            if (lastDivider && i == viewList.size() - 1) {
                View divider = LayoutInflater.from(getContext()).inflate(R.layout.haf_divider_horizontal, this, false);
                divider.setTag(DIVIDER_TAG_KEY, "divider");
                divider.setTag(R.id.tag_divider_previous_view, childView);
                addView(divider);

            }
        }

    }

    /**
     * The {@link de.talnolor.ui.view.ExpandView.ExpandToggleListener} is an OnClickListener that
     * toggles the expanded state and calls the implemented {@link ExpandView.ExpandToggleListener#onToggled(android.view.View,
     * de.talnolor.ui.view.ExpandView, boolean)
     * onToggled(View view, ExpandView from, boolean isExpaned)} method at the end of the onClick
     * method.
     *
     * @see ExpandView#setExpanded(boolean)
     */
    public static abstract class ExpandToggleListener implements OnClickListener {
        public ExpandView expandView;

        public ExpandToggleListener(ExpandView expandView) {
            this.expandView = expandView;
        }

        @Override
        public final void onClick(View v) {
            // Toggles first and reads the state back, so onToggled receives the new state.
            // findViewById returns null if the clicked view has no such button.
            expandView.setExpanded(!expandView.isExpanded());
            View expandButton = v.findViewById(R.id.button_right_action);
            onToggled(expandButton, expandView, expandView.isExpanded());
        }

        public abstract void onToggled(View expandButton, ExpandView expandView, boolean newState);
    }

}
