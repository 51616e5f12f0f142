/*
 * Queues tooltips for one window and shows at most one at a time. Each entry's key must appear in
 * the keys string array of the given resources, and its text and limit are read from the same
 * index in parallel arrays. showNextTooltip sorts the queue by priority and displays the first
 * item that passes shouldShow. Closing through the button, or a dismissal by key, raises that
 * item's shown count, removes it from the queue and shows the next item. The showing flag and
 * currentView together track the displayed tooltip.
 */
package de.talnolor.tooltip;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.android.R;

import app.core.AppConfig;
import app.core.IndexedKeys;
import app.core.StringUtils3;
import app.core.TooltipDetachListener;
import app.core.TooltipResources;

import java.util.Arrays;
import java.util.PriorityQueue;

public final class TooltipManager {

    public final Window window;
    public final Context context;
    public final TooltipResources resourceIds;
    /**
     * Holds every added item, shown or not; items leave only on close, a matching dismissal, or
     * clearAll.
     */
    public final PriorityQueue<TooltipItem> queue = new PriorityQueue<>();

    /**
     * While true, showNextTooltip returns early, so showing must be cleared (by dismissCurrent or
     * a close) before the queue can advance.
     */
    public boolean showing;
    public TooltipView currentView;

  
    public TooltipManager(@NonNull Window window, @NonNull TooltipResources resourceIds) {
        this.window = window;
        this.context = window.getContext();
        this.resourceIds = resourceIds;
    }

  
    /**
     * Targeted entries get priority 0 and are anchored by resource id.
     */
    public final void addTargetedById(int anchorId, @NonNull String key) {
        addEntry(anchorId, 0, null, TooltipItem.TOOLTIP_KIND_TARGETED, key, null);
    }

  
    /**
     * Same as addTargetedById but anchored by view tag; priority is 0 here as well.
     */
    @NonNull
    public final TooltipManager addTargetedByTag(@NonNull String key, @NonNull String tag) {
        return addEntry(0, 0, null, TooltipItem.TOOLTIP_KIND_TARGETED, key, tag);
    }

  
    /**
     * Normal, untargeted entries carry the caller's priority.
     */
    @NonNull
    public final TooltipManager addTooltip(int priority, @NonNull String key) {
        return addEntry(0, priority, null, TooltipItem.TOOLTIP_KIND_NORMAL, key, null);
    }

  
    /**
     * Does nothing unless the TOOLTIPS_ENABLED config flag is true. The queue is copied and sorted
     * because iterating a PriorityQueue is not in priority order; priorities 5, 1, 3 are tried as
     * 1, 3, 5. If no item passes shouldShow, nothing is shown and showing stays false.
     */
    public final void showNextTooltip() {
        if (!AppConfig.getInstance().getBoolean("TOOLTIPS_ENABLED", false) || showing) return;

        // Removes any leftover view and resets showing before the next item is chosen.
        dismissCurrent();

        TooltipItem[] ordered = queue.toArray(new TooltipItem[0]);
        Arrays.sort(ordered);
        for (TooltipItem item : ordered) {
            if (item.shouldShow(window)) {
                showing = true;
                // The dismiss callback sends target touches back into dismissByKey.
                currentView = TooltipViewFactory.createTooltipView(window, item, this::dismissByKey);
                currentView.findViewById(R.id.tooltip_close_button)
                        .setOnClickListener(v -> onCloseClicked(item, v));
                break;
            }
        }
    }

  
    @NonNull
    public final TooltipManager clearAll() {
        if (currentView != null) {
            dismissCurrent();
        }
        queue.clear();
        return this;
    }

    /**
     * The close button always counts as one showing, so the tooltip can reappear only until its
     * limit is reached; the old view is removed by dismissCurrent inside showNextTooltip.
     */
    private void onCloseClicked(TooltipItem item, View closeBtn) {
        item.incrementShownCount(context);
        queue.remove(item);
        showing = false;
        showNextTooltip();
    }

    /**
     * Acts only when the key belongs to a queued item and is also the key of the view on screen; a
     * key for a queued item that is not displayed is ignored.
     */
    public final void dismissByKey(String key) {
        TooltipItem item = null;
        for (TooltipItem i : queue) {
            if (key.equals(i.key)) {
                item = i;
                break;
            }
        }
        if (item == null) return;

        if (currentView != null && key.equals(currentView.tooltipKey)) {
            item.incrementShownCount(context);
            queue.remove(item);
            showing = false;
            showNextTooltip();
        }
    }

  
    /**
     * An attached view is removed from the window manager at once; a view not yet attached gets a
     * TooltipDetachListener instead. In both cases the reference and the flag are reset.
     */
    public final void dismissCurrent() {
        if (currentView != null) {
            TooltipView v = currentView;
            if (v.isAttachedToWindow()) {
                WindowManager wm = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
                if (wm == null) throw new IllegalStateException("WindowManager is not available");
                wm.removeView(v);
            } else {
                v.addOnAttachStateChangeListener(new TooltipDetachListener(v));
            }
            currentView = null;
        }
        showing = false;
    }

    /**
     * position is the index found in the keys array; a shorter texts array throws rather than
     * returning a wrong entry.
     */
    public final String getTooltipText(int position) {
        String[] texts = context.getResources().getStringArray(resourceIds.textsResId);
        if (texts.length <= position) {
            throw new IllegalArgumentException(IndexedKeys.buildKey("No tooltip text is set at index ", position));
        }
        return texts[position];
    }

    /**
     * Same index rule as getTooltipText, checked against the limits array.
     */
    public final int getLimit(int position) {
        int[] limits = context.getResources().getIntArray(resourceIds.limitsResId);
        if (limits.length <= position) {
            throw new IllegalArgumentException(IndexedKeys.buildKey("No tooltip limit is set at index ", position));
        }
        return limits[position];
    }

    /**
     * The key is found by a linear scan, and the first match wins, so a key listed twice in the
     * resource maps to its first index. flag sets the kind and also the theme: the plain theme for
     * TOOLTIP_KIND_NORMAL and the targeted theme for any other value. Only one anchor form is
     * kept: the view if given, else the tag, else the id.
     */
    public final TooltipManager addEntry(
            int anchorId,
            int priority,
            @Nullable View anchorView,
            int flag,
            @NonNull String key,
            @Nullable String anchorTag
    ) {
        String[] keys = context.getResources().getStringArray(resourceIds.keysResId);
        int index = -1;
        for (int i = 0; i < keys.length; i++) {
            if (key.equals(keys[i])) {
                index = i;
                break;
            }
        }

        if (index < 0) {
            throw new IllegalArgumentException(StringUtils3.concat("Key not found: ", key));
        }

        TooltipItem item;
        if (anchorView != null) {
            item = new TooltipItem(
                    key,
                    getTooltipText(index),
                    getLimit(index),
                    flag,
                    anchorView,
                    0,
                    null,
                    flag == TooltipItem.TOOLTIP_KIND_NORMAL
                            ? R.style.HaConTheme_Tooltip
                            : R.style.HaConTheme_Tooltip_Targeted,
                    priority
            );
        } else if (anchorTag != null) {
            item = new TooltipItem(
                    key,
                    getTooltipText(index),
                    getLimit(index),
                    flag,
                    null,
                    0,
                    anchorTag,
                    flag == TooltipItem.TOOLTIP_KIND_NORMAL
                            ? R.style.HaConTheme_Tooltip
                            : R.style.HaConTheme_Tooltip_Targeted,
                    priority
            );
        } else {
            item = new TooltipItem(
                    key,
                    getTooltipText(index),
                    getLimit(index),
                    flag,
                    null,
                    anchorId,
                    null,
                    flag == TooltipItem.TOOLTIP_KIND_NORMAL
                            ? R.style.HaConTheme_Tooltip
                            : R.style.HaConTheme_Tooltip_Targeted,
                    priority
            );
        }

        // Duplicates are not rejected; adding the same key twice queues two items.
        queue.add(item);
        return this;
    }
}
