/*
 * Shows one history location in the drag-and-drop menu, with a favorite button. The constructors
 * inflate the shared list-item layout and look up the button, title and icon. bind must run before
 * a favorite click, because the click handler reads the location that bind stores. The base class
 * supplies the drag-hovered drawable state.
 */
package de.talnolor.ui.draganddrop.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.utils.ViewUtils;

import app.core.FavoriteDialogs;

/**
 * List item view for a history location in the drag-and-drop menu, with a favorite button.
 */
public class DragAndDropHistoryItemView extends DragAndDropListItemView {

	public HistoryItem<SmartLocation> historyItem;
	public ImageButton favoriteButton;
	public TextView titleView;
	public ImageView iconView;
	public SmartLocation location;

	public DragAndDropHistoryItemView(Context context) {
		super(context);
		initViews();
	}

	public DragAndDropHistoryItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public DragAndDropHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	/**
	 * Stores the item and its location, fills the title and icon, and builds an accessibility
	 * description from the title plus a yes or no favorite phrase.
	 */
	public final void bind(Context context, HistoryItem<SmartLocation> historyItem) {
		this.historyItem = historyItem;

		// findViewById returns null when the layout lacks the id, so every use of the button is
		// guarded.
		if (favoriteButton != null) {
			favoriteButton.setOnClickListener(this::onFavoriteClick);
		}

		location = historyItem.getData();
		ViewUtils.setTextAndVisibility(titleView, location.getTitle());
		iconView.setImageDrawable(location.getDrawable(context));

		// The description takes the favorite flag from the bound item, while the button below asks
		// History about the location.
		setContentDescription(location.getTitle() + " " + getContext().getString(R.string.haf_descr_favorite,
				this.historyItem.isFavorite() ? getContext().getString(R.string.haf_yes) : getContext().getString(R.string.haf_no))
		);

		// favorite button
		if (favoriteButton != null) {
			boolean isFavorite = History.isFavorite(location);
			// A favorite gets the active icon and a remove tooltip; any other location gets the
			// plain icon and an add tooltip.
			Drawable favDrawable = isFavorite ?
					ContextCompat.getDrawable(getContext(), R.drawable.haf_ic_fav_active) :
					ContextCompat.getDrawable(getContext(), R.drawable.haf_ic_fav);

			String tooltip = isFavorite ?
					getContext().getString(R.string.haf_descr_conn_remove_favorite) :
					getContext().getString(R.string.haf_descr_conn_add_favorite);

			favoriteButton.setImageDrawable(favDrawable);
			favoriteButton.setContentDescription(tooltip);
		}
	}

	public final void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.haf_view_drag_and_drop_list_item, this, true);
		setClickable(true);

		favoriteButton = findViewById(R.id.button_favorite);
		titleView = findViewById(R.id.text_history_item_title);
		iconView = findViewById(R.id.image_history_item);

		ViewUtils.setVisible(favoriteButton, true);
	}

	/**
	 * Uses the location stored by the most recent bind.
	 */
	public final void onFavoriteClick(View view) {
		FavoriteDialogs.showLocationActions(view, location.getLocation(), false);
	}
}
