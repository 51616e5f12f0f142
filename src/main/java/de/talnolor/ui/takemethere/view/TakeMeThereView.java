/*
 * Shows a horizontal row of quick-access location tiles that rebuilds itself from the live
 * location history. Attaching to a window registers historyObserver, and detaching removes it;
 * each change replaces every child with tiles built by TakeMeThereItemView.create. Taps and edits
 * on the tiles go through listeners created in init() that read the outer listeners set by
 * setListener at call time. The padding captured in init() is the base for the right-to-left
 * divider adjustment.
 */
package de.talnolor.ui.takemethere.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.ViewUtils;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import de.talnolor.android.R;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.data.history.SmartLocationResourceProvider;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;

import app.core.AppConfig;

import java.util.List;

public class TakeMeThereView extends LinearLayoutCompat {
    /**
     * Internal forwarders given to every tile. They look up editListener and listener only when
     * invoked, so setListener works even after the tiles exist.
     */
    public TakeMeThereItemView.EditItemClickListener itemEditListener;
    public OnClickListener itemClickListener;
    public ItemClickListener listener;
    public TakeMeThereItemView.EditItemClickListener editListener;
    public int itemTextColor;
    public boolean dragAndDropStyle;

    public String type;

    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

    /**
     * Read once per instance; while fewer items than this are shown, an extra empty "add" tile is
     * appended.
     */
    public final int maxItemCount = AppConfig.getInstance().getTakeMeThereMaxItemCount();

    public TakeMeThereView(Context context) {
        super(context);
        init(null);
    }

    public TakeMeThereView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(attributeSet);
    }

    public TakeMeThereView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(attributeSet);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // observeForever is not bound to a lifecycle, so the matching removeObserver in
        // onDetachedFromWindow is required to stop updates to a detached view.
        AppUtils.runOnUiThread(() -> History.getQuickAccessLocationHistory().getLiveItems().observeForever(historyObserver));
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        History.getQuickAccessLocationHistory().getLiveItems().removeObserver(historyObserver);
    }

    @Override
    public final boolean hasDividerBeforeChildAt(int childIndex) {
        // In right-to-left layouts a divider goes before a child only if that child or any later
        // one is visible and middle dividers are enabled.
        return ViewUtils.isLayoutRtl(this) ? hasVisibleChildFrom(childIndex) : super.hasDividerBeforeChildAt(childIndex);
    }

    public final boolean hasVisibleChildFrom(int start) {
        if ((getShowDividers() & SHOW_DIVIDER_MIDDLE) != 0) {
            for (int i = start; i < getChildCount(); i++) {
                if (getChildAt(i).getVisibility() != View.GONE) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL && (getShowDividers() & SHOW_DIVIDER_MIDDLE) != 0) {
            // The stored padding from init() is used rather than the current padding, so repeated
            // calls do not shrink the left padding again and again. The left padding is reduced by
            // one divider width.
            setGravity(Gravity.LEFT);
            setPadding(paddingLeft - getDividerDrawable().getIntrinsicWidth(), paddingTop, paddingRight, paddingBottom);
        }
    }

    public static Context getContextForItems(TakeMeThereView takeMeThereView) {
        return takeMeThereView.getContext();
    }

    public static Context getContextForEmpty(TakeMeThereView takeMeThereView) {
        return takeMeThereView.getContext();
    }

    public void setListener(ItemClickListener listener, TakeMeThereItemView.EditItemClickListener editItemClickListener, String type) {
        this.listener = listener;
        this.editListener = editItemClickListener;
        this.type = type;
    }

    public final Observer<List<HistoryItem<SmartLocation>>> historyObserver = list -> {
        // Every update discards all tiles and builds new ones from the list.
        removeAllViews();

        SmartLocationResourceProvider provider = new SmartLocationResourceProvider(getContext());

        // A null or empty history shows the provider's template items instead.
        boolean displayTemplate = list == null || list.isEmpty();
        int limit = displayTemplate ? provider.getTemplateItems().size() : list.size();

        for (int i = 0; i < limit; i++) {
            SmartLocationCandidate candidate = displayTemplate ? provider.getTemplateItems().get(i) : list.get(i).getData();
            TakeMeThereItemView item = TakeMeThereItemView.create(getContextForItems(this), candidate, this, itemTextColor, dragAndDropStyle);
            item.setEditItemClickListener(itemEditListener);
            // The drag-and-drop tag is 0 for template tiles and the candidate's location for real
            // history entries.
            item.setTag(R.id.tag_drag_and_drop, displayTemplate ? 0 : candidate.getLocation());
            addView(item);
        }

        // For example, with a maximum of 4 and 3 history items, 3 tiles plus one empty tile are
        // shown. The loop above does not cap the count, so 5 items with a maximum of 4 give 5
        // tiles and no empty tile.
        if (limit < maxItemCount) {
            TakeMeThereItemView item = TakeMeThereItemView.create(getContextForEmpty(this), SmartLocationCandidate.getEmpty(), this, itemTextColor, dragAndDropStyle);
            item.setEditItemClickListener(itemEditListener);
            addView(item);
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // This goes to the tile's overridden setOnClickListener, so onItemSelected only runs
            // for complete candidates.
            child.setOnClickListener(itemClickListener);
        }
    };

    public final void init(AttributeSet attributeSet) {
        setOrientation(LinearLayoutCompat.HORIZONTAL);

        // Captured before any right-to-left adjustment, so these hold the padding from the layout.
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();
        paddingTop = getPaddingTop();

        itemEditListener = item -> {
            if (editListener != null) {
                editListener.onEdit(item);
            }
        };
        itemClickListener = this::onItemSelected;

        TypedArray array = getContext().getTheme().obtainStyledAttributes(attributeSet, R.styleable.TakeMeThereView, 0, 0);
        try {
            itemTextColor = array.getColor(R.styleable.TakeMeThereView_haf_itemTextColor, ContextCompat.getColor(getContext(), R.color.haf_text_normal));
            dragAndDropStyle = array.getBoolean(R.styleable.TakeMeThereView_item_style_drag_and_drop, false);
        } finally {
            // The styled attributes are recycled in finally so they are released even if reading a
            // value throws.
            array.recycle();
        }
    }

    private void onItemSelected(View v) {
        if (v instanceof TakeMeThereItemView && listener != null) {
            // Records the selection with the type given in setListener before forwarding the
            // tile's candidate.
            Webbug.trackEvent("takemethere-selected", new Webbug.Attribute("type", type));
            SmartLocationCandidate candidate = ((TakeMeThereItemView) v).candidate;
            listener.onItemClick(v, candidate);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View origin, SmartLocationCandidate candidate);
    }
}
