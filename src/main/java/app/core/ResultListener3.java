package app.core;

/**
 * Listener that receives the resulting StopList.
 */
public interface ResultListener3 {

    void onResult(final StopList leg);
}
