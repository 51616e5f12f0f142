/*
 * Header panel for a CoordinatorLayout that collapses by sliding its content up beneath a
 * clickable headline and expands by sliding it back. initViews adds the headline as the first
 * child, and onFinishInflate wraps the single XML child into a content group that is added last.
 * getChildDrawingOrder then paints that group beneath the headline. The height reported to
 * ExpandBehaviour is derived from the content view's translationY, which both the click animations
 * and setHeight drive, and each change is dispatched to the parent CoordinatorLayout so dependent
 * views follow. The expanded flag and the icon rotation track that state.
 */
package de.talnolor.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.ui.utils.ExpandBehaviour;

import app.core.HeightAdjustable;

import java.util.ArrayList;

public class ExpandableHeaderView extends LinearLayout implements CoordinatorLayout.AttachedBehavior, HeightAdjustable {

    /**
     * Listener that smooth-scrolls the given RecyclerView back to position 0 whenever a click
     * expands the header; collapsing leaves the list where it is.
     */
    public static final class ScrollToTopListener implements ExpandStateListener {

        public final RecyclerView recyclerView;

        public ScrollToTopListener(final RecyclerView recyclerView) {
            super();
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onExpanded() {
            recyclerView.smoothScrollToPosition(0);
        }

        @Override
        public final void onCollapsed() {
            // nothing
        }

    }

    public interface ExpandStateListener {
        void onExpanded();

        void onCollapsed();
    }

    public ImageView icon;
    public ViewGroup contentGroup;
    public View contentView;
    /**
     * Starts true because the content begins untranslated, at the maximum height.
     */
    public boolean expanded = true;
    /**
     * Notified only from HeaderClickListener, not from setHeight; addStateListener does not check
     * for duplicates, so a listener added twice is called twice.
     */
    public ArrayList listeners = new ArrayList<ExpandStateListener>();
    /**
     * Set by a click that collapses and cleared by a click that expands; while it is set,
     * setHeight ignores every call.
     */
    public boolean animating = false;

    public ExpandableHeaderView(final Context context) {
        super(context);
        initViews(null);
    }

    public ExpandableHeaderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public ExpandableHeaderView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    public final void addStateListener(final ExpandStateListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public final void collapse() {
        if (!expanded) {
            return;
        }
        expanded = false;
        // Moves the content up by its own height plus 100 px so it ends fully under the headline.
        // The full exit duration is used only when starting from the maximum height; from a partly
        // dragged state a 100 ms animation finishes the move.
        contentView.animate().translationY((float) (-contentView.getHeight() - 100)).setDuration(getCurrentHeight() == getMaxHeight() ? this.getResources().getInteger(R.integer.haf_duration_material_defaults_exit) : 100L).setUpdateListener(this::onCollapseAnimationUpdate).start();
        this.icon.animate().rotationX(180).start();
    }

    @Override
    public final void expand() {
        if (expanded) {
            return;
        }
        expanded = true;
        contentView.animate().translationY(0f).setDuration(getCurrentHeight() == getMinHeight() ? this.getResources().getInteger(R.integer.haf_duration_material_defaults_enter) : 100L).setUpdateListener(this::onExpandAnimationUpdate).start();
        this.icon.animate().rotationX(0f).start();
    }

    /**
     * Shifts the draw order by one. With two children, drawing position 0 yields the content group
     * (index 1) and position 1 yields the headline (index 0), so the headline is painted on top of
     * the sliding content.
     */
    @Override
    public final int getChildDrawingOrder(final int childCount, final int i) {
        int index = i - 1;

        if (index < 0) {
            return childCount - 1;
        }

        return index;
    }

    @Override
    public final int getCurrentHeight() {
        // Adds the negative translation to the maximum height and clamps the result between
        // getMinHeight and getMaxHeight. Example: view height 300, group height 200 and no bottom
        // padding give max 300 and min 100; translationY -50 yields 250, and -250 is clamped to
        // 100.
        return Math.min(getMaxHeight(), Math.max((int) (getMaxHeight() + contentView.getTranslationY()), this.getMinHeight()));
    }

    @Override
    public final CoordinatorLayout.Behavior getBehavior() {
        return new ExpandBehaviour();
    }

    @Override
    public final int getMaxHeight() {
        return getHeight() - this.contentGroup.getPaddingBottom();
    }

    @Override
    public final int getMinHeight() {
        // What remains of the height without the content group, i.e. the part left when the
        // content is fully hidden.
        return getHeight() - this.contentGroup.getHeight();
    }

    public final void initViews(AttributeSet attrs) {
        this.setOrientation(VERTICAL);
        this.setChildrenDrawingOrderEnabled(true);
        View container = LayoutInflater.from(getContext()).inflate(R.layout.haf_expand_headline, this, false);
        container.setOnClickListener(new HeaderClickListener());
        this.addView(container);

        icon = this.findViewById(R.id.expand_header_icon);
        TextView text = this.findViewById(R.id.expand_header_text);

        if (attrs != null) {
            TypedArray atts = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableHeaderView);
            text.setText(atts.getString(R.styleable.ExpandableHeaderView_titleText));
            atts.recycle();
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        // Two children means the headline added in initViews plus exactly one child declared in
        // XML; that XML child becomes contentView.
        if (this.getChildCount() != 2) {
            throw new IllegalStateException("expected exactly one child view");
        }

        // set up elevation and background
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);

            v.setBackgroundColor(getResources().getColor(R.color.haf_tariff_exp_header_background));
            ViewCompat.setElevation(v, ViewCompat.getElevation(this));
        }

        // move the content view into a new group
        this.removeView((contentView = this.getChildAt(1)));
        View content = contentView;
        ViewGroup group = (ViewGroup) LayoutInflater.from(this.getContext()).inflate(R.layout.haf_expandable_header_content, this, false);

        ViewCompat.setElevation(group, ViewCompat.getElevation(this));
        group.addView(content);
        contentGroup = group;
        this.addView(group); // add as last
    }

    private void onCollapseAnimationUpdate(ValueAnimator updated) {
        if (getParent() instanceof CoordinatorLayout) {
            ((CoordinatorLayout) getParent()).dispatchDependentViewsChanged(this);
        }
    }

    private void onExpandAnimationUpdate(ValueAnimator updated) {
        if (getParent() instanceof CoordinatorLayout) {
            ((CoordinatorLayout) getParent()).dispatchDependentViewsChanged(this);
        }
    }

    @Override
    public final void setHeight(int h) {
        if (animating) {
            return;
        }

        // Converts a target height into a translation: with max 300 and h 220, the content moves
        // to -80.
        contentView.setTranslationY(-(getMaxHeight() - h));

        if (getParent() instanceof CoordinatorLayout) {
            ((CoordinatorLayout) getParent()).dispatchDependentViewsChanged(this);
        }

        // Reaching either bound sets expanded and the icon to match, so the next click toggles in
        // the right direction.
        if (getCurrentHeight() == getMinHeight()) {
            expanded = false;
            this.icon.animate().rotationX(180).start();
        }

        if (getCurrentHeight() == getMaxHeight()) {
            expanded = true;
            this.icon.animate().rotationX(0).start();
        }
    }

    public final class HeaderClickListener implements OnClickListener {

        @Override
        public final void onClick(final View v) {
            if (expanded) {
                animating = true;
                collapse();
                for (ExpandStateListener listener : (ArrayList<ExpandStateListener>) listeners) {
                    listener.onCollapsed();
                }
            } else {
                animating = false;
                expand();
                for (ExpandStateListener listener : (ArrayList<ExpandStateListener>) listeners) {
                    listener.onExpanded();
                }
            }
        }

    }

}
