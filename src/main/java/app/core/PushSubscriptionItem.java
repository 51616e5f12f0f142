/*
 * Row model for one push subscription that wraps its PushEventList. Titles, lines, icons and
 * badges are derived from the list's source subscription, its new count and its events, together
 * with config flags read through AppConfig.instance, which must be set before these getters run.
 * isSameItem matches rows by subscription id, and isContentSame then decides whether a matched row
 * has changed.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.ConnectionOptionDescriptionProvider;
import de.talnolor.utils.PushUtils;

import java.util.Objects;

public final class PushSubscriptionItem extends PushListItemModel<PushEventList> {

    public final Context context;

    public PushSubscriptionItem(Context context, PushEventList subscription) {
        super(subscription);
        this.context = context;
    }

    @Override
    public final boolean isConnectionItem() {
        // Connection items are the ones whose source can supply request parameters.
        return value.getSource() instanceof RequestParamsProvider;
    }

    @Override
    public final boolean isClickable() {
        return true;
    }

    @Override
    public final int getIconRes() {
        // Returns a visibility value rather than a resource. It is 0 (View.VISIBLE) only for
        // interval subscriptions whose flag description is non-empty, and View.GONE otherwise.
        if (value.getSource() instanceof IntervalPushAbo
            && !PushSettingsViewsKt.describeMonitorFlags(context, value.getSource()).isEmpty()) {
            return 0;
        }
        return View.GONE;
    }

    @Override
    public final Drawable getIcon() {
        if (getValue().getSource() instanceof IntervalPushAbo) {
            return ContextCompat.getDrawable(context, R.drawable.haf_ic_push_interval);
        } else {
            return ContextCompat.getDrawable(context, R.drawable.haf_ic_connection);
        }
    }

    @Override
    public final String getTitle() {
        return value.getSource().getStartLocationName();
    }

    @Override
    public final int getBadgeRes() {
        // Returns the unread badge when there are new events. Otherwise it returns the read badge
        // when any events exist and PUSH_SHOW_BADGE_FOR_READ_MESSAGE is not switched off, and 0
        // (no badge) in all other cases. Example: a new count of 0 with three events and the flag
        // unset gives the read badge.
        if (value.getNewCount() > 0) {
            return R.drawable.haf_ic_push_badge_unread;
        } else if (value.getPushEvents().size() > 0 && AppConfig.getInstance().getBoolean("PUSH_SHOW_BADGE_FOR_READ_MESSAGE", true)) {
            return R.drawable.haf_ic_push_badge_read;
        } else {
            return 0;
        }
    }

    @Override
    public final CharSequence getSubtitle() {
        return PushSettingsViewsKt.describeMonitorFlags(context, value.getSource());
    }

    @Override
    public final String getAddressLine() {
        return value.getSource().getDestinationLocationName();
    }

    @Override
    public final String getSecondaryLine() {
        return PushUtils.getAddInfo(context, value.getSource());
    }

    @Override
    public final int getInfoRes() {
        if (value.getSource() instanceof IntervalPushAbo) {
            // Also returns a visibility value, taken from the option description for the interval
            // subscription's request parameters; other sources give View.GONE.
            return OptionDescriptionView.getDescriptionVisibility(new ConnectionOptionDescriptionProvider(context, ((IntervalPushAbo) value.getSource()).getReqParams()));
        }
        return View.GONE;
    }

    @Override
    public final CharSequence getDescription() {
        // Stays null for sources without request parameters, in which case the description
        // provider receives null.
        ConnectionRequestParams reqParams = null;

        if (value.getSource() instanceof RequestParamsProvider) {
            reqParams = ((RequestParamsProvider) value.getSource()).getReqParams();
        }
        return OptionDescriptionView.getDescriptionText(new ConnectionOptionDescriptionProvider(context, reqParams), context.getResources());
    }

    @Override
    public final String getSummary() {
        return PushTextUtils.getPushDescription(
                context,
                false,
                value.getNewCount(),
                value.getPushEvents().size(),
                getTitle(),
                getAddressLine(),
                getSecondaryLine()
        );
    }

    @Override
    public final boolean showsNotice() {
        // Non-connection subscriptions always show the notice; connection subscriptions show it
        // only when single push options are not hidden.
        return !(value.getSource() instanceof ConnectionPushAbo) || !AppConfig.instance.isPushSinglePushOptionsHidden();
    }

    @Override
    public final boolean showsAlternatives() {
        return value.getSource() instanceof ConnectionPushAbo && AppConfig.instance.getBoolean("PUSH_SUBSCRIPTIONS_SHOW_ALTERNATIVES_BUTTON", true);
    }

    @Override
    public final boolean hasUnread() {
        return value.getPushEvents().size() > 0;
    }

    @Override
    public final boolean showsDelete() {
        return AppConfig.instance.getBoolean("PUSH_SUBSCRIPTIONS_SHOW_DELETE_BUTTON", false);
    }

    @Override
    public final int getStatusRes() {
        return 0;
    }

    @Override
    public final boolean isContentSame(TreeAdapter.Node otherItem) {
        if (!(otherItem instanceof PushSubscriptionItem)) {
            return false;
        }

        PushSubscriptionItem other = (PushSubscriptionItem) otherItem;
        // Compares the derived subtitle, badge and secondary line, then the inherited selected and
        // enabled flags. The int badges are boxed for Objects.equals, and every call recomputes
        // these values.
        return Objects.equals(getSubtitle(), other.getSubtitle())
                && Objects.equals(getBadgeRes(), other.getBadgeRes())
                && Objects.equals(getSecondaryLine(), other.getSecondaryLine())
                && super.isContentSame(otherItem);
    }

    @Override
    public final boolean isSameItem(TreeAdapter.Node otherItem) {
        if (!(otherItem instanceof PushSubscriptionItem)) {
            return false;
        }

        PushSubscriptionItem pushListItem2 = (PushSubscriptionItem) otherItem;
        // Rows count as the same item when their source subscriptions have equal ids, whatever
        // their events or counts.
        return value.getSource().getId().equals(pushListItem2.value.getSource().getId());
    }
}
