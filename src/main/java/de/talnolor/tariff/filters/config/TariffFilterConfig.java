/*
 * Loads the tariff filter configuration by parsing JSON with Gson into groups of filters, held as
 * a list of lists. openConfigStream picks the source and load wraps it in a reader; any resource,
 * read or parse failure is rethrown as a FilterConfigException.
 */
package de.talnolor.tariff.filters.config;

import android.content.Context;
import android.content.res.Resources;

import de.talnolor.android.R;
import de.talnolor.gson.Gson;
import de.talnolor.gson.JsonParseException;

import app.core.FilterConfigException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

public class TariffFilterConfig {

    /**
     * When set, the JSON is read from "assets/" plus this name on the class path instead of the
     * raw app resource; null selects the raw resource.
     */
    private static String assetTestFileName = null;

    private List<List<TariffFilter>> filters;

    public static InputStream openConfigStream(Context context) {
        InputStream is;
        if (assetTestFileName == null) {
            is = context.getResources().openRawResource(R.raw.haf_tariff_filters);
        } else {
            is = TariffFilterConfig.class.getClassLoader().getResourceAsStream("assets/" + assetTestFileName);
        }

        return is;
    }

    public static TariffFilterConfig load(Context context) {
        // try-with-resources closes the reader and its stream even when parsing throws.
        try (Reader reader = new InputStreamReader(openConfigStream(context))) {
            return new Gson().fromJson(reader, TariffFilterConfig.class);
        } catch (Resources.NotFoundException | IOException | JsonParseException e) {
            throw new FilterConfigException(e);
        }
    }

    public final List<List<TariffFilter>> getFilters() {
        return filters;
    }
}
