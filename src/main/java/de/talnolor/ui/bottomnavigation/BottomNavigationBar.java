/*
 * Horizontal bar of equally weighted tabs, rebuilt from a LiveData list of NavigationMenuEntry
 * items. The LiveData is observed only while the view is attached, and each emission clears the
 * tabs, recreates them and reapplies the remembered selection. Tabs are found by position:
 * indexOfTag matches a tag against the current LiveData value, so the tabs list must keep the same
 * order as that value. A selection change deselects the previous tab, selects the new one, and can
 * report selected, reselected or unselected tags to a TabSelectedListener.
 */
package de.talnolor.ui.bottomnavigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.core.FixedBottomNavigationTab;
import de.talnolor.android.R;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationBar extends LinearLayout {

    static {
        new LinearOutSlowInInterpolator();
    }

    /**
     * Parallel to entries.getValue(): the tab at position i shows menu entry i, as built by
     * updateEntries.
     */
    public ArrayList<BottomNavigationTab> tabs = new ArrayList<>();
    public boolean activeAnimation;
    /**
     * Tag last requested through selectTab, or null after an unknown tag. It locates the tab to
     * deselect and restores the selection after a rebuild.
     */
    public String selectedTag;
    public int animationDuration = DEFAULT_ANIMATION_DURATION;

    private static final int DEFAULT_ANIMATION_DURATION = 200;

    /**
     * In external mode the tab for externalTag is highlighted, while selectedTag still records the
     * requested tag.
     */
    public boolean external = false;
    public String externalTag;

    public LiveData<List<NavigationMenuEntry>> entries;
    public final Observer<List<NavigationMenuEntry>> entriesObserver = this::updateEntries;

    public TabSelectedListener tabSelectedListener;

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (entries != null) {
            // observeForever is not bound to a lifecycle, so observation follows attach and detach
            // here. Observing also delivers the current value if one is set, which rebuilds the
            // tabs.
            entries.observeForever(entriesObserver);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (entries != null) {
            entries.removeObserver(entriesObserver);
        }
    }

    public void setEntries(LiveData<List<NavigationMenuEntry>> liveData) {
        // Runs on the UI thread. The old observer is removed only when attached, because that is
        // the only state in which it was registered.
        AppUtils.runOnUiThread(() -> {
            if (isAttachedToWindow() && entries != null) {
                entries.removeObserver(entriesObserver);
            }
            entries = liveData;
            if (isAttachedToWindow()) {
                entries.observeForever(entriesObserver);
            }
        });
    }

    public void setExternal(boolean external, String externalTag) {
        this.external = external;
        this.externalTag = externalTag;
    }

    public void setTabSelectedListener(TabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.BottomNavigationBar, 0, 0);

        // activeAnimation defaults to true when the attribute is absent, including when attrs is
        // null through the one-argument constructor.
        activeAnimation = ta.getBoolean(R.styleable.BottomNavigationBar_activeAnimation, true);
        setAnimationDuration(DEFAULT_ANIMATION_DURATION);
        ta.recycle();
    }

    public final void initView() {
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.haf_bottom_navigation_height)
                )
        );
        setLayoutParams(param);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public final void updateEntries(List<NavigationMenuEntry> menuEntries) {
        tabs.clear();
        removeAllViews();
        if (menuEntries == null || menuEntries.isEmpty()) {
            return;
        }

        for (NavigationMenuEntry entry : menuEntries) {
            addEntryTab(new FixedBottomNavigationTab(getContext()), entry);
        }

        if (!tabs.isEmpty()) {
            // The rebuild reselects without notifying the listener. In external mode a non-null
            // external tag wins over selectedTag.
            String tag = external && externalTag != null ? externalTag : selectedTag;
            selectTab(tag, false, false);
        }

    }

    public final int indexOfTag(String tag) {
        List<NavigationMenuEntry> menuItems = entries.getValue();
        if (menuItems == null) {
            return -1;
        }
        for (int i = 0; i < menuItems.size(); i++) {
            String itemTag = menuItems.get(i).getTag();
            // The first match wins, so duplicate tags resolve to the earliest position. The tag
            // must be non-null.
            if (tag.equals(itemTag)) {
                return i;
            }
        }
        return -1;
    }

    public final void addEntryTab(FixedBottomNavigationTab tab, NavigationMenuEntry entry) {
        LayoutParams param = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1
        );
        tab.setLayoutParams(param);
        tab.bindEntry(entry);
        tab.setOnClickListener(this::onTabClick);
        // The tab is added to the list and as a child at the same time, keeping list index and
        // entry position aligned.
        tabs.add(tab);
        addView(tab);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.BottomNavigationBar, 0, 0);
        activeAnimation = ta.getBoolean(R.styleable.BottomNavigationBar_activeAnimation, true);
        ta.recycle();
    }

    private void onTabClick(View view) {
        BottomNavigationTab bottomNavigationTab = (BottomNavigationTab) view;
        // A click passes updateIndicator as true so the listener is told, unlike a rebuild.
        selectTab(bottomNavigationTab.entry.getTag(), true, false);
    }

    public final void selectTab(String tag, boolean updateIndicator, boolean forced) {
        int prevIndex = -1;

        if (selectedTag != null) {
            prevIndex = indexOfTag(selectedTag);
            if (prevIndex != -1) {
                BottomNavigationTab prevTab = tabs.get(prevIndex);
                prevTab.deselect(animationDuration, activeAnimation);
            }
        }

        // A null tag only clears the previous highlight; selectedTag keeps its old value.
        if (tag == null) {
            return;
        }

        int index = indexOfTag(tag);

        if (index < 0) {
            // For an unknown tag the previous tab is already deselected, and nothing is
            // highlighted.
            selectedTag = null;
            return;
        }

        if (!external) {
            BottomNavigationTab newTab = tabs.get(index);
            newTab.select(animationDuration, activeAnimation);
        } else if (externalTag != null) {
            int extIndex = indexOfTag(externalTag);
            if (extIndex >= 0) {
                BottomNavigationTab newTab = tabs.get(extIndex);
                newTab.select(animationDuration, activeAnimation);
            }
        }
        selectedTag = tag;

        if (updateIndicator) {
            List<NavigationMenuEntry> menuItems = entries.getValue();
            if (tabSelectedListener != null && menuItems != null) {
                String newSelectedTag = menuItems.get(index).getTag();
                if (forced) {
                    tabSelectedListener.onTabSelected(getContext(), newSelectedTag);
                } else {
                    // Example: with "home" at 0 selected, clicking "map" at 2 deselects tab 0 and
                    // selects tab 2. It then calls onTabSelected("map") followed by
                    // onTabUnselected("home"). Clicking "map" again replays the animations and
                    // calls only onTabReselected. forced skips this check and always reports
                    // onTabSelected.
                    if (prevIndex == index) {
                        tabSelectedListener.onTabReselected(getContext(), newSelectedTag);
                    } else {
                        tabSelectedListener.onTabSelected(getContext(), newSelectedTag);
                        if (prevIndex != -1) {
                            String prevUnselectedTag = menuItems.get(prevIndex).getTag();
                            tabSelectedListener.onTabUnselected(getContext(), prevUnselectedTag);
                        }
                    }
                }
            }
        }
    }

    public interface TabSelectedListener {
        void onTabSelected(Context context, String tag);

        void onTabReselected(Context context, String tag);

        void onTabUnselected(Context context, String tag);
    }

}
