/*
 * Builds one tappable quick-access location tile for a candidate location: an optional name, an
 * icon and an accessibility description. Inflation runs a constructor, which calls init() to wire
 * the internal click and long-click handlers; create() then assigns the candidate and fills the
 * views. A tap on an incomplete candidate goes to the edit listener, and a tap on a complete one
 * goes to the click listener stored by the overridden setOnClickListener. The dragHovered flag
 * feeds an extra drawable state, and the MapLifecycle callbacks toggle that flag.
 */
package de.talnolor.ui.takemethere.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.utils.ViewUtils;

import app.core.AppConfig;
import app.core.MapLifecycle;
import app.core.TextConcat;

public class TakeMeThereItemView extends LinearLayout implements MapLifecycle {
    public SmartLocationCandidate candidate;
    public static final int[] DRAG_HOVERED_STATE_SET = {R.attr.state_drag_hovered};
    public boolean dragHovered = false;

    public TakeMeThereItemView(Context context) {
        super(context);
        init();
    }

    public TakeMeThereItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public TakeMeThereItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    public static TakeMeThereItemView create(Context context, SmartLocationCandidate candidate, TakeMeThereView parent, int textColor, boolean isDragAndDropStyle) {
        // The layout root must be a TakeMeThereItemView for this cast to succeed. Passing the
        // parent with attachToRoot false gives the view the parent's layout params without adding
        // it, so the caller adds it later.
        TakeMeThereItemView view = (TakeMeThereItemView) LayoutInflater.from(context).inflate(isDragAndDropStyle ? R.layout.haf_takemethere_item_draganddrop : R.layout.haf_takemethere_item, parent, false);
        view.candidate = candidate;

        TextView text = view.findViewById(R.id.text_takemethere_name);
        // The name label is filled only when the config flag is set; otherwise the text view is
        // left as the layout defines it.
        if (text != null && AppConfig.getInstance().getBoolean("TAKEMETHERE_ITEM_NAME_VISIBLE", false)) {
            ViewUtils.setTextAndVisibility(text, candidate.getTitle() != null ? candidate.getTitle() : view.getContext().getString(R.string.haf_takemethere_empty_text));
            text.setTextColor(textColor);
        }

        ImageView image = view.findViewById(R.id.image_takemethere_icon);
        if (image != null) {
            Drawable icon = candidate.getDrawable(view.getContext());
            // A candidate without its own drawable falls back to the generic "add" icon.
            if (icon == null) {
                icon = ContextCompat.getDrawable(view.getContext(), R.drawable.haf_ic_takemethere_add);
            }
            image.setImageDrawable(icon);
        }

        // This must run again here because init() ran during inflation, when candidate was still
        // null, and so set the generic "add item" description.
        view.setContentDescription(view.buildContentDescription());

        return view;
    }

    private void onItemClick(View view) {
        if (candidate != null) {
            // An incomplete candidate opens the edit flow instead of the selection, so the outer
            // listener only ever sees complete candidates. The inner null check on candidate
            // repeats the outer one.
            if (!candidate.isComplete()) {
                if (candidate != null && editItemClickListener != null) {
                    editItemClickListener.onEdit(candidate);
                }
            } else if (clickListener != null) {
                this.clickListener.onClick(this);
            }
        }
    }

    private boolean onItemLongClick(View view) {
        if (candidate != null && editItemClickListener != null) {
            editItemClickListener.onEdit(candidate);
        }
        // Returning true marks the long click as consumed, so no ordinary click is fired after it.
        return true;
    }

    @Override
    public final void start() {
        setDragHovered(false);
    }

    @Override
    public final void resume() {
        setDragHovered(true);
    }

    @Override
    public final void pause() {
        setDragHovered(false);
    }

    @Override
    public final void stop() {
        setDragHovered(true);
    }

    @Override
    public final boolean isRunning() {
        setDragHovered(false);
        if (candidate == null || !candidate.isComplete()) {
            if (candidate != null && editItemClickListener != null) {
                editItemClickListener.onEdit(candidate);
            }
            return false;
        }
        return true;
    }

    public final CharSequence buildContentDescription() {
        // Without a usable title, the generic "add item" text is used. Otherwise the title is
        // used, extended by the location. For example, title "Home" with a location whose
        // toString() is "Main St" gives "Home Main St". If toString() equals the title, just
        // "Home" is used. With no location, the "empty" string is appended.
        String contentDescription;
        if (candidate == null || candidate.getTitle() == null) {
            contentDescription = getContext().getString(R.string.haf_descr_takemethere_add_item);
        } else {
            contentDescription = candidate.getTitle();
            if (candidate.getLocation() != null) {
                if (!candidate.getTitle().equals(candidate.getLocation().toString()))
                    contentDescription = TextConcat.concat(contentDescription, " ").append(candidate.getLocation()).toString();
            } else {
                contentDescription = TextConcat.concat(contentDescription, " ").append(getContext().getString(R.string.haf_descr_takemethere_empty_text)).toString();
            }
        }
        return contentDescription;
    }

    public final void init() {
        setClickable(true);
        // super is called here on purpose, because the overridden setOnClickListener only stores
        // the outer listener. External callers therefore can never replace this internal routing.
        super.setOnClickListener(this::onItemClick);
        setOnLongClickListener(this::onItemLongClick);

        setContentDescription(buildContentDescription());
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState;
        if (dragHovered) {
            // One extra slot is reserved because mergeDrawableStates needs free room in the array
            // for the merged drag-hovered state.
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, DRAG_HOVERED_STATE_SET);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }

        return drawableState;
    }

    public void setDragHovered(boolean isDragHovered) {
        this.dragHovered = isDragHovered;
        // Rebuilds the drawable state so that the background selector reflects the new flag.
        refreshDrawableState();
    }

    public EditItemClickListener editItemClickListener;
    public OnClickListener clickListener;

    public void setEditItemClickListener(EditItemClickListener editItemClickListener) {
        this.editItemClickListener = editItemClickListener;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }


    public interface EditItemClickListener {
        void onEdit(SmartLocationCandidate candidate);
    }
}
