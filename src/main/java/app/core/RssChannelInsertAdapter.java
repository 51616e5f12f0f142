/*
 * Room insertion adapter that writes an RssChannel as one row of the channel table. createQuery
 * lists fifteen columns and bind fills the fifteen placeholders by position in that same order, so
 * adding or reordering a column means changing both together. INSERT OR REPLACE replaces a row
 * that conflicts on a unique key instead of failing.
 */
package app.core;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssDatabase;

public final class RssChannelInsertAdapter extends EntityInsertionAdapter<RssChannel> {

    public RssChannelInsertAdapter(RssDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `channel` (`id`,`name`,`url`,`link`,`subscribable`" +
                ",`automaticDisplay`,`description`,`publishDate`,`listPosition`,`pushId`,`autoSubscribed`," +
                "`hasSubscribed`,`image_url`,`image_externalUrl`,`image_data`) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, RssChannel value) {
        RssChannel channel = value;

        // Each nullable string is bound as SQL NULL instead of being passed to bindString.
        if (channel.getId() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, channel.getId());
        }
        if (channel.getName() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, channel.getName());
        }
        if (channel.getUrl() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, channel.getUrl());
        }
        if (channel.getLink() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, channel.getLink());
        }

        // Booleans are stored as 1 or 0, since SQLite has no boolean type.
        stmt.bindLong(5, channel.getSubscribable() ? 1 : 0);
        stmt.bindLong(6, channel.getAutomaticDisplay() ? 1 : 0);

        if (channel.getDescription() == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, channel.getDescription());
        }

        // publishDate and listPosition are bound as integers and have no null case.
        stmt.bindLong(8, channel.getPublishDate());
        stmt.bindLong(9, channel.getListPosition());

        if (channel.getPushId() == null) {
            stmt.bindNull(10);
        } else {
            stmt.bindString(10, channel.getPushId());
        }

        stmt.bindLong(11, channel.getAutoSubscribed() ? 1 : 0);
        stmt.bindLong(12, channel.getHasSubscribed() ? 1 : 0);

        // The optional icon is flattened into the three image_ columns, with the image data stored
        // as a blob. Without an icon, all three columns bind NULL.
        RssImage image = channel.getIcon();
        if (image != null) {
            if (image.getUrl() == null) {
                stmt.bindNull(13);
            } else {
                stmt.bindString(13, image.getUrl());
            }
            if (image.getExternalUrl() == null) {
                stmt.bindNull(14);
            } else {
                stmt.bindString(14, image.getExternalUrl());
            }
            if (image.getData() == null) {
                stmt.bindNull(15);
            } else {
                stmt.bindBlob(15, image.getData());
            }
        } else {
            stmt.bindNull(13);
            stmt.bindNull(14);
            stmt.bindNull(15);
        }
    }
}
