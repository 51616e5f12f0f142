/*
 * Builds an `ACTION_VIEW` intent that opens `TalnolorApp` with a serialized request. Each
 * constructor stores one of two request kinds and fixes `requestType` as 2 or 1; the other request
 * field stays null. Chained setters add search and time flags and optional shortcut data.
 * `createIntent` writes all of it into the intent's extras.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.talnolor.main.TalnolorApp;
import de.talnolor.shortcuts.ShortcutType;

/**
 * Builds the launch intent for TalnolorApp from either a connection request or a
 * possible-destinations request.
 */
public final class LaunchIntentBuilder {
    // The type of request: 2 for a connection request, 1 for a possible destinations request
    public final int requestType;

    /**
     * Exactly one of these two is non-null, set by the constructor that was used.
     */
    public PossibleDestinationsRequest startRequest;
    public ConnectionRequestParams targetRequest;

    public boolean searchEnabled;
    public boolean timeEnabled;
    /**
     * Both shortcut fields must be set for either to be written into the intent; `setShortcut`
     * stores the enum constant's name, not the enum itself.
     */
    public String shortcutKey;
    public String shortcutType;

    public LaunchIntentBuilder(ConnectionRequestParams targetRequestParams) {
        targetRequest = targetRequestParams;
        requestType = 2;
    }

    public LaunchIntentBuilder(PossibleDestinationsRequest startRequestParams) {
        startRequest = startRequestParams;
        requestType = 1;
    }

    public final LaunchIntentBuilder setShortcut(ShortcutType shortcutType, String id) {
        shortcutKey = id;
        this.shortcutType = shortcutType.name();
        return this;
    }

    public final LaunchIntentBuilder setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
        return this;
    }

    public final LaunchIntentBuilder setTimeEnabled(boolean timeEnabled) {
        this.timeEnabled = timeEnabled;
        return this;
    }

    public final int getRequestType() {
        return requestType;
    }

    /**
     * Uses the connection target's name for type 2 and the start location's name for type 1.
     */
    public final String getDisplayName() {
        switch (requestType) {
            case 2:
                return targetRequest.getTarget().getName();
            case 1:
                return startRequest.getStart().getName();
            default:
                return "";
        }
    }

    public final Intent createIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, TalnolorApp.class);
        // `FLAG_ACTIVITY_NEW_TASK` allows starting from a non-Activity context, and `SINGLE_TOP`
        // reuses an instance already on top of the stack instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle bundle = new Bundle();
        // The source code is derived from whether `targetRequest` is set, which matches
        // `requestType` as assigned by the constructors, for example 2 for a connection request.
        bundle.putInt("de.talnolor.android.source", targetRequest != null ? 2 : 1);

        // Both request kinds share `RequestParams2`, so either can be serialized through the same
        // call.
        RequestParams2 params = targetRequest == null ? startRequest : targetRequest;
        bundle.putString("de.talnolor.android.requestdata", params.serialize());
        bundle.putBoolean("de.talnolor.android.time", timeEnabled);
        bundle.putBoolean("de.talnolor.android.search", searchEnabled);

        //add shortcut information that it is connected to dynamic shortcut
        if (shortcutType != null && shortcutKey != null) {
            // Written as a pair so the receiver gets the key and the type together.
            bundle.putString("de.talnolor.android.dynamicshortcut.key", shortcutKey);
            bundle.putString("de.talnolor.android.dynamicshortcut.type", shortcutType);
        }

        intent.putExtras(bundle);
        return intent;
    }
}
