/*
 * Maps products and map locations to icon key strings, using a lookup table that is loaded once
 * from a raw JSON resource into the static keyMap. Constructing an instance triggers that load, so
 * getIconKey works only after at least one IconKeyProvider has been created; later constructions
 * reuse the filled map. Product lookups fall back in a fixed order: full name, then category, then
 * the leading letters of the name, then the product-class mask resolved through resource arrays. A
 * miss at every step yields an empty string rather than null.
 */
package de.talnolor.utils;

import android.content.Context;
import android.util.Log;

import de.talnolor.android.R;
import de.talnolor.data.Product;
import de.talnolor.gson.JsonElement;
import de.talnolor.gson.JsonObject;
import de.talnolor.gson.JsonParseException;
import de.talnolor.gson.JsonParser;

import app.core.MapLocationItem2;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class IconKeyProvider {

    /**
     * Reverse index in which each string listed in a JSON array maps to the name of the property
     * holding that array. It is shared by all instances and stays null until the first load.
     */
    public static HashMap keyMap;
    public final Context context;

    public IconKeyProvider(Context context) {
        this.context = context;
        loadIconKeyMapping(context);
    }

    public static synchronized void loadIconKeyMapping(Context context) {
        // The early return keeps the resource from being parsed twice. A failed parse still leaves
        // an empty map in place, so no later call retries the load.
        if (keyMap != null) {
            return;
        }
        keyMap = new HashMap<>();

        try (InputStreamReader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.haf_prod_icon_keys))) {
            JsonElement json = new JsonParser().parse(reader);
            if (json instanceof JsonObject) {
                JsonObject object = json.getAsJsonObject();
                addIconKeysFromJson(object);
            }
        } catch (IOException | JsonParseException e) {
            Log.e("IconKeyProvider", "could not parse icon key mapping", e);
        }
    }

    public static void addIconKeysFromJson(JsonObject object) {
        Set<Map.Entry<String, JsonElement>> properties = object.entrySet();
        for (Map.Entry<String, JsonElement> entry : properties) {
            if (entry.getValue().isJsonArray()) {
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                        // Array strings are stored exactly as written, while every lookup trims
                        // and lowercases its query, so only lowercase entries can match. A string
                        // listed under two properties keeps whichever property is processed last.
                        keyMap.put(element.getAsString(), entry.getKey());
                    }
                }
            }
        }
    }

    public String getIconKey(Product product) {
        String productName = product.getName();

        String iconKey = productName == null ? null : (String) keyMap.get(productName.trim().toLowerCase(Locale.ROOT));

        if (iconKey == null) {
            String category = product.getCategory();
            iconKey = category == null ? null : (String) keyMap.get(category.trim().toLowerCase(Locale.ROOT));
        }

        if (iconKey == null && productName != null) {
            // use the leading letters of the name as key
            int prefix = 0;
            while (prefix < productName.length()) {
                char ch = Character.toLowerCase(productName.charAt(prefix));
                // The prefix grows over letters a to z, hyphens and any character above 0xC0, and
                // stops at the first other character. For example, "ICE 123" stops at the space
                // after index 2 and is looked up as "ice".
                if ((ch < 'a' || ch > 'z') && ch != '-' && ch <= 0xC0) {
                    break;
                }
                prefix++;
            }
            productName = productName.substring(0, prefix);

            iconKey = productName == null ? null : (String) keyMap.get(productName.trim().toLowerCase(Locale.ROOT));
        }
        if (iconKey == null) {
            iconKey = getIconKeyFromClassMask(product.getProductClass());
        }

        return iconKey == null ? "" : iconKey;
    }

    public String getIconKeyFromClassMask(int productKlasse) {
        ProductGroupResourceProvider groupResProvider = new ProductGroupResourceProvider(context, R.array.haf_prodgroups_default, productKlasse);
        if (groupResProvider.getGroupCount() > 0) {
            // Only the first resolved group's key is returned; the rest of the array is filled but
            // not used.
            String[] keys = new String[groupResProvider.groupIndices.length];
            String[] allKeys = groupResProvider.context.getResources().getStringArray(R.array.haf_prodgroup_keys);
            for (int i = 0; i < groupResProvider.groupIndices.length; i++) {
                keys[i] = allKeys[groupResProvider.groupIndices[i]];
            }
            return keys[0];
        }
        return null;
    }

    public String getIconKey(MapLocationItem2 mapLocationItem2) {
        String key = mapLocationItem2.getGisType().toString();
        String iconKey = key == null ? null : (String) keyMap.get(key.trim().toLowerCase(Locale.ROOT));
        return iconKey == null ? "" : iconKey;
    }
}
