package de.talnolor.utils;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.tracking.Webbug;

/**
 * HTML text in views and the app's own "webview" links (scheme://webview?url=...).
 */
public final class WebContentUtils {
    private WebContentUtils() {
    }

    /** Shows the HTML text with clickable links. */
    public static void setHtmlText(TextView view, CharSequence html) {
        if (view == null) {
            return;
        }
        view.setText(TextUtils.isEmpty(html) ? html : fromHtml(html.toString()));
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Shows the HTML text with clickable links; a tapped link is tracked under trackingKey. */
    public static void setHtmlText(TextView view, CharSequence html, final String trackingKey) {
        setHtmlText(view, html);
        if (view == null) {
            return;
        }
        view.setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, android.text.Spannable buffer, android.view.MotionEvent event) {
                if (event.getAction() == android.view.MotionEvent.ACTION_UP && widget.getLayout() != null) {
                    int line = widget.getLayout().getLineForVertical((int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY());
                    int offset = widget.getLayout().getOffsetForHorizontal(line, event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX());
                    if (buffer.getSpans(offset, offset, android.text.style.ClickableSpan.class).length > 0) {
                        Webbug.trackEvent(trackingKey);
                    }
                }
                return super.onTouchEvent(widget, buffer, event);
            }
        });
    }

    /** The HTML as styled text; with removeLinks only its plain characters (for descriptions). */
    public static CharSequence linkifyHtml(Context context, String html, boolean removeLinks) {
        if (html == null) {
            return null;
        }
        Spanned spanned = fromHtml(html);
        return removeLinks ? spanned.toString() : spanned;
    }

    public static String asHref(String text, String url) {
        if (TextUtils.isEmpty(url)) {
            return TextUtils.htmlEncode(text == null ? "" : text);
        }
        return "<a href=\"" + TextUtils.htmlEncode(url) + "\">" + TextUtils.htmlEncode(text == null ? url : text) + "</a>";
    }

    /** True for links of the app's inter-app scheme with the host "webview". */
    public static boolean isUriValid(Context context, Uri uri) {
        return uri != null && context.getString(R.string.haf_inter_app_scheme).equals(uri.getScheme())
                && "webview".equals(uri.getHost());
    }

    /** The page a webview link points to, or null when it names none. */
    public static String getTargetUrl(Uri uri) {
        return uri.getQueryParameter("url");
    }

    private static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
