/*
 * Shows one journey's product icon, line name, direction and optional operator in an inflated
 * vertical layout, plus an optional message list, and keeps an accessibility description in step
 * with them. setJourney and setMessageAdapter store their input in the public fields and then call
 * updateContentDescription, which rebuilds the whole description from journey, the operator view's
 * visibility and messageAdapter. Because the operator part is read from the view's visibility, the
 * description is only current once setJourney has set that visibility.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.Journey;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.WebContentUtils;

import app.core.AbstractMessageHolder;
import app.core.Operator;
import app.core.StopList;
import app.core.TextConcat;
import app.core.PushTextUtils;

/**
 * View containing operator, line name and direction text and optionally showing a message.
 */
public class JourneyDirectionView extends LinearLayout {

    public ImageView productIcon;
    public ProductSignetView lineName;
    public TextView depArrTime;
    public TextView direction;
    public TextView operatorView;

    public CustomListView messageList;
    public View messageListSpace;

    /**
     * Both fields are read by updateContentDescription; set them through setMessageAdapter and
     * setJourney so the description is rebuilt.
     */
    public AbstractMessageHolder<StopList> messageAdapter;
    public Journey journey;

    public JourneyDirectionView(Context context) {
        super(context);
        initViews(context);
    }

    public JourneyDirectionView(Context context, AttributeSet atts) {
        super(context, atts);
        initViews(context);
    }

    public JourneyDirectionView(Context context, AttributeSet atts, int defStyleAttr) {
        super(context, atts, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates the layout with this view as parent and attaches it, so root is this view and the
     * lookups search its new children; every constructor calls this.
     */
    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.haf_view_journey_direction, this, true);

        setOrientation(LinearLayout.VERTICAL);

        depArrTime = root.findViewById(R.id.text_line_dep_arr_time);

        productIcon = root.findViewById(R.id.image_product_icon);
        lineName = root.findViewById(R.id.text_line_name);
        direction = root.findViewById(R.id.text_direction);

        messageListSpace = root.findViewById(R.id.rt_message_list_space);
        messageList = root.findViewById(R.id.rt_iconized_message_list);

        operatorView = root.findViewById(R.id.text_operator);
    }

    /**
     * Set text in line dep/arr time TextView if provided text is not null
     *
     * @param times string to display in line dep/arr time TextView
     */
    public void setDepArrTimes(String times) {
        // Visibility is true for any non-null string, including an empty one; only null hides the
        // time view.
        ViewUtils.setTextAndVisible(depArrTime, times, times != null);
    }

    /**
     * Shows product icon, line name, direction and optionally the operator of the given journey.
     *
     * @param journey         journey to display, may be null
     * @param includeOperator whether operator should be displayed or not
     */
    public void setJourney(Journey journey, boolean includeOperator) {
        this.journey = journey;

        // With no journey only the field and the description change; icon, line name, direction
        // and operator views keep whatever they showed before.
        if (journey == null) {
            updateContentDescription();
            return;
        }

        ProductResourceProvider icon = new ProductResourceProvider(getContext(), journey);
        Drawable d = icon.getDrawable();
        // The icon view is hidden when the provider yields no drawable for this journey.
        ViewUtils.setVisible(productIcon, d != null);
        productIcon.setImageDrawable(d);
        lineName.setProductAndVisibility(journey);

        // Direction text is only written for a non-empty destination; otherwise the view keeps its
        // previous text. Gravity is set to the right in right-to-left locales and is not reset
        // here otherwise.
        if (journey.getDestination() != null && !journey.getDestination().isEmpty()) {
            direction.setText(StringUtils.getJourneyDirection(getContext(), journey, true));
            if (AppUtils.isRtl(getContext())) {
                direction.setGravity(Gravity.RIGHT);
            }
        }

        // The operator view is only touched when requested and present. A named operator becomes
        // HTML text with a link from its name and URL; otherwise the text is cleared, and
        // visibility then follows whether any text resulted.
        if (operatorView != null && includeOperator) {
            Operator operator = journey.getOperator();
            if (operator != null && operator.getName() != null) {
                String operatorWithLink = getContext().getString(R.string.haf_operator, WebContentUtils.asHref(operator.getName(), operator.getUrl()));
                WebContentUtils.setHtmlText(operatorView, operatorWithLink);
            } else {
                operatorView.setText(null);
            }

            ViewUtils.setVisible(operatorView, !TextUtils.isEmpty(operatorView.getText()));
        }

        // Runs last so the description sees the operator visibility set just above.
        updateContentDescription();
    }

    /**
     * @param messageAdapter that is used to generate content for description
     */
    public void setMessageAdapter(AbstractMessageHolder<StopList> messageAdapter) {
        this.messageAdapter = messageAdapter;
        updateContentDescription();

        if (messageList != null) {
            messageList.setAdapter(messageAdapter);
        }

        // List and spacer show only for an adapter with at least one item; a null or empty adapter
        // hides both.
        boolean isMessageAdapterValid = messageAdapter != null && messageAdapter.getCount() > 0;
        ViewUtils.setVisible(messageList, isMessageAdapterValid);
        ViewUtils.setVisible(messageListSpace, isMessageAdapterValid);
    }


    /**
     * Joins up to three parts with "; ": journey name with optional destination, visible operator
     * text and the adapter's description. For destination Mainz the first part is the prefix
     * string, a space, the split journey name, a space, the arrow string, a space and Mainz.
     */
    public final void updateContentDescription() {
        SpannableStringBuilder description = new SpannableStringBuilder();

        if (journey != null) {
            Context context = getContext();
            String prefix = context.getString(R.string.haf_descr_section_prefix_block);
            String name = prefix + " " + PushTextUtils.splitCamelCase(journey.getName());
            if (journey.getDestination() != null) {
                String arrow = context.getString(R.string.haf_descr_arrow_right);
                String content = TextConcat.concat(name, " ").append(arrow).append(" ").append(journey.getDestination()).toString();
                description.append(content);
            } else {
                description.append(name);
            }
        }

        // Uses the view's current visibility, so the operator part reflects the last setJourney
        // call that included the operator.
        if (operatorView != null && operatorView.getVisibility() == VISIBLE) {
            description.append("; ").append(operatorView.getText());
        }

        // The separator is added only when text precedes it; the adapter's description is appended
        // even if the adapter has no items.
        if (messageAdapter != null) {
            if (description.length() > 0) {
                description.append("; ");
            }
            description.append(messageAdapter.getDescription());
        }

        setContentDescription(description);
    }

}
