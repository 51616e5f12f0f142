package de.talnolor.ui.draganddrop.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import de.talnolor.android.R;

import app.core.MapLifecycle;

/**
 * Image button that shows a hovered state while a drag-and-drop is over it.
 */
public class DragAndDropImageButton extends AppCompatImageButton implements MapLifecycle {

	/**
	 * Extra drawable state merged in while a drag hovers over the button, so selectors can style
	 * that state.
	 */
	public static final int[] DRAG_HOVERED_STATE = new int[]{R.attr.state_drag_hovered};

	public boolean dragHovered = false;

	public DragAndDropImageButton(Context context) {
		super(context);
	}

	public DragAndDropImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragAndDropImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Each lifecycle callback only switches the hovered flag; isRunning also clears it before
	 * reporting true.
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
	 * One extra slot is reserved so mergeDrawableStates has room for the hovered state; without
	 * the +1 there is no free slot for it.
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
