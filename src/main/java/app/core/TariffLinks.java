/*
 * Turns tariff content into ExternalLink objects and later opens them. resolveTariff enters
 * resolveTariffItem, which Base64-decodes the content and picks a link type from the content type
 * and the ticketing systems TicketingHelper reports. When nothing fits, it recursively tries the
 * next alternative content from a copied list. dispatchTariffLink switches on the link type and
 * records a tracking event. It then opens an app or URL, shows a screen on the NavigationTarget,
 * or hands off to a ticketing connector, and returns whether anything was opened. With
 * closeBeforeDispatch, each successful branch also hides the target.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import de.talnolor.android.R;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.IntentUtils;
import de.talnolor.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides a few static methods for resolving and opening tariff links.
 */
public final class TariffLinks {

    /**
     * Resolves the tariff's content, falling back to its alternative contents.
     * @param ctx Context.
     * @param tariff The external content to resolve.
     * @return An external link or an empty external link object if resolving fails.
     */
    public static ExternalLink resolveTariff(Context ctx, ExternalContent tariff, TariffData tariffData) {
        // Returned unchanged for a null tariff or null content; an empty ExternalLink is the
        // common result for "could not resolve".
        ExternalLink l = new ExternalLink();
        if (tariff == null || tariff.getContent() == null) {
            return l;
        }

        l = resolveTariffItem(ctx, tariff.getContent(), tariff, tariffData);
        return l;
    }

    /**
     * Matches every EOS shop type plus the listed web, library and URL types; TARIFF_WITH_LIB and
     * WITHOUT_CONTENT are not counted. isEosShopType calls contentType.equals first, so
     * contentType must not be null.
     */
    public static boolean isLinkType(ContentType2 contentType) {
        return isEosShopType(contentType)
                || contentType.equals(ContentType2.TARIFF_WITH_WEB)
                || contentType.equals(ContentType2.TARIFF_WITH_BYTEMARK)
                || contentType.equals(ContentType2.URL_EXT)
                || contentType.equals(ContentType2.URL_APP)
                || contentType.equals(ContentType2.URL_INT)
                || contentType.equals(ContentType2.URL_UNIVERSAL)
                || contentType.equals(ContentType2.URL_INT_EMBEDDED)
                || contentType.equals(ContentType2.APP_CTX)
                || contentType.equals(ContentType2.TARIFF_XBOOK)
                || contentType.equals(ContentType2.POST_REQUEST);
    }

    /**
     * Converts one single tariff to an external link.
     * Obtains all necessary information to resolve the link.
     * @return The external link item or an empty external link object if resolving fails.
     */
    public static ExternalLink resolveTariffItem(Context ctx, ContentObject tariffContent, ExternalContent externalContent, TariffData tariffData) {
        // Starts as "" so a failed decode is swallowed and resolving goes on with empty content
        // instead of aborting.
        String content = "";
        try {
            content = new String(Base64.decode(tariffContent.getContent(), Base64.DEFAULT));
        } //do nothing on error
        catch (Exception e) { /* ignore */ }

        // Only the three specialised EOS types count here. Plain TARIFF_WITH_EOS_MOBILE_SHOP
        // enters the first branch, matches none of its checks and falls through to the
        // alternatives.
        boolean isEosShopType = ContentType2.TARIFF_WITH_EOS_MOBILE_SHOP_PROD.equals(tariffContent.getType())
                || ContentType2.TARIFF_WITH_EOS_MOBILE_SHOP_RELATION.equals(tariffContent.getType())
                || ContentType2.TARIFF_WITH_EOS_MOBILE_SHOP_SERIAL.equals(tariffContent.getType());

        // The first branch handles web and URL-like types. EOS and library types go to the else-if
        // chain, which tries ticketing system 3 (only with tariffData), then system 2.
        if (!isEosShopType && !ContentType2.TARIFF_WITH_LIB.equals(tariffContent.getType())) {
            if (tariffContent.getType().equals(ContentType2.TARIFF_WITH_WEB)) {
                // Without a global ticket web URL, the provider-specific URL map decides whether a
                // web link can be built.
                boolean hasTicketShopUrl = TicketWebNavigator.hasTicketWebUrl();
                if (!hasTicketShopUrl) {
                    AppConfig hfTariff = AppConfig.getInstance();

                    HashMap<String, String> ticketShopUrls = hfTariff.getUrlMap();

                    // Each value is overwritten with its resolved URL. Putting to existing keys
                    // does not change the map's structure, so iteration stays valid. Only the keys
                    // are used afterwards here.
                    for (Map.Entry<String, String> entry : ticketShopUrls.entrySet()) {
                        ticketShopUrls.put(entry.getKey(), UrlBuilder.resolveUrl(hfTariff.context, entry.getValue()));
                    }

                    // For example, a provider with an entry in the map gets a web link even when
                    // no global ticket shop URL exists.
                    hasTicketShopUrl = ticketShopUrls.containsKey(externalContent.getProvider());
                }

                if (hasTicketShopUrl) {
                    // With null tariffData the link carries a null reconstruction key.
                    String reconstructionKey = tariffData != null ? tariffData.getTariffReconstructionKey() : null;
                    return new ExternalLink(externalContent.getText(), externalContent.getIconName(), ContentType2.TARIFF_WITH_WEB, content, externalContent.getProvider(), reconstructionKey);
                }
            }
            // URL_APP builds its fallback eagerly. The first alternative is resolved recursively
            // and stored in urlAppAlternativeExternalLink, which dispatchTariffLink opens when
            // neither the app nor the URL can be launched.
            if (tariffContent.getType().equals(ContentType2.URL_APP)) {
                ExternalLink link = new ExternalLink(externalContent.getText(), externalContent.getIconName(), tariffContent.getType(), content);
                // create a temporary external tariff object for resolving the alternative tariff
                ExternalContent altTariff = new ExternalContent(externalContent.getContent(), new ArrayList<>(externalContent.getContentAlt()), externalContent.getText(), externalContent.getTextS(),
                        externalContent.getIconName(), externalContent.getProvider(), externalContent.getProviderName());
                // Working on a copy lets remove(0) consume an entry without touching
                // externalContent. Each recursion shortens the list by one, so it ends once the
                // list is empty.
                if (altTariff.getContentAlt().size() > 0) {
                    link.urlAppAlternativeExternalLink = resolveTariffItem(ctx, altTariff.getContentAlt().remove(0), altTariff, tariffData);
                }
                return link;
            }
            // WITHOUT_CONTENT becomes a link only when there are no alternatives; otherwise the
            // alternatives below take over.
            if (tariffContent.getType().equals(ContentType2.URL_EXT) || tariffContent.getType().equals(ContentType2.URL_UNIVERSAL) || tariffContent.getType().equals(ContentType2.URL_INT_EMBEDDED)
                    || tariffContent.getType().equals(ContentType2.URL_INT) || tariffContent.getType().equals(ContentType2.APP_CTX) || tariffContent.getType().equals(ContentType2.TARIFF_XBOOK)
                    || tariffContent.getType().equals(ContentType2.POST_REQUEST)
                    || (tariffContent.getType().equals(ContentType2.WITHOUT_CONTENT) && (externalContent.getContentAlt().size() == 0))) {
                return new ExternalLink(externalContent.getText(), externalContent.getIconName(), tariffContent.getType(), content, externalContent.getProvider(), null);
            }
        } else if (TicketingHelper.isSystemSupported(3) && (tariffData != null))
        {
            TicketEosConnector ticketingConnector = TicketingHelper.createTicketingConnector(TicketEosConnector.class);

            // A null parse result, a missing connector or an unavailable flat fare all skip to the
            // alternatives.
            TariffProductDataModel tariffProductData = tariffData.parseTicket(tariffContent.getType(), content);

            // Non-flat-fare products need only a connector and parsed data. Flat-fare products
            // must also be reported as available by the connector.
            if ((ticketingConnector != null) && (tariffProductData != null)
                    && (!tariffProductData.isFlatFare() || ticketingConnector.isTicketAvailable(ctx, new TariffProductDataWrapper(tariffProductData))))
            {
                // TARIFF_WITH_LIB is mapped to TARIFF_WITH_EOS_MOBILE_SHOP and the specialised
                // types keep their own, so the EOS cases in dispatchTariffLink handle both.
                ContentType2 contentType = isEosShopType ? tariffContent.getType() : ContentType2.TARIFF_WITH_EOS_MOBILE_SHOP;
                ExternalLink link = new ExternalLink(externalContent.getText(), externalContent.getIconName(), contentType, content);
                link.provider = externalContent.getProvider();
                // The definition carries the parsed product that dispatchTariffLink later passes
                // to showProduct.
                link.tariffDefinition = new TariffDefinition(link, tariffProductData, tariffData.getTariffReconstructionKey());
                return link;
            }
        }
        else if (TicketingHelper.isSystemSupported(2))
        {
            // Reached for EOS or library types only when system 3 is unsupported or tariffData is
            // null.
            TariffPlugin ticketingConnector = TicketingHelper.createTicketingConnector(TariffPlugin.class);
            if (ticketingConnector != null) {
                // The plugin is prepared, conditionally applied and prepared again before the
                // check that decides on a TARIFF_WITH_BYTEMARK link; that link has the decoded
                // content but no provider.
                ticketingConnector.prepare();
                if (IntArrays.isEqualNonNull(3, 1)) {
                    ticketingConnector.apply();
                }
                ticketingConnector.prepare();
                if (IntArrays.isEqualNonNull(3, 3)) {
                    return new ExternalLink(externalContent.getText(), externalContent.getIconName(), ContentType2.TARIFF_WITH_BYTEMARK, content);
                }
            }
        }
        // The fallback for every branch that did not return. With alternatives [A, B], A is
        // resolved first; if A fails, its own recursion sees only [B].
        if (externalContent.getContentAlt().size() > 0) {
            // create a temporary external tariff object for resolving the alternative tariff
            ExternalContent altTariff = new ExternalContent(externalContent.getContent(), new ArrayList<>(externalContent.getContentAlt()), externalContent.getText(), externalContent.getTextS(),
                    externalContent.getIconName(), externalContent.getProvider(), externalContent.getProviderName());
            return resolveTariffItem(ctx, altTariff.getContentAlt().remove(0), altTariff, tariffData);
        } else {
            // No alternatives are left, so resolving ends with an empty link.
            return new ExternalLink();
        }
    }

    /**
     * Unlike the local check in resolveTariffItem, this also accepts plain
     * TARIFF_WITH_EOS_MOBILE_SHOP.
     */
    public static boolean isEosShopType(ContentType2 contentType) {
        return contentType.equals(ContentType2.TARIFF_WITH_EOS_MOBILE_SHOP)
                || ContentType2.TARIFF_WITH_EOS_MOBILE_SHOP_PROD.equals(contentType)
                || ContentType2.TARIFF_WITH_EOS_MOBILE_SHOP_RELATION.equals(contentType)
                || ContentType2.TARIFF_WITH_EOS_MOBILE_SHOP_SERIAL.equals(contentType);
    }

    /**
     * Opens an external tariff link
     * @param link The external tariff link to open or resolve.
     */
    public static void openTariffLink(final Activity act, ExternalLink link, final NavigationTarget target) {
        // With no tracking name nothing is tracked, and the target is never hidden. Request type 7
        // also means a "TariffSearch:" start filter does not start the ticket flow.
        dispatchTariffLink(act, link, target, null, 7, false);
    }

    /**
     * Nothing is recorded without an event name; a null provider passes a null attribute instead
     * of a provider attribute.
     */
    public static void trackTariffLink(String eventName, String type, String provider) {
        if (eventName != null) {
            Webbug.trackEvent(eventName, new Webbug.Attribute("type", type), provider != null ? new Webbug.Attribute("provider", provider) : null);
        }
    }

    /**
     * Opens an external tariff link
     * @param link The external tariff link to open or resolve.
     */
    public static boolean dispatchTariffLink(final Activity act, ExternalLink link, final NavigationTarget target, String trackingName, int ticketRequestType, boolean closeBeforeDispatch) {
        // Every case returns whether something was opened. Types without a case, such as
        // TARIFF_WITH_LIB or WITHOUT_CONTENT, reach the final false.
        switch (link.type) {
            case URL_EXT:
            case URL_APP:
                // Tracking happens before content is checked, so the event is recorded even when
                // opening fails.
                trackTariffLink(trackingName, link.type == ContentType2.URL_EXT ? "url-external" : "url-interapp", link.provider);
                if (link.content != null) {
                    String url = link.content;
                    // The content is tried first as an app id, then as a viewable URL, then
                    // through the alternative link built by resolveTariffItem, using the same
                    // arguments.
                    if (IntentUtils.openAppById(act, url, false)) {
                        if (closeBeforeDispatch)
                            target.hide();

                        return true;
                    }
                    else if (AppUtils.viewUrl(act, url, Intent.FLAG_ACTIVITY_NEW_TASK)) {
                        if (closeBeforeDispatch) {
                            target.hide();
                        }
                        return true;
                    }
                    else if (link.urlAppAlternativeExternalLink != null)
                    {
                        return dispatchTariffLink(act, link.urlAppAlternativeExternalLink, target, trackingName, ticketRequestType, closeBeforeDispatch);
                    }
                    else
                        return false;
                }
                else {
                    return false;
                }
            case URL_UNIVERSAL:
                trackTariffLink(trackingName, "url-universal", link.provider);
                // Only a URL view is attempted here, with no app or alternative fallback.
                if ((link.content != null) && (AppUtils.viewUrl(act, link.content, Intent.FLAG_ACTIVITY_NEW_TASK))) {
                    if (closeBeforeDispatch)
                        target.hide();

                    return true;
                }
                else
                    return false;

            case URL_INT: {
                trackTariffLink(trackingName, "url-internal", link.provider);
                if (link.content != null) {
                    // The holder exposes the connection's reconstruction key to page JavaScript;
                    // it is null when the link has no connection.
                    String reconstructionKey = (link.connection != null) ? link.connection.getReconstructionKey() : null;

                    // Relative or templated content is resolved to a full URL before it goes into
                    // the WebView arguments.
                    String url = UrlBuilder.resolveUrl(act, link.content);

                    Bundle parameter = new Bundle();
                    parameter.putString("de.talnolor.framework.WebViewScreen.URL", url);
                    parameter.putBoolean("de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER", true);
                    parameter.putSerializable("de.talnolor.framework.WebViewScreen.EXTRA_JS_INTERFACE", new ReconstructionKeyHolder(reconstructionKey));

                    WebViewScreen webViewScreen = new WebViewScreen();
                    webViewScreen.setArguments(parameter);

                    if (closeBeforeDispatch)
                        target.hide();
                    
                    // ticketRequestType is passed unchanged to showView, as in every
                    // screen-showing branch.
                    target.showView(webViewScreen, ticketRequestType);

                    return true;
                } else
                    return false;
            }

            case URL_INT_EMBEDDED: {
                trackTariffLink(trackingName, "url-int-embedded", link.provider);

                    // The embedded screen needs both a tariff definition and non-empty content.
                    // Links of this type built by resolveTariffItem carry no tariffDefinition.
                    TariffDefinition tariffDefinition = link.tariffDefinition;

                    if ((tariffDefinition != null)
                            && (link.content != null) && (!link.content.isEmpty())) {
                        TariffEmbeddedScreen embeddedScreen =
                            TariffEmbeddedScreen.Factory.create(link.content, tariffDefinition);

                        if (closeBeforeDispatch)
                            target.hide();

                        target.showView(embeddedScreen, ticketRequestType);

                        return true;
                    }
            }
            // Reached when the embedded-screen conditions fail.
            return false;
            case POST_REQUEST: {
                // Content must be a JSON object with a "url" and an optional "body" (default "").
                // Malformed JSON or an empty url returns false without tracking.
                JSONObject json = null;
                try {
                    json = new JSONObject(link.content);
                    String urlString = json.optString("url");
                    String body = json.optString("body", "");
                    if (!TextUtils.isEmpty(urlString)) {
                        trackTariffLink(trackingName, "post-request", link.provider);

                        String url = UrlBuilder.resolveUrl(act, urlString);

                        Bundle parameter = new Bundle();
                        parameter.putString("de.talnolor.framework.WebViewScreen.URL", url);
                        parameter.putBoolean("de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER", true);
                        // The body is handed to the WebView as POST data for the resolved URL.
                        parameter.putString("de.talnolor.framework.WebViewScreen.POST_DATA", body);

                        WebViewScreen webViewScreen = new WebViewScreen();
                        webViewScreen.setArguments(parameter);

                        if (closeBeforeDispatch)
                            target.hide();

                        target.showView(webViewScreen, ticketRequestType);

                        return true;
                    }
                } catch (JSONException e) {
                    // ignore
                }
            }
            return false;
            // Content selects the screen by exact name or by the "TariffSearch:" prefix; any other
            // value returns false after tracking.
            case APP_CTX:
                trackTariffLink(trackingName, "appcontext", link.provider);

                // The source is chosen in order: connection first, then location, then
                // tariffInfoBox.
                if (link.content.equals("TariffOverviewScreen")) {
                    if (link.connection != null) {
                        TariffListScreenArguments arguments = new TariffListScreenArguments().putConnection(link.connection);
                        // Request params are stored in serialized string form, or as null when
                        // absent.
                        arguments.bundle.putString("de.talnolor.tariff.TariffListScreen.EXTRA_REQ_PARAMS", (link.requestParams == null) ? null : link.requestParams.serialize());
                        TariffListScreen screen = arguments.createFragment();

                        if (closeBeforeDispatch)
                            target.hide();

                        target.showView(screen, ticketRequestType);

                        return true;
                    } else if (link.location != null) {
                        TariffListScreen screen = new TariffListScreenArguments()
                                .putLocation(link.location)
                                .createFragment();

                        if (closeBeforeDispatch)
                            target.hide();

                        target.showView(screen, ticketRequestType);

                        return true;
                    } else if (link.tariffInfoBox != null) {
                        TariffListScreen screen = new TariffListScreenArguments()
                                .putTariffInfoBox(link.tariffInfoBox)
                                .createFragment();

                        if (closeBeforeDispatch)
                            target.hide();

                        target.showView(screen, ticketRequestType);

                        return true;

                    } else {
                        return false;
                    }
                }
                else if (link.content.equals("TariffInfoBoxGroupScreen")) {
                    if (link.connection != null) {
                        ConnectionViewModel connectionViewModel = new ConnectionViewModel();
                        // The connection is loaded into the view model before the fragment is
                        // shown; the fragment gets it through its viewModel field.
                        connectionViewModel.loadConnection(act, link.connection, link.requestParams);

                        TariffInfoboxFragment screen = new TariffInfoboxFragment();
                        screen.viewModel = connectionViewModel;

                        if (closeBeforeDispatch)
                            target.hide();

                        target.showView(screen, ticketRequestType);

                        return true;
                    } else {
                        return false;
                    }

                }
                else if (link.content.startsWith("TariffSearch:")) {
                    // Everything after the prefix becomes the filter, so "TariffSearch:abc" parses
                    // "abc".
                    TariffFilterString filterString = new TariffFilterString(link.content.substring("TariffSearch:".length()));
                    // A start filter runs the tariff request on a background thread; any other
                    // filter opens the search fragment with it preset.
                    if (filterString.isStart()) {
                        if (!filterString.isValid()) {
                            // An invalid start filter shows an error toast and returns false
                            // without hiding the target.
                            UiUtils.showToast(act, act.getString(R.string.haf_error_caption), Toast.LENGTH_LONG);
                            return false;
                        } else {
                            if (closeBeforeDispatch)
                                target.hide();

                            // openTariffLink always passes 7, so links opened through it never
                            // start the ticket flow; any other value sets both the flow flag and
                            // hasModifiedTariff.
                            boolean startTicketFlow = ticketRequestType != 7;

                            LocationSelectionViewModel locationSelectionViewModel = new LocationSelectionViewModel(filterString.getContextToken());
                            TariffListCallback tariffListCallback = new TariffListCallback(act, target, startTicketFlow, null);
                            tariffListCallback.hasModifiedTariff = startTicketFlow;
                            TariffRequestRunnable tariffRequestRunnable = new TariffRequestRunnable(locationSelectionViewModel, filterString, tariffListCallback);
                            // Returns true as soon as the thread starts, before the request has
                            // completed.
                            new Thread(tariffRequestRunnable).start();

                            return true;
                        }
                    } else {
                        TariffSearchFragment searchView = new TariffSearchFragment();
                        searchView.setFilter(filterString);

                        if (closeBeforeDispatch)
                            target.hide();

                        target.showView(searchView, ticketRequestType);

                        return true;
                    }

                } else {
                    return false;
                }
            // All four EOS types share one path driven by the parsed product in tariffDefinition.
            // It returns false without system 3 support, without a product or without a connector.
            case TARIFF_WITH_EOS_MOBILE_SHOP:
            case TARIFF_WITH_EOS_MOBILE_SHOP_PROD:
            case TARIFF_WITH_EOS_MOBILE_SHOP_RELATION:
            case TARIFF_WITH_EOS_MOBILE_SHOP_SERIAL: {

                trackTariffLink(trackingName, "library-tariff", link.provider);

                TariffDefinition definition = link.tariffDefinition;
                TariffProductDataModel tariffProductData = definition != null ? definition.tariffProductData : null;
                if (TicketingHelper.isSystemSupported(3) && (tariffProductData != null))
                {
                    TicketEosConnector ticketingConnector = TicketingHelper.createTicketingConnector(TicketEosConnector.class);

                    if (ticketingConnector != null) {
                        // Here the target is hidden after the product is shown, not before.
                        ticketingConnector.showProduct(act, new TariffProductDataWrapper(tariffProductData));

                        if (closeBeforeDispatch) {
                            target.hide();
                        }

                        return true;
                    }
                }
                return false;
            }
            case TARIFF_WITH_BYTEMARK: {
                trackTariffLink(trackingName, "library-tariff", link.provider);

                // The raw decoded content is handed to the plugin as is.
                TariffPlugin ticketingConnector = TicketingHelper.createTicketingConnector(TariffPlugin.class);
                if (ticketingConnector != null) {
                    ticketingConnector.showTariff(act, link.content);

                    if (closeBeforeDispatch) {
                        target.hide();
                    }

                    return true;
                }
            }
            return false;
            case TARIFF_WITH_WEB: {
                trackTariffLink(trackingName, "webview-tariff", link.provider);
                // Additional data comes from the connection's tariff; it is null if either is
                // missing.
                String additionalData = (link.connection != null) && (link.connection.getTariff() != null) ? link.connection.getTariff().getAdditionalData() : null;

                TariffDefinition tariffDefinition = link.tariffDefinition;
                // Falls back to "" rather than null when there is no definition or key.
                String reconstructionKey = ((tariffDefinition != null) && (tariffDefinition.reconstructionKey != null)) ? tariffDefinition.reconstructionKey : "";

                AppConfig hfTariff = AppConfig.getInstance();

                // Same resolve-in-place loop as in resolveTariffItem; here the resolved values are
                // also read.
                HashMap<String, String> ticketShopUrls = hfTariff.getUrlMap();

                for (Map.Entry<String, String> entry : ticketShopUrls.entrySet()) {
                    ticketShopUrls.put(entry.getKey(), UrlBuilder.resolveUrl(hfTariff.context, entry.getValue()));
                }

                // The global shop URL is the default, and a provider entry in the map overrides
                // it.
                String ticketShopUrl = AppConfig.getInstance().getTicketingShopUrl();
                if (ticketShopUrls.containsKey(link.provider)) {
                    ticketShopUrl = ticketShopUrls.get(link.provider);
                }

                // A null or empty final URL returns false without hiding the target.
                if ((ticketShopUrl != null) && !ticketShopUrl.isEmpty()) {
                    if (closeBeforeDispatch) {
                        target.hide();
                    }

                    TicketWebNavigator.openTicketWebScreen(link.content, reconstructionKey, additionalData, link.provider, target, ticketShopUrl, ticketRequestType);
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Goes into the WebView arguments through putSerializable and is read by page JavaScript
     * through its annotated getter.
     */
    public static final class ReconstructionKeyHolder extends WebViewDataBase
    {
        public final String reconstructionKey;

        public ReconstructionKeyHolder(String reconstructionKey)
        {
            this.reconstructionKey = reconstructionKey;
        }

        @Override
        @JavascriptInterface
        public String getReconstructionKey()
        {
            return reconstructionKey;
        }
    }

}
