/*
 * Fills a tariff info box layout from a TariffInfoBoxDefinition: icon, header with extra icons,
 * description, a from/to pair and a subline. Each part is shown only when its value is present.
 * While filling, it builds an accessibility text in the public contentDescription builder.
 * TariffInfoBoxView reads that builder right after the call and extends it with price and action
 * text. Every constructor runs inflateViews, so the child fields are set before setTariffInfoBox
 * can use them.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.talnolor.android.R;
import de.talnolor.ui.view.TextViewWithIcons;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.TariffUtils;
import de.talnolor.utils.ViewUtils;

import app.core.MessageListAdapter;
import app.core.MessageMappingLoader;
import app.core.StringBuilderFactory;
import app.core.TariffInfoBoxDefinition;

/**
 * Subview for {@link TariffInfoBoxView} for all tariff info box views that does not have the following
 * additional information: Price, price suffix, prefix, divider, ticket button, multiple tariffs icon,
 * list view for further information
 */

public class TariffInfoBoxContentView extends ConstraintLayout {

    public ImageView iconView;
    public TextViewWithIcons headerTextView;
    public TextView descriptionView;
    public TextView fromView;
    public TextView toView;
    public TextView sublineView;

    /**
     * Recreated on each setTariffInfoBox call. This view's own content description is set from it
     * at the end of that call, so text that callers append later does not appear here.
     */
    public StringBuilder contentDescription;

    public TariffInfoBoxContentView(Context context) {
        super(context);
        inflateViews();
    }

    public TariffInfoBoxContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    public TariffInfoBoxContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews();
    }

    /**
     * This view is the inflation root, so the child views are attached here and can be found by id
     * right away.
     */
    public final void inflateViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_tariff_info_content, this);

        iconView = findViewById(R.id.image_tariff_info_icon);
        headerTextView = findViewById(R.id.header_box_text_with_icons);
        descriptionView = findViewById(R.id.text_tariff_info_desc);
        fromView = findViewById(R.id.text_tariff_info_from);
        toView = findViewById(R.id.text_tariff_info_to);
        sublineView = findViewById(R.id.text_tariff_info_subline);
    }

    public void setTariffInfoBox(TariffInfoBoxDefinition infoBoxDef, String containerName) {
        setTariffInfoBox(infoBoxDef, containerName, false);
    }

    /**
     * A true flag caps the header at one line, applies the header text style and makes the
     * description single-line. A false flag lets both wrap.
     */
    public void setTariffInfoBox(TariffInfoBoxDefinition infoBoxDef, String containerName, boolean shouldHaveSingleLineHeaderText) {
        headerTextView.setMaxLines(shouldHaveSingleLineHeaderText ? 1 : Integer.MAX_VALUE);

        MessageMappingLoader mappingLoader = MessageMappingLoader.getInstance(getContext());

        // The adapter maps the named message container against the definition. Only its icon
        // resource ids are used here, to decorate the header.
        MessageListAdapter adapter = new MessageListAdapter<>(getContext(), mappingLoader.getContainer(containerName), infoBoxDef);

        headerTextView.setIconsByResIds(adapter.iconResIds);

        if (shouldHaveSingleLineHeaderText) {
            headerTextView.setTextAppearance(R.style.HaCon_Text_Tariff_Header);
        }

        boolean iconDefined = infoBoxDef.icon != null;
        if (iconDefined) {
            // The icon is looked up by its name with a "haf_" prefix. For example, icon "bus"
            // looks for "haf_bus". The generic tariff drawable is passed as the fallback.
            int resId = GraphicUtils.getIconResIdByName(
                    getContext(), StringBuilderFactory.createBuilder("haf_")
                            .append(infoBoxDef.icon).toString(),
                    R.drawable.haf_tariff_generic
            );

            iconView.setImageResource(resId);
        }

        ViewUtils.setVisible(iconView, iconDefined);

        contentDescription = new StringBuilder();

        boolean nameDefined = infoBoxDef.name != null;
        if (nameDefined) {
            contentDescription.append(infoBoxDef.name)
                    .append(TariffUtils.getContentDescEndSymbol(contentDescription));
        }

        if (headerTextView != null) {
            headerTextView.setText(infoBoxDef.name);
        }
        // The header stays visible without a name if the container supplied icons. It becomes GONE
        // only when both the name and the icons are missing.
        ViewUtils.setVisible(headerTextView, nameDefined || adapter.iconResIds.size() > 0, View.GONE);

        boolean descriptionDefined = infoBoxDef.description != null;
        if (descriptionDefined) {
            descriptionView.setText(infoBoxDef.description);

            contentDescription.append(infoBoxDef.description)
                    .append(TariffUtils.getContentDescEndSymbol(contentDescription));
        }

        ViewUtils.setVisible(descriptionView, descriptionDefined);
        descriptionView.setSingleLine(shouldHaveSingleLineHeaderText);

        // Both ends must be present. With only one, the whole from/to group is hidden and nothing
        // is added to the description.
        boolean hasFromToSection = infoBoxDef.fromSection != null && infoBoxDef.toSection != null;
        if (hasFromToSection) {
            fromView.setText(infoBoxDef.fromSection);
            toView.setText(infoBoxDef.toSection);

            contentDescription.append(getContext().getString(R.string.haf_descr_from_to, infoBoxDef.fromSection, infoBoxDef.toSection))
                    .append(TariffUtils.getContentDescEndSymbol(contentDescription));
            findViewById(R.id.group_from_to).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.group_from_to).setVisibility(View.GONE);
        }

        ViewUtils.setTextAndVisibility(sublineView, infoBoxDef.subline);

        // Relies on setTextAndVisibility having shown the subline, so the subline enters the
        // description only when it is displayed.
        if (ViewUtils.isVisible(sublineView)) {
            contentDescription.append(infoBoxDef.subline).append(TariffUtils.getContentDescEndSymbol(contentDescription));
        }

        setContentDescription(contentDescription.toString());
    }
}
