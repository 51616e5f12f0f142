package de.talnolor.updater;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the separate update manager app module (not in the tree; the menu entry
 * "updatemanager" starts it by name): shows the installed version; there is no update server.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("Installed version " + version + "\nNo update service is available.");
        setContentView(text);
    }
}
