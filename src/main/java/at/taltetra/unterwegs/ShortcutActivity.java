/*
 * Defines an activity that finishes itself at once in onCreate, showing nothing.
 */
package at.taltetra.unterwegs;

import android.app.Activity;
import android.os.Bundle;

public class ShortcutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finish();
    }
}
