package de.talnolor.ui.groupplanner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import de.talnolor.utils.AppUtils;

import de.talnolor.android.R;
import de.talnolor.ui.view.ExpandableView;

/**
 * Expandable view that inflates its own layout. The right button's icon shows the expanded state,
 * and clicks on the expandable container go to the listener set through
 * setRightCommandButtonListener.
 */
public class ConnectionExpandableView extends ExpandableView {

    /**
     * the button whose icon shows whether the view is expanded or collapsed
     */
    public ImageButton rightCommandButton;
    public View expandableContainer;

    public ConnectionExpandableView(Context context) {
        // Passing null attrs makes this behave like inflation with no XML attributes.
        this(context, null);
    }

    public ConnectionExpandableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ConnectionExpandableView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor calls this after super, so the fields are set before any setter can run.
     * The layout is inflated with attachToRoot true, which makes its views children of this view;
     * the lookups below only find them after that. Either view may be missing from the layout,
     * which is why the setters check for null.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_expandable_connection, this, true);

        rightCommandButton = findViewById(R.id.button_right_action);
        if (rightCommandButton != null) {
            // The tint stays on the ImageView when its image is replaced later, so icons set
            // afterwards also use the accent color.
            rightCommandButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.haf_accent));
        }

        expandableContainer = findViewById(R.id.expandable_connection_container);
    }

    @Override
    public void setExpanded(final boolean expanded) {
        // Posted through AppUtils.runOnUiThread so callers on any thread can toggle the state,
        // because views may only be changed on the UI thread.
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rightCommandButton.setImageResource(expanded ? R.drawable.haf_connection_collapse : R.drawable.haf_connection_expand);
            }
        });
    }

    /**
     * sets [Drawable] as background of the right button
     *
     * @param drawable new background
     */
    public void setRightCommandButtonBackground(Drawable drawable) {
        if (rightCommandButton != null) {
            ViewCompat.setBackground(rightCommandButton, drawable);
        }
    }

    /**
     * controlls whether the right button is clickable
     *
     * @param clickable if `true` this button is clickable
     */
    public void setRightCommandButtonClickable(boolean clickable) {
        if (rightCommandButton != null) {
            rightCommandButton.setClickable(clickable);
        }
    }

    /**
     * sets the content description of the right button
     *
     * @param description the description compatible to [rightCommandButton]
     */
    public void setRightCommandButtonDescription(String description) {
        if (rightCommandButton != null) {
            rightCommandButton.setContentDescription(description);
        }
    }

    /**
     * sets the icon of the right button, -1 hides the button
     */
    @Deprecated
    public void setRightCommandButtonIcon(int resId) {
        if (rightCommandButton != null) {
            // -1 hides the button. Any other value also makes it visible again after an earlier
            // hide.
            if (resId == -1) {
                rightCommandButton.setVisibility(View.GONE);
            } else {
                rightCommandButton.setImageResource(resId);
                rightCommandButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * controlls what happens when the expandable container is clicked.
     *
     * @param listener what to do when the container is clicked
     */
    public void setRightCommandButtonListener(OnClickListener listener) {
        // The listener is attached to the expandable container, not to rightCommandButton.
        if (expandableContainer != null) {
            expandableContainer.setOnClickListener(listener);
        }
    }

    /**
     * sets the displayed title text
     *
     * @param name the title to display
     */
    public void setTitleText(String name) {
        TextView expandableTitle = (TextView) findViewById(R.id.expandable_connection_container_title);
        expandableTitle.setText(name);
    }

}
