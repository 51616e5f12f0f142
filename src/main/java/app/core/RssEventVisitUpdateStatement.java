/*
 * Room statement that sets visitDate for the event rows of one channel.
 */
package app.core;

import androidx.room.SharedSQLiteStatement;

import de.talnolor.data.rss.RssDatabase;

public final class RssEventVisitUpdateStatement
	extends SharedSQLiteStatement
{

    public RssEventVisitUpdateStatement(RssDatabase rssdatabase)
    {
        super(rssdatabase);
    }

    @Override
    public final String createQuery()
    {
        // Yields "UPDATE event SET visitDate = ? WHERE channelId = ?", so bind the date first and
        // the channel id second.
        return (new StringBuilder()).append("UPDATE").append(" ").append("event").append(" ").append("SET").append(" ").append("visitDate").append(" ").append("=").append(" ").append("?").append(" ").append("WHERE").append(" ").append("channelId").append(" ").append("=").append(" ").append("?").toString();
    }
}
