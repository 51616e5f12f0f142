/*
 * Finds drawables for event groups and grouped locations by building resource names from icon
 * names. The instance keeps the server-info configuration as LiveData from the repository and
 * exposes its group collection as a mapped LiveData; getIcon reads the configuration's current
 * value, so group lookups only succeed once a configuration has been delivered.
 */
package de.talnolor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.talnolor.data.request.events.EventGroup;
import de.talnolor.data.request.events.EventGroupConfiguration;

import app.core.GroupedLocation;
import app.core.TalnolorServerInfoRepository;

import java.util.Collection;

/**
 * Helper to provide icons for {@link EventGroup}s.
 *
 */
public class EventResourceProvider {

    public final Context context;
    public final MutableLiveData<EventGroupConfiguration> eventGroupConfiguration;
    public final LiveData<Collection<EventGroup>> groups;

    public EventResourceProvider(final Context context) {
        this.context = context;
        eventGroupConfiguration = TalnolorServerInfoRepository.INSTANCE.getServerInfoLiveData(context);

        // Transformations.map only runs while the result is observed, so getGroups holds no value
        // until something observes it.
        groups = Transformations.map(eventGroupConfiguration, EventGroupConfiguration::getGroups);
    }

    public static Drawable getFilterIcon(Context context, EventGroup group) {
        if (group == null) {
            return null;
        }

        Drawable filterIcon = null;

        // An icon name such as bus resolves to drawable haf_filter_bus; an id of 0 means no such
        // drawable, giving null.
        int filterIconResId = context.getResources().getIdentifier("haf_filter_" + group.getIconName(), "drawable", context.getPackageName());
        if (filterIconResId != 0) {
            filterIcon = ContextCompat.getDrawable(context, filterIconResId);
        }

        return filterIcon;
    }

    public LiveData<Collection<EventGroup>> getGroups() {
        return groups;
    }

    /**
     * Retrieve the icon drawable for the given location
     *
     * @param location location of the icon to fetch
     * @return the icon drawable if exists
     */
    public Drawable getIcon(final GroupedLocation location) {

        // The location's own key wins; only when it is null or empty is the icon name of the group
        // with a matching id used instead, and no key and no match give null.
        String eventType = location.getKey();
        if (TextUtils.isEmpty(eventType)) {
            String groupId = location.getGroupId();
            EventGroup group = groupId != null && eventGroupConfiguration.getValue() != null
                    ? eventGroupConfiguration.getValue()
                    .getGroups().stream()
                    .filter(item -> item.getId().equals(groupId))
                    .findFirst().orElse(null)
                    : null;
            if (group != null) {
                eventType = group.getIconName();
            }
        }
        if (TextUtils.isEmpty(eventType)) {
            return null;
        }

        return GraphicUtils.getDrawableByName(context, "haf_" + eventType);
    }
}
