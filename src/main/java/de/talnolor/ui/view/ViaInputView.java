package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;

/**
 * A stylized input-view for via-locations that is usually part of a ViaListView.
 */
public class ViaInputView extends LinearLayout {

	public TextView titleView;
	public TextView inputView;
	public ImageButton deleteButton;

	public ViaInputView(Context context) {
		// No attributes are passed, so only theme values reach the styled-attribute lookup in
		// init.
		super(context, null);

		init(context);
	}

	public final void init(Context context) {
		setOrientation(HORIZONTAL);

		// Keeps a minimum height that is already set. Only a height of zero gets the default item
		// height.
		if (getMinimumHeight() == 0) {
            setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.haf_options_item_height));
		}
		setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

		// Must come before the findViewById calls, which look up children of this inflated layout.
		LayoutInflater.from(getContext()).inflate(R.layout.haf_view_input_via, this, true);

		titleView = findViewById(R.id.text_via_title);
		inputView = findViewById(R.id.input_via);
		deleteButton = findViewById(R.id.button_via_delete);

		TypedArray a = getContext().getTheme().obtainStyledAttributes(null,
				R.styleable.ViaInputView, 0, 0);
		try {
			String title = a.getString(R.styleable.ViaInputView_textTitle);
			// The fallback title is applied only when the attribute is absent. Otherwise the title
			// view keeps the text from the layout.
			if (title == null) {
				title = getContext().getString(R.string.haf_via_title);
				titleView.setText(title);
			}

			String hint = a.getString(R.styleable.ViaInputView_inputHint);
			if (hint == null) {
				hint = getContext().getString(R.string.haf_hint_via_input);
				inputView.setHint(hint);
			}
		} finally {
			a.recycle();
		}
	}

	/**
	 * Sets the listener for clicks on the input field.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		// Clicks go to the input field, not to this container. The row itself never gets the
		// listener.
		inputView.setOnClickListener(l);
	}

	/**
	 * Sets the delete mode for this input view.
	 * If set to visible, a delete button will appear and its label will be updated.
	 * 
	 * @param mode The mode to set, one of the values {@link View#VISIBLE},
	 * {@link View#INVISIBLE} or {@link View#GONE}.
	 */
	public void setDeleteVisibility(int mode) {
		deleteButton.setVisibility(mode);

		// Only updated for a visible button with non-empty text. Otherwise the previous
		// description stays.
		if (mode == View.VISIBLE && inputView.getText().length() > 0) {
			deleteButton.setContentDescription(getContext().getResources().getString(
					R.string.haf_descr_via_delete, inputView.getText()));
		}
	}

	/**
	 * Sets the listener for the delete button.
	 */
	public void setDeleteListener(OnClickListener l) {
		deleteButton.setOnClickListener(l);
	}

	/**
	 * Sets the location name.
	 */
	public void setInputText(String text) {
		inputView.setText(text);
	}

	/**
	 * Sets the title of the view.
	 */
	public void setTitle(CharSequence text) {
		titleView.setText(text);
	}
}
