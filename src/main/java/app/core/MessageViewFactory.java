/*
 * Builds Android views for messages, choosing a layout and filling it according to the tag that
 * comes with each message. createTaggedView dispatches on the tag type's ordinal. Its long form
 * goes through createMessageView, which also adds a tariff button, and createExpandedView unrolls
 * a CompositeMessageFilter into one long view per contained message. Each bind method looks up a
 * fixed set of view ids in an inflated layout, sets text, icon or color, and returns the factory
 * so calls can be chained. The context and shortMode fields are shared by every method and decide
 * resources, content descriptions and tap hints.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes.MessageStyleType;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.MessagingUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.WebContentUtils;

/**
 * Creates views for the tagged messages
 **/
public final class MessageViewFactory {
    public Context context;
    /**
     * When true, short and combined views get a clickable background and the more image, and the
     * default short view passes it into its content description.
     */
    public boolean shortMode;

    public MessageViewFactory(Context context, boolean shortMode) {
        this.context = context;
        this.shortMode = shortMode;
    }

    /**
     * Creates the view for a tagged message.
     *
     * @param tm         the tagged message
     * @param tag        the tag that decides how the message is shown
     * @param connection the connection that belongs to the message, used for the tariff button
     * @return the view
     */
    public final View createTaggedView(MessageEntry tm, MessageTag tag, Connection connection) {
        // Every case, including default, assigns v, so it is never null when the tags are set
        // after the switch.
        View v = null;

        // the layout is chosen by the ordinal of the tag type
        switch (MessageTagType.ordinal(tag.type)) {
            // Ordinals without their own case, such as 3, fall here and get the short layout: a
            // head and a one-line lead ellipsized at the end, with no body text.
            default:
                v = LayoutInflater.from(context).inflate(R.layout.haf_view_rt_message, null);

                TextView lead = v.findViewById(R.id.text_rt_message_lead);
                lead.setSingleLine();
                lead.setEllipsize(TextUtils.TruncateAt.END);

                // The lead shows the short text, while the accessibility description is built from
                // the teaser text, so the two can differ.
                String text = MessagingUtils.getMessageShortForShortTag(tm);

                TalnolorDataTypes.MessageStyleType type = tm.getMessageStyleType();
                String contentDescription = MessagingUtils.getMessageTeaserText(tm);

                if (contentDescription != null) {
                    v.setContentDescription(MessagingUtils.getMessageContentDescription(context, type, contentDescription, shortMode));
                }

                bindTextColor(v, tm.getColor());

                String head = MessagingUtils.getMessageHeadForShortTag(tm);
                TextView tvHead = v.findViewById(R.id.text_rt_message_head);
                if (head != null) {
                    WebContentUtils.setHtmlText(tvHead, head);
                    tvHead.setVisibility(View.VISIBLE);
                } else {
                    tvHead.setVisibility(View.GONE);
                }

                lead = v.findViewById(R.id.text_rt_message_lead);
                if (text != null) {
                    WebContentUtils.setHtmlText(lead, text);
                    lead.setVisibility(View.VISIBLE);
                } else {
                    lead.setVisibility(View.GONE);
                }

                // Passing null hides the body text view; the icon is shown unless the message's
                // icon name is "empty".
                bindTextView(v, null).bindIcon(v, tm);

                if (shortMode) {
                    ViewUtils.setClickableViewBackground(v);
                    View detailsImage = v.findViewById(R.id.image_rt_message_more);
                    if (detailsImage != null) {
                        // show the hint that this views provides additional information if tapped
                        detailsImage.setVisibility(View.VISIBLE);
                    }
                }

                break;

            // The long form is fully delegated, including the tariff button, which uses the
            // connection passed in.
            case 4:
                v = createMessageView(tm, connection);

                break;

            // Attribute layout: the long attribute text goes into the body text view and also
            // drives the content description, which never uses short mode.
            case 5:
                v = LayoutInflater.from(context).inflate(R.layout.haf_view_tagged_attribute, null);
                String attributeText = MessagingUtils.getMessageLongForAttributeTag(tm);

                contentDescription = attributeText;

                type = tm.getMessageStyleType();

                if (contentDescription != null) {
                    v.setContentDescription(MessagingUtils.getMessageContentDescription(context, type, contentDescription, false));
                }

                bindTextColor(v, tm.getColor())
                        .bindTextView(v, attributeText)
                        .bindIcon(v, tm);

                break;
            // Icon-only layout: no text is bound and bindTextColor is not called, so the long text
            // reaches the user only through the content description.
            case 0:
                v = LayoutInflater.from(context).inflate(R.layout.haf_view_iconized_message, null);

                type = tm.getMessageStyleType();
                contentDescription = MessagingUtils.getMessageLongText(tm);

                if (contentDescription != null) {
                    v.setContentDescription(MessagingUtils.getMessageContentDescription(context, type, contentDescription, false));
                }

                bindIcon(v, tm);
                break;

            // A combined message shows a fixed resource string instead of its own text, with color
            // 0 so the default message color applies; any other message is rendered the same way
            // as case 5.
            case 6:
                if (tm instanceof CompositeMessageFilter) {
                    CompositeMessageFilter combinedMessage = (CompositeMessageFilter) tm;
                    v = LayoutInflater.from(context).inflate(R.layout.haf_view_tagged_attribute, null);
                    String combinedText = context.getResources().getString(R.string.haf_attribute_combine);

                    v.setContentDescription(combinedText);

                    bindTextColor(v, 0)
                            .bindTextView(v, combinedText)
                            .bindIcon(v, combinedMessage);

                    if (shortMode) {
                        ViewUtils.setClickableViewBackground(v);
                        View detailsImage = v.findViewById(R.id.image_rt_message_more);
                        if (detailsImage != null) {
                            // show the hint that this views provides additional information if tapped
                            detailsImage.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    v = LayoutInflater.from(context).inflate(R.layout.haf_view_tagged_attribute, null);
                    attributeText = MessagingUtils.getMessageLongForAttributeTag(tm);

                    contentDescription = attributeText;

                    type = tm.getMessageStyleType();

                    if (contentDescription != null) {
                        v.setContentDescription(MessagingUtils.getMessageContentDescription(context, type, contentDescription, false));
                    }

                    bindTextColor(v, tm.getColor())
                            .bindTextView(v, attributeText)
                            .bindIcon(v, tm);
                }

                break;
            // Title-only rendering: body and lead are hidden and only the head for the title tag
            // is shown, while the content description uses the raw head.
            case 2:
                v = LayoutInflater.from(context).inflate(R.layout.haf_view_rt_message, null);
                type = tm.getMessageStyleType();
                contentDescription = tm.getHead();

                if (contentDescription != null) {
                    v.setContentDescription(MessagingUtils.getMessageContentDescription(context, type, contentDescription, false));
                }

                bindTextColor(v, tm.getColor())
                        .bindTextView(v, null)
                        .bindIcon(v, tm);

                text = MessagingUtils.getMessageHeadForTitleTag(tm);
                tvHead = v.findViewById(R.id.text_rt_message_head);
                if (text != null) {
                    WebContentUtils.setHtmlText(tvHead, text);
                    tvHead.setVisibility(View.VISIBLE);
                } else {
                    tvHead.setVisibility(View.GONE);
                }

                tvHead = v.findViewById(R.id.text_rt_message_lead);
                tvHead.setVisibility(View.GONE);

                break;

            case 1:
                if (tm instanceof CompositeMessageFilter) {
                    CompositeMessageFilter combinedMessage = (CompositeMessageFilter) tm;
                    v = LayoutInflater.from(context).inflate(R.layout.haf_view_rt_message, null);
                    // The filter count is passed twice, once to pick the plural form and once as
                    // the format argument, e.g. 3 filters select the form for 3 and fill in 3.
                    v.setContentDescription(context.getResources().getQuantityString(R.plurals.haf_descr_messaging_combined,
                            combinedMessage.filters.size(), combinedMessage.filters.size()));

                    String combinedText = context.getResources().getQuantityString(R.plurals.haf_plural_message_combine,
                            combinedMessage.filters.size(), combinedMessage.filters.size());

                    bindTextColor(v, 0);

                    TextView tvHead2 = v.findViewById(R.id.text_rt_message_head);
                    tvHead2.setVisibility(View.GONE);

                    TextView tvLead = v.findViewById(R.id.text_rt_message_lead);
                    if (combinedText != null) {
                        WebContentUtils.setHtmlText(tvLead, combinedText);
                        tvLead.setVisibility(View.VISIBLE);
                    } else {
                        tvLead.setVisibility(View.GONE);
                    }

                    bindTextView(v, null).bindIcon(v, combinedMessage);

                    if (shortMode) {
                        ViewUtils.setClickableViewBackground(v);
                        View detailsImage = v.findViewById(R.id.image_rt_message_more);
                        if (detailsImage != null) {
                            // show the hint that this views provides additional information if tapped
                            detailsImage.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A single message here is rendered exactly like the default short view.
                    v = LayoutInflater.from(context).inflate(R.layout.haf_view_rt_message, null);

                    lead = v.findViewById(R.id.text_rt_message_lead);
                    lead.setSingleLine();
                    lead.setEllipsize(TextUtils.TruncateAt.END);

                    text = MessagingUtils.getMessageShortForShortTag(tm);

                    type = tm.getMessageStyleType();
                    contentDescription = MessagingUtils.getMessageTeaserText(tm);

                    if (contentDescription != null) {
                        v.setContentDescription(MessagingUtils.getMessageContentDescription(context, type, contentDescription, shortMode));
                    }

                    bindTextColor(v, tm.getColor());

                    tvHead = v.findViewById(R.id.text_rt_message_head);
                    head = MessagingUtils.getMessageHeadForShortTag(tm);

                    if (head != null) {
                        WebContentUtils.setHtmlText(tvHead, head);
                        tvHead.setVisibility(View.VISIBLE);
                    } else {
                        tvHead.setVisibility(View.GONE);
                    }

                    TextView tvLead = v.findViewById(R.id.text_rt_message_lead);
                    if (text != null) {
                        WebContentUtils.setHtmlText(tvLead, text);
                        tvLead.setVisibility(View.VISIBLE);
                    } else {
                        tvLead.setVisibility(View.GONE);
                    }

                    bindTextView(v, null).bindIcon(v, tm);

                    if (shortMode) {
                        ViewUtils.setClickableViewBackground(v);
                        View detailsImage = v.findViewById(R.id.image_rt_message_more);
                        if (detailsImage != null) {
                            // show the hint that this views provides additional information if tapped
                            detailsImage.setVisibility(View.VISIBLE);
                        }
                    }
                }

                break;
        }
        // The message and tag are stored on the returned view under resource ids, so code holding
        // only the view can read them back.
        v.setTag(R.id.tag_tagged_message, tm);
        v.setTag(R.id.tag_tagged_tag, tag);
        return v;
    }

    /**
     * Creates a view for the given tagged message
     *
     * @param tm the tagged messages
     * @return the view
     */
    public final View createMessageView(MessageEntry tm, Connection connection) {
        View v;
        // A hidden message keeps its layout but shows no head, no body and no icon; the content
        // description and the tariff button are still derived from it.
        String head = tm.hidden ? null : MessagingUtils.getMessageHeadForLongTag(tm);
        String text = tm.hidden ? null : MessagingUtils.getMessageLongForLongTag(tm);

        v = LayoutInflater.from(context).inflate(R.layout.haf_view_rt_message, null);

        String contentDescription;
        TalnolorDataTypes.MessageStyleType type = tm.getMessageStyleType();

        // The content description uses the full text even for hidden messages and never uses short
        // mode.
        contentDescription = MessagingUtils.getMessageFullText(tm);

        if (contentDescription != null) {
            v.setContentDescription(MessagingUtils.getMessageContentDescription(context, type, contentDescription, false));
        }

        bindTextColor(v, tm.getColor())
                .bindTextView(v, text)
                .bindIcon(v, tm.hidden ? null : tm);

        TextView tvHead = v.findViewById(R.id.text_rt_message_head);
        if (head != null) {
            WebContentUtils.setHtmlText(tvHead, head);
            tvHead.setVisibility(View.VISIBLE);
        } else {
            tvHead.setVisibility(View.GONE);
        }
        // The lead is always hidden in the long form; the body text view carries the long text
        // instead.
        TextView tvLead = v.findViewById(R.id.text_rt_message_lead);
        tvLead.setVisibility(View.GONE);

        // The tariff button's description is prefixed with the head, or with the body text when
        // the head is null or empty.
        bindTariffButton(v, tm, connection, TextUtils.isEmpty(head) ? text : head);
        return v;
    }


    /**
     * Creates an expanded view of the given message. A combined message is expanded into
     * one view per contained message.
     *
     * @param m the Message to create the view for
     * @return the view group containing the expanded messages.
     */
    public final View createExpandedView(MessageEntry m) {
        // Only composite messages are expanded into several views; anything else becomes a single
        // view rendered with a FULL tag and no connection.
        if (m instanceof CompositeMessageFilter) {
            CompositeMessageFilter cm = (CompositeMessageFilter) m;
            ScrollView sv = new ScrollView(context);

            ViewGroup container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.haf_view_expanded_combined, sv, false);

            // Filter order is kept: the i-th filter becomes the i-th child of the container.
            for (int i = 0; i < cm.filters.size(); i++) {
                // Every filter must be a MessageEntry, or a ClassCastException is thrown.
                // Sub-messages have no connection, so their tariff lookup gets null.
                MessageEntry sm = cm.filters.get(i);
                View v = createMessageView(sm, null);
                container.addView(v);
            }

            return container;
        } else {
            return createTaggedView(m, new MessageTag("", MessageTagType.FULL.value), null);
        }
    }


    /**
     * @param v    the view where the text view should be bound to
     * @param text the text to bind and format
     * @return returns itself for call chaining
     */
    public final MessageViewFactory bindTextView(View v, String text) {
        TextView tvText = v.findViewById(R.id.text_rt_message_text);
        // Text is set as HTML; null hides the view and any non-null text makes it visible.
        if (text != null) {
            WebContentUtils.setHtmlText(tvText, text);
            tvText.setVisibility(View.VISIBLE);
        } else {
            tvText.setVisibility(View.GONE);
        }

        return this;
    }

    /**
     * @param v       the view to bind the into
     * @param message the {@link MessageEntry} the icon belongs to
     * @return returns itself for call chaining
     */
    public final MessageViewFactory bindIcon(View v, MessageEntry message) {
        ImageView ivIcon = v.findViewById(R.id.image_rt_message_icon);

        // A null message or an icon name equal to "empty" hides the image; otherwise ImageUtils
        // picks the drawable for the message.
        if (message != null && !"empty".equals(message.getIconName())) {
            Drawable iconDrawable = ImageUtils.getMessageIconByType(context, message);
            ivIcon.setImageDrawable(iconDrawable);
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Binds the text color to all text views. If color is 0, a default color will be used
     *
     * @param v     the view to bind the colors
     * @param color the color. If 0 the default color will be used
     * @return returns itself for call chaining
     */
    @SuppressWarnings("UnusedReturnValue")
    public final MessageViewFactory bindTextColor(View v, int color) {
        // A color of 0, which would be fully transparent, is always replaced, e.g.
        // bindTextColor(v, 0) colors the text with R.color.haf_message_text.
        if (color == 0) {
            color = ContextCompat.getColor(context, R.color.haf_message_text);
        }

        TextView tvHead = v.findViewById(R.id.text_rt_message_head);
        TextView tvLead = v.findViewById(R.id.text_rt_message_lead);
        TextView tvText = v.findViewById(R.id.text_rt_message_text);

        // The null checks let this run on layouts that lack some of the three text views.
        if (tvHead != null) {
            tvHead.setTextColor(color);
        }
        if (tvLead != null) {
            tvLead.setTextColor(color);
        }
        if (tvText != null) {
            tvText.setTextColor(color);
        }

        return this;
    }

    /**
     * Binds a tariff button to the message if a tariff link exists for it.
     *
     * @param v           the view to bind the button to
     * @param entry       the message entry containing the link
     * @param connection  the {@link Connection} for which the message is created.
     * @param contentDesc an optional content description for accessibility. Might be <code>null</code>
     */
    public final void bindTariffButton(View v, MessageEntry entry, Connection connection, String contentDesc) {
        // Without a tariff entry the button is hidden; the connection may be null, as it is for
        // the sub-messages built by createExpandedView.
        TariffEntryFactory.TariffEntry tariffEntry = MessagingUtils.TariffHandler.getTariffLink(entry, connection);
        Button btnTariff = v.findViewById(R.id.button_rt_message_ext_cont);
        if (tariffEntry != null) {
            btnTariff.setText(tariffEntry.getText());

            if (tariffEntry.getSubtitle() != null) {
                // The icon is looked up by resource name, so a subtitle of "bus" resolves a
                // drawable named haf_bus.
                ViewUtils.setDrawableLeft(btnTariff, GraphicUtils.getDrawableResByName(context, "haf_" + tariffEntry.getSubtitle()));
            }

            // The listener captures the tariff entry, so a tap calls its onSelect.
            btnTariff.setOnClickListener(view -> tariffEntry.onSelect());

            // Joins the message text and the button label with a semicolon, e.g. "Delay" and
            // "Tickets" give "Delay;Tickets".
            btnTariff.setContentDescription(TalnolorTextUtils.nullToEmpty(contentDesc) + ";" + tariffEntry.getText());

            btnTariff.setVisibility(View.VISIBLE);
        } else {
            btnTariff.setVisibility(View.GONE);
        }
    }
}
