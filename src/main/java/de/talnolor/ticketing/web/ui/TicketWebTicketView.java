package de.talnolor.ticketing.web.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.talnolor.utils.ViewUtils;

import de.talnolor.android.R;

/**
 * Card for one web ticket, with data, progress and error views. The child views are looked up
 * once, after inflation.
 */
public class TicketWebTicketView extends FrameLayout {
    // Data Views
    public TextView priceText;
    public TextView titleText;
    public TextView statusText;
    public TextView validityBeginText;
    public TextView validityEndText;
    public ImageView statusImage;
    // Progress Views
    public ProgressBar progressBar;
    // Error View
    public LinearLayout errorView;

    public TicketWebTicketView(Context context) {
        super(context);
        initViews();
    }

    public final void initViews() {
        // Inflating must come before the lookups. Any id missing from the layout leaves its field
        // null. Of the setters, only setImageTicketStatus checks for null.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_webticket, this, true);
        priceText = findViewById(R.id.ticketweb_price_text);
        titleText = findViewById(R.id.ticketweb_title_text);
        validityBeginText = findViewById(R.id.ticketweb_validity_begin_text);
        validityEndText = findViewById(R.id.ticketweb_validity_end_text);
        statusText = findViewById(R.id.ticketweb_ticket_status_text);
        statusImage = findViewById(R.id.ticketweb_ticket_status_img);
        progressBar = findViewById(R.id.ticketweb_progressbar);
        errorView = findViewById(R.id.ticketweb_error_view);
    }

    /**
     * Set a specific status image depending on the ticket status
     *
     * @param drawableId - Resource of the drawable that gets set in the image view
     */
    public void setImageTicketStatus(int drawableId) {
        // A drawableId of 0 or less is ignored, and the current image and loading state stay as
        // they are.
        if (statusImage != null && drawableId > 0) {
            ViewUtils.setVisible(statusImage, true);
            // Hides the progress bar, because the status image and the progress bar are shown one
            // at a time.
            setLoading(false);
            statusImage.setImageDrawable(ContextCompat.getDrawable(getContext(), drawableId));
        }
    }

    /**
     * Convenience method to show or hide the progress bar and the status image
     *
     * @param loading - If true - progressbar will be shown and status image will be hidden
     */
    public void setLoading(boolean loading) {
        // The two views always get opposite visibility, so exactly one of them is visible.
        ViewUtils.setVisible(statusImage, !loading);
        ViewUtils.setVisible(progressBar, loading);
    }

    /**
     * Set the current price of a ticket in the price text view
     *
     * @param ticketPrice - Current price of the ticket
     */
    public void setTextTicketPrice(String ticketPrice) {
        priceText.setText(ticketPrice);
    }

    /**
     * Set the current ticket status in the ticket status text view
     *
     * @param ticketStatus - Current ticket status
     */
    public void setTextTicketStatus(String ticketStatus) {
        statusText.setText(ticketStatus);
    }

    /**
     * Set the current ticket title in the ticket title text view
     *
     * @param ticketTitle - Current title of the ticket
     */
    public void setTextTicketTitle(String ticketTitle) {
        titleText.setText(ticketTitle);
    }

    /**
     * Set the current ticket begin date of validity in the validity begin text view
     *
     * @param beginValidity - Current begin date of validity of the ticket
     */
    public void setTextTicketValidityBegin(String beginValidity) {
        // A null or empty value keeps the text already shown.
        if (beginValidity != null && !beginValidity.isEmpty()) {
            validityBeginText.setText(beginValidity);
        }
    }

    /**
     * Set the current ticket end date of validity in the validity end text view
     *
     * @param endValidity - Current end date of validity of the ticket
     */
    public void setTextTicketValidityEnd(String endValidity) {
        // A null or empty value keeps the text already shown.
        if (endValidity != null && !endValidity.isEmpty()) {
            validityEndText.setText(endValidity);
        }
    }

    public void setError(boolean show) {
        // Only the error view is toggled. The data and progress views keep their state.
        ViewUtils.setVisible(errorView, show);
    }
}
