/*
 * Helpers for request options: looking up enum options in request parameters, resolving option
 * names and description labels by resource name, and loading option UI definitions from raw JSON
 * resources. Parsed definitions are stored in a static cache keyed by resource id, so later calls
 * with the same id return the stored group without reading the resource again.
 */
package de.talnolor.utils.options;

import android.content.Context;
import android.util.SparseArray;

import de.talnolor.app.MainConfig;
import de.talnolor.data.request.options.model.EnumerableRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.data.request.options.ui.OptionUiGroup;
import de.talnolor.gson.JsonParseException;
import de.talnolor.utils.TalnolorTextUtils;

import app.core.OptionUiGsonParser;
import app.core.RequestParams2;

import java.io.IOException;
import java.io.InputStreamReader;

public class RequestOptionsUtils {
    /**
     * Keyed by raw resource id, and entries are never removed. Only successful parses are stored;
     * a failed load is retried on the next call.
     */
    public static final SparseArray<OptionUiGroup> uiDefinitionCache = new SparseArray<>();
    /**
     * Built when the class is first used, so MainConfig.instance must be set up before any method
     * of this class is called.
     */
    public static final OptionUiGsonParser parser = new OptionUiGsonParser(MainConfig.instance.getRequestOptions());

    /**
     * Gibt die Option mit dem angegebenen Schlüssel zurück, falls es sich um eine Enum-Option handelt.
     * Falls die Option nicht vorhanden ist, wird null zurück gegeben
     */
    public static <RP extends RequestParams2> EnumerableRequestOption<?> getEnumOption(RP requestParams, String keyOfOption) {
        // A null request gives null instead of throwing, the same as a missing or non-enum option.
        if (requestParams == null) {
            return null;
        }
        RequestOption option = (RequestOption) requestParams.getAvailableOptions().get(keyOfOption);
        // A missing key and a non-enum option both give null, so callers cannot tell the two cases
        // apart.
        if (option == null || !option.isEnum()) {
            return null;
        }
        return (EnumerableRequestOption<?>) option;
    }

    public static String getOptionDescription(Context context, OptionUiDefinition definition) {
        return TalnolorTextUtils.getResourceStringByName(context, definition.getContentDescriptionId(), getOptionName(context, definition));
    }

    public static String getOptionDescriptionLabel(Context context, OptionUiDefinition definition) {
        // Without a description id, or when the lookup by that id gives null, the option name is
        // used as the label instead.
        String descriptionLabel = definition.getDescriptionId() != null ? TalnolorTextUtils.getResourceStringByName(context, definition.getDescriptionId(), getOptionName(context, definition)) : null;
        return descriptionLabel != null ? descriptionLabel : getOptionName(context, definition);
    }

    public static String getOptionName(Context context, OptionUiDefinition definition) {
        return TalnolorTextUtils.getResourceStringByName(context, definition.getNameId(), -1);
    }

    /**
     * Lädt die Option-UI-Definitionen (Benutzeroberflächen-Objekte zur Steuerung der Optionen) aus der angegebenen Ressource
     */
    public static OptionUiGroup getUiDefinitions(Context context, int resId) {
        // The cache is checked before any resource is opened; the lookup is repeated for the
        // return instead of keeping it in a variable.
        if (uiDefinitionCache.get(resId) != null) {
            return uiDefinitionCache.get(resId);
        }

        // Try-with-resources closes the reader, and with it the raw resource stream, on success
        // and on failure.
        try (InputStreamReader reader = new InputStreamReader(context.getResources().openRawResource(resId))) {
            OptionUiGroup uiDefinitions = parser.parseOptionUiGroup(reader);
            uiDefinitionCache.put(resId, uiDefinitions);
            return uiDefinitions;
        } catch (IOException | JsonParseException e) {
            // IO and JSON errors both surface as an unchecked IllegalArgumentException with the
            // cause attached, so callers do not have to handle checked exceptions.
            throw new IllegalArgumentException("Could not parse option UI definitions", e);
        }
    }
}
