package de.talnolor.ui.draganddrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import de.talnolor.android.R;

import app.core.MapLifecycle;

/**
 * Base list item view for the drag-and-drop menu that shows a hovered state while a drag-and-drop is over it.
 */
public abstract class DragAndDropListItemView extends RelativeLayout implements MapLifecycle {

	/**
	 * Extra drawable state merged in while a drag hovers over the item, so subclasses' backgrounds
	 * can style it.
	 */
	public static final int[] DRAG_HOVERED_STATE = new int[]{R.attr.state_drag_hovered};

	public boolean dragHovered = false;

	public DragAndDropListItemView(Context context) {
		super(context);
	}

	public DragAndDropListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragAndDropListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Lifecycle callbacks only switch the hovered flag; isRunning also clears it and always
	 * reports true.
	 */
	@Override
	public final void start() {
		setDragHovered(false);
	}

	@Override
	public final void stop() {
		setDragHovered(true);
	}

	@Override
	public final boolean isRunning() {
		setDragHovered(false);
		return true;
	}

	@Override
	public final void pause() {
		setDragHovered(false);
	}

	@Override
	public final void resume() {
		setDragHovered(true);
	}

	/**
	 * Asks the parent for one extra slot so the hovered state can be merged in; without the +1
	 * there is no free slot for it.
	 */
	@Override
	public final int[] onCreateDrawableState(int extraSpace) {
		if (dragHovered) {
			final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
			mergeDrawableStates(drawableState, DRAG_HOVERED_STATE);
			return drawableState;
		} else {
			return super.onCreateDrawableState(extraSpace);
		}
	}

	/**
	 * Sets whether the UI for this view is in the hovered state by a drag-and-drop, and refreshes the drawable state.
	 *
	 * @param dragHovered true -> hovered
	 */
	public void setDragHovered(boolean dragHovered) {
		this.dragHovered = dragHovered;
		refreshDrawableState();
	}
}
