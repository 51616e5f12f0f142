package de.talnolor.ticketing;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.utils.ViewUtils;

/**
 * View for displaying one ticket entry with an image, a name text and an info text.
 */
public class TicketEntryView extends LinearLayout {

    /**
     * These are assigned in initViews. They are null if the inflated layout lacks the matching id.
     */
    public ImageView imageView;
    public TextView nameView;
    public TextView infoView;

    public TicketEntryView(Context context) {
        super(context);
        initViews();
    }

    public final void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);
        // attachToRoot is true, so the layout's views become children of this horizontal
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_ticket_entry, this, true);

        imageView = findViewById(R.id.image_ticket_entry);
        nameView = findViewById(R.id.text_ticket_name);
        infoView = findViewById(R.id.text_ticket_info);
    }

    /**
     * Set this TicketEntryView's image visible or invisible.
     * @param isVisible view will be visible, if true, else not visible
     */
    public void setImageVisibility(boolean isVisible) {
        ViewUtils.setVisible(imageView, isVisible);
    }

    /**
     * Sets the given text as the ticket entry's name and makes it visible.
     * @param nameText containing this ticket entry's name
     */
    public void setNameText(CharSequence nameText) {
        // The null check tolerates layouts without this view. The view becomes visible even for
        // empty or null text.
        if (nameView != null) {
            nameView.setText(nameText);
            nameView.setVisibility(VISIBLE);
        }
    }

    /**
     * Sets the given text as the ticket entry's info and makes it visible.
     * @param infoText to be displayed in the view's info text area
     */
    public void setInfoText(CharSequence infoText) {
        if (infoView != null) {
            infoView.setText(infoText);
            infoView.setVisibility(VISIBLE);
        }
    }
}
