/*
 * A toggle button for one connection group, showing its icon, the shortest duration and the fewest
 * changes found in a ConnectionList, plus a spoken description. Construction reads the attributes
 * that decide which details are visible. onFinishInflate looks up the optional child views and
 * fills them with placeholders. setGroup stores the configuration and refreshes every child
 * through updateViews. formatDuration also writes durationDescription, which
 * buildContentDescription reads later. That makes the spoken text depend on updateViews having
 * formatted the duration first.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.ConnectionList;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.TimeFormatter;

public class ConnectionGroupToggleView extends LinearLayout {

	@Nullable
	private ConnectionGroupConfiguration configuration;
	
	private boolean showDuration;
	private boolean showChanges;
	private boolean hideDetails;
	
	private Context context;
	/**
	 * This holds a 1-based position, taken from setSelectedColumnIndex.
	 */
	private int selectedColumnIndex;
	@Nullable private ImageView iconView;
	@Nullable private TextView durationView;
	/**
	 * This field is written only when formatDuration finds a minimum duration. Until then it keeps
	 * its earlier value.
	 */
	private String durationDescription = "";
	@Nullable private TextView changesView;
	@Nullable private TextView additionalView;

	public ConnectionGroupToggleView(Context context) {
		super(context);
		init(context, null);
	}
	
	public ConnectionGroupToggleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ConnectionGroupToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		readAttributes(attrs);
		this.context = context;

		// The default toggle background is applied only when XML or a style has not already set
		// one.
		if(getBackground() == null)
			setBackgroundResource(R.drawable.haf_button_complex_toggle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// In the layout editor the children are not looked up, so they stay null and updateViews
		// is skipped.
		if (!isInEditMode()) {
			iconView = findViewById(R.id.image_conngrouptoggle_icon);
			durationView = findViewById(R.id.text_conngrouptoggle_duration);
			changesView = findViewById(R.id.text_conngrouptoggle_changes);
			additionalView = findViewById(R.id.text_conngrouptoggle_additional);
			// With a null list, duration and changes show placeholder text, and no icon loads
			// until a configuration is set.
			updateViews(null);
		}
	}

	private void readAttributes(AttributeSet attrs) {
		TypedArray a = getContext().getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.ConnectionGroupToggleView,
				0, 
				0);
		try {
			// A value given in XML wins. Otherwise the resource boolean is the default, and the
			// same applies to showChanges.
			showDuration = a.getBoolean(R.styleable.ConnectionGroupToggleView_showDuration, getContext().getResources().getBoolean(R.bool.haf_connection_group_show_duration));
			showChanges = a.getBoolean(R.styleable.ConnectionGroupToggleView_showChanges, getContext().getResources().getBoolean(R.bool.haf_connection_group_show_changes));
			// Details are hidden only when both duration and changes are off.
			hideDetails = !showChanges && !showDuration;
		} finally {
			a.recycle();
		}
	}

	private void updateViews(ConnectionList connections) {
		// Each child is optional, and a null view is simply skipped.
		if (iconView != null) {
			iconView.setImageDrawable(loadIcon());
		}

		if (durationView != null) {
			// formatDuration runs here, before buildContentDescription at the end, so the
			// description uses the duration just computed.
			durationView.setText(formatDuration(connections));
			ViewUtils.setVisible(durationView, showDuration);
		}

		if (changesView != null) {
			changesView.setText(formatChanges(connections));
			ViewUtils.setVisible(changesView, showChanges);
		}

		ViewUtils.setVisible(findViewById(R.id.text_conngrouptoggle), !hideDetails);
		// The spacer is shown exactly when at least one of the two details is shown, which is the
		// inverse of hideDetails.
		ViewUtils.setVisible(findViewById(R.id.spacer), showChanges || showDuration);

		setContentDescription(buildContentDescription());
	}

	public void setSelectedColumnIndex(int column) {
		// The column index arrives 0-based and is stored 1-based. For example, column 0 with 3
		// columns is announced as position 1 of 3.
		this.selectedColumnIndex = column + 1;
		setContentDescription(buildContentDescription());
	}

	private CharSequence buildContentDescription() {
		// There is no description until a group has been set.
		if(configuration == null)
			return null;

		int columnCount = getContext().getResources().getInteger(R.integer.haf_connection_toggle_column_count);
		// The format receives the group name, the spoken duration, the 1-based position and the
		// resource column count.
		return context.getString(R.string.haf_descr_conn_cluster, TimeFormatter.formatGroupName(context, configuration), durationDescription, selectedColumnIndex, columnCount);
	}

	public void setGroup(ConnectionGroupConfiguration configuration, ConnectionList cl) {
		this.configuration = configuration;
		updateViews(cl);
	}

	@Nullable
	private Drawable loadIcon() {
		Drawable calcIcon = null;
		if (configuration != null && configuration.getIcon() != null) {
			// Example: an icon value of "bus" is looked up as the drawable named
			// haf_button_group_bus in the app's own package.
			String iconName = "haf_button_group_" + configuration.getIcon();
			int iconRes = getContext().getResources().getIdentifier(iconName, "drawable", getContext().getPackageName());

			// getIdentifier returns 0 when no such resource exists. In that case a broken-file
			// drawable is shown, and a log line names what was missing.
			if (iconRes == 0) {
				Log.i("ConnGroupToggleView", "Could not find connection group icon '" + iconName + "'");
				calcIcon = ContextCompat.getDrawable(getContext(), R.drawable.haf_file_broken);
			} else {
				calcIcon = ContextCompat.getDrawable(getContext(), iconRes);
			}
		}
		return calcIcon;
	}

	private String formatDuration(ConnectionList cl) {
		String returnVal;

		if (configuration == null)
			return "--:--";

		// Integer.MAX_VALUE means "no connection seen", so a null or empty list yields "--:--".
		int minDuration = Integer.MAX_VALUE;
		if (cl != null) {
			for (int index = 0; index < cl.getConnectionCount(); index++) {
				minDuration = Math.min(cl.getConnection(index).getDuration(), minDuration);
			}
		}

		// The displayed text formats with both flags true, and the spoken description formats the
		// same minimum with both flags false.
		returnVal = minDuration != Integer.MAX_VALUE ? TimeFormatter.formatDuration(getContext(), minDuration, true, true) : "--:--" ;
		if(minDuration != Integer.MAX_VALUE)
			durationDescription = TimeFormatter.formatDuration(getContext(), minDuration, false, false);

		return returnVal;
	}

	private String formatChanges(ConnectionList cl) {
		// This placeholder is returned when there is no configuration or no connection.
		String returnVal = "-- --";

		if (configuration == null)
			return returnVal;

		int minChanges = Integer.MAX_VALUE;
		if (cl != null) {
			for (int index = 0; index < cl.getConnectionCount(); index++) {
				minChanges = Math.min(cl.getConnection(index).getChangeCount(), minChanges);
			}
		}

		// Example: change counts of 2, 0 and 3 give a minimum of 0, which is passed as the string
		// "0" into the short changes format.
		if (minChanges != Integer.MAX_VALUE)
			returnVal = context.getResources().getString(R.string.haf_changes_short, String.valueOf(minChanges));
		return returnVal;

	}
}
