package app.core;

/**
 * Maps the TICKETING_SYSTEM setting to ticketing systems and creates the matching connector.
 */
public final class TicketingHelper {

    /**
     * Returns a ticketing connector if the currently set ticketing system uses an internal ticketing connector.
     *
     * @param connectorClass
     *            interface class of the expected connector
     * @param <T>
     *            generic type of the connector
     *
     * @return connector if the ticketing system is supported (and a connector can be found), null otherwise
     *
     * @see #isSystemSupported(int)
     */
    public static <T> T createTicketingConnector(Class<T> connectorClass) {
        T connector = null;

        // Only one system can be current, so at most one of the two blocks below assigns a
        // connector.
        if (isSystemSupported(3)) {
            try {
                connector = (T) Class.forName("de.talnolor.ticketing.tickeos.MobileShopConnector").newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Settings 1 and 4 both map to system 2, but only setting 4 gets a BuyTicketAction.
        if (isSystemSupported(2)) {
            try {
                if (AppConfig.getInstance().getInt(0, "TICKETING_SYSTEM") == 4) {
                    connector = (T) new BuyTicketAction();
                }
            } catch (Exception e) {
                /* ignored */
            }
        }

        // The casts above are unchecked and erased, so a connector of the wrong type is dropped
        // here instead of failing at the caller.
        if (!connectorClass.isInstance(connector)) {
            connector = null;
        }

        return connector;
    }

    /**
     * Checks if ticketing is available for the current ticketing system.
     *
     * @return true if ticketing is available, false otherwise
     */
    public static boolean isAvailable() {
        return TicketWebNavigator.hasTicketWebUrl();
    }

    /**
     * Checks if a particular ticketing system is currently enabled.
     *
     * @param system the requested ticketing system
     *
     * @return true if the requested system is enabled, false otherwise
     */
    public static boolean isSystemSupported(int system) {
        final int currentSystem;
        // Settings 1 and 4 map to system 2, setting 2 to 3, and anything else, including the
        // default 0, to 1.
        switch (AppConfig.getInstance().getInt(0, "TICKETING_SYSTEM")) {
            case 1:
                currentSystem = 2;
                break;
            case 2:
                currentSystem = 3;
                break;
            case 4:
                currentSystem = 2;
                break;
            default:
                currentSystem = 1;
                break;
        }
        return IntArrays.isEqualNonNull(currentSystem, system);
    }
}
