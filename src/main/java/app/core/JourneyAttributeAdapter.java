/*
 * Adapter that turns each filtered journey property into one icon view. createViewAt inflates an
 * ImageView for the given position. It then resolves the drawable from the property's item through
 * AttributeResourceProvider, so a property without a matching resource decides its own look there.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import de.talnolor.android.R;
import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.AttributeResourceProvider;

import java.util.ArrayList;

/**
 * Displays a single image per JourneyProperty.
 */
public final class JourneyAttributeAdapter extends FilteredJourneyProperties {

    public Context context;

    public JourneyAttributeAdapter(Context context, JourneyPropertyList container, ArrayList monetsAttrs) {
        super(container, monetsAttrs);
        this.context = context;
    }


    @Override
    public final View createView(CustomListView parent) {
        return null;
    }

    @Override
    public final View createViewAt(CustomListView parent, int position) {
        // The layout's root must be an ImageView, or the cast throws.
        ImageView i = (ImageView) LayoutInflater.from(context).inflate(R.layout.haf_view_iconized_attribute, parent, false);
        // items comes from the parent class, which builds it from the container and attribute list
        // given to the constructor.
        JourneyProperty prop = (JourneyProperty) items.get(position);
        AttributeResourceProvider attributeResourceProvider = new AttributeResourceProvider(context, (ListEntry) prop.getItem());
        i.setImageDrawable(attributeResourceProvider.getDrawable());
        return i;
    }
}
