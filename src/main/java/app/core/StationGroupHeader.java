/*
 * Builds a station table group divider whose title and icon come from the product group resources
 * for the given group type. When the type is Integer.MAX_VALUE, it uses the default group name and
 * the default product icon instead.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.ProductGroupResourceProvider;
import de.talnolor.utils.ProductResourceProvider;

/**
 * A non-location entry of the station table that serves as a group divider.
 */
public final class StationGroupHeader implements LayoutProvider {

    public final CharSequence title;
    public final Drawable icon;
    public final int groupType;

    public StationGroupHeader(Context context, int type) {
        groupType = type;
        int iconId;
        if (groupType != Integer.MAX_VALUE) {
            // The name and icon are looked up for the group type in the station table product
            // group array.
            ProductGroupResourceProvider productResources = new ProductGroupResourceProvider(context, R.array.haf_prodgroups_stationtable);
            title = productResources.getGroupName(type);
            context.getString(R.string.haf_descr_header_suffix, productResources.getGroupName(type));
            iconId = productResources.getGroupIconResId(type);
        } else {
            title = context.getText(R.string.haf_stationtable_group_default_name);
            context.getString(R.string.haf_descr_header_suffix, context.getString(R.string.haf_stationtable_group_default_name));
            iconId = ProductResourceProvider.getDefaultResources(context).getDrawableResourceId();
        }
        // The drawable is passed through GraphicUtils.invalidateVectorCache before it is kept.
        icon = GraphicUtils.invalidateVectorCache(ContextCompat.getDrawable(context, iconId));
    }

    /**
     * Returns the layout resource for the header row.
     */
    @Override
    public int getCount() {
        return R.layout.haf_view_stationtable_entry_group_header;
    }

    public CharSequence getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
