/*
 * Binds an RssItem's fields to Room's insert-or-replace statement for the item table, flattening
 * its embedded image into the three image_ columns.
 */
package app.core;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.talnolor.data.rss.RssDatabase;
import de.talnolor.data.rss.RssItem;

public final class RssItemInsertionAdapter extends EntityInsertionAdapter {
    public RssItemInsertionAdapter(RssDatabase rssDatabase) {
        super(rssDatabase);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object entity) {
        RssItem item = (RssItem) entity;
        if (item.getId() == null) {
            supportSQLiteStatement.bindNull(1);
        } else {
            supportSQLiteStatement.bindString(1, item.getId());
        }
        if (item.getChannelId() == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, item.getChannelId());
        }
        if (item.getTitle() == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, item.getTitle());
        }
        if (item.getLink() == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindString(4, item.getLink());
        }
        if (item.getDescription() == null) {
            supportSQLiteStatement.bindNull(5);
        } else {
            supportSQLiteStatement.bindString(5, item.getDescription());
        }
        // publishDate is bound with no null check, so it always gets a numeric value.
        supportSQLiteStatement.bindLong(6, item.getPublishDate());
        if (item.getCategory() == null) {
            supportSQLiteStatement.bindNull(7);
        } else {
            supportSQLiteStatement.bindString(7, item.getCategory());
        }
        if (item.getReadDate() == null) {
            supportSQLiteStatement.bindNull(8);
        } else {
            // readDate is a boxed Long, so it is unboxed only after the null check above.
            supportSQLiteStatement.bindLong(8, item.getReadDate().longValue());
        }
        RssImage image = item.getImage();
        // The returns inside this block skip the trailing bindNull calls. Those run only when the
        // item has no image, setting all three image columns to NULL.
        if (image != null) {
            if (image.getUrl() == null) {
                supportSQLiteStatement.bindNull(9);
            } else {
                supportSQLiteStatement.bindString(9, image.getUrl());
            }
            if (image.getExternalUrl() == null) {
                supportSQLiteStatement.bindNull(10);
            } else {
                supportSQLiteStatement.bindString(10, image.getExternalUrl());
            }
            if (image.getData() == null) {
                supportSQLiteStatement.bindNull(11);
                return;
            } else {
                supportSQLiteStatement.bindBlob(11, image.getData());
                return;
            }
        }
        supportSQLiteStatement.bindNull(9);
        supportSQLiteStatement.bindNull(10);
        supportSQLiteStatement.bindNull(11);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // With OR REPLACE, SQLite deletes any existing row that conflicts on a unique or primary
        // key constraint and inserts the new one, instead of failing.
        return "INSERT OR REPLACE INTO `item` (`id`,`channelId`,`title`,`link`,`description`,`publishDate`,`category`,`readDate`,`image_url`,`image_externalUrl`,`image_data`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }
}
