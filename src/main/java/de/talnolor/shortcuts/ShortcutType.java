/*
 * Defines three kinds of launcher shortcut, each filling a ShortcutInfo.Builder from a
 * ShortcutCandidate through createShortcut. Each returns false when the candidate's data cannot
 * produce a usable shortcut, and then leaves the builder untouched. TAKE_ME_THERE looks up a saved
 * quick-access location by key and builds its launch intent by hand. CONNECTION and STATION_TABLE
 * deserialize the candidate's payload and delegate labels and intent to LaunchIntentBuilder, using
 * the static name helpers both as validity checks and as label sources.
 */
package de.talnolor.shortcuts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

import java.util.List;

import de.talnolor.android.R;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.main.TalnolorApp;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.LocationUtils;

import app.core.PossibleDestinationsRequest;
import app.core.ConnectionRequestParams;
import app.core.LaunchIntentBuilder;
import app.core.ShortcutFactory;
import app.core.RequestParams2;

public enum ShortcutType implements ShortcutFactory {
    TAKE_ME_THERE() {
        @Override
        @SuppressWarnings("unchecked")
        public boolean createShortcut(Context context, ShortcutCandidate candidate, ShortcutInfo.Builder builder) {
            List<HistoryItem<SmartLocation>> all = History.getQuickAccessLocationHistory().getItems();
            SmartLocation target = null;

            // The whole history is scanned without breaking, so if several items share the key the
            // last one wins; items without data or location compare against null and never match,
            // and a NumberFormatException from one item only skips that item.
            for (HistoryItem<SmartLocation> current : all) {
                try {
                    if (candidate.getKey().equals(current.getData() == null || current.getData().getLocation() == null ? null : current.getData().getLocation().getHistoryKey()))
                        target = current.getData();
                } catch (NumberFormatException ignore) {
                }
            }

            if (target == null)
                return false;

            // The route runs from the current position to the saved location, so each launch plans
            // from wherever the device is.
            RequestParams2 rp = new ConnectionRequestParams(LocationUtils.createCurrentPosition(context), target.getLocation(), null);

            String key = target.getLocation() == null ? null : target.getLocation().getHistoryKey();
            String type = ShortcutType.TAKE_ME_THERE.name();

            // Both labels and the icon come from the history entry, with its drawable converted to
            // a bitmap for Icon.
            builder.setShortLabel(target.getTitle())
                    .setLongLabel(target.getTitle())
                    .setIcon(Icon.createWithBitmap(GraphicUtils.toBitmap(target.getDrawable(context))));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(context, TalnolorApp.class);
            // NEW_TASK is needed because the launcher starts this intent from outside any app
            // task; SINGLE_TOP reuses the instance already on top instead of stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            // The extras carry the serialized request plus flags that enable time and search; the
            // dynamic-shortcut key and type are added only when both are non-null.
            bundle.putInt("de.talnolor.android.source", 2);
            bundle.putString("de.talnolor.android.requestdata", rp.serialize());
            bundle.putBoolean("de.talnolor.android.time", true);
            bundle.putBoolean("de.talnolor.android.search", true);
            if (type != null && key != null) {
                bundle.putString("de.talnolor.android.dynamicshortcut.key", key);
                bundle.putString("de.talnolor.android.dynamicshortcut.type", type);
            }
            intent.putExtras(bundle);
            builder.setIntent(intent);

            return true;
        }
    },

    CONNECTION() {
        @Override
        public boolean createShortcut(Context context, ShortcutCandidate candidate, ShortcutInfo.Builder builder) {
            // If deserialization yields null, getTargetName also returns null, so the single check
            // below covers both a bad payload and a missing start or target.
            ConnectionRequestParams rp = RequestParams2.deserialize(ConnectionRequestParams.class, candidate.getPayload());
            String targetName = getTargetName(rp);

            if (rp == null || targetName == null)
                return false;

            // The stored start is replaced only after validation, so it must still be non-null to
            // pass getTargetName even though it is never used.
            rp.setStart(LocationUtils.createCurrentPosition(context));

            LaunchIntentBuilder launchIntentBuilder = new LaunchIntentBuilder(rp).setSearchEnabled(true).setTimeEnabled(true).setShortcut(CONNECTION, targetName);

            builder.setShortLabel(launchIntentBuilder.getDisplayName()).setLongLabel(launchIntentBuilder.getDisplayName()).setIcon((IconCompat.createWithResource(context, R.mipmap.haf_launchershortcut_connection).toIcon(context))).setIntent(launchIntentBuilder.createIntent(context));

            return true;
        }
    },

    STATION_TABLE() {
        @Override
        public boolean createShortcut(Context context, ShortcutCandidate candidate, ShortcutInfo.Builder builder) {
            // Unlike CONNECTION, the stored start is kept, because it is the station whose table
            // the shortcut opens.
            PossibleDestinationsRequest rp = RequestParams2.deserialize(PossibleDestinationsRequest.class, candidate.getPayload());
            String startName = getStartName(rp);

            if (rp == null || startName == null)
                return false;

            LaunchIntentBuilder launchIntentBuilder = new LaunchIntentBuilder(rp).setSearchEnabled(true).setTimeEnabled(true).setShortcut(STATION_TABLE, startName);

            builder.setShortLabel(launchIntentBuilder.getDisplayName()).setLongLabel(launchIntentBuilder.getDisplayName()).setIcon(IconCompat.createWithResource(context, R.mipmap.haf_launchershortcut_timetable).toIcon(context)).setIntent(launchIntentBuilder.createIntent(context));

            return true;
        }
    },;

    /**
     * Returns null if the request, its start or its target is null; for example, a request with a
     * target but no start yields null, and that shortcut is rejected.
     */
    public static String getTargetName(ConnectionRequestParams rp) {
        return rp == null || rp.getStart() == null || rp.getTarget() == null ? null : rp.getTarget().getName();
    }

    /**
     * Returns null if the request or its start is null, and the caller treats that as an unusable
     * payload.
     */
    public static String getStartName(PossibleDestinationsRequest rp) {
        return rp == null || rp.getStart() == null ? null : rp.getStart().getName();
    }
}
