/*
 * A grid of connection-group toggles that passes the chosen ConnectionGroupConfiguration on to
 * registered listeners. Setup reads the item spacing attribute, installs a GridLayoutManager whose
 * column count comes from resources, and adds a spacing decoration. setAdapter accepts only a
 * ConnectionGroupToggleAdapter and hands it this layout. The package-private dispatchConfiguration
 * then sends a configuration to each listener, in the order the listeners were added.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

import de.talnolor.android.R;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.utils.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout to select a {@link ConnectionGroupConfiguration}.
 */

public class ConnectionGroupToggleLayout extends RecyclerView {

	private int itemSpacing;
	private List<ConnectionGroupToggleListener> listeners;
	private boolean iconOverText;

	public ConnectionGroupToggleLayout(Context context) {
		super(context);
		setupLayout(null);
	}

	public ConnectionGroupToggleLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setupLayout(attrs);
	}

	public ConnectionGroupToggleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupLayout(attrs);
	}
	
	@Override
	public void setAdapter(Adapter adapter) {
		// A null adapter also fails this instanceof test, so clearing the adapter with
		// setAdapter(null) throws IllegalArgumentException.
		if (!(adapter instanceof ConnectionGroupToggleAdapter))
			throw new IllegalArgumentException("adapter must be ConnectionGroupToggleLayout.Adapter");

		// The parent records the adapter first, and only then does the adapter get its
		// back-reference to this layout.
		super.setAdapter(adapter);
		((ConnectionGroupToggleAdapter) adapter).setToggleLayout(this);
	}

	private void setupLayout(AttributeSet attrs) {
		// This must run before the spacing choice below, because that choice reads itemSpacing.
		readItemSpacing(attrs);
		listeners = new ArrayList<>();

		int columnCount = getContext().getResources().getInteger(R.integer.haf_connection_toggle_column_count);
		setLayoutManager(new GridLayoutManager(getContext(), columnCount));

		iconOverText = getContext().getResources().getBoolean(R.bool.haf_connection_group_icon_over_text);
		boolean forceDividers = getContext().getResources().getBoolean(R.bool.haf_connection_group_force_dividers);

		// icons above the text get no spacing unless dividers are forced
		int spacing;
		// Example: iconOverText true and forceDividers false gives 0 as the decoration's second
		// argument, while its third argument stays itemSpacing. Every other combination passes
		// itemSpacing to both.
		if (!iconOverText || forceDividers)
			spacing = itemSpacing;
		else
			spacing = 0;

		addItemDecoration(new GridSpacingDecoration(columnCount, spacing, itemSpacing));
	}

	private void readItemSpacing(@Nullable AttributeSet attrs) {
		TypedArray a = getContext().getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.ConnectionGroupToggleLayout,
				0, 
				0);
		try {
			// If the attribute is absent, the spacing is 0 pixels.
			itemSpacing = a.getDimensionPixelSize(R.styleable.ConnectionGroupToggleLayout_item_spacing, 0);
		} finally {
			// Recycling in finally returns the TypedArray even if reading the dimension throws.
			a.recycle();
		}
	}

	void dispatchConfiguration(@NonNull ConnectionGroupConfiguration configuration) {
		for (ConnectionGroupToggleListener listener : listeners)
			listener.onGroupSelected(configuration);
	}

	public void addListener(ConnectionGroupToggleListener listener) {
		// Duplicates are detected with equals, so a listener added twice is notified only once per
		// dispatch.
		if(!listeners.contains(listener))
			listeners.add(listener);
	}

	public boolean isIconOverText() {
		return iconOverText;
	}

}
