/*
 * Holds the display data for one list row in public, mutable fields that callers fill directly,
 * and exposes them through final getters and presence checks. Subclasses may override
 * createAdapter, getJourneys and reset. Their defaults return the adapter field, return null and
 * do nothing.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.data.Journey;
import de.talnolor.data.Product;

import java.util.List;

/**
 * Datenquelle für eine Zeile einer Liste.
 */
public abstract class ListItemModel {
    /**
     * Each field starts as null or false. title and expanded have no initializer, so they also
     * start as null and false.
     */
    public Drawable icon = null;
    public CharSequence title;
    public boolean expanded;
    public String label = null;
    public CharSequence detailText = null;
    public CharSequence summary = null;
    public SpannableStringBuilder richText = null;
    public String contentDescription = null;
    public String accessibilityText = null;
    public JourneyWithLegs product = null;
    public String key = null;
    public StopLineListAdapter adapter = null;
    public boolean highlighted = false;
    public boolean clickable = false;
    public boolean enabled = false;

    /**
     * The context is not used here. The stored adapter, which may be null, is returned as is.
     */
    public RecyclerView.Adapter createAdapter(Context context) {
        return adapter;
    }

    public final CharSequence getTitle() {
        return title;
    }

    public final CharSequence getSummary() {
        return summary;
    }

    public final CharSequence getRichText() {
        return richText;
    }

    public final CharSequence getContentDescription() {
        return contentDescription;
    }

    public final CharSequence getDetailText() {
        return detailText;
    }

    public final Drawable getIcon() {
        return icon;
    }

    /**
     * The product field is a JourneyWithLegs, returned here under its Product type.
     */
    public final Product getProduct() {
        return product;
    }

    public final CharSequence getAccessibilityText() {
        return accessibilityText;
    }

    public final CharSequence getLabel() {
        return label;
    }

    public final String getKey() {
        return key;
    }

    public final boolean hasSummary() {
        return summary != null;
    }

    /**
     * Stricter than the other presence checks: an empty rich text counts as absent. An empty
     * summary or label still counts as present, because those checks only test for null.
     */
    public final boolean hasRichText() {
        return richText != null && richText.length() > 0;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean hasContentDescription() {
        return contentDescription != null;
    }

    public final boolean isExpanded() {
        return expanded;
    }

    public final boolean hasDetailText() {
        return detailText != null;
    }

    public final boolean hasIcon() {
        return icon != null;
    }

    public final boolean isClickable() {
        return clickable;
    }

    public final boolean isHighlighted() {
        return highlighted;
    }

    public final boolean hasAccessibilityText() {
        return accessibilityText != null;
    }

    public final boolean hasLabel() {
        return label != null;
    }

    /**
     * Rows without journeys keep this null default, so callers must handle null and not only an
     * empty list.
     */
    public List<Journey> getJourneys() {
        return null;
    }

    public void reset() {
    }
}
