/*
 * Wraps one ProductResourceProvider created for the product; the icon getters return its drawable
 * and the colour getters its background colour.
 */
package de.talnolor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.talnolor.data.Product;

/**
 * The icon and colour a journey's product is shown with.
 */
public class JourneyStyle {
    private final ProductResourceProvider resources;

    public JourneyStyle(Context context, Product product) {
        // Built once per style, so every getter reads from the same provider.
        this.resources = new ProductResourceProvider(context, product);
    }

    public Drawable getIcon() {
        return resources.getDrawable();
    }

    public Drawable getProductIcon() {
        return resources.getDrawable();
    }

    public int getColor() {
        return resources.getBackgroundColor();
    }

    public int getLineColor() {
        return resources.getBackgroundColor();
    }
}
