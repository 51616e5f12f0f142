/*
 * Shows one tariff as a card and builds its accessibility description. Construction inflates the
 * layout named by the overridable getLayoutResId and caches child views, any of which may be
 * missing from a given layout. setTariffDefinition stores the tariff, fills name, description,
 * icon and details, then calls the price and button hooks, the additional info button and the
 * message lists. Each shown text is collected into one content description set on the root view.
 * The click setters route taps to a TariffSelectionListener and read the tariff field at click
 * time, so they follow the latest definition.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import de.talnolor.android.R;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.TariffUtils;
import de.talnolor.utils.ViewUtils;

import app.core.TariffDefinition;
import app.core.ExternalLink;
import app.core.MessageDialogClickListener;
import app.core.MessageMappingLoader;
import app.core.StringUtils3;
import app.core.ViewListAdapter;

public class TariffEntryView extends FrameLayout {
    public static final int NONE = 0;

    /**
     * Current tariff, null after a reset. The price and button hooks dereference it, so they run
     * only while it is set.
     */
    public TariffDefinition tariff;
    public View rootView;
    public TextView nameView;
    public TextView descriptionView;
    public TextView detailsView;
    public ImageView infoIconView;
    public TextView priceView;
    public TextView priceSuffixView;
    public TextView pricePrefixView;
    public Button buyButton;
    public View backgroundView;
    public Button additionalInfoButton;
    public CustomListView upperMessageList;
    public CustomListView lowerMessageList;
    public CustomListView iconizedMessageList;

    public TariffEntryView(Context context) {
        super(context);
        initViews();
    }

    public TariffEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Read by initViews during construction, before any subclass constructor body has run, so
     * overrides must not depend on subclass fields.
     */
    public int getLayoutResId() {
        return R.layout.haf_view_tariff_entry;
    }

    public void initViews() {
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT)
        );

        // Inflated against this view so the layout's root gets layout params from its XML
        // attributes. It is then added explicitly and kept in rootView, which carries the content
        // description.
        final View rootView = LayoutInflater.from(getContext()).inflate(getLayoutResId(), this, false);
        addView(rootView);
        this.rootView = rootView;

        // findViewById yields null for ids the layout lacks. Most setters null-check the optional
        // views, but upperMessageList and lowerMessageList, and in the reset branch the text views
        // and buttons, are used without checks.
        nameView = findViewById(R.id.text_tariff_name);
        descriptionView = findViewById(R.id.text_tariff_description);
        detailsView = findViewById(R.id.text_tariff_details);
        infoIconView = findViewById(R.id.image_tariff_info_icon);

        priceView = findViewById(R.id.text_tariff_price);
        priceSuffixView = findViewById(R.id.text_tariff_price_suffix);
        pricePrefixView = findViewById(R.id.text_tariff_price_prefix);
        buyButton = findViewById(R.id.button_tariff_buy);
        backgroundView = findViewById(R.id.image_ticket_background);
        additionalInfoButton = findViewById(R.id.button_tariff_additional_info);

        upperMessageList = findViewById(R.id.rt_upper_message_list);
        lowerMessageList = findViewById(R.id.rt_lower_message_list);
        iconizedMessageList = findViewById(R.id.rt_iconized_message_list);
    }

    /**
     * Binds three lists to the current tariff through mapping containers: upper to
     * TariffDetailsFareHeader, lower to TariffDetailsFareFooter and the optional iconized list to
     * TariffDetailsFareInfo. Upper and lower are shown only when their adapter yields at least one
     * item. The iconized list's visibility is not changed here.
     */
    public final void populateLists() {
        MessageMappingLoader loader = MessageMappingLoader.getInstance(getContext());
        upperMessageList.setAdapter(
                new ViewListAdapter<>(
                        getContext(),
                        loader.getContainer("TariffDetailsFareHeader"),
                        tariff
                )
        );
        upperMessageList.setOnItemClickListener(new MessageDialogClickListener(getContext()));
        ViewUtils.setVisible(upperMessageList, upperMessageList.adapter.getCount() > 0);
        lowerMessageList.setAdapter(
                new ViewListAdapter<>(
                        getContext(),
                        loader.getContainer("TariffDetailsFareFooter"),
                        tariff
                )
        );
        lowerMessageList.setOnItemClickListener(new MessageDialogClickListener(getContext()));
        ViewUtils.setVisible(lowerMessageList, lowerMessageList.adapter.getCount() > 0);

        if (iconizedMessageList != null) {
            iconizedMessageList.setAdapter(
                    new ViewListAdapter<>(
                            getContext(),
                            loader.getContainer("TariffDetailsFareInfo"),
                            tariff
                    )
            );
        }
    }

    public void setAdditionalInfoClickListener(final TariffSelectionListener tariffListener) {
        if (additionalInfoButton != null) {
            additionalInfoButton.setOnClickListener(view -> onTariffInfoClicked(tariffListener, view));
        }
    }

    /**
     * Requires a non-null tariff, since the background check reads it directly. The buy button
     * and, when enabled, the background both report tariff.externalLink with the tag
     * "tariff-selected".
     */
    public void setTariffClickListener(TariffSelectionListener tariffListener) {
        if (buyButton != null) {
            buyButton.setOnClickListener(view -> onTariffClicked(tariffListener, view));
        }

        // Same rule as the buy button's visibility in appendButtonDescription: the background is
        // tappable only when the button text is non-empty and fare info exists. Otherwise any
        // listener from an earlier call is removed.
        boolean backgroundVisible = !TextUtils.isEmpty(tariff.buttonText) &&
                tariff.hasExternalLinkFareInfo();

        if (backgroundVisible && backgroundView != null) {
            backgroundView.setOnClickListener(view -> onTicketClicked(tariffListener, view));
        } else if (backgroundView != null) {
            backgroundView.setOnClickListener(null);
        }
    }

    private void onTariffClicked(TariffSelectionListener tariffListener,
            @SuppressWarnings("unused") View view) {
        if (tariff != null) {
            tariffListener.onTariffSelected(tariff.externalLink, "tariff-selected");
        }
    }

    private void onTariffInfoClicked(final TariffSelectionListener tariffListener,
            @SuppressWarnings("unused") View view) {
        // Sends the fare-info link with its own tag, and does nothing when the tariff has none.
        if (tariff != null && tariff.externalLinkFareInfo != null) {
            tariffListener.onTariffSelected(tariff.externalLinkFareInfo, "tariffinfo-selected");
        }
    }

    private void onTicketClicked(TariffSelectionListener tariffListener,
            @SuppressWarnings("unused") View view) {
        if (tariff != null) {
            tariffListener.onTariffSelected(tariff.externalLink, "tariff-selected");
        }
    }

    public void setTariffDefinition(TariffDefinition tariff,
            boolean hasSalesCommissionInfo) {
        this.tariff = tariff;

        // A null tariff takes the reset branch below, which clears texts, listeners and adapters
        // instead of filling them.
        if (this.tariff != null) {
            StringBuilder contentDescription = new StringBuilder();

            if (nameView != null) {
                // Unlike the other texts, the name only needs to be non-null, so an empty name is
                // shown and still appended with an end symbol.
                boolean hasName = this.tariff.nameText != null;

                String tariffName =
                        hasName ?
                                this.tariff.nameText
                                        : null;

                ViewUtils.setTextAndVisible(nameView, tariffName, hasName);

                if (hasName) {
                    contentDescription.append(tariff.nameText);
                    // Each shown text is followed by TariffUtils.getContentDescEndSymbol, which
                    // receives the builder so far. Example: name "Day ticket", no description or
                    // details, prefix "from", price "5.00", no suffix and button "Buy" with fare
                    // info give name, symbol, prefix, symbol, price, symbol, button, symbol, in
                    // that order.
                    contentDescription.append(TariffUtils.getContentDescEndSymbol(contentDescription));
                }
            }

            if (descriptionView != null) {
                boolean hasDescriptionText = !TextUtils.isEmpty(this.tariff.descriptionText);

                ViewUtils.setTextAndVisible(descriptionView, tariff.descriptionText, hasDescriptionText);

                if (hasDescriptionText) {
                    contentDescription.append(tariff.descriptionText);
                    contentDescription.append(TariffUtils.getContentDescEndSymbol(contentDescription));
                }
            }

            if (infoIconView != null) {
                // The icon view is visible whenever iconName is non-null. The resource is looked
                // up as "haf_" plus that name, with haf_tariff_generic passed to GraphicUtils as
                // the fallback argument.
                String iconName =
                        this.tariff.iconName != null ?
                                StringUtils3.concat("haf_", this.tariff.iconName)
                                : null;
                if (iconName != null) {
                    @DrawableRes
                    int iconResId = GraphicUtils.getIconResIdByName(
                            getContext(),
                            iconName,
                            R.drawable.haf_tariff_generic
                    );

                    infoIconView.setImageResource(iconResId);
                }
                ViewUtils.setVisible(infoIconView, iconName != null);
            }

            if (detailsView != null) {
                boolean hasDetailsText = !TextUtils.isEmpty(tariff.detailsText);

                ViewUtils.setTextAndVisible(detailsView, tariff.detailsText, hasDetailsText);

                if (hasDetailsText) {
                    contentDescription.append(tariff.detailsText);
                    contentDescription.append(TariffUtils.getContentDescEndSymbol(contentDescription));
                }
            }

            // Overridable hooks whose call order fixes the description order: price texts, then
            // button text, after the name, description and details appended above.
            appendPriceDescription(contentDescription);
            appendButtonDescription(contentDescription);

            // The additional info button appears only when the caller reports sales commission
            // info, the layout has the button and the tariff has a fare-info link, whose text
            // becomes the label.
            boolean showTariffInfo =
                    hasSalesCommissionInfo &&
                            additionalInfoButton != null &&
                            tariff.externalLinkFareInfo != null;

            if (showTariffInfo) {
                additionalInfoButton.setText(tariff.externalLinkFareInfo.text);
            }

            ViewUtils.setVisible(additionalInfoButton, showTariffInfo);

            // Rebound on every call so the lists reflect this tariff rather than a previous one.
            populateLists();

            // Set last so it holds every part appended above, including those added by the hooks.
            rootView.setContentDescription(contentDescription.toString());
        } else {
            // Clears what a previous tariff set, including the buy, background and info listeners,
            // and detaches every list adapter. The buy and info buttons are also hidden.
            rootView.setContentDescription(null);

            nameView.setText(null);

            descriptionView.setText(null);

            detailsView.setText(null);

            priceView.setText(null);
            priceSuffixView.setText(null);
            pricePrefixView.setText(null);

            buyButton.setText(null);
            buyButton.setOnClickListener(null);
            ViewUtils.setVisible(buyButton, false);

            if (backgroundView != null) {
                backgroundView.setOnClickListener(null);
            }

            additionalInfoButton.setText(null);
            additionalInfoButton.setOnClickListener(null);
            ViewUtils.setVisible(additionalInfoButton, false);

            upperMessageList.setAdapter(null);
            lowerMessageList.setAdapter(null);

            if (iconizedMessageList != null) {
                iconizedMessageList.setAdapter(null);
            }
        }
    }

    /**
     * Texts are announced in the order prefix, price, suffix. An empty prefix or suffix makes its
     * view INVISIBLE rather than GONE, so it still takes up its space. Does nothing when the
     * layout has no price view.
     */
    public void appendPriceDescription(StringBuilder contentDescription) {
        if (priceView != null) {
            boolean hasPriceText = !TextUtils.isEmpty(tariff.priceText);
            String priceSuffixText = tariff.priceSuffix;
            String pricePrefixText = tariff.pricePrefix;

            boolean hasPriceSuffix = !TextUtils.isEmpty(priceSuffixText);
            boolean hasPricePrefix = !TextUtils.isEmpty(pricePrefixText);

            ViewUtils.setTextAndVisible(priceView, tariff.priceText, hasPriceText);

            ViewUtils.setText(priceSuffixView, priceSuffixText);
            ViewUtils.setVisible(priceSuffixView, hasPriceSuffix, View.INVISIBLE);

            ViewUtils.setText(pricePrefixView, pricePrefixText);
            ViewUtils.setVisible(pricePrefixView, hasPricePrefix, View.INVISIBLE);

            if (hasPricePrefix) {
                contentDescription.append(pricePrefixText);
                contentDescription.append(TariffUtils.getContentDescEndSymbol(contentDescription));
            }
            if (hasPriceText) {
                contentDescription.append(tariff.priceText);
                contentDescription.append(TariffUtils.getContentDescEndSymbol(contentDescription));
            }
            if (hasPriceSuffix) {
                contentDescription.append(priceSuffixText);
                contentDescription.append(TariffUtils.getContentDescEndSymbol(contentDescription));
            }
        }
    }

    /**
     * The button shows and announces buttonText only when it is non-empty and the tariff has fare
     * info. Otherwise setTextAndVisible is told to hide it.
     */
    public void appendButtonDescription(StringBuilder contentDescription) {
        if (buyButton != null) {
            String tariffButtonText = tariff.buttonText;
            boolean hasButtonText =
                    !TextUtils.isEmpty(tariffButtonText) && tariff.hasExternalLinkFareInfo();
            ViewUtils.setTextAndVisible(
                    buyButton,
                    tariffButtonText,
                    hasButtonText
            );
            hasButtonText = !TextUtils.isEmpty(tariff.buttonText) && tariff.hasExternalLinkFareInfo();
            if (hasButtonText) {
                contentDescription.append(tariff.buttonText);
                contentDescription.append(TariffUtils.getContentDescEndSymbol(contentDescription));
            }
        }
    }

    /**
     * Receives the link to open and a tag naming the action: "tariff-selected" for the tariff
     * link, "tariffinfo-selected" for the fare-info link.
     */
    public interface TariffSelectionListener {
        void onTariffSelected(ExternalLink externalLink, String tag);
    }
}
