/*
 * Hosts the app's web interface in a Cordova WebView and exposes this activity to page scripts as
 * the JavaScript object "PluginNativeCode". The page's start URL is built in onCreate from launch
 * intents, with a widget launch parameter taking precedence over shortcut or push extras. Launch
 * data reaches the page through INTENT_URL, which getIntentSubstring returns once and then clears,
 * and through the "MyWidgetPrefsFile" preferences, which onNewIntent, the widget getters and the
 * page share. The bridge methods let scripts start other screens and apps, pin launcher shortcuts,
 * speak text, request camera and storage permissions and show toasts. Results from other
 * activities and permission dialogs are passed back by running JavaScript in the WebView.
 */
package at.taltetra.unterwegs;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import at.taltetra.unterwegs.helpers.NotificationHelper;

import com.google.firebase.iid.FirebaseInstanceId;

import de.talnolor.main.TalnolorApp;

import java.util.Locale;

import org.apache.cordova.CordovaActivity;

public class UnterwegsActivity extends CordovaActivity {

    /**
     * Request codes for the permission dialogs, matched in onRequestPermissionsResult; they only
     * need to differ from each other.
     */
    public static final int CAMERA_PERMISSION_CODE = 5878;
    public static final int WRITE_EXTERNAL_STORAGE_PERMISSION_CODE = 5879;
    public static final int READ_EXTERNAL_STORAGE_PERMISSION_CODE = 5880;
    public static final int EEKPERMISSION_CODE = 5890;
    /**
     * Permission set requested at once on Android M to N when both camera and write storage are
     * missing.
     */
    String[] EEKPermissionsOld = new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Permission set requested at once on Android O and later when any of the three is missing.
     */
    String[] EEKPermissionsNew = new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Created in onCreate and used by the speech bridge methods, so those methods depend on
     * onCreate having run first.
     */
    TextToSpeech ttsObj;
    /**
     * Stays false until the page calls setVersionState(true), and while it is false the debug
     * logging in this class is written.
     */
    boolean release_flag;
    public String INTENT_URL = "";
    private Activity that = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.init();
        // A new instance always has release_flag false at this point, so this line is always
        // logged.
        if(!release_flag) {
            Log.d("ACTIVITY", "##-## onCreate");
        }
        ((WebView)this.appView.getEngine().getView()).addJavascriptInterface(this, "PluginNativeCode");

        PrefsManager prefsManager = new PrefsManager(getApplicationContext());
        Intent intent = getIntent();

        if (intent != null && intent.getAction() != null && intent.getDataString() != null) {
            INTENT_URL = intent.getDataString();
        }
        String appUrl = "file:///android_asset/www/android.html";
        // Only the SHORTCUT and PUSH_OPEN actions with a non-empty favourite extra change the
        // start page; other intents load the plain page.
        if(intent != null && intent.getAction() != null && intent.getStringExtra("shortcutFavNameData") != null && (intent.getAction().equals("at.taltetra.unterwegs.intent.action.SHORTCUT") || intent.getAction().equals("at.taltetra.unterwegs.intent.action.PUSH_OPEN")) && !intent.getStringExtra("shortcutFavNameData").equals("")){
            String subappData = intent.getStringExtra("shortcutSubapp");
            //handle Push Notifications
            if(intent.getAction().equals("at.taltetra.unterwegs.intent.action.PUSH_OPEN")){
                Log.e("UnterwegsActivity", "PUSH OPEN ACTION");
                // Opening from a push notification resets the stored notification count to zero.
                prefsManager.setNumberOfNotifications(0);
            }
            // With no subapp, only the favourite name is passed on; for example "A B" is encoded
            // as "A%20B". The time parameter gives each launch a different URL.
            if(subappData == null || subappData.equals("")){
                //Favoritenname
                appUrl = "file:///android_asset/www/android.html?launchParam=FavSelect&favname="+Uri.encode(intent.getStringExtra("shortcutFavNameData"))+"&time="+System.currentTimeMillis();
            }else{
                //App oder Favorit
                appUrl = "file:///android_asset/www/android.html?launchParam=Shortcut&subapp="+Uri.encode(subappData)+"&type="+Uri.encode(intent.getStringExtra("shortcutType"))+"&data="+Uri.encode(intent.getStringExtra("shortcutFavNameData"))+"&time="+System.currentTimeMillis();
            }
        }
        // A launch parameter stored by the widget overrides any URL built from shortcut extras,
        // and it is cleared right away so the next launch does not reuse it.
        String appLaunchParam = prefsManager.getAppLaunchParam();
        if(appLaunchParam != null && !appLaunchParam.equals("")){
            //app is launched by intent from Widget
            prefsManager.setAppLaunchParam("");
            appUrl = "file:///android_asset/www/android.html?launchParam="+appLaunchParam;
            INTENT_URL = appLaunchParam;
        }

        // History and cache are cleared before the first load, so the start page and its assets
        // are not served from an earlier session.
        appView.clearHistory();
        appView.clearCache();
        super.loadUrl(appUrl);

        // Setting the language has to wait for the engine to finish initialising. German is the
        // default until StringToSpeech picks another language.
        ttsObj = new TextToSpeech(this.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    ttsObj.setLanguage(Locale.GERMAN);

                }
            }
        }, "com.google.android.tts");

        // This runs after the data string and widget parameter are handled, so any intent carrying
        // the favourite extra replaces INTENT_URL with the marker "Shortcut", even if the extra is
        // empty.
        if(intent != null && intent.hasExtra("shortcutFavNameData")){
            this.setINTENT_URL("Shortcut");
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // The helper is built with the notification manager and then dropped, so any effect it has
        // happens in its constructor.
        new NotificationHelper(notificationManager);
    }

    /**
     * Sets the value that getIntentSubstring will return next.
     */
    public void setINTENT_URL(String intentUrl){
        this.INTENT_URL = intentUrl;
    }

    @android.webkit.JavascriptInterface
    public String getIntentSubstring(){
        String returnUrl = this.INTENT_URL;
        this.INTENT_URL = "";
        if(returnUrl.contains("//")){
            returnUrl = returnUrl.split("//")[1];
        }

        return returnUrl;
    }

    @Override
    public void onDestroy() {
        // Releases the engine created in onCreate.
        if (ttsObj != null) {
            ttsObj.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SharedPreferences myPrefs = getSharedPreferences("MyWidgetPrefsFile", MODE_PRIVATE);
        SharedPreferences.Editor myEditor = myPrefs.edit();
        // A new data string replaces whatever INTENT_URL still holds, even if the page has not
        // read it yet.
        if (intent.getDataString() != null) {
            INTENT_URL = intent.getDataString();
        }

        // Only the SHORTCUT action is handled here; a PUSH_OPEN intent arriving at a running
        // instance clears the stored shortcut data.
        if(intent != null && intent.getAction() != null && intent.getStringExtra("shortcutFavNameData") != null && (intent.getAction().equals("at.taltetra.unterwegs.intent.action.SHORTCUT")) && !intent.getStringExtra("shortcutFavNameData").equals("")){
            // The three extras are joined with "##". For example subapp "WEBCAM", type "fav" and
            // data "Cam1" give "WEBCAM##fav##Cam1". A missing extra is concatenated as the text
            // "null".
            String shortcutData = "";
            shortcutData += intent.getStringExtra("shortcutSubapp");
            shortcutData += "##";
            shortcutData += intent.getStringExtra("shortcutType");
            shortcutData += "##";
            shortcutData += intent.getStringExtra("shortcutFavNameData");
            myEditor.putString("shortcutDataString", shortcutData);
        }else{
            myEditor.putString("shortcutDataString", "");
        }
        // commit() writes synchronously, so getShortcutData can see the value as soon as the page
        // asks for it.
        myEditor.commit();
    }

    @JavascriptInterface
    public void sendGoogleAnalytics(String category, String action, String label, String value, boolean release) {
       // The parameters are only logged while release_flag is false; the release argument itself
       // has no effect besides being logged.
       if(!release_flag) {
           Log.d("category", category);
           Log.d("action", action);
           Log.d("label", label);
           Log.d("value", value);
           Log.d("release", String.valueOf(release));
           Log.d("release_flag", String.valueOf(release_flag));
       }
       Bundle params = new Bundle();
       params.putString("category", category);
       params.putString("action", action);
       params.putString("label", label);
       params.putString("value", value);
    }

    @JavascriptInterface
    public void trackException(String errorMessage, boolean message, boolean release) {
        // Only writes a debug line, and only while release_flag is false; the arguments are not
        // used.
        if(!release_flag) {
            Log.d("Exception", "GoogleAnalytics");
        }
    }

    @JavascriptInterface
    public void trackMonitor(String category, String action, String label, String value, boolean release) {
            // Logs its arguments while release_flag is false and does nothing else.
            if(!release_flag) {
                Log.d("category", category);
                Log.d("action", action);
                Log.d("label", label);
                Log.d("value", value);
                Log.d("release", String.valueOf(release));
                Log.d("release_flag", String.valueOf(release_flag));
            }
    }

    @JavascriptInterface
    public void trackGoogleAnalyticsScreen(String screenName, boolean release) {
    }

    @JavascriptInterface
    public void setVersionState(boolean flag) {
        // The page sets this once it knows its build type; true turns off the debug logging in the
        // bridge methods.
        release_flag = flag;
    }

    /**
     * Recognised values are "hafasroute", "hafasmap" and "hafaspush". Each opens TalnolorApp with its
     * own action.
     */
    @JavascriptInterface
    public void openActivity(String hafasapp, String route) {
        Class<?> activityClass = null;
        Intent intent = null;

        // Every branch targets TalnolorApp by its class, so only the action string tells the
        // target which screen to show.
        if ("hafasroute".equals(hafasapp)) {
            intent = new Intent();
            activityClass = TalnolorApp.class;
            intent = new Intent(this, activityClass);
            intent.setAction("de.talnolor.android.ACTION_SHOW_CONNECTION");
        } else if ("hafasmap".equals(hafasapp)) {
            intent = new Intent();
            activityClass = TalnolorApp.class;
            intent.setClass(this, activityClass);
            intent.setAction("de.talnolor.android.ACTION_SHOW_MOBILITYMAP");
        } else if ("hafaspush".equals(hafasapp)) {
            intent = new Intent();
            activityClass = TalnolorApp.class;
            intent.setClass(this, activityClass);
            intent.setAction("de.talnolor.android.ACTION_SHOW_PUSH");
        }
        startActivity(intent);
    }

    @JavascriptInterface
    public void openRouteWithOriginAndDestination(String from, String to) {
        //Start Route with Origin and Destination
        String uri = "taltetra://query?S="+Uri.encode(from)+"&Z="+Uri.encode(to);
        Intent originZielIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        originZielIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(originZielIntent);
    }

    @JavascriptInterface
    public void openRouteWithOriginAndDestinationDirect(String sName, String sX, String sY, String zName, String zX, String zY) {
        StringBuilder sb = new StringBuilder();

        sb.append("taltetra://query?");
        // The origin is added only when its name and both coordinates are all non-empty; otherwise
        // only the destination is sent. The coordinates are appended without encoding, so they are
        // expected as plain numeric text.
        if(sName != null && !"".equals(sName) && sX != null && !"".equals(sX) && sY != null && !"".equals(sY)) {
            sb.append("SNAME=" + Uri.encode(sName) + "&SX=" + sX + "&SY=" + sY + "&SKOORD=1&");
        }
        sb.append("ZNAME=" + Uri.encode(zName) + "&ZX=" + zX + "&ZY=" + zY + "&ZKOORD=1&start");

        //Start Route with Origin and Destination
        String uri = sb.toString();
        Intent originZielIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        originZielIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(originZielIntent);
    }

    @JavascriptInterface
    public String getVersionNumber() throws PackageManager.NameNotFoundException {
        // Returns the versionName of this package from its package info.
        return  getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName;
    }

    @JavascriptInterface
    public void addShortcut(String subapp, String type, String favNameData, String label) {
        // The shortcut reopens this activity with the SHORTCUT action and the three extras, which
        // onCreate and onNewIntent read back.
        Intent shortcutIntent = new Intent(getApplicationContext(), UnterwegsActivity.class);
        shortcutIntent.setAction("at.taltetra.unterwegs.intent.action.SHORTCUT");

        shortcutIntent.putExtra("shortcutSubapp", subapp);
        shortcutIntent.putExtra("shortcutType", type);
        shortcutIntent.putExtra("shortcutFavNameData", favNameData);

        // With SINGLE_TOP, a shortcut tapped while this activity is on top goes to onNewIntent
        // instead of creating a new instance.
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Icon shortcutIcon = null;

            // "RASTEN" and the two webcam values get their own icons; any other subapp, including
            // null, gets the generic icon.
            if(subapp != null && subapp.equals("RASTEN")){
                shortcutIcon = Icon.createWithResource(getApplicationContext(), R.mipmap.ic_shortcut_rasten);
            }else if(subapp != null && subapp.equals("WEBCAM")){
                shortcutIcon = Icon.createWithResource(getApplicationContext(), R.mipmap.ic_shortcut_webcams);
            }else if(subapp != null && subapp.equals("WEBCAMFAV")){
                shortcutIcon = Icon.createWithResource(getApplicationContext(), R.mipmap.ic_shortcut_webcams);
            }else{
                shortcutIcon = Icon.createWithResource(getApplicationContext(), R.drawable.ic_shortcut);
            }
            // The label is also the shortcut ID, so two shortcuts with the same label share one
            // ID.
            ShortcutInfo shortcut = new ShortcutInfo.Builder(this, label)
                    .setShortLabel(label)
                    .setLongLabel(label)
                    .setIcon(shortcutIcon)
                    .setIntent(shortcutIntent)
                    .build();


            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

            // The launcher fills in this result intent when the pin succeeds, and it is then
            // broadcast through the PendingIntent below.
            Intent pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(shortcut);

            PendingIntent successCallback = PendingIntent.getBroadcast(getApplicationContext(), 0,
                    pinnedShortcutCallbackIntent, 0);


            // On Android O and later, the launcher asks the user to confirm; it may also reject
            // the request.
            shortcutManager.requestPinShortcut(shortcut, successCallback.getIntentSender());
        } else {

            // Before Android O, shortcuts are installed with the launcher's install broadcast, and
            // icons come from drawable resources instead of the mipmap icons used above.
            Intent.ShortcutIconResource shortcutIconResource = null;

            if(subapp != null && subapp.equals("RASTEN")){
                shortcutIconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_shortcut_rasten);
            }else if(subapp != null && subapp.equals("WEBCAM")){
                shortcutIconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_shortcut_webcams);
            }else if(subapp != null && subapp.equals("WEBCAMFAV")){
                shortcutIconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_shortcut_webcams);
            }else{
                shortcutIconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_shortcut);
            }

            Intent intent = new Intent();

            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            // The name is only set for a non-empty label; otherwise the launcher chooses its own
            // name.
            if(label != null && !label.equals("")) {
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
            }
            // Set the icon for the created shortcut
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);
            // Asks the launcher not to create a second shortcut when an identical one exists.
            intent.putExtra("duplicate", false);
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(intent);
        }
    }

    @JavascriptInterface
    public void setLanguageForWidget(String language){
        SharedPreferences myPrefs = getSharedPreferences("MyWidgetPrefsFile", MODE_PRIVATE);
        SharedPreferences.Editor myEditor = myPrefs.edit();
        // Stored in the file shared with the widget, so the widget can use the page's language.
        myEditor.putString("at.taltetra.unterwegs.LANGUAGE", language);
        myEditor.commit();
    }

    @JavascriptInterface
    public String isComingFromWidget(){
        String result = "false";

        try{
            SharedPreferences myPrefs = getSharedPreferences("MyWidgetPrefsFile", MODE_PRIVATE);
            boolean widgetActive = myPrefs.getBoolean("widgetWebcamConfigActive", false);
            result = "" + widgetActive;

            SharedPreferences.Editor myEditor = myPrefs.edit();
            myEditor.putBoolean("widgetWebcamConfigActive", false);
            myEditor.commit();

        }catch (Exception e){

        }
        return result;
    }

    @JavascriptInterface
    public String getLaunchParam(){
        String appLaunchParam = "";
        try{
            SharedPreferences myPrefs = getSharedPreferences("MyWidgetPrefsFile", MODE_PRIVATE);
            // Reads the widget's launch parameter without clearing it, so repeated calls return
            // the same value; a missing key or an exception gives "".
            appLaunchParam = myPrefs.getString("appLaunchParamKey", "");
        } catch (Exception e){

        }
        return appLaunchParam;
    }

    @JavascriptInterface
    public String getShortcutData(){
        String shortcutData = "";
        try{
            SharedPreferences myPrefs = getSharedPreferences("MyWidgetPrefsFile", MODE_PRIVATE);
            // Returns the "subapp##type##data" string stored by onNewIntent, or "" when none is
            // stored or reading fails.
            shortcutData = myPrefs.getString("shortcutDataString", "");
        } catch (Exception e){

        }
        return shortcutData;
    }

    @JavascriptInterface
    public String clearShortcutData(){
        SharedPreferences myPrefs = getSharedPreferences("MyWidgetPrefsFile", MODE_PRIVATE);
        SharedPreferences.Editor myEditor = myPrefs.edit();
        String emptyData = "";
        myEditor.putString("shortcutDataString", emptyData);
        myEditor.commit();
        // Always returns "", the value it just stored.
        return emptyData;
    }

    @JavascriptInterface
    public void launchMarket(String packagename) {
        Intent intent;
        try {
            // The market scheme is tried first. If no app handles it, startActivity throws
            // ActivityNotFoundException and the web store page is opened instead.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packagename));
            startActivity(intent);
        }
    }

    @JavascriptInterface
    public void sendFeedbackMail(String eMail){
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("plain/text");
        // EXTRA_EMAIL takes an array of recipients, here just the one address; the chooser lets
        // the user pick the mail app.
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { eMail });
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "TALTETRA Unterwegs - Feedback");
        startActivity(Intent.createChooser(sendIntent, "Mail..."));
    }

    @JavascriptInterface
    public void openDialIntent(String numberData){
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent phoneIntent = new Intent ( Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:" + numberData));
        startActivity(phoneIntent);
    }


    @JavascriptInterface
    public boolean TTSIsSpeaking(){
        // Depends on ttsObj having been created in onCreate.
        return ttsObj.isSpeaking();
    }

    @JavascriptInterface
    public int StopTTS(){
        // Returns the engine's status code for the stop request.
        return ttsObj.stop();
    }

    @JavascriptInterface
    public void jumpToGPSSettings(){
        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(settingsIntent);
    }

    @JavascriptInterface
    public void clearApplicationCache(){
        final UnterwegsActivity self = this;
        // Bridge methods run on a WebView background thread, while the WebView may only be used on
        // the UI thread. Any exception from clearing is ignored.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    self.appView.clearCache();
                }catch(Exception e){}
            }
        });
    }

    @JavascriptInterface
    public String StringToSpeech(String TTSTEXT, String Language) {
        // Language needs at least two characters, since substring(0, 2) throws on shorter strings.
        // Only the lowercase prefix counts, so "DE-at" selects German, and any prefix not listed
        // falls back to US English.
        switch (Language.toLowerCase().substring(0, 2)) {
            case "de":
                ttsObj.setLanguage(Locale.GERMAN);
                break;

            case "en":
                ttsObj.setLanguage(Locale.US);
                break;

            case "fr":
                ttsObj.setLanguage(Locale.FRENCH);
                break;

            case "it":
                ttsObj.setLanguage(Locale.ITALIAN);
                break;

            default:
                ttsObj.setLanguage(Locale.US);
                break;
        }
        // QUEUE_ADD puts the text after any speech still playing instead of cutting it off.
        ttsObj.speak(TTSTEXT, TextToSpeech.QUEUE_ADD, null);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Returns the current media stream volume as a decimal string, so the page can see, for
        // example with "0", that nothing will be heard.
        return vol + "";
    }

    @JavascriptInterface
    public String registerPushUser() {
        // Returns the Firebase instance token. If getting it throws, "" is returned and the error
        // is logged only while release_flag is false.
        String returnString = "";
        try {
            returnString = FirebaseInstanceId.getInstance().getToken();
            Log.i(TAG, "Firebase Token received");
        } catch(Exception ex) {
            if(!release_flag) {
                Log.d(TAG, "Failed to complete token register", ex);
            }
        }
        return returnString;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results carrying a non-empty "result" extra are handled; cancelled or empty results
        // are ignored.
        if(intent != null && intent.getStringExtra("result") != null && !"".equals(intent.getStringExtra("result"))) {
            //add to input field
            final WebView webView = ((WebView)this.appView.getEngine().getView());
            switch(requestCode) {
                //output of EEK input page
                case 30:
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            // escape the value so it stays inside the JavaScript string literal
                            String result = intent.getStringExtra("result").replace("\\", "\\\\").replace("'", "\\'");
                            // Setting the value with val() does not fire change handlers, so
                            // trigger('change') lets the page react to the new input.
                            webView.loadUrl("javascript:$('.divi-cardview-code-input').val('" + result + "').trigger('change')");
                        }
                    });
                break;
            }
        }
    }

    /**
     * On M to N, only the missing permission of camera and write storage is requested. On O and
     * later, a request is made when any of camera, read and write storage is missing.
     */
    @JavascriptInterface
    public void requestPermission(){

        // Runtime permissions only exist from Android M, so below M nothing is requested. When
        // both are already granted, none of the branches runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (!getCameraPermissionState() && !getWriteExternalStoragePermissionState()) {
                ActivityCompat.requestPermissions(UnterwegsActivity.this, EEKPermissionsOld, EEKPERMISSION_CODE);
            } else if (getCameraPermissionState() && !getWriteExternalStoragePermissionState()) {
                ActivityCompat.requestPermissions(UnterwegsActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_PERMISSION_CODE);
            } else if (!getCameraPermissionState() && getWriteExternalStoragePermissionState()) {
                ActivityCompat.requestPermissions(UnterwegsActivity.this, new String[]{android.Manifest.permission.CAMERA}, WRITE_EXTERNAL_STORAGE_PERMISSION_CODE);
            }
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A single dialog requests all three permissions, even if only one of them is missing.
            if (!getCameraPermissionState() || !getWriteExternalStoragePermissionState() || !getReadExternalStoragePermissionState()) {
                ActivityCompat.requestPermissions(UnterwegsActivity.this, EEKPermissionsNew, EEKPERMISSION_CODE);
            }
        }
    }

    @JavascriptInterface
    public boolean getCameraPermissionState() {
        // Checks the current grant state each time it is called; this and the two checks below are
        // also used inside this class.
        int res = ContextCompat.checkSelfPermission(UnterwegsActivity.this, android.Manifest.permission.CAMERA);
        boolean flag = (res == PackageManager.PERMISSION_GRANTED);
        return flag;
    }

    @JavascriptInterface
    public boolean getWriteExternalStoragePermissionState() {
        return (ContextCompat.checkSelfPermission(UnterwegsActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    @JavascriptInterface
    public boolean getReadExternalStoragePermissionState() {
        return (ContextCompat.checkSelfPermission(UnterwegsActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    @JavascriptInterface
    public void showSuccessToast(String message, String service) {
        // Both toasts share this styling: a white rounded background, padding, elevation and a
        // position 230 pixels above the bottom edge. Only the text colour differs between them.
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 230);

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(100);
        shape.setColor(Color.parseColor("#FFFFFF"));

        toast.getView().setBackground(shape);
        TextView text = toast.getView().findViewById(android.R.id.message);
        text.setTextColor(Color.parseColor("#51A351"));
        text.setBackgroundColor(Color.parseColor("#FFFFFF"));
        toast.getView().setPadding(50, 30, 50, 30);
        toast.getView().setElevation(6);

        boolean flag = true;
        // The service value "hide_oreo" hides the toast on Android O and later; it is shown in
        // every other case.
        if(service != null && "hide_oreo".equals(service) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flag = false;
        }

        if(flag) {
            toast.show();
        }
    }

    @JavascriptInterface
    public void showErrorToast(String message) {
        // Styled like the success toast, but with red text, and it is always shown.
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 230);

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(100);
        shape.setColor(Color.parseColor("#FFFFFF"));

        toast.getView().setBackground(shape);
        TextView text = toast.getView().findViewById(android.R.id.message);
        text.setTextColor(Color.parseColor("#d93600"));
        text.setBackgroundColor(Color.parseColor("#FFFFFF"));
        toast.getView().setPadding(50, 30, 50, 30);
        toast.getView().setElevation(6);

        toast.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // All three request codes lead to the same step. Once camera and write storage are both
        // granted, whichever dialog finished, the page's "/goapp/eekupl" controller has its
        // onDestroy called. Read storage is not checked here.
        switch (requestCode) {
            case CAMERA_PERMISSION_CODE:
                if (getCameraPermissionState() && getWriteExternalStoragePermissionState()) {
                    final WebView webView = ((WebView)this.appView.getEngine().getView());
                    // The call is posted to the WebView so the JavaScript runs on the UI thread.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:application.controller.list[\"/goapp/eekupl\"].onDestroy();");
                        }
                    });
                }
                break;
            case WRITE_EXTERNAL_STORAGE_PERMISSION_CODE:
                if (getCameraPermissionState() && getWriteExternalStoragePermissionState()) {
                    final WebView webView = ((WebView) this.appView.getEngine().getView());
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:application.controller.list[\"/goapp/eekupl\"].onDestroy();");
                        }
                    });
                }
                break;
            case EEKPERMISSION_CODE:
                if (getCameraPermissionState() && getWriteExternalStoragePermissionState()) {
                    final WebView webView = ((WebView)this.appView.getEngine().getView());
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:application.controller.list[\"/goapp/eekupl\"].onDestroy();");
                        }
                    });
                }
                break;
        }
    }
}
