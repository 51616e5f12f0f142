/*
 * Base for list adapters tied to an activity: it holds the activity and the connection given at
 * construction, plus an action callback that can be assigned later.
 */
package app.core;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

/**
 * Abstract base class for controllers that live in an Activity.
 */
public abstract class BaseActivityController extends CustomListAdapter {
    public final ComponentActivity activity;
    public Connection dataSource;
    /**
     * The constructor does not set this, so it stays null until assigned.
     */
    public ActionCallback callback;

    public interface ActionCallback {
         void onAction();
    }

    public BaseActivityController(FragmentActivity activity, Connection connection) {
        this.activity = activity;
        this.dataSource = connection;
    }

    public interface EmptyMarker {
    }
}
