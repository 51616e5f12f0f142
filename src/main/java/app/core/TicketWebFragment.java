/*
 * Screen fragment that shows an HTML ticket in a WebView. onAttach takes the ticket from the
 * argument bundle and uses its name as the title. onCreateView then inflates the layout and
 * enables JavaScript. It also exposes a ticketing bridge to page scripts under the name
 * WebViewTicketing. Finally it loads the ticket's HTML against the ticketing shop URL as base.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import de.talnolor.android.R;
import de.talnolor.ticketing.Ticket;

import java.util.HashMap;

public class TicketWebFragment extends BaseScreenFragment {
    public static final int DEFAULT_VALUE = 0;
    public Ticket ticket;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            Ticket ticket = (Ticket) arguments.getParcelable("de.talnolor.ticketing.web.TicketScreen.EXTRA_TICKET");
            this.ticket = ticket;
            setTitle(ticket.getName());
        }
        // The default menu actions are switched on even when no arguments were passed.
        defaultMenuActionsShown = true;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.haf_screen_ticket, viewGroup, false);
        WebView webView = inflate.findViewById(R.id.ticket_web_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The bridge gets a callback that loads any URL it receives into this same WebView.
        webView.addJavascriptInterface(new WebTicketBridge(getViewLifecycleOwner(), requireActivity(), getViewNavigator(), null, null, null, null, new HashMap(), null, (ValueCallback2<String>) url -> webView.loadUrl(url)), "WebViewTicketing");
        Ticket ticket = this.ticket;
        // Content is loaded only for an HTML ticket with a non-null object; otherwise the WebView
        // stays empty.
        if (ticket != null && ticket.getTicketObjectType() != null && this.ticket.getTicketObject() != null && this.ticket.getTicketObjectType().equals(Ticket.TicketType.HTML)) {
            // The shop URL as base lets relative links and resources in the ticket HTML resolve
            // against the shop.
            webView.loadDataWithBaseURL(AppConfig.getInstance().getTicketingShopUrl(), this.ticket.getTicketObject(), "text/html", "utf-8", null);
        }
        return inflate;
    }
}
