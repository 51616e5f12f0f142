/*
 * Selects product groups from the product-group resource arrays and returns their names, bit masks
 * and icons. groupIndices holds positions into the haf_prodgroup arrays. It is loaded from a
 * caller-given int array and can be narrowed to the groups covering a product mask, which is
 * either passed in or built from a location's products. Every getter takes a position within
 * groupIndices, not a raw resource index, and rereads the resources on each call.
 */
package de.talnolor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.Product;

import java.util.ArrayList;

public class ProductGroupResourceProvider {
    public final @NonNull Context context;
    public int[] groupIndices;

    public ProductGroupResourceProvider(@NonNull Context context, int keysArrayResId) {
        this.context = context;
        Resources res = context.getResources();
        // Each entry must be a valid index into the haf_prodgroup keys, names and bitfields
        // arrays, or the getters throw ArrayIndexOutOfBoundsException.
        groupIndices = res.getIntArray(keysArrayResId);
    }

    public ProductGroupResourceProvider(@NonNull Context context, int keysArrayResId, int relevantProductMask) {
        this(context, keysArrayResId);
        groupIndices = getGroupIndicesForMask(relevantProductMask);
    }

    public ProductGroupResourceProvider(@NonNull Context context, int keysArrayResId, @Nullable Location location) {
        this(context, keysArrayResId);
        // A null location keeps the full list; a location without products gives mask 0 and so no
        // groups at all.
        if (location != null) {
            int mask = 0;
            for (Product p : location.getProducts()) {
                mask |= p.getProductClass();
            }
            groupIndices = getGroupIndicesForMask(mask);
        }
    }

    public final int[] getGroupIndicesForMask(int relevantProductMask) {
        ArrayList<Integer> ret = new ArrayList<>();
        int[] bitfields = context.getResources().getIntArray(R.array.haf_prodgroup_bitfields);
        // Groups are checked in resource order, and each kept group removes its bits from the
        // mask, so a later group is kept only if it covers a bit not yet covered. Example: mask
        // 0b110 with bitfields 0b010, 0b110, 0b100 keeps the first two, leaving mask 0, and drops
        // the third.
        for (int i : groupIndices) {
            if ((bitfields[i] & relevantProductMask) != 0) {
                ret.add(i);
                relevantProductMask &= ~bitfields[i];
            }
        }

        int[] rret = new int[ret.size()];
        for (int j = 0; j < ret.size(); j++) {
            rret[j] = ret.get(j);
        }
        return rret;
    }

    public @NonNull Drawable getGroupIcon(int index) {
        // The whole key array is built but only the entry at index is used; an index outside 0 to
        // getGroupCount()-1 throws.
        String[] groupKeys = new String[groupIndices.length];
        String[] keys = context.getResources().getStringArray(R.array.haf_prodgroup_keys);
        for (int i = 0; i < groupIndices.length; i++) {
            groupKeys[i] = keys[groupIndices[i]];
        }
        ProductResourceProvider prp = new ProductResourceProvider(context,
                groupKeys[index]);
        return prp.getDrawable();
    }

    public @DrawableRes
    int getGroupIconResId(int index) {
        String[] groupKeys = new String[groupIndices.length];
        String[] keys = context.getResources().getStringArray(R.array.haf_prodgroup_keys);
        for (int i = 0; i < groupIndices.length; i++) {
            groupKeys[i] = keys[groupIndices[i]];
        }
        ProductResourceProvider prp = new ProductResourceProvider(context,
                groupKeys[index]);
        return prp.getDrawableResourceId();
    }

    public @DrawableRes
    int getGroupMapIconResId(int index) {
        String[] groupKeys = new String[groupIndices.length];
        String[] keys = context.getResources().getStringArray(R.array.haf_prodgroup_keys);
        for (int i = 0; i < groupIndices.length; i++) {
            groupKeys[i] = keys[groupIndices[i]];
        }
        ProductResourceProvider prp = new ProductResourceProvider(context,
                groupKeys[index]);
        return prp.getMapDrawableResourceId();
    }

    public @NonNull String[] getGroupNames() {
        int namesArrayResId = R.array.haf_prodgroup_names;
        String[] ret = new String[groupIndices.length];

        String[] keys = context.getResources().getStringArray(namesArrayResId);
        for (int i = 0; i < groupIndices.length; i++) {
            ret[i] = keys[groupIndices[i]];
        }
        return ret;
    }

    public int getGroupMask(int index) {
        // Builds the full mask array on every call, so looping over indices repeats the resource
        // read.
        return getGroupMasks()[index];
    }

    public @NonNull int[] getGroupMasks() {
        int bitfieldsResId = R.array.haf_prodgroup_bitfields;
        int[] ret = new int[groupIndices.length];

        int[] bitfields = context.getResources().getIntArray(bitfieldsResId);
        for (int i = 0; i < groupIndices.length; i++) {
            ret[i] = bitfields[groupIndices[i]];
        }
        return ret;
    }

    public @NonNull String getGroupName(int index) {
        return getGroupNames()[index];
    }

    public int getGroupCount() {
        return groupIndices.length;
    }
}
