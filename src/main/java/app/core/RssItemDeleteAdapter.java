/*
 * Room adapter that deletes rows from the item table by the entity's id, bound as the only
 * parameter.
 */
package app.core;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.talnolor.data.rss.RssDatabase;
import de.talnolor.data.rss.RssItem;

public final class RssItemDeleteAdapter extends EntityDeletionOrUpdateAdapter<RssItem>
{
    public RssItemDeleteAdapter(final RssDatabase rssDatabase) {
        super(rssDatabase);
    }

    @Override
    public final void bind(final SupportSQLiteStatement supportSQLiteStatement, final RssItem rssItem) {
        final String id = rssItem.getId();
        // A null id binds SQL NULL, and since `id = NULL` never matches, nothing is deleted.
        if (id == null) {
            supportSQLiteStatement.bindNull(1);
        }
        else {
            supportSQLiteStatement.bindString(1, id);
        }
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `item` WHERE `id` = ?";
    }
}
