/*
 * Map hint key that also carries a Runnable, so a hint of a given type and key can be tied to an
 * action to run.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.MapHintType;

public final class MapHintWithAction extends MapHintKey {

    public final Runnable action;

    public MapHintWithAction(TalnolorDataTypes.MapHintType warningType, String key, Runnable action) {
        super(warningType, key);
        this.action = action;
    }
}
