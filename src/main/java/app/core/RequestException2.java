/*
 * Checked exception carrying a numeric code and a detail text that is also its message.
 */
package app.core;

public final class RequestException2 extends Exception {
    private static final long serialVersionUID = -2984400438190360330L;
    public int code;
    public String detail;

    /**
     * The detail exception is stored as its toString text, so it must not be null; urlString must
     * not be null in either constructor.
     */
    public RequestException2(int code, Exception detail, String urlString) {
        this(code, detail.toString(), urlString);
    }

    public RequestException2(int code, String detail, String urlString) {
        super(detail);
        this.code = code;
        this.detail = detail;
        // cuts the query off the URL; the result is not used
        int i = urlString.indexOf(63);
        if (i > 0) {
            urlString.substring(0, i);
        }

    }

    public final int getCode() {
        return this.code;
    }

    public final String getDetail() {
        return this.detail;
    }
}
