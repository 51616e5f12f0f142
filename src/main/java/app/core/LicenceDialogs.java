/*
 * Reads HTML licence text from a raw resource and shows it in a dialog with clickable content,
 * titled with the licence-info string.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.text.HtmlCompat;

import de.talnolor.android.R;
import de.talnolor.utils.DialogUtils;
import de.talnolor.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

public final class LicenceDialogs {

    public static String readLicenseText(Context context) throws IOException {
        Resources resources = context.getResources();
        try (InputStream openRawResource = context.getResources().openRawResource(
                resources.getIdentifier("haf_dependencies", "raw", context.getPackageName()))) {
            String text = StreamUtils.copyToString(openRawResource);
            StreamUtils.closeStream(openRawResource);
            return text;
        }
    }


    public static void showLicenseDialog(Context context) {
        try {
            DialogUtils.showDialogWithClickableContent(context,
                    context.getResources().getString(R.string.haf_info_licence_info),
                    HtmlCompat.fromHtml(readLicenseText(context).toString(),
                            HtmlCompat.FROM_HTML_MODE_COMPACT));
        } catch (IOException e) {
            // If reading fails, the stack trace is printed and no dialog is shown.
            e.printStackTrace();
        }
    }
}
