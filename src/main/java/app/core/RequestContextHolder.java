/*
 * A single shared holder for the current request context; it starts null, setContext replaces it,
 * and setting null clears it.
 */
package app.core;

/**
 * Holds the context of the current connection request.
 */
public final class RequestContextHolder {
    private static final RequestContextHolder INSTANCE = new RequestContextHolder();
    private RequestContext context;

    public static RequestContextHolder getInstance() {
        return INSTANCE;
    }

    public RequestContext getContext() {
        return context;
    }

    public void setContext(RequestContext context) {
        this.context = context;
    }
}
