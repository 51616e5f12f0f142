/*
 * Serializable journey handle that wraps a single journey id string, returns it as its data and
 * always reports HCI as its source.
 */
package app.core;

import de.talnolor.data.JourneyHandle;

import java.io.Serializable;

public final class HciJourneyHandle extends JourneyHandle implements Serializable {
    /**
     * Fixed serial version id, so stored or passed handles still deserialize after the class is
     * recompiled.
     */
    private static final long serialVersionUID = -8863292072543280747L;
    public String journeyId;

    public HciJourneyHandle(String str) {
        this.journeyId = str;
    }

    @Override
    public final String getData() {
        return this.journeyId;
    }

    @Override
    public final JourneyHandle.Source getSource() {
        return JourneyHandle.Source.HCI;
    }
}
