/*
 * Base for configuration activities: holds the target widget ID and receives either the favorite
 * lists or an error code.
 */
package at.taltetra.unterwegs.webcamwidget.utils;

import android.app.Activity;

import java.util.List;
import java.util.Map;

public abstract class FavoriteConfigActivity extends Activity {
    public int widgetID;

    public abstract void success(List<Map<String, String>> favs);
    public abstract void error(String errorCode);
}
