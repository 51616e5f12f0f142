/*
 * Shows the current position as one row of the drag-and-drop menu. It inflates the shared
 * list-item layout into itself and fills the title, and the base class adds the drag-hovered
 * drawable state.
 */
package de.talnolor.ui.draganddrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.Location;

/**
 * List item view for the current position in the drag-and-drop menu.
 */
public class DragAndDropCurrentPositionItemView extends DragAndDropListItemView {

	public ImageView imageView;
	public TextView titleView;

	public DragAndDropCurrentPositionItemView(Context context) {
		super(context);
		initViews();
	}

	public DragAndDropCurrentPositionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public DragAndDropCurrentPositionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	/**
	 * This method is final, so the constructors can call it safely before any subclass is set up.
	 * The layout is attached to this view, so the lookups below find its own children.
	 */
	public final void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.haf_view_drag_and_drop_list_item, this, true);
		setClickable(true);

		imageView = findViewById(R.id.image_history_item);
		titleView = findViewById(R.id.text_history_item_title);
	}

	/**
	 * A null location leaves the previous title unchanged.
	 */
	public void setLocation(Location location) {
		if(location != null) {
			titleView.setText(location.getName());
		}
	}

}
