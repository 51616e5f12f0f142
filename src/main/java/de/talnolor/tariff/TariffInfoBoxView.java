/*
 * Shows a complete tariff info box. It hands icon, header, description, from/to and subline to
 * TariffInfoBoxContentView, then adds the price row, an action button, a multiple-tariff icon, and
 * message lists above and below. It continues the content description the content view started,
 * appends price and action text, and sets the result on this outer view. The button text comes
 * from the external link when there is one, otherwise from a fixed ticket string when fare sets
 * exist. With neither, the button is hidden.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import de.talnolor.android.R;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.ViewUtils;

import app.core.MessageDialogClickListener;
import app.core.MessageMappingLoader;
import app.core.StringBuilderFactory;
import app.core.TariffFareSet;
import app.core.TariffInfoBoxDefinition;
import app.core.ViewListAdapter;

/**
 * This view displays all contents of a Tariff Info Box (definition) in one View.
 */

public class TariffInfoBoxView extends LinearLayout {

    /**
     * Its contentDescription builder must be filled before this view appends to it, which is why
     * the content view is filled first.
     */
    public TariffInfoBoxContentView contentView;

    public TextView priceView;
    public TextView pricePrefixView;
    public TextView priceSuffixView;
    public View dividerView;
    public Button actionButton;
    public ImageView multipleTariffIcon;

    public FlexboxLayout flexboxPrice;

    public CustomListView headerList;
    public CustomListView footerList;

    public TariffInfoBoxView(Context context) {
        super(context);
        inflateViews();
    }

    public TariffInfoBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    public TariffInfoBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews();
    }

    public final void inflateViews() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_tariff_info_box, this);

        contentView = findViewById(R.id.tariff_info_content);

        priceView = findViewById(R.id.text_tariff_info_price);
        pricePrefixView = findViewById(R.id.text_tariff_info_price_prefix);
        priceSuffixView = findViewById(R.id.text_tariff_info_price_suffix);

        dividerView = findViewById(R.id.tariff_info_divider_price);
        flexboxPrice = findViewById(R.id.flexbox_tariffinfo_price);
        actionButton = findViewById(R.id.button_ticket_info_action);
        multipleTariffIcon = findViewById(R.id.image_tariff_info_multiple_tariff);

        headerList = findViewById(R.id.rt_upper_message_list);
        footerList = findViewById(R.id.rt_lower_message_list);
    }

    public void setTariffInfoBox(TariffInfoBoxDefinition infoBoxDef) {
        // Must run first, because it recreates contentView.contentDescription, which the following
        // steps extend.
        contentView.setTariffInfoBox(infoBoxDef, "TariffOverviewBoxInfo");

        StringBuilder contentDescription = contentView.contentDescription;

        // isEmpty treats both null and "" as no price, so an empty price hides the price view just
        // like a missing one.
        boolean priceDefined = !TextUtils.isEmpty(infoBoxDef.price);

        if (priceDefined) {
            priceView.setText(infoBoxDef.price);
            ViewUtils.setTextAndVisibility(pricePrefixView, infoBoxDef.pricePrefix);
            ViewUtils.setText(priceSuffixView, infoBoxDef.priceSuffix);
            // INVISIBLE, not GONE, keeps the suffix's space in the price row when the suffix is
            // empty.
            ViewUtils.setVisible(priceSuffixView, priceSuffixView.getText().length() > 0, View.INVISIBLE);

            // Null or empty parts become "". For example, prefix "from ", price "5.00" and no
            // suffix append " from 5.00".
            contentDescription.append(" ").append(StringBuilderFactory.createBuilder(infoBoxDef.pricePrefix != null ? infoBoxDef.pricePrefix : "")
                    .append(infoBoxDef.price != null && infoBoxDef.price.length() > 0 ? infoBoxDef.price : "")
                    .append(infoBoxDef.priceSuffix != null && infoBoxDef.priceSuffix.length() > 0 ? infoBoxDef.priceSuffix : ""));
        }

        ViewUtils.setVisible(priceView, priceDefined);

        boolean externalLinkDefined = infoBoxDef.externalLink != null;
        boolean fareSetsDefined = infoBoxDef.fareSets != null && infoBoxDef.fareSets.size() > 0;

        String actionText = null;
        // Hidden first, so only the fare-set branch can make the icon visible.
        ViewUtils.setVisible(multipleTariffIcon, false);

        if (externalLinkDefined) {
            // An external link takes precedence over fare sets. Its own text is used if set,
            // otherwise the default buy label.
            actionText = infoBoxDef.externalLink.text != null ? infoBoxDef.externalLink.text : getContext().getString(R.string.haf_tariff_info_buy_default);

        } else if (fareSetsDefined) {

            // This counts fares across all fare sets. For example, sets of 1 and 2 fares give 3,
            // which shows the multiple-tariff icon. Outside this branch the icon stays hidden.
            int numberOfTariffsAvailable = 0;
            for (TariffFareSet fareSet : infoBoxDef.fareSets) {
                numberOfTariffsAvailable += fareSet.getFares().size();
            }

            actionText = getContext().getResources().getString(R.string.haf_tariff_info_ticket_text);
            ViewUtils.setVisible(multipleTariffIcon, numberOfTariffsAvailable > 1);
        }

        ViewUtils.setText(actionButton, actionText);
        // The button shows only when there is something to act on: a link or at least one fare
        // set.
        ViewUtils.setVisible(actionButton, externalLinkDefined || fareSetsDefined);

        // With no link, no fare sets and no price, the whole price area and the button are hidden.
        // Otherwise the price area and the divider are shown. The divider is never hidden here.
        if (!externalLinkDefined && !fareSetsDefined && !priceDefined) {
            ViewUtils.setVisible(flexboxPrice, false);
            ViewUtils.setVisible(actionButton, false);

        } else {
            ViewUtils.setVisible(flexboxPrice, true);
            ViewUtils.setVisible(dividerView, true);
        }

        MessageMappingLoader mappingLoader = MessageMappingLoader.getInstance(getContext());
        // The header and footer lists use fixed container names against the same definition. Taps
        // on their items go to a MessageDialogClickListener.
        headerList.setAdapter(new ViewListAdapter<>(
                getContext(), mappingLoader.getContainer("TariffOverviewBoxHeader"), infoBoxDef
        ));
        headerList.setOnItemClickListener(new MessageDialogClickListener(getContext()));

        footerList.setAdapter(new ViewListAdapter<>(
                getContext(), mappingLoader.getContainer("TariffOverviewBoxFooter"), infoBoxDef
        ));

        footerList.setOnItemClickListener(new MessageDialogClickListener(getContext()));

        // Each list is shown only when its adapter yields at least one item.
        ViewUtils.setVisible(headerList, headerList.adapter.getCount() > 0);
        ViewUtils.setVisible(footerList, footerList.adapter.getCount() > 0);

        // The button text enters the description only when the button is shown and the text is
        // non-empty.
        if (ViewUtils.isVisible(actionButton) && !TextUtils.isEmpty(actionText)) {
            contentDescription.append(". ").append(actionText).append(".");
        }

        setContentDescription(contentDescription.toString());
    }
}
