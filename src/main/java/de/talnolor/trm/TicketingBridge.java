/*
 * Adapts the SDK's ticketing callbacks to the app's TicketEosConnector. Campaign content can
 * thereby open ticket screens, products and purchased tickets, and ask about login state and
 * product availability. The connector and the context both come from the constructor; the context
 * is used only by the three queries that need one. Each method first checks the connector: with
 * none, navigation calls do nothing, queries answer false or null, and listeners are not
 * registered. Product identifiers are wrapped in TrmTariffProductData before they reach the
 * connector.
 */
package de.talnolor.trm;

import android.app.Activity;
import android.content.Context;

import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge;

import de.talnolor.ticketing.EosLoginEventListener;
import de.talnolor.ticketing.EosPurchaseEventListener;
import de.talnolor.ticketing.TicketEosConnector;

class TicketingBridge implements TrmTicketingBridge
{
    private Context context;
    private TicketEosConnector eosConnector;

    public TicketingBridge( final Context context,
                            final TicketEosConnector eosConnector )
    {
        this.context = context;
        this.eosConnector = eosConnector;
    }

    @Override
    public void showScreen( final Activity caller, final int target )
    {
        if ( eosConnector != null )
        {
            // Target codes 0 to 5 select a connector screen; any other value matches no case, and
            // nothing is shown.
            switch ( target )
            {
                case 0:
                    eosConnector.showLoginScreen( caller, true );
                    break;

                // Codes 1 and 4 both open the tickets screen and differ only in the int passed, 5
                // versus 0.
                case 1:
                    eosConnector.showTicketsScreen( caller, 5 );
                    break;

                case 2:
                    eosConnector.showSettingsScreen( caller, true );
                    break;

                case 3:
                    eosConnector.showPersonalDataScreen( caller, true );
                    break;

                case 4:
                    eosConnector.showTicketsScreen( caller, 0 );
                    break;

                case 5:
                    eosConnector.showTicketListScreen( caller, true );
                    break;
            }
        }
    }

    @Override
    public void showProduct( final Activity caller, final String productOfferedFareIdentifier )
    {
        if ( eosConnector != null )
        {
            // Only the identifier is filled in; every other field of the wrapper reads as null,
            // zero or false.
            TrmTariffProductData productData = new TrmTariffProductData( productOfferedFareIdentifier );
            eosConnector.showProduct( caller, productData );
        }
    }

    @Override
    public void showTicket( final Activity caller, final String ticketId )
    {
        if ( eosConnector != null )
        {
            eosConnector.showPurchasedTicket( caller, ticketId );
        }
    }

    @Override
    public boolean isPurchaseableProduct( final String productOfferedFareIdentifier )
    {
        if ( eosConnector != null )
        {
            TrmTariffProductData productData = new TrmTariffProductData( productOfferedFareIdentifier );
            // Availability is judged by the connector from the identifier alone, using the context
            // stored at construction.
            return eosConnector.isTicketAvailable( context, productData );
        }
        return false;
    }

    @Override
    public boolean isUserLoggedIn()
    {
        if ( eosConnector != null )
        {
            return eosConnector.isUserLoggedIn( context );
        }
        return false;
    }

    @Override
    public String getCurrentUser()
    {
        if ( eosConnector != null )
        {
            return eosConnector.getCurrentUser( context );
        }
        return null;
    }

    @Override
    public void addLoginEventListener( final LoginEventListener listener )
    {
        if ( eosConnector != null )
        {
            // Wraps the SDK listener in a connector listener that forwards each login and logout
            // callback unchanged.
            eosConnector.addLoginEventListener( new EosLoginEventListener()
            {
                @Override
                public void onUserLoggedIn()
                {
                    listener.onUserLoggedIn();
                }

                @Override
                public void onUserLoggedOut()
                {
                    listener.onUserLoggedOut();
                }
            } );
        }
    }

    @Override
    public void addPurchaseEventListener( final PurchaseEventListener listener )
    {
        if ( eosConnector != null )
        {
            // Forwards purchase results in the same way: finished and interrupted reach the SDK
            // listener as they are.
            eosConnector.addPurchaseEventListener( new EosPurchaseEventListener()
            {
                @Override
                public void onPurchaseFinished()
                {
                    listener.onPurchaseFinished();
                }

                @Override
                public void onPurchaseInterrupted()
                {
                    listener.onPurchaseInterrupted();
                }
            } );
        }
    }
}
