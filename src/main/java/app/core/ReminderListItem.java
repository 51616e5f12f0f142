/*
 * Presents one stored reminder, a PushReminderSettings whose source is a Connection, as a
 * non-clickable row in the push list. Title, address line and secondary line are worked out from
 * that connection on each call, and getSummary joins them through PushTextUtils. The diff checks
 * compare rows by connection identity or fare key, and by the rendered secondary line.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.extension.DateFormatType;

import java.util.Objects;

public final class ReminderListItem extends PushListItemModel<PushReminderSettings> {
    public final Context context;

    public ReminderListItem(Context context, PushReminderSettings item) {
        super(item);
        this.context = context;
    }

    @Override
    public final boolean isSameItem(TreeAdapter.Node node) {
        if (!(node instanceof ReminderListItem)) {
            return false;
        }
        ReminderListItem notificationItem = (ReminderListItem) node;
        Connection connection = notificationItem.getValue().source;
        // Same row if both wrap the same Connection instance or their fare keys are equal;
        // getValue().source must not be null.
        return getValue().source == connection ||
                Objects.equals(getValue().source.getFareKey(), connection.getFareKey());
    }

    @Override
    public final boolean isContentSame(TreeAdapter.Node node) {
        if (!(node instanceof ReminderListItem)) {
            return false;
        }
        ReminderListItem notificationItem = (ReminderListItem) node;
        // Two reminders for the same connection count as changed when the board, change, leave or
        // check-out options differ, because those options alter the secondary line.
        return Objects.equals(getSecondaryLine(), notificationItem.getSecondaryLine()) &&
                super.isContentSame(node);
    }

    @Override
    public final CharSequence getSubtitle() {
        return null;
    }

    @Override
    public final String getTitle() {
        // The title is the name of the connection's ToStop location, while getAddressLine uses the
        // FromStop location.
        return getValue().source.getToStop().getLocation().getName();
    }

    @Override
    public final CharSequence getDescription() {
        return null;
    }

    @Override
    public final Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.haf_ic_reminder);
    }

    @Override
    public final int getIconRes() {
        return 8;
    }

    @Override
    public final int getBadgeRes() {
        return 0;
    }

    @Override
    public final boolean hasUnread() {
        return false;
    }

    @Override
    public final String getSummary() {
        return PushTextUtils.getPushDescription(context, false, 0, 0, getTitle(), getAddressLine(),
                getSecondaryLine());
    }

    @Override
    public final boolean isClickable() {
        return false;
    }

    @Override
    public final String getAddressLine() {
        return getValue().source.getFromStop().getLocation().getName();
    }

    @Override
    public final String getSecondaryLine() {
        // Starts with the date from getFares() and the ToStop departure time, joined by a comma.
        String text =
                StringUtils.getNiceDate(context, getValue().source.getFares(), true,
                        DateFormatType.NORMAL) + ", " +
                        StringUtils.getStopTime(context, getValue().source.getToStop().getDepartureTime(),
                                false);
        Resources resources = context.getResources();
        // Each enabled option adds its label after a comma, always in the order board, change,
        // leave, check-out. For example, boardMinutes 5, changeMinutesDefault 0, leaveMinutes 0
        // and checkOutEnabled true give the date and time followed by the board label and then the
        // check-out label. Only whether each minute value is above zero matters; the numbers
        // themselves are not shown.
        if (getValue().boardMinutes > 0) {
            text = TextConcat.concat(text, ", ").append(resources.getString(R.string.haf_push_reminder_board)).toString();
        }
        if (getValue().changeMinutesDefault > 0) {
            text = TextConcat.concat(text, ", ").append(resources.getString(R.string.haf_push_reminder_change)).toString();
        }
        if (getValue().leaveMinutes > 0) {
            text = TextConcat.concat(text, ", ").append(resources.getString(R.string.haf_push_reminder_leave)).toString();
        }
        if (getValue().checkOutEnabled) {
            text = TextConcat.concat(text, ", ").append(resources.getString(R.string.haf_push_reminder_check_out)).toString();
        }
        return text;
    }

    @Override
    public final int getStatusRes() {
        return 0;
    }

    @Override
    public final int getInfoRes() {
        return 8;
    }

    @Override
    public final boolean showsNotice() {
        // The edit notice shows unless REMINDERS_EDIT_ALLOWED is configured false.
        return AppConfig.getInstance().getBoolean("REMINDERS_EDIT_ALLOWED", true);
    }

    @Override
    public final boolean showsDelete() {
        // The delete button stays hidden unless PUSH_SUBSCRIPTIONS_SHOW_DELETE_BUTTON is set to
        // true.
        return AppConfig.getInstance().getBoolean("PUSH_SUBSCRIPTIONS_SHOW_DELETE_BUTTON", false);
    }

    @Override
    public final boolean showsAlternatives() {
        return false;
    }

    @Override
    public final boolean isConnectionItem() {
        return true;
    }
}
