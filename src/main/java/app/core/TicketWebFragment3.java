/*
 * Hosts a ticket shop page in a WebView and relays results between the page and the app. onAttach
 * reads the newInstance arguments and registers the external link opener, a back-press handler and
 * the authentication helpers. onCreateView configures the WebView, exposes a WebTicketBridge to
 * page scripts and loads the start URL. Links to a different host leave the WebView for an
 * external app. Intents forwarded by the activity arrive in handleIntent, and results go back into
 * the page as calls to its JavaScript functions setAuthCode, redirectResult and resultData.
 * onDetach undoes the registrations made in onAttach.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.ticketing.web.EosDataRequestHelper;
import de.talnolor.ticketing.web.EosTicketAuthenticationHelper;
import de.talnolor.ticketing.web.OpenidTicketAuthenticationHelper;
import de.talnolor.ticketing.web.TicketAuthenticationHelper;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.extension.WebViewExtensionsKt;

import java.util.HashMap;

import org.json.JSONObject;

public final class TicketWebFragment3 extends BaseScreenFragment {

    static final String EXTRA_URL = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_URL";
    static final String EXTRA_SHP_CTX = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_SHP_CTX";
    private static final String EXTRA_RECON_KEY = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_RECON_KEY";
    private static final String EXTRA_ADD_DATA = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_ADD_DATA";
    private static final String EXTRA_PROVIDER = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_PROVIDER";
    private static final String EXTRA_LEAVE_DIALOG = "de.talnolor.ticketing.web.TicketWebScreen.EXTRA_LEAVE_DIALOG";

    /**
     * Helpers keyed by auth source name. onAttach adds "eos_shop" and "openid" depending on
     * runtime conditions, and the same map is handed to the bridge.
     */
    public final HashMap<String, TicketAuthenticationHelper> authHelpers = new HashMap<>();
    /**
     * Bound in onAttach and unbound in onDetach; it opens links whose host differs from the start
     * URL's host.
     */
    public final ConsentHandler linkOpener = ExternalBrowserManagerFactory.create();

    public String url;
    public String shpContext;
    public String reconKey;
    public String addData;
    public String provider;
    public boolean leaveDialogEnabled;
    public EosDataRequestHelper eosDataRequestHelper;
    /**
     * Set by handleIntent when a redirect intent arrives; onResume reads it together with
     * pendingAuthResume and then clears both.
     */
    public boolean redirectReceived;
    /**
     * Set only after an external link opened successfully, so onResume can tell the page when the
     * user returned without a redirect.
     */
    public boolean pendingAuthResume;

    public WebView webView;

    /**
     * Every value goes into the arguments so that it survives recreation; onAttach reads all of
     * them back.
     */
    public static TicketWebFragment3 newInstance(String url, String shpContext, String reconKey, String addData,
                                                 String provider, boolean leaveDialogEnabled) {
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_URL, url);
        arguments.putString(EXTRA_SHP_CTX, shpContext);
        arguments.putString(EXTRA_RECON_KEY, reconKey);
        arguments.putString(EXTRA_ADD_DATA, addData);
        arguments.putString(EXTRA_PROVIDER, provider);
        arguments.putBoolean(EXTRA_LEAVE_DIALOG, leaveDialogEnabled);

        TicketWebFragment3 newFragment = new TicketWebFragment3();
        newFragment.setArguments(arguments);

        return newFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // When the activity implements ResultCallback2, the intents it forwards are routed to
        // handleIntent; onDetach later calls onFinished on the same activity.
        if (requireActivity() instanceof ResultCallback2) {
            ((ResultCallback2) requireActivity()).onResult(this::handleIntent);
        }
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.url = arguments.getString(EXTRA_URL);
            this.shpContext = arguments.getString(EXTRA_SHP_CTX);
            this.reconKey = arguments.getString(EXTRA_RECON_KEY);
            this.addData = arguments.getString(EXTRA_ADD_DATA);
            this.provider = arguments.getString(EXTRA_PROVIDER);
            this.leaveDialogEnabled = arguments.getBoolean(EXTRA_LEAVE_DIALOG);
        }

        linkOpener.bind();

        enableDefaultMenuActions();

        // Ensure that system back navigates back through the webView history before leaving the ticket web screen.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else if (leaveDialogEnabled) {
                    showLeaveDialog();
                } else {
                    getViewNavigator().hide();
                }
            }
        });

        // The EOS helpers exist only when TicketingHelper.isSystemSupported(3) is true; otherwise
        // eosDataRequestHelper stays null, which the null checks here and in onDetach allow for.
        if (TicketingHelper.isSystemSupported(3)) {
            authHelpers.put("eos_shop", new EosTicketAuthenticationHelper(requireActivity(), this));
            eosDataRequestHelper = new EosDataRequestHelper(requireActivity(), this);
        }
        if (RuntimeConfigProviderRegistry.INSTANCE.hasAuthToken()) {
            authHelpers.put("openid", new OpenidTicketAuthenticationHelper(requireActivity(), this));
        }
        // Registration runs once the map holds every helper chosen above.
        for (TicketAuthenticationHelper authHelper : authHelpers.values()) {
            authHelper.register();
        }
        if (eosDataRequestHelper != null) {
            eosDataRequestHelper.register();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_screen_ticket_web, container, false);

        webView = view.findViewById(R.id.ticket_web_content);

        WebSettings webSettings = webView.getSettings();
        // Caching is off and JavaScript is on; the bridge and the javascript: calls in the send
        // methods depend on scripts running.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);

        WebTicketBridge bridge = new WebTicketBridge(this.getViewLifecycleOwner(),
                requireActivity(),
                this.getViewNavigator(),
                this.shpContext,
                this.reconKey,
                this.addData,
                this.provider,
                this.authHelpers,
                this.eosDataRequestHelper,
                webView::loadUrl);

        // Page scripts reach the bridge under the object name "WebViewTicketing".
        webView.addJavascriptInterface(bridge, "WebViewTicketing");

        // Update the screen title when the page title is received
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String receivedTitle) {
                super.onReceivedTitle(webView, receivedTitle);
                // Empty titles are ignored; a real title replaces both the screen title and the
                // activity title.
                if (!TextUtils.isEmpty(receivedTitle)) {
                    setTitle(receivedTitle);
                    requireActivity().setTitle(receivedTitle);
                }
            }
        });

        webView.setWebViewClient(new PinnedWebViewClient(requireContext()) {

            @Override
            public void doUpdateVisitedHistory(WebView webView, String receivedUrl, boolean isReload) {
                // Navigation listeners are notified only while the fragment is attached, so no
                // callback runs against a detached screen.
                if (isAdded()) {
                    // Notify listeners that the visited history has changed.
                    for (ActionListener listener : getViewNavigator().getNavigationListener()) {
                        listener.onAction();
                    }
                }
                super.doUpdateVisitedHistory(webView, receivedUrl, isReload);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                String errorMsg;
                // Being offline takes precedence: the offline message replaces whatever
                // description the WebView reported.
                if (!AppUtils.isDeviceOnline(requireContext())) {
                    // first check if we are really offline
                    errorMsg = requireContext().getString(R.string.haf_error_device_offline);
                } else {
                    errorMsg = description;
                }

                // Builds a minimal HTML page with the error caption as both title and heading, and
                // the message as a paragraph.
                String content = (StringBuilderFactory.createBuilder("<html><head><title>"))
                        .append(requireContext().getResources().getString(R.string.haf_error_caption))
                        .append("</title></head><body><h4>")
                        .append(requireContext().getResources().getString(R.string.haf_error_caption))
                        .append("</h4>")
                        .append("<p>").append(errorMsg).append("</p>")
                        .append("</body></html>")
                        .toString();

                // Loaded with null base and history URLs, replacing the failed page's content in
                // the same WebView.
                view.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {

                // Hosts are compared against the start URL from the arguments, not the page now
                // shown. For example, with a start URL on host a, a link to host b opens
                // externally, while one to A or a stays inside. A link without a host always stays
                // in the WebView.
                Uri newUri = Uri.parse(newUrl);
                Uri oldUri = Uri.parse(url);

                String newHost = newUri.getHost();
                String oldHost = oldUri.getHost();

                if (newHost != null && !newHost.equalsIgnoreCase(oldHost)) {
                    if (!linkOpener.openUrl(requireContext(), newUrl)) {
                        // show an error dialog if the link could not be opened
                        new AlertDialog.Builder(requireContext())
                                .setTitle(R.string.haf_error_caption)
                                .setMessage(R.string.haf_error_no_browser_installed)
                                .setPositiveButton(R.string.haf_ok, null)
                                .show();
                    } else {
                        // Remembered so that onResume can report a cancelled redirect if the user
                        // comes back without one.
                        pendingAuthResume = true;
                    }
                    return true; // don't follow the link within the web view
                }
                return false; // follow the link within the web view
            }
        });
        WebViewExtensionsKt.setupDarkmode(webView);
        webView.loadUrl(this.url);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled after destroy so that sendAuthCode and sendRedirectResult skip their work once
        // the view is gone.
        webView.destroy();
        webView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Pairs with the onResult registration made in onAttach.
        if (requireActivity() instanceof ResultCallback2) {
            ((ResultCallback2) requireActivity()).onFinished();
        }

        requireContext();
        linkOpener.unbind();
        // Each helper is cancelled before it is unregistered.
        for (TicketAuthenticationHelper authHelper : authHelpers.values()) {
            authHelper.cancel();
            authHelper.unregister();
        }
        // Only the "eos_shop" entry is removed from the map; an "openid" entry stays in it.
        this.authHelpers.remove("eos_shop");
        if (eosDataRequestHelper != null) {
            eosDataRequestHelper.unregister();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If an external link was opened and no redirect came back, notify the web page.
        if (pendingAuthResume && !redirectReceived) {
            sendRedirectResult(null, true);
        }
        pendingAuthResume = false;
        redirectReceived = false;
    }

    @Override
    public boolean hasInternalBackStates() {
        // True while the WebView has history to go back through.
        return webView.canGoBack();
    }

    /**
     * Intents without data are ignored. A data URI with host "redirect" has its query parameters
     * collected into a map, for example a=1 and b=2 giving {a=1, b=2}, and sent as a non-cancelled
     * redirect result. Any other URI carrying a "code" parameter is passed on as an auth code from
     * source "inter_app".
     */
    public void handleIntent(Intent intent) {
        if (intent.getData() != null) {
            Uri uri = intent.getData();

            if ("redirect".equals(uri.getHost())) {
                redirectReceived = true;

                HashMap<String, String> result = new HashMap<>();
                for (String paramName : uri.getQueryParameterNames()) {
                    result.put(paramName, uri.getQueryParameter(paramName));
                }

                sendRedirectResult(result, false);
            } else {
                String authCode = uri.getQueryParameter("code");
                if (authCode != null) {
                    sendAuthCode("inter_app", null, "code", authCode);
                }
            }
        }
    }

    /**
     * Sets the return auth code to the web page
     */
    public void sendAuthCode(String authSource, String redirectUrl, String authCodeName, String authCode) {
        // Posted to the UI thread because the WebView is driven from there; it does nothing once
        // onDestroyView has cleared webView.
        AppUtils.runOnUiThread(() -> {
            if (webView == null) {
                return;
            }
            // The page receives the arguments in the order authCode, authSource, authCodeName,
            // redirectUrl, which differs from this method's parameter order. Each value is passed
            // through TicketWebNavigator.toJsonString.
            String result = (StringBuilderFactory.createBuilder("javascript:setAuthCode("))
                    .append(TicketWebNavigator.toJsonString(authCode))
                    .append(",")
                    .append(TicketWebNavigator.toJsonString(authSource))
                    .append(",")
                    .append(TicketWebNavigator.toJsonString(authCodeName))
                    .append(",")
                    .append(TicketWebNavigator.toJsonString(redirectUrl))
                    .append(")")
                    .toString();
            webView.loadUrl(result);
        });
    }

    /**
     * Sets the return redirect result to the web page
     */
    public void sendRedirectResult(HashMap<String, String> result, boolean cancelled) {
        AppUtils.runOnUiThread(() -> {
            if (webView == null) {
                return;
            }
            JSONObject jsonResult = null;
            if (result != null) {
                // A null result map stays null, so a cancelled redirect hands toJsonString a null
                // object.
                jsonResult = new JSONObject(result);
            }
            webView.loadUrl("javascript:redirectResult(" + cancelled + ", " + TicketWebNavigator.toJsonString(jsonResult) + ")");
        });
    }

    /**
     * Sets the return data to the web page
     */
    public void sendResultData(String ticketing,
                               String action,
                               String status,
                               String resultData) {
        AppUtils.runOnUiThread(() -> {
            // The page receives ticketing, action, status and resultData in that order, each
            // passed through TicketWebNavigator.toJsonString.
            String result = (StringBuilderFactory.createBuilder("javascript:resultData("))
                    .append(TicketWebNavigator.toJsonString(ticketing))
                    .append(",")
                    .append(TicketWebNavigator.toJsonString(action))
                    .append(",")
                    .append(TicketWebNavigator.toJsonString(status))
                    .append(",")
                    .append(TicketWebNavigator.toJsonString(resultData))
                    .append(")")
                    .toString();
            webView.loadUrl(result);
        });
    }

    public void showLeaveDialog() {
        // Yes hides the screen; No or cancelling just dismisses the dialog and keeps the page.
        new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage((getString(R.string.haf_ticket_leave_dialog_question)))
                .setPositiveButton(getString(R.string.haf_yes), this::onLeaveConfirmed)
                .setNegativeButton(getString(R.string.haf_no), null)
                .setCancelable(true)
                .show();
    }

    /**
     * The signature matches DialogInterface.OnClickListener so it can be passed as a method
     * reference.
     */
    private void onLeaveConfirmed(DialogInterface dialog, int which) {
        getViewNavigator().hide();
    }
}
