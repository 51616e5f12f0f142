/*
 * Specializes the tariff entry for the simple layout. When a tariff uses the default button text
 * and has external fare info, the price moves from the price views onto the buy button and the
 * whole entry becomes the click target. The base setTariffDefinition fills the views and calls the
 * overridden appendPriceDescription and appendButtonDescription hooks. Both hooks test the same
 * condition, so the price is shown and announced in only one place.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.utils.AccessibilityUtils;
import de.talnolor.utils.TariffUtils;
import de.talnolor.utils.ViewUtils;

import app.core.TariffDefinition;

public class SimpleTariffEntryView extends TariffEntryView {

    public SimpleTariffEntryView(Context context) {
        super(context);
    }

    @Override
    public final int getLayoutResId() {
        // Called from the base constructor through initViews before this class's constructor body
        // runs, so it must return a constant and read no subclass state.
        return R.layout.haf_view_tariff_entry_simple;
    }

    @Override
    public final void appendPriceDescription(final StringBuilder contentDescription) {
        // Same condition as the default-text branch of appendButtonDescription; if the two
        // differed, the price would appear twice or not at all. Example: usingDefaultButtonText
        // true with fare info, so price, prefix and suffix views are hidden and nothing is
        // appended here.
        if (tariff.usingDefaultButtonText && tariff.hasExternalLinkFareInfo()) {
            // The price is shown on the buy button instead
            ViewUtils.setVisible(priceView, false);
            ViewUtils.setVisible(pricePrefixView, false);
            ViewUtils.setVisible(priceSuffixView, false);
        } else {
            super.appendPriceDescription(contentDescription);
        }
    }

    @Override
    public void setTariffClickListener(TariffSelectionListener tariffListener) {
        // Replaces the base wiring entirely, with no listener on the buy button or background.
        // Taps anywhere on the entry report tariff.externalLink with the tag "tariff-selected",
        // and without fare info the entry is made non-clickable.
        if (tariff != null && tariff.hasExternalLinkFareInfo()) {
            setOnClickListener(view -> onTariffClicked(tariffListener, view));
        } else {
            setClickable(false);
        }
    }

    @Override
    public void setTariffDefinition(TariffDefinition tariff,
            boolean hasSalesCommissionInfo) {
        // Runs first so the views and content description are filled before the click and icon
        // adjustments. The tariff must be non-null here, since the checks below dereference it
        // directly.
        super.setTariffDefinition(tariff, hasSalesCommissionInfo);
        if (tariff.hasExternalLinkFareInfo() && AccessibilityUtils.isScreenReaderEnabled(getContext())) {
            // When the screen reader is enabled
            // the complete area of the tariff is clickable.
            setClickable(true);
        }
        // With the config flag set, a cart drawable is placed to the right of the buy button text,
        // spaced by the haf_medium dimension converted to pixels.
        if (tariff.hasExternalLinkFareInfo() && MainConfig.getInstance().getBoolean("SIMPLE_TARIFF_LAYOUT_WITH_ICON", false)) {
            buyButton.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(getContext(), R.drawable.haf_ic_cart),
                    null
            );
            buyButton.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(R.dimen.haf_medium));
        }
    }

    private void onTariffClicked(TariffSelectionListener tariffListener,
            @SuppressWarnings("unused") View view) {
        tariffListener.onTariffSelected(tariff.externalLink, "tariff-selected");
    }

    @Override
    public final void appendButtonDescription(final StringBuilder contentDescription) {
        // Without default text, the base behaviour applies, and the button is also disabled when
        // the tariff has no external fare info.
        if (!tariff.usingDefaultButtonText) {
            super.appendButtonDescription(contentDescription);
            if (!tariff.hasExternalLinkFareInfo()) {
                buyButton.setEnabled(false);
            }
        } else {
            // With default text, the price text becomes the button label. Example: priceText
            // "12.50" with fare info shows a button reading "12.50" and appends "12.50" plus the
            // end symbol. Empty price text or no fare info hides the button.
            if (tariff.priceText != null && !tariff.priceText.isEmpty() &&
                    tariff.hasExternalLinkFareInfo()) {
                String tariffButtonText = this.tariff.priceText;
                boolean hasButtonText = !TextUtils.isEmpty(tariffButtonText);

                ViewUtils.setTextAndVisible(buyButton, tariffButtonText, hasButtonText);

                if (hasButtonText) {
                    contentDescription.append(tariffButtonText);
                    contentDescription.append(TariffUtils.getContentDescEndSymbol(contentDescription));
                }
            } else {
                ViewUtils.setVisible(buyButton, false);
            }
        }
    }

}
