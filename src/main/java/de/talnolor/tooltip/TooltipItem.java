/*
 * Describes one queued tooltip: its persisted key, text, display limit, kind, anchor and priority.
 * resolveTargetRect finds the anchor's on-screen rectangle by trying a direct view, then tagged
 * views, then a view id. shouldShow combines that rectangle with a per-key counter in the default
 * shared preferences, and incrementShownCount raises the same counter after a tooltip is closed.
 * Items order by priority, so a sorted array puts lower values first.
 */
package de.talnolor.tooltip;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.preference.PreferenceManager;

import de.talnolor.android.R;
import de.talnolor.utils.ViewUtils;

import app.core.StringBuilderFactory;

public final class TooltipItem implements Comparable<TooltipItem> {

    /**
     * Normal tooltips float without a target; targeted ones need a resolvable anchor and can be
     * dismissed by touching it.
     */
    static final int TOOLTIP_KIND_NORMAL = 1;
    static final int TOOLTIP_KIND_TARGETED = 2;
    public final String anchorTag;
    public final View anchorView;
    public final int anchorId;
    public final String text;
    public final int limit;
    public final String key;
    public final int kind;
    public final int priority;
    /**
     * Used both as the theme for inflating the tooltip and as its window animation style.
     */
    public int themeRes;

    /**
     * @param key Tooltip key.
     * @param text Tooltip text.
     * @param limit Maximum number of times the tooltip is shown.
     * @param kind Tooltip kind.
     * @param anchorView View to anchor.
     * @param anchorId Resource id of the anchor view, or 0.
     * @param anchorTag Tag of the anchor view, or null.
     * @param themeRes Tooltip theme resource.
     * @param priority Tooltip priority.
     */
    public TooltipItem(
            @NonNull String key,
            @NonNull String text,
            int limit,
            int kind,
            @Nullable View anchorView,
            int anchorId,
            @Nullable String anchorTag,
            @StyleRes int themeRes,
            int priority
    ) {
        this.key = key;
        this.text = text;
        this.limit = limit;
        this.kind = kind;
        this.anchorView = anchorView;
        this.anchorId = anchorId;
        this.anchorTag = anchorTag;
        this.themeRes = themeRes;
        this.priority = priority;
    }

    /**
     * A set anchorView always wins, even if it has no visible area. Otherwise the first VISIBLE
     * tagged view with a visible rect is used, and the id lookup runs only when no tagged view
     * matched. With a null window only the anchorView path is possible and the offset is skipped.
     */
    public final boolean resolveTargetRect(@Nullable Window window, @NonNull Rect outRect) {
        boolean success = false;

        if (anchorView != null) {
            success = anchorView.getGlobalVisibleRect(outRect);
        } else if (window != null) {
            if (anchorTag != null) {
                for (View view : ViewUtils.findViewsByTag(window.getDecorView(), anchorTag)) {
                    if (view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(outRect)) {
                        success = true;
                        break;
                    }
                }
                
            }
            if (!success) {
                View target = (anchorId != 0) ? window.findViewById(anchorId) : null;
                
                if (target != null) {
                    success = target.getGlobalVisibleRect(outRect);
                }
            }
        }

        // getGlobalVisibleRect is relative to the window's root, so adding the decor view's screen
        // position yields screen coordinates, which TooltipView compares with raw touch
        // coordinates.
        if (success && window != null) {
            int[] decorLocation = new int[2];
            window.getDecorView().getLocationOnScreen(decorLocation);
            outRect.offset(decorLocation[0], decorLocation[1]);
        }

        return success;
    }

    /**
     * Compares priority only, so items of equal priority tie and their relative order is not
     * fixed.
     */
    @Override
    public final int compareTo(@NonNull TooltipItem o) {
        return Integer.compare(this.priority, o.priority);
    }

    /**
     * The counter key is "tooltip_" plus key and defaults to 0, so with limit 3 the tooltip shows
     * while the count is 0, 1 or 2. Targeted tooltips also need an anchor whose visible rect
     * reaches the minimum target size in both dimensions; that check is skipped once the limit is
     * reached.
     */
    public final boolean shouldShow(@NonNull Window window) {
        Context context = window.getContext();
        int shownCount = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(StringBuilderFactory.createBuilder("tooltip_").append(key).toString(), 0);
        boolean limitOk = (shownCount < limit);

        boolean viewValid = true;
        if (limitOk && kind == TOOLTIP_KIND_TARGETED) {
            int minSizePx = context.getResources().getDimensionPixelSize(R.dimen.tooltip_target_min_size);
            Rect targetRect = new Rect();

            viewValid = resolveTargetRect(window, targetRect)
                    && (targetRect.height() >= minSizePx)
                    && (targetRect.width() >= minSizePx);
        }

        return limitOk && viewValid;
    }

    /**
     * Writes the same "tooltip_"-prefixed key that shouldShow reads, so each close counts toward
     * the limit on the next check.
     */
    public final void incrementShownCount(@NonNull Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int count = prefs.getInt(StringBuilderFactory.createBuilder("tooltip_").append(key).toString(), 0);
        prefs.edit()
                .putInt(StringBuilderFactory.createBuilder("tooltip_").append(key).toString(), count + 1)
                .apply();
    }
}
