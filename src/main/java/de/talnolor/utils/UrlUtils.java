/*
 * Builds and edits request URLs. It adds client parameters to a UrlBuilder, reads a decoded VH
 * query value, removes one query parameter from a URL string, and fills placeholder tokens with
 * device and app details. The PARAM_ constants are the tokens replaceSystemParams substitutes
 * after UrlBuilder.resolveUrl has run.
 */
package de.talnolor.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import de.talnolor.app.MainConfig;

import app.core.UrlBuilder;

public class UrlUtils {

    public static final String PARAM_MODEL = "<PARAM_MODEL>";
    public static final String PARAM_SYST_VER = "<PARAM_SYST_VER>";
    public static final String PARAM_APP_VER = "<PARAM_APP_VER>";
    public static final String PARAM_ENV = "<PARAM_ENV>";
    public static final String PARAM_APP_ID = "<PARAM_APP_ID>";


    /**
     * Adds client and system parameters to a request URL builder.
     */
    public static void addSystemStatistics(Context context, UrlBuilder builder) {
        // No parameters are added unless the microedition.platform system property is set.
        if (System.getProperty("microedition.platform") != null) {
            builder.addParam("htype", System.getProperty("microedition.platform"));
            if (MainConfig.instance.hasKey("CLIENTLAYOUT")) {
                builder.addParam("clientLayout", MainConfig.instance.getString("CLIENTLAYOUT"));
            }
            builder.addParam("clientType", "ANDROID");
            builder.addParam("clientDevice", System.getProperty("microedition.platform"));
            builder.addParam("clientSystem", "Android" + Build.VERSION.SDK_INT);
        }
    }

    public static String getReconstructionKeyFromUrl(Uri uri) {
        String queryString = uri.getEncodedQuery();

        String[] params = ByteArrayTools.toArray(queryString, "&");

        String ctxParam = null;
        // If several VH parameters appear the last one wins; without one the result is null.
        for (int i = 0; i < params.length; i++) {
            if (params[i].startsWith("VH=")) {
                // Uri.decode leaves '+' as is, so it is turned into a space before decoding.
                ctxParam = params[i].substring(3).replaceAll("\\+", " ");
                ctxParam = Uri.decode(ctxParam);
            }
        }

        return ctxParam;
    }

    public static String removeParameter(String url, String param) {
        if (url == null || param == null) return url;
        int pos = url.indexOf("?");
        int startParam = url.indexOf(param + "=", pos);
        // Skips matches that are only the tail of a longer name. For "a?xp=1&p=2&q=3" and param p,
        // the first hit is inside xp, the next is accepted after &, and the result is
        // "a?xp=1&q=3".
        while (startParam > 0 && url.charAt(startParam - 1) != '?' && url.charAt(startParam - 1) != '&') {
            startParam = url.indexOf(param + "=", startParam + 1);
        }
        if (pos > -1 && startParam > -1 && startParam > pos) {
            int posAmp = url.indexOf("&", startParam);
            if (posAmp == -1) {
                url = url.substring(0, startParam);
            } else {
                url = url.substring(0, startParam) + url.substring(posAmp + 1, url.length());
            }
        }
        // Removing the last parameter, as in "a?x=1&p=2", leaves "a?x=1&", and this strips the
        // trailing &. Only the first accepted match is removed.
        if (url.endsWith("&")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public static String replaceSystemParams(Context context, String url) {
        url = UrlBuilder.resolveUrl(context, url);
        // The model name and app version are URI-encoded; the other values are inserted as they
        // are.
        url = url.replace(PARAM_MODEL, Uri.encode(AppInfoFormatter.getModelName()));
        url = url.replace(PARAM_SYST_VER, String.valueOf(Build.VERSION.SDK_INT));
        url = url.replace(PARAM_APP_VER, Uri.encode(AppUtils.getAppVersionName(false)));
        url = url.replace(PARAM_ENV, AppUtils.getFlavor());
        url = url.replace(PARAM_APP_ID, AppUtils.getApplicationId());
        return url;
    }

}
