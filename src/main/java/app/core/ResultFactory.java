/*
 * Wraps request parameters and a raw HCI result into a new ConnectionSearchResult on each call.
 */
package app.core;

import de.talnolor.hci.model.HCIResult;

public final class ResultFactory
{
    public ConnectionSearchResult create(final ConnectionRequestParams connectionRequestParams, final HCIResult hciResult) {
        return new ConnectionSearchResult(connectionRequestParams, hciResult);
    }
}
