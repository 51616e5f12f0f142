/*
 * Hosts any fragment named by class in the intent. It sets up a toolbar with a white-tinted back
 * icon and an optional title and subtitle. It then instantiates the fragment from the "fragment"
 * extra, builds its arguments from the "extras" string in the form "key;value|key;value", and adds
 * it to the cap_fex_fragment container. The toolbar's home button closes the activity.
 */
package com.siemens.sdk.flow.event;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.utils.DrawableHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentExecutionActivity extends AppCompatActivity {

    private static final String TAG = FragmentExecutionActivity.class.getSimpleName();

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_execution);
        toolbar = findViewById(R.id.toolbar);
        Drawable customBackIcon = DrawableHelper
                .withContext(this)
                .withColor(android.R.color.white)
                .withDrawable(R.drawable.ic_icon_default_back)
                .tint()
                .get();
        toolbar.setNavigationIcon(customBackIcon);
        setSupportActionBar(toolbar);
        // Default title, replaced below when a "title" extra is present.
        getSupportActionBar().setTitle("Activity");

        String fragmentClass = null;
        List<String> extras = new ArrayList<>();

        if (getIntent().hasExtra("title")) {
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        if (getIntent().hasExtra("subTitle")) {
            getSupportActionBar().setSubtitle(getIntent().getStringExtra("subTitle"));
        }
        fragmentClass = getIntent().getStringExtra("fragment");
        if (getIntent().hasExtra("extras")) {
            String ex = getIntent().getStringExtra("extras");
            // The pipe is escaped because split takes a regex. "eventId;42|mode;a" gives the two
            // entries "eventId;42" and "mode;a".
            extras = Arrays.asList(ex.split("\\|"));
        }

        initViews();
        addFragment(fragmentClass,extras);
    }

    View frame;

    private void initViews() {
        frame = findViewById(R.id.cap_fex_fragment);
    }

    private void addFragment(String fragmentClassFullName,List<String> extras) {
        Fragment fragment;
        try {
            // Instantiates the fragment by reflection from its full class name. A bad name, or any
            // exception while adding it, is logged and finishes the activity.
            fragment = Fragment.instantiate(this,fragmentClassFullName);
            if (fragment != null) {
                Log.i(TAG,"addFragment: FOUND fragment "+fragmentClassFullName);
                addFragment(fragment,extras);
            }
        }
        catch (Exception e) {
            Log.e(TAG,"addFragment: can't find Fragment",e);
            finish();
        }
    }

    private void addFragment(Fragment fragment,List<String> extras) {

        // extras is at least an empty list here, so the fragment always gets a Bundle, possibly an
        // empty one.
        if (extras!=null) {
            Bundle b = new Bundle();
            for (String s : extras) {
                // The text before the first ';' is the key and the next part is the value; any
                // further parts are dropped. An entry without ';' throws, and the caller's catch
                // finishes the activity.
                b.putString(s.split(";")[0],s.split(";")[1]);
                Log.i(TAG,"addFragment: "+b.size());
            }
            fragment.setArguments(b);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment's simple class name is used as its tag.
        transaction.add(R.id.cap_fex_fragment, fragment, fragment.getClass().getSimpleName());
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button, which shows the tinted back icon, closes the activity.
            case android.R.id.home: {
                this.finish();
                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
