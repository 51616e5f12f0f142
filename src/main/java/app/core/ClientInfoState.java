package app.core;

/**
 * What the server said about this app version in the last result: fine, annotated with a
 * message and link, or denied.
 */
public final class ClientInfoState {

    public enum VersionState {
        OK, ANNOTATED, DENIED
    }

    public final VersionState versionState;
    public final String message;
    public final String url;

    public ClientInfoState(VersionState versionState, String message, String url) {
        this.versionState = versionState;
        this.message = message;
        this.url = url;
    }

    public VersionState getVersionState() {
        return versionState;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
