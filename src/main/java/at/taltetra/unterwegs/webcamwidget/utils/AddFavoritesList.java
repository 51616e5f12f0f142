/*
 * A background task whose completion makes the configuration activity's widget use the favorite
 * list named "Favorites". It does this by handing off to
 * ConfigurationViewHelper.selectFavoriteList; the background step itself does no work and returns
 * an empty string.
 */
package at.taltetra.unterwegs.webcamwidget.utils;

import android.content.Context;
import android.os.AsyncTask;

import at.taltetra.unterwegs.webcamwidget.WebcamWidgetIntentReceiver;
import at.taltetra.unterwegs.webcamwidget.WebcamWidgetProvider;

import java.util.List;

public class AddFavoritesList  extends AsyncTask<String, String, String> {

    private List<WebcamData> webcamList;
    private Context context;
    private int widgetId;
    private FavoriteConfigActivity favConfigActivity;
    private String favName;

    public AddFavoritesList(List<WebcamData> theList, Context theContext, int theWidgetId, FavoriteConfigActivity theFavActivity) {
        webcamList = theList;
        context = theContext;
        widgetId = theWidgetId;
        favConfigActivity = theFavActivity;
        favName = "Favorites";
    }
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the main thread after doInBackground. selectFavoriteList finishes
        // favConfigActivity, so that activity must still be alive when the task completes.
        ConfigurationViewHelper.selectFavoriteList(favConfigActivity, WebcamWidgetProvider.UpdateService.class, WebcamWidgetIntentReceiver.class, favName);
    }

    @Override
    protected String doInBackground(String... strings) {
        return "";
    }
}
