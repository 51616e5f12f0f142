/*
 * Declares callbacks for a chosen location, a registered indexed-location callback and a finished
 * selection with profile, message and result code.
 */
package app.core;

import de.talnolor.data.Location;

public interface LocationSelectionListener {
    void onLocationSelected(Location location);

    void registerCallback(LocationCallback2 locationCallback2);

    void onSelectionMade(SearchProfile searchProfile, String message, int resultCode);

    static final class ListenerUtils {

        /**
         * Forwards to onSelectionMade with a null message.
         */
        public static void dispatchSelection(LocationSelectionListener listener, SearchProfile searchProfile, int resultCode) {
            listener.onSelectionMade(searchProfile, null, resultCode);
        }
    }

    public interface LocationCallback2 {
        void onLocationIndexed(Location location, int index);
    }
}
