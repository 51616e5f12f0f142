package app.core;

// An event that can be marked as handled.
public abstract class ConsumableEvent {

    public boolean handled;

    public boolean isHandled() {
        return handled;
    }

    /**
     * No method of this class resets the flag once it is set.
     */
    public void setHandled() {
        handled = true;
    }

}
