/*
 * Fetches ticket content over HTTPS and shows it in a web fragment. canFetch accepts a ticket with
 * an https loadURL, or an HTML ticket already LOADED. fetch downloads the body into the ticket as
 * HTML, records the HTTP code, sets LOADED or FAILED, then invokes onFinish. showTicket passes the
 * ticket to a TicketWebFragment and hands it to the activity's navigation source.
 */
package de.talnolor.ticketing.web;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.URLUtil;

import de.talnolor.ticketing.Ticket;
import de.talnolor.ticketing.TicketFetcher;
import de.talnolor.utils.ByteArrayTools;

import app.core.TicketWebFragment;
import app.core.SourceProvider;
import app.core.NavigationTarget;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class HttpsTicketFetcher implements TicketFetcher {

    @Override
    public final boolean canFetch(Ticket ticket) {
        return URLUtil.isHttpsUrl(ticket.getLoadURL())
                || (ticket.getTicketObjectType() == Ticket.TicketType.HTML && ticket.getStatus() == Ticket.State.LOADED);
    }

    @Override
    public final void fetch(Context ctx, Ticket ticket, Function0<Unit> onFinish) {
        // Tickets that canFetch rejects return here without onFinish being invoked.
        if (!canFetch(ticket)) {
            return;
        }

        // An already loaded HTML ticket without an https loadURL keeps its content and status.
        if (!URLUtil.isHttpsUrl(ticket.getLoadURL())) {
            onFinish.invoke();
            return;
        }

        // Taken from the ticket so the finally block always has a value to write back.
        Ticket.State status = ticket.getStatus();
        int httpStatus;
        HttpURLConnection connection = null;
        try {
            URL target = new URL(ticket.getLoadURL());
            connection = (HttpURLConnection) target.openConnection();
            // Sends the request and blocks until the response code arrives, so fetch blocks its
            // calling thread.
            httpStatus = connection.getResponseCode();
            switch (httpStatus) {
                // Only 200 counts as success; any other code, such as 204 or 404, marks the ticket
                // FAILED while still recording the code.
                case 200:
                    InputStream inputStream = connection.getInputStream();
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                    int nRead;
                    byte[] data = new byte[1024];
                    // Copies the body in 1024-byte chunks until read returns -1 at end of stream.
                    while ((nRead = inputStream.read(data)) != -1) {
                        outputStream.write(data, 0, nRead);
                    }
                    inputStream.close();

                    ticket.setTicketObject(ByteArrayTools.codeByteArrayToString(outputStream.toByteArray()));
                    ticket.setTicketObjectType(Ticket.TicketType.HTML);
                    status = Ticket.State.LOADED;
                    break;
                default:
                    status = Ticket.State.FAILED;
                    break;
            }
            // Skipped if anything above throws, including while reading the body, so the ticket
            // then keeps its previous httpStatus.
            ticket.setHttpStatus(httpStatus);
        } catch (Exception e) {
            status = Ticket.State.FAILED;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Status and callback sit in finally, so onFinish runs once for every fetch past the
            // early checks, whether it succeeded or failed.
            ticket.setStatus(status);
            onFinish.invoke();
        }
    }

    @Override
    public final void showTicket(Activity activity, Ticket ticket) {

        // Activities that are not a SourceProvider get nothing shown.
        if (activity instanceof SourceProvider) {
            NavigationTarget source = ((SourceProvider) activity).getSource();
            int requestCode = TicketWebFragment.DEFAULT_VALUE;
            Bundle extras = new Bundle();
            TicketWebFragment ticketWebFragment = new TicketWebFragment();
            // The ticket goes into the fragment arguments as a Parcelable under this key.
            extras.putParcelable("de.talnolor.ticketing.web.TicketScreen.EXTRA_TICKET", ticket);
            ticketWebFragment.setArguments(extras);
            source.showViewWithRoute(
                    ticketWebFragment,
                    null,
                    7
            );
        }
    }
}
