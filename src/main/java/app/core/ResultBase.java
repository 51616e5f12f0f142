package app.core;

/**
 * A server answer reduced to a status code.
 */
public abstract class ResultBase {
    public final int status;

    public ResultBase(int status) {
        this.status = status;
    }
}
