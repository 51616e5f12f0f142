/*
 * Builds one row per filtered journey property, and each row shows an icon and HTML text that
 * AttributeResourceProvider derives from the property's ListEntry. The items list comes from the
 * FilteredJourneyProperties base, which is given the property list and the blacklist. Rows are
 * built only through createViewAt, and each call inflates a fresh view.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.AttributeResourceProvider;
import de.talnolor.utils.WebContentUtils;

import java.util.ArrayList;

public class AttributeListAdapter extends FilteredJourneyProperties {
    public Context context;
    /**
     * When true, entries whose id is empty get no icon; it starts false, so by default every row
     * asks the provider for a drawable.
     */
    public boolean hideEmptyIcons;

    public AttributeListAdapter(Context context, JourneyPropertyList list, ArrayList blacklist) {
        super(list, blacklist);
        this.context = context;
    }

    public String getAttributeText(int index) {
        // Each item must hold a ListEntry; any other item type fails this cast.
        ListEntry entry = (ListEntry) items.get(index).getItem();
        return new AttributeResourceProvider(context, entry).getText();
    }

    @Override
    public final View createView(CustomListView parent) {
        return null;
    }

    @Override
    public final View createViewAt(CustomListView parent, int index) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View v = layoutInflater.inflate(R.layout.haf_view_complete_attribute, parent, false);

        JourneyProperty prop = items.get(index);

        ImageView attributeIcon = v.findViewById(R.id.attribute_icon);
        if (this.hideEmptyIcons && TextUtils.isEmpty(((ListEntry) prop.getItem()).getId())) {
            attributeIcon.setVisibility(View.GONE);
        } else {
            attributeIcon.setImageDrawable(
                    new AttributeResourceProvider(context, ((ListEntry) prop.getItem())).getDrawable()
            );
        }

        TextView text = v.findViewById(R.id.attribute_text);
        WebContentUtils.setHtmlText(text, getAttributeText(index));
        return v;
    }
}
