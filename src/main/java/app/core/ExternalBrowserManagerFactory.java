/*
 * Loads the Custom Tabs browser manager by reflection; if that fails for any reason, it returns a
 * ViewUrlHandler instead.
 */
package app.core;

public final class ExternalBrowserManagerFactory {
    public static ConsentHandler create() {
        try {
            return (ConsentHandler) Class.forName("de.talnolor.web.ChromeCustomTabsExternalBrowserManager").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return new ViewUrlHandler();
        }
    }
}
