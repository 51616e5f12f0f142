/*
 * Turns a menu tag into a request for TalnolorApp to show the stack with that tag.
 * performNavigation maps the tag to a tracking type, records a "menu-item-pressed" event with it
 * through Webbug, then starts TalnolorApp with ACTION_SHOW_STACK and the tag as EXTRA_STACK.
 * performNavigationReset sends the same intent without tracking. Both call startActivity and
 * overridePendingTransition on the activity given at construction, so that activity must still be
 * usable when they run.
 */
package de.talnolor.app.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import de.talnolor.tracking.Webbug;

import app.core.AppConfig;

/**
 * Navigates by sending TalnolorApp an intent that names the stack by its tag.
 */
public class MainNavigationHandler implements NavigationHandler {

    public static final String ACTION_SHOW_STACK = "ACTION_SHOW_STACK";
    public static final String EXTRA_STACK = "EXTRA_STACK";
    public static final String EXTRA_DISABLE_STACK_RESET = "EXTRA_DISABLE_STACK_RESET";

    /**
     * Starts TalnolorApp, and setClassName takes its package to resolve the class name.
     */
    public final Activity activity;

    public MainNavigationHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean performNavigation(Context context, String tag) {
        // A null tag returns false before anything is tracked or started.
        if (tag == null) {
            return false;
        }

        String type;

        // The switch only picks the tracking value, and the intent carries the raw tag. Most tags
        // map to themselves, but some are renamed: "departure" becomes "stationboard" and "push"
        // becomes "pushcenter".
        switch (tag) {
            case "home":
                type = "homescreen";
                break;
            case "connection":
                // The MAP_PLANNER flag is read on each call, with false as the default. True gives
                // "mapplanner"; otherwise the type is "tripplanner".
                type = AppConfig.getInstance().getBoolean("MAP_PLANNER", false) ? "mapplanner" : "tripplanner";
                break;
            case "departure":
                type = "stationboard";
                break;
            case "ontime":
                type = "ontime";
                break;
            case "livemap":
                type = "livemap";
                break;
            case "trainsearch":
                type = "trainsearch";
                break;
            case "saved_connections":
                type = "mytrips";
                break;
            case "networkmaps":
                type = "networkmaps";
                break;
            case "ticket_shop":
                type = "ticketshop";
                break;
            case "mobilitymap":
                type = "mobilitymap";
                break;
            case "events":
                type = "events";
                break;
            case "push":
                type = "pushcenter";
                break;
            case "info":
                type = "info";
                break;
            case "privacy":
                type = "privacy";
                break;
            case "tutorial":
                type = "tutorial";
                break;
            case "news":
                type = "news";
                break;
            case "construction":
                type = "construction";
                break;
            case "settings":
                type = "settings";
                break;
            case "faq":
                type = "faq";
                break;
            default:
                // An unknown tag is still tracked, with a null type, and TalnolorApp is still
                // asked to show it.
                type = null;
                break;
        }

        Webbug.trackEvent("menu-item-pressed", new Webbug.Attribute("type", type));

        Intent intent = new Intent();
        intent.setClassName(activity, "de.talnolor.main.TalnolorApp");
        intent.setAction(ACTION_SHOW_STACK);
        intent.putExtra(EXTRA_STACK, tag);
        intent.putExtra(EXTRA_DISABLE_STACK_RESET, false);
        // CLEAR_TOP finishes activities above an existing TalnolorApp. NO_ANIMATION together with
        // overridePendingTransition(0, 0) makes the switch instant.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        // Returns false after the activity was started, just as for a null tag.
        return false;
    }

    /**
     * Uses the same intent and flags as performNavigation, but with no tracking and no null check,
     * so a null tag is sent as it is. onTabReselected calls it when the active tab is chosen
     * again.
     */
    public void performNavigationReset(String tag) {
        Intent intent = new Intent();
        intent.setClassName(activity, "de.talnolor.main.TalnolorApp");
        intent.setAction(ACTION_SHOW_STACK);
        intent.putExtra(EXTRA_STACK, tag);
        intent.putExtra(EXTRA_DISABLE_STACK_RESET, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
}
