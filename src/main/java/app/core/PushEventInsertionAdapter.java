/*
 * Writes PushEvent rows for Room. bind fills the five placeholders of createQuery in the same
 * column order: aboId, received, message, id, timestamp. Calendar values are turned into
 * timestamps by StringConverters, and nulls are bound as NULL.
 */
package app.core;

public final class PushEventInsertionAdapter extends androidx.room.EntityInsertionAdapter<de.talnolor.data.PushEvent> {
  public PushEventInsertionAdapter(de.talnolor.data.push.PushDatabase database) {
    super(database);
  }

  @java.lang.Override
  public final void bind(final androidx.sqlite.db.SupportSQLiteStatement statement, final de.talnolor.data.PushEvent entity) {
  if (entity.getAboId() == null) {
    statement.bindNull(1);
  } else {
    statement.bindString(1, entity.getAboId());
  }
  java.lang.Long _tmp = null;
  // Both calendar fields go through the converter; a null result binds NULL instead of a number.
  _tmp = StringConverters.myCalendarToTimestamp(entity.getReceived());
  if (_tmp == null) {
    statement.bindNull(2);
  } else {
    statement.bindLong(2,_tmp);
  }
  if (entity.getMessage() == null) {
    statement.bindNull(3);
  } else {
    statement.bindString(3, entity.getMessage());
  }
  // The id is always bound, but an id of 0 is stored as NULL through nullif in the query.
  statement.bindLong(4, entity.getId());
  java.lang.Long _tmp_1 = null;
  _tmp_1 = StringConverters.myCalendarToTimestamp(entity.getTimestamp());
  if (_tmp_1 == null) {
    statement.bindNull(5);
  } else {
    statement.bindLong(5,_tmp_1);
  }
  }

  @java.lang.Override
  public final String createQuery() {
    // INSERT OR REPLACE replaces any existing row that conflicts on a unique key instead of
    // failing.
    return "INSERT OR REPLACE INTO `push_event` (`aboId`,`received`,`message`,`id`,`timestamp`) VALUES (?,?,?,nullif(?, 0),?)";
  }
}
