/*
 * Drives the bottom navigation bar, building it from BottomNavigationBuilder entries only when the
 * USE_BOTTOM_NAVIGATION flag is on. Selecting a tab broadcasts the new tag through onItemSelected
 * and then navigates through a MainNavigationHandler; reselecting the active tab asks for a stack
 * reset. The entry list lives in a static LiveData that the bar receives through setEntries.
 * addEntry and removeEntry only queue changes, and applyPendingChanges writes them into a new list
 * posted to that LiveData.
 */
package de.talnolor.app.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.SimpleEntry;
import de.talnolor.ui.bottomnavigation.BottomNavigationBar;

import java.util.LinkedList;
import java.util.List;

public class TalnolorBottomNavigationProvider extends TalnolorMenuProvider implements BottomNavigationBar.TabSelectedListener {

    /**
     * When true, prepareMenu marks the bar as external for externalStack and makes that stack the
     * active tag.
     */
    public boolean createdByEosCall;
    public String externalStack;

    private BottomNavigationBar bottomNavigationBar;

    /**
     * Static, so every provider and activity reads and posts the same list. postValue delivers on
     * the main thread later, so getValue right after a post can still return the previous list.
     */
    private static final MutableLiveData<List<NavigationMenuEntry>> bottomNavigationItems = new MutableLiveData<>();

    public TalnolorBottomNavigationProvider() {
        this.createdByEosCall = false;
        this.externalStack = null;
    }

    @Override
    public View getNavigationMenu(Activity context, MenuActionDelegate menuActionDelegate) {
        // The built bar is reused only for the same activity. Any other activity gets a new bar
        // and a new navigation handler.
        if (bottomNavigationBar != null && bottomNavigationBar.getContext() == context) {
            return bottomNavigationBar;
        }

        navigationDelegate = createNavigationHandler(context);

        // Inflated with no parent view. With the flag off, the bar is hidden and the field set to
        // null, so this method returns null and registerForSelectedItemUpdates does nothing.
        if ((bottomNavigationBar = (BottomNavigationBar) LayoutInflater.from(context).inflate(R.layout.haf_app_bottombar, null)) != null) {
            if (MainConfig.getInstance().getBoolean("USE_BOTTOM_NAVIGATION", false)) {
                prepareMenu(context);
                bottomNavigationBar.setTabSelectedListener(this);
                bottomNavigationBar.setVisibility(View.VISIBLE);
            } else {
                bottomNavigationBar.setVisibility(View.GONE);
                bottomNavigationBar = null;
            }
        }
        registerForSelectedItemUpdates();

        return bottomNavigationBar;
    }

    public MainNavigationHandler createNavigationHandler(Activity context) {
        return new MainNavigationHandler(context);
    }

    @Override
    public void applyPendingChanges() {
        List<NavigationMenuEntry> value = bottomNavigationItems.getValue();
        // Copies the current list, or starts from an empty one when nothing has been posted yet,
        // so applyChanges edits a new list rather than the one the LiveData holds.
        List<NavigationMenuEntry> entries = value == null ? new LinkedList<>() : new LinkedList<>(value);
        navigationMenuUpdater.applyChanges(entries);
        bottomNavigationItems.postValue(entries);
    }

    @Override
    public View getContentView() {
        return bottomNavigationBar;
    }

    /**
     * locates an existing entry
     *
     * @param tag the tag of the entry to find
     * @return the matching entry, or null if there is none
     */
    private SimpleEntry findEntry(String tag) {
        List<NavigationMenuEntry> list = bottomNavigationItems.getValue();
        if (list != null) {
            for (NavigationMenuEntry entry : list) {
                // tag must not be null, since equals is called on it. Entries that are not
                // SimpleEntry are skipped even when their tag matches.
                if (entry instanceof SimpleEntry && tag.equals(entry.getTag())) {
                    return (SimpleEntry) entry;
                }
            }
        }
        return null;
    }

    /**
     * modifies an existing entry's title
     *
     * @param context the context used for resources
     * @param tag     the tag of the entry to modify
     * @param title   the new title
     */
    public void modifyEntry(Context context, String tag, String title) {
        SimpleEntry entry = findEntry(tag);

        // Does nothing when no SimpleEntry has this tag.
        if (entry == null) {
            return;
        }

        // Queues a removal of the old entry and an addition of a copy with the new title, keeping
        // tag, priority, background, text color and icon. Nothing shows until applyPendingChanges
        // runs.
        removeEntry(entry);

        SimpleEntry newEntry = new SimpleEntry(entry.getTag(), entry.getPriority(), entry.getBackgroundRes(), title, entry.getTextColorRes(), entry.getIcon(context));

        addEntry(newEntry);
    }

    @Override
    public void onTabReselected(Context c, String tag) {
        // While "ticket_shop" is the active tag, reselecting any tab does nothing.
        if ("ticket_shop".equals(activeTag)) {
            return;
        }
        if (activeTag != null) {
            // Only a tab equal to the active tag triggers a reset; a null active tag is skipped.
            if (activeTag.equals(tag)) {
                navigationDelegate.performNavigationReset(activeTag);
            }
        }
    }

    @Override
    public void onTabUnselected(Context context, String stack) {

    }

    @Override
    public void onTabSelected(Context context, String tag) {
        // Selecting the tab that is already active does nothing. Otherwise activeTag is updated
        // first, then the change is broadcast to attached menus and TalnolorApp is asked to show
        // the stack.
        if (activeTag == null || !activeTag.equals(tag)) {
            activeTag = tag;
            onItemSelected(context, activeTag);
            navigationDelegate.performNavigation(context, activeTag);
        }
    }

    @Override
    public void prepareMenu(Context context) {
        // Runs only while a bar exists, which needs the USE_BOTTOM_NAVIGATION flag.
        if (bottomNavigationBar == null) {
            return;
        }
        // Posted rather than set, so the bar receives the list later on the main thread.
        bottomNavigationItems.postValue(BottomNavigationBuilder.getEntries(context));
        if (createdByEosCall) {
            bottomNavigationBar.setExternal(true, externalStack);
            activeTag = externalStack;
        }
        bottomNavigationBar.setEntries(bottomNavigationItems);
    }

    @Override
    public void updateSelectedItem(String newTag) {
        // With the flag off, the active tag is left unchanged. A null tag still becomes the active
        // tag but selects no tab.
        if (MainConfig.getInstance().getBoolean("USE_BOTTOM_NAVIGATION", false)) {
            activeTag = newTag;

            if (this.bottomNavigationBar != null) {
                if (newTag != null) {
                    this.bottomNavigationBar.selectTab(newTag, false, true);
                }
            }
        }
    }

    public void registerForSelectedItemUpdates() {
        if (bottomNavigationBar != null) {
            // The listener registers for tag-change broadcasts while the bar is attached and
            // unregisters on detach.
            bottomNavigationBar.addOnAttachStateChangeListener(new NavigationMenuBroadcastReceiver());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static Parcelable.Creator<TalnolorBottomNavigationProvider> CREATOR = new Parcelable.Creator<TalnolorBottomNavigationProvider>() {
        @Override
        public TalnolorBottomNavigationProvider createFromParcel(Parcel source) {
            return null;
        }

        @Override
        public TalnolorBottomNavigationProvider[] newArray(int size) {
            return new TalnolorBottomNavigationProvider[0];
        }
    };

    @Override
    public int getDrawerWidth(Activity activity) {
        return 0;
    }

    @Override
    public int getDrawerWidth(Context context) {
        return 0;
    }
}
