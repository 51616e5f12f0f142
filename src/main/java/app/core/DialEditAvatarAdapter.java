/*
 * Adapts the dial location adapter for avatar editing. Positions from count onward get
 * take-me-there item views, and the position equal to items.size() maps to an empty candidate. The
 * center view shows avatarDrawable with edit highlighting, and clicking it calls onBackClicked.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.ui.view.DialCenterView;
import de.talnolor.ui.view.DialTakeMeThereItemView;

/**
 * Dial adapter whose center item shows the current avatar.
 */
public final class DialEditAvatarAdapter extends DialLocationAdapter {

    public Drawable avatarDrawable;

    public DialEditAvatarAdapter(Context context, int menuItemCount) {
        super(context, menuItemCount);
    }

    @Override
    public final SmartLocationCandidate getItem(int position) {
        // items.size() is one past the last stored item, so that slot yields an empty candidate
        // instead of delegating to the superclass.
        return (position == items.size()) ? SmartLocationCandidate.getEmpty() : super.getItem(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Positions below count are rendered by the superclass. The others reuse convertView as a
        // take-me-there view or create a new one.
        if (position < count) {
            view = super.getView(position, convertView, parent);
        }
        else {
            DialTakeMeThereItemView dialTakeMeThereItemView = (convertView != null) ? (DialTakeMeThereItemView) convertView : new DialTakeMeThereItemView(context);
            dialTakeMeThereItemView.setItem(getItem(position));
            view = dialTakeMeThereItemView;
        }
        ((DialTakeMeThereItemView) view).setHighlighting(position > items.size() ? HighlightState.HIGHLIGHTING_OFF : HighlightState.HIGHLIGHTING_EDIT);
        return view;
    }

    @Override
    public final DialCenterView getDialView(View convertView) {
        // Reuses convertView only when it already is a DialCenterView. The title is cleared so
        // that only the avatar image shows.
        DialCenterView dialCenterView = (convertView instanceof DialCenterView) ? (DialCenterView) convertView : new DialCenterView(context);
        dialCenterView.setTitle("");
        dialCenterView.setImage(avatarDrawable);
        dialCenterView.setHighlighting(HighlightState.HIGHLIGHTING_EDIT);
        dialCenterView.setOnClickListener(this::onBackClicked);
        dialCenterView.setContentDescription(context.getString(R.string.haf_kids_descr_dial_edit_avatar));
        return dialCenterView;
    }

}
