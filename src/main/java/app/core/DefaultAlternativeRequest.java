/*
 * LineStyleInfo subclass that always passes true as the second constructor argument and reports a
 * count of zero.
 */
package app.core;

public final class DefaultAlternativeRequest extends LineStyleInfo {

    public DefaultAlternativeRequest(JourneyStopItem leg, boolean drawProhibited, KidsDelayText rtCountNotice) {
        super(leg, true, drawProhibited, rtCountNotice);
    }

    @Override
    public final int count() {
        return 0;
    }
}
