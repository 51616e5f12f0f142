/*
 * Resolves drawables for message entries and navigation directions by building resource names with
 * a "haf_" prefix and handing them to GraphicUtils.
 */
package de.talnolor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.talnolor.android.R;

import app.core.MessageEntry;
import app.core.StopInfo;
import app.core.StringBuilderFactory;

import java.util.Locale;

public class ImageUtils {

    public static Drawable getMessageIconByType(Context context, MessageEntry message) {
        return GraphicUtils.getDrawableOrNull(context, getMessageIconResIdByType(context, message));
    }

    public static int getMessageIconResIdByType(Context context, MessageEntry message) {
        // A null message or a null icon name passes a null name on, and no prefixed name is built.
        String iconName = message != null && message.getIconName() != null ? StringBuilderFactory.createBuilder("haf_").append(message.getIconName()).toString() : null;
        return GraphicUtils.getIconResIdByName(context, iconName, R.drawable.haf_attr_info_unknown);
    }

    public static Drawable getNavigationIcon(Context context, StopInfo stopInfo) {
        if (stopInfo.getDirection() != null) {
            // The prefix and the direction are lowercased together, so direction "LEFT" becomes
            // "haf_left". A stop without a direction gives null.
            String navName = StringBuilderFactory.createBuilder("haf_").append(stopInfo.getDirection()).toString().toLowerCase(Locale.ROOT);
            return GraphicUtils.getDrawableByName(context, navName);
        }
        return null;
    }
}
