/*
 * Renders the caption above a group of tariffs: a heading text with message icons, an optional
 * group icon and an optional group description. The constructor inflates either the standard or
 * the simple caption layout, chosen from MainConfig's tariff layout mode, and caches the child
 * views in public fields. Lookups return null for ids the chosen layout lacks, so the caption and
 * message setters check for null. setIcon and setTextDescription assume their views exist.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import androidx.core.view.ViewCompat;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.ui.view.TextViewWithIcons;
import de.talnolor.utils.ViewUtils;

import app.core.MessageList;
import app.core.MessageListAdapter;
import app.core.MessageMappingLoader;
import app.core.StringBuilderFactory;

public class TariffCaptionView extends FrameLayout {

    public TextViewWithIcons messagesView;
    public ImageView groupIconView;
    public TextView groupDescView;
    public View dividerTopView;
    public View dividerBottomView;
    public View containerView;

    public TariffCaptionView(final Context context) {
        super(context);
        inflateViews();
    }

    /**
     * Inflates with attachToRoot true, so the layout's content becomes children of this
     * FrameLayout, which itself fills the parent's width and wraps its height.
     */
    public final void inflateViews() {
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT)
        );

        int layoutId = R.layout.haf_view_tariff_caption;
        if (MainConfig.getInstance().getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE) {
            layoutId = R.layout.haf_view_tariff_caption_simple;
        }

        LayoutInflater.from(getContext()).inflate(layoutId, this, true);

        messagesView = findViewById(R.id.textWithMessagingIcons);
        groupIconView = findViewById(R.id.image_tariffgroup_icon);
        groupDescView = findViewById(R.id.text_tariff_group_desc);

        dividerTopView = findViewById(R.id.divider_top_tariff_caption_simple);
        dividerBottomView = findViewById(R.id.divider_bottom_tariff_caption_simple);

        containerView = findViewById(R.id.container_tariff_caption);
    }

    public void setCaptionText(CharSequence text) {
        if (containerView != null) {
            // The heading flag follows emptiness while visibility follows null. Null hides the
            // text and clears the flag; "" keeps the view visible but not marked as a heading.
            ViewCompat.setAccessibilityHeading(containerView, !TextUtils.isEmpty(text));
        }
        if (messagesView != null) {
            ViewUtils.setVisible(messagesView, text != null);
            messagesView.setText(text);
        }
    }

    public void setIcon(String tariffGroupIconName) {
        // Example: "Bus" gives the drawable name "haf_bus", and Locale.ROOT keeps the lowercasing
        // independent of the device language. getIdentifier returns 0 when no such drawable
        // exists, and then the icon view is left unchanged rather than hidden.
        if (tariffGroupIconName != null) {
            String tariffIconName =
                    StringBuilderFactory
                            .createBuilder("haf_")
                            .append(tariffGroupIconName.toLowerCase(Locale.ROOT))
                            .toString();
            int resId = getContext()
                    .getResources()
                    .getIdentifier(tariffIconName, "drawable", getContext().getPackageName());
            if (resId > 0) {
                ViewUtils.setVisible(groupIconView, true);
                groupIconView.setImageResource(resId);
            }
        }
    }

    public void setMessages(MessageList messageList) {
        if (messagesView != null) {
            // Only the adapter's icon resource ids are used. Messages from the
            // TariffDetailsFareSetHeaderInfo mapping container become icons beside the caption
            // text, and the text itself is left as it is.
            MessageListAdapter<?> tariffMessagingAdapter =
                    new MessageListAdapter<>(
                            getContext(),
                            MessageMappingLoader.getInstance(getContext()).getContainer("TariffDetailsFareSetHeaderInfo"),
                            messageList
                    );
            messagesView.setIconsByResIds(tariffMessagingAdapter.iconResIds);
        }
    }

    public void setTextDescription(String iconName) {
        // Only ever shows the description view. A null or empty argument leaves its previous text
        // and visibility in place.
        if (iconName != null && !iconName.isEmpty()) {
            groupDescView.setText(iconName);
            ViewUtils.setVisible(groupDescView, true);
        }
    }
}
